/*
 * Fragment page that previews the image of one chat message, found by its serial number, and loads
 * it the first time the page becomes visible. loadData queries the message. If the message has a
 * local file path it shows that file. Otherwise it shows the thumbnail, registers an
 * ImageDownloadListener and asks the engine to accept the message; the listener swaps in the full
 * image when the download completes. mImagePath feeds QR detection for the long-press and dot-icon
 * menu, while mImageMessage gates the send and save entries. The fragment registers as a recall
 * listener in onCreateView and removes itself in onDestroyView. A matching recall after loading
 * shows a dialog that closes the activity.
 */
package com.garsavan.cubeware.ui.preview;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.google.zxing.Result;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.R;
import com.garsavan.cubeware.common.listener.IdentifyQRCodeListener;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.enmu.CubeMessageType;
import com.garsavan.cubeware.manager.MessageManager;
import com.garsavan.cubeware.rx.CubeSubscriber;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.service.CoreService;
import com.garsavan.cubeware.service.listener.FileMessageDownloadListener;
import com.garsavan.cubeware.ui.chat.activity.forward.ForwardActivity;
import com.garsavan.cubeware.utils.ImageUtil;
import com.garsavan.cubeware.utils.ScreenUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.utils.qrcode.QrCodeUtil;
import com.garsavan.cubeware.widgets.bottomPopupDialog.BottomPopupDialog;

