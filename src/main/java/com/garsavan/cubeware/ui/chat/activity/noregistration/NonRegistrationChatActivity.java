/*
 * Chat screen for a one-to-one session with an unregistered user; it hosts a
 * NonRegistrationFragment and handles that fragment's bottom-panel buttons. Each button (camera,
 * album, file) first asks for a runtime permission through RxPermissionUtil and then opens a
 * picker activity with request code 1, 2 or 3. onActivityResult matches on that code, reads the
 * returned paths and hands each one to MessageManager.sendFileMessage as a P2P message. The
 * recipient is mChatId and the anonymity flag is isAnonymous, both inherited from the base
 * activity.
 */
package com.garsavan.cubeware.ui.chat.activity.noregistration;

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
import com.garsavan.cubeware.ui.chat.fragment.NonRegistrationFragment;
import com.garsavan.cubeware.ui.chat.panel.input.InputPanel;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ToastUtil;

import cube.service.CubeEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * NonRegistrationChatActivity
 * desc:非注册用户chat
 */

public class NonRegistrationChatActivity extends BaseChatActivity implements InputPanel.OnBottomNavigationListener {

    public static NonRegistrationChatActivity mInstance = null;

    private ImagePicker mImagePicker;

    /**
     * 跳转到非注册界面
     */
    public static void start(Context context, String chatId, String chatName, ChatCustomization customization, long initMessageId) {
        LogUtil.i("开启非注册用户页面" + chatId + "===" + chatName);
        // The four extras set below are what buildFragment later forwards to the fragment.
        Intent intent = new Intent();
        intent.putExtra("chat_id", chatId);
        intent.putExtra("chat_name", chatName);
        intent.putExtra("chat_customization", customization);
        intent.putExtra("chat_message", initMessageId);

        intent.setClass(context, NonRegistrationChatActivity.class);
        // SINGLE_TOP reuses an instance already at the top of the stack rather than stacking a
        // second chat screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);//顶部
        context.startActivity(intent);
    }

    @Override
    protected MessageFragment buildFragment() {
        // These are the extras written by start, passed through unchanged.
        Bundle extras = getIntent().getExtras();
        NonRegistrationFragment fragment = NonRegistrationFragment.newInstance(CubeSessionType.P2P, extras);
        fragment.setContainerId(R.id.message_fragment_container);
        // Registers this activity so that the panel's camera, image and file buttons reach the
        // listener methods below.
        fragment.setBottomNavigationListener(this);
        return fragment;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_nonregistration_chat;
    }

    @Override
    public void onAvatarClicked(Context context, CubeMessage message) {

    }

    @Override
    public void onAvatarLongClicked(Context context, CubeMessage message) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles the result first; the routing below runs afterwards.
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("结果吗====" + requestCode);

