/*
 * Checks that ReportManager passes each event to MobclickAgent unchanged, by reading back the
 * lines logged under the MobclickAgent tag through Robolectric's ShadowLog. The tests depend on
 * the exact line format: the event id, any attribute map in braces, and the E_UM_NORMAL marker.
 */
package com.garsavan.zuobiao.statistics;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;

/**
 * P1: events reported through ReportManager reach Umeng's MobclickAgent with their ids and
 * attribute maps unchanged (the MobclickAgent stand-in logs what it is given).
 */
@RunWith(RobolectricTestRunner.class)
public class ReportManagerTest {

    /**
     * Only an exact match of the whole message counts; a line with extra or missing text fails.
     */
    private static boolean umengLogged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void eventIdIsTheConstantsValue() {
        Context context = RuntimeEnvironment.getApplication();
        ReportManager.getInstance().reportEvent(context, ReportManager.EMAIL_MODULE);
        assertTrue(umengLogged("event A_C_EMAIL_MENU (E_UM_NORMAL)"));
    }

    @Test
    public void attributeMapGoesWithTheEvent() {
        Context context = RuntimeEnvironment.getApplication();
        HashMap<String, String> flag = new HashMap<>();
        flag.put("account", "user@mail.test");
        ReportManager.getInstance().reportEvent(context, ReportManager.SEND_EMAIL, flag);
        assertTrue(umengLogged("event A_C_MAIL_NEW {account=user@mail.test} (E_UM_NORMAL)"));
    }
}
