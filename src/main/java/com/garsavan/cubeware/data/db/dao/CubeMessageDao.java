/*
 * Reads and writes chat messages stored in Realm for group and one-to-one sessions, including
 * anonymous ("secret") messages that expire after being read. Each public method returns an RxJava
 * 1 Observable built on OnSubscribeRealm: createRealm supplies an instance from
 * CubeDatabaseHelper, and get runs a query, and for updates and deletes a transaction, when the
 * Observable is subscribed. Group messages are matched by groupId. Single-chat messages must have
 * a null groupId and the peer as senderId or receiverId. The isAnonymous flag separates secret
 * messages from normal ones in almost every query. Results leave the Realm as detached copies made
 * with copyFromRealm, and the work runs on Schedulers.io or on the RxSchedulers message scheduler.
 */
package com.garsavan.cubeware.data.db.dao;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import com.garsavan.cubeware.data.db.CubeBaseDao;
import com.garsavan.cubeware.data.db.CubeDatabaseFactory;
import com.garsavan.cubeware.data.db.CubeDatabaseHelper;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.CubeRecentSecretSession;
import com.garsavan.cubeware.data.model.enmu.CubeMessageType;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.manager.MessageManager;
import com.garsavan.cubeware.rx.OnSubscribeRealm;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Data-access object for CubeMessage. It inherits insertOrUpdate from CubeBaseDao, and most write
 * helpers here route through that method. Every method builds a fresh Observable, so nothing is
 * read or written until a subscriber arrives, and each subscription repeats the work.
 */
public class CubeMessageDao extends CubeBaseDao<CubeMessage>{
    /**
     * Log tag for updateIsReceipted and updateMessageIsRead; queryAndUpdate logs under a literal
     * string instead.
     */
    private static final String TAG = CubeMessageDao.class.getSimpleName();

