/*
 * Maintains the recent-session rows stored by CubeRecentSessionRepository and turns them into view
 * models for the list. When local messages change, a session is recomputed from its last message
 * and unread count and written back. The result then goes to RecentSessionDataCenter, after which
 * UnReadMessageManager refreshes the total. Each message-based recomputation runs through inTurn,
 * one at a time on a single-thread scheduler. Secret chats get a row each in a separate table plus
 * one summary row under SECRET_SESSION_ID, and the verify system session is written from values
 * the caller supplies. buildViewModel looks up display names and faces in local group and user
 * data.
 */
package com.garsavan.cubeware.manager;

import android.content.Context;
import android.text.TextUtils;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.data.SyncCubeDataManager;
import com.garsavan.cubeware.data.db.CubeDatabaseFactory;
import com.garsavan.cubeware.data.model.CubeGroup;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.CubeRecentSecretSession;
import com.garsavan.cubeware.data.model.CubeRecentSession;
import com.garsavan.cubeware.data.model.CubeRecentSessionViewModel;
import com.garsavan.cubeware.data.model.CubeUser;
import com.garsavan.cubeware.data.model.enmu.CubeMessageType;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.data.provider.CubeDataProvider;
import com.garsavan.cubeware.data.repository.CubeMessageRepository;
import com.garsavan.cubeware.data.repository.CubeRecentSessionRepository;
import com.garsavan.cubeware.data.repository.CubeUserRepository;
import com.garsavan.cubeware.utils.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import cube.service.message.MessageDirection;
import rx.Observable;
import rx.Scheduler;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * 最近会话管理：按本地消息更新会话（最后一条内容、时间、未读数），置顶、删除，以及系统验证消息的会话
 */
public class RecentSessionManager {
    private static final String TAG = RecentSessionManager.class.getSimpleName();

    /**
     * 会话列表中代表所有密聊的那一个会话（点开进入密聊会话列表）
     */
    public static final String SECRET_SESSION_ID = "secret_chat";

    private static volatile RecentSessionManager mInstance;

    private Context mContext;
    /**
     * Only stored and returned here, and clear resets it to null.
     */
    private String mCubeId;

    /**
     * 按本地消息重算会话（读最后一条和未读数、写会话、通知）一次只做一个：同时做时，先读到旧未读数的可能后写入，盖住新的
     */
    private final Scheduler mRefreshScheduler = Schedulers.from(Executors.newSingleThreadExecutor());

    /**
     * 一次重算、buildViewModel 的一次群或用户查询最多等这么多秒没有进展：Looper 被 reset 时（如 DAO 的 doOnError）丢掉的那步永远不会做完，不设上限的话等它的线程（重算线程、会话 Looper）就一直卡住，之后所有会话更新都排在它后面一直等
     */
    private static final long REFRESH_TIMEOUT_SECONDS = 10;

    public static RecentSessionManager getInstance() {
        if (mInstance == null) {
            synchronized (RecentSessionManager.class) {
                if (mInstance == null) {
                    mInstance = new RecentSessionManager();
                }
            }
        }
        return mInstance;
    }

