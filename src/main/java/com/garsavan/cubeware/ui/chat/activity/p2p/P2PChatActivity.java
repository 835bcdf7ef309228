/*
 * Chat screen for a one-to-one conversation; it hosts a plain MessageFragment and answers its
 * bottom-panel buttons. The camera, album and file buttons each request a permission through
 * RxPermissionUtil and then launch a picker with request code 1, 2 or 3, using the activity_open
 * enter animation. onActivityResult matches on that code and sends each returned path through
 * MessageManager.sendFileMessage to mChatId, with isAnonymous inherited from BaseChatActivity. A
 * long press on a received message's avatar passes the chat name from the launch intent to the
 * fragment.
 */
package com.garsavan.cubeware.ui.chat.activity.p2p;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import rx.Observable;
import rx.functions.Action1;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.manager.MessageManager;
import com.garsavan.cubeware.rx.CubeSubscriber;
import com.garsavan.cubeware.rx.RxPermissionUtil;
import com.garsavan.cubeware.ui.chat.ChatCustomization;
import com.garsavan.cubeware.ui.chat.activity.BaseChatActivity;
import com.garsavan.cubeware.ui.chat.activity.filemanager.FileActivity;
import com.garsavan.cubeware.ui.chat.activity.imagepicker.ImagePicker;
import com.garsavan.cubeware.ui.chat.activity.imagepicker.bean.ImageItem;
import com.garsavan.cubeware.ui.chat.activity.imagepicker.loader.GlideImageLoader;
import com.garsavan.cubeware.ui.chat.activity.imagepicker.ui.ImageGridActivity;
import com.garsavan.cubeware.ui.chat.activity.takephoto.RecordVideoActivity;
import com.garsavan.cubeware.ui.chat.fragment.MessageFragment;
import com.garsavan.cubeware.ui.chat.panel.input.InputPanel;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ToastUtil;

import cube.service.CubeEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * P2PChatActivity
 * desc:p2pchat
 */

public class P2PChatActivity extends BaseChatActivity implements InputPanel.OnBottomNavigationListener {

    /**
     * 图片
     */
    private ImagePicker mImagePicker;

    /**
     * 开启聊天界面
     */
    public static void start(Context context, String chatId, String chatName, ChatCustomization customization, long initMessageId) {
        Intent intent = new Intent();
        // The extras written here are read back in buildFragment and in onAvatarLongClicked
        // (chat_name).
        intent.putExtra("chat_id", chatId);
        intent.putExtra("chat_name", chatName);
        intent.putExtra("chat_customization", customization);
        intent.putExtra("chat_message", initMessageId);

        intent.setClass(context, P2PChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_p2p_chat;
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onCameraListener() {
        // Only a session call with video enabled is blocked here; selectImageFromCamera applies a
        // second check through CubeUI.isCalling.
        if (CubeEngine.getInstance().getSession().isCalling() && CubeEngine.getInstance().getSession().getVideoEnabled()) {
            ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.in_calling_tips));
        } else {
            selectImageFromCamera();
        }
    }

    @Override
    public void onSendFileListener() {
        selectFieFromLocal();
    }

    @Override
    public void onSendImageListener() {
        selectImageFromLocal();
    }

