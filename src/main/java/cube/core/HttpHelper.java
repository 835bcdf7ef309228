/*
 * Runs HTTP requests over HttpURLConnection, either on the caller's thread or as a TaskScheduler
 * task, and posts listener callbacks through UiDispatcher. Both GET and POST go through execute:
 * it opens the connection, applies headers via setHeaders, connects, writes any body, and reads
 * the status code. In GET mode it reads the body as text into an HttpResponse and posts onResponse
 * and onFinish. In POST mode it hands the live connection to request.handleResponse and returns no
 * response. Any caught failure posts onFailure, and the connection is disconnected in a finally
 * block on every path.
 */
package cube.core;

import android.os.Build;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class HttpHelper {
    private static final String LOG_TAG = "fldyhttp";
    /**
     * Header names and values used when building requests.
     */
    static String ACCEPT_ENCODING = "Accept-Encoding";
    static String DEFLATE = "deflate";
    static String ACCEPT_LANGUAGE = "Accept-Language";
    static String CONTENT_TYPE = "Content-Type";
    static String CONTENT_LENGTH = "Content-Length";
    static String CONNECTION = "Connection";
    static String KEEP_ALIVE = "keep-alive";
    static String CLOSE = "close";
    static String USER_AGENT = "User-Agent";

    /**
     * The result is discarded and there is no retry, so the caller learns the outcome only through
     * the listener callbacks.
     */
    public static void getAsync(final HttpRequest request) {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                execute(request, false);
            }
        });
    }

    /**
     * Tries once more per retry the request allows while no response comes back.
     */
    public static HttpResponse get(HttpRequest request) {
        HttpResponse response = execute(request, false);
        // Example: with a retry count of 2 there are at most three attempts; a cancel between
        // attempts stops further tries.
        for (int i = 0; null == response && i < request.getRetryCount() && !request.isCanceled(); ++i) {
            response = execute(request, false);
        }
        return response;
    }

    /**
     * Runs once on the scheduler with no retry; outcome is reported only through handleResponse
     * and the listener.
     */
    public static void postAsync(final HttpRequest request) {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                execute(request, true);
            }
        });
    }

    /**
     * One attempt only; execute never builds a response in post mode, so this returns null and
     * results come through request.handleResponse.
     */
    public static HttpResponse post(HttpRequest request) {
        return execute(request, true);
    }

    /**
     * Returns null when the request is already canceled, when it is canceled after the body is
     * written, when any exception is caught, and always in post mode.
     */
    private static HttpResponse execute(final HttpRequest request, boolean post) {
        HttpResponse response = null;
        HttpURLConnection conn = null;
        URL url = null;
        Exception exception = null;
        if (!request.isCanceled()) {
            try {
                url = new URL(request.getUrl());
                request.markStarted();
                // onStart is queued to the UI thread, so it may run after the network work below
                // has begun.
                UiDispatcher.post(new Runnable() {
                    @Override
                    public void run() {
                        if (request.getListener() != null)
                            request.getListener().onStart(request.id);
                    }
                });

                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod(request.getMethod());
                conn.setDoInput(true);
                conn.setUseCaches(request.isCacheEnabled());
                conn.setDoOutput(request.hasBody());

                conn.setConnectTimeout(request.getConnectTimeout());
                conn.setReadTimeout(request.getReadTimeout());
                // Redirects are not followed, so a 3xx status is what gets recorded as the
                // response code.
                conn.setInstanceFollowRedirects(false);
                if (request.getCookie() != null) {
                    conn.setRequestProperty("Cookie", request.getCookie());
                }
                // uri stays null if conversion fails; setHeaders does not read it, so the request
                // proceeds.
                URI uri = null;
                try {
                    uri = url.toURI();
                } catch (URISyntaxException e) {
                    Logger2.error(LOG_TAG, e);
                }
                setHeaders(uri, conn, request);
                // Headers and the streaming mode must be set before connect, because the
                // connection rejects them once connected.
                conn.connect();
                if (request.hasBody()) {
                    // Open output stream for writing post data
                    BufferedOutputStream bos = new BufferedOutputStream(conn.getOutputStream());

                    request.writeBody(bos);
                    bos.flush();
                    StreamUtil.closeQuietly(bos);
                }
                // An early return here still runs the finally block, which disconnects; no failure
                // callback is posted because exception is null.
                if (request.isCanceled()) {
                    return null;
                }

                // Reading the status code waits for the server; an IOException here goes to the
                // second catch.
                request.setResponseCode(conn.getResponseCode());

                Log.i(LOG_TAG, "responese code=" + conn.getResponseCode() + " url=" + request.getUrl());
                Map<String, List<String>> headerFields = conn.getHeaderFields();

                if (post) {
                    // The request reads the response body from the connection itself
                    request.handleResponse(conn);
                } else {
                    // Each line gets CRLF appended, the last one included, so a body "a\nb"
                    // becomes "a\r\nb\r\n".
                    StringBuilder builder = new StringBuilder();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(String.format("%s%s", line, "\r\n"));
                    }
                    reader.close();
                    String contentType = conn.getContentType();
                    StreamUtil.disconnect(conn);
                    // Nulling conn means the finally block passes null instead of the already
                    // disconnected connection.
                    conn = null;
                    final String content = builder.toString();

                    response = new HttpResponse(headerFields, contentType, request.getResponseCode(), content);
                    response.setUrl(request.getUrl());
                    // onResponse is optional, but onFinish below is posted after every successful
                    // GET.
                    if (request.shouldNotifyResponse()) {
                        final HttpResponse result = response;
                        UiDispatcher.post(new Runnable() {
                            @Override
                            public void run() {
                                if (request.getListener() != null)
                                    request.getListener().onResponse(request.id, result);
                            }
                        });

                    }
                    UiDispatcher.post(new Runnable() {
                        @Override
                        public void run() {
                            if (request.getListener() != null)
                                request.getListener().onFinish(request.id);
                        }
                    });
                }
            } catch (MalformedURLException e) {
                exception = e;
                // The leading "1", "2" or "3" in these log lines shows which catch branch handled
                // the failure.
                Log.e(LOG_TAG, "1" + e.getMessage() + request.getUrl());
            } catch (IOException e) {
                exception = e;
                Log.e(LOG_TAG, "2" + e.getMessage() + request.getUrl());
            } catch (Throwable e) {
                // Any other failure is reported through the failure callback as well
                exception = e instanceof Exception ? (Exception) e : new Exception(e);
                Log.e(LOG_TAG, "3" + e.getMessage() + request.getUrl());
            } finally {
                StreamUtil.disconnect(conn);
                // onError is posted for any failure caught above.
                if (exception != null) {
                    final Exception error = exception;
                    UiDispatcher.post(new Runnable() {
                        @Override
                        public void run() {
                            // The listener is read when the task runs on the UI thread, so a
                            // listener cleared before then gets no callback.
                            if (request.getListener() != null)
                                request.getListener().onFailure(request.id, request, error == null ? new Exception("http response error") : error);
                        }
                    });
                }
            }
        }

        return response;
    }

    private static void setHeaders(URI uri, HttpURLConnection connection, HttpRequest request) throws IOException {
        connection.setRequestProperty("Accept-charset", HttpRequest.CHARSET);
        connection.setRequestProperty(ACCEPT_LANGUAGE, "zh-CN");

        // Keep-alive is requested only above API 19; on API 19 and below the connection is closed
        // after each request.
        connection.setRequestProperty(CONNECTION, Build.VERSION.SDK_INT > 19 ? KEEP_ALIVE : CLOSE);
        if (request.hasBody()) {
            long length = request.getRequestLength();
            // Example: a 5000-byte body uses the int overload with 5000. Larger bodies try the
            // long overload by reflection, since it exists only from API 19, and fall back to
            // chunked mode with 131072-byte chunks.
            if (length < Integer.MAX_VALUE) {
                connection.setFixedLengthStreamingMode((int) length);
            } else {
                if (Build.VERSION.SDK_INT >= 19) {
                    try {
                        Method method = connection.getClass().getMethod("setFixedLengthStreamingMode", new Class[]{long.class});
                        method.invoke(connection, length);
                    } catch (Throwable e) {
                        Log.i("fldyhttp", "setHeaders:" + e.getMessage());
                        connection.setChunkedStreamingMode(1024 * 128);
                    }
                } else {
                    connection.setChunkedStreamingMode(1024 * 128);
                }
            }
            // Content-Length is sent with the full length even when chunked mode was chosen.
            connection.setRequestProperty(CONTENT_LENGTH, Long.toString(length));
        }
        // Only a positive start produces an open-ended range; a start of 1024 sends "bytes=1024-".
        if (request.getRangeStart() > 0) {
            connection.setRequestProperty("Range", "bytes=" + request.getRangeStart() + "-");
        }
        connection.setRequestProperty(CONTENT_TYPE, request.getContentType());
        // Example: release "10" gives "Mozilla/5.0 (Linux; U; Android 10;)".
        connection.setRequestProperty(USER_AGENT, String.format("Mozilla/5.0 (Linux; U; Android %s;)", Build.VERSION.RELEASE));
        connection.setRequestProperty("Charset", HttpRequest.CHARSET);

    }
}
