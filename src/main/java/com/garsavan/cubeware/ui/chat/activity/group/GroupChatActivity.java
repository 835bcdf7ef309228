/*
 * Group chat screen. It builds a GroupMessageFragment from the intent extras and registers on
 * mRxManager for events that close the screen or refresh its title. Bottom-panel actions for
 * camera, album and file each request a permission and then open a picker activity with request
 * code 1, 2 or 3. onActivityResult matches those codes and sends each returned path as a group
 * file message through MessageManager. Long-pressing the avatar of a received group message looks
 * up the sender and hands an @-mention token to the fragment.
 */
package com.garsavan.cubeware.ui.chat.activity.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import rx.functions.Action1;
import rx.Observable;
import rx.Subscription;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeGroup;
import com.garsavan.cubeware.data.model.CubeGroupMemberViewModel;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.data.repository.CubeGroupRepository;
import com.garsavan.cubeware.manager.GroupManager;
import com.garsavan.cubeware.manager.MessageManager;
import com.garsavan.cubeware.rx.CubeSubscriber;
import com.garsavan.cubeware.rx.RxPermissionUtil;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.service.CoreService;
import com.garsavan.cubeware.service.listener.FileMessageUploadListener;
import com.garsavan.cubeware.ui.chat.ChatCustomization;
import com.garsavan.cubeware.ui.chat.activity.BaseChatActivity;
import com.garsavan.cubeware.ui.chat.activity.filemanager.FileActivity;
import com.garsavan.cubeware.ui.chat.activity.imagepicker.ImagePicker;
import com.garsavan.cubeware.ui.chat.activity.imagepicker.bean.ImageItem;
import com.garsavan.cubeware.ui.chat.activity.imagepicker.loader.GlideImageLoader;
import com.garsavan.cubeware.ui.chat.activity.imagepicker.ui.ImageGridActivity;
import com.garsavan.cubeware.ui.chat.activity.takephoto.RecordVideoActivity;
import com.garsavan.cubeware.ui.chat.fragment.GroupMessageFragment;
import com.garsavan.cubeware.ui.chat.fragment.MessageFragment;
import com.garsavan.cubeware.ui.chat.panel.input.InputPanel;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.ToastUtil;

import cube.service.CubeEngine;
import cube.service.CubeError;
import cube.service.message.FileMessage;
import cube.service.message.MessageEntity;

import java.util.ArrayList;

public class GroupChatActivity extends BaseChatActivity implements InputPanel.OnBottomNavigationListener {
    private static final String TAG = GroupChatActivity.class.getSimpleName();

    /**
     * Holds the ImagePicker singleton, assigned and configured each time selectImageFromLocal
     * runs.
     */
    private ImagePicker mImagePicker;


    /**
     * Extras are stored under "chat_id", "chat_name", "chat_customization" and "chat_message".
     * FLAG_ACTIVITY_SINGLE_TOP makes Android reuse an instance already on top of the task instead
     * of stacking a second one.
     */
    public static void start(Context context, String chatId, String chatName, ChatCustomization customization, long serialNumber) {
        Intent intent = new Intent();
        intent.putExtra("chat_id", chatId);
        intent.putExtra("chat_name", chatName);
        intent.putExtra("chat_customization", customization);
        intent.putExtra("chat_message", serialNumber);

        intent.setClass(context, GroupChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }


    @Override
    protected MessageFragment buildFragment() {
        // The whole extras bundle, including the keys written by start, is passed on to the
        // fragment unchanged.
        Bundle extras = getIntent().getExtras();
        MessageFragment fragment = GroupMessageFragment.newInstance(CubeSessionType.Group, extras);
        ((GroupMessageFragment) fragment).setContainerId(R.id.message_fragment_container);
        ((GroupMessageFragment)fragment).setBottomNavigationListener(this);
        return fragment;
    }

    @Override
    protected void initData() {
        //退出聊天界面如果移出群聊
        mRxManager.on("event_remove_by_group", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Only a String payload equal to mChatId closes the screen, so removal from a
                // different group leaves this chat open.
                if (o instanceof String) {
                    String cubeId = (String) o;
                    LogUtil.d(TAG, "cube=" + cubeId + " mChatId= " + mChatId);
                    if (mChatId != null && mChatId.equals(cubeId)) {
                        finish();
                    }
                }
            }
        });


        // The payload is ignored here, so any dissolve event closes this screen whichever group it
        // concerns.
        mRxManager.on("event_dissolve_group", new Action1<Object>() {
            @Override
            public void call(Object o) {
                finish();
            }
        });

