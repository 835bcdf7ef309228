package com.garsavan.zuobiao;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.zuobiao.base.BaseApplication;
import com.garsavan.zuobiao.data.db.DatabaseHelper;
import com.garsavan.zuobiao.data.provider.AppDataProvider;
import com.garsavan.zuobiao.manager.RecentManager;
import com.garsavan.zuobiao.statistics.StatisticsManager;
import com.garsavan.zuobiao.ui.chat.group.GroupChatCustomization;
import com.garsavan.zuobiao.ui.chat.p2p.NonRegistrationChatCustomization;
import com.garsavan.zuobiao.utils.AppUtil;
import com.garsavan.zuobiao.utils.SpUtil;

/**
 * 应用入口：初始化配置、数据库、云聊 SDK、聊天页面定制、最近消息和统计
 */
public class App extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        SpUtil.init();
        DatabaseHelper.getInstance().init(this);

        // 云聊配置要在任何页面启动（startupCube）之前设置
        CubeUI.getInstance().init(this, getString(R.string.app_cube_app_id), getString(R.string.app_cube_app_key),
                getString(R.string.app_cube_license_server), AppUtil.createAppStorageDir("zuobiao/cube", this),
                new AppDataProvider());
        CubeUI.getInstance().setGroupChatCustomization(new GroupChatCustomization());
        CubeUI.getInstance().setNonRegistrationChatCustomization(new NonRegistrationChatCustomization());

        RecentManager.getInstance().init();
        StatisticsManager.getInstance().initApp();
    }
}
