/*
 * Sends group-management requests to the talk peer "CubeMaster" and turns that peer's replies into
 * callbacks. Each public request method first checks TalkService.isCalled("CubeMaster"). It then
 * builds a JSON param holding the shared static token (most requests also nest a "group" object),
 * sends it as an ActionDialect, and returns true once the action is handed off. Results arrive
 * later in dialogue, which matches the action name and calls a process method. That method parses
 * the payload with parseGroup and posts listener callbacks to the UI thread through UiDispatcher.
 * register must run before replies can reach dialogue, and queryGroups and queryGroupDetails each
 * keep one pending listener that a later call replaces.
 */
package cube.core;

import android.content.Context;

import cube.service.CubeEngine;
import cube.service.CubeError;
import cube.service.conference.Conference;
import cube.service.group.Group;
import cube.service.group.GroupDetailsListener;
import cube.service.group.GroupListener;
import cube.service.group.GroupQueryListener;
import cube.service.group.GroupService;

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
 * Serves as both the public GroupService API for outgoing requests and the TalkListener for
 * incoming replies, so one instance owns the request side and the callback side of every group
 * operation.
 */
public class GroupServiceImpl implements GroupService, TalkListener {

    private final static String TAG = "GroupService";

    /**
     * Static, so it is shared by all instances: a constructor given a non-null key overwrites it
     * for every instance, and every request built below copies it into the "token" field of its
     * param.
     */
    private static String token = "YOUR_GROUP_TOKEN";

    private Context context;

    /**
     * Group event listeners added through addGroupListener; the process methods read this list on
     * the UI thread when their posted runnables run, and unregister empties it.
     */
    private List<GroupListener> listeners = new ArrayList<GroupListener>();
    /**
     * Set by each queryGroups call, replacing any earlier one, and never cleared here, so every
     * later "query-groups-ack" reply goes to the most recently supplied listener.
     */
    private GroupQueryListener queryListener = null;
    /**
     * Set by each queryGroupDetails call and cleared by processGroupDetailsAck after it delivers,
     * so it holds at most the one listener that is still waiting for details.
     */
    private GroupDetailsListener detailsListener = null;

    private LicenseManager delegate;

    /**
     * A null key leaves the static token unchanged, so it keeps whatever value it already holds,
     * either its initial value or a key given to an earlier instance.
     */
    public GroupServiceImpl(Context context, String key) {
        this.context = context;

        if (null != key) {
            GroupServiceImpl.token = key;
        }

        Logger2.i(TAG, "GroupService:new");
    }

    /**
     * Stores the license manager; this class only assigns the field and does not read it back.
     */
    public void setDelegate(LicenseManager delegate) {
        this.delegate = delegate;
    }

    /**
     * Adds this object to the ConnectionAssistant singleton as a talk listener, which is how
     * incoming primitives reach dialogue and, through it, the process methods.
     */
    public void register() {
        ConnectionAssistant.getInstance().addTalkListener(this);
    }

    /**
     * Detaches from talk events and drops every group listener, so a caller that registers again
     * must add its listeners again; queryListener and detailsListener are left as they are.
     */
    public void unregister() {
        ConnectionAssistant.getInstance().removeTalkListener(this);
        this.listeners.clear();
    }

