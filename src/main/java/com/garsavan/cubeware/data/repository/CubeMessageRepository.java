package com.garsavan.cubeware.data.repository;

import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;

import com.garsavan.cubeware.data.db.CubeDatabaseFactory;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.enmu.CubeMessageType;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.manager.MessageManager;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.PinyinUtil;
import com.garsavan.cubeware.utils.StringUtil;

import cube.service.message.MessageEntity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 消息仓库
 */

public class CubeMessageRepository {
    private static final String TAG = CubeMessageRepository.class.getSimpleName();
    /**
     * Volatile so that a thread skipping the lock in getInstance never sees a reference to a
     * partly constructed repository.
     */
    private static volatile CubeMessageRepository mInstance = null;

    public static CubeMessageRepository getInstance() {
        if (mInstance == null) {
            synchronized (CubeMessageRepository.class) {
                // Checked again under the lock because two threads can both pass the first null
                // check; without it a second instance could replace the first.
                if (mInstance == null) {
                    mInstance = new CubeMessageRepository();
                }
            }
        }

        return mInstance;
    }

    /**
     * 添加一个新的消息
     *
     * @param messageEntity 消息实体类
     * @return
     */
    public Observable<CubeMessage> addMessage(MessageEntity messageEntity) {
        CubeMessage cubeMessage = MessageManager.getInstance().convertTo(messageEntity, false);
        // A message the manager cannot convert is not stored; the caller gets Observable.empty() and the DAO
        // is never reached.
        if (cubeMessage == null) {
            return Observable.empty();
        }

        return CubeDatabaseFactory.getCubeMessageDao().insertOrUpdate(cubeMessage);
    }

    /**
     * 添加一个新的消息
     *
     * @param messageEntities 消息实体类列表
     * @return
     */
    public Observable<List<CubeMessage>> addMessage(LinkedList<MessageEntity> messageEntities, boolean isSyncMessage) {
        // Null or empty input never reaches the converter or the DAO; the returned stream only
        // calls onCompleted and delivers no list.
        if (messageEntities == null || messageEntities.size() == 0) {
            return Observable.create(new Observable.OnSubscribe<List<CubeMessage>>() {
                @Override
                public void call(Subscriber<? super List<CubeMessage>> subscriber) {
                    subscriber.onCompleted();
                }
            });
        }
        LogUtil.i(TAG, "addMessage==> size=" + messageEntities.size() + "isSyncMessage=" + isSyncMessage);
        // Conversion may drop every entry, so its result is checked again before writing.
        List<CubeMessage> cubeMessageList = MessageManager.getInstance().convertTo(messageEntities, isSyncMessage);

        // Same completing-only stream as the empty-input case, so a subscriber cannot tell
        // "nothing given" from "nothing convertible".
        if (cubeMessageList == null || cubeMessageList.isEmpty()) {
            return Observable.create(new Observable.OnSubscribe<List<CubeMessage>>() {
                @Override
                public void call(Subscriber<? super List<CubeMessage>> subscriber) {
                    subscriber.onCompleted();
                }
            });
        }

        return CubeDatabaseFactory.getCubeMessageDao().insertOrUpdate(cubeMessageList);
    }

    /**
     * 根据sn号修改一个消息
     *
     * @param messageEntity //实体类
     * @return
     */
    public Observable<CubeMessage> updateMessage(MessageEntity messageEntity) {
        CubeMessage cubeMessage = MessageManager.getInstance().convertTo(messageEntity, false);
        if (cubeMessage == null) {
            return Observable.empty();
        }

        // Unlike addMessage, this goes through queryAndUpdate, which the method doc says matches
        // the stored message by serial number.
        return CubeDatabaseFactory.getCubeMessageDao().queryAndUpdate(cubeMessage);
    }

