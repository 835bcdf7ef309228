/*
 * Sets up the process at start. Preferences and the database come first, then the chat SDK with
 * its storage folder and data provider. Then follow the group and non-registration chat
 * customizations, recent messages, a crash logger and finally statistics. The crash logger appends
 * each uncaught exception to a log file, then passes it to the handler that was installed before
 * it.
 */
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

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 应用入口：初始化配置、数据库、云聊 SDK、聊天页面定制、最近消息、崩溃日志和统计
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
        // 崩溃信息写入 zuobiao/log/crash.log，下次启动时 initApp 上传
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                writeCrashLog(throwable);
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, throwable);
                }
            }
        });
        // Runs after the handler is installed, so a crash during statistics start-up is logged
        // too.
        StatisticsManager.getInstance().initApp();
    }

    private void writeCrashLog(Throwable throwable) {
        File file = new File(AppUtil.createAppStorageDir("zuobiao/log", this), "crash.log");
        PrintWriter writer = null;
        try {
            // Opened in append mode, so entries from earlier crashes stay in the file. Each entry
            // is a line with a millisecond timestamp and the process name, followed by the stack
            // trace.
            writer = new PrintWriter(new FileWriter(file, true));
            writer.println(System.currentTimeMillis() + " " + AppUtil.getAppProcessName());
            throwable.printStackTrace(writer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
