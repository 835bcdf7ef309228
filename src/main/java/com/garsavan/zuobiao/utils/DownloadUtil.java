/*
 * Downloads a URL to a file with OkHttp and reports start, percentage progress, success or failure
 * through OnDownloadListener. All downloads share one lazily created client with 15 s connect and
 * 60 s read timeouts. download checks the URL synchronously, then enqueues the call. The response
 * is streamed to disk on OkHttp's callback thread, and every later listener call happens on that
 * thread.
 */
package com.garsavan.zuobiao.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载：在后台线程下载到指定目录，回调也在后台线程
 */
public class DownloadUtil {
    private static DownloadUtil sInstance;

    private final OkHttpClient mOkHttpClient;

    private DownloadUtil() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized DownloadUtil getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadUtil();
        }
        return sInstance;
    }

    /**
     * @param url      下载地址
     * @param saveDir  保存的目录，不存在时创建
     * @param fileName 保存的文件名
     */
    public void download(final String url, final String saveDir, final String fileName, final OnDownloadListener listener) {
        Request request;
        try {
            // A malformed URL makes Request.Builder.url throw, which is reported as a failure on
            // the caller's thread before onStartDownload runs.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            listener.onDownloadFailed(e);
            return;
        }
        listener.onStartDownload();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                // Non-2xx responses are failures, with the status code in the message, e.g.
                // "download failed: 404".
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    listener.onDownloadFailed(new IOException("download failed: " + response.code()));
                    return;
                }
                File dir = new File(saveDir);
                // If the directory cannot be created, opening the output stream throws and the
                // IOException branch below reports it.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, fileName);
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    is = body.byteStream();
                    fos = new FileOutputStream(file);
                    // contentLength is -1 when the server sends no length, which turns off
                    // per-chunk progress.
                    long total = body.contentLength();
                    long sum = 0;
                    int lastProgress = -1;
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // Computed in long so large files do not overflow, e.g. 8192 of 20000
                            // bytes gives 40. Only changed values are reported, so there are at
                            // most 101 progress calls.
                            int progress = (int) (sum * 100 / total);
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                listener.onDownloading(url, progress);
                            }
                        }
                    }
                    fos.flush();
                    // Without a known length, a single 100 is sent after the whole body is
                    // written.
                    if (total <= 0) {
                        listener.onDownloading(url, 100);
                    }
                } catch (IOException e) {
                    // The stream is closed before deleting so the partial file can be removed, and
                    // setting it to null avoids a second close in finally.
                    closeQuietly(fos);
                    fos = null;
                    file.delete();
                    listener.onDownloadFailed(e);
                    return;
                } finally {
                    closeQuietly(is);
                    closeQuietly(fos);
                    // Closing the response releases the connection on every path, including the
                    // early return above.
                    response.close();
                }
                // Runs only after finally has closed the file, so the listener receives a fully
                // written file.
                listener.onDownloadSuccess(file);
            }
        });
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public interface OnDownloadListener {
        void onStartDownload();

        /**
         * @param progress 0 到 100
         */
        void onDownloading(String url, int progress);

        void onDownloadSuccess(File file);

        void onDownloadFailed(Exception e);
    }
}