    /**
     * 根据sessionId更新接收标识
     * @param cubeId
     * @param isGroup
     * @param timestamp
     * @param isReceipted
     * @return
     */
    public Observable<List<CubeMessage>> updateIsReceipted(final String cubeId, final boolean isGroup, final long timestamp, final boolean isReceipted){
        // Sets the receipt flag and the read flag together on every message in a session that is
        // newer than timestamp and not anonymous. It emits detached copies of the changed
        // messages, or an empty list when none matched.
        return Observable.create(new OnSubscribeRealm<List<CubeMessage>>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<CubeMessage> get(Realm realm) {
                List<CubeMessage> list = new ArrayList<>();
                RealmResults<CubeMessage> cubeMessageRealmResults = null;
                // A group session matches on groupId alone. A single chat needs a null groupId and
                // cubeId on either side, so messages sent and messages received are both updated.
                if (isGroup){
                    // The isReceipt condition is the opposite of the target value, so only
                    // messages that actually change are selected. For example, isReceipted=true
                    // picks messages with isReceipt=false. greaterThan is strict, so a message
                    // whose timestamp equals the argument is left alone.
                    cubeMessageRealmResults = realm.where(CubeMessage.class).equalTo("groupId", cubeId).equalTo("isAnonymous", false).equalTo("isReceipt", isReceipted? false : true).greaterThan("timestamp", timestamp).findAll();
                }else{
                    cubeMessageRealmResults = realm.where(CubeMessage.class).isNull("groupId").equalTo("isReceipt", isReceipted? false : true).equalTo("isAnonymous", false).beginGroup().equalTo("receiverId", cubeId).or().equalTo("senderId", cubeId).endGroup().greaterThan("timestamp", timestamp).findAll();
                }

                if (cubeMessageRealmResults != null && !cubeMessageRealmResults.isEmpty()){
                    // The live results filter on isReceipt, and the loop below changes that field.
                    // Copying the matches into an ArrayList first keeps every matched object in
                    // the iteration even after it stops satisfying the query.
                    List<CubeMessage> matched = new ArrayList<>(cubeMessageRealmResults);
                    realm.beginTransaction();

                    for (CubeMessage cubeMessage : matched) {
                        cubeMessage.setReceipt(isReceipted);
                        // isRead is forced to the same value as isReceipted. Passing false
                        // therefore also marks the messages unread.
                        cubeMessage.setRead(isReceipted);
                        LogUtil.i(TAG,"cubeMessage isReceipted" + isReceipted);
                    }

                    realm.commitTransaction();
                    // The copies are taken after the commit, so the emitted objects carry the new
                    // flag values and can be used away from this Realm.
                    list = realm.copyFromRealm(matched);
                }

                return list;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 改变session的所有消息为已读状态
     *
     * @param sessionType
     * @return
     */
    public Observable<List<CubeMessage>> updateMessageIsRead(final String sessionId, final int sessionType, final boolean isSecret){
        // Logs every call with its arguments before any subscription, because this line runs when
        // the Observable is built, not when it executes.
        LogUtil.i(TAG, "updateMessageIsRead==> sessionId="+sessionId
                +" sessionType="+sessionType
                +" isSecret="+isSecret);

        return Observable.create(new OnSubscribeRealm<List<CubeMessage>>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<CubeMessage> get(Realm realm) {
                // The transaction opens before the query and is committed on both the empty and
                // the non-empty path below, so it is never left open after a normal return.
                realm.beginTransaction();

                List<CubeMessage> list = new ArrayList<>();

                RealmResults<CubeMessage> messages = null;
                // sessionType is compared with the integer code of CubeSessionType.Group; every
                // other value takes the single-chat branch.
                if (sessionType == CubeSessionType.Group.getType()) {
                    messages = realm.where(CubeMessage.class).equalTo("groupId", sessionId)
                            .equalTo("isAnonymous", isSecret)
                            .findAllSorted("timestamp", Sort.DESCENDING);
                } else {
                    // Like the other single-chat queries here, this branch requires a null
                    // groupId, so the groupId alternative below never matches.
                    messages = realm.where(CubeMessage.class).isNull("groupId").equalTo("isAnonymous", isSecret) //是否加密
                            .beginGroup()
                            .equalTo("receiverId", sessionId).or()
                            .equalTo("senderId", sessionId).or()
                            .equalTo("groupId", sessionId)
                            .endGroup()
                            .findAllSorted("timestamp", Sort.DESCENDING);
                }

                // isRead is not part of the query, so setting it does not shrink the live results
                // while the loop runs over them.
                if (messages != null && !messages.isEmpty()) {
                    for (CubeMessage message : messages) {
                        message.setRead(true);
                    }
                    // The copies are made inside the transaction, after the flags were set, so
                    // they already show isRead=true. Order is newest first.
                    list = realm.copyFromRealm(messages);
                }
                realm.commitTransaction();
                return list;
            }
        })
        .subscribeOn(Schedulers.io());
    }

    /**
     * 更新消息音频是否播放
     * @param message
     * @param isPlay
     */
    public void updateMessageIsPlay(CubeMessage message, boolean isPlay){
        // Mutates the caller's object first, then persists it through the shared DAO. subscribe()
        // without arguments starts the write and ignores its result, so the caller cannot tell
        // when it finishes.
        message.setPlay(isPlay);
        CubeDatabaseFactory.getCubeMessageDao()
            .insertOrUpdate(message)
            .subscribe();
    }

    /**
     * 更新消息是否显示时间
     * @param message
     * @param isShow
     */
    public void updateMessageIsShowTime(CubeMessage message, boolean isShow){
        // A null message skips the flag change, but the write below still runs.
        if (message != null){
            message.setShowTime(isShow);
        }
        CubeDatabaseFactory.getCubeMessageDao()
                .insertOrUpdate(message)
                .subscribe();
    }

    /**
     * 更新消息的匿名状态
     * 阅读后设置匿名消息状态
     * @param message
     * @return
     */
    public Observable<CubeMessage> updateMessageAnonymousTime(CubeMessage message
                                                    , long period){
        Observable<CubeMessage> observable;
        if (message != null){
            // The countdown starts now. period is in seconds, so with period=30 and now=1,000,000
            // ms the fields become anonymousTimestamp=1,000,000 and invalidTimestamp=1,030,000.
            // deleteInvalidMessage removes the message once the clock passes that value.
            long anonymousTime = System.currentTimeMillis();
            message.setAnonymousTimestamp(anonymousTime);
            message.setInvalidTimestamp(anonymousTime + period*1000L);
            // Starting the expiry also marks the message read.
            message.setRead(true);
            //更新message状态
            observable = CubeDatabaseFactory.getCubeMessageDao().insertOrUpdate(message);
        } else {
            // A null message yields an Observable that completes without emitting, so subscribers
            // get no onNext.
            observable = Observable.empty();
        }
        return observable;
    }

    /**
     * 删除单条消息
     * @param messageSN 消息标示id
     * @return
     */
    public Observable<Boolean> deleteMessageBySN(long messageSN){
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                // The lookup runs inside the transaction so that the find and the delete see the
                // same state. Both outcomes below commit.
                realm.beginTransaction();
                // findFirst returns at most one object, so only the first message with this
                // messageSN is deleted.
                CubeMessage cubeMessage = realm.where(CubeMessage.class).equalTo("messageSN", messageSN).findFirst();
                boolean ret = false;
                if (cubeMessage != null){
                    cubeMessage.deleteFromRealm();
                    realm.commitTransaction();
                    // true means a message was found and removed; a missing messageSN emits false
                    // rather than an error.
                    ret = true;
                }else {
                    realm.commitTransaction();
                }
                return ret;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 删除失效的匿名聊天消息
     * @return
     */
    public Observable<List<CubeMessage>> deleteInvalidMessage(){
        return Observable.create(new OnSubscribeRealm<List<CubeMessage>>() {

            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<CubeMessage> get(Realm realm) {
                // Both queries and the delete share this one transaction, which is committed even
                // when nothing is deleted.
                realm.beginTransaction();
                List<CubeMessage> list = new ArrayList<>();
                RealmResults<CubeMessage> results = realm.where(CubeMessage.class)
                        .equalTo("isAnonymous", true)
                        .notEqualTo("invalidTimestamp", 0)
                        .greaterThan("invalidTimestamp", System.currentTimeMillis())
                        .findAll();

                // Selects anonymous messages whose expiry has started (invalidTimestamp not 0) and
                // already passed. lessThan is strict, so a message expiring exactly at this
                // millisecond stays until the next call. Messages that were never read keep
                // invalidTimestamp 0 and are never removed here.
                RealmResults<CubeMessage> deleteList = realm.where(CubeMessage.class)
                        .equalTo("isAnonymous", true)
                        .notEqualTo("invalidTimestamp", 0)
                        .lessThan("invalidTimestamp", System.currentTimeMillis())
                        .findAll();

                //删除过期的消息
                if (deleteList != null && !deleteList.isEmpty()) {
                    // The copies must be taken before deleteAllFromRealm, because deleted managed
                    // objects can no longer be read. They let the subscriber see what was removed.
                    list = realm.copyFromRealm(deleteList);
                    deleteList.deleteAllFromRealm();
                }
                realm.commitTransaction();
                return list;
			}
		}).subscribeOn(Schedulers.io());
    }

    /**
     * delete cube message
     * 删除会话的所有聊天消息
     * @param sessionId
     * @return
     */
    public Observable<Boolean> deleteMessage(final String sessionId, final CubeSessionType sessionType, final boolean isSecret){
        // Removes every message of one session with the given anonymous flag, and emits true when
        // at least one message was deleted.
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                realm.beginTransaction();

                RealmResults<CubeMessage> results = null;

                // Unlike the other methods, sessionType here is the enum itself and is compared by
                // identity with CubeSessionType.Group.
                if (sessionType == CubeSessionType.Group){
                    results = realm.where(CubeMessage.class).equalTo("groupId", sessionId).equalTo("isAnonymous", isSecret).findAll();
                }else {
                    // Single chat: a null groupId and the peer as receiver or sender, so both
                    // directions of the conversation are deleted.
                    results = realm.where(CubeMessage.class).isNull("groupId").equalTo("isAnonymous", isSecret).beginGroup().equalTo("receiverId", sessionId).or().equalTo("senderId", sessionId).endGroup().findAll();
                }

                boolean ret = false;
                // An empty match commits the unchanged transaction and emits false.
                if (results != null && !results.isEmpty()) {
                    results.deleteAllFromRealm();
                    realm.commitTransaction();
                    ret = true;
                }else {
                    realm.commitTransaction();
                }
                return ret;
            }
        })
        .subscribeOn(Schedulers.io());

    }

