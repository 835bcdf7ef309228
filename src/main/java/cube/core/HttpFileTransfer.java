/*
 * Moves message attachments and captured conference images between the device and the server over
 * HttpURLConnection, with all state held in static fields. Uploads build a multipart/form-data
 * body by hand around a boundary that each request regenerates, stream the file from a resume
 * offset, and retry once through the FileSender when the server does not answer 200. Downloads
 * pick a storage directory from the message type and append to a serial-prefixed partial file
 * using an HTTP Range request. Between chunks they poll HttpFileTransferManager for cancel and
 * pause, and they throttle progress callbacks. Finished downloads are renamed to the plain file
 * name and saved through the message service, and listener callbacks are posted to the UI thread.
 */
package cube.core;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import cube.service.CubeEngine;
import cube.service.CubeError;
import cube.service.CubeErrorCode;
import cube.service.message.FileMessage;
import cube.service.message.FileMessageStatus;
import cube.service.message.ImageMessage;
import cube.service.message.MessageEntity;
import cube.service.message.MessageListener;
import cube.service.message.MessageStatus;
import cube.service.message.MessageType;
import cube.service.message.VideoClipMessage;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class HttpFileTransfer {

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_PAUSED = 2;

    public static final int FLAG_CACHE = 8;
    public static final int FLAG_RETRY = 16;

    public static final boolean ENABLE_LOG = true;

    private final static String TAG = "CubeHttp";
    private final static String METHOD_POST = "POST";
    private final static String METHOD_GET = "GET";
    private static final String ENCODING_UTF8 = "UTF-8";
    /**
     * Ten seconds. It is the read timeout for capture uploads and the connect timeout for the
     * other connections.
     */
    private static final int TIMEOUT_MS = 10 * 1000;
    /**
     * Each read from the file or network stream moves at most 32 KiB before the cancel and pause
     * checks run again.
     */
    private static final int BUFFER_SIZE = 32 * 1024;
    private static final String BOUNDARY_PREFIX = "--";
    private static final String CRLF = "\r\n";
    private static final String MULTIPART_FORM_DATA = "multipart/form-data";

    /**
     * Shared by every request. Each request method assigns a fresh value before it writes the
     * Content-Type header, and that same value must then delimit every body part of that request.
     */
    private static String boundary = UUID.randomUUID().toString();

    /**
     * Built from CubePrefs when the class loads; updateServerAddress replaces it with the licensed
     * server address.
     */
    private static String uploadUrl = "http://" + CubePrefs.getServerHost() + ":" + CubePrefs.getServerHttpPort() + "/message/upload/";

    /**
     * Starts on port 8080 of the CubePrefs host until updateServerAddress supplies the host and
     * port of the separate HTTP server.
     */
    private static String conferenceCaptureUrl = "http://" + CubePrefs.getServerHost() + ":8080/conference/capture";

    private static long startOffset = 0;

    /**
     * Time of the last delivered download progress callback, shared by all downloads and only read
     * and written inside runnables posted to the UI thread.
     */
    private static long lastProgressTime = 0;
    /**
     * Progress callbacks are dropped unless more than 1.5 s have passed since the last one.
     */
    private static long PROGRESS_INTERVAL_MS = 1500;

    /**
     * Keyed by send timestamp and filled when a message uses its single retry; a later failure for
     * the same timestamp is logged or reported instead of retried.
     */
    private static HashMap<Long, FileMessage> retriedMessages = new HashMap<>();

    /**
     * 上传捕捉的图片
     *
     * @param member
     * @throws IOException
     */
    public static boolean uploadCapture(String member, String groupId, Bitmap bmp) throws IOException {
        boolean succeeded = true;
        // Regenerated before the header below so that the Content-Type boundary and the body
        // delimiters match.
        boundary = UUID.randomUUID().toString();
        // The member and group values go into the query string as given, and raw=true is always
        // added.
        URL url = new URL(conferenceCaptureUrl + "?name=" + member + "&group=" + groupId + "&raw=true");
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setReadTimeout(TIMEOUT_MS);
        conn.setDoInput(true);// 允许输入流
        conn.setDoOutput(true);// 允许输出流
        conn.setUseCaches(false);// 不允许使用缓存
        conn.setRequestMethod("POST");// 请求方式
        conn.setRequestProperty("Connection", "keep-alive");// 维持长连接
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Content-Type", MULTIPART_FORM_DATA + ";"
                + "boundary="
                + boundary);
        // The part's file name is the current time in milliseconds plus .jpg, e.g. 12345.jpg.
        String filename = System.currentTimeMillis() + ".jpg";
        DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());

        // With a null bitmap no file part is written, and the body holds only the closing
        // delimiter.
        if (bmp != null) {
            Logger2.debug("fldy" + bmp.getByteCount());
            StringBuilder fileBuilder = new StringBuilder();
            fileBuilder.append(BOUNDARY_PREFIX).append(boundary).append(CRLF);

            StringBuilder sb = new StringBuilder();
            sb.append("Content-Disposition: form-data; name=\"").append("file").append("\"; ");
            sb.append("filename=\"").append(filename).append("\"").append(CRLF);
            fileBuilder.append(sb.toString());
            fileBuilder.append("Content-Type: multipart/form-data; charset=UTF-8")
                    .append(CRLF).append(CRLF);

            outStream.write(fileBuilder.toString().getBytes(ENCODING_UTF8));

            // The bitmap is encoded as JPEG at quality 50 straight into the request stream, so no
            // separate encoded copy is built first.
            bmp.compress(Bitmap.CompressFormat.JPEG, 50, outStream);

            outStream.write(CRLF.getBytes());

            // The bitmap is recycled here, so the caller must not draw or reuse it after this
            // call.
            bmp.recycle();
        }
        // 写入结束标记
        StringBuilder endBuilder = new StringBuilder();
        // The closing delimiter is the boundary with two dashes before and after it, which tells
        // the server that no part follows.
        endBuilder.append(BOUNDARY_PREFIX).append(boundary).append(BOUNDARY_PREFIX).append(CRLF);
        outStream.write(endBuilder.toString().getBytes());
        outStream.flush();

        // Reading the response code sends the body and waits for the reply; only 200 counts as
        // success.
        int res = conn.getResponseCode();// 返回值
        Logger2.debug("fldy", "upload:" + res + " url:" + url);
        if (res != 200) {
            succeeded = false;
        }

        outStream.close();
        conn.disconnect();

        return succeeded;
    }

    /**
     * Uploads the message file as the file part of a multipart POST, after three form fields, and
     * returns true only when the server answers 200. Only one call runs at a time because the
     * method is synchronized on the class. On any other status, the first failure per send
     * timestamp hands the message back to sender.sendFile for one retry, while this call itself
     * still returns false. Any exception thrown inside the outer try is logged and yields false.
     */
    protected synchronized static boolean uploadFileMessage(final FileMessage message, FileSender sender) {
        // The transfer manager gives the offset, looked up by the file MD5 and the serial number
        // as text. It is the byte position where reading of the local file begins.
        long startOffset = getResumeOffset(message);
        // A paused transfer is marked resumed and listeners get onResumed on the UI thread.
        // Processed is set to the resume offset, so progress restarts from there.
        if (HttpFileTransferManager.getInstance().isPaused(message.getSerialNumber())) {
            HttpFileTransferManager.getInstance().resume(message);
            message.setProcessed(startOffset);
            UiDispatcher.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    List<MessageListener> listeners = ((CubeMessageService) CubeEngine.getInstance().getMessageService()).getListeners();
                    for (MessageListener listener : listeners) {
                        listener.onResumed(message);
                    }
                }
            });
        }
        boolean succeeded = true;
        Logger2.debug("fldyHttp", "uploadFileMessage ==> uploadFileMessage=" + startOffset);
        try {
            boundary = UUID.randomUUID().toString();
            HttpURLConnection uploadConn = null;
            try {
                uploadConn = createConnection(uploadUrl, METHOD_POST);
                uploadConn.setRequestProperty("Content-Type", String.format("multipart/form-data; boundary=%s", boundary));
                uploadConn.connect();
            } catch (SocketTimeoutException ste) {
                Logger2.error("fldy", "error:" + ste.getMessage());
            } catch (Exception ste) {
                Logger2.error("fldy", "error:" + ste.getMessage());
            }

            String sender_id = message.getSender().getCubeId();
            String receiver_id = message.getReceiver().getCubeId();
            DataOutputStream outStream = new DataOutputStream(uploadConn
                    .getOutputStream());
            // The tracker field carries the sender and receiver Cube IDs joined by a comma, e.g.
            // a,b.
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append(BOUNDARY_PREFIX).append(boundary).append(CRLF);
            strBuilder.append("Content-Disposition: form-data; name=\"tracker\"").append(CRLF);
            strBuilder.append(CRLF).append(sender_id + "," + receiver_id).append(CRLF);
            outStream.write(strBuilder.toString().getBytes(ENCODING_UTF8));

            // The type field is always application/octet-stream, whatever the message type.
            StringBuilder strBuilder1 = new StringBuilder();
            strBuilder1.append(BOUNDARY_PREFIX).append(boundary).append(CRLF);
            strBuilder1.append("Content-Disposition: form-data; name=\"type\"").append(CRLF);
            strBuilder1.append(CRLF).append("application/octet-stream").append(CRLF);
            outStream.write(strBuilder1.toString().getBytes(ENCODING_UTF8));

            // The name field repeats the sender ID, not the file name.
            StringBuilder strBuilder2 = new StringBuilder();
            strBuilder2.append(BOUNDARY_PREFIX).append(boundary).append(CRLF);
            strBuilder2.append("Content-Disposition: form-data; name=\"name\"").append(CRLF);
            strBuilder2.append(CRLF).append(sender_id).append(CRLF);
            outStream.write(strBuilder2.toString().getBytes(ENCODING_UTF8));

            // Header of the file part. The file name comes from the message, and the blank line
            // ends the part headers so the raw bytes follow directly.
            StringBuilder headerBuilder = new StringBuilder();

            headerBuilder.append(BOUNDARY_PREFIX).append(boundary).append(CRLF);
            StringBuilder sb = new StringBuilder();
            sb.append("Content-Disposition: form-data; name=\"").append("file").append("\"; ");
            sb.append("filename=\"").append(message.getFileName()).append("\"").append(CRLF);
            headerBuilder.append(sb.toString());
            headerBuilder.append("Content-Type: application/octet-stream").append(CRLF)
                    .append(CRLF);
            outStream.write(headerBuilder.toString().getBytes(ENCODING_UTF8));

            //上传文件进度
            long max = message.getFile().length();

            //上传完成的文件长度
            long current = 0;

            File file = message.getFile();
            byte[] buffer = new byte[BUFFER_SIZE];
            int size = 0;
            RandomAccessFile rf = new RandomAccessFile(file, "rw");
            // Seeking to the resume offset means only the remaining bytes are sent, e.g. an offset
            // of 65536 on a 100000-byte file sends 34464 bytes.
            rf.seek(startOffset);
            SystemClock.sleep(200);
            // 文件数据情况
            while ((size = rf.read(buffer)) != -1) {
                // A cancel seen between chunks drops the message from the manager and stops
                // reading. The body below is still closed and the request is still completed.
                if (HttpFileTransferManager.getInstance().isCancelled(message.getSerialNumber())) {
                    HttpFileTransferManager.getInstance().remove(message);
                    break;
                }

                current = current + size;
                outStream.write(buffer, 0, size);
            }
            Logger2.debug("fldyhttp", "uploadFileMessage ==> sn:" + message.getSerialNumber() + "write over");
            rf.close();
            // This CRLF ends the file part before the closing delimiter.
            outStream.write(CRLF.getBytes());
            // 结束标记

            StringBuilder endBuilder = new StringBuilder();
            endBuilder.append(BOUNDARY_PREFIX).append(boundary).append(BOUNDARY_PREFIX).append(CRLF).append(CRLF);
            outStream.writeBytes(endBuilder.toString());
            outStream.flush();
            outStream.close();

            // Any status other than 200 is a failure.
            int responseCode = uploadConn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                succeeded = true;
            } else {
                succeeded = false;
            }
            String body = null;
            Logger2.debug("fldyhttp", "uploadFileMessage response code" + responseCode);
            if (!succeeded) {

                // A message whose send timestamp is already recorded has used its retry, so the
                // response body is read for the log instead.
                if (retriedMessages.containsKey(new Long(message.getSendTimestamp()))) {
                    StringBuilder sb1 = new StringBuilder();
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(uploadConn.getInputStream(),
                                    ENCODING_UTF8));
                    String inputLine;
                    while ((inputLine = in.readLine()) != null)
                        sb1.append(String.format("%s%s", inputLine, CRLF));
                    body = sb1.toString();
                } else {

                    // On the first failure, unless the transfer was cancelled, the timestamp is
                    // recorded and the file is handed back to the sender. A second failure of the
                    // same message is therefore not retried.
                    if (!HttpFileTransferManager.getInstance().isCancelled(message.getSerialNumber())) {
                        Logger2.debug("fldy", "tryOnces===>:" + responseCode + " message.getSerialNumber():" + message.getSerialNumber());
                        retriedMessages.put(new Long(message.getSendTimestamp()), message);
                        sender.sendFile(message);
                    }
                }
            }
            Logger2.debug("fldy", "sendfile===>:" + responseCode + " body:" + body);
            uploadConn.disconnect();
        } catch (Exception ste) {
            Logger2.debug("fldy", "message upload failed:" + ste.getMessage());
            succeeded = false;
        }
        return succeeded;
    }

    /**
     * Delegates to the transfer manager, passing the serial number as a decimal string.
     */
    private static long getResumeOffset(FileMessage message) {
        return HttpFileTransferManager.getInstance().getFileSize(message.getMd5(), message.getSerialNumber() + "");
    }

    /**
     * Prefixes the name with the serial number, e.g. serial 42 and a.jpg give 42a.jpg, so partial
     * files of different messages with the same name do not collide.
     */
    private static String buildSerialFileName(FileMessage message, String name) {
        return message.getSerialNumber() + name;
    }

    /**
     * Keeps only the last path segment, e.g. dir/sub/a.jpg becomes a.jpg, so only a bare name is
     * joined to the chosen directory; null stays null.
     */
    private static String baseName(String name) {
        if (name == null) {
            return null;
        }
        return new File(name).getName();
    }

    /**
     * Downloads the attachment into a serial-prefixed file, or its thumbnail when an image or
     * video message is flagged as one, resuming from that file's current length. Cancel and pause
     * requests are polled between chunks, and on completion completeDownload renames the file.
     * Failures are reported through notifyFileMessageFailed, except the one-time retry for an
     * unexpected status, which calls sender.cancelFile instead.
     */
    protected static void downloadFileMessage(final FileMessage message, final FileSender sender) {
        try {
            boolean isThumb = false;
            String url = message.getUrl();
            String name = message.getFileName();
            //根据MediaType来设置存档，如果为图片，则判断为否为缩略图
            String path = null;
            // Thumbnail messages switch the URL and the name to the thumbnail ones and are stored
            // in the thumb directory.
            if (message.getType() == MessageType.Image) {
                if (((ImageMessage) message).isThumb()) {
                    path = CubePrefs.getThumbDir();
                    isThumb = true;
                    url = ((ImageMessage) message).getThumbUrl();
                    name = message.getThumbName();
                } else {
                    path = CubePrefs.getImageDir();
                }
            } else if (message.getType() == MessageType.VoiceClip) {
                path = CubePrefs.getVoiceDir();
            } else if (message.getType() == MessageType.File) {
                path = CubePrefs.getFileDir();
            } else if (message.getType() == MessageType.VideoClip) {
                if (((VideoClipMessage) message).isThumb()) {
                    path = CubePrefs.getThumbDir();
                    isThumb = true;
                    url = ((VideoClipMessage) message).getThumbUrl();
                    name = message.getThumbName();
                } else {
                    path = CubePrefs.getVideoDir();
                }
            } else if (message.getType() == MessageType.Whiteboard) {
                path = CubePrefs.getWbDir();
            }
            name = baseName(name);
            // The download is written under the serial-prefixed name and is renamed to the plain
            // name only once it is complete.
            String targetPath = path + File.separator + buildSerialFileName(message, name);

            final File targetFile = new File(targetPath);
            if (!TextUtils.isEmpty(targetPath)) {
                if (!targetFile.exists()) {
                    targetFile.createNewFile();
                }
            }

            // Bytes already on disk from an earlier attempt set the resume point; a newly created
            // empty file gives 0 and a full download.
            long finished = targetFile.length();
            // A paused transfer is marked resumed and listeners get onResumed, with processed set
            // to the bytes already on disk.
            if (HttpFileTransferManager.getInstance().isPaused(message.getSerialNumber())) {
                HttpFileTransferManager.getInstance().resume(message);
                message.setProcessed(finished);
                UiDispatcher.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        List<MessageListener> listeners = ((CubeMessageService) CubeEngine.getInstance().getMessageService()).getListeners();
                        for (MessageListener listener : listeners) {
                            listener.onResumed(message);
                        }
                    }
                });
            }
            Logger2.debug("fldyCubehttp11", "hasDownloadSize=" + finished);
            URL urlS = new URL(url);
            HttpURLConnection downloadConn = null;
            try {
                downloadConn = (HttpURLConnection) urlS.openConnection();
                downloadConn.setRequestMethod(METHOD_GET);
                downloadConn.setConnectTimeout(TIMEOUT_MS);
                downloadConn.setDefaultUseCaches(false);
                // A resume asks for everything from the first missing byte to the end, e.g. 5000
                // bytes on disk sends Range: bytes=5000-.
                if (finished > 0) {
                    Logger2.debug("fldyCubehttp22", "hasDownloadSize=" + finished);
                    downloadConn.setRequestProperty("Range",
                            "bytes=" + finished + "-");
                }
                downloadConn.connect();
            } catch (SocketTimeoutException ste) {
                Logger2.debug("fldy", "超时");

                CubeError cubeError = new CubeError(CubeErrorCode.FileMessageDownloadTimeout.getCode(), "FileMessageDownloadTimeout" + (ste != null ? ste.getMessage() : ""));
                notifyFileMessageFailed(message, cubeError);
                return;
            } catch (Exception ste) {
                Logger2.debug("fldy", ste.getMessage() + "");
                CubeError cubeError = new CubeError(CubeErrorCode.FileMessageDownloadFailed.getCode(), "FileMessageDownloadFailed" + (ste != null ? ste.getMessage() : ""));
                notifyFileMessageFailed(message, cubeError);
                return;
            }
            // An initial progress callback reports the resume point before any new bytes arrive.
            // It also stamps lastProgressTime, so the first throttled update waits the full
            // interval.
            message.setProcessed(finished);
            UiDispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    List<MessageListener> listeners = ((CubeMessageService) CubeEngine.getInstance().getMessageService()).getListeners();
                    lastProgressTime = System.currentTimeMillis();
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onDownloading(message, message.getProcessed(), message.getFileSize());
                    }
                }
            });
            final List<MessageListener> listeners = ((CubeMessageService) CubeEngine.getInstance().getMessageService()).getListeners();
            // fileSize holds the HTTP status code of the reply.
            int fileSize = downloadConn.getResponseCode();
            long total = 0;
            // With a partial reply, the full size is the number after the slash in Content-Range,
            // e.g. bytes 5000-9999/10000 gives 10000. Otherwise it is the Content-Length, which
            // for a 200 covers the whole file.
            String range = downloadConn.getHeaderField("Content-Range");

            if (range != null) {
                total = Long.parseLong(range.split("/")[1]);
            } else {
                total = downloadConn.getContentLength();
            }

            // Both 200 and 206 are accepted; 206 is the answer to a Range request.
            if (fileSize == HttpURLConnection.HTTP_OK || fileSize == HttpURLConnection.HTTP_PARTIAL) {
                message.setReceipted(true);
                InputStream is = downloadConn.getInputStream();
                if (targetFile != null && !targetFile.exists()) {
                    targetFile.mkdirs();//如果DIR不存在，创建它
                }
                // Writing starts at the resume point, so new bytes are added after the ones
                // already stored.
                RandomAccessFile rfile = new RandomAccessFile(targetFile, "rw");
                if (finished > 0) {
                    rfile.seek(finished);
                }
                long sum = finished;
                byte[] buffer = new byte[BUFFER_SIZE];
                int size = 0;
                SystemClock.sleep(600);

                while ((size = is.read(buffer)) != -1) {
                    //是否点击处于等待中取消状态
                    if (HttpFileTransferManager.getInstance().isCancelled(message.getSerialNumber())) {
                        HttpFileTransferManager.getInstance().remove(message);
                        break;
                    }
                    //是否暂停
                    if (HttpFileTransferManager.getInstance().isFinished(message.getSerialNumber())) {
                        HttpFileTransferManager.getInstance().unmarkFinished(message);
                        message.setProcessed(sum);
                        CubeEngine.getInstance().getMessageService().saveMessage(message);
                        UiDispatcher.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                for (MessageListener listener : listeners) {
                                    listener.onPaused(message);
                                }
                            }
                        });
                        break;
                    }

                    sum = sum + size;
                    rfile.write(buffer, 0, size);
                    //更新进度条

                    if (listeners != null && listeners.size() > 0) {
                        final long finishedTemp = sum;
                        final long total1 = total;
                        UiDispatcher.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (finishedTemp < total1) {

                                    long currentTime = System.currentTimeMillis();

                                    if (currentTime - PROGRESS_INTERVAL_MS > lastProgressTime) {
                                        message.setProcessed(finishedTemp);

                                        lastProgressTime = currentTime;
                                        for (int i = 0; i < listeners.size(); i++) {
                                            listeners.get(i).onDownloading(message, finishedTemp, total1);
                                        }
                                    }
                                }
                            }
                        });
                    }
                    // Stopping at the expected size ends the loop without waiting for the server
                    // to close the stream.
                    if (sum == total) {
                        Logger2.debug("fldy", "==>:下载完成：" + sum);
                        break;
                    }
                }

                Logger2.debug("fldy", "==>:" + sum + " ==>:" + total + " ==>;" + isThumb);
                Logger2.debug("fldyHttp", "downloadFileMessage ==> sn:" + message.getSerialNumber() + "write over");
                rfile.close();
                is.close();

                // Only a byte count equal to a non-zero total completes the download. After a
                // pause or a stream that ends short, nothing more is reported here and the partial
                // file stays on disk.
                if (total != 0 && sum == total) {
                    completeDownload(message, isThumb, path, name, targetFile, total, listeners);
                } else if (HttpFileTransferManager.getInstance().isCancelled(message.getSerialNumber())) {
                    message.setFileStatus(FileMessageStatus.Failed);
                    if (listeners != null && listeners.size() > 0) {
                        final long total2 = total;
                        UiDispatcher.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                message.setProcessed(total2);
                                for (int i = 0; i < listeners.size(); i++) {
                                    listeners.get(i).onMessageCanceled(message);
                                }
                            }
                        });
                    }
                }
            } else if (fileSize == 416) {
                // 请求范围无效：已下载的长度等于文件总长度时视为下载完成
                if (finished == total) {
                    completeDownload(message, isThumb, path, name, targetFile, finished, listeners);
                } else {
                    // Otherwise the stored length does not match the server's size, and the
                    // download is reported failed with the status code as the error code.
                    notifyFileMessageFailed(message, new CubeError(fileSize, "FileMessageDownloadFailed" + downloadConn.getResponseMessage()));
                }
            } else {
                Logger2.error("fldy", "No file to download. Server replied HTTP code: " + fileSize);
                // Unless the transfer was cancelled, the first unexpected status per send
                // timestamp leads to sender.cancelFile. A repeat failure is reported to listeners
                // instead.
                if (!retriedMessages.containsKey((message.getSendTimestamp())) && !HttpFileTransferManager.getInstance().isCancelled(message.getSerialNumber())) {
                    Logger2.error("fldy", "tryOnces");
                    //首次下载失败，重试一次
                    retriedMessages.put(message.getSendTimestamp(), message);
                    sender.cancelFile(message);
                } else {
                    CubeError cubeError = new CubeError(CubeErrorCode.FileMessageDownloadFailed.getCode(), "FileMessageDownloadFailed" + "=" + "responseCode:" + fileSize);
                    notifyFileMessageFailed(message, cubeError);
                }
            }
            downloadConn.disconnect();
        } catch (Exception ste) {
            Logger2.debug("fldy", "message download failed:" + ste.getMessage());
            CubeError cubeError = new CubeError(CubeErrorCode.FileMessageDownloadFailed.getCode(), "FileMessageDownloadFailed" + (ste != null ? ste.getMessage() : "http exception"));
            notifyFileMessageFailed(message, cubeError);
        }
    }

    /**
     * Renames the finished partial file to the plain name, taking the first free name by prefixing
     * a counter, e.g. a.jpg, then 1a.jpg, then 2a.jpg. The file is then attached to the message as
     * its thumbnail or its main file. A missing thumbnail is looked up through ImageFileUtils,
     * both statuses become Succeed, the message is saved, and onDownloadCompleted is posted with
     * processed set to total.
     */
    private static void completeDownload(final FileMessage message, boolean isThumb, String path, String name, File targetFile, final long total, final List<MessageListener> listeners) {
        //重命名
        File renameTo = new File(path + File.separator + name);
        int i = 1;
        while (renameTo.exists()) {
            renameTo = new File(path + File.separator + i + name);
            i++;
        }
        targetFile.renameTo(renameTo);
        if (message.getType() == MessageType.Image) {
            if (isThumb) {
                ((ImageMessage) message).setThumbFile(renameTo);
            } else {
                // A full image download also fills in the thumbnail when none exists on disk, by
                // searching for the thumbnail name.
                File thumbFile = ((ImageMessage) message).getThumbFile();
                if (thumbFile == null || !thumbFile.exists()) {
                    File findMessageFile = ImageFileUtils.findMessageFile(MessageType.Image, message.getThumbName());
                    ((ImageMessage) message).setThumbFile(findMessageFile);
                }
                message.setFile(renameTo);
            }
        } else if (message.getType() == MessageType.VideoClip) {
            if (isThumb) {
                ((VideoClipMessage) message).setThumbFile(renameTo);
            } else {
                // Same thumbnail lookup as for images, searching under the VideoClip type.
                File thumbFile = ((VideoClipMessage) message).getThumbFile();
                if (thumbFile == null || !thumbFile.exists()) {
                    File findMessageFile = ImageFileUtils.findMessageFile(MessageType.VideoClip, message.getThumbName());
                    ((VideoClipMessage) message).setThumbFile(findMessageFile);
                }
                message.setFile(renameTo);
            }
        } else {
            message.setFile(renameTo);
        }
        message.setFileStatus(FileMessageStatus.Succeed);
        message.setStatus(MessageStatus.Succeed);
        ((CubeMessageService) CubeEngine.getInstance().getMessageService()).saveMessage(message);
        if (listeners != null && listeners.size() > 0) {
            UiDispatcher.runOnUiThread(new Runnable() {
                public void run() {
                    message.setProcessed(total);
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onDownloadCompleted(message);
                    }
                }
            });
        }
    }

    /**
     * Opens a connection set up for a streamed request body, with a 10 s connect timeout and an
     * Android User-Agent. The caller sets the Content-Type and connects.
     */
    private static HttpURLConnection createConnection(String urlString, String httpMethod)
            throws Exception {
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setDoOutput(true);// 允许输出流
        conn.setDoInput(true);// 允许输入流
        conn.setUseCaches(false);// 不允许使用缓存
        conn.setConnectTimeout(TIMEOUT_MS);// 超时时间
        conn.setRequestMethod(httpMethod);// 请求方式
        conn.setRequestProperty("Connection", "keep-alive");
        conn.setRequestProperty(
                "User-Agent",
                String.format("Mozilla/5.0 (Linux; U; Android %s;)",
                        Build.VERSION.RELEASE));
        conn.setRequestProperty("Charset", ENCODING_UTF8);
        // Chunked streaming sends the body in 128 KiB chunks as it is written, so the file size
        // need not be known beforehand and the whole body is not held in memory.
        conn.setChunkedStreamingMode(128 * 1024);
        return conn;
    }

    /**
     * Replaces both endpoint URLs from the license, so later uploads and captures use the new
     * hosts. Downloads always take their URL from the message itself.
     */
    public static void updateServerAddress(LicenseManager licenseManager) {
        uploadUrl = "http://" + licenseManager.getCubeServer().getHost() + ":" + licenseManager.getCubeServer().getHttpPort()
                + "/message/upload/";
        conferenceCaptureUrl = "http://" + licenseManager.getCubeHttpServer().getHost() + ":" + licenseManager.getCubeHttpServer().getHttpPort()
                + "/conference/capture";
        Logger2.debug("fldyCubeHttp", "updateLicense upload_message==>:" + uploadUrl + "; conference_capture==>" + conferenceCaptureUrl);
    }

    /**
     * Marks the file transfer Failed while setting the message status itself to Succeed. It then
     * posts onMessageFailed with the error to each listener on the UI thread.
     */
    private static void notifyFileMessageFailed(FileMessage message, CubeError cubeError) {
        Logger2.debug(TAG, "notifyFileMessageFailed message=" + message.getFileName() + "cubeError=" + cubeError);
        final MessageEntity copy = message;
        message.setFileStatus(FileMessageStatus.Failed);
        message.setStatus(MessageStatus.Succeed);
        final List<MessageListener> listeners = ((CubeMessageService) CubeEngine.getInstance().getMessageService()).getListeners();
        final CubeError copyCubeError = cubeError;
        UiDispatcher.runOnUiThread(new Runnable() {
            public void run() {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onMessageFailed(copy, copyCubeError);
                }

            }
        });
    }
}
