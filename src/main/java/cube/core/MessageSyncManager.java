/*
 * Fetches messages missed while offline from the Cube server in two phases. syncMessages asks the
 * sync endpoint for the serial numbers (sns) waiting under each name since the stored sync
 * timestamp. saveSyncItems merges those lists into per-name preferences and records the names in a
 * shared sync state. pullAllSnsBatches then groups the stored lists into batches, and pullMessages
 * fetches, converts, deduplicates, saves and announces the messages. All state lives in static
 * fields and CubePrefs, so updateLicense must run before syncing; listeners get
 * onMessageSyncBegin, onMessagesSyncing per name and onMessageSyncEnd, each posted through
 * UiDispatcher.
 */
package cube.core;

import cube.service.CubeEngine;
import cube.service.CubeErrorCode;
import cube.service.CubeState;
import cube.service.message.FileMessage;
import cube.service.message.FileMessageStatus;
import cube.service.message.MessageDirection;
import cube.service.message.MessageEntity;
import cube.service.message.MessageListener;
import cube.service.message.MessageStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageSyncManager {

    private static final String TAG = "MessageSync";

    /**
     * license
     */
    private static LicenseManager license;
    /**
     * Both endpoint URLs are built by updateLicense and stay null until it runs.
     */
    private static String syncUrl;
    private static String pullUrl;

    private static String host;
    private static int port;

    /**
     * Upper bound on sns sent in one pull request; sns are counted by splitting a JSON array
     * string on commas.
     */
    private static int maxSnsPerBatch = 666;

    /**
     * Cap on the sns kept per name in preferences; saveSyncItems cuts entries from the end of the
     * previously stored list to stay within it.
     */
    private static int maxSyncCount = 1000;

    /**
     * Length of an empty JSON array "[]": a list string longer than this holds at least one entry.
     */
    private static int minLength = 2;

    /**
     * Set at the start of each sync and used only for the elapsed-time logs in syncMessages and
     * pullMessages.
     */
    private static long syncStartTime = 0L;

    /**
     * Guards against starting a second sync; cleared in the finally block of syncMessages and by
     * updateLicense.
     */
    private static volatile boolean syncing = false;

    /**
     * 更新 LicenseManager
     */
    public static void updateLicense(LicenseManager licenseManager) {
        license = licenseManager;
        // Host and HTTP port come from the license's server entry and feed both URLs below.
        host = license.getCubeServer().getHost();
        port = license.getCubeServer().getHttpPort();
        syncUrl = "http://" + host + ":" + port + "/message/v1/sync/";
        pullUrl = "http://" + host + ":" + port + "/message/pull/";
        // Clearing the flag here lets a sync start under the new license even if one was marked as
        // running.
        syncing = false;
        Logger2.debug(TAG, "updateLicense sync");
    }

    /**
     * Runs one full sync: GET the pending sns lists, store them per name, then pull and save the
     * messages in batches. Without a license it only logs; listeners and engine state are touched
     * only when a license is set.
     */
    static synchronized void syncMessages() {
        Logger2.debug(TAG, "syncMessages");
        if (license != null) {
            if (syncing) {
                Logger2.debug(TAG, "already sync");
                return;
            } else {
                syncing = true;
            }
            ((CubeEngineImpl) CubeEngine.getInstance()).changeState(CubeState.BUSY);
            // The same listener list is used for both the begin and end callbacks, so each
            // listener that got onMessageSyncBegin also gets onMessageSyncEnd.
            final List<MessageListener> listeners = ((CubeMessageService) CubeEngine.getInstance().getMessageService()).getListeners();
            if (!listeners.isEmpty()) {
                UiDispatcher.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < listeners.size(); ++i) {
                            MessageListener listener = listeners.get(i);
                            listener.onMessageSyncBegin();
                        }
                    }
                });
            }
            try {
                syncStartTime = System.currentTimeMillis();
                Logger2.debug(TAG, "sync start time:" + syncStartTime);
                HttpRequest _request = new HttpRequest(syncUrl);
                _request.addParam("order", "descending");
                _request.addParam("tag", CubePrefs.getTag());
                // Sends the timestamp last stored from a sync reply, so repeated calls continue
                // from where the previous one ended.
                long timestamp = CubePrefs.getSyncTimestamp();
                _request.addParam("syncTimestamp", String.valueOf(timestamp));
                _request.addParam("token", "YOUR_API_TOKEN");

                HttpResponse response = HttpHelper.get(_request);
                Logger2.debug(TAG, "sync request use time:" + (System.currentTimeMillis() - syncStartTime));
                // A null or non-200 response skips parsing and batching; the finally block still
                // reports the end and restores READY.
                if (response != null && response.getStatusCode() == 200) {
                    Logger2.debug(TAG, "response.getBody()1:");
                    int stateCode = 0;
                    // Missing "state" or "data" keys fall back to empty objects, giving stateCode
                    // 0 and nothing saved.
                    JSONObject rootData = new JSONObject(response.getBody());
                    JSONObject dataObj;
                    JSONObject stateObj;
                    if (rootData.has("state")) {
                        stateObj = rootData.getJSONObject("state");
                    } else {
                        stateObj = new JSONObject();
                    }
                    if (stateObj.has("code")) {
                        stateCode = stateObj.getInt("code");
                    }

                    if (rootData.has("data")) {
                        dataObj = rootData.getJSONObject("data");
                    } else {
                        dataObj = new JSONObject();
                    }
                    Logger2.debug(TAG, "PullMessage:" + stateCode);
                    if (stateCode == 200) {
                        // 待接收消息SN清单
                        JSONArray snsData = null;
                        // Entries under "message" are filtered against local history before
                        // storing; entries under "update" are stored unfiltered.
                        if (dataObj.has("message")) {
                            snsData = dataObj.getJSONArray("message");
                            saveSyncItems(snsData, true);
                        }
                        if (dataObj.has("update")) {
                            snsData = dataObj.getJSONArray("update");
                            saveSyncItems(snsData, false);
                        }
                        // The timestamp is stored only after both arrays are saved, so if saving
                        // throws, the next sync asks again from the old timestamp. Filtering also
                        // reads the old timestamp, because it runs first.
                        if (dataObj.has("syncTimestamp")) {
                            long timeStamp = dataObj.getLong("syncTimestamp");
                            CubePrefs.setSyncTimestamp(timeStamp);
                        }
                    } else if (stateCode == CubeErrorCode.NoPullMessage.getCode()) {
                        if (dataObj.has("syncTimestamp")) {
                            long timeStamp = dataObj.getLong("syncTimestamp");
                            CubePrefs.setSyncTimestamp(timeStamp);
                        }
                        Logger2.debug(TAG, "NoPullMessage syncTimestamp :" + CubePrefs.getSyncTimestamp());
                    }
                    Logger2.debug(TAG, "sync save sn use time:" + (System.currentTimeMillis() - syncStartTime));

                    //分批拉取
                    pullAllSnsBatches();
                }
            } catch (JSONException e) {
                Logger2.debug(TAG, "e:" + e.getMessage());
            } catch (Exception e) {
                Logger2.debug(TAG, "Sync Message Failed e:" + e.getMessage());
            } finally {
                // Reset in finally so an exception from parsing or pulling never blocks the next
                // sync.
                syncing = false;
                if (!listeners.isEmpty()) {
                    UiDispatcher.post(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < listeners.size(); ++i) {
                                MessageListener listener = listeners.get(i);
                                listener.onMessageSyncEnd();
                            }
                        }
                    });
                }
                Logger2.debug(TAG, "sync use time:" + (System.currentTimeMillis() - syncStartTime));
                ((CubeEngineImpl) CubeEngine.getInstance()).changeState(CubeState.READY);
            }
        } else {
            Logger2.debug(TAG, "license is null");
        }
    }

    /**
     * Merges each item's new sns into the list stored under its name, newest first, and prepends
     * every name that ends with a non-empty list to the shared sync state.
     */
    private synchronized static void saveSyncItems(JSONArray items, boolean isMessage) throws JSONException {
        JSONArray arrayMessage = new JSONArray();
        int arrayLen = items.length();
        String name;
        String sns;
        JSONArray snsArray;
        JSONObject itemObj;
        for (int i = 0; i < arrayLen; ++i) {
            itemObj = items.getJSONObject(i);
            if (itemObj.has("name")) {
                name = itemObj.getString("name");
            } else {
                name = null;
            }
            if (itemObj.has("sns")) {
                snsArray = itemObj.getJSONArray("sns");
            } else {
                snsArray = new JSONArray();
            }
            //本地sn校验
            String newSyncData = snsArray.toString();
            if (isMessage) {
                newSyncData = filterLocalHistory(name, newSyncData);
            }
            // Items without a name, or whose list is empty after filtering, are skipped and never
            // reach the sync state.
            if (name != null && newSyncData.length() > minLength) {
                String lastSyncData = CubePrefs.getUserScopedString(name);
                Logger2.debug(TAG, "name:" + name + "newSyncData: " + newSyncData.split(",").length);
                Logger2.debug(TAG, "name:" + name + "lastSyncData: " + lastSyncData.split(",").length);
                //若新的sn已经大于1000，则前面的sn总和信息无意义
                if (newSyncData.split(",").length < maxSyncCount) {
                    if (lastSyncData.split(",").length + newSyncData.split(",").length > maxSyncCount) {
                        //Need截取
                        StringBuilder newDataBuild = new StringBuilder(newSyncData);
                        // Keeps only the first saveMax stored sns. Example: 2 new sns and 999
                        // stored give saveMax 998; the 998th comma ends the 998th stored entry, so
                        // the result holds exactly 1000.
                        if (newSyncData.split(",").length < maxSyncCount && lastSyncData.length() > minLength) {
                            newDataBuild.deleteCharAt(newDataBuild.length() - 1);
                            int saveMax = maxSyncCount - newSyncData.split(",").length;
                            // The stored count exceeds saveMax here, so the stored string has at
                            // least saveMax commas and the lookup finds a match.
                            int index = indexOfNthMatch(lastSyncData, ",", saveMax);
                            Logger2.debug(TAG, "index:" + index + "lastSyncData.length: " + lastSyncData.split(",").length);
                            if (index > 0) {
                                newDataBuild.append(",");
                                newDataBuild.append(lastSyncData.substring(1, index));
                                Logger2.debug(TAG, "======>:" + newDataBuild.toString());
                            }
                            newDataBuild.append("]");
                        }
                        newSyncData = newDataBuild.toString();
                        Logger2.debug(TAG, "new data 1:" + newDataBuild.length());
                    } else {
                        // Combined size fits: drop the new list's "]" and the stored list's "[" to
                        // join them, e.g. "[7,8]" and "[1,2]" become "[7,8,1,2]".
                        if (lastSyncData.length() > minLength) {
                            StringBuilder newDataBuild = new StringBuilder(newSyncData);
                            if (newDataBuild.length() > minLength) {
                                newDataBuild.deleteCharAt(newDataBuild.length() - 1);
                                newDataBuild.append(",");
                                newDataBuild.append(lastSyncData.substring(1));
                            }
                            newSyncData = newDataBuild.toString();
                            Logger2.debug(TAG, "new data 2:" + newDataBuild.length());
                        }
                    }
                }
                // Written back even when unchanged, so the preference always holds the merged
                // list.
                CubePrefs.setUserScopedString(name, newSyncData);
                Logger2.debug(TAG, "name:" + name);
                if (newSyncData.length() > minLength) {
                    JSONObject object = new JSONObject();
                    object.put("name", name);
                    arrayMessage.put(object);
                }
            }
        }
        // Names are collected as [{"name":...}] objects; new ones go in front of the saved state.
        // A name already in the saved state can then appear twice.
        sns = arrayMessage.toString();
        if (sns.length() > minLength) {
            String savedString = CubePrefs.getSyncState();
            StringBuilder newDataBuild = new StringBuilder(sns);
            if (savedString.length() > minLength) {
                newDataBuild.deleteCharAt(newDataBuild.length() - 1);
                newDataBuild.append(",");
                newDataBuild.append(savedString.substring(1));
            }
            CubePrefs.setSyncState(newDataBuild.toString());
            Logger2.debug(TAG, "saveSync:" + newDataBuild.length());
        }
    }

    /**
     * Reads every name in the sync state and pulls its stored sns, packing small lists together so
     * each request stays within maxSnsPerBatch. Example with lists of 400, 200 and 300: 400 and
     * 200 merge to 600, and 600+300 exceeds 666, so 600 is pulled first; the 300 are pulled after
     * the loop.
     */
    private synchronized static void pullAllSnsBatches() throws Exception {
        String savedString = CubePrefs.getSyncState();
        if (savedString.length() > minLength) {
            JSONArray arrayMessage = new JSONArray(savedString);
            String name;
            String sns;
            JSONObject itemObj;
            StringBuilder newDataBuild = new StringBuilder();
            for (int i = 0, len = arrayMessage.length(); i < len; ++i) {
                itemObj = arrayMessage.getJSONObject(i);
                if (itemObj.has("name")) {
                    name = itemObj.getString("name");
                } else {
                    name = null;
                }
                Logger2.debug(TAG, "===>:" + i + " ==>:" + name);
                sns = CubePrefs.getUserScopedString(name);
                // Uses >= rather than >, so an empty "[]" list is still merged into the batch.
                if (sns.length() >= minLength) {
                    // A list already larger than a batch is pulled alone and never split.
                    if (sns.split(",").length > maxSnsPerBatch) {
                        pullMessages(sns);
                    } else {
                        // Flushes the pending batch first if adding this list would push it past
                        // the limit.
                        if (newDataBuild.toString().split(",").length > maxSnsPerBatch) {
                            pullMessages(newDataBuild.toString());
                            newDataBuild = new StringBuilder();
                        } else {
                            if (newDataBuild.toString().split(",").length + sns.split(",").length > maxSnsPerBatch) {
                                pullMessages(newDataBuild.toString());
                                newDataBuild = new StringBuilder();
                            }
                        }
                        // Joins two arrays by removing the pending "]" and the new list's "[".
                        if (newDataBuild.length() > minLength) {
                            newDataBuild.deleteCharAt(newDataBuild.length() - 1);
                            newDataBuild.append(",");
                            newDataBuild.append(sns.substring(1));
                        } else {
                            newDataBuild.append(sns);
                        }
                    }
                }
            }
            // Pulls whatever is left after the last name.
            if (newDataBuild.length() > minLength) {
                pullMessages(newDataBuild.toString());
            }
            Logger2.debug(TAG, "clearSync:onMessageSyncEnd");
            // Reached only if every pullMessages call returned normally; an exception leaves the
            // sync state in place, so the same names are pulled again on the next sync.
            CubePrefs.clearSyncState();
        }
    }

    /**
     * Posts one batch of sns as a JSON array string and hands the returned messages, grouped by
     * name, to listeners and local storage. A transport failure or missing listeners throws; a
     * state code other than 200 is only logged.
     */
    private synchronized static void pullMessages(final String sns) throws Exception {
        if (license != null) {
            // The request is built as POST and sent through HttpHelper.get, which takes its method
            // from the request.
            HttpRequest _request = new HttpRequest(pullUrl, HttpRequest.POST);
            _request.addParam("tag", CubePrefs.getTag());
            _request.addParam("sns", sns);
            _request.addParam("token", "YOUR_API_TOKEN");
            HttpResponse response = HttpHelper.get(_request);
            Logger2.debug(TAG, "pullMessage: SNS size :" + sns.split(",").length);
            Logger2.debug(TAG, "sync pull use time:" + (System.currentTimeMillis() - syncStartTime));
            // A failed request throws, which aborts the remaining batches and keeps the sync
            // state.
            if (response != null && response.getStatusCode() == 200) {
                int stateCode = 0;
                JSONObject rootData = new JSONObject(response.getBody());
                if (rootData.has("state")) {
                    JSONObject stateObj = rootData.getJSONObject("state");
                    if (stateObj.has("code")) {
                        stateCode = stateObj.getInt("code");
                    }
                }
                Logger2.debug(TAG, "process message:" + stateCode);
                Logger2.debug(TAG, "sync process use time:" + (System.currentTimeMillis() - syncStartTime));
                // For a state code other than 200 nothing is saved and no per-name key is removed,
                // but no exception is thrown, so pullAllSnsBatches still clears the sync state
                // afterwards.
                if (stateCode == 200) {
                    JSONArray itemsArray = rootData.getJSONArray("data");
                    String name;
                    JSONObject itemObj;
                    JSONArray messagesArray;
                    JSONObject messageObj;
                    int len1 = itemsArray.length();
                    for (int i = 0; i < len1; ++i) {
                        itemObj = itemsArray.getJSONObject(i);
                        if (itemObj.has("name")) {
                            name = itemObj.getString("name");
                        } else {
                            name = null;
                        }
                        if (name != null) {
                            if (itemObj.has("messages")) {
                                messagesArray = itemObj.getJSONArray("messages");
                            } else {
                                messagesArray = new JSONArray();
                            }
                            final List<MessageEntity> messages = new ArrayList<>();
                            HashMap<Long, MessageEntity> messagesMap = new HashMap<>();
                            final List<MessageListener> listeners = ((CubeMessageService) CubeEngine.getInstance().getMessageService()).getListeners();
                            Logger2.debug(TAG, "pullMessage: " + name + " = " + messages.size() + " = " + listeners.size());
                            // Listeners are required: with none registered, the whole batch fails
                            // with an exception before any message is converted.
                            if (!listeners.isEmpty()) {
                                for (int j = 0, len2 = messagesArray.length(); j < len2; ++j) {
                                    messageObj = messagesArray.getJSONObject(j);
                                    MessageEntity messageEntity = ((CubeMessageService) CubeEngine.getInstance().getMessageService()).toMessageEntity(messageObj);
                                    // Anonymous messages that are already receipted are logged and
                                    // dropped.
                                    if (messageEntity.isAnonymous() && messageEntity.isReceipted()) {
                                        Logger2.info(TAG, "isAnonymous:" + messageEntity.toString());
                                    } else {
                                        markSucceeded(messageEntity);
                                        long sn = messageEntity.getSerialNumber();
                                        // Messages sharing a serial number are deduplicated, and
                                        // the later timestamp wins; on equal timestamps the first
                                        // one seen stays.
                                        if (!messagesMap.containsKey(sn)) {
                                            messagesMap.put(sn, messageEntity);
                                        } else {
                                            MessageEntity old = messagesMap.get(sn);
                                            if (old.getTimestamp() < messageEntity.getTimestamp()) {
                                                messagesMap.put(sn, messageEntity);
                                            }
                                            Logger2.warn("存在重复sn消息 sn:" + sn + " old message:" + messagesMap.get(sn) + " new message:" + messageEntity);
                                        }
                                    }
                                }
                                // Taken from a HashMap, so the listener and store receive the
                                // messages in no guaranteed order.
                                messages.addAll(messagesMap.values());
                                if (messages.size() > 0) {
                                    final HashMap<String, List<MessageEntity>> messagesObj = new HashMap<>();
                                    messagesObj.put(name, messages);
                                    UiDispatcher.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            for (int i = 0; i < listeners.size(); ++i) {
                                                MessageListener listener = listeners.get(i);
                                                listener.onMessagesSyncing(messagesObj);
                                            }
                                        }
                                    });
                                    ((CubeMessageService) CubeEngine.getInstance().getMessageService()).saveMessages(messages);
                                    // The stored sns for this name are removed only after saving;
                                    // if every message was dropped, the key stays and is pulled
                                    // again on a later sync.
                                    CubePrefs.removeUserScopedKey(name);
                                    Logger2.debug(TAG, "===>name:" + name + " messages:" + messages.size());
                                }
                            } else {
                                Logger2.error(TAG, "messageListeners is empty");
                                throw new Exception("messageListeners is empty");
                            }
                        }
                    }
                    Logger2.debug(TAG, "sync process use time2:" + (System.currentTimeMillis() - syncStartTime));
                } else {
                    Logger2.error(TAG, "process: error :" + rootData);
                }
            } else {
                Logger2.error(TAG, "pullMessage: error ");
                throw new Exception("pullMessage: error");
            }
        }
    }

    /**
     * Sets a fetched message's local status before it is stored. Messages are resolved against
     * local attachment files; a file message whose file is present gets only its file status set
     * to Succeed, while any other message gets its message status set to Succeed.
     */
    private static void markSucceeded(MessageEntity messageEntity) {
        if (null != messageEntity) {
            // 获取附件文件信息
            ((CubeMessageService) CubeEngine.getInstance().getMessageService()).attachLocalFile(messageEntity);
            if (FileMessageUtil.isFileMessage(messageEntity)) {
                File localFile = ((FileMessage) messageEntity).getFile();
                if (null == localFile || !localFile.exists()) {
                    messageEntity.setStatus(MessageStatus.Succeed);
                } else {
                    ((FileMessage) messageEntity).setFileStatus(FileMessageStatus.Succeed);
                }
            } else {
                messageEntity.setStatus(MessageStatus.Succeed);
            }
            // Direction is derived from whether the current user sent the message.
            messageEntity.setDirection(messageEntity.isSendMessage() ? MessageDirection.Sent : MessageDirection.Received);
        }
    }

    /**
     * Returns the start index of the n-th match of reg in sentence, e.g. "[5,6,7]" with "," and
     * n=2 gives 4. If there are fewer than n matches, or n is below 1, the loop runs out of
     * matches and Matcher.start throws IllegalStateException.
     */
    private static int indexOfNthMatch(String sentence, String reg, int n) {
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(sentence);
        int count = 0;
        while (matcher.find()) {
            count += 1;
            if (count == n)
                break;
        }
        return matcher.start();
    }

    /**
     * Removes sns already present in local history for name from a JSON array string, returning a
     * new array string such as "[8]", or "[]" when every sn is known. Strings of length 2 or less
     * are returned unchanged.
     */
    private synchronized static String filterLocalHistory(String name, String newSyncData) {
        List<String> newSyncList;
        if (newSyncData.length() > 2) {
            StringBuilder sb = new StringBuilder(newSyncData);
            sb.deleteCharAt(newSyncData.length() - 1);
            sb.deleteCharAt(0);
            // Brackets are stripped and the text split on commas, so sns are compared as raw
            // strings and must match the local list's text exactly.
            newSyncList = Arrays.asList(sb.toString().split(","));
            // Local history is queried between the stored sync timestamp and the last login
            // timestamp.
            List<String> localSyncList = CubeEngine.getInstance().getMessageService().queryLocalHistory(name, CubePrefs.getSyncTimestamp(), CubePrefs.getLastLoginTimestamp(), null);
            if (newSyncList.size() > 0) {
                StringBuilder newDataBuild = new StringBuilder();
                newDataBuild.append("[");
                for (String item : newSyncList) {
                    if (!localSyncList.contains(item)) {
                        newDataBuild.append(item).append(",");
                    }
                }
                // Removes the trailing comma when at least one sn was kept; with none kept the
                // builder is just "[" and becomes "[]".
                if (newDataBuild.length() > minLength) {
                    newDataBuild.deleteCharAt(newDataBuild.length() - 1);
                }
                newDataBuild.append("]");
                newSyncData = newDataBuild.toString();
            }
        }
        return newSyncData;
    }
}
