/*
 * Group chat screen built on MessageFragment that adds two things: an @-mention watcher on the
 * input panel that opens AtActivity when an @ is typed, and a tip bar for a group call or screen
 * share running in this chat. On view creation it loads isMaster in the background, registers the
 * watcher and queries the chat's conference; two mRxManager events later re-run or clear that
 * query. The tip's icon, text and click target are chosen from the conference type, and the
 * watcher is removed again in onDestroyView.
 */
package com.garsavan.cubeware.ui.chat.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import rx.Subscription;
import rx.functions.Action1;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.CubeUser;
import com.garsavan.cubeware.data.model.enmu.CallStatus;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.data.repository.CubeUserRepository;
import com.garsavan.cubeware.manager.CallManager;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.ui.call.group.GroupCallActivity;
import com.garsavan.cubeware.ui.chat.activity.group.at.AtActivity;
import com.garsavan.cubeware.ui.chat.panel.input.MessageEditWatcher;
import com.garsavan.cubeware.ui.screen.activity.ShareScreenActivity;
import com.garsavan.cubeware.utils.SpUtil;

import cube.service.CubeEngine;
import cube.service.conference.Conference;
import cube.service.conference.ConferenceType;

import java.util.regex.Pattern;

/**
 * 群消息界面
 */
public class GroupMessageFragment extends MessageFragment {

    /**
     * Stays false until queryIsMaster answers, so a mention picker opened before then is passed
     * false.
     */
    private boolean isMaster;
    private TextView mTipView;

    /**
     * 重写MessageEditWatcher方法，实现监听输入@弹出框
     */
    MessageEditWatcher mEditWatcher = new MessageEditWatcher() {
        // Only insertions count (count > 0), and the length check keeps the substring below in
        // bounds. Example: typing "@" after "hi " gives start 3, count 1. "hi @" does not match
        // alnum+@, its last two chars " @" do not either, the inserted text is "@" and before is
        // 0, so AtActivity opens with cursor position 4. Typing "ab@" or "x ab@" matches and opens
        // nothing, so address-like text does not trigger the picker.
        @Override
        public void afterTextChanged(Editable s, int start, int before, int count) {
            /*
            这里count>0说明有内容改变
            s.length() >= start+count防止出现异常，必须从insert时开始检测@字符
             */
            if (count > 0 && s.length() >= start + count) {
                //第一次进入不进行判断
                if (isFirst) {
                    // The first qualifying insertion after isFirst is set only clears the flag and
                    // is ignored.
                    isFirst = false;
                    return;
                }
                //如果没有数字+字母@，说明光标不再@下一个,这里之所以处理字母和数字是防止输入123@的情况
                if (!s.toString().matches("[a-zA-Z0-9]+@")) {
                    //长度小于3，就表明之前不再输入状态
                    if (s.length() < 3 || !s.toString().substring(s.length() - 2, s.length()).matches("[a-zA-Z0-9]+@")) {
                        // The exact text just inserted; it must be made only of @ and replace
                        // nothing (before == 0) to open the picker.
                        String s1 = s.toString().substring(start, (start + count));
                        //针对输入为@的情况,并且是开始输入
                        if (Pattern.compile("@+").matcher(s1).matches() && before == 0) {
                            //开启@界面
                            AtActivity.start(getActivity(), mChatId, 4, start + count, isMaster);
                            // Plays the open animation for the picker with no exit animation for
                            // this screen.
                            getActivity().overridePendingTransition(R.anim.activity_open, 0);
                        }
                    }
                }
            }
        }
    };

