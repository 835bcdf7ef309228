// Stand-in for the Tencent TBS (X5) browser SDK, com.tencent.smtt.sdk (see WebView.java for why
// it is not the served jar). TbsReaderView: the SDK's reader needs the X5 core; this plain view
// shows text files (txt, log) and declines other types, so callers take their "not supported" path.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

public class TbsReaderView extends FrameLayout {

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    private final TextView mTextView;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        ScrollView scroll = new ScrollView(context);
        mTextView = new TextView(context);
        scroll.addView(mTextView);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Whether a file of this type (its extension) can be shown. */
    public boolean preOpen(String fileType, boolean download) {
        return "txt".equalsIgnoreCase(fileType) || "log".equalsIgnoreCase(fileType);
    }

    /** Shows the file named by the bundle's "filePath". */
    public void openFile(Bundle bundle) {
        File file = new File(bundle.getString("filePath"));
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            mTextView.setText(out.toString("UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    public void onStop() {
        mTextView.setText(null);
    }
}
