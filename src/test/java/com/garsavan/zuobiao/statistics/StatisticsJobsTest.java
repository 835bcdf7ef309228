package com.garsavan.zuobiao.statistics;

import android.text.TextUtils;

import com.garsavan.zuobiao.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInApp;
import standin.TestServers;

/**
 * P2: the device registers with the statistics server when the app starts (App runs initApp),
 * against the REST stand-in; the token and device id it gets back are kept for the reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class StatisticsJobsTest {

    @Test
    public void p2AnUnregisteredDeviceRegistersAndKeepsItsTokenAndId() throws Exception {
        // a device that never registered, as on the first start
        SpUtil.clear("statistics_token");
        SpUtil.clear("statistics_did");

        StatisticsManager.getInstance().initApp();

        TestServers.waitFor("the registration", () -> !TextUtils.isEmpty(SpUtil.getString("statistics_token", ""))
                && !TextUtils.isEmpty(SpUtil.getString("statistics_did", "")));
    }
}
