/*
 * Hosts the recent-conversation list fragment under a toolbar whose title tracks the connection
 * state of the Cube engine, and offers search plus a popup for adding friends, creating a group or
 * scanning a code. The activity registers itself with CubeUI as the engine worker listener in
 * initListener, re-reads the current state on every resume, and unregisters in onDestroy. When
 * launched with the isDissolve flag, leaving by the toolbar back button or the system back key
 * also starts HomeActivity. It uses no presenter.
 */
package com.garsavan.zuobiao.ui.recent;

import android.widget.Toast;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import rx.functions.Action1;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.rx.RxPermissionUtil;
import com.garsavan.cubeware.service.listener.CubeEngineWorkerListener;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ScreenUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.NotifyImageView;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.ui.addfriend.AddFriendActivity;
import com.garsavan.zuobiao.ui.chat.group.create.CreateGroupActivity;
import com.garsavan.zuobiao.ui.main.HomeActivity;
import com.garsavan.zuobiao.ui.scan.ScanFinishedListener;
import com.garsavan.zuobiao.ui.search.SearchActivity;
import com.garsavan.zuobiao.ui.zxing.MipcaActivityCapture;
import com.garsavan.zuobiao.ui.zxing.ScanOption;

import cube.service.CubeError;
import cube.service.CubeState;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近会话列表
 */
public class RecentActivity extends BaseActivity implements CubeEngineWorkerListener, ICubeToolbar.OnTitleItemClickListener {
    private static final String TAG = RecentActivity.class.getSimpleName();
    private ICubeToolbar mToolBar;
    private NotifyImageView mNotifyBtn, mMoreBtn;
    private ToolBarOptions mToolBarOptions;
    /**
     * Read from the launching intent in initView; it stays false when the extra is absent, as with
     * the one-argument start.
     */
    private boolean isDissolve = false;//是否解散了群

    public static void start(Context context) {
        Intent intent = new Intent(context, RecentActivity.class);
        context.startActivity(intent);
    }

    /**
     * Pass true so that going back also opens HomeActivity as well as closing this screen.
     */
    public static void start(Context context, boolean isDissolve) {
        Intent intent = new Intent(context, RecentActivity.class);
        intent.putExtra("isDissolve", isDissolve);
        context.startActivity(intent);
    }

    private void getArguments() {
        isDissolve = getIntent().getBooleanExtra("isDissolve", false);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_recent_layout;
    }

    @Override
    protected void initToolBar() {
        // Only the back icon, title and scroll flags are set here; the search and add buttons are
        // added in initView.
        mToolBarOptions = new ToolBarOptions();
        //左边返回图片
        this.mToolBarOptions.setBackVisible(true);
        this.mToolBarOptions.setBackIcon(R.drawable.selector_title_back);
        //标题
        this.mToolBarOptions.setTitle(getResources().getString(R.string.message));
        this.mToolBarOptions.setScrollFlags(16);
        super.setToolBar(this.mToolBarOptions);
    }

