/*
 * Finds message and cache files under the directories CubePrefs supplies, and shrinks bitmaps to a
 * size limit before writing them as JPEG. The lookup methods all return either an existing File or
 * null, and most of them fall back to the thumb directory. compressImageFile runs the image path
 * in this order: it reads the image bounds, asks computeScaledSize for a target, picks a
 * power-of-two decode sample, decodes, lets resizeBitmap fix the exact size, and writes the JPEG
 * into the thumb directory. saveBitmapAsJpeg writes an in-memory bitmap to a path the caller
 * chooses.
 */
package cube.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import cube.service.message.MessageType;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Helper functions for image processing.
 */
public class ImageFileUtils {

    /** Maximum file size in bytes: 100M bytes. */
    private static int maxFileSize = 100 * (1 << 20) ;  // 100M bytes

    /**
     * 根据名称在默认目录查找缓存
     * @param md5
     * @return
     */
    public static File findFile(String md5){

        // The md5 is used directly as the file name inside the thumb directory, and null comes
        // back when no such file exists.
        File f = new File(CubePrefs.getThumbDir(),md5 );
        if(!f.exists()){
            f = null;
        }
        return f;

    }

    /**
     * 檢查文件是否存在以及文件大小
     * @param file The input file.
     *
     * @return Returns {@code true} if the file is null, does not exist or is larger than the maximum size, otherwise {@code false} .
     */
    public static boolean isOversizedOrMissing(File file) {
        // The null test short-circuits before exists() and length() are called. The limit is 100 ×
        // 2^20 = 104,857,600 bytes, so a file of exactly that length still counts as acceptable.
        return null == file || false == file.exists() || file.length() > maxFileSize;
    }

    /**
     * 通过消息类型判断消息文件目录，在目录下查找消息文件
     * @param msgType 消息类型
     * @param fileName 文件名
     * @return 文件
     */
    public static File findMessageFile(MessageType msgType, String fileName){
        File ret = null ;
        if(null == fileName){
            return ret ;
        }

        // Each listed type first tries its own directory. A miss there falls through to the
        // thumb-directory lookup below, and any other type goes straight to that lookup.
        if(msgType == MessageType.VoiceClip){
            ret = new File(CubePrefs.getVoiceDir(), fileName) ;
            if(null != ret && ret.exists()){
                return ret ;
            }
        }else if(msgType == MessageType.Image){
            ret = new File(CubePrefs.getImageDir(), fileName) ;
            if(null != ret && ret.exists()){
                return ret ;
            }
        }else if(msgType == MessageType.File){
            ret = new File(CubePrefs.getFileDir(), fileName) ;
            if(null != ret && ret.exists()){
                return ret ;
            }
        }else if(msgType == MessageType.VideoClip){
            ret = new File(CubePrefs.getVideoDir(), fileName) ;
            if(null != ret && ret.exists()){
                return ret ;
            }
        }else if(msgType == MessageType.Whiteboard){
            ret = new File(CubePrefs.getWbDir(), fileName) ;
            if(null != ret && ret.exists()){
                return ret ;
            }
        }

        // 在默认目录查找
        ret = new File(CubePrefs.getThumbDir(), fileName) ;
        // This is the shared fallback for every message type, so a file cached only in the thumb
        // directory is still found.
        if(null != ret && ret.exists()){
            return ret ;
        }

        return null ;


    }

    /**
     * msgType is not consulted here, and only the thumb directory is searched.
     */
    public static File findFileInDefaultDir(MessageType msgType, String fileName){
        File ret = null ;
        if(null == fileName){
            return ret ;
        }



        // 在默认目录查找
        ret = new File(CubePrefs.getThumbDir(), fileName) ;

        if(null != ret && ret.exists()){
            return ret ;
        }else{
            return null ;
        }


    }

    public static File findFileInSubDir(String subDir,String fileName){
        File ret ;
        if(subDir != null){
            // subDir is joined to the fileyun directory path by plain string concatenation, with
            // no separator added between the two.
            ret =  new File(CubePrefs.getFileyunDir()+subDir, fileName) ;
            if(null != ret && ret.exists()){
                return ret ;
            }
        }else{
            ret =  new File(CubePrefs.getFileyunDir(), fileName) ;

            if(null != ret && ret.exists()){
                return ret ;
            }
        }
        return null ;


    }

