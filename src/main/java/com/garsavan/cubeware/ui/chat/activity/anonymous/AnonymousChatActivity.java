/*
 * Runs a one-to-one chat screen on top of the base chat activity, with a private message fragment
 * created for a secret session type from the launch intent's extras. The input panel's camera and
 * image buttons first request a runtime permission, then open either a video/photo recording
 * screen (request code 1) or a multi-select image grid (request code 2). onActivityResult reads
 * the returned file paths and sends each one as a file message to the current chat id with the P2P
 * session type. A static field tracks the instance that most recently came to the front.
 */
package com.garsavan.cubeware.ui.chat.activity.anonymous;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import rx.functions.Action1;
import rx.Observable;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.manager.MessageManager;
import com.garsavan.cubeware.rx.CubeSubscriber;
import com.garsavan.cubeware.rx.RxPermissionUtil;
import com.garsavan.cubeware.ui.chat.ChatCustomization;
import com.garsavan.cubeware.ui.chat.activity.BaseChatActivity;
import com.garsavan.cubeware.ui.chat.activity.imagepicker.ImagePicker;
import com.garsavan.cubeware.ui.chat.activity.imagepicker.bean.ImageItem;
import com.garsavan.cubeware.ui.chat.activity.imagepicker.loader.GlideImageLoader;
import com.garsavan.cubeware.ui.chat.activity.imagepicker.ui.ImageGridActivity;
import com.garsavan.cubeware.ui.chat.activity.takephoto.RecordVideoActivity;
import com.garsavan.cubeware.ui.chat.fragment.MessageFragment;
import com.garsavan.cubeware.ui.chat.fragment.PrivateFragment;
import com.garsavan.cubeware.ui.chat.panel.input.InputPanel;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ToastUtil;

import cube.service.CubeEngine;

import java.util.ArrayList;

public class AnonymousChatActivity extends BaseChatActivity implements InputPanel.OnBottomNavigationListener{

    /**
     * Holds the activity that was resumed most recently. It is set in onResume and cleared in
     * onDestroy.
     */
    public static AnonymousChatActivity mInstance = null;
    private ImagePicker mImagePicker;

