/*
 * Queues commands from Java for the WebView page to fetch and answer, and lets page script call
 * named Java handlers. sendCommand stores each request in an ordered list for delivery and in a
 * map keyed by its serial. The page polls getCommands, which hands over the whole list as JSON
 * text and starts a new one. It then reports each outcome through setResult with that serial,
 * which removes the request and runs its callback. require runs a handler added by registerHandler
 * and returns its value to the script at once.
 */
package cube.core;

import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript 双向通讯桥。
 */
class JsBridge {

    /**
     * Global name under which addJavascriptInterface exposes the interface object to the page's
     * script; page code must use this exact name.
     */
    private static final String BRIDGE_NAME = "__AndroidJavascriptBridge__";

    /**
     * 请求的序列号。
     */
    private static long serialCounter = 0L;

    /**
     * 请求对象。
     */
    class JsRequest {

        /**
         * 序列号。
         */
        long serial = JsBridge.nextSerial();

        /**
         * 命令。
         */
        String command;

        /**
         * 触发命令的参数。
         */
        Bundle params;

        /**
         * 命令对应的回调函数。
         */
        JsCallback callback;

        public JsRequest() {
        }

        /**
         * Like every construction, this draws a fresh serial from the field initializer before the
         * three fields below are set.
         */
        public JsRequest(String cmd, Bundle p, JsCallback cb) {
            this();
            this.command = cmd;
            this.params = p;
            this.callback = cb;
        }

        @Override
        public String toString() {
            // Builds one JSON object per request, e.g. cmd "call", serial 3 and the params bundle
            // converted by JsonUtils; a JSONException is only printed, so the text may lack later
            // keys.
            JSONObject json = new JSONObject();
            try {
                json.put("cmd", this.command);
                json.put("serial", this.serial);
                json.put("params", JsonUtils.bundleToJson(this.params));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return json.toString();
        }

        /**
         * Called once a result has been handled, dropping the references to params and callback.
         */
        public void reset() {
            this.serial = 0;
            this.command = null;
            this.params = null;
            this.callback = null;
        }
    }

    /**
     * 待执行的请求列表。
     */
    private HashMap<Long, JsRequest> pendingRequests = new HashMap<>();

    /**
     * 待执行的命令序列。
     */
    private ArrayList<JsRequest> pendingCommands = new ArrayList<>();

    /**
     * 已注册的句柄。
     */
    private HashMap<String, JsHandler> handlers = new HashMap<>();

    /**
     * Pre-increments the shared counter, so the first request gets serial 1 and 0 marks a request
     * cleared by reset.
     */
    private static long nextSerial() {
        return ++serialCounter;
    }


    public JsBridge(WebView webView) {
        webView.addJavascriptInterface(new JsBridgeInterface(), BRIDGE_NAME);
    }

    class JsBridgeInterface {
        @JavascriptInterface
        public String getCommands() {
            // Swaps in an empty list under the lock, so commands queued by sendCommand during
            // serialization go to the next poll instead of being cleared.
            ArrayList<JsRequest> commands;
            synchronized (JsBridge.this) {
                commands = pendingCommands;
                pendingCommands = new ArrayList<>();
            }
            // ArrayList.toString joins each element's JSON text inside brackets with comma-space,
            // so two requests yield [{...}, {...}] and an empty queue yields [].
            String response = commands.toString();
            commands.clear();
            return response;
        }

        @JavascriptInterface
        public void setResult(long serial, String result) {
            JsRequest request;
            synchronized (JsBridge.this) {
                // Removal by serial means a second result for the same serial finds nothing and is
                // ignored.
                request = pendingRequests.remove(serial);
            }
            if (null != request) {
                // The callback runs only for a non-empty result; otherwise the request is dropped
                // silently. Text that is not valid JSON reaches the callback as a null response.
                if (null != request.callback && null != result && !result.isEmpty()) {
                    JSONObject json;
                    try {
                        json = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        json = null;
                    }

                    request.callback.onResult(json, request.command, request.params);
                }
                request.reset();
            }
        }

        @JavascriptInterface
        public Object require(String handlerName, String jsonParams) {
            // An unknown handler name or parameters that are not valid JSON both make the script
            // receive null.
            JsHandler handler = handlers.get(handlerName);
            if (null != handler) {
                try {
                    JSONObject json = new JSONObject(jsonParams);
                    return handler.invoke(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }
    }


    /**
     * 发送指令到 Web 层。
     *
     * @param command  命令。
     * @param params   参数。
     * @param callback 触发命令的回调。
     */
    public void sendCommand(String command, Bundle params, JsCallback callback) {
        // Adding to the map and the list under one lock keeps a request from being polled before
        // setResult can find it.
        JsRequest request = new JsRequest(command, params, callback);
        synchronized (this) {
            this.pendingRequests.put(request.serial, request);
            this.pendingCommands.add(request);
        }
    }

    /**
     * 注册句柄。
     *
     * @param name    句柄名称。
     * @param handler 句柄对象。
     */
    public void registerHandler(String name, JsHandler handler) {
        handlers.put(name, handler);
    }


    public interface JsCallback {
        void onResult(JSONObject response, String command, Bundle params);
    }

    public interface JsHandler {
        Object invoke(JSONObject params);
    }
}
