/*
 * Models one HTTP exchange: URL and parameters, method, timeouts and body, plus saving a download
 * to disk and streaming a file upload. The constructor decodes and re-encodes any query already in
 * the URL, getUrl adds the encoded parameters for GET, and writeBody writes a POST body as a
 * url-encoded form, as multipart fields plus a file part, or as a file part alone. handleResponse
 * takes a 200 or 206 reply, picks a local file name, and either reports a complete existing file
 * or streams the body into a ".temp" file through readResponse. Events go to the DownloadListener
 * through UiDispatcher.post, and cancel() is checked between buffer reads. getRequestLength sizes
 * the body by running writeBody against CountingOutputStream.
 */
package cube.core;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class HttpRequest {
    public final static int TYPE_FORM = 0; //请求类型：表单
    public final static int TYPE_MULTIPART = 1; //请求类型：multipart
    private static final String TAG = "HttpRequest";

    public static String METHOD_POST = "POST";
    private String BOUNDARY_PREFIX = "--";
    private String LINE_END = "\r\n";
    /**
     * Generated once per instance. MULTIPART_CONTENT_TYPE and every delimiter written by
     * writeFormFields, writeFilePart and writeBody reuse it, so the header and the body name the
     * same boundary.
     */
    private String boundary = generateBoundary();
    private String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";
    /**
     * Field initializers run in declaration order, so boundary above is already set when this
     * string is built.
     */
    private String MULTIPART_CONTENT_TYPE = "multipart/form-data; boundary=" + boundary;
    public static String METHOD_GET = "GET";
    public static String DEFAULT_CHARSET = "UTF-8";
    public static final String GET = "GET";
    public static final String POST = "POST";
    /**
     * The method of the licence request: its token and keys go in a form body, not the URL.
     */
    public static final String METHOD = "POST";
    public static final String CHARSET = "UTF-8";
    /**
     * Shared by every instance; getAndIncrement hands out 1, 2, 3 and so on, with distinct values
     * even when requests are built on several threads.
     */
    private static final java.util.concurrent.atomic.AtomicInteger nextId = new java.util.concurrent.atomic.AtomicInteger(1);

    /**
     * Numbers the requests of this run; callbacks receive it.
     */
    public final int id = nextId.getAndIncrement();
    private String cookie = null;
    private int retryCount = 0;
    private boolean cacheEnabled = false;

    /**
     * Static, so the minimum interval is measured across all requests together rather than per
     * request; uploads and downloads keep separate timestamps.
     */
    private static long lastUploadNotifyTime = 0; // 时间限制rule
    private static long lastDownloadNotifyTime = 0; // 时间限制rule
    private static long NOTIFY_INTERVAL = 1500L; // 最小回调间隔时间限制rule

    /**
     * Filled on the first buildAcceptLanguage call and reused after that.
     */
    private static String acceptLanguage; // 语言头信息

    private String url; // 请求地址
    private int bufferSize = 8192; //读写缓冲区大小

    private String method = METHOD_GET; //请求方法
    private String contentType = null; // 请求数据类型
    private String charset = DEFAULT_CHARSET; //编码utf8
    private Map<String, Object> params; //参数
    private String fullUrl; //请求encode后的完全请求路径

    /**
     * Set once in the constructor and passed as the first argument of every listener event, so a
     * listener can tell requests apart by it.
     */
    public long startTime;
    private int connectTimeout = 8000; //连接超时时间
    private int readTimeout = 15000; //读取超时时间
    private String errorMessage = null; // 错误信息
    /**
     * Evaluated when each instance is created; setSaveDir replaces it, and both completed
     * downloads and ".temp" files live here.
     */
    private File saveDir = new File(CubePrefs.getFileyunDir());
    private File tempFile;
    private boolean running = false; // 运行标志：true，表示当前请求正在运行;false，否则
    private HttpCallback requestListener; // 监听器
    private DownloadListener downloadListener;
    /**
     * Serves both directions: the finished download after handleResponse, and the source file of
     * an upload set by setTargetFile and read by writeFilePart and writeFile.
     */
    private File downloadedFile; //下载的文件
    private boolean stopped = false;
    /**
     * Volatile so a cancel() from another thread is seen by the read loop in readResponse and the
     * write loop in writeFile.
     */
    private volatile boolean canceled = false;
    private boolean useCharset = true;
    private String fileName = null; // 文件名
    /**
     * Whole body size, computed by getRequestLength before rangeStart is subtracted.
     */
    private long totalBytes = 0;
    /**
     * Expected full length of the downloaded file: the Content-Length of a 200 reply, or the total
     * after '/' in Content-Range of a 206 reply.
     */
    private long responseContentLength = 0; //回复内容长度
    /**
     * Length of the partial ".temp" file; handleResponse copies it into resumeOffset for a 206
     * reply.
     */
    private long fileLength = 0; //未完成的下载文件长度
    private long resumeOffset = 0; //获取下载结束的位置
    private long rangeStart = 0; //上传文件用到，中断后断点续传的起始位置
    /**
     * responseCode and contentLength change only through their setters; handleResponse writes
     * responseContentLength instead, and getResponseContentLength returns contentLength.
     */
    private int responseCode = -1; //回复状态码
    private long contentLength = -1L;

    public HttpRequest(String url, String method) {
        this.url = url;
        this.method = method;
        this.params = new HashMap<>();
        startTime = System.currentTimeMillis();
        if (url != null) {
            final int idx = url.indexOf("?");
            if (idx > 0) {
                fullUrl = encodeUrlQuery(url, idx);
                if (fullUrl == null) {
                    fullUrl = url;
                } else {
                    this.url = fullUrl;
                }
            }
        }
    }

    public HttpRequest(String url) {
        this(url, METHOD_GET);
    }

    public String buildUrl(){
        final StringBuilder sb = new StringBuilder(url);
        if (method.equals(HttpRequest.METHOD_GET)) {
            StringBuffer bufParams = encodeParams(getParams(), charset);
            if (url.contains("?") && url.contains("=") && bufParams.length() > 0) {
                sb.append("&");
            } else if (bufParams.length() > 0) {
                sb.append("?");
            }
            sb.append(bufParams);
        }
        fullUrl = sb.toString();
        return fullUrl;
    }

    /**
     * Returns null on a malformed URL or an encoding failure; the constructor then keeps the
     * original string.
     */
    private String encodeUrlQuery(String url, int idx) {
        String newUrl = null;
        try {
            final URL u = new URL(url);
            final StringBuilder sb = new StringBuilder(url.substring(0, idx));
            Map<String, Object> params = parseQuery(u);
            StringBuffer buf = encodeParams(params, charset);
            if (buf.length() > 0) {
                sb.append("?");
            }
            sb.append(buf);
            newUrl = sb.toString();
        } catch (MalformedURLException | UnsupportedEncodingException e) {
            Log.i(TAG, "==>:" + e.getMessage());
        }
        return newUrl;
    }

    /**
     * A pair without '=' maps to "" and an empty pair (as in "a&&b") is skipped. Only the first
     * '=' splits, so "k=a=b" gives k to "a=b". A repeated key keeps its first position and its
     * last value: "a=1&a=2" gives a to "2".
     */
    private Map<String, Object> parseQuery(URL u) throws UnsupportedEncodingException {
        HashMap<String, Object> queryPairs = new LinkedHashMap<>();
        String query = u.getQuery();
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            if (idx < 0) {
                if (!pair.isEmpty()) {
                    queryPairs.put(URLDecoder.decode(pair, DEFAULT_CHARSET), "");
                }
                continue;
            }
            queryPairs.put(URLDecoder.decode(pair.substring(0, idx), DEFAULT_CHARSET), URLDecoder.decode(pair.substring(idx + 1), DEFAULT_CHARSET));
        }
        return queryPairs;
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.downloadListener = listener;
    }

    public HttpCallback getRequestListener() {
        return requestListener;
    }

    public void setRequestListener(HttpCallback requestListener) {
        this.requestListener = requestListener;
    }

    public int getId() {
        return id;
    }

    /**
     * The address to open: for GET with the parameters in the query.
     */
    public String getUrl() {
        // For GET each call runs buildUrl again, so parameters added after construction are
        // included.
        return isPost() ? url : buildUrl();
    }

    public HttpCallback getListener() {
        return requestListener;
    }

    public void setCallback(HttpCallback callback) {
        this.requestListener = callback;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public long getRangeStart() {
        return rangeStart;
    }

    /**
     * POST requests write their parameters or file as the body.
     */
    public boolean hasBody() {
        return isPost();
    }

    public void markStarted() {
        running = true;
    }

    /**
     * False once the request is canceled or when no callback is set.
     */
    public boolean shouldNotifyResponse() {
        return !canceled && null != requestListener;
    }

    /**
     * How many more times HttpHelper.get tries when no response came back.
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    /**
     * Connect and read timeout at once, in milliseconds.
     */
    public void setTimeout(int timeout) {
        this.connectTimeout = timeout;
        this.readTimeout = timeout;
    }

    public String getMethod() {
        return method;
    }

    /**
     * 设置连接超时时间，单位：毫秒
     *
     * @param connectTimeout 超时时间
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * 设置读取超时时间，单位：毫秒
     *
     * @param readTimeout 超时时间
     */
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * 设置contentType模式
     */
    public void setContentTypeMode(int mode) {
        // Values other than TYPE_FORM and TYPE_MULTIPART leave contentType as it was. Choosing
        // multipart also sends writeBody into its multipart branch even when no file is set.
        if (mode == TYPE_FORM) {
            contentType = FORM_CONTENT_TYPE;
        } else if (mode == TYPE_MULTIPART) {
            contentType = MULTIPART_CONTENT_TYPE;
        }
    }

    /**
     * 获取Accept-Language
     */
    public String getAcceptLanguage() {
        return buildAcceptLanguage();
    }

    /**
     * 获取请求长度
     */
    public long getRequestLength() throws IOException {
        // For POST the body is written into a CountingOutputStream that discards it. writeFilePart
        // adds the file length there without reading the file, so counting reads no file and fires
        // no upload events. A 10,500-byte body with rangeStart 4,000 returns 6,500. For other
        // methods totalBytes is not recomputed.
        if(isPost()) {
            final CountingOutputStream cos = new CountingOutputStream();
            writeBody(cos);
            totalBytes = cos.getCount();
        }
        return (totalBytes - rangeStart);
    }

    /**
     * 获取未完成的下载文件数据长度
     */
    public long getFileLength() {
        // Only looks at the disk while fileLength is 0 or less: it checks "<name>.temp" in
        // saveDir, with the name taken from getFileName(url), and recreate false keeps an existing
        // partial file. handleResponse reads fileLength for a 206 reply, so this or setFileLength
        // must run before it.
        if (fileLength <= 0) {
            try {
                tempFile = getTempFile(getFileName(url), false);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (tempFile != null && tempFile.exists()) {
                fileLength = tempFile.length();
            }
        }
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getContentType() {
        // An explicit mode from setContentTypeMode wins. Otherwise the type is multipart only for
        // a POST whose file exists on disk, and url-encoded form in every other case.
        String type = contentType;
        if (type == null) {
            if (isPost() && hasFile()) {
                type = MULTIPART_CONTENT_TYPE;
            } else {
                type = FORM_CONTENT_TYPE;
            }
        }
        return type;
    }

    /**
     * A null map is ignored; keys already present are overwritten.
     */
    public void putAllParams(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> entry2 : map.entrySet()) {
                addParam(entry2.getKey(), entry2.getValue());
            }
        }
    }

    public File getDownloadedFile() {
        return downloadedFile;
    }

    public void setTargetFile(File file) {
        setTargetFile(file, 0);
    }

    /**
     * rangeStart is the offset in the file where writeFile starts reading when the upload is sent.
     */
    public void setTargetFile(File file, long rangeStart) {
        downloadedFile = file;
        this.rangeStart = rangeStart;
    }

    /**
     * Values are stored as given. encodeParams uses only CharSequence values, while
     * writeFormFields writes each value's toString().
     */
    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public void clearParams() {
        params.clear();
    }

    public Map<String, Object> getParams() {
        return params;
    }

    /**
     * Clears cancel and stop so the same instance can run again, and also marks it running.
     */
    public void reset() {
        running = true;
        canceled = false;
        stopped = false;
    }

    public boolean isRunning() {
        return running;
    }

    public void stop() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * Calling it again has no further effect. If it comes before readResponse starts, that method
     * posts nothing; writeFile in the same case posts onCancel.
     */
    public void cancel() {
        if (!canceled) {
            canceled = true;
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * 请求格式化
     */
    private static StringBuffer encodeParams(Map<String, Object> params, String charset) {
        StringBuffer queryString = new StringBuffer();
        Set<String> keys = params.keySet();
        for (String key : keys) {
            Object obValue = params.get(key);
            if (obValue == null || !(obValue instanceof CharSequence)) {
                continue;
            }
            queryString.append("&");
            try {
                String value = obValue.toString();
                queryString.append(URLEncoder.encode(key, charset));
                queryString.append("=");
                queryString.append(URLEncoder.encode(value, charset));
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "==>:" + e.getMessage());
                queryString.append(key);
                queryString.append("=");
                queryString.append(obValue.toString());
            }
        }
        if (queryString.length() > 0) {
            queryString.deleteCharAt(0);
        }
        return queryString;
    }

    // 构建头语言
    public static String buildAcceptLanguage() {
        if (TextUtils.isEmpty(acceptLanguage)) {
            StringBuilder local = new StringBuilder();
            Locale cur = Locale.getDefault();
            String language = cur.getLanguage();
            String country = cur.getCountry();

            local.append(language);
            if (!TextUtils.isEmpty(country)) {
                local.append('-');
                local.append(country);
                local.append(',');
                local.append(language);
            }
            acceptLanguage = local.toString();
        }
        return acceptLanguage;
    }

    // 产生分割线
    public static String generateBoundary() {
        StringBuffer buf = new StringBuffer("------------------");
        for (int i = 1; i < 12;  i++) {
            long temp = System.currentTimeMillis() + i;
            if (temp % 3 == 0) {
                buf.append((char) temp % 9);
            } else if (temp % 3 == 1){
                buf.append((char) (temp % 26 + 'A'));
            } else {
                buf.append((char) (temp % 26 + 'a'));
            }
        }
        return buf.toString();
    }

    /**
     * The comparison is case-sensitive, so "post" is not treated as POST; a null method gives
     * false.
     */
    public boolean isPost() {
        return method != null ? method.equals(HttpRequest.METHOD_POST) : false;
    }

    /**
     * The multipart branch runs when there are params and an existing file, or when contentType
     * was set to multipart. A file without params gets only its part. Both close with "--" +
     * boundary + "--" and no trailing CRLF. Anything else is sent url-encoded. Errors are logged
     * and rethrown, but read errors inside writeFile go to the listener instead of reaching this
     * catch.
     */
    public void writeBody(OutputStream os) throws IOException {
        try {
            if (hasParams() && hasFile() || contentType != null && contentType.equals(MULTIPART_CONTENT_TYPE)) {
                Log.i(TAG, "mContentType=" + contentType);
                writeFormFields(os);
                writeFilePart(os);
                String endBoundary = String.format("%s%s%s", BOUNDARY_PREFIX, boundary, BOUNDARY_PREFIX);
                os.write(endBoundary.getBytes());
            } else if (hasFile()) {
                writeFilePart(os);
                String endBoundary = String.format("%s%s%s", BOUNDARY_PREFIX, boundary, BOUNDARY_PREFIX);
                os.write(endBoundary.getBytes());
            } else {
                writeParams(os);
            }
        } catch (Exception e) {
            Log.i(TAG, "test" + e.getMessage());
            throw e;
        }
    }

    /**
     * Reply codes other than 200 and 206 fall through the switch without any action.
     */
    public void handleResponse(HttpURLConnection conn) throws IOException {
        switch (conn.getResponseCode()) {
            case 200:
                Log.i(TAG, "200:");
                // A 200 reply starts over: resumeOffset is 0 and the ".temp" file is recreated
                // empty below. An unknown Content-Length arrives as -1, which makes readResponse
                // delete the temp file and post onError.
                responseContentLength = conn.getContentLength();
                resumeOffset = 0;
                String display = conn.getHeaderField("Content-Disposition");
                // The text after the first '=' has its quotes stripped and is URL-decoded:
                // attachment; filename="a%20b.pdf" gives "a b.pdf". Without the header, a name set
                // by an earlier call is kept, and otherwise the name comes from the URL.
                if (display != null && display.indexOf("=") != -1) {
                    String[] split = display.split("=");
                    fileName = toLocalFileName(URLDecoder.decode(split[1].replace("\"", ""), DEFAULT_CHARSET));
                }
                if (fileName == null) {
                    fileName = toLocalFileName(URLDecoder.decode(getFileName(url), DEFAULT_CHARSET));
                }
                File file = new File(getSaveDir(), fileName);
                Log.i(TAG, "200:" + fileName + " path:" + file.getAbsolutePath() + " responseContentLength:" + responseContentLength);
                // A file of the same non-zero length already in saveDir counts as downloaded.
                // onStart, onProgress and onSuccess are posted and the body is never read.
                if (file.exists() && file.length() == responseContentLength && file.length() != 0) {
                    downloadedFile = file;
                    if (downloadListener != null) {
                        UiDispatcher.post(new Runnable() {
                            @Override
                            public void run() {
                                if (downloadListener != null) {
                                    downloadListener.onStart(startTime);
                                }
                            }
                        });
                        UiDispatcher.post(new Runnable() {
                            @Override
                            public void run() {
                                if (downloadListener != null) {
                                    downloadListener.onProgress(startTime, 100l, downloadedFile.length());
                                }
                            }
                        });
                        UiDispatcher.post(new Runnable() {
                            @Override
                            public void run() {
                                if (downloadListener != null) {
                                    downloadListener.onSuccess(startTime, downloadedFile);
                                }
                            }
                        });
                    }
                } else {
                    tempFile = getTempFile(fileName, true);
                    InputStream is = conn.getInputStream();
                    readResponse(is);
                }
                break;
            case 206:
                // 检测响应头信息是否用断点续传功能
                String contentRange = conn.getHeaderField("Content-Range");
                try {
                    int lastIndex = contentRange.indexOf('/');
                    responseContentLength = Long.parseLong(contentRange.substring(lastIndex + 1));
                } catch (Exception e) {
                    Log.i(TAG, "ResponseCode is 206, but content-Range error in Server HTTP header information: " + contentRange +'.');
                }

                // Appending continues where the partial file ends, so fileLength must already hold
                // its size; see getFileLength.
                resumeOffset = fileLength;
                String disposition = conn.getHeaderField("Content-Disposition");
                if (disposition != null && disposition.indexOf("=") != -1) {
                    String[] split = disposition.split("=");
                    fileName = toLocalFileName(split[1].replace("\"", ""));
                }
                if (fileName == null) {
                    fileName = toLocalFileName(getFileName(url));
                }

                File file1 = new File(getSaveDir(), fileName);
                if (file1.exists() && file1.length() == responseContentLength && file1.length() != 0) {
                    downloadedFile = file1;

                    UiDispatcher.post(new Runnable() {
                        @Override
                        public void run() {
                            if (downloadListener != null) {
                                downloadListener.onStart(startTime);
                            }
                        }
                    });
                    UiDispatcher.post(new Runnable() {
                        @Override
                        public void run() {
                            if (downloadListener != null) {
                                downloadListener.onProgress(startTime, 100l, downloadedFile.length());
                            }
                        }
                    });
                    UiDispatcher.post(new Runnable() {
                        @Override
                        public void run() {
                            if (downloadListener != null) {
                                downloadListener.onSuccess(startTime, downloadedFile);
                            }
                        }
                    });
                } else {
                    // recreate false keeps the partial ".temp" file so readResponse can write
                    // after its existing bytes.
                    tempFile = getTempFile(fileName, false);
                    Log.i(TAG, "tempFile:" + (tempFile != null ? tempFile.getAbsolutePath() : null));
                    InputStream is = conn.getInputStream();
                    readResponse(is);
                }
                break;
        }
    }

    /**
     * Each Runnable checks the listener only when it runs, so clearing the listener suppresses
     * events that are already posted.
     */
    private void readResponse(final InputStream is) {
        if (!isCanceled()) {
            UiDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    if (downloadListener != null) {
                        downloadListener.onStart(startTime);
                    }
                }
            });
            RandomAccessFile raf = null;
            try {
                raf = new RandomAccessFile(tempFile, "rw");
                // totalLength starts at the same offset, so progress and completion compare
                // against the full length. For example, resuming at 1000 of 5000 and reading 4000
                // more reaches 5000, which renames the temp file to fileName and posts onSuccess.
                if (resumeOffset > 0) {
                    raf.seek(resumeOffset);
                }
                //数据是按字节流的方式流向文件
                byte[] buffer = new byte[bufferSize];
                int length = -1;
                long totalLength = resumeOffset;

                // A negative expected length, such as -1 when Content-Length is unknown, skips the
                // loop: the temp file is deleted and onError is posted.
                if (responseContentLength >= 0) {
                    while ((length = is.read(buffer)) != -1) {
                        // On cancel the temp file is kept, so a later 206 reply can resume from
                        // its length.
                        if (isCanceled()) {
                            Log.i(TAG, "Download request is canceled.");
                            UiDispatcher.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (downloadListener != null) {
                                        downloadListener.onCancel(startTime);
                                    }
                                }
                            });
                            break;
                        }
                        raf.write(buffer, 0, length);
                        totalLength = totalLength + length;

                        // Progress is posted only below the full length, and then at most once per
                        // NOTIFY_INTERVAL across all downloads.
                        if (totalLength < responseContentLength) {
                            long nowTime = System.currentTimeMillis();
                            if (nowTime - NOTIFY_INTERVAL > lastDownloadNotifyTime) {
                                lastDownloadNotifyTime = nowTime;
                                final long finalTotalLength = totalLength;
                                UiDispatcher.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (downloadListener != null) {
                                            downloadListener.onProgress(startTime, finalTotalLength, responseContentLength);
                                        }
                                    }
                                });
                            }
                        } else if (totalLength == responseContentLength && responseContentLength != 0) {
                            // 完成下载后，重命名目标文件
                            downloadedFile = new File(getSaveDir(), fileName);
                            tempFile.renameTo(downloadedFile);

                            UiDispatcher.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (downloadListener != null) {
                                        downloadListener.onSuccess(startTime, downloadedFile);
                                    }
                                }
                            });
                        }
                    }
                } else {
                    tempFile.delete();
                    UiDispatcher.post(new Runnable() {
                        @Override
                        public void run() {
                            if (downloadListener != null) {
                                downloadListener.onError(startTime, new NullPointerException("responseContentLength:" + responseContentLength));
                            }
                        }
                    });
                }
            } catch (IOException e) {
                final IOException ex = e;
                UiDispatcher.post(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadListener != null) {
                            downloadListener.onError(startTime, ex);
                        }
                    }
                });
            } finally {
                try {
                    if (raf != null) {
                        raf.close();
                    }
                } catch (IOException e) {
                    final IOException ex2 = e;
                    UiDispatcher.post(new Runnable() {
                        @Override
                        public void run() {
                            if (downloadListener != null) {
                                downloadListener.onError(startTime, ex2);
                            }
                        }
                    });
                }
            }
        }
    }

    private void writeFile(OutputStream os) {
        if (!isCanceled()) {
            InputStream is = null;
            RandomAccessFile raf = null;
            boolean success = false;
            try {
                // A zero offset reads through a buffered stream from the start; any other offset
                // uses a RandomAccessFile positioned at rangeStart.
                if (rangeStart == 0) {
                    is = openFileStream();
                } else {
                    raf = openFileAt(downloadedFile, rangeStart);
                }
                running = true;
                final long totalLength = downloadedFile.length();
                if (totalLength > 0) {
                    int length = -1;
                    long currentLength = 0;
                    byte[] buffer = new byte[bufferSize];
                    while ((length = (is == null ? raf.read(buffer) : is.read(buffer))) != -1) {
                        if (isCanceled()) {
                            Log.i(TAG, "Upload request is canceled.");
                            UiDispatcher.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (downloadListener != null) {
                                        downloadListener.onCancel(startTime);
                                    }
                                }
                            });
                            break;
                        }
                        os.write(buffer, 0, length);
                        if (downloadListener != null) {
                            currentLength = currentLength + length;
                            long nowTime = System.currentTimeMillis();
                            if (nowTime - NOTIFY_INTERVAL > lastUploadNotifyTime) {
                                lastUploadNotifyTime = nowTime;
                                final long finalCurrentLength = currentLength;
                                UiDispatcher.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        downloadListener.onProgress(startTime, finalCurrentLength, totalLength);
                                    }
                                });
                            }
                        }
                    }
                    // success is true only if the loop ran to end of stream, so a cancel break
                    // never leads to onSuccess.
                    success = length == -1;
                } else {
                    if (downloadListener != null) {
                        UiDispatcher.post(new Runnable() {
                            @Override
                            public void run() {
                                downloadListener.onError(startTime, new NullPointerException("totalLength:" + totalLength));
                            }
                        });
                    }
                    // finally still runs after this return. It closes the file and posts
                    // onSuccess only after a complete send.
                    return;
                }
            } catch (final IOException e) {
                if (downloadListener != null) {
                    UiDispatcher.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadListener.onError(startTime, e);
                        }
                    });
                }
            } finally {
                StreamUtil.close(is);
                StreamUtil.close(raf);
                if (success && downloadListener != null) {
                    UiDispatcher.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadListener.onSuccess(startTime, getDownloadedFile());
                        }
                    });
                }
            }
        } else {
            if (downloadListener != null) {
                UiDispatcher.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadListener.onCancel(startTime);
                    }
                });
            }
        }
    }

    // 将请求参数写入content中
    protected void writeParams(OutputStream os) throws IOException {
        Logger2.debug(TAG, "writeCommonStreamData==> url=" + url);
        // The output of URLEncoder is ASCII, so getBytes() with the platform charset does not
        // change it. DEFAULT_CHARSET is used here rather than the charset field.
        StringBuffer buf = encodeParams(getParams(), DEFAULT_CHARSET);
        os.write(buf.toString().getBytes());
    }

    /**
     * 写表单文本数据
     */
    private void writeFormFields(OutputStream os) throws IOException {
        // Each parameter becomes one part: "--" + boundary + CRLF, Content-Disposition with its
        // name, an optional text/plain UTF-8 Content-Type (omitted after setUseCharset(false)), a
        // blank line, the value, and CRLF. Nothing is written when there are no params.
        if (params != null && params.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                sb.append(String.format("%s%s%s", BOUNDARY_PREFIX, boundary, LINE_END));
                sb.append(String.format("Content-Disposition: form-data; name=\"%s\"%s", entry.getKey(), LINE_END));
                if (useCharset) {
                    sb.append(String.format("Content-Type: text/plain; charset=%s%s", DEFAULT_CHARSET, LINE_END));
                }
                sb.append(LINE_END);
                String formStr = entry.getValue().toString();
                // 整体在写出时按DEFAULT_CHARSET编码
                sb.append(formStr);
                sb.append(LINE_END);
            }
            os.write(sb.toString().getBytes(DEFAULT_CHARSET));
        }

    }

    /**
     * 写文件数据
     */
    private void writeFilePart(OutputStream os) throws IOException {
        // Nothing is written when no file is set. The extension is the text after the last '.' in
        // the absolute path, lowercased and looked up in MimeTypeMap: "/x/photo.JPG" gives "jpg"
        // and image/jpeg, and an unknown extension falls back to application/octet-stream.
        if (downloadedFile != null) {
            long byteSize = downloadedFile.length();
            String filePath = downloadedFile.getAbsolutePath();
            String fileName = downloadedFile.getName();
            int index = 0;
            String extension = "";
            if ((index = filePath.lastIndexOf(".")) > 0){
                extension = filePath.substring(index + 1);
            }
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String mimeType = mime.getMimeTypeFromExtension(extension.toLowerCase(new Locale("zh-CN")));
            StringBuilder sb = new StringBuilder();
            sb.append(String.format("%s%s%s", BOUNDARY_PREFIX, boundary, LINE_END));
            sb.append(String.format("Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"%s", filePath, fileName, LINE_END));
            if (mimeType != null) {
                sb.append(String.format("Content-Type: %s%s", mimeType, LINE_END));
            } else
                sb.append(String.format("Content-Type: application/octet-stream%s", LINE_END));
            sb.append(LINE_END);
            os.write(sb.toString().getBytes());
            // While getRequestLength is counting, only the file's length is added, so the file is
            // not read and no upload events are posted.
            if (os instanceof CountingOutputStream) {
                ((CountingOutputStream) os).add(byteSize);
            } else {
                writeFile(os);
            }
            os.write(LINE_END.getBytes());
        }

    }

    private File getSaveDir(){
        return saveDir;
    }

    /**
     * Keeps only the last path segment after turning backslashes into slashes, so "..\\..\\a.txt"
     * and "../../a.txt" both give "a.txt". A segment that is empty, "." or ".." is replaced by the
     * MD5 hex of the whole name, and null passes through.
     */
    private String toLocalFileName(String name) {
        if (name == null) {
            return null;
        }
        String base = new File(name.replace('\\', '/')).getName();
        if (base.isEmpty() || base.equals(".") || base.equals("..")) {
            return md5(name);
        }
        return base;
    }

    public void setSaveDir(File saveDir) {
        this.saveDir = saveDir;
    }

    public void setUseCharset(boolean useCharset) {
        this.useCharset = useCharset;
    }

    /**
     * Also stores the result in the tempFile field. When the file is absent, parent directories
     * are made and the file is created and deleted, so it stays absent until readResponse opens it
     * "rw". An existing file is emptied only when recreate is true. A null name returns null and
     * leaves the field unchanged.
     */
    private File getTempFile(String fileName, boolean recreate) throws IOException {
        if (fileName != null) {
            tempFile = new File(getSaveDir(), fileName + ".temp");
            if (!tempFile.exists()) {
                if (!tempFile.getParentFile().exists()) {
                    tempFile.getParentFile().mkdirs();
                }
                tempFile.createNewFile();
                tempFile.delete();
            } else if (recreate) {
                tempFile.delete();
                tempFile.createNewFile();
            }
            return tempFile;
        }
        return null;
    }

    private String getFileName(String url) {
        String fileName = null;
        if (url != null) {
            int index = url.lastIndexOf(".");
            if (index > 0){
                fileName = url.substring(index + 1);
            }
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            if (fileName != null && mime.getMimeTypeFromExtension(fileName.toLowerCase(new Locale("zh-CN"))) != null) {
                fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
            } else {
                fileName = md5(url);
            }
        }
        return fileName;
    }

    /**
     * Returns null when no file is set or it cannot be opened; the failure is only logged.
     */
    private BufferedInputStream openFileStream() {
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        if (downloadedFile != null) {
            try {
                fis = new FileInputStream(downloadedFile);
                bis = new BufferedInputStream(fis);
            } catch (FileNotFoundException e) {
                Log.i(TAG, "FileNotFoundException:" + e.getMessage());
            }
        }
        return bis;
    }

    /**
     * Reads from the returned file start at offset.
     */
    private RandomAccessFile openFileAt(File file, long offset) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        raf.seek(offset);
        return raf;
    }

    /**
     * The file has to exist on disk at the time of the call, not just be set.
     */
    private boolean hasFile() {
        return downloadedFile != null && downloadedFile.exists();
    }

    private boolean hasParams() {
        return params != null && params.size() > 0;
    }

    /**
     * Returns 32 uppercase hex characters of the MD5 of the string's platform-charset bytes, or
     * null if MD5 is not available.
     */
    private String md5(String string) {
        String result = null;
        try {
            MessageDigest alg = MessageDigest.getInstance("MD5");
            alg.update(string.getBytes());
            result = toHex(alg.digest());
        } catch (NoSuchAlgorithmException e) {

        }
        return result;
    }

    /**
     * Writes two characters per byte, high nibble first, in uppercase. The byte is widened to int
     * before >>> 4, and & 15 keeps the right nibble even for negative bytes: -85 (0xAB) gives 'A'
     * and then 'B'. An empty array gives "".
     */
    public static String toHex(byte[] buffer) {
        int i = 0;
        char[] sb = new char[buffer.length * 2];
        char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6',
                '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        for (byte type : buffer) {
            sb[i++] = hexDigits[type >>> 4 & 15];
            sb[i++] = hexDigits[type & 15];
        }
        return new String(sb);
    }

    /**
     * 获取文件MD5值
     */
    public static String md5(File file) throws IOException {
        String result = null;
        try {
            MessageDigest msgDigest = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(file);
            try {
                MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
                msgDigest.update(byteBuffer);
            } finally {
                in.close();
            }
            result = toHex(msgDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, e.getMessage());
        }
        return result;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int code) {
        responseCode = code;
    }

    public long getResponseContentLength() {
        return contentLength;
    }

    public void setResponseContentLength(long len) {
        contentLength = len;
    }

    /**
     * Only 200 counts, so a 206 reply stored through setResponseCode reports false.
     */
    public boolean isSuccess() {
        return responseCode == 200;
    }

    /**
     * Discards every byte and only tallies sizes, so getRequestLength can measure a body without
     * sending it. AtomicLong keeps the count correct if several threads write to it.
     */
    static class CountingOutputStream extends OutputStream {

        private final AtomicLong count = new AtomicLong(0);

        public CountingOutputStream() {
        }

        /**
         * Zero and negative lengths are ignored.
         */
        public void add(long datalength) {
            if (datalength > 0) {
                count.addAndGet(datalength);
            }
        }

        public long getCount() {
            return count.get();
        }

        @Override
        public void write(int oneByte) throws IOException {
            count.addAndGet(oneByte);
        }

        @Override
        public void write(byte[] buffer) throws IOException {
            count.addAndGet(buffer.length);
        }

        @Override
        public void write(byte[] buffer, int offset, int len) throws IOException {
            count.addAndGet(len);
        }

        @Override
        public void close() throws IOException {
        }

        @Override
        public void flush() throws IOException {
        }

    }
}