        // The case values must match the request codes used in selectImageFromCamera (1),
        // selectImageFromLocal (2) and selectFieFromLocal (3).
        switch (requestCode) {
            /** 视频 */
            case 1:
                // The recorder returns one of two result codes: a video path under
                // TAKE_VIDEO_PATH, or a photo path under TAKE_PHOTO_PATH with a PHOTO_IS_ORIGIN
                // flag.
                if (resultCode == RecordVideoActivity.RESULT_VIDEO) {
                    String videoPath = data.getStringExtra("TAKE_VIDEO_PATH");
                    // A null or empty path sends nothing.
                    if (!TextUtils.isEmpty(videoPath)) {
                        MessageManager.getInstance().sendFileMessage(mContext, CubeSessionType.P2P, mChatId, videoPath,
                                isAnonymous);
                    }
                } else if (resultCode == RecordVideoActivity.RESULT_PHOTO) {
                    String photoPath = data.getStringExtra("TAKE_PHOTO_PATH");
                    // When the recorder omits the flag, the photo is sent with false.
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
                    // Clearing the shared picker's selection before the empty check means even an
                    // empty result leaves the next picker session starting with nothing selected.
                    ImagePicker.getInstance().clearSelectedImages();
                    final boolean isOrigin = data.getBooleanExtra("isOrigin", false);
                    // Returning exits the whole method; nothing follows the switch, so this has
                    // the same effect as break.
                    if (images == null || images.isEmpty()) return;
                    // Each selected image becomes its own message, in list order; for example,
                    // three picked images produce three sendFileMessage calls that share the same
                    // isOrigin value.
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
                            // Per-item errors show a short toast instead of propagating out of
                            // onActivityResult.
                            ToastUtil.showToast(NonRegistrationChatActivity.this, Toast.LENGTH_SHORT, "图片无效");
                        }
                    });
                }
                break;
            /** 文件 */
            case 3:
                if (resultCode == FileActivity.RESULT_CODE_FILES && data != null) {
                    ArrayList<String> list = data.getStringArrayListExtra("FILE_LIST");
                    if (list == null || list.isEmpty()) return;
                    // Files use the five-argument overload, which has no original-image flag.
                    Observable.from(list).subscribe(new Action1<String>() {
                        @Override
                        public void call(String filePath) {
                            LogUtil.i("选中文件的路径：" + filePath);
                            MessageManager.getInstance().sendFileMessage(mContext, CubeSessionType.P2P, mChatId, filePath,
                                    isAnonymous);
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
        // This check runs before any permission request, so no prompt appears during a call.
        if (CubeUI.getInstance().isCalling()) {
            ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.calling_please_try_again_later));
            return;
        }
        /** 相机权限申请 */
        RxPermissionUtil.requestCameraPermission(this)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isGrant) {
                        // The Boolean from the permission stream is unboxed here.
                        if (isGrant) {
                            Intent intent = new Intent(NonRegistrationChatActivity.this, RecordVideoActivity.class);
                            startActivityForResult(intent, 1);
                        } else {
                            ToastUtil.showToast(NonRegistrationChatActivity.this, Toast.LENGTH_SHORT, getString(R.string.request_camera_permission));
                        }
                    }
                });
    }

    /**
     * 相册
     */
    public void selectImageFromLocal() {
        // The picker is a shared singleton, so these settings (multi-select of up to 9, a camera
        // tile, no cropping) stay in place for any later user of it.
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
                            Intent intent = new Intent(NonRegistrationChatActivity.this, ImageGridActivity.class);
                            // Code 2 routes the returned image list to the image case in
                            // onActivityResult.
                            startActivityForResult(intent, 2);
                        } else {
                            ToastUtil.showToast(NonRegistrationChatActivity.this, Toast.LENGTH_SHORT, getString(R.string.request_storage_permission));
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
                            Intent intent = new Intent(NonRegistrationChatActivity.this, FileActivity.class);
                            // The same code is sent both as an extra and as the request code.
                            intent.putExtra("request_code", 3);
                            startActivityForResult(intent, 3);
                        } else {
                            ToastUtil.showToast(NonRegistrationChatActivity.this, Toast.LENGTH_SHORT, getString(R.string.request_storage_permission));
                        }
                    }
                });

    }

    @Override
    public void onCameraListener() {
        // This blocks only a session call with video enabled. Otherwise selectImageFromCamera
        // still applies its own CubeUI.isCalling check, so a call without video is stopped there
        // instead.
        if (CubeEngine.getInstance().getSession().isCalling() && CubeEngine.getInstance().getSession().getVideoEnabled()) {
            ToastUtil.showToast(NonRegistrationChatActivity.this, Toast.LENGTH_SHORT, getString(R.string.in_calling_tips));
        } else {
            selectImageFromCamera();
        }
    }

    @Override
    public void onSendFileListener() {
        // The file button goes through the storage-permission flow before the file browser opens.
        selectFieFromLocal();
    }

    @Override
    public void onSendImageListener() {
        selectImageFromLocal();
    }
}