    /**
     * Writes the session type into the caller's bundle under "chat_type" and uses that same bundle
     * as the arguments, so it must not be null.
     */
    public static GroupMessageFragment newInstance(CubeSessionType type, Bundle bundle) {
        GroupMessageFragment fragment = new GroupMessageFragment();
        bundle.putSerializable("chat_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Asks in the background whether the user is master of this chat and stores the answer on
        // the main thread; the subscription is kept in mRxManager like the event listeners.
        Subscription subscribe = CubeUI.getInstance().getCubeDataProvider()
                .queryIsMaster(mChatId)
                .compose(RxSchedulers.<Boolean>io_main())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isMaster) {
                        GroupMessageFragment.this.isMaster = isMaster;
                    }
                });

        mRxManager.add(subscribe);
        // Looked up before showGroupCallTip because every tip callback writes to this view.
        mTipView = (TextView) mRootView.findViewById(R.id.group_call_tip);
        showGroupCallTip();

        //添加监听
        mInputPanel.addWatcher(mEditWatcher);


        // Another part of the app can ask for the tip to be refreshed by posting this event.
        mRxManager.on("event_unread_group_call", new Action1<Object>() {
            @Override
            public void call(Object object) {
                showGroupCallTip();
            }
        });

        mRxManager.on("event_no_conference", new Action1<Object>() {
            @Override
            public void call(Object object) {
                // Reuses the null path, which just hides the tip.
                handleQureyedConference(null);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //移除监听
        mInputPanel.removeWatcher(mEditWatcher);
    }

    private void showGroupCallTip() {
        // onSucceed hands the conference on, while onExistent hides the tip.
        CallManager.getInstance().queryConference(mChatId, new CallManager.ConferenceCallback() {
            @Override
            public void onSucceed(Conference conference) {
                // The server's answer can come after the chat is left.
                if (!isDestroyed()) {
                    handleQureyedConference(conference);
                }
            }

            @Override
            public void onExistent() {
                mTipView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A null conference hides the tip. If a call is in progress and the current user is a member
     * with the call flag set, the tip is hidden as well. Otherwise the type picks the icon, the
     * text and what a tap opens.
     */
    private void handleQureyedConference(final Conference conference) {
        if (null == conference) {
            mTipView.setVisibility(View.GONE);
            return;
        }
        // The null check on getMember guards the read of its call field.
        if (CubeEngine.getInstance().getSession().isCalling() && conference.getMember(SpUtil.getCubeUser().getCubeId()) != null && conference.getMember(SpUtil.getCubeUser().getCubeId()).call) {
            mTipView.setVisibility(View.GONE);
        } else {
            int resId = 0;
            if (conference.getConferenceType() == ConferenceType.VideoCall) {
                resId = R.drawable.ic_video_group_call;
                // Video and voice calls, Cisco variants included, all show the same member-count
                // text.
                mTipView.setText(getString(R.string.call_now_num, conference.getMemberSize()));
            } else if (conference.getConferenceType() == ConferenceType.VoiceCall) {
                resId = R.drawable.ic_audio_group_call;
                mTipView.setText(getString(R.string.call_now_num, conference.getMemberSize()));
            } else if (conference.getConferenceType() == ConferenceType.VideoCiscoConference) {
                resId = R.drawable.ic_video_group_call;
                mTipView.setText(getString(R.string.call_now_num, conference.getMemberSize()));
            } else if (conference.getConferenceType() == ConferenceType.VoiceCiscoConference) {
                resId = R.drawable.ic_audio_group_call;
                mTipView.setText(getString(R.string.call_now_num, conference.getMemberSize()));
            } else if (conference.getConferenceType() == ConferenceType.VoiceDeskTop) {
                resId = R.drawable.ic_remote_desktop_group_call;
                // The founder's remark name fills the text only when the user lookup returns,
                // after the tip is already visible; a failed lookup leaves the text as it is.
                mRxManager.add(CubeUserRepository.getInstance().queryUser(conference.getFounder(), false)
                        .compose(RxSchedulers.<CubeUser>io_main())
                        .subscribe(new Action1<CubeUser>() {
                            @Override
                            public void call(CubeUser user) {
                                mTipView.setText(getString(R.string.start_share_screen, user.getUserRemarkName()));
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }));
            }
            // setCompoundDrawables draws a drawable only inside its bounds, so they are set to its
            // minimum size first; the icon goes on the left.
            Drawable drawable = getResources().getDrawable(resId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTipView.setCompoundDrawables(drawable, null, null, null);
            mTipView.setVisibility(View.VISIBLE);
            mTipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeats the type test from above, so a screen share opens
                    // ShareScreenActivity and any other type joins through GroupCallActivity, each
                    // given the founder and a join status.
                    if (conference.getConferenceType() == ConferenceType.VoiceDeskTop) {
                        ShareScreenActivity.start(getContext(), mChatId, conference, conference.getFounder(), CallStatus.REMOTE_DESKTOP_JOIN);
                    } else
                        GroupCallActivity.start(getContext(), mChatId, conference, conference.getFounder(), CallStatus.GROUP_CALL_JOIN);
                }
            });
        }
    }

    @Override
    public boolean isAllowSendMessage(CubeMessage message) {
        // Group chats add no extra condition of their own on sending.
        return true;
    }

    @Override
    public boolean onMessageSend(CubeMessage message) {
        return super.onMessageSend(message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK reaches the base class; cancelled or other results are dropped here.
        switch (resultCode) {
            case Activity.RESULT_OK:
            super.onActivityResult(requestCode, resultCode, data);
            break;
        }
    }
}