    /**
     * 添加或修改一个消息
     *
     * @param cubeMessage //实体类
     */
    public void updateMessage(CubeMessage cubeMessage) {
        // Null is ignored. The DAO result is not handed back, so callers get neither a value nor
        // an error from this write.
        if (cubeMessage != null) {
            CubeDatabaseFactory.getCubeMessageDao().insertOrUpdate(cubeMessage).subscribe();
        }
    }

    /**
     * 根据会话id跟新消息的阅读状态
     *
     * @param sessionId    会话id
     * @param sessionType  会话类型
     * @param isSecret     是否为私密会话
     * @return
     */
    public Observable<List<CubeMessage>> updateMessageIsRead(String sessionId, int sessionType, boolean isSecret) {
        return CubeDatabaseFactory.getCubeMessageDao().updateMessageIsRead(sessionId, sessionType, isSecret);
    }

    /**
     * 根据会话id跟新消息的回执状态
     *
     * @param messageEntity 实体类
     * @param sessionId     会话id
     * @param isRead        是否是阅读回执
     * @param type          会话类型
     * @param isSend        是否为自己发送的消息
     * @return
     */
    public Observable<List<CubeMessage>> updateIsReceipted(MessageEntity messageEntity, String sessionId, boolean isRead, long type, boolean isSend) {
        return CubeDatabaseFactory.getCubeMessageDao().updateIsReceipted(sessionId, isRead, type, isSend);
    }

    public Observable<List<CubeMessage>> updateIsReceipted(List<MessageEntity> messageEntityLis, final boolean isReceipted) {
        return Observable.from(messageEntityLis)
                .flatMap(new Func1<MessageEntity, Observable<CubeMessage>>() {
                    @Override
                    public Observable<CubeMessage> call(MessageEntity messageEntity) {
                        // Each entity only supplies its serial number; the stored copy is what
                        // gets changed and saved.
                        return queryMessageBySN(messageEntity.getSerialNumber()).flatMap(new Func1<CubeMessage, Observable<CubeMessage>>() {
                            @Override
                            public Observable<CubeMessage> call(CubeMessage cubeMessage) {
                                // An entity whose serial number is not stored is skipped with
                                // Observable.empty() rather than inserted, so the result can hold fewer
                                // messages than the input.
                                if (cubeMessage != null) {
                                    // Every matched message gets the same flag, isReceipted,
                                    // whatever its own state was.
                                    cubeMessage.setReceipt(isReceipted);
                                    return CubeDatabaseFactory.getCubeMessageDao().insertOrUpdate(cubeMessage);
                                } else {
                                    return Observable.empty();
                                }
                            }
                        });
                    }
                }).toList();
    }

    /**
     * 根据消息跟新音频消息的播放状态
     *
     * @param message 消息
     * @param isPlay  播放状态
     */
    public void updateMessageIsPlay(CubeMessage message, boolean isPlay) {
        CubeDatabaseFactory.getCubeMessageDao().updateMessageIsPlay(message, isPlay);
    }

    /**
     * 根据消息设置一条消息是否显示时间
     *
     * @param message    消息
     * @param isShowTime 是否是第一条 显示时间
     */
    public void updateMessageIsShowTime(CubeMessage message, boolean isShowTime) {
        CubeDatabaseFactory.getCubeMessageDao().updateMessageIsShowTime(message, isShowTime);
    }

    /**
     * 更新消息匿名时间
     */
    public Observable<CubeMessage> updateMessageAnonymousTime(CubeMessage cubeMessage, long anonymousTime) {
        return CubeDatabaseFactory.getCubeMessageDao().updateMessageAnonymousTime(cubeMessage, anonymousTime);
    }

    /**
     * 根据sn号删除一条消息
     *
     * @param sn 消息的serialNumber
     * @return 是否删除成功
     */
    public Observable<Boolean> deleteMessageBySN(long sn) {
        return CubeDatabaseFactory.getCubeMessageDao().deleteMessageBySN(sn);
    }