    private RecentSessionManager() {
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setCubeId(String cubeId) {
        mCubeId = cubeId;
    }

    public String getCubeId() {
        return mCubeId;
    }

    /**
     * 退出登录时清空
     */
    public void clear() {
        mCubeId = null;
    }

    /**
     * 所有会话（置顶在前，新的在前）转为界面用的 model
     */
    public Observable<List<CubeRecentSessionViewModel>> queryAll() {
        // Each stored session is converted inside map, so the whole list waits on every blocking
        // lookup in buildViewModel. A null list becomes an empty one.
        return CubeRecentSessionRepository.getInstance().queryAll()
                .map(new Func1<List<CubeRecentSession>, List<CubeRecentSessionViewModel>>() {
                    @Override
                    public List<CubeRecentSessionViewModel> call(List<CubeRecentSession> sessions) {
                        List<CubeRecentSessionViewModel> models = new ArrayList<>();
                        if (sessions != null) {
                            for (CubeRecentSession session : sessions) {
                                models.add(buildViewModel(session));
                            }
                        }
                        return models;
                    }
                });
    }

    public Observable<Boolean> queryIsTop(String sessionId) {
        return CubeRecentSessionRepository.getInstance().queryIsTop(sessionId);
    }

    /**
     * 置顶或取消置顶；写入立即开始，返回的 Observable 再订阅时给出同一结果
     */
    public Observable<CubeRecentSession> updateIsTop(String sessionId, boolean isTop) {
        // cache() makes the write and the data-center notification happen once, however many
        // subscribers attach.
        Observable<CubeRecentSession> observable = CubeRecentSessionRepository.getInstance().updateIsTop(sessionId, isTop)
                .doOnNext(new Action1<CubeRecentSession>() {
                    @Override
                    public void call(CubeRecentSession session) {
                        if (session != null) {
                            RecentSessionDataCenter.getInstance().onRecentSessionChanged(session);
                        }
                    }
                }).cache();
        // This subscription starts the write immediately and logs failures. The returned
        // observable replays the same session or error to later subscribers.
        observable.subscribe(new Action1<CubeRecentSession>() {
            @Override
            public void call(CubeRecentSession session) {
            }
        }, logError("updateIsTop"));
        return observable;
    }

    /**
     * 删除一个会话
     */
    public void deleteRecentSession(final String sessionId, int sessionType) {
        // Secret sessions live in their own table, so they are deleted through a separate
        // repository call.
        Observable<Boolean> delete = sessionType == CubeSessionType.Secret.getType()
                ? CubeRecentSessionRepository.getInstance().deleteSecretMessage(sessionId)
                : CubeRecentSessionRepository.getInstance().deleteMessage(sessionId);
        delete.subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean deleted) {
                // Runs for any emitted value, true or false, so the row leaves the cache as soon
                // as the delete call emits.
                RecentSessionDataCenter.getInstance().onRecentSessionRemoved(sessionId);
                UnReadMessageManager.getInstance().refresh(false);
            }
        }, logError("deleteRecentSession"));
    }

    /**
     * 设置会话的未读数（系统消息会话由服务端给出未读数）
     */
    public void setRecentSessionUnRead(String sessionId, final int unRead) {
        CubeRecentSessionRepository.getInstance().queryRecentSession(sessionId)
                .flatMap(new Func1<CubeRecentSession, Observable<CubeRecentSession>>() {
                    @Override
                    public Observable<CubeRecentSession> call(CubeRecentSession session) {
                        if (session == null) {
                            // When the session is not stored yet, nothing is written and nobody is
                            // notified.
                            return Observable.empty();
                        }
                        session.setUnRead(unRead);
                        return CubeRecentSessionRepository.getInstance().addOrUpdateRecentSession(session);
                    }
                }).subscribe(new Action1<CubeRecentSession>() {
            @Override
            public void call(CubeRecentSession session) {
                RecentSessionDataCenter.getInstance().onRecentSessionChanged(session);
                // The unread total is refreshed after the data center has the new count.
                UnReadMessageManager.getInstance().refresh(false);
            }
        }, logError("setRecentSessionUnRead"));
    }

    /**
     * 系统验证消息的会话
     *
     * @param content   显示的内容
     * @param timestamp 最新一条验证消息的时间
     * @param number    未处理的条数
     */
    public CubeRecentSession buildVerifyMessageSession(String content, long timestamp, int number) {
        // Only builds the row. Nothing is stored until the result is passed to
        // updateSystemVerifyRecentSession.
        CubeRecentSession session = new CubeRecentSession();
        session.setSessionId(SystemMessageManage.SystemSession.VERIFY.getSessionId());
        session.setSessionType(CubeSessionType.SystemMessage.getType());
        // The direction is stored as the enum ordinal.
        session.setMessageDirection(MessageDirection.Received.ordinal());
        session.setContent(content);
        session.setTimestamp(timestamp);
        session.setUnRead(number);
        return session;
    }

    public void updateSystemVerifyRecentSession(CubeRecentSession session) {
        if (session == null) {
            return;
        }
        CubeRecentSessionRepository.getInstance().addOrUpdateRecentSession(session)
                .subscribe(new Action1<CubeRecentSession>() {
                    @Override
                    public void call(CubeRecentSession saved) {
                        RecentSessionDataCenter.getInstance().onRecentSessionChanged(saved);
                        // This path passes true, while the message-based updates pass false.
                        UnReadMessageManager.getInstance().refresh(true);
                    }
                }, logError("updateSystemVerifyRecentSession"));
    }

    /**
     * 按本地消息重新计算一个会话（最后一条消息和未读数）；会话类型取已存的会话，没有则按群、单聊依次查
     */
    public void updateRecentSession(final String sessionId) {
        // The secret summary row also goes through inTurn, so it is never computed while another
        // queued refresh, such as a batch of secret-session writes, is still running.
        if (SECRET_SESSION_ID.equals(sessionId)) {
            inTurn(new Func0<Observable<CubeRecentSession>>() {
                @Override
                public Observable<CubeRecentSession> call() {
                    return refreshSecretChatSession();
                }
            }).subscribe(new Action1<CubeRecentSession>() {
                @Override
                public void call(CubeRecentSession session) {
                    RecentSessionDataCenter.getInstance().onRecentSessionChanged(session);
                    UnReadMessageManager.getInstance().refresh(false);
                }
            }, logError("updateRecentSession"));
            return;
        }
        // Empty ids are handled like system ids: the stored row is only read again, nothing is
        // recomputed, and the unread total is not refreshed.
        if (TextUtils.isEmpty(sessionId) || SystemMessageManage.getInstance().isSystemSessionId(sessionId)) {
            // 系统消息会话没有本地消息，只刷新显示
            CubeRecentSessionRepository.getInstance().queryRecentSession(sessionId)
                    .subscribe(new Action1<CubeRecentSession>() {
                        @Override
                        public void call(CubeRecentSession session) {
                            if (session != null) {
                                RecentSessionDataCenter.getInstance().onRecentSessionChanged(session);
                            }
                        }
                    }, logError("updateRecentSession"));
            return;
        }
        inTurn(new Func0<Observable<CubeRecentSession>>() {
            @Override
            public Observable<CubeRecentSession> call() {
                return CubeRecentSessionRepository.getInstance().queryRecentSession(sessionId)
                        .flatMap(new Func1<CubeRecentSession, Observable<CubeRecentSession>>() {
                            @Override
                            public Observable<CubeRecentSession> call(CubeRecentSession stored) {
                                if (stored != null) {
                                    // A known session keeps its stored type and is written even
                                    // when it has no messages left.
                                    return refreshSession(sessionId, stored.getSessionType(), false);
                                }
                                // An unknown id is tried as a group first. switchIfEmpty
                                // subscribes the P2P attempt only if the group attempt wrote
                                // nothing. Example: an id with only one-to-one messages is dropped
                                // by the group filter and then written as P2P. If neither has
                                // messages, nothing is emitted.
                                return refreshSession(sessionId, CubeSessionType.Group.getType(), true)
                                        .switchIfEmpty(refreshSession(sessionId, CubeSessionType.P2P.getType(), true));
                            }
                        });
            }
        }).subscribe(new Action1<CubeRecentSession>() {
                    @Override
                    public void call(CubeRecentSession session) {
                        RecentSessionDataCenter.getInstance().onRecentSessionChanged(session);
                        UnReadMessageManager.getInstance().refresh(false);
                    }
                }, logError("updateRecentSession"));
    }

    /**
     * 新存入的消息所在的会话逐个更新（同一会话只算一次）
     */
    public void updateRecentSessions(List<CubeMessage> messages) {
        updateRecentSessionsObservable(messages)
                .subscribe(new Action1<CubeRecentSession>() {
                    @Override
                    public void call(CubeRecentSession session) {
                        RecentSessionDataCenter.getInstance().onRecentSessionChanged(session);
                    }
                }, logError("updateRecentSessions"), new rx.functions.Action0() {
                    @Override
                    public void call() {
                        UnReadMessageManager.getInstance().refresh(false);
                    }
                });
    }

    /**
     * 更新消息所在的会话，给出每个写入后的会话（轮到时才开始，见 inTurn）
     */
    public Observable<CubeRecentSession> updateRecentSessionsObservable(final List<CubeMessage> messages) {
        return inTurn(new Func0<Observable<CubeRecentSession>>() {
            @Override
            public Observable<CubeRecentSession> call() {
                return refreshSessions(messages);
            }
        });
    }

    /**
     * 在 mRefreshScheduler 上轮到时才建起一次重算，在这条线程上等它做完并给出写入的会话（订阅者也在这条线程上收到），然后才轮到下一次；
     * 超过 REFRESH_TIMEOUT_SECONDS 没有进展则以 TimeoutException 结束这次，轮到下一次
     */
    private Observable<CubeRecentSession> inTurn(final Func0<Observable<CubeRecentSession>> refresh) {
        // defer postpones building the refresh until subscription, and subscribeOn moves that onto
        // mRefreshScheduler. toBlocking then holds that single thread until the refresh completes,
        // fails or times out, so the next queued refresh cannot start before that.
        return Observable.defer(new Func0<Observable<CubeRecentSession>>() {
            @Override
            public Observable<CubeRecentSession> call() {
                // The timeout counts from subscription and again after each emission. An error,
                // including TimeoutException, is rethrown during iteration and ends this
                // observable with that error.
                return Observable.from(refresh.call().timeout(REFRESH_TIMEOUT_SECONDS, TimeUnit.SECONDS).toBlocking().toIterable());
            }
        }).subscribeOn(mRefreshScheduler);
    }

    private Observable<CubeRecentSession> refreshSessions(List<CubeMessage> messages) {
        // LinkedHashMap keeps sessions in the order they first appear in the batch.
        Map<String, CubeMessage> latest = new LinkedHashMap<>();
        if (messages != null) {
            for (CubeMessage message : messages) {
                if (message == null) {
                    continue;
                }
                // The key combines type and id, so a group and a person with the same id stay
                // apart.
                String key = sessionTypeOf(message) + ":" + MessageManager.getSessionId(message);
                CubeMessage old = latest.get(key);
                // Keeps the newest message per key, and on equal timestamps the later one in the
                // list wins. Example: A at 5, A at 3 and B at 7 give A→5 and B→7.
                if (old == null || old.getTimestamp() <= message.getTimestamp()) {
                    latest.put(key, message);
                }
            }
        }
        List<Observable<CubeRecentSession>> updates = new ArrayList<>();
        boolean hasSecret = false;
        // The updates are only assembled here. Nothing runs until concat subscribes to them.
        for (CubeMessage message : latest.values()) {
            int type = sessionTypeOf(message);
            if (type == CubeSessionType.Secret.getType()) {
                updates.add(refreshSecretSession(message));
                hasSecret = true;
            } else {
                updates.add(refreshSession(MessageManager.getSessionId(message), type, false));
            }
        }
        // Added once per batch, however many secret sessions the batch touched.
        if (hasSecret) {
            // 各密聊会话写入之后再汇总
            updates.add(refreshSecretChatSession());
        }
        // concat keeps the order of updates and starts each one only after the previous one
        // completes. An error stops the rest.
        return Observable.concat(Observable.from(updates));
    }

    private static int sessionTypeOf(CubeMessage message) {
        // A group id takes precedence. Among messages without one, the anonymous flag selects the
        // secret type.
        if (!TextUtils.isEmpty(message.getGroupId())) {
            return CubeSessionType.Group.getType();
        }
        return message.isAnonymous() ? CubeSessionType.Secret.getType() : CubeSessionType.P2P.getType();
    }

    /**
     * 读最后一条消息和未读数，写回会话
     *
     * @param onlyIfHasMessage 会话里没有消息时不写
     */
    private Observable<CubeRecentSession> refreshSession(final String sessionId, final int sessionType, final boolean onlyIfHasMessage) {
        // zip pairs the last-message result with the unread count into one session, which is then
        // written through the repository.
        return Observable.zip(
                CubeMessageRepository.getInstance().queryLastMessage(sessionId, sessionType, false)
                        .map(new Func1<CubeMessage, List<CubeMessage>>() {
                            @Override
                            public List<CubeMessage> call(CubeMessage message) {
                                // Wrapping the message in a list lets "no message" travel as an
                                // empty list.
                                List<CubeMessage> list = new ArrayList<>();
                                if (message != null) {
                                    list.add(message);
                                }
                                return list;
                            }
                        }),
                CubeMessageRepository.getInstance().queryMessageUnreadNumber(sessionId, sessionType, false),
                new Func2<List<CubeMessage>, Integer, CubeRecentSession>() {
                    @Override
                    public CubeRecentSession call(List<CubeMessage> last, Integer unRead) {
                        if (last.isEmpty() && onlyIfHasMessage) {
                            // The filter below drops null, which leaves the observable empty.
                            // updateRecentSession's group-then-P2P fallback depends on that.
                            return null;
                        }
                        CubeRecentSession session = new CubeRecentSession();
                        session.setSessionId(sessionId);
                        session.setSessionType(sessionType);
                        // A null count is stored as zero.
                        session.setUnRead(unRead == null ? 0 : unRead);
                        if (!last.isEmpty()) {
                            CubeMessage message = last.get(0);
                            session.setMessageDirection(message.getMessageDirection());
                            session.setTimestamp(message.getTimestamp());
                            session.setContent(getContent(message));
                        } else {
                            // With no messages the row gets the current time, so ORDER puts it
                            // first among its pinned or unpinned peers.
                            session.setTimestamp(System.currentTimeMillis());
                            session.setContent("");
                        }
                        return session;
                    }
                })
                .filter(new Func1<CubeRecentSession, Boolean>() {
                    @Override
                    public Boolean call(CubeRecentSession session) {
                        return session != null;
                    }
                })
                .flatMap(new Func1<CubeRecentSession, Observable<CubeRecentSession>>() {
                    @Override
                    public Observable<CubeRecentSession> call(CubeRecentSession session) {
                        return CubeRecentSessionRepository.getInstance().addOrUpdateRecentSession(session);
                    }
                });
    }

    /**
     * 私密会话另存一张表（界面在私密会话列表中显示）
     */
    private Observable<CubeRecentSession> refreshSecretSession(final CubeMessage message) {
        final String sessionId = MessageManager.getSessionId(message);
        // The stored row is read only to carry over its pinned flag. Content and unread count are
        // not set on the secret row.
        return CubeRecentSessionRepository.getInstance().querySecret(sessionId)
                .flatMap(new Func1<CubeRecentSecretSession, Observable<CubeRecentSecretSession>>() {
                    @Override
                    public Observable<CubeRecentSecretSession> call(CubeRecentSecretSession stored) {
                        CubeRecentSecretSession session = new CubeRecentSecretSession();
                        session.setSessionId(sessionId);
                        session.setSessionType(CubeSessionType.Secret.getType());
                        session.setMessageDirection(message.getMessageDirection());
                        session.setTimestamp(message.getTimestamp());
                        session.setTop(stored != null && stored.isTop());
                        return CubeDatabaseFactory.getCubeRecentSecretSessionDao().insertOrUpdate(session);
                    }
                })
                .flatMap(new Func1<CubeRecentSecretSession, Observable<CubeRecentSession>>() {
                    @Override
                    public Observable<CubeRecentSession> call(CubeRecentSecretSession secretSession) {
                        // Emits nothing, so single secret sessions reach subscribers only through
                        // the summary row.
                        return Observable.empty();
                    }
                });
    }

    /**
     * 汇总所有密聊：最后一条密聊消息的时间和所有密聊的未读数（不显示密聊内容）
     */
    private Observable<CubeRecentSession> refreshSecretChatSession() {
        return Observable.zip(
                CubeMessageRepository.getInstance().queryLastMessage(CubeSessionType.P2P.getType(), true)
                        .map(new Func1<CubeMessage, Long>() {
                            @Override
                            public Long call(CubeMessage message) {
                                // When there is no secret message this maps to 0, which the
                                // combiner below treats as empty.
                                return message == null ? 0L : message.getTimestamp();
                            }
                        }),
                CubeMessageRepository.getInstance().queryMessageUnreadNumberAll(true),
                new Func2<Long, Integer, CubeRecentSession>() {
                    @Override
                    public CubeRecentSession call(Long timestamp, Integer unRead) {
                        CubeRecentSession session = new CubeRecentSession();
                        session.setSessionId(SECRET_SESSION_ID);
                        session.setSessionType(CubeSessionType.Secret.getType());
                        session.setMessageDirection(MessageDirection.Received.ordinal());
                        // Example: with no secret messages the row shows the current time and no
                        // content. Otherwise it shows the last message time and a fixed
                        // placeholder, never the message text.
                        session.setTimestamp(timestamp == 0 ? System.currentTimeMillis() : timestamp);
                        session.setUnRead(unRead == null ? 0 : unRead);
                        session.setContent(timestamp == 0 ? "" : "[密聊消息]");
                        return session;
                    }
                })
                .flatMap(new Func1<CubeRecentSession, Observable<CubeRecentSession>>() {
                    @Override
                    public Observable<CubeRecentSession> call(CubeRecentSession session) {
                        return CubeRecentSessionRepository.getInstance().addOrUpdateRecentSession(session);
                    }
                });
    }

    /**
     * 会话列表里显示的最后一条消息的文字
     */
    public static String getContent(CubeMessage message) {
        CubeMessageType type = CubeMessageType.parse(message.getMessageType());
        switch (type) {
            case Image:
                return "[图片]";
            case Voice:
                return "[语音]";
            case Video:
                return "[视频]";
            case File:
                // A null file name or card title adds nothing after the tag.
                return "[文件]" + (message.getFileName() == null ? "" : message.getFileName());
            case Card:
                return "[卡片]" + (message.getCardTitle() == null ? "" : message.getCardTitle());
            case Emoji:
                return "[表情]";
            case CustomCallAudio:
                return "[语音通话]";
            case CustomCallVideo:
                return "[视频通话]";
            case CustomShake:
                return "[抖一抖]";
            default:
                // Any other type shows the raw content, with null shown as empty.
                return message.getContent() == null ? "" : message.getContent();
        }
    }

    /**
     * 会话转为界面 model：群的名字和头像取自本地群资料，用户的取自应用的数据提供者或 cube 的用户表（都没有时用会话id，查到后刷新）
     */
    public CubeRecentSessionViewModel buildViewModel(CubeRecentSession session) {
        CubeRecentSessionViewModel model = new CubeRecentSessionViewModel();
        model.setSessionId(session.getSessionId());
        CubeSessionType sessionType = CubeSessionType.parse(session.getSessionType());
        // Unknown type values fall back to P2P.
        model.setSessionType(sessionType == null ? CubeSessionType.P2P : sessionType);
        model.setTimestamp(session.getTimestamp());
        model.setContent(session.getContent());
        model.setTop(session.isTop());
        // The session id serves as the display name until a lookup replaces it.
        model.setDisplayName(session.getSessionId());
        SystemMessageManage.SystemSession systemSession = SystemMessageManage.SystemSession.parse(session.getSessionId());
        // System and secret rows return early, without any lookup.
        if (systemSession != null) {
            model.setDisplayName(systemSession.getName());
            return model;
        }
        if (SECRET_SESSION_ID.equals(session.getSessionId())) {
            model.setDisplayName("密聊");
            return model;
        }
        try {
            // Each database lookup blocks the calling thread for at most REFRESH_TIMEOUT_SECONDS.
            // A timeout comes out of toBlocking as a RuntimeException and is caught below.
            if (model.getSessionType() == CubeSessionType.Group) {
                // 群资料读本地库（由 SyncCubeDataManager 同步，同步后会发出会话刷新事件）
                CubeGroup group = CubeDatabaseFactory.getCubeGroupDao().queryGroup(session.getSessionId()).timeout(REFRESH_TIMEOUT_SECONDS, TimeUnit.SECONDS).toBlocking().firstOrDefault(null);
                if (group != null) {
                    model.setDisplayName(group.getGroupName());
                    model.setFace(group.getGroupFace());
                }
            } else {
                CubeDataProvider provider = CubeUI.getInstance().getCubeDataProvider();
                // The app's data provider is asked first. A null provider skips this step.
                CubeUser user = provider == null ? null : provider.getCubeUserSync(session.getSessionId());
                // 本地没有的用户（陌生人、未注册的联系人）取 cube 的用户表，还没有就去查，存下后刷新这一行
                user = user != null ? user : CubeDatabaseFactory.getCubeUserDao().queryUser(session.getSessionId()).timeout(REFRESH_TIMEOUT_SECONDS, TimeUnit.SECONDS).toBlocking().firstOrDefault(null);
                // If the user is not found anywhere locally, this model keeps the session id as
                // its name. The asynchronous remote result only feeds later rebuilds through the
                // sync.
                if (user == null) {
                    CubeUserRepository.getInstance().queryUser(session.getSessionId(), false).subscribe(new Action1<CubeUser>() {
                        @Override
                        public void call(CubeUser found) {
                            if (found != null) {
                                SyncCubeDataManager.getInstance().syncCubeUser(found);
                            }
                        }
                    }, logError("buildViewModel"));
                } else {
                    // The remark name is used when it is not empty.
                    model.setDisplayName(TextUtils.isEmpty(user.getUserRemarkName()) ? user.getUserName() : user.getUserRemarkName());
                    model.setFace(user.getUserFace());
                }
            }
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "buildViewModel: " + e.getMessage());
        }
        // Covers a group or user that was found but has an empty name.
        if (TextUtils.isEmpty(model.getDisplayName())) {
            model.setDisplayName(session.getSessionId());
        }
        return model;
    }

    /**
     * The shared error handler used by every subscription here. It only logs the message under the
     * given label.
     */
    private static Action1<Throwable> logError(final String where) {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.e(TAG, where + ": " + throwable.getMessage());
            }
        };
    }
}
