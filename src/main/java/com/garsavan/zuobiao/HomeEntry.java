/*
 * Supplies the home module to a tabbed host: a home fragment and a left drawer showing the stored
 * user's avatar and name, with links to feedback, settings, the personal centre and the user's QR
 * code. The constructor wires the drawer, fills it from the stored user and subscribes to three
 * RxManager events. Each event refreshes the drawer by rereading the stored user, and onDestroy
 * clears those subscriptions. The fragment sits behind a soft reference, and while the tab is
 * selected a strong reference keeps it from being reclaimed.
 */
package com.garsavan.zuobiao;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsavan.cubeware.rx.RxManager;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.ui.home.HomeFragment;
import com.garsavan.zuobiao.ui.mine.feedback.FeedBackActivity;
import com.garsavan.zuobiao.ui.mine.personalcenter.Personal_CenterActivity;
import com.garsavan.zuobiao.ui.mine.personcenter.UserQRCodeActivity;
import com.garsavan.zuobiao.ui.mine.setting.mysetting.MySettingActivity;
import com.garsavan.zuobiao.utils.SpUtil;

import rx.functions.Action1;

import java.lang.ref.SoftReference;

/**
 * 首页入口
 */

public class HomeEntry extends ModuleEntry {

    private LinearLayout mFeedBook_ll, mSetting_ll;
    private ImageView mHead_iv, mQuickMark_iv;
    private TextView mName_tv;
    /**
     * Strong reference set on selection so the softly held fragment cannot be reclaimed while the
     * tab is shown; cleared on unselect.
     */
    private HomeFragment mHardFragment;
    private User mUser;
    private SoftReference<HomeFragment> mHomeFragment = new SoftReference<>(null);
    private static final String TAG = HomeEntry.class.getSimpleName();

    private Context mContext;
    private View mainFragmentLeftView;
    private IEntryHoster mEntryHoster;

    /**
     * Owns the event subscriptions made in the constructor; cleared in onDestroy.
     */
    private RxManager rxManager = new RxManager();

    public HomeEntry(Context context, IEntryHoster hoster) {
        mContext = context;
        mainFragmentLeftView = View.inflate(mContext, R.layout.main_left_layout, null);
        mFeedBook_ll = (LinearLayout) mainFragmentLeftView.findViewById(R.id.feedback_ll);
        mSetting_ll = (LinearLayout) mainFragmentLeftView.findViewById(R.id.setting_ll);
        mHead_iv = (ImageView) mainFragmentLeftView.findViewById(R.id.head_iv);
        mName_tv = (TextView) mainFragmentLeftView.findViewById(R.id.name_tv);
        mQuickMark_iv = (ImageView) mainFragmentLeftView.findViewById(R.id.quick_Mark_iv);
        mEntryHoster = hoster;
        // Fills the drawer before any event arrives, so it shows the stored user as soon as it is
        // built.
        loadData();
        Listening();
        // The name and header update events both take the same full reload path and ignore their
        // payload.
        rxManager.on("update_home_name", new Action1<Object>() {
            @Override
            public void call(Object o) {
                loadData();
            }
        });
        rxManager.on("update_home_header", new Action1<Object>() {
            @Override
            public void call(Object o) {
                loadData();
            }
        });
        OnEventMainThread();
    }

    private void OnEventMainThread() {
        rxManager.on("event_refresh_user_detail", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Unlike the other two events, this one reloads only when it carries a non-null
                // payload.
                if (o != null) {
                    loadData();
                }

            }
        });

    }

    /**
     * Rereads the user from SpUtil each time; when none is stored, the drawer keeps whatever it
     * already shows.
     */
    private void loadData() {
        User user = SpUtil.getUser();
        if (user != null) {
            GlideUtil.loadCircleImage(user.face, mContext, mHead_iv, R.drawable.default_head_user);
            String displayName = "";
            // Names of up to 12 characters show in full. Longer ones keep the first 12 and add an
            // ellipsis, so a 15-character name shows as 12 characters plus "…".
            if (user.displayName.equals("") || user.displayName.length() <= 12) {
                displayName = user.displayName;
            } else {
                displayName = user.displayName.substring(0, 12) + "…";
            }
            mName_tv.setText(displayName);
        }
    }


    private void Listening() {
        // 意见反馈监听事件
        mFeedBook_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转用户反馈界面
                FeedBackActivity.start(mContext);
            }
        });
        //设置中心监听事件
        mSetting_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 我的设置
                MySettingActivity.start(mContext);
            }
        });

        mHead_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Personal_CenterActivity.start(mContext);
            }
        });

        mQuickMark_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the user fresh on each click and passes the name as shown in the drawer,
                // which may already be cut to 12 characters plus an ellipsis.
                mUser = SpUtil.getUser();
                if (mUser != null) {
                    UserQRCodeActivity.start(mContext, mUser.userId, mUser.face, mUser.qrUrl, mName_tv.getText().toString());
                }
            }
        });


    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        rxManager.clear();
    }

    @Override
    public int getTabIcon() {
        return 0;
    }


    @Override
    public Fragment getFragment(int position) {
        Log.i(TAG, "HomeEntry  getFragment");
        HomeFragment softHomeFragment = mHomeFragment.get();
        if (softHomeFragment == null) {
            softHomeFragment = new HomeFragment();
            mHomeFragment = new SoftReference<HomeFragment>(softHomeFragment);
        } else {
            // A fragment still held is reused and told to refresh, while a newly made one is not;
            // getCurrentFragment never asks for a refresh.
            softHomeFragment.setRefresh();
        }
        return softHomeFragment;
    }

    @Override
    public void onFragmentShown(int position, Fragment fragment) {

    }

    @Override
    public CharSequence getFragmentTitle(int position) {
        return null;
    }

    @Override
    public int getFragmentCount() {
        return 1;
    }

    @Override
    public View getLeftDrawView() {
        return mainFragmentLeftView;
    }

    @Override
    public void onEntrySelected() {
        // Pins the fragment only if it is still held; if it was already cleared, this stays null
        // until the next selection.
        mHardFragment = mHomeFragment.get();
    }

    @Override
    public void onEntryUnSelected() {
        mHardFragment = null;
    }

    /***
     * 返回当前页面
     */
    @Override
    public Fragment getCurrentFragment() {
        Log.i(TAG, "HomeEntry  getCurrentFragment");
        HomeFragment softHomeFragment = mHomeFragment.get();
        if (softHomeFragment == null) {
            softHomeFragment = new HomeFragment();
            mHomeFragment = new SoftReference<HomeFragment>(softHomeFragment);
        }
        return softHomeFragment;
    }

}
