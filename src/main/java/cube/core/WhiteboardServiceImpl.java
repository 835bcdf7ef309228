/*
 * Manages whiteboards for the local session: keeps a map of whiteboards by id, drives one
 * WhiteboardView shared by all of them, and exchanges actions with the "CubeWhiteboard" talk
 * service. Each outgoing request wraps a JSON "param" in an ActionDialect and is sent only while
 * TalkService reports that service as called. Incoming dialects reach dialogue(), which routes
 * each action name to a process method; that method parses the payload, registers the whiteboard
 * through parseWhiteboard and notifies listeners through UiDispatcher. File sharing is an HTTP
 * chain: a GET obtains a JSESSIONID cookie, uploadFile posts the file with it, and ConvertPollTask
 * polls upload and then conversion progress before handing the converted file to the view.
 * register() must run before any incoming action is received, and unregister() detaches and
 * destroys every whiteboard.
 */
package cube.core;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import cube.db.data.Message;
import cube.service.CubeCallback;
import cube.service.CubeEngine;
import cube.service.CubeError;
import cube.service.CubeErrorCode;
import cube.service.message.MessageType;
import cube.service.message.WhiteboardClipMessage;
import cube.service.message.WhiteboardFrameMessage;
import cube.service.whiteboard.Whiteboard;
import cube.service.whiteboard.WhiteboardFile;
import cube.service.whiteboard.WhiteboardListener;
import cube.service.whiteboard.WhiteboardPlayListener;
import cube.service.whiteboard.WhiteboardRecordListener;
import cube.service.whiteboard.WhiteboardService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cellcloud.talk.Primitive;
import net.cellcloud.talk.TalkListener;
import net.cellcloud.talk.TalkService;
import net.cellcloud.talk.TalkServiceFailure;
import net.cellcloud.talk.dialect.ActionDialect;
import net.cellcloud.talk.dialect.Dialect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Of the TalkListener callbacks, only dialogue() acts on incoming traffic; contacted, quitted,
 * failed and talked have empty bodies.
 */
public class WhiteboardServiceImpl implements WhiteboardService, TalkListener {

    private final static String TAG = "WhiteboardService";

    /**
     * Every notification loop walks this list by index, both inside runnables posted with
     * UiDispatcher and directly inside HTTP and task callbacks; addWhiteboardListener keeps its
     * entries non-null and unique.
     */
    private List<WhiteboardListener> listeners = new ArrayList<>();
    /**
     * Read only in setConfig, where it supplies the HTTP host and port used to rebuild serverUrl.
     */
    private LicenseManager config = null;
    /**
     * Built in the constructor and replaceable through setDatabase; importMessage looks up stored
     * messages here by their fingerprint.
     */
    private Database database;

    private Context context = null;
    /**
     * Set only by switchWhiteboard. File-progress events pass it to listeners, so it stays null in
     * those events until some whiteboard has been switched to; destroyAllWhiteboard does not reset
     * it.
     */
    private Whiteboard selectedWhiteboard = null;
    /**
     * One view shared by all whiteboards. The first createWhiteboard creates it and
     * destroyAllWhiteboard sets it back to null. Every tool, page, export and record method checks
     * it for null and does nothing while it is absent.
     */
    private WhiteboardView whiteboardView = null;
    /**
     * Whiteboards this service knows, keyed by id. createWhiteboard adds to it and so does
     * parseWhiteboard for boards named in incoming actions; destroyView removes one id and
     * destroyAllWhiteboard clears it. The outgoing share, revoke, invite and reject calls act only
     * on ids present here.
     */
    private Map<String, Whiteboard> whiteboards = new HashMap<>();
    /**
     * Most recent poll task, created in uploadFile's onStart; a later upload replaces the
     * reference without touching the earlier task.
     */
    private ConvertPollTask uploadTask;
    /**
     * Reset when a ConvertPollTask starts polling and incremented once per progress request.
     * Polling stops once it reaches maxRequestCount.
     */
    private int requestCount = 0;
    /**
     * Caps one polling run: with a 1 s start delay and 3 s between requests, 100 requests take at
     * least 1 + 100 × 3 = 301 seconds before the loop gives up.
     */
    private int maxRequestCount = 100;
    /**
     * Holds "JSESSIONID=" plus the 32 characters that follow it, taken from the upload-progress
     * response in shareFile. uploadFile runs only while this is non-null, and handleResult sets it
     * back to null when polling ends.
     */
    private String sessionCookie = null;

    public static String protocol = "http://";
    /**
     * Base of every sharing request. It starts from the host stored in CubePrefs on port 7030, and
     * setConfig overwrites it. Being static, the value is shared by all instances.
     */
    public static String serverUrl = protocol + CubePrefs.getServerHost() + ":7030";
    /**
     * Paths appended to serverUrl. The upload, list and search requests carry ?name=<local cube
     * id>, and ConvertPollTask polls the two progress paths with the session cookie.
     */
    public static String uploadPath = "/sharing/uploadfile";
    public static String uploadProgressPath = "/sharing/uploadprocess";
    public static String convertProgressPath = "/sharing/convertprocess";
    public static String fileUrlListPath = "/sharing/fileurllist";
    public static String listPath = "/sharing/list";
    public static String searchPath = "/sharing/search";

    /**
     * Builds the database from the given context through DatabaseFactory; setDatabase can replace
     * it later.
     */
    public WhiteboardServiceImpl(Context context){
        this.context = context;
        Database.DatabaseConfig dbConfig = new Database.DatabaseConfig();
        dbConfig.setContext(this.context);
        this.database = DatabaseFactory.create(dbConfig);
        Logger2.info(TAG,"WhiteboardService:new");
    }

    public void setDatabase(Database database) {
        this.database = database;
    }

    public void setConfig(LicenseManager config) {
        this.config = config;
        serverUrl = protocol + config.getCubeHttpServer().getHost() + ":" + config.getCubeHttpServer().getHttpPort();
    }

    /**
     * 激活通讯。
     */
    public void register() {
        // Until this runs, dialogue() receives no CubeWhiteboard actions, so no share, invite or
        // drawing traffic from the server is handled.
        ConnectionAssistant.getInstance().addTalkListener(this);
    }

    /**
     * 反激活通讯
     */
    public void unregister() {
        // Stops receiving talk traffic, then drops every whiteboard and the shared view through
        // destroyAllWhiteboard.
        ConnectionAssistant.getInstance().removeTalkListener(this);
        this.destroyAllWhiteboard();
    }

