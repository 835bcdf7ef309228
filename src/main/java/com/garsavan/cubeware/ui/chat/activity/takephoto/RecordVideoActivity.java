/*
 * Launches the system camera for a photo or a video into an app-owned file exposed through a
 * FileProvider, then reports the file path back to the caller. The output file is kept in a field
 * and in the saved instance state, since the activity may be recreated while the camera app runs.
 * onActivityResult tells the two kinds apart by request code and picks the matching result code
 * and extra keys.
 */
package com.garsavan.cubeware.ui.chat.activity.takephoto;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.utils.ToastUtil;

import java.io.File;

/**
 * 拍摄：拍照或录像（由系统相机完成，相机是设备，这里只是简单的替代界面）。
 * 录像以结果码 1000 返回 "TAKE_VIDEO_PATH"；拍照以 1001 返回 "TAKE_PHOTO_PATH" 和 "PHOTO_IS_ORIGIN"。
 */
public class RecordVideoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The caller checks these result codes to know which extra holds the path.
     */
    public static final int RESULT_VIDEO = 1000;
    public static final int RESULT_PHOTO = 1001;

    /**
     * Request codes passed to the camera. Any code other than REQUEST_VIDEO is treated as a photo
     * in onActivityResult.
     */
    private static final int REQUEST_PHOTO = 1;
    private static final int REQUEST_VIDEO = 2;

    private static final String KEY_OUT_FILE = "out_file";

    /**
     * File the camera app writes into; it is null until a capture starts.
     */
    private File mOutFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending output path before any result can arrive, so a recreated activity
        // still finds the file.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString(KEY_OUT_FILE);
            if (path != null) {
                mOutFile = new File(path);
            }
        }
        setContentView(R.layout.activity_record_video);
        findViewById(R.id.take_photo_btn).setOnClickListener(this);
        findViewById(R.id.record_video_btn).setOnClickListener(this);
        findViewById(R.id.record_close_iv).setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mOutFile != null) {
            outState.putString(KEY_OUT_FILE, mOutFile.getAbsolutePath());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.take_photo_btn) {
            capture(MediaStore.ACTION_IMAGE_CAPTURE, "IMG_", ".jpg", REQUEST_PHOTO);
        } else if (id == R.id.record_video_btn) {
            capture(MediaStore.ACTION_VIDEO_CAPTURE, "VID_", ".mp4", REQUEST_VIDEO);
        } else if (id == R.id.record_close_iv) {
            finish();
            // Called after finish so the closing animation replaces the default exit transition.
            overridePendingTransition(0, R.anim.activity_close);
        }
    }

    private void capture(String action, String prefix, String suffix, int requestCode) {
        Intent intent = new Intent(action);
        // Without a camera app, only the toast is shown and mOutFile keeps its previous value.
        if (intent.resolveActivity(getPackageManager()) == null) {
            ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.no_camera));
            return;
        }
        // Uses the app's external DCIM folder, or internal files when external storage is
        // unavailable.
        File dir = getExternalFilesDir(Environment.DIRECTORY_DCIM);
        if (dir == null) {
            dir = getFilesDir();
        }
        // Prefix and suffix name the file by kind, for example VID_ plus the current milliseconds
        // plus .mp4.
        mOutFile = new File(dir, prefix + System.currentTimeMillis() + suffix);
        // The authority must match a FileProvider declared for this package that covers the chosen
        // folder, otherwise getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mOutFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Grants the camera app write access to the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures and empty or missing files return without a result and keep this
        // screen open.
        if (resultCode != RESULT_OK || mOutFile == null || !mOutFile.exists() || mOutFile.length() == 0) {
            return;
        }
        Intent result = new Intent();
        if (requestCode == REQUEST_VIDEO) {
            result.putExtra("TAKE_VIDEO_PATH", mOutFile.getAbsolutePath());
            setResult(RESULT_VIDEO, result);
        } else {
            result.putExtra("TAKE_PHOTO_PATH", mOutFile.getAbsolutePath());
            // Photos are always marked as original.
            result.putExtra("PHOTO_IS_ORIGIN", true);
            setResult(RESULT_PHOTO, result);
        }
        finish();
    }
}
