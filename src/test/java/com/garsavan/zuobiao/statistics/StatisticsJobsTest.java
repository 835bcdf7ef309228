package com.garsavan.zuobiao.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.TextUtils;

import com.garsavan.zuobiao.utils.AppUtil;
import com.garsavan.zuobiao.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import standin.StandInApp;
import standin.TestServers;
import standin.rest.RestServer;

/**
 * P2: the app's start registers the device with the statistics server (the REST stand-in) and keeps
 * the token and device id it gets back; a crash is written to the crash log, which the next start
 * uploads with that token and then removes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class StatisticsJobsTest {

    @Test
    public void p2TheStartRegistersTheDeviceAndTheNextStartUploadsAndRemovesTheCrashLog() throws Exception {
        TestServers.waitFor("the registration", () -> !TextUtils.isEmpty(SpUtil.getString("statistics_token", ""))
                && !TextUtils.isEmpty(SpUtil.getString("statistics_did", "")));
        // the start's own upload runs on after the registration is kept: a log written before it ends would go with it
        TestServers.waitFor("the start's upload ended", () -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getClassName().startsWith(StatisticsManager.class.getName())));
        List<RestServer.Request> uploads = TestServers.record("/crashReport");
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("the crash of p2");
        });
        crashing.start();
        crashing.join();
        Application app = RuntimeEnvironment.getApplication();
        File log = new File(AppUtil.createAppStorageDir("zuobiao/log", app), "crash.log");
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("the crash of p2"));

        app.onCreate(); // the next start

        TestServers.waitFor("the crash log uploaded and removed", () -> !uploads.isEmpty() && !log.exists());
        assertTrue(new String(uploads.get(0).files.get("upload_file_minidump"), StandardCharsets.UTF_8).contains("the crash of p2"));
        assertEquals(SpUtil.getString("statistics_token", ""), uploads.get(0).param("token"));
    }
}