    /**
     * 删除所有的消息
     *
     * @return 是否删除成功
     */
    public Observable<Boolean> deleteMessageAll() {
        return CubeDatabaseFactory.getCubeMessageDao().deleteAll(CubeMessage.class);
    }

    /**
     * 删除指定的session的所有消息
     *
     * @param sessionId      session的id
     * @param cubeSessionType 会话类型
     * @param isSecret         是否为私密消息
     * @return 是否删除成功
     */
    public Observable<Boolean> deleteMessage(String sessionId, CubeSessionType cubeSessionType, boolean isSecret) {
        return CubeDatabaseFactory.getCubeMessageDao().deleteMessage(sessionId, cubeSessionType, isSecret);
    }

    /**
     * 删除无效消息
     *
     * @return
     */
    public Observable<List<CubeMessage>> deleteInvalidMessage() {
        return CubeDatabaseFactory.getCubeMessageDao().deleteInvalidMessage();
    }

    /**
     * 消息历史指定session的所有消息
     *
     * @param sessionId      session的id
     * @param cubeSessionType 会话类型
     * @param isSecret         是否为私密消息
     * @return 消息列表
     */
    public Observable<List<CubeMessage>> queryMessage(String sessionId, int cubeSessionType, boolean isSecret) {
        return CubeDatabaseFactory.getCubeMessageDao().queryMessage(sessionId, cubeSessionType, isSecret);
    }

    /**
     * 消息历史指定session的所有私密消息
     *
     * @param sessionId      session的id
     * @param cubeSessionType 会话类型
     * @param isSecret         是否为私密消息
     * @return 消息列表
     */
    public Observable<List<CubeMessage>> querySecretMessage(String sessionId, int cubeSessionType, boolean isSecret) {
        // Same DAO query with the same arguments as queryMessage; secret messages are selected
        // only through isSecret.
        return CubeDatabaseFactory.getCubeMessageDao().queryMessage(sessionId, cubeSessionType, isSecret);
    }

    /**
     * 消息历史 指定session大于某个时间的所有消息
     *
     * @param sessionId      session的id
     * @param cubeSessionType 会话类型
     * @param sTime
     * @return 消息列表
     */
    public Observable<List<CubeMessage>> queryMessage(String sessionId, int cubeSessionType, long sTime, boolean isSecret) {
        return CubeDatabaseFactory.getCubeMessageDao().queryMessage(sessionId, cubeSessionType, sTime, isSecret);
    }

    /**
     * 指定session的消息的数量
     *
     * @param sessionId      session的id
     * @param cubeSessionType 会话类型
     * @param isSecret         是否为私密消息
     * @return 消息数量
     */
    public Observable<Integer> queryMessageNum(String sessionId, int cubeSessionType, boolean isSecret) {
        return CubeDatabaseFactory.getCubeMessageDao().queryMessageNum(sessionId, cubeSessionType, isSecret);
    }

    /**
     * 查询指定session的最后一条消息
     *
     * @param sessionId      session的id
     * @param cubeSessionType 会话类型
     * @param isSecret         是否为私密消息
     * @return 查询最后的一条消息
     */
    public Observable<CubeMessage> queryLastMessage(String sessionId, int cubeSessionType, boolean isSecret) {
        return CubeDatabaseFactory.getCubeMessageDao().queryLastMessage(sessionId, cubeSessionType, isSecret);
    }

    /**
     * 查询最后一条的消息
     *
     * @param isOrderByIndex
     * @param isSecret
     * @return
     */
    public Observable<CubeMessage> queryLastMessage(int isOrderByIndex, boolean isSecret) {
        return CubeDatabaseFactory.getCubeMessageDao().queryLastMessage(isOrderByIndex, isSecret);
    }

    /**
     * 根据sn获取消息
     *
     * @param sn 消息的serialNumber
     * @return cubeMessage 消息实体类
     */
    public Observable<CubeMessage> queryMessageBySN(long sn) {
        return CubeDatabaseFactory.getCubeMessageDao().queryMessageBySN(sn);
    }

