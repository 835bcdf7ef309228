/*
 * Full-screen activity that shows one image, named by a path or URL in the launching intent, and
 * closes when the image is tapped. start() packs the path and a message serial number as extras.
 * initView reads them back, loads the image and hides the progress wheel. A long press on the
 * image or a click on the dot icon tries to decode a QR code from the same path and opens a bottom
 * menu. The menu adds a QR entry only when decoding returns a result. Choosing the first entry
 * opens the forward screen for the stored serial number.
 */
package com.garsavan.cubeware.ui.preview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.google.zxing.Result;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.garsavan.cubeware.R;
import com.garsavan.cubeware.common.base.CubeBaseActivity;
import com.garsavan.cubeware.ui.chat.activity.forward.ForwardActivity;
import com.garsavan.cubeware.utils.ImageUtil;
import com.garsavan.cubeware.utils.qrcode.QrCodeUtil;
import com.garsavan.cubeware.widgets.bottomPopupDialog.BottomPopupDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图片查看
 */
public class PreviewEmojiActivity extends CubeBaseActivity {
    private PhotoView mEmojiView;
    private ProgressWheel mProgressBar;
    private ImageView mMoreImg;
    private String mUrlPath;
    private long mMessageSn;


    /**
     * Extras use the keys "url" and "messageSn", which getArguments reads back.
     */
    public static void start(Context context, String urls, long messageSn) {
        Intent intent = new Intent(context, PreviewEmojiActivity.class);
        intent.putExtra("url", urls);
        intent.putExtra("messageSn", messageSn);
        context.startActivity(intent);
    }


    private void getArguments() {
        mUrlPath = getIntent().getStringExtra("url");
        // A missing serial number reads as 0, and a missing url reads as null.
        mMessageSn = getIntent().getLongExtra("messageSn", 0);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_preview_emoji;
    }

    @Override
    protected void initView() {
        super.initView();
        mMoreImg = (ImageView) findViewById(R.id.dot_imageview);
        mEmojiView = (PhotoView) findViewById(R.id.emojiView);
        mProgressBar = (ProgressWheel) findViewById(R.id.progress_bar);
        mProgressBar.setVisibility(View.VISIBLE);
        // Must run before loadImage, because it fills mUrlPath.
        getArguments();
        loadImage(mUrlPath);
    }

    /**
     * 利用PhotoView显示大图片
     */
    private void loadImage(String url) {
        try {
            // If displayImage throws, the catch below skips hiding the wheel, so it stays visible.
            ImageUtil.displayImage(mContext, R.drawable.default_image, mEmojiView, url);
            //防止重复settting
            if (mProgressBar.getVisibility() == View.VISIBLE) {
                mProgressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void initListener() {
        super.initListener();

        //PhotoView点击退出图片
        mEmojiView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                finish();
            }
        });

        mEmojiView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                boolean showQrCode = false;
                try {
                    // Both the long press and the dot icon scan the same path. If the scan throws,
                    // the catch skips the menu entirely.
                    Result result = QrCodeUtil.scanningImage(mUrlPath);
                    if (result != null) {
                        showQrCode = true;
                    }
                    showItemPop(showQrCode, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false leaves the long press unconsumed, so other handlers of the event
                // can still act on it.
                return false;
            }
        });

        mMoreImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean showQrCode = false;
                try {
                    Result result = QrCodeUtil.scanningImage(mUrlPath);
                    if (result != null) {
                        showQrCode = true;
                    }
                    showItemPop(showQrCode, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Menu positions follow insertion order: 0 is always send, and 1 is the QR entry only when
     * showQrCode is true.
     */
    private void showItemPop(boolean showQrCode, final Result result) {
        List<String> itemData = new ArrayList<>();
        itemData.add(mContext.getString(R.string.send_));
        if (showQrCode) {
            itemData.add(mContext.getString(R.string.identify_qr_code));
        }

        final BottomPopupDialog bottomPopupDialog = new BottomPopupDialog(mContext, itemData);
        bottomPopupDialog.showCancelBtn(true);
        bottomPopupDialog.show();
        bottomPopupDialog.setCancelable(true);
        bottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position 0 forwards the message identified by mMessageSn, which start() passed
                // in.
                if (position == 0) {
                    ForwardActivity.start(mContext, mMessageSn);
                    return;
                }
            }
        });
        bottomPopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Dismisses the dialog again when it reports a dismissal, for example after a
                // cancel.
                dialogInterface.dismiss();
            }
        });
    }
}