    /**
     * query CubeMessage
     * 查询会话的所有消息
     * @param sessionId
     * @return
     */
    public Observable<List<CubeMessage>> queryMessage(final String sessionId, final int sessionType, final boolean isSecret){
        // Runs on the RxSchedulers message scheduler instead of Schedulers.io. It emits the whole
        // session, newest first, as detached copies.
        return Observable.create(new OnSubscribeRealm<List<CubeMessage>>() {

            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<CubeMessage> get(Realm realm) {
                List<CubeMessage> list = new ArrayList<>();
                RealmResults<CubeMessage> results = null;
                // Group sessions match on groupId; any other sessionType code is treated as a
                // single chat with the peer on either side.
                if (sessionType == CubeSessionType.Group.getType()) {
                    results = realm.where(CubeMessage.class)
                            .equalTo("groupId", sessionId)
                            .equalTo("isAnonymous", isSecret)
                            .findAllSorted("timestamp", Sort.DESCENDING);

                }else{
                    results = realm.where(CubeMessage.class)
                            .isNull("groupId")
                            .equalTo("isAnonymous", isSecret)
                            .beginGroup()
                            .equalTo("receiverId", sessionId).or()
                            .equalTo("senderId", sessionId)
                            .endGroup()
                            .findAllSorted("timestamp", Sort.DESCENDING);
                }

                // No match emits an empty list, never null.
                if (results != null && !results.isEmpty()) {
                    list = realm.copyFromRealm(results);
                }
                return list;
            }
        })
        .subscribeOn(RxSchedulers.getInstance().getMessageScheduler());

    }

