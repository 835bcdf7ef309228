/*
 * Runs a QR scan screen. A reader set up in onCreate for QR codes only decodes camera frames given
 * to onPreviewFrame or a picture chosen from the gallery. Only the first text found is passed, to
 * the ScanFinishedListener given to start(). That listener reaches the activity through a static
 * field, is copied into mListener in onCreate, and the static is cleared in onDestroy only if
 * still unchanged. A back button closes the screen, and ScanOption decides whether a scan line
 * drawable is shown.
 */
package com.garsavan.zuobiao.ui.zxing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.ui.scan.ScanFinishedListener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描二维码：相机预览帧（onPreviewFrame）或相册图片用 zxing 识别，识别出的内容交给 ScanFinishedListener。
 * 这里没有相机设备，预览区只显示扫描框和扫描线，帧由相机（设备）送入
 */
public class MipcaActivityCapture extends AppCompatActivity implements View.OnClickListener {
    /**
     * Matches the gallery result in onActivityResult to the request made in onClick.
     */
    private static final int REQUEST_CODE_ALBUM = 100;
    /**
     * Read back with getSerializableExtra, so the option travels as a Serializable.
     */
    private static final String EXTRA_OPTION = "scan_option";

    /**
     * 扫码界面打开期间的处理者（监听不能放进 Intent）
     */
    private static ScanFinishedListener sScanFinishedListener;

    /**
     * Copied from the static in onCreate, so a later start() call does not change which listener
     * this screen reports to.
     */
    private ScanFinishedListener mListener;
    /**
     * One reader is reused for every frame and picture, with the hints set once in onCreate.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();
    /**
     * Set by the first successful decode; after that every decode returns false at once, so the
     * listener gets a single result.
     */
    private boolean mFinished = false;

    public static void start(Context context, ScanFinishedListener listener, ScanOption option) {
        // Set before the activity starts so the new screen's onCreate can read it; a second
        // start() before then replaces it.
        sScanFinishedListener = listener;
        Intent intent = new Intent(context, MipcaActivityCapture.class);
        intent.putExtra(EXTRA_OPTION, option);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_mipca_capture);
        mListener = sScanFinishedListener;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Only QR codes are looked for, text is read as UTF-8, and TRY_HARDER spends more time per
        // image in exchange for finding harder codes.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        mReader.setHints(hints);

        ScanOption option = (ScanOption) getIntent().getSerializableExtra(EXTRA_OPTION);
        ImageView lineIv = (ImageView) findViewById(R.id.app_scan_line_iv);
        // A drawable id of 0 means no scan line, and then the line view is hidden.
        if (option != null && option.lineDrawable != 0) {
            lineIv.setImageResource(option.lineDrawable);
        } else {
            lineIv.setVisibility(View.GONE);
        }
        findViewById(R.id.app_scan_back_tv).setOnClickListener(this);
        findViewById(R.id.app_scan_album_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.app_scan_back_tv) {
            finish();
        } else if (id == R.id.app_scan_album_tv) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_CODE_ALBUM);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result with no URI leaves the screen unchanged.
        if (requestCode == REQUEST_CODE_ALBUM && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Bitmap bitmap = loadBitmap(data.getData());
            // An unreadable picture and a picture without a code get the same not-found text, in
            // the hint view and in a toast.
            if (bitmap == null || !decodeBitmap(bitmap)) {
                ((TextView) findViewById(R.id.app_scan_hint_tv)).setText(R.string.app_scan_not_found);
                Toast.makeText(this, R.string.app_scan_not_found, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 相机的一帧（YUV NV21），识别出二维码时返回 true
     */
    public boolean onPreviewFrame(byte[] data, int width, int height) {
        // The whole frame is used, with no crop and no mirroring; the source reads the first width
        // × height bytes as luminance, which in NV21 is the Y plane.
        return decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
    }

    /**
     * 识别一张图片中的二维码，识别出时返回 true
     */
    public boolean decodeBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The bitmap is read into width × height ARGB ints with a row stride of width, the layout
        // RGBLuminanceSource expects.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    private boolean decode(LuminanceSource source) {
        if (mFinished) {
            return false;
        }
        Result result;
        try {
            // decodeWithState uses the hints already set instead of setting them on each call.
            result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            // A frame without a code just returns false, so the next frame or picture can try.
            return false;
        } finally {
            // In finally, so the reader is reset after every attempt, found or not, and also when
            // another exception leaves decode.
            mReader.reset();
        }
        // Set before the hand-off, so any frame that arrives while the listener runs is ignored.
        mFinished = true;
        handleDecode(result.getText());
        return true;
    }

    private void handleDecode(String content) {
        if (mListener != null) {
            mListener.onScanFinished(this, content);
        } else {
            // With no listener, the screen simply closes.
            finish();
        }
    }

    private Bitmap loadBitmap(Uri uri) {
        InputStream is = null;
        try {
            is = getContentResolver().openInputStream(uri);
            // Any failure to open or decode the stream gives null, which the caller shows as not
            // found.
            return BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen recreated without finishing, for example after rotation, keeps the static so
        // its new onCreate can read it. A listener set by a newer start() is left in place.
        if (isFinishing() && sScanFinishedListener == mListener) {
            sScanFinishedListener = null;
        }
    }
}
