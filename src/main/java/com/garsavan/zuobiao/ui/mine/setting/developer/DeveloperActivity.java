/*
 * Developer-options screen with three switches: debug server, developer mode and Cisco. The first
 * two take their starting state from SpUtil preferences in initData and write it back on each
 * toggle. The Cisco switch instead reads and writes the isCisco field of the CubeUI singleton,
 * which this class does not persist. Turning the server switch saves the choice, shows a toast
 * and, 3 seconds later, logs out and exits the app. Turning developer mode returns the new value
 * to the caller through setResult and closes the screen. Each row and its switch share one click
 * case.
 */
package com.garsavan.zuobiao.ui.mine.setting.developer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.kyleduo.switchbutton.SwitchButton;
import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.ActivityManager;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.App;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.BaseData;
import com.garsavan.zuobiao.manager.LoginManager;
import com.garsavan.zuobiao.utils.SpUtil;

import cube.service.CubeEngine;

/**
 * 开发者选项
 */
public class DeveloperActivity extends BaseActivity {
    /**
     * Request code passed by start; the caller can match it in onActivityResult to read the
     * is_developer extra.
     */
    public static final int DEVELOPER_REQUEST_CODE = 1001;

    private LinearLayout mChangeServerLl;
    private SwitchButton mChangeServerSbt;
    private LinearLayout mChangeDevModelLl;
    private SwitchButton mChangeDevModelSbt;
    private SwitchButton mCiscoServerSbt;

    private boolean isDebugServer;
    private boolean isDevModel;

    /**
     * Launched for a result because the developer-mode toggle reports back through setResult.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, DeveloperActivity.class);
        activity.startActivityForResult(intent, DEVELOPER_REQUEST_CODE);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_developer;
    }

    @Override
    protected void initView() {
        super.initView();
        mChangeServerLl = (LinearLayout) findViewById(R.id.change_server_ll);
        mChangeServerSbt = (SwitchButton) findViewById(R.id.change_server_sbt);
        mChangeDevModelLl = (LinearLayout) findViewById(R.id.change_developer_model_ll);
        mChangeDevModelSbt = (SwitchButton) findViewById(R.id.change_developer_model_sbt);
        mCiscoServerSbt = (SwitchButton) findViewById(R.id.cisco_server_sbt);
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter: every action here is local or calls LoginManager directly.
        return null;
    }

    @Override
    protected void initData() {
        // Both keys default to false, and the same strings are written back in onClick; changing
        // one place without the other would lose the setting.
        isDebugServer = SpUtil.getBoolean("is_debug_server", false);
        isDevModel = SpUtil.getBoolean("is_developer", false);

        mChangeServerSbt.setChecked(isDebugServer);
        mChangeDevModelSbt.setChecked(isDevModel);

        //初始化Cisco开关按钮的显示
        mCiscoServerSbt.setChecked(CubeUI.getInstance().isCisco);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mChangeServerLl.setOnClickListener(this);
        mChangeDevModelLl.setOnClickListener(this);
        mChangeServerSbt.setOnClickListener(this);
        mChangeDevModelSbt.setOnClickListener(this);
        mCiscoServerSbt.setOnClickListener(this);
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions toolbarOptions = new ToolBarOptions();
        toolbarOptions.setBackIcon(R.drawable.selector_title_back);
        toolbarOptions.setBackTextColor(R.color.selector_back_text);
        toolbarOptions.setBackVisible(true);
        toolbarOptions.setTitle("开发者选项");
        toolbarOptions.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                if (view.getId() == R.id.back) {
                    finish();
                }
            }
        });
        super.setToolBar(toolbarOptions);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.change_server_ll:
            case R.id.change_server_sbt:
                // The boolean field is flipped and then pushed to the switch and to preferences,
                // so tapping the row or the switch has the same effect.
                isDebugServer = !isDebugServer;
                mChangeServerSbt.setChecked(isDebugServer);
                SpUtil.setBoolean("is_debug_server", isDebugServer);
                // Called after the preference is saved, so the new server choice is already stored
                // when the app exits.
                exitLogin();
                break;
            case R.id.change_developer_model_ll:
            case R.id.change_developer_model_sbt:
                isDevModel = !isDevModel;
                mChangeDevModelSbt.setChecked(isDevModel);
                //保存开发者模式
                SpUtil.setBoolean("is_developer", isDevModel);
                //将开发者模式状态返回给调用方
                Intent intent = new Intent();
                // The extra uses the same key as the preference.
                intent.putExtra("is_developer", isDevModel);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.cisco_server_sbt:
                // The new state is the opposite of the CubeUI flag, not of a field. With isCisco
                // false, the switch is set checked, the flag becomes true and the codec is set to
                // H264 High; turning it off leaves the codec as it is.
                mCiscoServerSbt.setChecked(!CubeUI.getInstance().isCisco);
                CubeUI.getInstance().isCisco = mCiscoServerSbt.isChecked();
                //Cisco 高清模式 或 其他模式
                if (CubeUI.getInstance().isCisco) {
                    CubeEngine.getInstance().getCubeConfig().setVideoCodec("H264 High");
                }
                break;
        }
    }

    /**
     * Shows the toast at once, then after 3000 ms on the activity handler sends a logout with the
     * current network name. User data is cleared only when a logout response arrives; the app
     * exits on error or once the stream completes.
     */
    private void exitLogin() {
        ToastUtil.showToast(App.getContext(), "切换服务器成功，3秒后将退出应用！请手动重启");
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().logout(NetworkUtil.getNetworkName(App.getContext()))
                        .compose(RxSchedulers.<BaseData>io_main())
                        .subscribe(new ApiSubscriber<BaseData>(mContext) {

                            @Override
                            protected void _onNext(BaseData o) {
                                LoginManager.getInstance().clearUserData();
                            }

                            @Override
                            protected void _onError(String message) {
                                ActivityManager.getInstance().AppExit();
                            }

                            @Override
                            protected void _onCompleted() {
                                ActivityManager.getInstance().AppExit();
                            }
                        });
            }
        }, 3000);
    }
}
