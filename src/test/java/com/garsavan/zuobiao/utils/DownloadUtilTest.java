package com.garsavan.zuobiao.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The update download and the group file download save the file and report progress. */
public class DownloadUtilTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private HttpServer mServer;
    /**
     * setUp fills it with i cast to byte, so the values cycle through 0..127 and -128..-1, and
     * assertArrayEquals would show a dropped or reordered chunk.
     */
    private final byte[] mBody = new byte[40000];

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < mBody.length; i++) {
            mBody[i] = (byte) i;
        }
        // Port 0 lets the OS choose a free port; url() reads the bound port back, so no fixed port
        // can clash.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/files/app.apk", exchange -> {
            // Declaring the exact length sends a Content-Length header, which gives a downloader a
            // total against which it can measure percent progress.
            exchange.sendResponseHeaders(200, mBody.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(mBody);
            }
        });
        mServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
    }

    @Test
    public void theFileIsSavedInTheFolderWithProgressUpToAHundred() throws Exception {
        // This nested directory does not exist before the call, so the passing test shows that the
        // download creates it.
        File dir = new File(mFolder.getRoot(), "zuobiao/file");
        Recorder recorder = new Recorder();
        DownloadUtil.getInstance().download(url("/files/app.apk"), dir.getPath(), "app.apk.download", recorder);
        // Waits at most 10 seconds for either final callback; await returns false on timeout,
        // which fails the test instead of hanging it.
        assertTrue(recorder.done.await(10, TimeUnit.SECONDS));

        assertEquals(new File(dir, "app.apk.download"), recorder.file);
        assertArrayEquals(mBody, Files.readAllBytes(recorder.file.toPath()));
        assertTrue(recorder.started);
        // Only the maximum is checked, so the test does not depend on how many intermediate
        // progress values are reported.
        assertEquals(100, (int) Collections.max(recorder.progress));
    }

    @Test
    public void aMissingFileIsReportedAsFailed() throws Exception {
        Recorder recorder = new Recorder();
        DownloadUtil.getInstance().download(url("/files/none.apk"), mFolder.getRoot().getPath(), "none.apk", recorder);
        assertTrue(recorder.done.await(10, TimeUnit.SECONDS));
        // The failure must come with an exception, and onDownloadSuccess must never have run.
        assertTrue(recorder.failure != null);
        assertTrue(recorder.file == null);
    }

    /**
     * The callbacks may run on a background thread, hence the volatile fields and the synchronized
     * list; countDown also makes the earlier writes visible once await returns.
     */
    private static class Recorder implements DownloadUtil.OnDownloadListener {
        final CountDownLatch done = new CountDownLatch(1);
        final List<Integer> progress = Collections.synchronizedList(new ArrayList<Integer>());
        volatile boolean started;
        volatile File file;
        volatile Exception failure;

        @Override
        public void onStartDownload() {
            started = true;
        }

        @Override
        public void onDownloading(String url, int value) {
            progress.add(value);
        }

        @Override
        public void onDownloadSuccess(File file) {
            this.file = file;
            done.countDown();
        }

        @Override
        public void onDownloadFailed(Exception e) {
            failure = e;
            done.countDown();
        }
    }
}