        // the group's data synced anew (a rename): the title shows the name it has now
        mRxManager.on("event_refresh_chat_title", new Action1<Object>() {
            @Override
            public void call(Object type) {
                // The group is read again by mChatId. The toolbar is null-checked because the
                // result is delivered through a subscriber after the event has fired.
                CubeGroupRepository.getInstance().queryGroup(mChatId, false).subscribe(new CubeSubscriber<CubeGroup>() {
                    @Override
                    protected void _onNext(CubeGroup group) {
                        if (getToolBar() != null) {
                            getToolBar().setTitle(group.getGroupName());
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        LogUtil.e(TAG, "event_refresh_chat_title: " + message);
                    }
                });
            }
        });
    }

    @Override
    protected int getContentViewId() {
        // Group chat reuses the layout of the one-to-one chat screen.
        return R.layout.activity_p2p_chat;
    }



    @Override
    public void onCameraListener() {
        // Only a call with video enabled blocks here. An audio-only call falls through to
        // selectImageFromCamera, which runs its own check through CubeUI.isCalling and may still
        // refuse.
        if (CubeEngine.getInstance().getSession().isCalling()) {
            boolean isVideoEnabled = CubeEngine.getInstance().getSession().getVideoEnabled();
            //存在视频音频通话
            if (isVideoEnabled) {
                ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.in_calling_tips));
                return;
            }
        }
        selectImageFromCamera();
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("结果吗====" + requestCode);
        // The cases match the request codes passed to startActivityForResult: 1 from
        // selectImageFromCamera, 2 from selectImageFromLocal, 3 from selectFieFromLocal.
        switch (requestCode) {
            case 1:
                //视频
                if (resultCode == RecordVideoActivity.RESULT_VIDEO) {
                    String videoPath = data.getStringExtra("TAKE_VIDEO_PATH");
                    if (!TextUtils.isEmpty(videoPath)) {
                        MessageManager.getInstance().sendFileMessage(mContext, CubeSessionType.Group, mChatId, videoPath, isAnonymous);
                    }
                }
                //照片
                else if (resultCode == RecordVideoActivity.RESULT_PHOTO) {
                    String path = data.getStringExtra("TAKE_PHOTO_PATH");

                    // The original-quality flag selects the sendFileMessage overload with the
                    // extra boolean; videos are sent without it.
                    boolean isOrigin = data.getBooleanExtra("PHOTO_IS_ORIGIN", false);
                    if (!TextUtils.isEmpty(path)) {
                        MessageManager.getInstance().sendFileMessage(mContext, CubeSessionType.Group, mChatId, path, isAnonymous, isOrigin);
                    }
                }
                break;
            case 2:
                if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
                    ArrayList<ImageItem> items = data.getParcelableArrayListExtra("extra_result_items");
                    // The picker's selection is cleared right after the result is read, before the
                    // empty check, so it is reset even when nothing usable came back.
                    ImagePicker.getInstance().clearSelectedImages();
                    boolean isOrigin = data.getBooleanExtra("isOrigin", false);
                    if (items == null || items.isEmpty()) {
                        return;
                    }

                    // One group file message is sent per selected image, each with the same
                    // anonymity and original-quality flags. An error in the stream shows the
                    // "图片无效" toast.
                    Observable.from(items)
                            .subscribe(new CubeSubscriber<ImageItem>() {
                                @Override
                                protected void _onNext(ImageItem imageItem) {
                                    LogUtil.i("选中图片的路径：" + imageItem.path);

                                    String imagePath = imageItem.path;
                                    MessageManager.getInstance().sendFileMessage(mContext,
                                            CubeSessionType.Group, mChatId, imagePath, isAnonymous, isOrigin);
                                }

                                @Override
                                protected void _onError(String message) {
                                    ToastUtil.showToast(GroupChatActivity.this, Toast.LENGTH_SHORT, "图片无效");
                                }
                            });

                }
                break;
            case 3:
                //选中的文件路径
                if (resultCode == FileActivity.RESULT_CODE_FILES && data != null) {
                    ArrayList<String> fileList = data.getStringArrayListExtra("FILE_LIST");
                    if (fileList == null || fileList.isEmpty()) {
                        return;
                    }

                    Observable.from(fileList).subscribe(new Action1<String>() {
                        @Override
                        public void call(final String filePath) {
                            LogUtil.i("选中文件的路径：" + filePath);
                            // Files use the four-argument overload without isAnonymous, unlike
                            // photos and videos. The returned entity's serial number keys the
                            // upload listener below.
                            final MessageEntity messageEntity = MessageManager.getInstance().sendFileMessage(mContext, CubeSessionType.Group, mChatId, filePath);
                            // After sending, a listener is registered per serial number. When the
                            // upload completes, it records the file as a group file through the
                            // data provider and then unregisters itself. Removal happens only in
                            // onUploadCompleted.
                            CoreService.getInstance().addFileUploadListener(messageEntity.getSerialNumber(), new FileMessageUploadListener() {
                                @Override
                                public void onUploading(FileMessage message, long progress, long maxSize) {

                                }

                                @Override
                                public void onUploadCompleted(FileMessage message) {
                                    CubeUI.getInstance().getCubeDataProvider().createGroupFile(mContext, mChatId, filePath, message);
                                    //注销监听
                                    CoreService.getInstance().removeFileUploadListener(messageEntity.getSerialNumber());
                                }

                                @Override
                                public void onUploadFailed(FileMessage message, CubeError error) {
                                }
                            });
                        }
                    });
                }
                break;
        }
    }

    /**
     * 从相机中获取拍摄图片
     */
    public void selectImageFromCamera() {
        //先判断是否在视频或音频,则不能选择
        if (CubeUI.getInstance().isCalling()) {
            ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.calling_please_try_again_later));
            return;
        }
        // When permission is granted, RecordVideoActivity opens with request code 1. Its video and
        // photo results are told apart by resultCode in onActivityResult.
        RxPermissionUtil.requestCameraPermission(this)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            Intent intent = new Intent(GroupChatActivity.this, RecordVideoActivity.class);
                            overridePendingTransition(R.anim.activity_open, 0);
                            startActivityForResult(intent, 1);
                        } else {
                            ToastUtil.showToast(GroupChatActivity.this, Toast.LENGTH_SHORT, getString(R.string.request_camera_permission));
                        }
                    }
                });
    }

    /**
     * 从相册中选择图片发送
     */
    public void selectImageFromLocal() {
        // The singleton is reconfigured on every call, so any settings left by another screen are
        // overwritten before the grid opens with request code 2.
        mImagePicker = ImagePicker.getInstance();
        mImagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        mImagePicker.setMultiMode(true);
        mImagePicker.setShowCamera(true);  //显示拍照按钮
        mImagePicker.setSelectLimit(9);    //最多选择9张
        mImagePicker.setCrop(false);        //不进行裁剪

        RxPermissionUtil.requestStoragePermission(this)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            Intent intent = new Intent(GroupChatActivity.this, ImageGridActivity.class);
                            startActivityForResult(intent, 2);
                            overridePendingTransition(R.anim.activity_open, 0);
                        } else {
                            ToastUtil.showToast(GroupChatActivity.this, Toast.LENGTH_SHORT, getString(R.string.request_storage_permission));
                        }
                    }
                });
    }

    /**
     * 打开文件浏览选择文件
     */
    private void selectFieFromLocal() {
        RxPermissionUtil.requestStoragePermission(this)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            Intent intent = new Intent(GroupChatActivity.this, FileActivity.class);
                            // The request code is also passed as an extra, with the same value 3
                            // used for startActivityForResult.
                            intent.putExtra("request_code", 3);
                            startActivityForResult(intent, 3);
                            overridePendingTransition(R.anim.activity_open, 0);
                        } else {
                            ToastUtil.showToast(GroupChatActivity.this, Toast.LENGTH_SHORT, getString(R.string.request_storage_permission));
                        }
                    }
                });
    }


    public String getChatId() {
        return mChatId;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 点击头像的事件
     */
    @Override
    public void onAvatarClicked(Context context, CubeMessage message) {

    }

    /**
     * 长按头像的事件
     *
     * @param context
     * @param message
     */
    @Override
    public void onAvatarLongClicked(Context context, CubeMessage message) {
        // Nothing happens without a fragment or for a message that is not a group message.
        if (mMessageFragment == null || message == null || !message.isGroupMessage()) {
            return;
        }

        // Avatar long-presses on the user's own sent messages are ignored; only received messages
        // produce a mention.
        if (!message.isReceivedMessage()) {
            return;
        }

        // The sender is looked up by group id and sender id. For cube id u1 and user name Ann, the
        // token is "@{cube:u1,name:X}", where X is StringUtil.getFixStr applied to Ann.
        Subscription subscription = GroupManager.getInstance().queryGroupMember(message.getGroupId(), message.getSenderId(), false)
                .compose(RxSchedulers.<CubeGroupMemberViewModel>io_main())
                .subscribe(new CubeSubscriber<CubeGroupMemberViewModel>() {
                    @Override
                    protected void _onNext(CubeGroupMemberViewModel groupMemberViewModel) {
                        // The fragment is checked again because the lookup result arrives after
                        // the long-press handler has returned.
                        if (groupMemberViewModel != null && mMessageFragment != null) {
                            mMessageFragment.longClickAtMember("@{cube:" + groupMemberViewModel.getCubeId() + "," + "name:" + StringUtil.getFixStr(groupMemberViewModel.getUserName()) + "}");
                        }
                    }

                    @Override
                    protected void _onError(String message) {

                    }

                    @Override
                    public void onCompleted() {

                    }
                });

        // The subscription is kept in mRxManager with the event registrations made in initData.
        mRxManager.add(subscription);
    }

}