    /**
     * The bitmap keeps its aspect ratio and its longer side is capped at dest. A bitmap already
     * within dest still goes through resizeBitmap, with scale factors of 1.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int dest , int maxSize){
        Bitmap ret = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = 1;
        if(bitmap == null){
            return ret ;
        }else{
            int[] oldSize = new int[] {bitmap.getWidth(), bitmap.getHeight()} ;
            int[] destSize = computeScaledSize(oldSize,dest);
            ret = resizeBitmap(bitmap,destSize[0],destSize[1]);
        }

        return ret;
    }

    public static File compressImageFile(File file , int dest , int quality){
        File ret = null;
        if(file!=null){
            try{

                final BitmapFactory.Options opt = new BitmapFactory.Options();
                // A bounds-only decode fills outWidth and outHeight without allocating pixels, so
                // the image size is known before any pixel memory is spent.
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath() , opt);
                int[] oldSize = new int[] {opt.outWidth, opt.outHeight} ;
                int[] destSize = computeScaledSize(oldSize,dest);
                opt.outWidth = destSize[0] ;
                opt.outHeight = destSize[1];
                opt.inJustDecodeBounds = false ;
                // Example: a 4000×3000 source with dest 1000 gives a target of 1000×750. The loop
                // moves inSampleSize from 1 to 2 (4000/2 ≥ 1000) and then to 4 (4000/4 ≥ 1000),
                // and stops because 4000/8 < 1000. The decoded long side is 1000.
                int longSide = Math.max(oldSize[0], oldSize[1]);
                int destLong = Math.max(destSize[0], destSize[1]);
                opt.inSampleSize = 1;
                while (destLong > 0 && longSide / (opt.inSampleSize * 2) >= destLong) {
                    opt.inSampleSize *= 2;
                }

                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opt );
                // computeScaledSize returns the very same array when no shrinking is needed, so
                // this identity test skips the extra resize in that case.
                if(bitmap != null && destSize != oldSize){
                    bitmap = resizeBitmap(bitmap, destSize[0], destSize[1]);
                }
                if(bitmap!=null){
                    // The substring keeps the leading separator, so "/x/pic.png" becomes thumbDir
                    // + "/pic.png". The output always holds JPEG data whatever the extension, and
                    // it overwrites any earlier output with that name.
                    ret = new File(CubePrefs.getThumbDir() ,file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(File.separator)));

                    // The thumb directory may not exist yet, and opening the stream would fail
                    // without it.
                    if( !ret.getParentFile().exists()){
                        ret.getParentFile().mkdirs();
                    }
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(ret));

                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                        bos.flush();
                    } finally {
                        // The stream is closed even when compress or flush throws. The outer catch
                        // then turns that exception into a null result.
                        bos.close();
                    }
                }

            }catch (Exception e){
                ret = null;
            }


        }

        return ret ;

    }

    /**
     * 根据原图的大小计算出符合最大边目标大小的图片尺寸
     *
     * @param oldSize  原图的宽和高
     * @param maxPixel 压缩到的目标大小
     * @return 目标大小
     */
    public static int[] computeScaledSize(int[] oldSize, int maxPixel) {
        // The image shrinks only when either side exceeds maxPixel. Example: 4000×3000 with
        // maxPixel 1000 gives scale 0.25 and a result of 1000×750.
        if (oldSize[0] > maxPixel || oldSize[1] > maxPixel) {
            double scale = (double) maxPixel / Math.max(oldSize[0], oldSize[1]);
            // The (int) casts truncate toward zero. For example, 3000×1000 with maxPixel 1000
            // yields 1000×333.
            int[] scaledSize = new int[] {(int) (oldSize[0] * scale) , (int)(oldSize[1] * scale)} ;
            return  scaledSize;
        }
        //不需要压缩，原图即目标图
        return oldSize;
    }

    public static Bitmap resizeBitmap(Bitmap bitmap , int width , int height){
        Bitmap ret = null;
        if(bitmap != null ){
            int oldWidth = bitmap.getWidth();
            int oldHeight = bitmap.getHeight();
            Matrix matrix = new Matrix();
            // Each axis gets its own factor, so the result has exactly width×height pixels. If the
            // two factors differ, the image is stretched.
            float sx = (float)width / oldWidth;
            float sy = (float)height / oldHeight;
            matrix.postScale(sx, sy);

            // The filter flag set to true smooths the pixels while they are scaled.
            ret = Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, matrix, true);
        }



        return ret;

    }

    /**
     * 将图片写入到磁盘
     * @param toPath 文件保存路径
     * @param bitmap 图片
     * @param quality JPEG 压缩质量
     */
    public static void saveBitmapAsJpeg(String toPath, Bitmap bitmap, int quality) throws Exception {
        // A null bitmap returns without creating any directory or file.
        if(null != bitmap){
            // toPath must contain a separator. Without one, lastIndexOf gives -1 and substring
            // throws StringIndexOutOfBoundsException.
            File ret = new File(toPath.substring(0, toPath.lastIndexOf(File.separator))) ;

            if( !ret.exists()){
                ret.mkdirs();
            }

            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(toPath));
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                bos.flush();
            } finally {
                bos.close();
            }
        }


    }
    
}