    @Override
    protected void initView() {
        super.initView();
        getArguments();
        mToolBar = getToolBar();
        mToolBar.setBackgroundResource(R.drawable.ic_blur_recentlist);
        mNotifyBtn = new NotifyImageView(this);
        mMoreBtn = new NotifyImageView(this);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace under the tag recent_frag leaves a single RecentFragment in the container.
        // commitAllowingStateLoss lets the commit go through even if the activity state was
        // already saved, at the cost that the change may be lost if that state is restored.
        transaction.replace(R.id.recent_container, new RecentFragment(), "recent_frag");
        transaction.commitAllowingStateLoss();
        // 跳转到搜索
        ToolBarOptions.OptionMenu searchMenu = new ToolBarOptions.OptionMenu(R.drawable.selector_search, mNotifyBtn) {
            @Override
            public void onClick(NotifyImageView view) {
                Intent intent = new Intent(RecentActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        };

        ToolBarOptions.OptionMenu addMenu = new ToolBarOptions.OptionMenu(R.drawable.selector_add, mMoreBtn) {
            @Override
            public void onClick(NotifyImageView view) {
                RecentActivity.this.showMorePopWindow();
            }
        };
        // Menus are added in list order: search first, then the add button.
        List<ToolBarOptions.OptionMenu> optionMenuList = new ArrayList<>();
        optionMenuList.add(searchMenu);
        optionMenuList.add(addMenu);
        addTitleOptionButton(this, optionMenuList);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        super.initListener();
        mToolBar.setOnTitleItemClickListener(this);
        // From here on, the engine delivers onStateChange, onFailed, onStarted and onStopped to
        // this activity; the listener is removed in onDestroy before super.onDestroy.
        CubeUI.getInstance().setCubeEngineWorkerListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i("引擎工作状态：" + CubeUI.getInstance().getCubeWorkerState());
        // Applying the current state here sets the title on start and after each resume without
        // waiting for the next engine callback.
        onStateChange(CubeUI.getInstance().getCubeWorkerState());
    }

    @Override
    protected void onDestroy() {
        CubeUI.getInstance().removeCubeEngineWorkerListener();//移出引擎状态的监听
        super.onDestroy();
    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onStateChange(CubeState state) {
        ICubeToolbar iCubeToolbar = getToolBar();
        // START shows the progress bar with the connecting title, PAUSE hides it with
        // no_connection, and BUSY shows it with receiving. Any other state hides it and restores
        // the plain message title.
        if (state == CubeState.START) {
            iCubeToolbar.setProgressVisible(true);
            iCubeToolbar.setTitle(getString(R.string.connecting));
        } else if (state == CubeState.PAUSE) {
            iCubeToolbar.setProgressVisible(false);
            iCubeToolbar.setTitle(getString(R.string.no_connection));
        } else if (state == CubeState.BUSY) {
            iCubeToolbar.setProgressVisible(true);
            iCubeToolbar.setTitle(getString(R.string.receiving));
        } else {
            iCubeToolbar.setProgressVisible(false);
            iCubeToolbar.setTitle(getString(R.string.message));
        }
    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onFailed(CubeError cubeError) {
        // A failure is shown the same way as PAUSE: no progress and the no_connection title.
        ICubeToolbar iCubeToolbar = getToolBar();
        iCubeToolbar.setProgressVisible(false);
        iCubeToolbar.setTitle(getString(R.string.no_connection));
    }

    @Override
    public void onTitleItemClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // When isDissolve is true, HomeActivity is started before finishing; otherwise the
                // activity just finishes.
                if (isDissolve) {
                    HomeActivity.startHomeActivity(mContext);
                }
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Applies the same isDissolve rule as the toolbar back button.
        super.onBackPressed();
        if (isDissolve) {
            HomeActivity.startHomeActivity(mContext);
        }
        finish();
    }

    private void showMorePopWindow() {
        // Inflated with no parent because the view becomes the popup's root; its size comes from
        // WRAP_CONTENT on the PopupWindow.
        View moreView = LayoutInflater.from(this).inflate(R.layout.main_plus_popupwindow, null);
        TextView createGroupTv = (TextView) moreView.findViewById(R.id.create_group_tv);
        TextView addFriendTv = (TextView) moreView.findViewById(R.id.add_friend_tv);
        TextView scanTv = (TextView) moreView.findViewById(R.id.scan_tv);
        // The last argument makes the popup focusable, so it takes key and touch focus while open.
        final PopupWindow popupWindow = new PopupWindow(moreView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.TitleMorePopAnimationStyle);
        // A background drawable, here fully transparent, is needed for outside touches to dismiss
        // the popup on older Android versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // The window behind is dimmed to 0.9 alpha while the popup shows; the dismiss listener
        // below sets it back to 1.
        ScreenUtil.setBackgroundAlpha(this, 0.9f);
        // Measuring with 0 specs (UNSPECIFIED) gives the popup's natural width before it is shown,
        // which the offset calculation needs.
        moreView.measure(0, 0);
        int moreViewWidth = moreView.getMeasuredWidth();
        // Right-aligns the popup 14dp from the screen edge. For a 1080-pixel display, a 400-pixel
        // popup and a dip2px(14) of 42, the x offset is 1080 - 400 - 42 = 638.
        int xPopOff = ScreenUtil.getDisplayWidth() - moreViewWidth - ScreenUtil.dip2px(14);
        popupWindow.showAsDropDown((View) getToolBar(), (xPopOff), 0);
        //弹窗关闭后恢复背景透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ScreenUtil.setBackgroundAlpha(RecentActivity.this, 1f);
            }
        });
        //添加朋友
        addFriendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option dismisses the popup first, which also restores the background alpha
                // through the dismiss listener.
                popupWindow.dismiss();
                Intent intent = new Intent(RecentActivity.this, AddFriendActivity.class);
                startActivity(intent);
            }
        });
        //创建群组
        createGroupTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                CreateGroupActivity.start(RecentActivity.this, null);
            }
        });
        //进入到扫码
        scanTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The scanner opens only after the camera permission is granted; a refusal shows
                // the request_camera_permission toast instead.
                RxPermissionUtil.requestCameraPermission(RecentActivity.this)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                if (aBoolean) {
                                    ScanOption option = new ScanOption();
                                    // The scan option carries the scan line drawable and is passed
                                    // along with a ScanFinishedListener built on mContext.
                                    option.lineDrawable = R.drawable.ic_scan_line;
                                    MipcaActivityCapture.start(RecentActivity.this, new ScanFinishedListener(mContext), option);
                                } else {
                                    ToastUtil.showToast(RecentActivity.this, Toast.LENGTH_SHORT, getString(R.string.request_camera_permission));
                                }
                            }
                        });
            }
        });
    }
}
