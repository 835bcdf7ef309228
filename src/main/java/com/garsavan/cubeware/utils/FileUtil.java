/*
 * Sorts files into types by extension against four fixed lists, maps them to MIME types and icons,
 * formats sizes, and converts between Uri, path and File so files can be opened or shared. Most
 * type checks go through extension(), which reduces a name, a path or a bare extension to a
 * lower-case suffix. getFileExtensionName keeps the original case and returns "" when there is no
 * dot. openFile builds on getFileUri and getMIMEType, and uriToFile uses a direct path when it
 * can, otherwise it copies the stream into the cache directory.
 */
package com.garsavan.cubeware.utils;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.text.format.Formatter;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.garsavan.cubeware.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 文件工具：类型判断、图标、大小格式、Uri 与路径互转、打开文件
 */
public class FileUtil {

    /**
     * Entries are lower case with no dot, matching what extension() returns.
     */
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "avi", "mkv", "mov", "rmvb", "wmv", "flv", "mpeg", "mpg");
    private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "amr", "aac", "m4a", "ogg", "wma", "flac");
    private static final List<String> DOCUMENT = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt");

    /**
     * 扩展名（不带点，小写）；参数可以是文件名、路径、"jpg" 或 ".jpg"
     */
    private static String extension(String name) {
        if (name == null) {
            return "";
        }
        int slash = name.lastIndexOf('/');
        // Only the part after the last slash is searched, so a dot in a directory name is not
        // taken as the extension.
        String last = slash >= 0 ? name.substring(slash + 1) : name;
        int dot = last.lastIndexOf('.');
        // With no dot, the whole last segment is used, so a bare "jpg" counts: "a/Photo.JPG" gives
        // "jpg" and "README" gives "readme".
        String ext = dot >= 0 ? last.substring(dot + 1) : last;
        return ext.toLowerCase(Locale.ROOT);
    }

    public static boolean fileIsExists(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        return new File(path).exists();
    }

    /**
     * 文件大小的可读形式，如 "1.23 MB"
     */
    public static String formatFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    /**
     * 无 Context 的大小形式：B、KB、MB、GB，保留两位小数
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        // Divides by 1024 until the value falls below 1024 or the largest unit is reached. For
        // 1,572,864 it divides twice, reaching 1.5 with unit index 1, which gives "1.50MB". The
        // check above makes the loop run at least once, so unit is never -1 here.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.ROOT keeps the decimal separator a dot whatever the device language.
        return String.format(Locale.ROOT, "%.2f%s", value, units[unit]);
    }

    /**
     * 扩展名（不带点）；没有点时为 ""
     */
    public static String getFileExtensionName(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        int slash = name.lastIndexOf('/');
        // A dot before the last slash belongs to a directory, so "dir.v2/file" gives "".
        if (dot < 0 || dot < slash) {
            return "";
        }
        return name.substring(dot + 1);
    }

    public static String getFileNameFromPath(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    /**
     * 按扩展名取 MIME 类型，未知时为 "*&#47;*"
     */
    public static String getMIMEType(File file) {
        String type = getMimeType(file.getName());
        return type == null ? "*/*" : type;
    }

    /**
     * 按扩展名取 MIME 类型，未知时为 null
     */
    public static String getMimeType(String fileName) {
        String ext = extension(fileName);
        if (ext.length() == 0) {
            return null;
        }
        // The platform MIME map is tried first; the local lists only fill in image, video and
        // audio types it does not know, and documents get no fallback.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (type == null) {
            if (IMAGE.contains(ext)) {
                // "jpg" maps to the registered type image/jpeg, not image/jpg.
                type = "image/" + (ext.equals("jpg") ? "jpeg" : ext);
            } else if (VIDEO.contains(ext)) {
                type = "video/" + ext;
            } else if (AUDIO.contains(ext)) {
                type = "audio/" + ext;
            }
        }
        return type;
    }

    public static String getMimeType(File file) {
        return getMimeType(file.getName());
    }

    public static boolean isImage(String name) {
        return IMAGE.contains(extension(name));
    }

    public static boolean isDocument(String name) {
        return DOCUMENT.contains(extension(name));
    }

    /**
     * 图片或视频（可存入相册）
     */
    public static boolean isMedia(String name) {
        String ext = extension(name);
        return IMAGE.contains(ext) || VIDEO.contains(ext);
    }

    /**
     * 0 图片，1 视频，-1 其它
     */
    public static int isImageOrVideo(String name) {
        String ext = extension(name);
        if (IMAGE.contains(ext)) {
            return 0;
        }
        if (VIDEO.contains(ext)) {
            return 1;
        }
        return -1;
    }

    /**
     * 按扩展名给文件图标
     */
    public static int getFileIconId(String name) {
        String ext = extension(name);
        // Because extension() lower-cases the suffix, "Report.DOCX" gets the Word icon, and a null
        // name falls through to the unknown icon.
        switch (ext) {
            case "doc":
            case "docx":
                return R.drawable.ic_file_word;
            case "xls":
            case "xlsx":
                return R.drawable.ic_file_excel;
            case "ppt":
            case "pptx":
                return R.drawable.ic_file_ppt;
            case "pdf":
                return R.drawable.ic_file_pdf;
            case "txt":
                return R.drawable.ic_file_txt;
            case "zip":
            case "rar":
            case "7z":
            case "tar":
            case "gz":
                return R.drawable.ic_file_zip;
            case "apk":
                return R.drawable.ic_file_apk;
            default:
                if (IMAGE.contains(ext)) {
                    return R.drawable.ic_file_image;
                }
                if (VIDEO.contains(ext)) {
                    return R.drawable.ic_file_video;
                }
                if (AUDIO.contains(ext)) {
                    return R.drawable.ic_file_audio;
                }
                return R.drawable.ic_file_unknown;
        }
    }

    public static void setFileIcon(ImageView imageView, String name) {
        if (imageView != null) {
            imageView.setImageResource(getFileIconId(name));
        }
    }

    /**
     * 聊天文件消息的图标
     */
    public static void setMessageFileIcon(ImageView imageView, String name) {
        setFileIcon(imageView, name);
    }

    /**
     * 文件的 Uri：7.0 起经 FileProvider（包名 + ".fileprovider"），之前 file://
     */
    public static Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Uri 对应的本地路径：file:// 直接取路径，content:// 查 _data 列；取不到时为 null
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme is treated as a plain path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = null;
            try {
                // If the provider has no _data column or the query fails, the method returns null,
                // and uriToFile then copies the content instead.
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                LogUtil.e("getPathFromUri:" + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * Uri 转成本地文件：有路径时直接用，否则把内容复制到缓存目录；失败时为 null
     */
    public static File uriToFile(Context context, Uri uri) {
        String path = getPathFromUri(context, uri);
        // An existing path is used as it is, without copying.
        if (path != null && new File(path).exists()) {
            return new File(path);
        }
        // Used as the file name when the provider gives no display name.
        String name = "file_" + System.currentTimeMillis();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                // Only the last segment of the provider's name is kept, so the copy stays in the cache directory.
                name = new File(cursor.getString(0)).getName();
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // FileOutputStream truncates, so a cache file with the same name is overwritten.
        File out = new File(context.getCacheDir(), name);
        InputStream in = null;
        OutputStream os = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // When the provider gives no stream, null is returned before the output file is
            // opened.
            if (in == null) {
                return null;
            }
            os = new FileOutputStream(out);
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
            return out;
        } catch (IOException e) {
            LogUtil.e("uriToFile:" + e.getMessage());
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    public static Bitmap getVideoThumbnail(String path) {
        // MINI_KIND requests the smaller thumbnail; the platform returns null when no frame can be
        // decoded.
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    /**
     * 用系统里能处理该类型的应用打开文件
     */
    public static void openFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a Context that is not an Activity start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(getFileUri(context, file), getMIMEType(file));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no installed app handles the type, a toast is shown instead of the exception
            // escaping.
            ToastUtil.showToast(context, R.string.no_app_to_open_file);
        }
    }
}