    /**
     * 获取指定时间之前的消息，timestamp为-1时获取全部
     *
     * @param sessionId
     * @param sessionType
     * @param isSecret
     * @return
     */
    public Observable<List<CubeMessage>> queryMessage(final String sessionId, final int sessionType, final long timestamp, final boolean isSecret){
        // Paged history loader. Passing the oldest timestamp of one page returns the next older
        // page, newest first.
        return Observable.create(new OnSubscribeRealm<List<CubeMessage>>() {

            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<CubeMessage> get(Realm realm) {
                List<CubeMessage> list = new ArrayList<>();
                RealmResults<CubeMessage> results = null;
                if (sessionType == CubeSessionType.Group.getType()) {
                    // -1 is the sentinel for "no upper bound" and returns the full session
                    // history. Any other value keeps only messages strictly older than it. For
                    // example, timestamp=5000 drops a message stamped 5000 itself.
                    if (timestamp == -1) {
                        results = realm.where(CubeMessage.class)
                                .equalTo("groupId", sessionId)
                                .equalTo("isAnonymous", isSecret)
                                .findAllSorted("timestamp", Sort.DESCENDING);
                    }else {
                        results = realm.where(CubeMessage.class)
                                .equalTo("groupId", sessionId)
                                .equalTo("isAnonymous", isSecret)
                                .lessThan("timestamp", timestamp)
                                .findAllSorted("timestamp", Sort.DESCENDING);
                    }
                }else{
                    if (timestamp == -1) {
                        results = realm.where(CubeMessage.class)
                                .isNull("groupId")
                                .equalTo("isAnonymous", isSecret)
                                .beginGroup()
                                .equalTo("receiverId", sessionId).or()
                                .equalTo("senderId", sessionId)
                                .endGroup()
                                .findAllSorted("timestamp", Sort.DESCENDING);
                    }else {
                        // Same single-chat match as the -1 branch above, with the strict upper
                        // bound added after the sender/receiver group.
                        results = realm.where(CubeMessage.class)
                                .isNull("groupId")
                                .equalTo("isAnonymous", isSecret)
                                .beginGroup()
                                .equalTo("receiverId", sessionId).or()
                                .equalTo("senderId", sessionId)
                                .endGroup()
                                .lessThan("timestamp", timestamp)
                                .findAllSorted("timestamp", Sort.DESCENDING);
                    }
                }

                // As with the other list queries, an empty match emits an empty list.
                if (results != null && !results.isEmpty()) {
                    list = realm.copyFromRealm(results);
                }
                return list;
            }
        })
                .subscribeOn(Schedulers.io());
    }

