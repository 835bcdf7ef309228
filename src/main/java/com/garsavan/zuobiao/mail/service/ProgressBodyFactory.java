/*
 * Body factory that counts bytes while the parent class copies body data, and reports the running
 * count to a listener on a timer.
 */
package com.garsavan.zuobiao.mail.service;

import com.fsck.k9.mail.DefaultBodyFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.output.CountingOutputStream;

/**
 * body转换工厂
 */

public class ProgressBodyFactory extends DefaultBodyFactory {

    /**
     * Receives each count; it is called from the timer thread.
     */
    private final ProgressListener progressListener;

    public ProgressBodyFactory(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    protected void copyData(InputStream in, OutputStream out) throws IOException {
        // The timer reports countingOut.getCount() right away and then every 50 ms on its own thread.
        // updateProgress is therefore called off the copying thread.
        final CountingOutputStream countingOut = new CountingOutputStream(out);
        Timer t = new Timer();
        try {
            t.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    progressListener.updateProgress(countingOut.getCount());
                }
            }, 0, 50);
            super.copyData(in, countingOut);
        } finally {
            // Cancelling in finally stops the ticks whether the copy finishes or throws; no extra
            // report is sent when the copy completes.
            t.cancel();
        }
    }

    public interface ProgressListener {
        /**
         * progress is the number of bytes written so far.
         */
        void updateProgress(int progress);
    }
}