    @Override
    public void addGroupListener(GroupListener listener) {
        // Null and already-present listeners are ignored, so a listener added twice still receives
        // each event only once.
        if (null != listener && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    @Override
    public void removeGroupListener(GroupListener listener) {
        // A null argument is ignored, and removing a listener that is not in the list changes
        // nothing.
        if (null != listener) {
            this.listeners.remove(listener);
        }
    }

    @Override
    public boolean createGroup(String displayName, List<String> members, boolean open) {
        // open comes from the caller; no custom name and no masters list are sent.
        return this.sendCreateGroup(null, displayName, members, null, open);
    }

    @Override
    public boolean createGroup(String displayName, List<String> members, List<String> mutable, boolean open) {
        // mutable becomes the "masters" array of the request, and open comes from the caller.
        return this.sendCreateGroup(null, displayName, members, mutable, open);
    }

    @Override
    public boolean createGroup(String displayName, List<String> members) {
        // The variants without an open flag pass false, so these groups are created with "open"
        // set to false.
        return this.sendCreateGroup(null, displayName, members, null, false);
    }

    @Override
    public boolean createGroup(String displayName, List<String> members, List<String> mutable) {
        // Same as the two-argument form, plus a masters list taken from mutable.
        return this.sendCreateGroup(null, displayName, members, mutable, false);
    }

    @Override
    public boolean createGroup(String name, String displayName, List<String> members) {
        // name is forwarded as the group's customId; displayName and members are handled as in the
        // other variants.
        return this.sendCreateGroup(name, displayName, members, null, false);
    }

    @Override
    public boolean createGroup(String name, String displayName, List<String> members, List<String> mutable) {
        // The most complete non-open variant: customId, display name, members and masters all go
        // to sendCreateGroup.
        return this.sendCreateGroup(name, displayName, members, mutable, false);
    }

    /**
     * Shared by every createGroup overload. A true result only means the "create-group" action was
     * handed to TalkService, not that the group exists; the outcome arrives later as a
     * "create-group" or "create-group-ack" action and becomes onGroupCreated or onGroupFailed.
     */
    public boolean sendCreateGroup(String name, String displayName, List<String> members, List<String> mutable, boolean open) {
        boolean ret = false;
        // If the peer has not been called, nothing is built or sent and the method returns false.
        if (TalkService.getInstance().isCalled("CubeMaster")) {
            JSONObject jsonObject = new JSONObject();
            JSONObject groupObject = new JSONObject();
            try {
                if (null != members) {
                    JSONArray array = new JSONArray();
                    // The session's own cube id is put first, so the creator is listed as a
                    // member; when members is null no "members" key is written and the own id is
                    // not added either.
                    array.put(CubeEngine.getInstance().getSession().getCubeId()); //默认将自己添加至群中
                    for (int i = 0; i < members.size(); ++i) {
                        // Null and whitespace-only ids are dropped, but kept ids are sent
                        // untrimmed. Example: members [" a ", "", null, "b"] with own id "me"
                        // gives ["me", " a ", "b"].
                        if (null != members.get(i) && !"".equals(members.get(i).trim())) {
                            array.put(members.get(i));
                        }
                    }

                    // The key is written only when at least one id is in the array, so an array
                    // left empty omits "members" entirely.
                    if (array.length() > 0) {
                        groupObject.put("members", array);
                    }
                }

                // Masters go through the same null-and-blank filter as members, but the own id is
                // not added to this array.
                if (null != mutable) {
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < mutable.size(); ++i) {
                        if (null != mutable.get(i) && !"".equals(mutable.get(i).trim())) {
                            array.put(mutable.get(i));
                        }
                    }

                    // If every entry of mutable was filtered out, no "masters" key is sent at all.
                    if (array.length() > 0) {
                        groupObject.put("masters", array);
                    }
                }

                // A null displayName is replaced by the literal text "displayName" so that the key
                // is always present in the request.
                groupObject.put("displayName", null != displayName ? displayName : "displayName");
                groupObject.put("open", open);
                // In org.json, putting a null value removes the key, so with a null name no
                // "customId" key is sent.
                groupObject.put("customId", name);

                // Top-level layout of the param: {"token": ..., "group": {members, masters,
                // displayName, open, customId}}.
                jsonObject.put("token", GroupServiceImpl.token);
                jsonObject.put("group", groupObject);
            } catch (JSONException e) {
                // A JSONException is only logged; the request below is still sent with whatever
                // fields were written before the failure.
                Logger2.d(TAG, e.getMessage());
            }

            // The JSON object travels as the "param" parameter of a "create-group" action;
            // dialogue handles the reply under the same action name or its "-ack" form.
            ActionDialect action = new ActionDialect();
            action.setAction("create-group");
            action.appendParam("param", jsonObject);
            TalkService.getInstance().talk("CubeMaster", action);

            // Reached whenever the peer is called, including after a logged JSONException.
            ret = true;
        }

        return ret;
    }

    @Override
    public boolean deleteGroup(String groupName) {
        // Sends only the group name and token; the reply comes back as "delete-group" or
        // "delete-group-ack" and becomes onGroupDeleted or onGroupFailed.
        boolean ret = false;
        // Not called means nothing is sent and false is returned, as in every request method here.
        if (TalkService.getInstance().isCalled("CubeMaster")) {
            JSONObject jsonObject = new JSONObject();
            JSONObject groupObject = new JSONObject();
            try {
                // The group is identified by its name here, matching the "name" key that
                // parseGroup reads from replies.
                groupObject.put("name", groupName);

                jsonObject.put("token", GroupServiceImpl.token);
                jsonObject.put("group", groupObject);
            } catch (JSONException e) {
                Logger2.d(TAG, e.getMessage());
            }

            ActionDialect action = new ActionDialect();
            action.setAction("delete-group");
            action.appendParam("param", jsonObject);
            // Fire-and-forget: the method does not wait for the peer's answer.
            TalkService.getInstance().talk("CubeMaster", action);

            ret = true;
        }

        return ret;
    }

    @Override
    public boolean addMembers(String groupName, List<String> members) {
        // Filters the ids like sendCreateGroup but does not add the caller's own id; the reply
        // "add-member" or "add-member-ack" reports the ids actually added through onMemberAdded.
        boolean ret = false;
        if (TalkService.getInstance().isCalled("CubeMaster")) {
            JSONObject jsonObject = new JSONObject();
            JSONObject groupObject = new JSONObject();

            JSONArray array = new JSONArray();
            try {
                // Example: members ["u1", "  ", "u2"] sends "members": ["u1", "u2"]; if no id
                // survives, only the name and token are sent.
                for (int i = 0; i < members.size(); ++i) {
                    if (null != members.get(i) && !"".equals(members.get(i).trim())) {
                        array.put(members.get(i));
                    }
                }

                groupObject.put("name", groupName);
                // The "members" key is omitted when the filtered array is empty, yet the request
                // is still sent.
                if (array.length() > 0) {
                    groupObject.put("members", array);
                }

                jsonObject.put("group", groupObject);
                jsonObject.put("token", GroupServiceImpl.token);
            } catch (JSONException e) {
                Logger2.d(TAG, e.getMessage());
            }

            ActionDialect action = new ActionDialect();
            action.setAction("add-member");
            action.appendParam("param", jsonObject);
            TalkService.getInstance().talk("CubeMaster", action);

            ret = true;
        }
        return ret;
    }

    @Override
    public boolean removeMembers(String groupName, List<String> members) {
        // Mirror of addMembers under the "remove-member" action; the reply's "removedMembers" list
        // reaches listeners through onMemberRemoved.
        boolean ret = false;
        if (TalkService.getInstance().isCalled("CubeMaster")) {
            JSONObject jsonObject = new JSONObject();
            JSONObject groupObject = new JSONObject();

            JSONArray array = new JSONArray();
            try {
                // Same null-and-blank filter as addMembers; ids are kept untrimmed.
                for (int i = 0; i < members.size(); ++i) {
                    if (null != members.get(i) && !"".equals(members.get(i).trim())) {
                        array.put(members.get(i));
                    }
                }

                groupObject.put("name", groupName);
                if (array.length() > 0) {
                    groupObject.put("members", array);
                }

                jsonObject.put("group", groupObject);
                jsonObject.put("token", GroupServiceImpl.token);
            } catch (JSONException e) {
                Logger2.d(TAG, e.getMessage());
            }

            ActionDialect action = new ActionDialect();
            action.setAction("remove-member");
            action.appendParam("param", jsonObject);
            TalkService.getInstance().talk("CubeMaster", action);

            ret = true;
        }
        return ret;
    }

    /**
     * List form of removeMaster: it sends a "masters" array under the same "remove-master" action
     * that removeMaster uses with a single "master" key. It is not part of the GroupService
     * interface, so callers need this class type to reach it.
     */
    public boolean removeMasters(String groupName, List<String> masters) {
        boolean ret = false;
        if (TalkService.getInstance().isCalled("CubeMaster")) {
            JSONObject jsonObject = new JSONObject();
            JSONObject groupObject = new JSONObject();

            JSONArray array = new JSONArray();
            try {
                // Blank and null ids are dropped; an empty result omits "masters" but still sends
                // the action.
                for (int i = 0; i < masters.size(); ++i) {
                    if (null != masters.get(i) && !"".equals(masters.get(i).trim())) {
                        array.put(masters.get(i));
                    }
                }
                groupObject.put("name", groupName);
                if (array.length() > 0) {
                    groupObject.put("masters", array);
                }

                jsonObject.put("group", groupObject);
                jsonObject.put("token", GroupServiceImpl.token);
            } catch (JSONException e) {
                Logger2.d(TAG, e.getMessage());
            }

            ActionDialect action = new ActionDialect();
            action.setAction("remove-master");
            action.appendParam("param", jsonObject);
            TalkService.getInstance().talk("CubeMaster", action);

            ret = true;
        }
        return ret;
    }

    /**
     * List form of addMaster, sending a "masters" array under the "add-master" action; replies are
     * handled the same way as the single-id form.
     */
    public boolean addMasters(String groupName, List<String> masters) {
        boolean ret = false;
        if (TalkService.getInstance().isCalled("CubeMaster")) {
            JSONObject jsonObject = new JSONObject();
            JSONObject groupObject = new JSONObject();

            JSONArray array = new JSONArray();
            try {
                // Same filtering as removeMasters; example ["m1", null] sends ["m1"].
                for (int i = 0; i < masters.size(); ++i) {
                    if (null != masters.get(i) && !"".equals(masters.get(i).trim())) {
                        array.put(masters.get(i));
                    }
                }
                groupObject.put("name", groupName);
                if (array.length() > 0) {
                    groupObject.put("masters", array);
                }

                jsonObject.put("group", groupObject);
                jsonObject.put("token", GroupServiceImpl.token);
            } catch (JSONException e) {
                Logger2.d(TAG, e.getMessage());
            }

            ActionDialect action = new ActionDialect();
            action.setAction("add-master");
            action.appendParam("param", jsonObject);
            TalkService.getInstance().talk("CubeMaster", action);

            ret = true;
        }
        return ret;
    }

    @Override
    public boolean removeMaster(String groupName, String master) {
        // Sends one id under "master" without the blank filter the list forms apply; a null master
        // removes the key, since org.json drops null values.
        boolean ret = false;
        if (TalkService.getInstance().isCalled("CubeMaster")) {
            JSONObject jsonObject = new JSONObject();
            JSONObject groupObject = new JSONObject();

            try {
                groupObject.put("name", groupName);
                groupObject.put("master", master);

                jsonObject.put("group", groupObject);
                jsonObject.put("token", GroupServiceImpl.token);
            } catch (JSONException e) {
                Logger2.d(TAG, e.getMessage());
            }

            ActionDialect action = new ActionDialect();
            // Shares the "remove-master" action name with removeMasters, so both are answered by
            // processRemoveMaster or processRemoveMasterAck.
            action.setAction("remove-master");
            action.appendParam("param", jsonObject);
            TalkService.getInstance().talk("CubeMaster", action);

            ret = true;
        }
        return ret;
    }

    @Override
    public boolean addMaster(String groupName, String master) {
        // Single-id counterpart of addMasters; the reply's "addedMaster" value reaches listeners
        // through onMasterAdded.
        boolean ret = false;
        if (TalkService.getInstance().isCalled("CubeMaster")) {
            JSONObject jsonObject = new JSONObject();
            JSONObject groupObject = new JSONObject();

            try {
                groupObject.put("name", groupName);
                groupObject.put("master", master);

                jsonObject.put("group", groupObject);
                jsonObject.put("token", GroupServiceImpl.token);
            } catch (JSONException e) {
                Logger2.d(TAG, e.getMessage());
            }

            ActionDialect action = new ActionDialect();
            action.setAction("add-master");
            action.appendParam("param", jsonObject);
            TalkService.getInstance().talk("CubeMaster", action);

            ret = true;
        }
        return ret;
    }

    @Override
    public boolean changeGroupName(String groupName, String displayName) {
        // Renames a group through the "set-grp-dn" action; the reply is parsed into a Group that
        // listeners receive through onGroupNameChanged.
        boolean ret = false;
        if (TalkService.getInstance().isCalled("CubeMaster")) {
            JSONObject jsonObject = new JSONObject();
            JSONObject groupObject = new JSONObject();

            try {
                groupObject.put("name", groupName);
                // displayName is sent as given, with no default substituted for null, unlike
                // sendCreateGroup.
                groupObject.put("displayName", displayName);

                jsonObject.put("group", groupObject);
                jsonObject.put("token", GroupServiceImpl.token);
            } catch (JSONException e) {
                Logger2.d(TAG, e.getMessage());
            }

            ActionDialect action = new ActionDialect();
            action.setAction("set-grp-dn");
            action.appendParam("param", jsonObject);
            TalkService.getInstance().talk("CubeMaster", action);

            ret = true;
        }

        return ret;
    }

    @Override
    public boolean queryGroups(GroupQueryListener listener) {
        // Lists the groups of the current session's user; the reply "query-groups-ack" is
        // delivered to the listener stored here.
        boolean ret = false;
        if (TalkService.getInstance().isCalled("CubeMaster")) {
            // Stored before sending, so a reply that arrives quickly already finds the listener;
            // any earlier pending listener is replaced.
            this.queryListener = listener;

            String cubeId = CubeEngine.getInstance().getSession().getCubeId();

            JSONObject jsonObject = new JSONObject();
            try {
                // The "name" key carries the user's own cube id, not a group name, and no "group"
                // object is built for this request.
                jsonObject.put("name", cubeId);
                jsonObject.put("token", GroupServiceImpl.token);
            } catch (JSONException e) {
                Logger2.d(TAG, e.getMessage());
            }

            ActionDialect action = new ActionDialect();
            action.setAction("query-groups");
            action.appendParam("param", jsonObject);

            TalkService.getInstance().talk("CubeMaster", action);

            ret = true;
        }

        return ret;
    }

    @Override
    public boolean queryGroupDetails(String groupName, GroupDetailsListener listener) {
        // Fetches one group; the reply "get-group-ack" goes to the listener stored here, which is
        // cleared after delivery.
        boolean ret = false;
        if (TalkService.getInstance().isCalled("CubeMaster")) {
            // Set before talk for the same reason as in queryGroups; a second call before the
            // first reply replaces the first listener.
            this.detailsListener = listener;

            JSONObject jsonObject = new JSONObject();
            try {
                // Unlike the other requests, "group" holds the plain group name string instead of
                // a nested object.
                jsonObject.put("group", groupName);
                jsonObject.put("token", GroupServiceImpl.token);
            } catch (JSONException e) {
                Logger2.d(TAG, e.getMessage());
            }

            ActionDialect action = new ActionDialect();
            action.setAction("get-group");
            action.appendParam("param", jsonObject);
            TalkService.getInstance().talk("CubeMaster", action);

            ret = true;
        }

        return ret;
    }

    /**
     * Routes replies by action name. Replies from other peers, non-dialect primitives and
     * non-action dialects are ignored. The if blocks are independent, but the names are distinct,
     * so at most one handler runs. Plain and "-ack" names go to separate handlers that fire the
     * same callbacks, and names without a case here are dropped.
     */
    @Override
    public void dialogue(String identifier, Primitive primitive) {
        if (identifier.equals("CubeMaster")) {
            if (primitive.isDialectal()) {
                Dialect dialect = primitive.getDialect();
                if (dialect instanceof ActionDialect) {
                    ActionDialect action = (ActionDialect) dialect;
                    String name = action.getAction();
                    if (name.equals("create-group")) {
                        this.processCreateGroup(action);
                    }

                    if (name.equals("delete-group")) {
                        this.processDeleteGroup(action);
                    }

                    if (name.equals("add-member")) {
                        this.processAddMember(action);
                    }

                    if (name.equals("remove-member")) {
                        this.processRemoveMember(action);
                    }

                    if (name.equals("create-group-ack")) {
                        this.processCreateGroupAck(action);
                    }

                    if (name.equals("delete-group-ack")) {
                        this.processDeleteGroupAck(action);
                    }

                    if (name.equals("add-member-ack")) {
                        this.processAddMemberAck(action);
                    }

                    if (name.equals("remove-member-ack")) {
                        this.processRemoveMemberAck(action);
                    }

                    if (name.equals("add-master")) {
                        this.processAddMaster(action);
                    }
                    if (name.equals("remove-master")) {
                        this.processRemoveMaster(action);
                    }
                    if (name.equals("add-master-ack")) {
                        this.processAddMasterAck(action);
                    }
                    if (name.equals("remove-master-ack")) {
                        this.processRemoveMasterAck(action);
                    }
                    if (name.equals("set-grp-dn")) {
                        this.processChangeGroupName(action);
                    }
                    if (name.equals("set-grp-dn-ack")) {
                        this.processChangeGroupNameAck(action);
                    }

                    // The query and details requests are handled only in their "-ack" form; a
                    // plain "query-groups" or "get-group" action is not matched.
                    if (name.equals("query-groups-ack")) {
                        this.processQueryGroupsAck(action);
                    }
                    if (name.equals("get-group-ack")) {
                        this.processGroupDetailsAck(action);
                    }
                }
            }
        }
    }

    /**
     * Connection lifecycle events are not passed on to group listeners; contacted, failed, quitted
     * and talked all do nothing.
     */
    @Override
    public void contacted(String identifier, String hostname) {
        // Nothing
    }

    @Override
    public void failed(String identifier, TalkServiceFailure failure) {
        // Nothing
    }

    @Override
    public void quitted(String identifier, String reason) {
        // Nothing
    }

    @Override
    public void talked(String speaker, Primitive primitive) {
        // Nothing
    }

    /**
     * Handles a "create-group" action: it reads the "state" and "data" params and parses the group
     * before looking at the code. Code 200 leads to onGroupCreated, and any other code to
     * onGroupFailed with a CubeError built from code and "desc". Callbacks are posted to the UI
     * thread, and the listener list is read again when the runnable runs.
     */
    private void processCreateGroup(ActionDialect action) {
        try {
            // If either param cannot be read as JSON, or "code" is missing, a JSONException jumps
            // to the catch below and no listener hears anything.
            JSONObject jsonState = action.getParamAsJSON("state");
            JSONObject jsonData = action.getParamAsJSON("data");
            // 解析
            final Group group = this.parseGroup(jsonData);

            int code = jsonState.getInt("code");
            // Only 200 counts as success; for example code 404 with desc "not found" becomes
            // onGroupFailed(new CubeError(404, "not found")).
            if (200 == code) {
                // 创建成功
                if (this.listeners.size() > 0) {
                    UiDispatcher.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < listeners.size(); ++i) {
                                listeners.get(i).onGroupCreated(group);
                            }
                        }
                    });
                }
            }
            else {
                // A missing "desc" throws here, before the CubeError exists, so the failure is
                // only logged and onGroupFailed is not called.
                Logger2.d(TAG, "processCreateGroup:" + code + " desc:" + jsonState.getString("desc"));
                // 未知，异常，错误
                final CubeError error = new CubeError(code, jsonState.getString("desc"));
                if (this.listeners.size() > 0) {
                    UiDispatcher.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < listeners.size(); ++i) {
                                listeners.get(i).onGroupFailed(error);
                            }
                        }
                    });
                }
            }
        } catch (JSONException e) {
            Logger2.d(TAG, e.getMessage());
        }
    }

    /**
     * Handles a "delete-group" action with the same state/data/code pattern as processCreateGroup,
     * sending onGroupDeleted on 200 and onGroupFailed otherwise.
     */
    private void processDeleteGroup(ActionDialect action) {
        try {
            JSONObject jsonState = action.getParamAsJSON("state");
            JSONObject jsonData = action.getParamAsJSON("data");
            // 解析
            final Group group = this.parseGroup(jsonData);

            int code = jsonState.getInt("code");
            // The group parsed from "data" is delivered even if it is null, because parsing
            // happens before this check.
            if (200 == code) {
                // 成功
                if (this.listeners.size() > 0) {
                    UiDispatcher.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < listeners.size(); ++i) {
                                listeners.get(i).onGroupDeleted(group);
                            }
                        }
                    });
                }
            }
            else {
                Logger2.d(TAG, "processDeleteGroup:" + code + " desc:" + jsonState.getString("desc"));
                // 未知，异常，错误
                final CubeError error = new CubeError(code, jsonState.getString("desc"));
                if (this.listeners.size() > 0) {
                    UiDispatcher.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < listeners.size(); ++i) {
                                listeners.get(i).onGroupFailed(error);
                            }
                        }
                    });
                }
            }
        } catch (JSONException e) {
            Logger2.d(TAG, e.getMessage());
        }
    }

    /**
     * Handles "create-group-ack" exactly like processCreateGroup, so a listener cannot tell which
     * of the two action names produced onGroupCreated.
     */
    private void processCreateGroupAck(ActionDialect action) {
        try {
            JSONObject jsonState = action.getParamAsJSON("state");
            JSONObject jsonData = action.getParamAsJSON("data");
            // 解析
            final Group group = this.parseGroup(jsonData);

            int code = jsonState.getInt("code");
            // Success and failure branches match processCreateGroup, differing only in the log
            // label.
            if (200 == code) {
                // 创建成功
                if (this.listeners.size() > 0) {
                    UiDispatcher.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < listeners.size(); ++i) {
                                listeners.get(i).onGroupCreated(group);
                            }
                        }
                    });
                }
            } else {
                Logger2.d(TAG, "processCreateGroupAck:" + code + " desc:" + jsonState.getString("desc"));
                // 未知，异常，错误
                final CubeError error = new CubeError(code, jsonState.getString("desc"));
                if (this.listeners.size() > 0) {
                    UiDispatcher.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < listeners.size(); ++i) {
                                listeners.get(i).onGroupFailed(error);
                            }
                        }
                    });
                }
            }
        } catch (JSONException e) {
            Logger2.d(e.getMessage());
        }
    }

    /**
     * Handles "delete-group-ack" the same way processDeleteGroup handles "delete-group".
     */
    private void processDeleteGroupAck(ActionDialect action) {
        try {
            JSONObject jsonState = action.getParamAsJSON("state");
            JSONObject jsonData = action.getParamAsJSON("data");
            // 解析
            final Group group = this.parseGroup(jsonData);

            int code = jsonState.getInt("code");
            if (200 == code) {
                // 成功
                if (this.listeners.size() > 0) {
                    UiDispatcher.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < listeners.size(); ++i) {
                                listeners.get(i).onGroupDeleted(group);
                            }
                        }
                    });
                }
            } else {
                Logger2.d(TAG, "processDeleteGroupAck:" + code + " desc:" + jsonState.getString("desc"));
                // 未知，异常，错误
                final CubeError error = new CubeError(code, jsonState.getString("desc"));
                if (this.listeners.size() > 0) {
                    UiDispatcher.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < listeners.size(); ++i) {
                                listeners.get(i).onGroupFailed(error);
                            }
                        }
                    });
                }
            }
        } catch (JSONException e) {
            Logger2.d(e.getMessage());
        }
    }

    /**
     * Handles "add-member". On 200 it collects "addedMembers" into the list passed to
     * onMemberAdded together with the parsed group; other codes lead to onGroupFailed.
     */
    private void processAddMember(ActionDialect action) {
        try {
            JSONObject jsonState = action.getParamAsJSON("state");
            JSONObject jsonData = action.getParamAsJSON("data");
            // 解析
            final Group group = this.parseGroup(jsonData);

            // Both lists are created as final before the code check so the posted runnable can
            // capture them.
            final List<String> members = new ArrayList<String>();
            final List<String> added = new ArrayList<String>();

            int code = jsonState.getInt("code");
            if (200 == code) {
                if (jsonData.has("members")) {
                    JSONArray array = jsonData.getJSONArray("members");
                    for (int i = 0; i < array.length(); ++i) {
                        members.add(array.getString(i));
                    }
                }

                // When "addedMembers" is absent, listeners receive an empty list rather than null;
                // example {"addedMembers": ["u1", "u2"]} gives added = [u1, u2].
                if (jsonData.has("addedMembers")) {
                    JSONArray array = jsonData.getJSONArray("addedMembers");
                    // A non-string element makes getString throw, which aborts the whole callback
                    // through the catch.
                    for (int i = 0; i < array.length(); ++i) {
                        added.add(array.getString(i));
                    }
                }

                // 成功
                if (this.listeners.size() > 0) {
                    UiDispatcher.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < listeners.size(); ++i) {
                                listeners.get(i).onMemberAdded(group, added);
                            }
                        }
                    });
                }
            } else {
                Logger2.d(TAG, "processAddMember:" + code + " desc:" + jsonState.getString("desc"));
                // 未知，异常，错误
                final CubeError error = new CubeError(code, jsonState.getString("desc"));
                if (this.listeners.size() > 0) {
                    UiDispatcher.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < listeners.size(); ++i) {
                                listeners.get(i).onGroupFailed(error);
                            }
                        }
                    });
                }
            }
        } catch (JSONException e) {
            Logger2.d(e.getMessage());
        }
    }

    /**
     * Handles "remove-member" like processAddMember, but reads "removedMembers" and calls
     * onMemberRemoved.
     */
    private void processRemoveMember(ActionDialect action) {
        try {
            JSONObject jsonState = action.getParamAsJSON("state");
            JSONObject jsonData = action.getParamAsJSON("data");
            // 解析
            final Group group = this.parseGroup(jsonData);

            final List<String> members = new ArrayList<String>();
            final List<String> removed = new ArrayList<String>();

            int code = jsonState.getInt("code");
            if (200 == code) {
                if (jsonData.has("members")) {
                    JSONArray array = jsonData.getJSONArray("members");
                    for (int i = 0; i < array.length(); ++i) {
                        members.add(array.getString(i));
                    }
                }

                // Missing "removedMembers" yields an empty list for listeners, not null.
                if (jsonData.has("removedMembers")) {
                    JSONArray array = jsonData.getJSONArray("removedMembers");
                    for (int i = 0; i < array.length(); ++i) {
                        removed.add(array.getString(i));
                    }
                }

                // 成功
                if (this.listeners.size() > 0) {
                    UiDispatcher.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < listeners.size(); ++i) {
                                listeners.get(i).onMemberRemoved(group, removed);
                            }
                        }
                    });
                }
            } else {
                Logger2.d(TAG, "processRemoveMember:" + code + " desc:" + jsonState.getString("desc"));
                // 未知，异常，错误
                final CubeError error = new CubeError(code, jsonState.getString("desc"));
                if (this.listeners.size() > 0) {
                    UiDispatcher.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < listeners.size(); ++i) {
                                listeners.get(i).onGroupFailed(error);
                            }
                        }
                    });
                }
            }
        } catch (JSONException e) {
            Logger2.d(TAG, e.getMessage());
        }
    }

    /**
     * Handles "add-member-ack" with the same parsing and callbacks as processAddMember.
     */
    private void processAddMemberAck(ActionDialect action) {
        try {
            JSONObject jsonState = action.getParamAsJSON("state");
            JSONObject jsonData = action.getParamAsJSON("data");
            // 解析
            final Group group = this.parseGroup(jsonData);

            final List<String> members = new ArrayList<String>();
            final List<String> added = new ArrayList<String>();

            int code = jsonState.getInt("code");
            if (200 == code) {
                if (jsonData.has("members")) {
                    JSONArray array = jsonData.getJSONArray("members");
                    for (int i = 0; i < array.length(); ++i) {
                        members.add(array.getString(i));
                    }
                }

                // Same rule as the plain handler: no "addedMembers" key means an empty list.
                if (jsonData.has("addedMembers")) {
                    JSONArray array = jsonData.getJSONArray("addedMembers");
                    for (int i = 0; i < array.length(); ++i) {
                        added.add(array.getString(i));
                    }
                }

                // 成功
                if (this.listeners.size() > 0) {
                    UiDispatcher.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < listeners.size(); ++i) {
                                listeners.get(i).onMemberAdded(group, added);
                            }
                        }
                    });
                }
            } else {
                Logger2.d(TAG, "processAddMemberAck:" + code + " desc:" + jsonState.getString("desc"));
                // 未知，异常，错误
                final CubeError error = new CubeError(code, jsonState.getString("desc"));
                if (this.listeners.size() > 0) {
                    UiDispatcher.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < listeners.size(); ++i) {
                                listeners.get(i).onGroupFailed(error);
                            }
                        }
                    });
                }
            }
        } catch (JSONException e) {
            Logger2.d(e.getMessage());
        }
    }

    /**
     * Handles "remove-member-ack" with the same parsing and callbacks as processRemoveMember.
     */
    private void processRemoveMemberAck(ActionDialect action) {
        try {
            JSONObject jsonState = action.getParamAsJSON("state");
            JSONObject jsonData = action.getParamAsJSON("data");
            // 解析
            final Group group = this.parseGroup(jsonData);

            final List<String> members = new ArrayList<String>();
            final List<String> removed = new ArrayList<String>();

            int code = jsonState.getInt("code");
            if (200 == code) {
                if (jsonData.has("members")) {
                    JSONArray array = jsonData.getJSONArray("members");
                    for (int i = 0; i < array.length(); ++i) {
                        members.add(array.getString(i));
                    }
                }

                // Example: {"removedMembers": ["u3"]} delivers onMemberRemoved(group, [u3]).
                if (jsonData.has("removedMembers")) {
                    JSONArray array = jsonData.getJSONArray("removedMembers");
                    for (int i = 0; i < array.length(); ++i) {
                        removed.add(array.getString(i));
                    }
                }

                // 成功
                if (this.listeners.size() > 0) {
                    UiDispatcher.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < listeners.size(); ++i) {
                                listeners.get(i).onMemberRemoved(group, removed);
                            }
                        }
                    });
                }
            } else {
                Logger2.d(TAG, "processRemoveMemberAck:" + code + " desc:" + jsonState.getString("desc"));
                // 未知，异常，错误
                final CubeError error = new CubeError(code, jsonState.getString("desc"));
                if (this.listeners.size() > 0) {
                    UiDispatcher.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < listeners.size(); ++i) {
                                listeners.get(i).onGroupFailed(error);
                            }
                        }
                    });
                }
            }
        } catch (JSONException e) {
            Logger2.d(e.getMessage());
        }
    }


    /**
     * Handles "add-master": on 200 it reads the single string "addedMaster" and passes it with the
     * parsed group to onMasterAdded; other codes lead to onGroupFailed.
     */
    private void processAddMaster(ActionDialect action) {
        try {
            JSONObject jsonState = action.getParamAsJSON("state");
            JSONObject jsonData = action.getParamAsJSON("data");
            // 解析
            final Group group = this.parseGroup(jsonData);

            int code = jsonState.getInt("code");
            if (200 == code) {
                // Stays null when the reply has no "addedMaster", and listeners then receive null.
                String addedMaster = null;
                if (jsonData.has("addedMaster")) {
                    addedMaster = jsonData.getString("addedMaster");
                }

                // 成功
                if (this.listeners.size() > 0) {
                    // addedMaster is assigned twice, so it is not effectively final; this final
                    // copy is what the anonymous Runnable is allowed to capture.
                    final String master = addedMaster;
                    UiDispatcher.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < listeners.size(); ++i) {
                                listeners.get(i).onMasterAdded(group, master);
                            }
                        }
                    });
                }
            } else {
                Logger2.d(TAG, "processAddMaster:" + code + " desc:" + jsonState.getString("desc"));
                // 未知，异常，错误
                final CubeError error = new CubeError(code, jsonState.getString("desc"));
                if (this.listeners.size() > 0) {
                    UiDispatcher.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < listeners.size(); ++i) {
                                listeners.get(i).onGroupFailed(error);
                            }
                        }
                    });
                }
            }
        } catch (JSONException e) {
            Logger2.d(e.getMessage());
        }
    }

    /**
     * Handles "add-master-ack" the same way processAddMaster handles "add-master".
     */
    private void processAddMasterAck(ActionDialect action) {
        try {
            JSONObject jsonState = action.getParamAsJSON("state");
            JSONObject jsonData = action.getParamAsJSON("data");
            // 解析
            final Group group = this.parseGroup(jsonData);

            int code = jsonState.getInt("code");
            if (200 == code) {
                String addedMaster = null;
                if (jsonData.has("addedMaster")) {
                    addedMaster = jsonData.getString("addedMaster");
                }

                // 成功
                if (this.listeners.size() > 0) {
                    // Final copy for capture, as in processAddMaster.
                    final String master = addedMaster;
                    UiDispatcher.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < listeners.size(); ++i) {
                                listeners.get(i).onMasterAdded(group, master);
                            }
                        }
                    });
                }
            } else {
                Logger2.d(TAG, "processAddMasterAck:" + code + " desc:" + jsonState.getString("desc"));
                // 未知，异常，错误
                final CubeError error = new CubeError(code, jsonState.getString("desc"));
                if (this.listeners.size() > 0) {
                    UiDispatcher.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < listeners.size(); ++i) {
                                listeners.get(i).onGroupFailed(error);
                            }
                        }
                    });
                }
            }
        } catch (JSONException e) {
            Logger2.d(e.getMessage());
        }
    }

    /**
     * Handles "remove-master": on 200 it reads "removedMaster" (null if absent) and calls
     * onMasterRemoved; both the list and single-id request forms are answered here.
     */
    private void processRemoveMaster(ActionDialect action) {
        try {
            JSONObject jsonState = action.getParamAsJSON("state");
            JSONObject jsonData = action.getParamAsJSON("data");
            // 解析
            final Group group = this.parseGroup(jsonData);

            int code = jsonState.getInt("code");
            if (200 == code) {
                String removedMaster = null;
                if (jsonData.has("removedMaster")) {
                    removedMaster = jsonData.getString("removedMaster");
                }

                // 成功
                if (this.listeners.size() > 0) {
                    // The final copy lets the runnable capture a value that was reassigned above.
                    final String master = removedMaster;
                    UiDispatcher.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < listeners.size(); ++i) {
                                listeners.get(i).onMasterRemoved(group, master);
                            }
                        }
                    });
                }
            } else {
                Logger2.d(TAG, "processRemoveMaster:" + code + " desc:" + jsonState.getString("desc"));
                // 未知，异常，错误
                final CubeError error = new CubeError(code, jsonState.getString("desc"));
                if (this.listeners.size() > 0) {
                    UiDispatcher.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < listeners.size(); ++i) {
                                listeners.get(i).onGroupFailed(error);
                            }
                        }
                    });
                }
            }
        } catch (JSONException e) {
            Logger2.d(e.getMessage());
        }
    }

    /**
     * Handles "remove-master-ack" the same way processRemoveMaster handles "remove-master".
     */
    private void processRemoveMasterAck(ActionDialect action) {
        try {
            JSONObject jsonState = action.getParamAsJSON("state");
            JSONObject jsonData = action.getParamAsJSON("data");
            // 解析
            final Group group = this.parseGroup(jsonData);

            int code = jsonState.getInt("code");
            if (200 == code) {
                String removedMaster = null;
                if (jsonData.has("removedMaster")) {
                    removedMaster = jsonData.getString("removedMaster");
                }

                // 成功
                if (this.listeners.size() > 0) {
                    final String master = removedMaster;
                    UiDispatcher.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < listeners.size(); ++i) {
                                listeners.get(i).onMasterRemoved(group, master);
                            }
                        }
                    });
                }
            } else {
                Logger2.d(TAG, "processRemoveMasterAck:" + code + " desc:" + jsonState.getString("desc"));
                // 未知，异常，错误
                final CubeError error = new CubeError(code, jsonState.getString("desc"));
                if (this.listeners.size() > 0) {
                    UiDispatcher.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < listeners.size(); ++i) {
                                listeners.get(i).onGroupFailed(error);
                            }
                        }
                    });
                }
            }
        } catch (JSONException e) {
            Logger2.d(e.getMessage());
        }
    }

    /**
     * Handles "set-grp-dn": on 200 listeners receive the parsed group, whose display name carries
     * the new name, through onGroupNameChanged; other codes lead to onGroupFailed.
     */
    private void processChangeGroupName(ActionDialect action) {
        try {
            JSONObject jsonState = action.getParamAsJSON("state");
            JSONObject jsonData = action.getParamAsJSON("data");
            // 解析
            final Group group = this.parseGroup(jsonData);

            int code = jsonState.getInt("code");
            if (200 == code) {
                // 成功
                if (this.listeners.size() > 0) {
                    UiDispatcher.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < listeners.size(); ++i) {
                                listeners.get(i).onGroupNameChanged(group);
                            }
                        }
                    });
                }

            } else {
                Logger2.d(TAG, "processChangeGroupName:" + code + " desc:" + jsonState.getString("desc"));
                // 未知，异常，错误
                final CubeError error = new CubeError(code, jsonState.getString("desc"));
                if (this.listeners.size() > 0) {
                    UiDispatcher.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < listeners.size(); ++i) {
                                listeners.get(i).onGroupFailed(error);
                            }
                        }
                    });
                }
            }
        } catch (JSONException e) {
            Logger2.d(e.getMessage());
        }
    }

    /**
     * Handles "set-grp-dn-ack" like processChangeGroupName; GroupServiceImpl.this.listeners below
     * is the same field the runnables read as listeners.
     */
    private void processChangeGroupNameAck(ActionDialect action) {
        try {
            final JSONObject jsonState = action.getParamAsJSON("state");
            final JSONObject jsonData = action.getParamAsJSON("data");
            // 解析
            final Group group = this.parseGroup(jsonData);

            int code = jsonState.getInt("code");
            if (200 == code) {
                // 成功
                if (GroupServiceImpl.this.listeners.size() > 0) {
                    UiDispatcher.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < listeners.size(); ++i) {
                                listeners.get(i).onGroupNameChanged(group);
                            }
                        }
                    });
                }
            } else {
                Logger2.d(TAG, "processChangeGroupNameAck:" + code + " desc:" + jsonState.getString("desc"));
                // 未知，异常，错误
                final CubeError error = new CubeError(code, jsonState.getString("desc"));
                if (GroupServiceImpl.this.listeners.size() > 0) {
                    UiDispatcher.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < listeners.size(); ++i) {
                                listeners.get(i).onGroupFailed(error);
                            }
                        }
                    });
                }
            }
        } catch (JSONException e) {
            Logger2.d(TAG, "processChangeGroupNameAck:" + e.getMessage());
        }
    }

    /**
     * Handles "query-groups-ack" by building a map from each parsed group to its member ids and
     * handing it to queryListener on the UI thread. A non-200 code also calls onQueryGroups, with
     * the empty map, so the listener gets no error object and sees a failure as an empty result.
     */
    private void processQueryGroupsAck(ActionDialect action) {
        try {
            JSONObject jsonState = action.getParamAsJSON("state");
            JSONArray array = null;

            final Map<Group,List<String>> groups = new HashMap<Group,List<String>>();

            int code = jsonState.getInt("code");
            if (200 == code) {
                // On success the list comes from a separate "groups" param shaped {"size": n,
                // "list": [...]}, not from "data".
                JSONObject jsonData = action.getParamAsJSON("groups");
                int size = jsonData.getInt("size");
                array = jsonData.getJSONArray("list");
                // The loop trusts "size" rather than the array length: a larger size makes
                // getJSONObject throw and discards the whole result without a callback, and a
                // smaller one ignores trailing entries. Example: size 2 with list
                // [{"name":"g1","members":["a"]},{"name":"g2"}] gives {g1: [a], g2: []}.
                for (int i = 0; i < size; ++i) {
                    final JSONObject jsonGroup = array.getJSONObject(i);
                    //解析
                    final Group group = this.parseGroup(jsonGroup);

                    List<String> members = new ArrayList<String>();
                    // A group without "members" maps to an empty list, not null.
                    if (jsonGroup.has("members")) {
                        JSONArray membersArray = jsonGroup.getJSONArray("members");
                        for (int dex = 0; dex < membersArray.length(); ++dex) {
                            members.add(membersArray.getString(dex));
                        }
                    }

                    // A group that parseGroup could not read is stored under a null key, which
                    // HashMap permits.
                    groups.put(group, members);
                }

                //回调
                if (null != this.queryListener) {
                    UiDispatcher.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The field is read when the runnable runs, so a queryGroups call made
                            // in between redirects this result to its new listener.
                            queryListener.onQueryGroups(groups);
                        }
                    });
                }
            } else {
                // Failure path: the map is still empty here and no code or description is logged
                // or passed on.
                if (null != this.queryListener) {
                    UiDispatcher.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            queryListener.onQueryGroups(groups);
                        }
                    });
                }
            }
        } catch (JSONException e) {
            Logger2.d(TAG, e.getMessage());
        }
    }

    /**
     * Handles "get-group-ack": on 200 it parses "data" and its member ids and calls
     * onGroupDetails; otherwise it calls onGroupDetailFailed with code and "desc". Either way the
     * waiting listener is cleared once delivery runs. If parsing throws, the listener is neither
     * called nor cleared.
     */
    private void processGroupDetailsAck(ActionDialect action) {
        try {
            JSONObject jsonState = action.getParamAsJSON("state");
            int code = jsonState.getInt("code");
            if (200 == code) {
                // "data" is read only on success, so a failure reply does not need to carry it.
                JSONObject jsonData = action.getParamAsJSON("data");
                // 解析
                final Group group = this.parseGroup(jsonData);

                // This list comes straight from "data"; it is separate from any members list that
                // parseGroup stored inside the group.
                final List<String> members = new ArrayList<String>();
                if (jsonData.has("members")) {
                    JSONArray membersArray = jsonData.getJSONArray("members");
                    for (int i = 0; i < membersArray.length(); ++i) {
                        members.add(membersArray.getString(i));
                    }
                }

                if (null != this.detailsListener) {
                    // Snapshot of the pending listener, so the callback goes to the listener that
                    // was waiting when this reply arrived even if the field changes before the
                    // runnable runs.
                    final GroupDetailsListener listener = this.detailsListener;
                    UiDispatcher.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onGroupDetails(group, members);
                            // Cleared on the UI thread after delivery, so one queryGroupDetails
                            // call yields at most one callback. A listener set by a
                            // queryGroupDetails call made between posting and running is kept.
                            if (detailsListener == listener) {
                                detailsListener = null;
                            }
                        }
                    });
                }
            }
            else {
                // A missing "desc" throws here and leaves detailsListener set, so it still waits
                // for a later reply.
                Logger2.d(TAG, "processGroupDetailsAck:" + code + " desc:" + jsonState.getString("desc"));
                // 未知，异常，错误
                final CubeError error = new CubeError(code, jsonState.getString("desc"));
                if (null != this.detailsListener) {
                    // Same snapshot and clearing rule as the success path, applied to the failure
                    // callback.
                    final GroupDetailsListener listener = this.detailsListener;
                    UiDispatcher.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onGroupDetailFailed(error);
                            if (detailsListener == listener) {
                                detailsListener = null;
                            }
                        }
                    });
                }
            }
        } catch (JSONException e) {
            Logger2.d(TAG, e.getMessage());
        }
    }

    /**
     * 从JSON对象中解析 Group 对象。
     */
    public static Group parseGroup(JSONObject data) {
        // Accepts either a wrapper {"group": {...}} or the group object itself. It returns null
        // when no "name" is present, and also when any exception occurs, including a null data
        // argument, which fails on the first has call and lands in the catch.
        try {
            if (data.has("group")) {
                // Reassigning data means every later lookup, and the log line in the catch, uses
                // the inner object.
                data = data.getJSONObject("group");
            }

            Group group = null;

            // Without "name" no Group is built and null is returned without an exception.
            if (data.has("name")) {
                String name = data.getString("name");
                // displayName falls back to the name; example {"name": "g1"} gives displayName
                // "g1".
                String displayName = name;
                if (data.has("displayName")) {
                    displayName = data.getString("displayName");
                }

                String founder = null;
                if (data.has("founder")) {
                    founder = data.getString("founder");
                }

                // Defaults to the current time when "created" is absent, so two parses of the same
                // payload can give different creation times.
                long created = System.currentTimeMillis();
                if (data.has("created")) {
                    created = data.getLong("created");
                }

                // Null when "masters" is absent but an empty list when it is present and empty, so
                // the Group can tell "not sent" from "none".
                ArrayList<String> masters = null;
                if (data.has("masters")) {
                    masters = new ArrayList<String>();
                    JSONArray array = data.getJSONArray("masters");
                    for (int i = 0; i < array.length(); ++i) {
                        String cubeId = array.getString(i);
                        if (null != cubeId) {
                            masters.add(cubeId);
                        }
                    }
                }

                // Same absent-versus-empty rule as masters.
                ArrayList<String> members = null;
                if (data.has("members")) {
                    members = new ArrayList<String>();
                    JSONArray array = data.getJSONArray("members");
                    for (int i = 0; i < array.length(); ++i) {
                        String cubeId = array.getString(i);
                        if (null != cubeId) {
                            members.add(cubeId);
                        }
                    }
                }

                // Same absent-versus-empty rule for guests.
                ArrayList<String> guests = null;
                if (data.has("guests")) {
                    guests = new ArrayList<String>();
                    JSONArray array = data.getJSONArray("guests");
                    for (int i = 0; i < array.length(); ++i) {
                        String cubeId = array.getString(i);
                        if (null != cubeId) {
                            guests.add(cubeId);
                        }
                    }
                }

                // A missing "open" key means the group is treated as not open.
                boolean open = false;
                if (data.has("open")) {
                    open = data.getBoolean("open");
                }

                // With an "attachment" object, a conference found inside it is both set as the
                // group's conference and added as an attachment; otherwise a top-level
                // "conference" is used, and it is set but not added as an attachment.
                if (data.has("attachment")) {
                    JSONObject attachment = data.getJSONObject("attachment");
                    group = new Group(name, displayName, founder, created, masters, members, guests, open);

                    if (attachment.has("conference")) {
                        JSONObject conferenceObj = attachment.getJSONObject("conference");
                        // Any exception thrown while building the Conference ends in the catch
                        // below, so the whole result is null rather than a group without its
                        // conference.
                        Conference conference = new Conference(conferenceObj);
                        group.setConference(conference);
                        group.addAttachment(conference);
                    }
                    else if (data.has("conference")) {
                        JSONObject conferenceObj = data.getJSONObject("conference");
                        Conference conference = new Conference(conferenceObj);
                        group.setConference(conference);
                    }
                }
                else {
                    // Without an attachment only a top-level "conference" is considered, and it is
                    // never added through addAttachment.
                    group = new Group(name, displayName, founder, created, masters, members, guests, open);

                    if (data.has("conference")) {
                        JSONObject conferenceObj = data.getJSONObject("conference");
                        Conference conference = new Conference(conferenceObj);
                        group.setConference(conference);
                    }
                }
            }

            return group;
        } catch (Exception e) {
            // Logs the exception together with the JSON being read, which after the unwrapping
            // above may be the inner "group" object.
            Logger2.i("GroupService","e="+e+"json="+data);
            // Callers in this class pass the null result on to their listeners unchanged.
            return null;
        }
    }
}