    /**
     * 消息历史获取用户未读消息的数目
     *
     * @param targetId  session的id
     * @param type      消息类型
     * @param isSecret  是否为私密消息
     * @return 消息未读数目
     */
    public Observable<Integer> queryMessageUnreadNumber(String targetId, int type, boolean isSecret) {
        return CubeDatabaseFactory.getCubeMessageDao().queryMessageUnreadNumber(targetId, type, isSecret);
    }

    /**
     * 消息历史获取用户未读消息的所有的数目
     *
     * @return 获取用户未读消息的所有的数目
     */
    public Observable<Integer> queryMessageUnreadNumberAll(boolean isSecret) {
        return CubeDatabaseFactory.getCubeMessageDao().queryMessageUnreadNumberAll(isSecret);
    }

    /**
     * 查询用户该条消息之后的消息
     *
     * @param sessionID  session的id
     * @param sessionType  消息类型
     * @param isSecret  是否为私密消息
     * @return
     */
    public Observable<List<CubeMessage>> queryMessageUnreadFirst(String sessionID, int sessionType, boolean isSecret) {
        return CubeDatabaseFactory.getCubeMessageDao().queryMessageUnreadFirst(sessionID, sessionType, isSecret);
    }

    public Observable<List<CubeMessage>> queryMessageListByType(String targetId, CubeMessageType messageType, int order, boolean isSecret) {
        return CubeDatabaseFactory.getCubeMessageDao().queryMessageListByType(targetId, messageType, order, isSecret);
    }

    public Observable<List<CubeMessage>> queryFileMessageByNameLike(final String key, final String chatId, final
    int sessionType) {
        // Candidates come from the DAO's name match on key; the loop below narrows them to one P2P
        // peer or one group.
        return CubeDatabaseFactory.getCubeMessageDao().queryFileMessageByNameLike(key).map(new Func1<List<CubeMessage>, List<CubeMessage>>() {
            @Override
            public List<CubeMessage> call(List<CubeMessage> messages) {
                List<CubeMessage> filelist = new ArrayList<>();
                for (int i = 0; i < messages.size(); i++) {
                    CubeMessage message = messages.get(i);
                    // 非中文关键字按拼音匹配文件名
                    String keyTemp = StringUtil.isChinese(key) ? key : PinyinUtil.getPinyin(key.toUpperCase());
                    // Key and file name are always compared in the same form: a Chinese key
                    // against the raw file name, any other key and the file name both uppercased
                    // and passed through PinyinUtil.getPinyin. Uppercasing both sides makes the
                    // case-sensitive contains ignore letter case.
                    String name = StringUtil.isChinese(key) ? message.getFileName() : PinyinUtil.getPinyin(message.getFileName().toUpperCase());
                    // P2P keeps only messages with no group id that chatId sent or received;
                    // Group keeps only messages whose group id equals chatId. Any other
                    // sessionType gives an empty list.
                    if (sessionType == CubeSessionType.P2P.getType()) {
                        if (message.getGroupId() == null && (chatId.equals(message.getReceiverId()) || chatId.equals(message.getSenderId())) && name.contains(keyTemp)) {
                            filelist.add(message);
                        }
                    } else if (sessionType == CubeSessionType.Group.getType()) {
                        if (message.getGroupId() != null && message.getGroupId().equals(chatId) && name.contains(keyTemp)) {
                            filelist.add(message);
                        }
                    }
                }
                // Matches keep the order the DAO returned them in.
                return filelist;
            }
        });
    }

    public Observable<List<CubeMessage>> queryMessageImageOrVideo(String sessionId, int sessionType) {
        return CubeDatabaseFactory.getCubeMessageDao().queryMessageImageOrVideo(sessionId, sessionType);
    }
}
