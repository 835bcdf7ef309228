/*
 * Shows a QR-code image from a URL in a zoomable PhotoView and builds an action menu each time the
 * image is long-pressed or the more icon is clicked. Each time the menu opens, it decodes whatever
 * bitmap is currently shown. The identify item is added only when that decoding finds a code, and
 * its Result is captured for the click handler. The message sn from the intent is used both to
 * forward the message and to name the saved file.
 */
package com.garsavan.cubeware.ui.preview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.zxing.Result;
import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.R;
import com.garsavan.cubeware.common.base.CubeBaseActivity;
import com.garsavan.cubeware.common.listener.IdentifyQRCodeListener;
import com.garsavan.cubeware.ui.chat.activity.forward.ForwardActivity;
import com.garsavan.cubeware.utils.ImageUtil;
import com.garsavan.cubeware.utils.qrcode.QrCodeUtil;
import com.garsavan.cubeware.widgets.bottomPopupDialog.BottomPopupDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 二维码分享消息的大图：点击关闭；长按或点更多弹出菜单：发送给朋友、保存图片，
 * 图里认出二维码时还有“识别图中二维码”，交给 CubeUI 的 IdentifyQRCodeListener 处理
 */
public class PreviewQRCodeActivity extends CubeBaseActivity {

    private String mUrl;
    private long mMessageSn;
    private PhotoView mQrCodeView;

    /**
     * The extras are keyed url and messageSn. A non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
     */
    public static void start(Context context, String url, long messageSn) {
        Intent intent = new Intent(context, PreviewQRCodeActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("messageSn", messageSn);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_preview_qrcode;
    }

    @Override
    protected void initView() {
        mUrl = getIntent().getStringExtra("url");
        // A missing sn reads as 0.
        mMessageSn = getIntent().getLongExtra("messageSn", 0);
        mQrCodeView = (PhotoView) findViewById(R.id.qrcode_pv);
        ImageUtil.displayImage(mContext, R.drawable.default_image, mQrCodeView, mUrl);
    }

    @Override
    protected void initListener() {
        mQrCodeView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                // A single tap anywhere on the photo closes the screen.
                finish();
            }
        });
        mQrCodeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showItemPop();
                // Returning true marks the long press as handled, so no click follows it.
                return true;
            }
        });
        findViewById(R.id.qrcode_more_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showItemPop();
            }
        });
    }

    /**
     * 显示着的图画成位图
     */
    private Bitmap getShownBitmap() {
        // Returns null while nothing is loaded, and the menu then has no identify item.
        Drawable drawable = mQrCodeView.getDrawable();
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            // A bitmap drawable's own bitmap is returned directly, at its own size rather than the
            // view's size.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawables are drawn into a new ARGB_8888 bitmap. When the drawable reports no
        // intrinsic size, the view size is used instead; that size is 0 before layout, which leads
        // to null.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : mQrCodeView.getWidth();
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : mQrCodeView.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    private void showItemPop() {
        Bitmap bitmap = getShownBitmap();
        // Decoding runs on the calling thread each time the menu opens.
        final Result result = bitmap == null ? null : QrCodeUtil.scanningImage(bitmap);
        List<String> itemData = new ArrayList<>();
        itemData.add(getString(R.string.send_to_friend));
        itemData.add(getString(R.string.save_image));
        // The order of the items fixes the positions checked below: 0 is send, 1 is save, 2 is
        // identify.
        if (result != null) {
            itemData.add(getString(R.string.identify_qr_code));
        }
        final BottomPopupDialog dialog = new BottomPopupDialog(mContext, itemData);
        dialog.showCancelBtn(true);
        dialog.setCancelable(true);
        dialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The dialog is dismissed before any action runs.
                dialog.dismiss();
                if (position == 0) {
                    ForwardActivity.start(mContext, mMessageSn);
                } else if (position == 1) {
                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    // The file is named after the sn inside the public Pictures folder, for
                    // example qrcode_42.jpg for sn 42. mUrl is passed here, not the shown bitmap.
                    ImageUtil.savePicture(mContext, mUrl, new File(dir, "qrcode_" + mMessageSn + ".jpg").getAbsolutePath());
                } else if (position == 2 && result != null) {
                    // The decoded text goes to the IdentifyQRCodeListener registered on CubeUI.
                    // With no listener registered, this item does nothing.
                    IdentifyQRCodeListener listener = CubeUI.getInstance().getIdentifyQRCodeListener();
                    if (listener != null) {
                        listener.identifySucceed(PreviewQRCodeActivity.this, result.getText());
                    }
                }
            }
        });
        dialog.show();
    }
}