import cube.service.CubeEngine;
import cube.service.message.FileMessage;
import cube.service.message.ImageMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreviewImageFragment extends PreviewBaseFragment implements RecalledListener {
    private static final String TAG = PreviewImageFragment.class.getSimpleName();
    private PhotoView mPhotoView;
    private ProgressWheel mProgressBar;
    private ImageButton imageView;
    private Bitmap mQRCodeBitmap;
    private String mImagePath;
    private long mMessageSn;
    /**
     * Hides the base class field of the same name; onAttach sets both fields to the same context.
     */
    private Context mContext;


    /**
     * Arguments survive fragment recreation, which is why the serial number travels in the Bundle
     * under "message_sn" rather than in a constructor.
     */
    public static PreviewImageFragment newInstance(long messageSn) {
        PreviewImageFragment fragment = new PreviewImageFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("message_sn", messageSn);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the Bundle set by newInstance; another way of creating the fragment would leave
        // getArguments() null here.
        mMessageSn = getArguments().getLong("message_sn");
        Log.d(TAG, "onCreate message SN:" + mMessageSn);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration happens on every onCreateView and is matched by the removal in
        // onDestroyView.
        if (CoreService.getInstance() != null) {
            CoreService.getInstance().addRecalledListener(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onFirstUserVisible() {
        // Loading is deferred to the first time the page is visible, so pages the user never opens
        // do not query or download anything.
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_image_preview;
    }

    @Override
    protected void initView(View view) {
        mProgressBar = (ProgressWheel) view.findViewById(R.id.progress_bar);
        mProgressBar.setVisibility(View.VISIBLE);

        mPhotoView = (PhotoView) view.findViewById(R.id.photoView);
        imageView = (ImageButton) view.findViewById(R.id.dot_imageview);

        //PhotoView点击退出图片
        mPhotoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                // A tap anywhere on the image closes the whole hosting activity, not just this
                // page.
                getActivity().finish();
            }
        });
        mPhotoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                boolean showQrCode = false;
                try {
                    //查看是否为二维码
                    Result result = QrCodeUtil.scanningImage(mImagePath);
                    if (result != null) {
                        showQrCode = true;
                    }
                    showItemPop(showQrCode, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });


        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean showQrCode = false;
                try {
                    Result result = QrCodeUtil.scanningImage(mImagePath);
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

    private void loadData() {
        mProgressBar.setVisibility(View.VISIBLE);
        //查询消息
        MessageManager.getInstance().queryMessage(mMessageSn)
                .compose(RxSchedulers.io_main())
                .subscribe(new CubeSubscriber<CubeMessage>() {
                    @Override
                    protected void _onNext(CubeMessage message) {
                        // Only image messages are handled. A null message or any other type does
                        // nothing and leaves the wheel visible.
                        if (message != null && message.getMessageType().equals(CubeMessageType.Image.getType())) {
                            if (!TextUtils.isEmpty(message.getFilePath())) {
                                mImagePath = message.getFilePath();
                                Log.d(TAG, "loadData file path is not null" + message.getFilePath());
                                loadImage(message.getFilePath());
                                // mImageMessage is set only once a full-size file exists, which is
                                // what enables the send and save entries.
                                mImageMessage = new File(message.getFilePath());
                            } else {
                                // The thumbnail is displayed without hiding the wheel; loadImage
                                // hides it later, when the download completes.
                                if (!TextUtils.isEmpty(message.getThumbPath())) {
                                    mImagePath = message.getThumbPath();
                                    ImageUtil.displayImage(mContext, R.drawable.default_image, mPhotoView, message.getThumbPath());
                                }
                                Log.d(TAG, "loadData file path is null, go accept sn=" + message.getMessageSN());
                                // The listener is registered before acceptMessage, so the
                                // completion callback is in place when the download is requested.
                                message.addFileMessageDownloadListener(message.getMessageSN(), new ImageDownloadListener(message));
                                CubeEngine.getInstance().getMessageService().acceptMessage(message.getMessageSN());
                            }
                        }
                    }

                    @Override
                    protected void _onError(String msg) {
                        // On a failed query the wheel is hidden and a toast is shown.
                        mProgressBar.setVisibility(View.GONE);
                        ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, "图片加载失败");
                    }
                });
    }

    /**
     * 利用PhotoView显示大图片
     */
    private void loadImage(String imagePath) {
        try {
            ImageUtil.displayImage(mContext, R.drawable.default_image, mPhotoView, imagePath);
            //防止重复settting
            if (mProgressBar.getVisibility() == View.VISIBLE) {
                mProgressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * TODO 弹出popupwindow
     */
    private void showItemPopWindow() {
        // Builds a centered popup with a save-to-gallery action and dims the activity to 0.7
        // alpha. The dismiss listener restores the alpha to 1.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_preview_image, null);
        TextView saveToGalleryTv = (TextView) view.findViewById(R.id.save_to_gallery_tv);

        final PopupWindow mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(R.style.PopDialogStyle);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable, here fully transparent, is what lets setOutsideTouchable dismiss
        // the popup on touches outside it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        ScreenUtil.backgroundAlpha(getActivity(), 0.7f);
        mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ScreenUtil.backgroundAlpha(getActivity(), 1f);
            }
        });

        saveToGalleryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                Log.d("PreviewImageFragment", mImageMessage.getName().toString());
                // Saves only when the full-size file was found or downloaded and still exists on
                // disk.
                if (mImageMessage != null && mImageMessage.exists()) {
                    ImageUtil.saveImageToGallery(getContext(), mImageMessage);
                    ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, getString(R.string.has_save));
                }
            }
        });
    }

    /**
     * Menu positions follow insertion order: 0 is send, 1 is save image, and 2 is identify QR
     * code, present only when showQrCode is true.
     */
    private void showItemPop(boolean showQrCode, final Result result) {
        List<String> itemData = new ArrayList<>();
        itemData.add(mContext.getString(R.string.send_));
        itemData.add(mContext.getString(R.string.save_image));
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
                if (position == 0) {
                    // Send and save both need the full-size file. While only the thumbnail is
                    // shown, mImageMessage is null and these branches do nothing.
                    if (mImageMessage != null && mImageMessage.exists()) {
                        ForwardActivity.start(mContext, mMessageSn);
                        return;
                    }
                }else if (position == 1) {
                    if (mImageMessage != null && mImageMessage.exists()) {
                        ImageUtil.saveImageToGallery(getContext(), mImageMessage);
                        ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, getString(R.string.has_save));
                    }
                    bottomPopupDialog.dismiss();
                } else {
                    try {
                        // Position 2 exists only when a QR result was found. The decoded text goes
                        // to the listener registered with CubeUI, if there is one.
                        if(position == 2){
                            if (result == null) {
                                return;
                            }

                            IdentifyQRCodeListener listener = CubeUI.getInstance().getIdentifyQRCodeListener();
                            if (listener != null) {
                                listener.identifySucceed(getActivity(), result.getText());
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        bottomPopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
    }

    /**
     * Full-size image file. It stays null until loadData finds a local path or the download
     * listener receives the file.
     */
    private File mImageMessage;

    /**
     * Receives download events for one message and shows the full image when it arrives. Progress
     * updates are ignored.
     */
    private class ImageDownloadListener implements FileMessageDownloadListener {

        private CubeMessage mMessage;

        public ImageDownloadListener(CubeMessage message) {
            this.mMessage = message;
        }

        @Override
        public void onDownloading(FileMessage msg, long progress, long total) {
        }

        @Override
        public void onDownloadCompleted(FileMessage msg) {
            // A result that is not an ImageMessage, or whose file is missing, is not displayed,
            // but the listener is still removed below.
            if (msg instanceof ImageMessage) {
                ImageMessage imageMessage = (ImageMessage) msg;
                File file = imageMessage.getFile();
                if (file != null && file.exists()) {
                    mImageMessage = file;
                    loadImage(file.getAbsolutePath());
                }
            }
            // Removing the listener by serial number makes it a one-shot callback for this
            // download.
            mMessage.removeFileMessageDownloadListener(mMessage.getMessageSN());
        }
    }

    /**
     * Tells the user the message was recalled. Both cancelling and pressing yes finish the
     * activity.
     */
    private void isShow() {
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).
                setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();
                        getActivity().finish();
                    }
                }).setMessage(R.string.recalled).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getActivity().finish();
                    }
                }).show();
    }

    @Override
    public void onRecall(Boolean bool, long sn) {
        Log.d("PreviewImageFragment", "boo:" + bool);
        // The dialog appears only after loading has ended (wheel GONE), for a true flag and this
        // page's serial number. For example, a recall of serial number 42 on the page for 42 while
        // the thumbnail is still loading shows no dialog.
        if (mProgressBar.getVisibility() == View.GONE && bool && sn == mMessageSn) {
            isShow();
        }
        Log.d("得到的SN", "撤回:" + sn);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (CoreService.getInstance() != null) {
            // Also clears any download listener still held by CoreService for this serial number,
            // in case the download never completed.
            CoreService.getInstance().removeFileMessageDownloadListener(mMessageSn);
            CoreService.getInstance().removeRecalledListener(this);
        }
    }
}
