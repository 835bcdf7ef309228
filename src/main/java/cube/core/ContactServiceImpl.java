/*
 * Serves the top-contact list. queryTopContacts fetches it over HTTP and parses the JSON reply
 * into CubeContact objects, while setTop sends an update-top action over the CubeMessaging talk
 * channel. Top changes that come back on that channel, either as the server's ack or as a pushed
 * update, are turned into CubeContact objects and handed to every registered CubeContactListener
 * on the UI thread. dialogue receives them only after register() adds this object to the
 * connection's talk listeners.
 */
package cube.core;

import android.content.Context;

import cube.service.CubeCallback;
import cube.service.CubeEngine;
import cube.service.CubeError;
import cube.service.CubeErrorCode;
import cube.service.contact.ContactService;
import cube.service.contact.CubeContact;
import cube.service.contact.CubeContactListener;

import java.util.ArrayList;
import java.util.List;

import net.cellcloud.talk.Primitive;
import net.cellcloud.talk.TalkListener;
import net.cellcloud.talk.TalkService;
import net.cellcloud.talk.TalkServiceFailure;
import net.cellcloud.talk.dialect.ActionDialect;
import net.cellcloud.talk.dialect.Dialect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactServiceImpl implements ContactService, TalkListener {

    private static final String TAG = "ContactService";
    private static final String ADMIN_TOKEN = "YOUR_ADMIN_TOKEN";
    /**
     * Static, so every instance shares the URL; it is first built from CubePrefs when the class
     * loads and is replaced by updateServer.
     */
    private static String topListUrl = "http://" + CubePrefs.getServerHost() + ":" + CubePrefs.getServerHttpPort() + "/recent/message/top/list/";
    /**
     * Kept free of duplicates by addContactListener and notified in insertion order.
     */
    private List<CubeContactListener> listeners = new ArrayList<>();

    public ContactServiceImpl(Context context) {
        LogUtil.d(TAG, "ContactServiceImpl new");
    }

    /**
     * Rebuilds the shared URL from the license's server host and HTTP port, keeping the same path,
     * so later queries use the new address.
     */
    public void updateServer(LicenseManager licenseManager) {
        String httpServer = "http://" + licenseManager.getCubeServer().getHost() + ":" + licenseManager.getCubeServer().getHttpPort();
        topListUrl = httpServer + "/recent/message/top/list/";
    }

    public void register() {
        ConnectionAssistant.getInstance().addTalkListener(this);
    }

    public void unregister() {
        ConnectionAssistant.getInstance().removeTalkListener(this);
    }

    @Override
    public void queryTopContacts(final CubeCallback<List<CubeContact>> callback) {
        LogUtil.d(TAG, "queryTopContacts==> tag=master=" + CubeEngine.getInstance().getSession().getCubeId());
        // The request goes to topListUrl as it stands at call time, with the local cubeId as the
        // master parameter; HttpHelper.getAsync delivers the result later through the callback
        // below.
        HttpRequest httpRequest = new HttpRequest(topListUrl, HttpRequest.GET);
        httpRequest.addParam("master", CubeEngine.getInstance().getSession().getCubeId());
        httpRequest.setCallback(new HttpCallback() {
            @Override
            public void onStart(long nonce) {

            }

            @Override
            public void onFinish(long nonce) {

            }

            @Override
            public void onResponse(long nonce, HttpResponse response) {
                String jasonString = response.getBody();
                try {
                    // The body must hold a "state" object, and a "data" object on success. If
                    // either is missing, JSONException is thrown and the callback is never called.
                    JSONObject jsonObject = new JSONObject(jasonString);
                    JSONObject stateJson = jsonObject.getJSONObject("state");
                    // A missing data member becomes an empty object, so a non-200 reply without it
                    // still reaches onFailed; a 200 reply then needs a recents array, or
                    // getJSONArray throws.
                    JSONObject dataJson = jsonObject.has("data") ? jsonObject.getJSONObject("data") : new JSONObject();
                    int code = stateJson.getInt("code");
                    LogUtil.d(TAG, "queryTopContacts==> state=" + stateJson);
                    // Only code 200 reaches onSucceed; other codes and HTTP errors reach
                    // onFailed. Parse errors leave the callback uncalled.
                    if (code == 200) {
                        JSONArray jsonArray = dataJson.getJSONArray("recents");
                        // Each element reaches the parser as a JSON string and is rebuilt into a
                        // CubeContact.
                        List<CubeContact> resut = JsonUtils.parseJsonArray(jsonArray, new JsonUtils.Parser() {
                            @Override
                            public Object parse(String json) throws JSONException {
                                return parseContact(json);
                            }

                            public CubeContact parseContact(String json) throws JSONException {
                                return CubeContact.convertJson2Entity(new JSONObject(json));
                            }
                        });
                        callback.onSucceed(resut);
                        LogUtil.d(TAG, "queryTopContacts==> onSucceed jsonObject=" + jsonArray);
                    } else {
                        callback.onFailed(new CubeError(code, stateJson.optString("desc")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(long nonce, HttpRequest request, Exception e) {
                // A transport failure is reported as ConnectionFailed with the exception's
                // message, or with a null message if no exception was given.
                callback.onFailed(new CubeError(CubeErrorCode.ConnectionFailed.getCode(), e != null ? e.getMessage() : null));
            }

            @Override
            public void onComplete(long nonce) {

            }
        });
        HttpHelper.getAsync(httpRequest);
    }

    /**
     * Returns false without sending when the CubeMessaging channel is not called; otherwise it
     * returns talk()'s result. The server's reply arrives separately as update-top-ack, which
     * dialogue handles.
     */
    @Override
    public boolean setTop(String cubeId, boolean top) {
        boolean result = false;
        if (TalkService.getInstance().isCalled("CubeMessaging")) {
            JSONObject param = new JSONObject();
            try {
                param.put("name", cubeId);
                // top is encoded as 1 or 0; a JSONException here is only printed, and the action
                // is still sent.
                param.put("top", (top ? 1 : 0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ActionDialect action = new ActionDialect();
            action.setAction(TopContactActions.UPDATE_TOP);
            action.appendParam("param", param);
            result = TalkService.getInstance().talk("CubeMessaging", action);
        }
        return result;
    }

    @Override
    public void addContactListener(CubeContactListener listener) {
        // Adding the same listener twice has no effect, so it is notified once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeContactListener(CubeContactListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void talked(String identifier, Primitive primitive) {
    }

    @Override
    public void contacted(String identifier, String address) {
    }

    @Override
    public void quitted(String identifier, String address) {
    }

    @Override
    public void failed(String identifier, TalkServiceFailure failure) {
    }

    /**
     * Ignores other talk identifiers, non-dialect primitives, non-action dialects and any action
     * name other than the two top-contact ones.
     */
    @Override
    public void dialogue(String identifier, Primitive primitive) {
        if (!identifier.equals("CubeMessaging")) {
            return;
        }
        if (primitive.isDialectal()) {
            Dialect dialect = primitive.getDialect();
            if (dialect instanceof ActionDialect) {
                ActionDialect action = (ActionDialect) dialect;
                String actionString = action.getAction();
                LogUtil.d(TAG, "" + actionString);
                switch (actionString) {
                    case TopContactActions.UPDATE_TOP:
                        processUpdateTop(action);
                        break;
                    case TopContactActions.UPDATE_TOP_ACK:
                        processUpdateTopAck(action);
                        break;
                }
            }
        }
    }

    /**
     * Listeners are told only when the ack's state code is 200; other codes are dropped silently.
     * The contact is parsed inside the UI task, after the code check.
     */
    private void processUpdateTopAck(final ActionDialect action) {
        try {
            int code = action.getParamAsJSON("state").getInt("code");
            final JSONObject data = action.getParamAsJSON("data");
            LogUtil.d(TAG, "processUpdateTopAck ==>data=" + data);

            if (code == 200) {
                UiThread.post(new Runnable() {
                    @Override
                    public void run() {
                        CubeContact contact = CubeContact.convertJson2Entity(data);
                        for (CubeContactListener listener : listeners) {
                            listener.onContactTop(contact);
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the ack path, a pushed update carries no state code and reaches listeners as long as
     * its data parses.
     */
    private void processUpdateTop(ActionDialect action) {
        try {
            final JSONObject data = action.getParamAsJSON("data");
            LogUtil.d(TAG, "processUpdateTop ==>data=" + data);
            final CubeContact contact = CubeContact.convertJson2Entity(data);
            UiThread.post(new Runnable() {
                @Override
                public void run() {
                    for (CubeContactListener listener : listeners) {
                        listener.onContactTop(contact);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