    /**
     * 查询消息的数量
     *
     * @param sessionId
     * @param sessionType
     * @return
     */
    public Observable<Integer> queryMessageNum(final String sessionId, final int sessionType, final boolean isSecret){
        // Counts with findAll().size() inside the Realm, so nothing is copied. The filters mirror
        // queryMessage: groupId for groups, null groupId plus the peer on either side for single
        // chats.
        return Observable.create(new OnSubscribeRealm<Integer>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Integer get(Realm realm) {
                if (sessionType == CubeSessionType.Group.getType()) {
                    return realm.where(CubeMessage.class)
                            .equalTo("groupId", sessionId)
                            .equalTo("isAnonymous", isSecret)
                            .findAll()
                            .size();
                }else{
                    return realm.where(CubeMessage.class)
                            .isNull("groupId")
                            .equalTo("isAnonymous", isSecret)
                            .beginGroup()
                            .equalTo("receiverId", sessionId).or()
                            .equalTo("senderId", sessionId)
                            .endGroup()
                            .findAll()
                            .size();
                }
            }
        }).subscribeOn(Schedulers.io());
    }


    /**
     * 获取当前会话最后一条消息
     * 没有消息时，返回null
     * @param sessionId
     * @return
     */
    public Observable<CubeMessage> queryLastMessage(final String sessionId, final int sessionType, final boolean isSecret){
        // Emits the newest message of one session, or null when it has none.
        return Observable.create(new OnSubscribeRealm<CubeMessage>() {

            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected CubeMessage get(Realm realm) {
                // Stays null unless a match is found below, so subscribers must handle a null
                // onNext.
                CubeMessage last = null;
                RealmResults<CubeMessage> results = null;

                if (sessionType == CubeSessionType.Group.getType()) {
                    results = realm.where(CubeMessage.class)
                            .equalTo("groupId", sessionId)
                            .equalTo("isAnonymous", isSecret)
                            .findAllSorted("timestamp", Sort.DESCENDING);
                }else{
                    // In a secret single chat, messages whose messageType is "custom_tips" are
                    // skipped when picking the newest one. Normal single chats keep them.
                    if (isSecret) {
                        results = realm.where(CubeMessage.class)
                                .isNull("groupId")
                                .notEqualTo("messageType", "custom_tips")
                                .equalTo("isAnonymous", true)
                                .beginGroup()
                                .equalTo("senderId", sessionId).or()
                                .equalTo("receiverId", sessionId)
                                .endGroup()
                                .findAllSorted("timestamp", Sort.DESCENDING);
                    }else {
                        results = realm.where(CubeMessage.class)
                                .isNull("groupId")
                                .equalTo("isAnonymous", false)
                                .beginGroup()
                                .equalTo("senderId", sessionId).or()
                                .equalTo("receiverId", sessionId)
                                .endGroup()
                                .findAllSorted("timestamp", Sort.DESCENDING);
                    }
                }

                if (results != null && !results.isEmpty()) {
                    // Results are sorted descending by timestamp, so first() is the newest
                    // message; only that one is copied out.
                    last = realm.copyFromRealm(results.first());
                }
                return last;
            }
        })
        .subscribeOn(Schedulers.io());

    }

    /**
     * 获取cubemessage
     *
     * @param sessionType
     * @param isSecret 是否为匿名聊天
     * @return
     */
    public Observable<CubeMessage> queryLastMessage(final int sessionType, final boolean isSecret){
        // Emits the newest message across all sessions of one kind rather than one session. It
        // returns null when nothing matches.
        return Observable.create(new OnSubscribeRealm<CubeMessage>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected CubeMessage get(Realm realm) {

                RealmResults<CubeMessage> cubeMessages = null;
                CubeMessage cubeMessage = null;

                // Group kind: any message with a non-null groupId and the requested anonymous
                // flag, from whichever group was active most recently.
                if (sessionType == CubeSessionType.Group.getType()){
                    cubeMessages = realm.where(CubeMessage.class)
                            .isNotNull("groupId")
                            .equalTo("isAnonymous", isSecret)
                            .findAllSorted("timestamp", Sort.DESCENDING);

                }else{
                    if (isSecret) {
                        // For secret single chats, the most recent CubeRecentSecretSession by
                        // timestamp decides which peer is searched. Its newest anonymous non-tip
                        // message is returned.
                        RealmResults<CubeRecentSecretSession> secretSessions = realm.where(CubeRecentSecretSession.class)
                                .findAllSorted("timestamp", Sort.DESCENDING);
                        // With no recorded secret session, cubeMessages stays null and the
                        // Observable emits null.
                        if (!secretSessions.isEmpty()) {
                            CubeRecentSecretSession cubeRecentSecretSession = secretSessions.first();
                            cubeMessages = realm.where(CubeMessage.class)
                                    .isNull("groupId")
                                    .notEqualTo("messageType", "custom_tips")
                                    .equalTo("isAnonymous", true)
                                    .beginGroup()
                                    .equalTo("senderId", cubeRecentSecretSession.getSessionId()).or()
                                    .equalTo("receiverId", cubeRecentSecretSession.getSessionId())
                                    .endGroup()
                                    .findAllSorted("timestamp", Sort.DESCENDING);
                        }

                    }else{
                        // Normal single chats: the newest non-anonymous message with a null
                        // groupId, whatever the peer.
                        cubeMessages = realm.where(CubeMessage.class)
                                .isNull("groupId")
                                .equalTo("isAnonymous", false)
                                .findAllSorted("timestamp", Sort.DESCENDING);
                    }
                }


                if (cubeMessages != null && !cubeMessages.isEmpty()) {
                    cubeMessage = realm.copyFromRealm(cubeMessages.first());
                }
                return cubeMessage;
            }
        })
        .subscribeOn(RxSchedulers.getInstance().getMessageScheduler())
        .doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On any error the message scheduler's looper is reset through
                // resetMessageLooperr, so later work on that scheduler can continue. The error
                // itself still reaches the subscriber.
                RxSchedulers.getInstance().resetMessageLooperr();
            }
        });
    }

    /**
     * query message count of unread from db
     * 查询一个会话未读消息的数目
     * @param sessionId
     * @param sessionType
     * @return
     */
    public Observable<Integer> queryMessageUnreadNumber(final String sessionId, final int sessionType, final boolean isSecret){
        // Emits the number of unread messages in one session as a plain count. It runs on the
        // message scheduler with the same error reset as the other methods that use it.
        return Observable.create(new OnSubscribeRealm<Integer>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Integer get(Realm realm) {
                // In a single chat, only messages sent by the peer are counted; messages with this
                // user as receiver are not. The same rule applies in queryMessageUnreadAt and
                // queryMessageUnreadFirst.
                if (sessionType == CubeSessionType.Group.getType()) {
                    return realm.where(CubeMessage.class)
                            .equalTo("groupId", sessionId)
                            .equalTo("isAnonymous", isSecret)
                            .equalTo("isRead", false)
                            .findAll()
                            .size();
                }else {
                    return realm.where(CubeMessage.class)
                            .isNull("groupId")
                            .equalTo("isAnonymous", isSecret)
                            .equalTo("senderId", sessionId)
                            .equalTo("isRead", false)
                            .findAll()
                            .size();
                }
            }
        })
        .subscribeOn(RxSchedulers.getInstance().getMessageScheduler())
        .doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                RxSchedulers.getInstance().resetMessageLooperr();
            }
        });
    }

    /**
     * 查询会话中当前@信息
     * @param sessionId
     * @param sessionType
     * @return
     */
    public Observable<CubeMessage> queryMessageUnreadAt(final String sessionId, final int sessionType, final boolean isSecret){
        return Observable.create(new OnSubscribeRealm<CubeMessage>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected CubeMessage get(Realm realm) {
                // Unread messages are sorted oldest first, matching the order
                // queryMessageUnreadFirst uses.
                RealmResults<CubeMessage> results = null;
                if (sessionType == CubeSessionType.Group.getType()) {
                    results = realm.where(CubeMessage.class)
                            .equalTo("groupId", sessionId)
                            .equalTo("isAnonymous", isSecret)
                            .equalTo("isRead", false)
                            .findAllSorted("timestamp", Sort.ASCENDING);
                }else {
                    results = realm.where(CubeMessage.class)
                            .isNull("groupId")
                            .equalTo("isAnonymous", isSecret)
                            .equalTo("senderId", sessionId)
                            .equalTo("isRead", false)
                            .findAllSorted("timestamp", Sort.ASCENDING);
                }

                if (results != null && !results.isEmpty()) {
                }
                return null;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 获取所有未读消息的数量
     * @return
     */
    public Observable<Integer> queryMessageUnreadNumberAll(final boolean isAnonymous){
        // Emits the total unread count used for a badge. Secret sessions are always counted;
        // normal messages are added only when isAnonymous is false.
        return Observable.create(new OnSubscribeRealm<Integer>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Integer get(Realm realm) {
                int integer = 0;
                //先获取所有阅后即焚的会话
                RealmResults<CubeRecentSecretSession> cubeRecentSecretSessions = realm.where(CubeRecentSecretSession.class).findAll();

                for (CubeRecentSecretSession item : cubeRecentSecretSessions) {
                    RealmResults<CubeMessage> results = realm.where(CubeMessage.class)
                            .equalTo("isRead", false)
                            .equalTo("isAnonymous", true)
                            .beginGroup()
                            .equalTo("senderId", item.getSessionId()).or()
                            .equalTo("receiverId", item.getSessionId())
                            .endGroup()
                            .findAll();
                    integer += results.size();
                }

                // Normal unread messages are counted in one query across all sessions, group and
                // single, with no per-session filter.
                if (!isAnonymous) {
                    RealmResults<CubeMessage> results = realm.where(CubeMessage.class)
                            .equalTo("isRead", false)
                            .equalTo("isAnonymous", false)
                            .findAll();
                    // Example: two secret sessions with 3 and 1 unread, plus 5 normal unread, give
                    // 4 when isAnonymous is true and 9 when it is false.
                    integer += results.size();
                }


                return integer;
            }
        })
        .subscribeOn(Schedulers.io());
    }

    /**
     * 查询会话中第一条未读@消息和第一条未读消息
     * @param sessionId
     * @param sessionType
     * @return
     */
    public Observable<List<CubeMessage>> queryMessageUnreadFirst(final String sessionId, final int sessionType, final boolean isSecret){
        // Emits a list with a fixed layout. Index 0 holds the oldest unread message that mentions
        // the user or everyone, or null if there is none. Index 1 holds the oldest unread message.
        // The list is empty when the session has no unread messages.
        return Observable.create(new OnSubscribeRealm<List<CubeMessage>>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<CubeMessage> get(Realm realm) {
                List<CubeMessage> list = new ArrayList<>();
                RealmResults<CubeMessage> results = null;
                if (sessionType == CubeSessionType.Group.getType()) {
                    // Ascending order puts the oldest unread message first, which both list slots
                    // below rely on.
                    results = realm.where(CubeMessage.class)
                            .equalTo("groupId", sessionId)
                            .equalTo("isAnonymous", isSecret)
                            .equalTo("isRead", false)
                            .findAllSorted("timestamp", Sort.ASCENDING);

                }else {
                    results = realm.where(CubeMessage.class)
                            .isNull("groupId")
                            .equalTo("isAnonymous", isSecret)
                            .equalTo("senderId", sessionId)
                            .equalTo("isRead", false)
                            .findAllSorted("timestamp", Sort.ASCENDING);
                }
                if (results != null && !results.isEmpty()) {
                    for (CubeMessage cubeMessage : results) {
                        // MessageManager decides from the content text whether a message is an @me
                        // or @all mention. The first hit in time order wins and the loop stops
                        // there.
                        if (MessageManager.getInstance().isAtMe(cubeMessage.getContent())
                                || MessageManager.getInstance().isAtAll(cubeMessage.getContent())) {
                            list.add(realm.copyFromRealm(cubeMessage));
                            break;
                        }
                    }

                    // A null placeholder keeps the oldest unread message at index 1 even when no
                    // mention was found. Callers can then read both slots by position.
                    if (list.isEmpty()){
                        list.add(null);
                    }

                    // Example: unread A (t=1) and B (t=2, @me) give [B, A]. Unread A and B with no
                    // mention give [null, A].
                    list.add(realm.copyFromRealm(results.first()));
                }
                return list;
            }
        })
        .subscribeOn(Schedulers.io());
    }

    /**
     * get message by sn
     * @param messageSn
     * @return
     */
    public Observable<CubeMessage> queryMessageBySN(final long messageSn){
        // Looks up one message by messageSN and emits a detached copy, or null when it is absent.
        return Observable.create(new OnSubscribeRealm<CubeMessage>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected CubeMessage get(Realm realm) {
                CubeMessage cubeMessage = realm.where(CubeMessage.class).equalTo("messageSN", messageSn).findFirst();
                return cubeMessage!=null?realm.copyFromRealm(cubeMessage) : null;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 查询更新数据
     * @param newcubeMessage
     */
    public Observable<CubeMessage> queryAndUpdate(final CubeMessage newcubeMessage){
        // The messageSN is read when the Observable is built, not at subscribe time, so a null
        // argument fails immediately in the caller's thread.
        final long messageSN = newcubeMessage.getMessageSN();
        LogUtil.i("CubeMessageDao", "queryAndUpdate==>messageSN="+messageSN);

        return Observable.create(new OnSubscribeRealm<CubeMessage>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected CubeMessage get(Realm realm) {
                realm.beginTransaction();
                CubeMessage cubeMessage = realm.where(CubeMessage.class).equalTo("messageSN", messageSN).findFirst();
                // An unknown messageSN is stored as a new row. The emitted object is the caller's
                // own unmanaged instance, not a copy read back from the Realm.
                if (cubeMessage == null) {
                    realm.copyToRealmOrUpdate(newcubeMessage);
                    realm.commitTransaction();
                    return newcubeMessage;
                }else {
                    //不修改数据库中已经存在的播放状态
                    boolean isPlay = cubeMessage.realmGet$isPlay();
                    // Local state is captured before clone runs, because clone overwrites the
                    // stored row with the incoming values. Playback, receipt, read, time display
                    // and expiry timestamps are device-side state that a fresh copy of the same
                    // message must not reset.
                    boolean isReceipt = cubeMessage.realmGet$isReceipt();
                    boolean isRead = cubeMessage.realmGet$isRead();
                    boolean isShowTimestamp = cubeMessage.isShowTime();
                    long anonymousTimestamp = cubeMessage.getAnonymousTimestamp();
                    long invalidTimestamp = cubeMessage.getInvalidTimestamp();

                    //赋值新对象
                    cubeMessage.clone(newcubeMessage);
                    // The saved values are restored after clone. Reversing these two steps would
                    // let an incoming copy undo a read mark or restart an anonymous countdown.
                    cubeMessage.setPlay(isPlay);
                    cubeMessage.setRead(isRead);
                    cubeMessage.setReceipt(isReceipt);
                    cubeMessage.setShowTime(isShowTimestamp);
                    cubeMessage.setAnonymousTimestamp(anonymousTimestamp);
                    cubeMessage.setInvalidTimestamp(invalidTimestamp);

                    realm.commitTransaction();
                    // The merged row is copied out after the commit, so the subscriber sees the
                    // new content together with the preserved local flags.
                    return realm.copyFromRealm(cubeMessage);
                }
            }
        })
        .subscribeOn(RxSchedulers.getInstance().getMessageScheduler())
        .doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                RxSchedulers.getInstance().resetMessageLooperr();
            }
        });
    }

    /**
     * query message list by type
     * @param cubeMessageType
     * @param sessionType
     * @return
     */
    public Observable<List<CubeMessage>> queryMessageListByType(final String chatId, final CubeMessageType cubeMessageType, final int sessionType, final boolean isSecret){
        // Lists the messages of one type in a session, oldest first. The type filter compares
        // messageType with the string from CubeMessageType.getType().
        return Observable.create(new OnSubscribeRealm<List<CubeMessage>>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<CubeMessage> get(Realm realm) {
                List<CubeMessage> cubeMessages = new ArrayList<>();

                RealmResults<CubeMessage> cubeMessageRealmResults = null;
                if (sessionType == CubeSessionType.Group.getType()) {
                    // Group sessions filter by groupId; single chats require a null groupId and
                    // chatId on either side, as the other queries here do.
                    cubeMessageRealmResults = realm.where(CubeMessage.class)
                            .equalTo("messageType", cubeMessageType.getType())
                            .equalTo("isAnonymous", isSecret)
                            .equalTo("groupId", chatId)
                            .findAllSorted("timestamp", Sort.ASCENDING);
                }else{
                    cubeMessageRealmResults = realm.where(CubeMessage.class)
                            .isNull("groupId")
                            .equalTo("messageType", cubeMessageType.getType())
                            .equalTo("isAnonymous", isSecret)
                            .beginGroup()
                            .equalTo("receiverId", chatId).or()
                            .equalTo("senderId", chatId)
                            .endGroup()
                            .findAllSorted("timestamp", Sort.ASCENDING);
                }

                // No match emits an empty list.
                if (cubeMessageRealmResults != null && !cubeMessageRealmResults.isEmpty()) {
                    cubeMessages = realm.copyFromRealm(cubeMessageRealmResults);
                }

                return cubeMessages;
            }
        })
        .subscribeOn(Schedulers.io());
    }

    /**
     * 查询文件消息(图片视频)
     * @param chatId
     * @param sessionType
     * @return
     */
    public Observable<List<CubeMessage>> queryMessageImageOrVideo(final String chatId, final int sessionType){
        // Gathers the image and video messages of one session, oldest first. Anonymous messages
        // are always excluded here, since there is no isSecret parameter.
        return Observable.create(new OnSubscribeRealm<List<CubeMessage>>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<CubeMessage> get(Realm realm) {
                List<CubeMessage> cubeMessages = new ArrayList<>();
                RealmResults<CubeMessage> cubeMessageRealmResults = null;

                if (sessionType == CubeSessionType.Group.getType()) {
                    // in() matches either of the two type strings, which is the same as an OR of
                    // two equalTo conditions.
                    cubeMessageRealmResults = realm.where(CubeMessage.class)
                            .in("messageType", new String[]{CubeMessageType.Image.getType(), CubeMessageType.Video.getType()})
                            .equalTo("isAnonymous", false)
                            .equalTo("groupId", chatId)
                            .findAllSorted("timestamp", Sort.ASCENDING);
                }else{
                    cubeMessageRealmResults = realm.where(CubeMessage.class)
                            .isNull("groupId")
                            .in("messageType", new String[]{CubeMessageType.Image.getType(), CubeMessageType.Video.getType()})
                            .equalTo("isAnonymous", false)
                            .beginGroup()
                            .equalTo("receiverId", chatId).or()
                            .equalTo("senderId", chatId)
                            .endGroup()
                            .findAllSorted("timestamp", Sort.ASCENDING);
                }

                if (cubeMessageRealmResults != null && !cubeMessageRealmResults.isEmpty()) {
                    cubeMessages = realm.copyFromRealm(cubeMessageRealmResults);
                }

                return cubeMessages;
            }
        })
        .subscribeOn(Schedulers.io());
    }

    /**
     * 查询消息拥有关键key的Text消息
     * @param key
     * @return
     */
    public Observable<List<CubeMessage>> queryMessageListByKey(final String key){
        // Searches text messages across every non-anonymous session, not within one chat. Results
        // are emitted oldest first as detached copies.
        return Observable.create(new OnSubscribeRealm<List<CubeMessage>>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<CubeMessage> get(Realm realm) {
                List<CubeMessage> cubeMessages;

                // When StringUtil.isChinese accepts the key, content must contain the key as a
                // case-insensitive substring.
                if (StringUtil.isChinese(key)){
                    cubeMessages = realm.copyFromRealm(realm.where(CubeMessage.class)
                            .equalTo("isAnonymous", false)
                            .contains("content", key, Case.INSENSITIVE)
                            .equalTo("messageType", CubeMessageType.Text.getType())
                            .findAllSorted("timestamp", Sort.ASCENDING));
                }else{
                    cubeMessages = realm.copyFromRealm(realm.where(CubeMessage.class)
                            .equalTo("isAnonymous", false)
                            .equalTo("messageType", CubeMessageType.Text.getType())
                            .findAllSorted("timestamp", Sort.ASCENDING));
                }

                return cubeMessages;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 通过 名字模糊搜索
     * 查询 CubeMessageType.File 文件类型消息
     * 以及包含图片
     * @param key
     * @return
     */
    public Observable<List<CubeMessage>> queryFileMessageByNameLike(final String key){
        // Searches File and Image messages from all non-anonymous sessions, oldest first, with the
        // key applied to fileName.
        return Observable.create(new OnSubscribeRealm<List<CubeMessage>>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<CubeMessage> get(Realm realm) {
                List<CubeMessage> cubeMessages;

                // Case.INSENSITIVE only changes matching for letters that have case; other
                // characters must match exactly.
                if (StringUtil.isChinese(key)){
                    // The name filter is ANDed after the type group, as in
                    // queryFileMessageFilteredByNameLike, so only File or Image messages whose
                    // fileName contains the key are returned.
                    cubeMessages = realm.copyFromRealm(realm.where(CubeMessage.class)
                            .beginGroup()
                                .equalTo("messageType", CubeMessageType.File.getType()).or()
                                .equalTo("messageType", CubeMessageType.Image.getType())
                            .endGroup() //或查询，必须要组合
                            .equalTo("isAnonymous", false)
                            .contains("fileName", key, Case.INSENSITIVE)
                            .findAllSorted("timestamp", Sort.ASCENDING));
                }else{
                    // In this branch the query applies only the type group and the anonymous flag,
                    // with no fileName condition.
                    cubeMessages = realm.copyFromRealm(realm.where(CubeMessage.class)
                            .beginGroup()
                                .equalTo("messageType", CubeMessageType.File.getType()).or()
                                .equalTo("messageType", CubeMessageType.Image.getType())
                            .endGroup()
                            .equalTo("isAnonymous", false)
                            .findAllSorted("timestamp", Sort.ASCENDING));
                }

                return cubeMessages;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 通过 名字模糊搜索
     * 查询 CubeMessageType.File 文件类型消息
     * 以及包含图片，按文件名过滤
     * @param key
     * @return
     */
    public Observable<List<CubeMessage>> queryFileMessageFilteredByNameLike(final String key){
        // Same query shape as queryFileMessageByNameLike: the File-or-Image group, then
        // non-anonymous, then the fileName condition when StringUtil.isChinese accepts the key.
        return Observable.create(new OnSubscribeRealm<List<CubeMessage>>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<CubeMessage> get(Realm realm) {
                List<CubeMessage> cubeMessages;

                if (StringUtil.isChinese(key)){
                    // copyFromRealm on an empty result yields an empty list, so this method never
                    // emits null.
                    cubeMessages = realm.copyFromRealm(realm.where(CubeMessage.class)
                            .beginGroup()
                                .equalTo("messageType", CubeMessageType.File.getType()).or()
                                .equalTo("messageType", CubeMessageType.Image.getType())
                            .endGroup()
                            .equalTo("isAnonymous", false)
                            .contains("fileName", key, Case.INSENSITIVE)
                            .findAllSorted("timestamp", Sort.ASCENDING));
                }else{
                    cubeMessages = realm.copyFromRealm(realm.where(CubeMessage.class)
                            .beginGroup()
                                .equalTo("messageType", CubeMessageType.File.getType()).or()
                                .equalTo("messageType", CubeMessageType.Image.getType())
                            .endGroup()
                            .equalTo("isAnonymous", false)
                            .findAllSorted("timestamp", Sort.ASCENDING));
                }

                return cubeMessages;
            }
        }).subscribeOn(Schedulers.io());
    }
}