    @Override
    protected MessageFragment buildFragment() {
        Bundle extras = getIntent().getExtras();
        // Unlike the unregistered screen, this screen uses the base MessageFragment type.
        MessageFragment fragment = MessageFragment.newInstance(CubeSessionType.P2P, extras);
        fragment.setContainerId(R.id.message_fragment_container);
        // Panel button presses arrive at onCameraListener, onSendFileListener and
        // onSendImageListener.
        fragment.setBottomNavigationListener(this);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Base handling runs first; the case values below must match the codes 1, 2 and 3 passed
        // to startActivityForResult in the selector methods.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            /** 视频 */
            case 1:
                // The recorder returns a video path under TAKE_VIDEO_PATH, or a photo path under
                // TAKE_PHOTO_PATH plus a PHOTO_IS_ORIGIN flag that defaults to false.
                if (resultCode == RecordVideoActivity.RESULT_VIDEO) {
                    String videoPath = data.getStringExtra("TAKE_VIDEO_PATH");
                    // A null or empty path is skipped without any message.
                    if (!TextUtils.isEmpty(videoPath)) {
                        MessageManager.getInstance().sendFileMessage(mContext, CubeSessionType.P2P, mChatId, videoPath,
                                isAnonymous);
                    }
                } else if (resultCode == RecordVideoActivity.RESULT_PHOTO) {
                    String photoPath = data.getStringExtra("TAKE_PHOTO_PATH");
                    boolean localPhoto = data.getBooleanExtra("PHOTO_IS_ORIGIN", false);
                    if (!TextUtils.isEmpty(photoPath)) {
                        MessageManager.getInstance().sendFileMessage(mContext, CubeSessionType.P2P, mChatId, photoPath,
                                isAnonymous, localPhoto);
                    }
                }
                break;
            /** 图片 */
            case 2:
                if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
                    List<ImageItem> images = data.getParcelableArrayListExtra("extra_result_items");
                    // The original-size flag is read before the shared selection is cleared, and
                    // it applies to every image in this batch.
                    final boolean isOrigin = data.getBooleanExtra("isOrigin", false);
                    // Clearing happens before the empty check, so the next picker session starts
                    // with no selection even when this result was empty.
                    ImagePicker.getInstance().clearSelectedImages();
                    if (images == null || images.isEmpty()) return;
                    // Each image becomes a separate message in list order; for example, four picks
                    // produce four sends.
                    Observable.from(images).subscribe(new CubeSubscriber<ImageItem>() {
                        @Override
                        protected void _onNext(ImageItem imageItem) {
                            LogUtil.i("选中图片的路径：" + imageItem.path);
                            String imagePath = imageItem.path;
                            // 是否发送原图
                            MessageManager.getInstance().sendFileMessage(mContext, CubeSessionType.P2P, mChatId, imagePath,
                                    isAnonymous, isOrigin);
                        }

                        @Override
                        protected void _onError(String message) {
                            // Per-item errors are shown as a short toast.
                            ToastUtil.showToast(P2PChatActivity.this, Toast.LENGTH_SHORT, "图片无效");
                        }
                    });
                }
                break;
            /** 文件 */
            case 3:
                if (resultCode == FileActivity.RESULT_CODE_FILES && data != null) {
                    ArrayList<String> list = data.getStringArrayListExtra("FILE_LIST");
                    if (list == null || list.isEmpty()) return;
                    Observable.from(list).subscribe(new Action1<String>() {
                        @Override
                        public void call(String filePath) {
                            // Files always pass false for the original-image argument.
                            MessageManager.getInstance().sendFileMessage(mContext, CubeSessionType.P2P, mChatId, filePath,
                                    isAnonymous, false);
                        }
                    });
                }
                break;
        }
    }

    /**
     * 调用摄像头
     */
    public void selectImageFromCamera() {
        // This check comes first, so no camera permission prompt appears while a call is active.
        if (CubeUI.getInstance().isCalling()) {
            ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.calling_please_try_again_later));
            return;
        }
        /** 相机权限申请 */
        RxPermissionUtil.requestCameraPermission(this)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isGrant) {
                        if (isGrant) {
                            Intent intent = new Intent(P2PChatActivity.this, RecordVideoActivity.class);
                            startActivityForResult(intent, 1);
                            // Called straight after launching, this gives the recorder the
                            // activity_open enter animation; 0 means this screen gets no exit
                            // animation.
                            overridePendingTransition(R.anim.activity_open, 0);
                        } else {
                            ToastUtil.showToast(P2PChatActivity.this, Toast.LENGTH_SHORT, getString(R.string.request_camera_permission));
                        }
                    }
                });
    }

    /**
     * 相册
     */
    public void selectImageFromLocal() {
        // The picker is a shared singleton, so these settings (multi-select up to 9, a camera
        // tile, no cropping) remain in effect for any later user of it.
        mImagePicker = ImagePicker.getInstance();
        mImagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        mImagePicker.setMultiMode(true);                      //多选
        mImagePicker.setShowCamera(true);                  //显示拍照按钮
        mImagePicker.setSelectLimit(9);              //选中数量限制
        mImagePicker.setCrop(false);                        //不进行裁剪

        /** 图片权限申请 */
        RxPermissionUtil
                .requestStoragePermission(this)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isGranted) {
                        if (isGranted) {
                            Intent intent = new Intent(P2PChatActivity.this, ImageGridActivity.class);
                            // Code 2 routes the returned images to the image case in
                            // onActivityResult.
                            startActivityForResult(intent, 2);
                            overridePendingTransition(R.anim.activity_open, 0);
                        } else {
                            ToastUtil.showToast(P2PChatActivity.this, Toast.LENGTH_SHORT, getString(R.string.request_storage_permission));
                        }
                    }
                });

    }

    /**
     * 文件
     */
    private void selectFieFromLocal() {
        /** 文件权限申请 */
        RxPermissionUtil
                .requestStoragePermission(this)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isGranted) {
                        if (isGranted) {
                            Intent intent = new Intent(P2PChatActivity.this, FileActivity.class);
                            // The request code is also sent as an extra, with the same value.
                            intent.putExtra("request_code", 3);
                            startActivityForResult(intent, 3);
                            overridePendingTransition(R.anim.activity_open, 0);
                        } else {
                            ToastUtil.showToast(P2PChatActivity.this, Toast.LENGTH_SHORT, getString(R.string.request_storage_permission));
                        }
                    }
                });
    }

    /**
     * Exposes the inherited mChatId, the peer id taken from the chat_id extra.
     */
    public String getChatId() {
        return mChatId;
    }

    @Override
    public void onAvatarClicked(Context context, CubeMessage message) {
    }

    @Override
    public void onAvatarLongClicked(Context context, CubeMessage message) {
        // Nothing happens while the message fragment has not been created.
        if (mMessageFragment == null) {
            return;
        }

        // Only avatars on received messages react; the name passed on is the chat_name the screen
        // was started with, not one read from the message.
        if (message.isReceivedMessage()) {
            Intent intent = getIntent();
            String chatName = intent.getStringExtra("chat_name");
            mMessageFragment.longClickAtMember(chatName);
        }
    }

}