    /**
     * Packs the session id, name, customization and stay time into extras that buildFragment later
     * hands unchanged to the fragment; the stay time is stored under the "chat_message" key, so
     * any reader must use that key.
     */
    public static void start(Context context, String sessionId, String sessionName, ChatCustomization customization,
                             long stayTime) {
        Intent intent = new Intent();
        intent.putExtra("chat_id", sessionId);
        intent.putExtra("chat_name", sessionName);
        intent.putExtra("chat_customization", customization);
        intent.putExtra("chat_message", stayTime);

        intent.setClass(context, AnonymousChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_private_chat;
    }

    @Override
    public void onAvatarClicked(Context context, CubeMessage message) {

    }

    @Override
    public void onAvatarLongClicked(Context context, CubeMessage message) {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onCameraListener() {
        // The camera is blocked only while a call is active with video enabled; during an
        // audio-only call the recording screen still opens.
        if (CubeEngine.getInstance().getSession().isCalling() && CubeEngine.getInstance().getSession().getVideoEnabled()) {
            ToastUtil.showToast(this, getString(R.string.in_calling_tips));
        } else {
            selectImageFromCamera();
        }
    }

    @Override
    public void onSendFileListener() {

    }

    @Override
    public void onSendImageListener() {
        selectImageFromLocal();
    }

    @Override
    protected MessageFragment buildFragment() {
        // If the activity was started without extras, getExtras returns null and that null is what
        // the fragment receives.
        Bundle extras = getIntent().getExtras();
        PrivateFragment privateFragment = PrivateFragment.newInstance(CubeSessionType.Secret, extras);
        privateFragment.setContainerId(R.id.message_fragment_container);
        privateFragment.setBottomNavigationListener(this);
        return privateFragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 1 and 2 match the startActivityForResult calls in selectImageFromCamera and
        // selectImageFromLocal; any other code falls through with nothing sent.
        switch (requestCode) {
            case 1:
                // A returned video is sent with no original-quality flag, while a returned photo
                // also carries PHOTO_IS_ORIGIN, which defaults to false when the extra is absent.
                if (resultCode == RecordVideoActivity.RESULT_VIDEO) { //视频回传
                    String videoPath = data.getStringExtra("TAKE_VIDEO_PATH");

                    if (!TextUtils.isEmpty(videoPath)) {
                        MessageManager.getInstance().sendFileMessage(mContext, CubeSessionType.P2P, mChatId, videoPath, isAnonymous);
                    }
                } else if (resultCode == RecordVideoActivity.RESULT_PHOTO) { //照片回传
                    String photoPath = data.getStringExtra("TAKE_PHOTO_PATH");
                    boolean isOriginPrimary = data.getBooleanExtra("PHOTO_IS_ORIGIN", false);

                    if (!TextUtils.isEmpty(photoPath)) {
                        MessageManager.getInstance().sendFileMessage(mContext, CubeSessionType.P2P, mChatId, photoPath, isAnonymous, isOriginPrimary);
                    }
                }
                break;
            case 2:
                // Only the picker's own result code is handled, so a cancelled or backed-out grid
                // sends nothing.
                if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
                    if (data != null) {
                        ArrayList<ImageItem> images = data.getParcelableArrayListExtra("extra_result_items");

                        boolean isOriginPrimary = data.getBooleanExtra("isOrigin", false);

                        // The picker is a shared singleton, so its selection is cleared here to
                        // make the next opening of the grid start empty; the chosen items were
                        // already copied out of the intent above.
                        ImagePicker.getInstance().clearSelectedImages();

                        if (images != null && !images.isEmpty()) {
                            // Observable.from emits the list in order, so each selected image
                            // becomes its own file message, at most nine because of the limit set
                            // in selectImageFromLocal.
                            Observable.from(images)
                                    .subscribe(new CubeSubscriber<ImageItem>() {
                                        @Override
                                        protected void _onNext(ImageItem imageItem) {
                                            LogUtil.i("选中图片的路径：" + imageItem.path);
                                            // The original-quality choice is taken from each item
                                            // rather than from the intent-wide flag read above.
                                            boolean isOrigin = imageItem.isSendOrigin;
                                            String fileUri = imageItem.path;
                                            MessageManager.getInstance().sendFileMessage(mContext, CubeSessionType.P2P, mChatId, fileUri, isAnonymous, isOrigin);
                                        }

                                        @Override
                                        protected void _onError(String message) {
                                            // Shown when the subscriber reports an error while the
                                            // selected items are being sent.
                                            ToastUtil.showToast(AnonymousChatActivity.this, "图片无效");
                                        }
                                    });
                        }
                    }
                }
                break;
        }
    }

    //拍照
    public void selectImageFromCamera() {
        // The permission observable delivers true or false; only true opens the recording screen,
        // whose result comes back under request code 1.
        RxPermissionUtil.requestCameraPermission(this)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        if (success) {
                            //进入视频录制页面
                            Intent videoIntent = new Intent(AnonymousChatActivity.this, RecordVideoActivity.class);
                            startActivityForResult(videoIntent, 1);
                        } else {
                            ToastUtil.showToast(AnonymousChatActivity.this, getString(R.string.request_camera_permission));
                        }
                    }
                });
    }

    //选择照片
    public void selectImageFromLocal() {
        // The shared picker is set up again on every call, overwriting settings other screens may
        // have made: multi-select on, a camera tile in the grid, at most nine images, no cropping.
        mImagePicker = ImagePicker.getInstance();
        mImagePicker.setImageLoader(new GlideImageLoader());
        mImagePicker.setMultiMode(true);
        mImagePicker.setShowCamera(true);
        mImagePicker.setSelectLimit(9);
        mImagePicker.setCrop(false);

        //请求读写SD卡内容
        RxPermissionUtil.requestStoragePermission(this)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        if (success) {
                            //进入相册选择界面
                            Intent intent = new Intent(AnonymousChatActivity.this, ImageGridActivity.class);
                            // The grid's result comes back under request code 2 and is handled in
                            // onActivityResult.
                            startActivityForResult(intent, 2);
                        } else {
                            ToastUtil.showToast(AnonymousChatActivity.this, getString(R.string.request_storage_permission));
                        }
                    }
                });

    }

    /**
     * Returns the chat id held in the base class.
     */
    public String getChatId() {
        return mChatId;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so whichever instance came to the front last is the one referenced.
        mInstance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check keeps an older instance that is being destroyed from clearing the
        // field after a newer instance has resumed and taken it over.
        if (mInstance == this) {
            mInstance = null;
        }
    }
}
