/*
 * Lists secret sessions and reloads them from CubeRecentSessionRepository on every onResume and on
 * each refresh event. The list is sorted with pinned sessions first and then by newest time, and
 * an empty label shows when no sessions remain. Each row first shows the session id and a default
 * avatar, then an async user lookup replaces them with the remark name and face. A click passes
 * the session id and the row's shown name to CubeUI.startSecretChat. A long press asks for
 * confirmation, then deletes the session record and its messages and reloads the list. All queries
 * run through io_main and are added to mRxManager.
 */
package com.garsavan.cubeware.ui.recent.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import rx.functions.Action1;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.R;
import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.common.base.CubeBaseActivity;
import com.garsavan.cubeware.data.model.CubeRecentSecretSession;
import com.garsavan.cubeware.data.model.CubeUser;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.data.repository.CubeRecentSessionRepository;
import com.garsavan.cubeware.data.repository.CubeUserRepository;
import com.garsavan.cubeware.manager.MessageManager;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 私密会话列表：点击进入私密聊天，长按删除这个私密会话
 */
public class RecentSecretSessionActivity extends CubeBaseActivity {

    private SecretSessionAdapter mAdapter;
    private TextView mEmptyTv;

    public static void start(Context context) {
        Intent intent = new Intent(context, RecentSecretSessionActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_recent_secret_session;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setTitle(getString(R.string.secret_session));
        options.setBackVisible(true);
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                // Only the back item is handled; any other title item is ignored.
                if (view.getId() == R.id.back) {
                    finish();
                }
            }
        });
        setToolBar(options);
    }

    @Override
    protected void initView() {
        mEmptyTv = (TextView) findViewById(R.id.secret_empty_tv);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.secret_session_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SecretSessionAdapter();
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseRecyclerViewHolder holder, int position) {
                CubeRecentSecretSession session = mAdapter.getData(position);
                // The name is read from the row's view, so it is still the session id until the
                // user lookup has filled in the remark name.
                TextView nameTv = holder.getView(R.id.recent_name_tv);
                CubeUI.getInstance().startSecretChat(mContext, session.getSessionId(), nameTv.getText().toString(), 0);
            }

            @Override
            public boolean onItemLongClick(View view, BaseRecyclerViewHolder holder, int position) {
                // The session is captured when the press happens, so the dialog deletes that
                // session even if the list reloads while the dialog is open.
                final CubeRecentSecretSession session = mAdapter.getData(position);
                new AlertDialog.Builder(mContext)
                        .setMessage(R.string.delete_secret_session_tips)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteSession(session.getSessionId());
                            }
                        })
                        .show();
                return true;
            }
        });
    }

    @Override
    protected void OnEventMainThread() {
        // Every post of this event reloads the whole list, and the event payload is ignored.
        mRxManager.on("event_refresh_recent_secret_session_single", new Action1<Object>() {
            @Override
            public void call(Object o) {
                loadSessions();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here keeps the list current after returning from another screen.
        loadSessions();
    }

    private void loadSessions() {
        mRxManager.add(CubeRecentSessionRepository.getInstance().querySecretAll()
                .compose(RxSchedulers.<List<CubeRecentSecretSession>>io_main())
                .subscribe(new Action1<List<CubeRecentSecretSession>>() {
                    @Override
                    public void call(List<CubeRecentSecretSession> sessions) {
                        // A null result is treated as an empty list. The result is copied into a
                        // new list before sorting.
                        List<CubeRecentSecretSession> list = sessions == null ? new ArrayList<CubeRecentSecretSession>() : new ArrayList<>(sessions);
                        // 置顶的在前，其余按时间从新到旧
                        Collections.sort(list, new Comparator<CubeRecentSecretSession>() {
                            @Override
                            public int compare(CubeRecentSecretSession a, CubeRecentSecretSession b) {
                                if (a.isTop() != b.isTop()) {
                                    // For example, a pinned session at time 1 sorts before an
                                    // unpinned one at time 9, and two unpinned sessions at 9 and 4
                                    // put 9 first.
                                    return a.isTop() ? -1 : 1;
                                }
                                return Long.compare(b.getTimestamp(), a.getTimestamp());
                            }
                        });
                        mAdapter.refreshDataList(list);
                        // The empty label follows the sorted list, so a null result also shows it.
                        mEmptyTv.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On error the label is shown, but the rows already in the adapter stay.
                        mEmptyTv.setVisibility(View.VISIBLE);
                    }
                }));
    }

    /**
     * Deletes the session record first, then its P2P messages, and then reloads the list.
     */
    private void deleteSession(final String sessionId) {
        mRxManager.add(CubeRecentSessionRepository.getInstance().deleteSecretMessage(sessionId)
                .compose(RxSchedulers.<Boolean>io_main())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean deleted) {
                        // 这个私密会话的消息也删除，私密汇总的会话与未读数随之刷新
                        MessageManager.getInstance().deleteMessagesBySessionId(sessionId, CubeSessionType.P2P, true);
                        // The list is rebuilt from the repository rather than by removing the row
                        // locally.
                        loadSessions();
                    }
                }, new Action1<Throwable>() {
                    // A failed delete leaves the list unchanged, and the message delete is never
                    // reached.
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
    }

    /**
     * Rows reuse the recent-session layout with the call icon always hidden. Names and faces are
     * filled in asynchronously on each bind.
     */
    private class SecretSessionAdapter extends BaseRecyclerViewAdapter<CubeRecentSecretSession, BaseRecyclerViewHolder> {

        SecretSessionAdapter() {
            super(R.layout.item_recent_session, null);
        }

        @Override
        protected void convert(BaseRecyclerViewHolder holder, CubeRecentSecretSession item, int position) {
            final ImageView headIv = holder.getView(R.id.recent_head_iv);
            final TextView nameTv = holder.getView(R.id.recent_name_tv);
            TextView timeTv = holder.getView(R.id.recent_time_tv);
            holder.getView(R.id.recent_call_iv).setVisibility(View.GONE);
            // The session id is the placeholder name until the user lookup returns.
            nameTv.setText(item.getSessionId());
            headIv.setImageResource(R.drawable.default_head_user);
            // A time of 0 or less shows nothing; otherwise the time shows as month-day
            // hour:minute.
            timeTv.setText(item.getTimestamp() > 0 ? DateUtil.dateToString(item.getTimestamp(), "MM-dd HH:mm") : "");
            final String sessionId = item.getSessionId();
            // The tag records which session the row shows now, and it is checked when the lookup
            // returns.
            nameTv.setTag(sessionId);
            // Each bind adds one lookup subscription, including rebinds of the same row.
            mRxManager.add(CubeUserRepository.getInstance().queryUser(sessionId, false)
                    .compose(RxSchedulers.<CubeUser>io_main())
                    .subscribe(new Action1<CubeUser>() {
                        @Override
                        public void call(CubeUser user) {
                            // 行已被复用给别的会话时不改
                            if (user == null || !sessionId.equals(nameTv.getTag())) {
                                return;
                            }
                            nameTv.setText(user.getUserRemarkName());
                            GlideUtil.loadCircleImage(user.getUserFace(), mContext, headIv, R.drawable.default_head_user);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    }));
        }
    }
}
