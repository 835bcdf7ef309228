package com.garsavan.cubeware.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.garsavan.cubeware.ui.chat.activity.innertest.InnerTestActivity;
import com.garsavan.cubeware.utils.SpUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.ui.main.HomeActivity;
import com.garsavan.zuobiao.ui.mine.setting.AboutZuoBiaoActivity;
import com.garsavan.zuobiao.ui.mine.setting.mysetting.MySettingActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.TreeSet;

import standin.ChatScreens;
import standin.Screens;
import standin.StandInApp;
import standin.cube.AppCube;
import standin.rest.Store;

/**
 * J7: the engine's message stress test, whose screen the about screen's version opens after seven
 * quick taps in a debug build only (InnerTestActivity.isDebug is false in this one): on the
 * logged-in app's engine, the numbered test messages reach the peer's device and the screen
 * reports the average send time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class InnerTestScreenTest {

    @Test
    public void numberedTestMessagesReachThePeer() throws Exception {
        Store.User me = ChatScreens.user("Alice");
        Store.User bob = ChatScreens.user("Bob");
        HomeActivity home = ChatScreens.logIn(me);
        try (AppCube cube = new AppCube(me.cube, bob.cube, null)) {
            home.findViewById(R.id.toolbar_more).performClick();
            home.findViewById(R.id.setting_ll).performClick();
            MySettingActivity settings = Screens.open(home, MySettingActivity.class);
            settings.findViewById(R.id.ll_about_shixin).performClick();
            AboutZuoBiaoActivity about = Screens.open(settings, AboutZuoBiaoActivity.class);
            for (int i = 0; i < 7; i++) {
                about.findViewById(R.id.app_version_tv).performClick();
            }
            for (Intent started; (started = shadowOf(about).getNextStartedActivity()) != null; ) {
                assertNotEquals("a release build opens no test screen", InnerTestActivity.class.getName(),
                        started.getComponent() == null ? null : started.getComponent().getClassName());
            }

            // the screen as a debug build's taps start it: for the logged-in user's cube
            Bundle data = new Bundle();
            data.putString(InnerTestActivity.CUBE_NUM, SpUtil.getCubeUser().getCubeId());
            InnerTestActivity screen = Robolectric.buildActivity(InnerTestActivity.class,
                    new Intent(about, InnerTestActivity.class).putExtra(InnerTestActivity.DATA, data)).setup().get();
            Screens.type(screen, com.garsavan.cubeware.R.id.edit_text_cube, bob.cube);
            Screens.type(screen, com.garsavan.cubeware.R.id.edit_text_msg_num, "3");
            screen.findViewById(com.garsavan.cubeware.R.id.bt_send).performClick();

            // done when the screen shows the average (the sender also repeats a begin mark for about
            // a second, waiting for a peer that answers, which bob's device does not)
            TextView average = screen.findViewById(com.garsavan.cubeware.R.id.send_use_time);
            ChatScreens.await("the average", () -> !average.getText().toString().endsWith("：0ms"));
            JSONArray pulled = cube.othersPull();
            TreeSet<Integer> indexes = new TreeSet<>();
            for (int i = 0; i < pulled.length(); i++) {
                JSONObject content = new JSONObject(pulled.getJSONObject(i).getString("content"));
                assertEquals(InnerTestActivity.TEST_MESSAGE_MARK, content.getString("testmark"));
                assertEquals(me.cube, pulled.getJSONObject(i).getJSONObject("from").getString("name"));
                if (content.has("index")) {
                    indexes.add(content.getInt("index"));
                    assertEquals(3, content.getInt("sum"));
                }
            }
            assertEquals("[1, 2, 3]", indexes.toString());
        }
    }
}
