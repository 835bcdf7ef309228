/*
 * Provides the home tab for the main screen: a single HomeFragment page plus a left drawer view
 * that shows the user's avatar and name. The constructor inflates the drawer, fills it from the
 * saved user, wires its clicks, and subscribes to refresh events that reload the user. The
 * fragment is held through a SoftReference and rebuilt when it has been cleared. While the entry
 * is selected, a second strong field pins the fragment. onDestroy clears the event subscriptions.
 */
package com.garsavan.zuobiao.ui.home;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import rx.functions.Action1;

import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.statistics.ReportManager;
import com.garsavan.zuobiao.ui.main.BaseEntry;
import com.garsavan.zuobiao.ui.main.IEntryHost;
import com.garsavan.zuobiao.ui.mine.feedback.FeedBackActivity;
import com.garsavan.zuobiao.ui.mine.personalcenter.Personal_CenterActivity;
import com.garsavan.zuobiao.ui.mine.personcenter.UserQRCodeActivity;
import com.garsavan.zuobiao.ui.mine.setting.mysetting.MySettingActivity;
import com.garsavan.zuobiao.utils.SpUtil;

import java.lang.ref.SoftReference;

public class HomeEntry extends BaseEntry {
    private static final String TAG = HomeEntry.class.getSimpleName();

    private Context mContext;
    private View mainFragmentLeftView;
    private LinearLayout mFeedBook_ll;
    private ImageView mHead_iv;
    private LinearLayout mSetting_ll;
    private TextView mName_tv;
    private ImageView mQuickMark_iv;
    private User mUser;
    private IEntryHost mEntryHoster;
    /**
     * A soft reference lets the fragment be reclaimed when nothing else holds it strongly.
     */
    private SoftReference<HomeFragment> mHomeFragment;
    /**
     * Holds a strong reference only while this entry is selected, so the fragment cannot be
     * reclaimed while it is shown.
     */
    private HomeFragment mHardFragment;

    public HomeEntry(Context context, IEntryHost host) {
        // Starting with an empty reference makes the first getFragment call create the fragment.
        mHomeFragment = new SoftReference<>(null);
        mContext = context;
        mainFragmentLeftView = View.inflate(mContext, R.layout.main_left_layout, null);
        mFeedBook_ll = (LinearLayout) mainFragmentLeftView.findViewById(R.id.feedback_ll);
        mSetting_ll = (LinearLayout) mainFragmentLeftView.findViewById(R.id.setting_ll);
        mHead_iv = (ImageView) mainFragmentLeftView.findViewById(R.id.head_iv);
        mName_tv = (TextView) mainFragmentLeftView.findViewById(R.id.name_tv);
        mQuickMark_iv = (ImageView) mainFragmentLeftView.findViewById(R.id.quick_Mark_iv);
        mEntryHoster = host;
        // The drawer is filled first and wired next. The subscriptions registered last reload it
        // whenever user details change.
        loadData();
        Listening();
        OnEventMainThread();
    }


    private void OnEventMainThread() {
        getRxManager().on("event_refresh_user_detail", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // This event is ignored when its payload is null. The two events below reload the
                // user whatever they carry.
                if (o != null) {
                    loadData();
                }
            }
        });
        getRxManager().on("update_home_name", new Action1<Object>() {
            @Override
            public void call(Object o) {
                loadData();
            }
        });
        getRxManager().on("update_home_header", new Action1<Object>() {
            @Override
            public void call(Object o) {
                loadData();
            }
        });
    }

    private void loadData() {

        User user = SpUtil.getUser();
        if (user != null) {
            GlideUtil.loadCircleImage(user.realmGet$face(), mContext, mHead_iv, R.drawable.default_head_user);
            String name;//昵称
            // Names longer than 12 characters are cut to their first 12 characters followed by
            // "…", so a 15-character name shows 12 characters and the ellipsis. An empty name is
            // kept as it is.
            if (user.realmGet$displayName().equals("") || user.realmGet$displayName().length() <= 12 ) {
                name = user.realmGet$displayName();
            } else {
                name = user.realmGet$displayName().substring(0, 12)+"…";
            }
            mName_tv.setText(name);
        }
    }

    private void Listening() {
        mFeedBook_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedBackActivity.start(mContext);
            }
        });
        mSetting_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySettingActivity.start(mContext);
            }
        });
        mHead_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Personal_CenterActivity.start(mContext);
                ReportManager.getInstance().reportEvent(mContext, "A_C_PERSONAL_CENTE");
            }
        });
        mQuickMark_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is read again on each tap. The QR screen gets the name as shown, which
                // may be truncated.
                mUser = SpUtil.getUser();
                if (mUser != null) {
                    UserQRCodeActivity.start(mContext, mUser.realmGet$userId(), mUser.realmGet$face(), mUser.realmGet$qrUrl(), mName_tv.getText().toString());
                }
            }
        });
    }

    @Override
    public int getTabIcon() {
        return 0;
    }

    @Override
    public Fragment getFragment(int pageNumber) {
        Log.i(TAG, "HomeEntry  getFragment");
        // When the soft reference has been cleared, a new fragment is created and stored again.
        HomeFragment fragment = mHomeFragment.get();
        if (null == fragment) {
            fragment = new HomeFragment();
            mHomeFragment = new SoftReference<>(fragment);
        }
        return fragment;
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
        // This entry has exactly one page.
        return 1;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        // Setting the manager to null after clearing it means the next getRxManager call cannot
        // return the cleared one.
        if (mRxManager != null) {
            mRxManager.clear();
            mRxManager = null;
        }
    }

    @Override
    public View getLeftDrawView() {
        return mainFragmentLeftView;
    }

    @Override
    public void onEntrySelected() {
        // The fragment is pinned only if it still exists. If it was already reclaimed, this stores
        // null.
        mHardFragment = mHomeFragment.get();
    }

    @Override
    public void onEntryUnSelected() {
        mHardFragment = null;
    }

    @Override
    public Fragment getCurrentFragment() {
        Log.i(TAG, "HomeEntry  getCurrentFragment");
        // Same lookup as getFragment: the fragment is rebuilt if the soft reference was cleared.
        HomeFragment fragment = mHomeFragment.get();
        if (null == fragment) {
            fragment = new HomeFragment();
            mHomeFragment = new SoftReference<>(fragment);
        }
        return fragment;
    }
}