    @Override
    public void addWhiteboardListener(WhiteboardListener listener) {
        // Null and duplicate listeners are ignored, so each registered listener is notified once
        // per event.
        if (null != listener && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    @Override
    public void removeWhiteboardListener(WhiteboardListener listener) {
        // A null argument is ignored; removing a listener that was never added has no effect.
        if (null != listener) {
            this.listeners.remove(listener);
        }
    }

    @Override
    public void createWhiteboard(String title) {
        // The Whiteboard constructor supplies the id. Only the first whiteboard creates the view,
        // which is bound to that first id; later whiteboards reuse the same view.
        final Whiteboard whiteboard = new Whiteboard(title);
        if (whiteboardView == null)
            whiteboardView = new WhiteboardView(CubeEngine.getInstance().getContext(), whiteboard.getWhiteboardId());

        // The board is registered before listeners hear of it, so getWhiteboard finds it from
        // inside onCreate.
        this.whiteboards.put(whiteboard.getWhiteboardId(), whiteboard);

        // The listener count is checked here to avoid posting when nobody listens, and again
        // inside the runnable because the runnable runs later, after listeners may have changed.
        if (this.listeners.size() > 0) {
            UiDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    if (listeners.size() > 0) {
                        for (int i = 0; i < listeners.size(); ++i) {
                            listeners.get(i).onCreate(whiteboard);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void shareWhiteboard(final String id) {
        // Sends a "share" action with whiteboardId and name. An unknown id is only logged, and
        // nothing is sent while the CubeWhiteboard service is not called. The outcome comes back
        // later as "share-ack" through dialogue().
        Whiteboard whiteboard = this.whiteboards.get(id);
        if (null != whiteboard) {
            if (TalkService.getInstance().isCalled("CubeWhiteboard")) {
                JSONObject param = new JSONObject();
                try {
                    param.put("whiteboardId", whiteboard.getWhiteboardId());
                    param.put("name", whiteboard.getName());
                } catch (JSONException e) {
                    Logger2.error(TAG, e.getMessage());
                }

                ActionDialect action = new ActionDialect();
                action.setAction("share");
                action.appendParam("param", param);

                TalkService.getInstance().talk("CubeWhiteboard", action);
            }
        }
        else {
            Logger2.info(TAG,"no wb to share");
        }
    }

    @Override
    public void revokeSharing(final String whiteboardId) {
        // Works like shareWhiteboard but sends only the id, as "revoke"; an unknown id is ignored
        // without a log entry. The reply arrives as "revoke-ack".
        Whiteboard whiteboard = this.whiteboards.get(whiteboardId);
        if (null != whiteboard) {
            if (TalkService.getInstance().isCalled("CubeWhiteboard")) {
                JSONObject param = new JSONObject();
                try {
                    param.put("whiteboardId", whiteboard.getWhiteboardId());
                } catch (JSONException e) {
                    Logger2.error(TAG, e.getMessage());
                }

                ActionDialect action = new ActionDialect();
                action.setAction("revoke");
                action.appendParam("param", param);

                TalkService.getInstance().talk("CubeWhiteboard", action);
            }
        }
    }

    @Override
    public void inviteWhiteboard(final String id, List<String> members) {
        // Sends the members as the "invited" array, with the local cube id as "from". members must
        // be non-null because it is iterated directly; an empty list sends an empty array. The
        // reply arrives as "invite-wb-ack".
        Whiteboard whiteboard = this.whiteboards.get(id);
        if (null != whiteboard) {
            if (TalkService.getInstance().isCalled("CubeWhiteboard")) {
                JSONObject param = new JSONObject();
                JSONArray array = new JSONArray();
                try {
                    param.put("whiteboardId", whiteboard.getWhiteboardId());
                    for (String name : members) {
                        array.put(name);
                    }
                    param.put("invited", array);
                    param.put("from", CubeEngine.getInstance().getSession().getCubeId());
                } catch (JSONException e) {
                    Logger2.error(TAG, e.getMessage());
                }

                ActionDialect action = new ActionDialect();
                action.setAction("invite-wb");
                action.appendParam("param", param);

                TalkService.getInstance().talk("CubeWhiteboard", action);
            }
        }
    }

    @Override
    public void rejectWhiteboard(final String id) {
        // Sends "reject-wb" with the board id and the local cube id. The board must already be in
        // the map, which processInvite ensures for boards this client was invited to.
        Whiteboard whiteboard = this.whiteboards.get(id);
        if (null != whiteboard) {
            if (TalkService.getInstance().isCalled("CubeWhiteboard")) {
                JSONObject param = new JSONObject();
                try {
                    param.put("whiteboardId", whiteboard.getWhiteboardId());
                    param.put("from", CubeEngine.getInstance().getSession().getCubeId());
                } catch (JSONException e) {
                    Logger2.error(TAG, e.getMessage());
                }

                ActionDialect action = new ActionDialect();
                action.setAction("reject-wb");
                action.appendParam("param", param);

                TalkService.getInstance().talk("CubeWhiteboard", action);
            }
        }
    }

    @Override
    public boolean isSharing(String id) {
        // An unknown id gives false rather than failing on a null lookup.
        if (this.whiteboards.containsKey(id)) {
            return this.whiteboards.get(id).isShared();
        }
        return false;
    }

    @Override
    public void setLineWeight(int size) {
        // This method and the editing, tool, zoom and page methods below forward straight to the
        // shared view; they do nothing before createWhiteboard has made the view or after
        // destroyAllWhiteboard.
        if (null != whiteboardView) {
            whiteboardView.setLineWeight(size);
        }
    }

    @Override
    public void setLineColor(String color) {
        if (null != whiteboardView) {
            whiteboardView.setLineColor(color);
        }
    }

    @Override
    public void selectPencil() {
        if (null != whiteboardView) {
            whiteboardView.selectPencil();
        }
    }

    @Override
    public void selectText() {
        if (null != whiteboardView) {
            whiteboardView.selectText();
        }
    }

    @Override
    public void selectRect() {
        if (null != whiteboardView) {
            whiteboardView.selectRect();
        }
    }

    @Override
    public void selectEllipse() {
        if (null != whiteboardView) {
            whiteboardView.selectEllipse();
        }
    }

    @Override
    public void selectArrow() {
        if (null != whiteboardView) {
            whiteboardView.selectArrow();
        }
    }

    @Override
    public void unSelect() {
        if (null != whiteboardView) {
            whiteboardView.unSelect();
        }
    }

    @Override
    public void undo() {
        if (null != whiteboardView) {
            whiteboardView.undo();
        }
    }

    @Override
    public void redo() {
        if (null != whiteboardView) {
            whiteboardView.redo();
        }
    }

    @Override
    public void erase() {
        if (null != whiteboardView) {
            whiteboardView.erase();
        }
    }

    @Override
    public void cleanup() {
        if (null != whiteboardView) {
            whiteboardView.cleanup();
        }
    }

    @Override
    public void zoom(float ratio) {
        if (null != whiteboardView) {
            whiteboardView.setZoom(ratio);
        }
    }

    @Override
    public Float getZoomRatio() {
         return null;
    }

    @Override
    public void setOffline(boolean offline) {

    }

    @Override
    public void shareFile(String path) {

    }

    @Override
    public void shareFile(final WhiteboardFile file) {
        // A file already on the server (isSharedFile) is handed to the view as JSON at once. The
        // upload below still runs if the same object also has an existing local origin file.
        if (file.isSharedFile()) {
            if (whiteboardView != null)
                whiteboardView.addSharedFile(file.toJSON());
        }

        // Three steps share one server session. This GET to the upload-progress path is used only
        // for its cookie. onFinish hands that cookie to uploadFile, and uploadFile's onStart
        // starts ConvertPollTask with the same cookie.
        if (null != file.getOriginFile() && file.getOriginFile().exists()) {
            HttpRequest request = new HttpRequest(serverUrl + uploadProgressPath, HttpRequest.GET);
            request.setCallback(new HttpCallback() {
                @Override
                public void onStart(long id) {

                }

                @Override
                public void onResponse(long id, HttpResponse response) {
                    // Only the first Set-Cookie value is read. When it contains "JSESSIONID=", the
                    // cookie becomes that marker plus the next 32 characters; otherwise
                    // sessionCookie keeps the value it had.
                    String header = response.getHeaders().get("Set-Cookie").get(0);
                    int start = header.indexOf("JSESSIONID=");
                    if (start >= 0)
                        sessionCookie = header.substring(start, start + "JSESSIONID=".length()+32);

                }

                @Override
                public void onProgress(long id) {

                }

                @Override
                public void onFinish(long id) {
                    Logger2.info(TAG, "cookie:" + sessionCookie);
                    // The upload step starts only when a cookie was captured.
                    if (sessionCookie != null)
                        uploadFile(sessionCookie, file.getOriginFile());
                }

                @Override
                public void onFailure(long id, HttpRequest request, Exception e) {
                    Logger2.info(TAG, "" + ((e!=null) ? e.getMessage() : e)
                            + "responseCode:" + request.getResponseCode() + "\n:" + request.getUrl());
                    // Transport failures reach every listener as UploadFailed with the HTTP
                    // response code in the message. They are delivered directly from this callback
                    // rather than posted through UiDispatcher.
                    if (listeners.size() > 0) {
                        for (int i = 0; i < listeners.size(); ++i) {
                            listeners.get(i).onWhiteboardFailed(new CubeError(CubeErrorCode.UploadFailed.getCode(), "UploadFailed http responseCode" + request.getResponseCode()));
                        }
                    }
                }
            });
            HttpHelper.getAsync(request);

        }
        else {
            // A null or missing origin file makes no request; UploadFailed with the message "file
            // not exists" is posted through UiDispatcher instead.
            UiDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    if (listeners.size() > 0) {
                        for (int i = 0; i < listeners.size(); ++i) {
                            listeners.get(i).onWhiteboardFailed(new CubeError(CubeErrorCode.UploadFailed.getCode(), "file not exists"));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void listSharedFile(final CubeCallback<List<WhiteboardFile>> callback) {
        // Lists the shared files for the local cube id. On a 200 response, each element of
        // data.list becomes a WhiteboardFile and the callback receives the list. A missing "list"
        // gives an empty list, and a body without "data" calls neither callback method.
        String chairman = CubeEngine.getInstance().getSession().getCubeId();
        HttpRequest request = new HttpRequest(serverUrl + listPath + "?name=" + chairman, HttpRequest.GET);
        request.setCallback(new HttpCallback() {
            @Override
            public void onStart(long id) {

            }

            @Override
            public void onResponse(long id, HttpResponse response) {
                List<WhiteboardFile> files = new ArrayList<>();
                // Non-200 codes are only logged; the callback is not called.
                if (response.getCode() == 200) {
                    try {
                        JSONObject json = new JSONObject(response.getBody());
                        if (json.has("data")) {
                            JSONObject data = json.getJSONObject("data");
                            JSONArray array;
                            if (data.has("list"))
                                array = data.getJSONArray("list");
                            else
                                array = new JSONArray();

                            for (int i = 0; i < array.length(); ++i) {
                                files.add(new WhiteboardFile(array.getJSONObject(i)));
                            }
                            if (callback != null)
                                callback.onSucceed(files);
                        }
                    } catch (JSONException e) {
                        Logger2.info(TAG, "" + e.getMessage());
                        if (callback != null)
                            callback.onFailed(new CubeError(0, "" + e.getMessage()));
                    }
                }
                else {
                    Logger2.info(TAG, response.getCode() + "\n" + response.getBody());
                }
            }

            @Override
            public void onProgress(long id) {

            }

            @Override
            public void onFinish(long id) {
                Logger2.info(TAG, "cookie:" + sessionCookie);
            }

            // Transport failures go to the listeners, not to the callback, with the HTTP response
            // code used as the error code.
            @Override
            public void onFailure(long id, HttpRequest request, Exception e) {
                Logger2.info(TAG, "" + ((e!=null) ? e.getMessage() : e)
                        + "responseCode:" + request.getResponseCode() + "\n" + request.getUrl());
                if (listeners.size() > 0) {
                    for (int i = 0; i < listeners.size(); ++i) {
                        listeners.get(i).onWhiteboardFailed(
                                new CubeError(request.getResponseCode(),
                                        "listSharedFile http responseCode" + request.getResponseCode()));
                    }
                }
            }
        });
        HttpHelper.getAsync(request);
    }

    @Override
    public void searchSharedFile(String key, final CubeCallback<List<WhiteboardFile>> callback) {
        // Uses the same request and parsing as listSharedFile, against the search path and with an
        // extra key parameter. For example, the key "a b" is sent as key=a%20b.
        String chairman = CubeEngine.getInstance().getSession().getCubeId();
        StringBuilder sb = new StringBuilder();
        sb.append(serverUrl).append(searchPath);
        sb.append("?name=").append(chairman);
        // key is URL-encoded before it is appended to the query.
        sb.append("&key=").append(Uri.encode(key));
        HttpRequest request = new HttpRequest(sb.toString(), HttpRequest.GET);
        request.setCallback(new HttpCallback() {
            @Override
            public void onStart(long id) {

            }

            @Override
            public void onResponse(long id, HttpResponse response) {
                List<WhiteboardFile> files = new ArrayList<>();
                // Handles responses as listSharedFile does: non-200 codes are logged only, and a
                // missing "list" yields an empty result.
                if (response.getCode() == 200) {
                    try {
                        JSONObject json = new JSONObject(response.getBody());
                        if (json.has("data")) {
                            JSONObject data = json.getJSONObject("data");
                            JSONArray array;
                            if (data.has("list"))
                                array = data.getJSONArray("list");
                            else
                                array = new JSONArray();

                            for (int i = 0; i < array.length(); ++i) {
                                files.add(new WhiteboardFile(array.getJSONObject(i)));
                            }

                            if (callback != null)
                                callback.onSucceed(files);
                        }
                    } catch (JSONException e) {
                        Logger2.info(TAG, "" + e.getMessage());
                        if (callback != null)
                            callback.onFailed(new CubeError(0, "" + e.getMessage()));
                    }
                }
                else {
                    Logger2.info(TAG, response.getCode() + "\n" + response.getBody());
                }
            }

            @Override
            public void onProgress(long id) {

            }

            @Override
            public void onFinish(long id) {
                Logger2.info(TAG, "cookie:" + sessionCookie);
            }

            @Override
            public void onFailure(long id, HttpRequest request, Exception e) {
                Logger2.info(TAG, "" + ((e!=null) ? e.getMessage() : e)
                        + "responseCode:" + request.getResponseCode() + "\n" + request.getUrl());
                if (listeners.size() > 0) {
                    for (int i = 0; i < listeners.size(); ++i) {
                        listeners.get(i).onWhiteboardFailed(new CubeError(request.getResponseCode(),
                                "searchSharedFile http responseCode" + request.getResponseCode()));
                    }
                }
            }
        });
        HttpHelper.getAsync(request);
    }

    /**
     * POSTs the file to the upload path under the local cube id and sends the session cookie, so
     * the upload and the progress polls belong to the same server session.
     */
    private void uploadFile(final String cookie, final File file) {
        String chairman = CubeEngine.getInstance().getSession().getCubeId();
        HttpRequest request = new HttpRequest(serverUrl + uploadPath + "?name=" + chairman, HttpRequest.POST);
        request.setTargetFile(file);
        request.setCookie(cookie);
        request.setCallback(new HttpCallback() {
            @Override
            public void onStart(long id) {
                // Polling starts when the upload starts, not when it finishes. The task receives
                // {cookie, file name, file length as text}; pollProgress reads only the cookie at
                // index 0.
                uploadTask = new ConvertPollTask();
                uploadTask.execute(new String[]{cookie, file.getName(), "" + file.length()});
            }

            @Override
            public void onResponse(long id, HttpResponse response) {
                // The response is only logged; the poll task detects when the upload and
                // conversion are finished.
                Logger2.info(TAG, "" + response.getCode() +" url:" + response.getUrl());
            }

            @Override
            public void onProgress(long id) {

            }

            @Override
            public void onFinish(long id) {

            }

            @Override
            public void onFailure(long id, HttpRequest request, Exception e) {
                // Upload failures reach every listener as UploadFailed with the HTTP response code
                // in the message.
                Logger2.error(TAG, "ShareFile" + ((e!=null) ? e.getMessage() : e)
                        + "responseCode:" + request.getResponseCode() + "\n:" + request.getUrl());
                if (listeners.size() > 0) {
                    for (int i = 0; i < listeners.size(); ++i) {
                        listeners.get(i).onWhiteboardFailed(
                                new CubeError(CubeErrorCode.UploadFailed.getCode(),
                                        "UploadFailed http responseCode" + request.getResponseCode()));
                    }
                }
            }
        });
        HttpHelper.getAsync(request);
    }

    /**
     * Polls the upload and conversion progress of a shared file.
     */
    class ConvertPollTask extends AsyncTask {
        /**
         * Captured from serverUrl when the task is created and changed to the conversion-progress
         * path once a response has converting=true.
         */
        String url = serverUrl + uploadProgressPath;
        WhiteboardFile convertedFile = null;
        /**
         * Last counts seen from the server; a response that lacks a field keeps the previous
         * value. Because the counts start unequal (-1 and 0), a first response with
         * converting=false but no counts does not end polling through the byte check.
         */
        long bytesRead = -1;
        long contentLength = 0;

        private ConvertPollTask() {
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return pollProgress((String[])objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((String)o);
        }

        /**
         * Returns the last body, which handleResult treats as the result. The loop ends on a null,
         * empty or one-character body, a body without "data", converting=false with equal byte
         * counts, a conversion status of 8 or more, an exception (whose message is returned), or
         * once maxRequestCount requests have been made.
         */
        protected String pollProgress(String ... args) {
            String body;
            boolean toRepeat = true;
            // Waits 1 s before the first poll; later polls are 3 s apart.
            SystemClock.sleep(1000);
            // requestCount belongs to the outer service; it is reset here for this run and counted
            // up in the loop.
            requestCount = 0;
            do{
                try {
                    ++requestCount;
                    HttpRequest request = new HttpRequest(url);
                    request.setCookie(args[0]);
                    HttpResponse response = HttpHelper.get(request);
                    if (response != null)
                        body = response.getBody();
                    else
                        body = null;
                    // The body ends polling without being parsed. Null and empty bodies fail the
                    // "{" test in handleResult, and a lone "{" fails to parse there, so each of
                    // these ends as ProcessFailed.
                    if (body == null || body.length() <= 1) {
                        return body;
                    }
                    Logger2.info(TAG, "===>:" + body);
                    JSONObject json = new JSONObject(body);

                    if (!json.has("data")) {
                        return body;
                    }
                    JSONObject data = json.getJSONObject("data");
                    // When the response includes a file object, it replaces convertedFile, so
                    // progress events carry the server's latest description of the file.
                    if (data.has("file"))
                        convertedFile = new WhiteboardFile(data.getJSONObject("file"));

                    bytesRead = data.has("bytesread") ? data.getLong("bytesread") : bytesRead;
                    contentLength = data.has("contentlength") ? data.getLong("contentlength") : contentLength;

                    {
                        // Each parsed response posts one onFileProgress call per listener with the
                        // selected whiteboard, the latest file and the byte counts.
                        if (listeners.size() > 0) {
                            UiDispatcher.post(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < listeners.size(); ++i) {
                                        listeners.get(i).onFileProgress(selectedWhiteboard, convertedFile, bytesRead, contentLength);
                                    }
                                }
                            });
                        }
                    }

                    // converting=true moves later polls to the conversion URL. converting=false
                    // ends polling only when the counts match: bytesread 5000 with contentlength
                    // 5000 returns, while 3000 of 5000 keeps polling.
                    if (data.has("converting")) {
                        boolean converting = data.getBoolean("converting");
                        if (converting) {
                            url = serverUrl + convertProgressPath;
                        }
                        else {
                            if (bytesRead == contentLength) {
                                return body;
                            }
                        }
                    }
                    if (data.has("conversion")) {
                        int status = data.getInt("conversion");
                        // A conversion status of 8 or higher ends polling and returns the body.
                        if (status >= 8) {
                            return body;
                        }
                    }
                }
                catch (Exception e) {
                    // Any exception, including a parse error, stops the loop after the next sleep.
                    // The exception message becomes the result, which handleResult reports as
                    // ProcessFailed unless it begins with "{".
                    body = e.getMessage();
                    toRepeat = false;
                }
                SystemClock.sleep(3000);
                // The count is checked after each sleep; requestCount is increased before each
                // request, so the 100th request is the last one.
                if (requestCount >= maxRequestCount)
                    toRepeat = false;
            }while(toRepeat);

            return body;
        }

        /**
         * After polling it always clears sessionCookie, so a later shareFile uploads only if its
         * own progress request yields a new cookie. A JSON result containing data.file gives that
         * file's JSON to the view. Other JSON without data.file ends without any event, and any
         * non-JSON result becomes ProcessFailed.
         */
        protected void handleResult(String str){
            SystemClock.sleep(500);
            sessionCookie = null;
            Logger2.info(TAG, str);
            if (null != str && str.startsWith("{")) {
                try {

                    JSONObject json = new JSONObject(str);
                    if (json.has("data")) {
                        JSONObject data = json.getJSONObject("data");
                        if (data.has("file")) {
                            JSONObject file = data.getJSONObject("file");
                            if (whiteboardView != null)
                                whiteboardView.addFile(file.toString());
                        }
                    }
                } catch (JSONException e) {
                    // A result that begins with "{" but does not parse reaches every listener as
                    // ProcessFailed with the parser message.
                    Logger2.info(TAG, str + " \n" + e.getMessage());
                    if (listeners.size() > 0) {
                        for (int i = 0; i < listeners.size(); ++i) {
                            listeners.get(i).onWhiteboardFailed(new CubeError(CubeErrorCode.ProcessFailed.getCode(), e.getMessage()));
                        }
                    }
                }
            }
            else {
                if (listeners.size() > 0) {
                    for (int i = 0; i < listeners.size(); ++i) {
                        listeners.get(i).onWhiteboardFailed(new CubeError(CubeErrorCode.ProcessFailed.getCode(), "ProcessFailed"));
                    }
                }
            }
        }
    }

    @Override
    public void nextPage() {
        if (null != whiteboardView) {
            whiteboardView.nextPage();
        }
    }

    @Override
    public void prevPage() {
        if (null != whiteboardView) {
            whiteboardView.prevPage();
        }
    }

    @Override
    public void gotoPage(int page) {
        if (null != whiteboardView) {
            // The page number is passed on without any range check here.
            whiteboardView.gotoPage(page);
        }
    }

    @Override
    public Whiteboard getWhiteboard(String whiteboardId) {
        // An unknown id gives null.
        if (this.whiteboards.containsKey(whiteboardId)) {
            return this.whiteboards.get(whiteboardId);
        }
        return null;
    }

    @Override
    public void switchWhiteboard(String whiteboardId) {
        if (this.whiteboards.containsKey(whiteboardId)) {
            selectedWhiteboard = this.whiteboards.get(whiteboardId);
            if (whiteboardView != null) {
                whiteboardView.selectWhiteboard(whiteboardId);
                UiDispatcher.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listeners.size() > 0) {
                            for (int i = 0; i < listeners.size(); ++i) {
                                listeners.get(i).onWhiteboardSwitch(selectedWhiteboard);
                            }
                        }
                    }
                });
            }
        } else {
            Logger2.error(TAG,"switch error");
        }
    }

    @Override
    public Whiteboard getSelectedWhiteboard() {
        return selectedWhiteboard;
    }

    @Override
    public void destroyAllWhiteboard() {
        final List<Whiteboard> releases = this.whiteboards.size() > 0 ? new ArrayList<Whiteboard>(this.whiteboards.values()) : new ArrayList<Whiteboard>();

        // The view is destroyed and nulled, so the next createWhiteboard builds a fresh one bound
        // to its own id. The map is emptied, but selectedWhiteboard is not reset here.
        if (null != whiteboardView) {
            whiteboardView.destroy();
        }
        whiteboardView = null;

        this.whiteboards.clear();
    }

    @Override
    public View getView() {
        // Detaches the view from its current parent before returning it, so the caller can add it
        // to a new container without Android's error for a child that already has a parent.
        // Returns null before createWhiteboard has run.
        if (null != whiteboardView) {
            ViewGroup group = (ViewGroup)whiteboardView.getParent();
            if (null != group) {
                group.removeView(whiteboardView);
            }
        }
        return whiteboardView;
    }

    @Override
    public void destroyView(String whiteboardId) {
        if (this.whiteboards.containsKey(whiteboardId)) {
            if (null != whiteboardView) {
                whiteboardView.releaseWhiteboard(whiteboardId);
            }
            this.whiteboards.remove(whiteboardId);
        }
    }

    @Override
    public List<Whiteboard> getWhiteboards() {
        // Returns a new list on each call, so callers can change it without affecting the map; the
        // order follows HashMap iteration and is not defined.
        return (this.whiteboards.size() > 0) ? new ArrayList<Whiteboard>(this.whiteboards.values()) : new ArrayList<Whiteboard>();
    }

    @Override
    public void saveToServer() {

    }

    @Override
    public void exportMessage(final CubeCallback<WhiteboardFrameMessage> callback) {
        if (callback != null) {
            if (whiteboardView != null) {
                whiteboardView.exportWhiteboard(new CubeCallback<String>() {
                    @Override
                    public void onSucceed(String result) {
                        WhiteboardFrameMessage message = new WhiteboardFrameMessage(result);
                        callback.onSucceed(message);
                    }

                    @Override
                    public void onFailed(CubeError error) {
                        callback.onFailed(error);
                    }
                });
            } else {
                callback.onFailed(new CubeError(0, "whiteboard view is not init"));
            }
        }
    }

    @Override
    public void importMessage(long messageFingerprint, final CubeCallback<Boolean> callback) {
        // Loads the stored message by fingerprint and, only for whiteboard messages, decodes the
        // frame and passes its whiteboard to the view. A missing message, another message type, a
        // frame without a whiteboard, or no view ends the call without invoking the callback.
        // callback must be non-null whenever the view is reached.
        Message message = this.database.findById(Message.class, messageFingerprint);
        if (null != message) {
            MessageType type = MessageType.parse(message.getType());
            if (type == MessageType.Whiteboard) {
                // The cast relies on stored whiteboard-type messages holding a
                // WhiteboardFrameMessage entity.
                WhiteboardFrameMessage frameMessage = (WhiteboardFrameMessage) message.getMessageEntity();
                frameMessage.decode();
                if (frameMessage.getWhiteboard() != null && whiteboardView != null) {
                    whiteboardView.importWhiteboard(frameMessage.getWhiteboard(), new CubeCallback<Boolean>() {
                        @Override
                        public void onSucceed(Boolean state) {
                            callback.onSucceed(state);
                        }

                        @Override
                        public void onFailed(CubeError error) {
                            callback.onFailed(error);
                        }
                    });
                }
            }
            else {
                Logger2.info(TAG, "is not whiteboard message");
            }
        }
        else {
            Logger2.info(TAG, "message is not exits");
        }
    }

    @Override
    public void setBackgroundColor(String color) {
        if (null != whiteboardView) {
            // "transparent" in any letter case gives Color.TRANSPARENT. Strings starting with # go
            // through Color.parseColor, so "#FF0000" is opaque red and "#80FF0000" is red at about
            // half opacity. Other values, including null, are ignored, and bad hex after # makes
            // parseColor throw IllegalArgumentException.
            if ("transparent".equalsIgnoreCase(color)) {
                whiteboardView.setBackgroundColor(Color.TRANSPARENT);
            }
            else if (null != color && color.startsWith("#")) {
                whiteboardView.setBackgroundColor(Color.parseColor(color));
            }
        }
    }

    @Override
    public void queryRecords(String masterId, boolean withNativeFiles, long lastTimestamp) {
        // Sends "query-wb" with the board name (the local cube id, or the first stored credential
        // when the session has none), masterId as "shared", and lastTimestamp as "start";
        // withNativeFiles is not sent. The "query-wb-ack" reply is loaded into the view.
        if (TalkService.getInstance().isCalled("CubeWhiteboard")) {
            String chairman = CubeEngine.getInstance().getSession().getCubeId();
            if (chairman == null) {
                chairman = CubePrefs.getCredentials()[0];
            }
            JSONObject param = new JSONObject();
            try {
                param.put("boardName", chairman);
                param.put("shared", masterId);
                param.put("start", lastTimestamp);
            } catch (JSONException e) {
                Logger2.error(TAG, e.getMessage());
            }

            ActionDialect action = new ActionDialect();
            action.setAction("query-wb");
            action.appendParam("param", param);

            TalkService.getInstance().talk("CubeWhiteboard", action);
        }
    }

    @Override
    public void querySharedRecords(String masterId, boolean withNativeFiles, long lastTimestamp) {
        // Same payload as queryRecords under the action "query-shared"; its ack is loaded into the
        // view the same way.
        if (TalkService.getInstance().isCalled("CubeWhiteboard")) {
            String chairman = CubeEngine.getInstance().getSession().getCubeId();
            if (chairman == null) {
                chairman = CubePrefs.getCredentials()[0];
            }
            JSONObject param = new JSONObject();
            try {
                param.put("boardName", chairman);
                param.put("shared", masterId);
                param.put("start", lastTimestamp);
            } catch (JSONException e) {
                Logger2.error(TAG, e.getMessage());
            }

            ActionDialect action = new ActionDialect();
            action.setAction("query-shared");
            action.appendParam("param", param);

            TalkService.getInstance().talk("CubeWhiteboard", action);
        }
    }

    @Override
    public void startRecording(boolean withNativeFiles, WhiteboardRecordListener listener) {

    }

    @Override
    public void stopRecording() {

    }

    @Override
    public void startPlay(WhiteboardClipMessage message, WhiteboardPlayListener listener) {

    }

    @Override
    public void pausePlay() {

    }

    @Override
    public void resumePlay() {

    }

    @Override
    public void stopPlay() {

    }

    public void sendVgCommand(JSONObject command) {
        // Adds the local cube id as "from" to the caller's own JSONObject, changing it, and sends
        // it as "vg-cmd". Incoming "vg-cmd" actions are handled by processVGCommand.
        if (TalkService.getInstance().isCalled("CubeWhiteboard")) {
            ActionDialect action = new ActionDialect();
            action.setAction("vg-cmd");
            try {
                command.put("from", CubeEngine.getInstance().getSession().getCubeId());
            } catch (JSONException e) {
                Logger2.error(TAG, "vg:" + e.getMessage());
            }
            action.appendParam("param", command);

            TalkService.getInstance().talk("CubeWhiteboard", action);
        }
    }

    public void sendVgCommandText(String command) {
        // Parses the text into JSON before adding "from". If parsing or the put fails, the error
        // is logged and the "vg-cmd" action is still sent, without a "param".
        if (TalkService.getInstance().isCalled("CubeWhiteboard")) {
            ActionDialect action = new ActionDialect();
            action.setAction("vg-cmd");

            try {
                JSONObject json = new JSONObject(command);
                json.put("from", CubeEngine.getInstance().getSession().getCubeId());
                action.appendParam("param", json);
            } catch (JSONException e) {
                Logger2.error(TAG, "vg:" + e.getMessage());
            }

            TalkService.getInstance().talk("CubeWhiteboard", action);
        }
    }

    public void sendRestrain(JSONObject param) {
        // Sends param unchanged as a "restrain" action; processRestrainAck only logs the reply.
        if (TalkService.getInstance().isCalled("CubeWhiteboard")) {
            ActionDialect action = new ActionDialect();
            action.setAction("restrain");
            action.appendParam("param", param);

            TalkService.getInstance().talk("CubeWhiteboard", action);
        }
    }


    @Override
    public void dialogue(String identifier, Primitive primitive) {
        // Handles only ActionDialect primitives from CubeWhiteboard, sending each action name to
        // its process method; unknown names are dropped. Names ending in -ack carry a "state"
        // whose code must be 200 before their data is used, except vg-cmd-ack, which only logs.
        if (identifier.equals("CubeWhiteboard")) {
            if (primitive.isDialectal()) {
                Dialect dialect = primitive.getDialect();
                if (dialect instanceof ActionDialect) {
                    ActionDialect action = (ActionDialect) dialect;
                    switch (action.getAction()) {
                        case "vg-cmd":
                            this.processVGCommand(action);
                            break;
                        case "vg-cmd-ack":
                            this.processVGCommandAck(action);
                            break;
                        case "share":
                            this.processShare(action);
                            break;
                        case "share-ack":
                            this.processShareAck(action);
                            break;
                        case "revoke":
                            this.processRevoke(action);
                            break;
                        case "revoke-ack":
                            this.processRevokeAck(action);
                            break;
                        case "reject-wb":
                            this.processReject(action);
                            break;
                        case "reject-wb-ack":
                            this.processRejectAck(action);
                            break;
                        case "invite-wb":
                            this.processInvite(action);
                            break;
                        case "invite-wb-ack":
                            this.processInviteAck(action);
                            break;
                        case "query-wb":
                            this.processQueryRecord(action);
                            break;
                        case "query-wb-ack":
                            this.processQueryRecordAck(action);
                            break;
                        case "query-shared":
                            this.processQuerySharedRecord(action);
                            break;
                        case "query-shared-ack":
                            this.processQuerySharedRecordAck(action);
                            break;
                        case "restrain":
                            this.processRestrain(action);
                            break;
                        case "restrain-ack":
                            this.processRestrainAck(action);
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void contacted(String identifier, String tag) {

    }

    @Override
    public void quitted(String identifier, String tag) {

    }

    @Override
    public void failed(String identifier, TalkServiceFailure failure) {

    }

    @Override
    public void talked(String identifier, Primitive primitive) {

    }

    /**
     * Handles an incoming "share": builds the board from data.whiteboard, registering it if new,
     * and reports it with the sender from "from" (null if absent) through onShared. Unlike
     * processShareAck, it does not add the board to the view.
     */
    protected void processShare(ActionDialect inAction) {
        Logger2.info(TAG, "processShare:" + inAction.getParamNames().toString());
        try {
            JSONObject data = inAction.getParamAsJSON("data");
            Logger2.info(TAG, "processShare:" + data.toString());
            JSONObject whiteboard = new JSONObject();
            if (data.has("whiteboard"))
                whiteboard = data.getJSONObject("whiteboard");
            // parseWhiteboard still builds a board when data lacks "whiteboard", with a null id
            // and name; it returns null only on a JSON error, which skips the notification below.
            final Whiteboard wb = parseWhiteboard(whiteboard);

            String owner = null;
            if (data.has("from"))
                owner = data.getString("from");
            final String from = owner;
            if (null != wb) {
                UiDispatcher.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listeners.size() > 0) {
                            for (int i = 0; i < listeners.size(); i++) {
                                listeners.get(i).onShared(wb, from);
                            }
                        }
                    }
                });
            }
        }
        catch (JSONException e) {
            Logger2.error(TAG,"" + e.getMessage());
        }
    }

    /**
     * A missing code counts as 0, so any ack other than 200 is dropped without logging.
     */
    protected void processShareAck(ActionDialect inAction) {
        Logger2.info(TAG, "processShareAck:" + inAction.getParamNames().toString());

        try {
            JSONObject state = inAction.getParamAsJSON("state");
            int code = 0;
            if (state.has("code"))
                code = state.getInt("code");
            if (code == 200) {
                JSONObject data = inAction.getParamAsJSON("data");
                Logger2.info(TAG, "processShareAck:" + data.toString());
                JSONObject whiteboard = new JSONObject();
                if (data.has("whiteboard"))
                    whiteboard = data.getJSONObject("whiteboard");

                final Whiteboard wb = parseWhiteboard(whiteboard);
                String owner = null;
                if (data.has("from"))
                    owner = data.getString("from");
                final String from = owner;
                if (null != wb) {
                    // When the shared board is not the one the view currently shows, the view adds
                    // it and selects it. This runs on the calling thread, before listeners are
                    // notified through UiDispatcher.
                    if (whiteboardView != null && wb.getWhiteboardId() != null && !wb.getWhiteboardId().equals(whiteboardView.getCurrentWhiteboardId())) {
                        whiteboardView.addWhiteboard(wb.getWhiteboardId());
                        whiteboardView.selectWhiteboard(wb.getWhiteboardId());
                    }
                    UiDispatcher.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listeners.size() > 0) {
                                for (int i = 0; i < listeners.size(); i++) {
                                    listeners.get(i).onShared(wb, from);
                                }
                            }
                        }
                    });
                }

            }
        }
        catch (JSONException e) {
            Logger2.error(TAG, "" + e.getMessage());
        }
    }

    /**
     * Handles an incoming "revoke" by reporting it through onRevoked. The board stays in the map
     * and in the view.
     */
    protected void processRevoke(ActionDialect inAction) {
        Logger2.info(TAG, "processRevoke:" + inAction.getParamNames().toString());

        try {
            JSONObject data = inAction.getParamAsJSON("data");
            Logger2.info(TAG, "processRevoke:" + data.toString());
            JSONObject whiteboard = new JSONObject();
            if (data.has("whiteboard"))
                whiteboard = data.getJSONObject("whiteboard");
            final Whiteboard wb = parseWhiteboard(whiteboard);

            String owner = null;
            if (data.has("from"))
                owner = data.getString("from");
            final String from = owner;

            if (null != wb) {

                UiDispatcher.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listeners.size() > 0) {
                            for (int i = 0; i < listeners.size(); i++) {
                                listeners.get(i).onRevoked(wb, from);
                            }
                        }
                    }
                });
            }

        }
        catch (JSONException e) {
            Logger2.error(TAG, "" + e.getMessage());
        }
    }

    /**
     * On a 200 "revoke-ack" it fires the same onRevoked event as processRevoke; other codes are
     * dropped.
     */
    protected void processRevokeAck(ActionDialect inAction) {
        Logger2.info(TAG, "processRevokeAck:" + inAction.getParamNames().toString());

        try {
            JSONObject state = inAction.getParamAsJSON("state");
            int code = 0;
            if (state.has("code"))
                code = state.getInt("code");
            if (code == 200) {
                JSONObject data = inAction.getParamAsJSON("data");
                Logger2.info(TAG, "processRevokeAck:" + data.toString());
                JSONObject whiteboard = new JSONObject();
                if (data.has("whiteboard"))
                    whiteboard = data.getJSONObject("whiteboard");
                final Whiteboard wb = parseWhiteboard(whiteboard);

                String owner = null;
                if (data.has("from"))
                    owner = data.getString("from");
                final String from = owner;

                if (null != wb) {
                    UiDispatcher.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listeners.size() > 0) {
                                for (int i = 0; i < listeners.size(); i++) {
                                    listeners.get(i).onRevoked(wb, from);
                                }
                            }
                        }
                    });
                }
            }
        }
        catch (JSONException e) {
            Logger2.error(TAG, "" + e.getMessage());
        }
    }

    /**
     * Reports an invitation through onWhiteboardInvite with the inviter from "from". Because
     * parseWhiteboard registers the board here, a later rejectWhiteboard for this id finds it in
     * the map.
     */
    protected void processInvite(ActionDialect inAction) {
        Logger2.info(TAG, "processInvite:" + inAction.getParamNames().toString());

        try {
            JSONObject data = inAction.getParamAsJSON("data");
            Logger2.info(TAG, "processInvite:" + data.toString());
            JSONObject whiteboard = new JSONObject();
            if (data.has("whiteboard"))
                whiteboard = data.getJSONObject("whiteboard");
            final Whiteboard wb = parseWhiteboard(whiteboard);

            String owner = null;
            if (data.has("from"))
                owner = data.getString("from");
            final String from = owner;

            if (null != wb) {
                UiDispatcher.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listeners.size() > 0) {
                            for (int i = 0; i < listeners.size(); i++) {
                                listeners.get(i).onWhiteboardInvite(wb, from);
                            }
                        }
                    }
                });
            }
        }
        catch (JSONException e) {
            Logger2.error(TAG, "" + e.getMessage());
        }
    }

    /**
     * On a 200 ack, data.success gives the accepted members. The rejected list passed to listeners
     * is always empty in this method. Other codes are logged with their state.
     */
    protected void processInviteAck(ActionDialect inAction) {
        Logger2.info(TAG, "processInviteAck:" + inAction.getParamNames().toString());

        try {
            JSONObject state = inAction.getParamAsJSON("state");
            int code = 0;
            if (state.has("code"))
                code = state.getInt("code");
            if (code == 200) {
                JSONObject data = inAction.getParamAsJSON("data");
                Logger2.info(TAG, "processInviteAck:" + data.toString());

                JSONObject jsonWhiteboard = new JSONObject();
                if (data.has("whiteboard"))
                    jsonWhiteboard = data.getJSONObject("whiteboard");
                final Whiteboard whiteboard = parseWhiteboard(jsonWhiteboard);

                JSONArray success = new JSONArray();
                if (data.has("success"))
                    success = data.getJSONArray("success");
                final List<String> accepted = new ArrayList<>();
                for (int i = 0; i < success.length(); ++i) {
                    accepted.add(success.getString(i));
                }

                final List<String> rejected = new ArrayList<>();

                if (null != whiteboard) {
                    UiDispatcher.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listeners.size() > 0) {
                                for (int i = 0; i < listeners.size(); i++) {
                                    listeners.get(i).onWhiteboardInviteResponded(whiteboard, accepted, rejected);
                                }
                            }
                        }
                    });
                }
            }
            else {
                Logger2.info(TAG, "state:"+state.toString());
            }
        }
        catch (JSONException e) {
            Logger2.error(TAG, "" + e.getMessage());
        }
    }

    /**
     * Reports a rejection through onWhiteboardReject with the member named in "from".
     */
    protected void processReject(ActionDialect inAction) {
        Logger2.info(TAG, "processReject:" + inAction.getParamNames().toString());

        try {
            JSONObject data = inAction.getParamAsJSON("data");
            Logger2.info(TAG, "processReject:" + data.toString());
            JSONObject whiteboard = new JSONObject();
            if (data.has("whiteboard"))
                whiteboard = data.getJSONObject("whiteboard");
            final Whiteboard wb = parseWhiteboard(whiteboard);

            String owner = null;
            if (data.has("from"))
                owner = data.getString("from");
            final String from = owner;

            if (null != wb) {
                UiDispatcher.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listeners.size() > 0) {
                            for (int i = 0; i < listeners.size(); i++) {
                                listeners.get(i).onWhiteboardReject(wb, from);
                            }
                        }
                    }
                });
            }

        }
        catch (JSONException e) {
            Logger2.error(TAG, "" + e.getMessage());
        }
    }

    /**
     * On a 200 "reject-wb-ack" it fires the same onWhiteboardReject event as processReject; other
     * codes are dropped.
     */
    protected void processRejectAck(ActionDialect inAction) {
        Logger2.info(TAG, "processRejectAck:" + inAction.getParamNames().toString());

        try {
            JSONObject state = inAction.getParamAsJSON("state");
            int code = 0;
            if (state.has("code"))
                code = state.getInt("code");
            if (code == 200) {
                JSONObject data = inAction.getParamAsJSON("data");
                Logger2.info(TAG, "processRejectAck:" + data.toString());
                JSONObject whiteboard = new JSONObject();
                if (data.has("whiteboard"))
                    whiteboard = data.getJSONObject("whiteboard");
                final Whiteboard wb = parseWhiteboard(whiteboard);

                String owner = null;
                if (data.has("from"))
                    owner = data.getString("from");
                final String from = owner;

                if (null != wb) {
                    UiDispatcher.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listeners.size() > 0) {
                                for (int i = 0; i < listeners.size(); i++) {
                                    listeners.get(i).onWhiteboardReject(wb, from);
                                }
                            }
                        }
                    });
                }
            }
        }
        catch (JSONException e) {
            Logger2.error(TAG, "" + e.getMessage());
        }
    }


    /**
     * Applies a drawing command only when its whiteboardId is in the local map; commands for other
     * boards are logged and dropped. A missing id becomes null, which is dropped too unless
     * parseWhiteboard earlier stored a board under a null key.
     */
    protected void processVGCommand(ActionDialect inAction) {
        Logger2.info(TAG, "processVGCommand:" + inAction.getParamNames().toString());
        try {
            JSONObject data = inAction.getParamAsJSON("data");
            Logger2.info(TAG, "processVGCommand:" + data.toString());

            final String wbId = data.has("whiteboardId") ? data.getString("whiteboardId") : null;
            String owner = data.has("from") ? data.getString("from") : null;
            final String from = owner;
            if (! whiteboards.containsKey(wbId)) {
                Logger2.info(TAG, "Other User VGCommand:" + from + " " + wbId);
                return;
            }
            String command = data.has("command") ? data.getString("command") : null;

            // The command, which can be null, goes to the view together with its board id and
            // sender.
            if (whiteboardView != null)
                whiteboardView.applyVgCommand(command, wbId, from);
        }
        catch (JSONException e) {
            Logger2.error(TAG,"" + e.getMessage());
        }

    }

    /**
     * Only logs the result; a non-200 state also logs the returned "param" when one is present.
     */
    protected void processVGCommandAck(ActionDialect inAction) {
        Logger2.info(TAG, "processVGCommandAck:" + inAction.getParamNames().toString());
        try {
            JSONObject state = inAction.getParamAsJSON("state");

            int code = 0;
            if (state.has("code"))
                code = state.getInt("code");
            if (code != 200) {
                JSONObject param = inAction.existParam("param") ? inAction.getParamAsJSON("param") : new JSONObject();
                Logger2.info(TAG, "param:"+param.toString());
            }

            Logger2.info(TAG, "processVGCommandAck:" + state.toString());
        }
        catch (JSONException e) {
            Logger2.error(TAG, "" + e.getMessage());
        }
    }

    protected void processQueryRecord(ActionDialect inAction) {
        Logger2.info(TAG, "processQueryRecord:" + inAction.getParamNames().toString());

    }

    /**
     * On a 200 reply it passes the raw data string to the view's loadRecords with false. Listeners
     * are not told, and other codes are ignored.
     */
    protected void processQueryRecordAck(ActionDialect inAction) {
        Logger2.info(TAG, "processQueryRecordAck:" + inAction.getParamNames().toString());
        try {
            JSONObject state = inAction.getParamAsJSON("state");

            int code = 0;
            if (state.has("code"))
                code = state.getInt("code");

            if (code == 200) {
                String data = inAction.getParamAsString("data");
                if (whiteboardView != null)
                    whiteboardView.loadRecords(data, false);

            }
        }
        catch (JSONException e) {
            Logger2.error(TAG, "" + e.getMessage());
        }

    }

    protected void processQuerySharedRecord(ActionDialect inAction) {
        Logger2.info(TAG, "processQuerySharedRecord:" + inAction.getParamNames().toString());

    }

    /**
     * Handles its reply exactly as processQueryRecordAck does: a 200 data string goes to
     * loadRecords with false.
     */
    protected void processQuerySharedRecordAck(ActionDialect inAction) {
        Logger2.info(TAG, "processQuerySharedRecordAck:" + inAction.getParamNames().toString());
        try {
            JSONObject state = inAction.getParamAsJSON("state");

            int code = 0;
            if (state.has("code"))
                code = state.getInt("code");

            if (code == 200) {
                String data = inAction.getParamAsString("data");
                if (whiteboardView != null)
                    whiteboardView.loadRecords(data, false);

            }
        }
        catch (JSONException e) {
            Logger2.error(TAG, "" + e.getMessage());
        }
    }

    protected void processRestrain(ActionDialect inAction) {
        Logger2.info(TAG, "processRestrain:" + inAction.getParamNames().toString());

    }

    /**
     * A 200 reply only logs its data; no listener or view is involved.
     */
    protected void processRestrainAck(ActionDialect inAction) {
        Logger2.info(TAG, "processRestrainAck:" + inAction.getParamNames().toString());
        try {
            JSONObject state = inAction.getParamAsJSON("state");

            int code = 0;
            if (state.has("code"))
                code = state.getInt("code");

            if (code == 200) {
                JSONObject data = inAction.getParamAsJSON("data");
                Logger2.info(TAG, "processRestrainAck:" + data);
            }
        }
        catch (JSONException e) {
            Logger2.error(TAG, "" + e.getMessage());
        }
    }


    /**
     * True only when the id is registered and the shared view exists.
     */
    private boolean isWhiteboardReady(String whiteboardId) {
        return ((this.whiteboards.containsKey(whiteboardId)) && (null != whiteboardView));
    }

    /**
     * Builds a Whiteboard from an optional id, name and "shares" array, bound to the current view
     * and with true as the constructor's last argument. It is stored only if its id is new, yet
     * the new object is returned even when the map already holds that id. A JSON error logs and
     * returns null.
     */
    private Whiteboard parseWhiteboard(JSONObject json) {
        Whiteboard whiteboard = null;
        if (null != json) {
            try {
                String whiteboardId = null;
                if (json.has("whiteboardId")) whiteboardId = json.getString("whiteboardId");
                String name = null;
                if(json.has("name")) name = json.getString("name");
                JSONArray array = new JSONArray();
                if (json.has("shares")) {
                    array = json.getJSONArray("shares");
                }
                List<String> shares = new ArrayList<>();
                int len = array.length();
                for (int i = 0; i < len; ++i) {
                    shares.add(array.getString(i));
                }
                whiteboard = new Whiteboard(whiteboardId, name, whiteboardView, shares, true);
                if (! this.whiteboards.containsKey(whiteboard.getWhiteboardId())) {
                    this.whiteboards.put(whiteboard.getWhiteboardId(), whiteboard);
                }
            }
            catch (JSONException e) {
                Logger2.info(TAG, "parseWhiteboard error");
            }
        }

        return whiteboard;
    }

}
