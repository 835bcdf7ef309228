/*
 * Shows a group's QR code with the group avatar and a shortened name, and lets a member save the
 * displayed code image to storage or open a contact picker to share it. The caller packs the
 * avatar, QR address, name, group id and membership flag into one bundle under "data", which
 * initView unpacks before initData reads them. Network state drives a loading dialog: while
 * offline the dialog is shown and a background Glide download of the QR address starts, and the
 * dialog is hidden once that download yields a file path or a reconnect reruns initData. For
 * non-members the save/share row is hidden.
 */
package com.garsavan.zuobiao.ui.chat.group.qrcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.receiver.NetworkStateReceiver;
import com.garsavan.cubeware.utils.ImageUtil;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.utils.AppUtil;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;

import java.io.File;

/**
 * 群二维码
 */
public class GroupQrCodeActivity extends BaseActivity implements NetworkStateReceiver.NetworkStateChangedListener {

    private ImageView mMyQRCodeIv;
    private ImageView mMyAvatarIv;
    private TextView mNickNameTv;
    private TextView mTipTextTv;
    private Button mSaveToMobileBtn;
    private Button mShareQRCodeBtn;

    private LinearLayout mSaveShareLayout;

    private String mAvatar;
    private String mQrAddress;
    private String mNickName;
    private long mGroupId;
    private boolean mIsMember;  //我是否是这个群成员

    private CustomLoadingDialog mLoadingDialog;

    /**
     * 启动群二维码详情
     * @param context
     * @param avatar
     * @param url
     * @param name
     * @param groupId
     * @param isMember 我是否是这个群成员
     */
    public static void start(Context context, String avatar, String url, String name, long groupId, boolean isMember) {
        // All extras go into a nested Bundle stored under "data"; getArguments reads it back with
        // the same keys, so a key renamed here must be renamed there too.
        Intent intent = new Intent(context, GroupQrCodeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("avatar", avatar);
        bundle.putString("qr_address", url);
        bundle.putString("nick_name", name);
        bundle.putLong("groupId", groupId);
        bundle.putBoolean("is_member", isMember);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_group_qrcode;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        super.initView();
        // initData reads these fields and uses mLoadingDialog without a null check, so the
        // arguments and the dialog must both be set up here first.
        getArguments();
        mMyQRCodeIv = (ImageView) findViewById(R.id.my_qr_code_iv);
        mMyAvatarIv = (ImageView) findViewById(R.id.my_avatar_iv);
        mNickNameTv = (TextView) findViewById(R.id.username_tv);
        mTipTextTv = (TextView) findViewById(R.id.tip_text_tv);
        mSaveToMobileBtn = (Button) findViewById(R.id.save_to_mobile_btn);
        mShareQRCodeBtn = (Button) findViewById(R.id.share_qr_code_btn);
        mSaveShareLayout = (LinearLayout) findViewById(R.id.save_share_layout);
        initLoadingView();
    }

    private void getArguments() {
        Bundle bundle = getIntent().getBundleExtra("data");
        mAvatar = bundle.getString("avatar");
        mQrAddress = bundle.getString("qr_address");
        mNickName = bundle.getString("nick_name");
        mGroupId = bundle.getLong("groupId");
        mIsMember = bundle.getBoolean("is_member");
    }

    @Override
    protected void initData() {
        super.initData();
        isNetAvailable();
        // Names longer than 9 characters keep their first 9 plus "...", e.g. a 12-character name
        // shows 9 characters and "..."; names of 9 or fewer are shown unchanged.
        if (mNickName.length() > 9) {
            mNickName = mNickName.substring(0, 9) + "...";
        }
        mNickNameTv.setText(mNickName);
        mTipTextTv.setText(R.string.scan_to_join_group);
        GlideUtil.loadQRImage(mQrAddress, this, mMyQRCodeIv, R.drawable.ic_default_qr, false);
        GlideUtil.loadCircleImage(mAvatar, this, mMyAvatarIv, R.drawable.default_head_user);

        // Only members keep the save/share row; for non-members it is set to GONE, so it takes no
        // space in the layout.
        if (!mIsMember) {
            mSaveShareLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setBackIcon(R.drawable.selector_title_back);
        options.setBackTextColor(R.color.selector_back_text);
        options.setBackText(getString(R.string.group_data));
        options.setBackVisible(true);
        options.setTitle(getString(R.string.group_qr_code));
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View v) {
                // Only the back item is handled; taps on other title items are ignored.
                if (v.getId() == R.id.back) {
                    GroupQrCodeActivity.this.finish();
                }
            }
        });
        super.setToolBar(options);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.save_to_mobile_btn:
                saveToMobile();
                break;
            case R.id.share_qr_code_btn:
                shareQRCode();
                break;
            default:
                break;
        }
    }

    /**
     * 分享二维码
     */
    private void shareQRCode() {
        // Sharing is handed to the contact picker, which needs only the group id.
        ShareGroupQrCodeActivity.start(mContext, mGroupId);
    }

    /**
     * 保存到手机
     */
    private void saveToMobile() {
        // The file name is the current time in milliseconds, so each save writes a new .jpeg under
        // the directory returned for "zuobiao/image" instead of overwriting an earlier one.
        String filePath = AppUtil.createAppStorageDir("zuobiao/image", this) + File.separator + System.currentTimeMillis() + ".jpeg";
        // The QR ImageView is what gets passed, so the saved image is whatever that view currently
        // shows.
        ImageUtil.saveViewToGallery(this, mMyQRCodeIv, filePath, 80);
        ToastUtil.showToast(this, getString(R.string.has_save));
    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        // Touches outside the dialog do not dismiss it, so it stays up until hideLoading runs.
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Both helpers check isShowing first, so showing an already visible dialog or dismissing a
     * hidden one does nothing.
     */
    private void showLoading() {
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    private void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        mSaveToMobileBtn.setOnClickListener(this);
        mShareQRCodeBtn.setOnClickListener(this);
    }

    /**
     * On reconnect initData reruns, which resets the texts, reloads both images and checks the
     * network again; on disconnect the offline path shows the dialog and starts the download.
     */
    @Override
    public void onNetworkStateChanged(boolean isConnect) {
        if(isConnect) {
            initData();
            if (mLoadingDialog.isShowing()) {
                hideLoading();
            }
        } else {
            isNotNetWork();
        }
    }

    /**
     * 判断网络是否正常
     */
    private void isNetAvailable() {
        // With a connection any visible dialog is hidden; without one the offline path takes over.
        if(NetworkUtil.isNetAvailable(this)) {
            //有网络
            if(mLoadingDialog.isShowing()) {
                hideLoading();
            }
        } else {
            isNotNetWork();
        }
    }

    private void isNotNetWork() {
        if (!mLoadingDialog.isShowing()) {
            showLoading();
        }
        //下载二维码图片，成功后隐藏加载框
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // downloadOnly with SIZE_ORIGINAL asks Glide for the full-size source file,
                    // and future.get() blocks this worker thread until the file is ready or the
                    // request fails; a failure lands in the catch and leaves the dialog showing.
                    FutureTarget<File> future = Glide.with(mContext).load(mQrAddress).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);//预先加载图片
                    File file = future.get();
                    String path = file.getAbsolutePath();//获取路径
                    // The dialog is hidden only when a non-empty path came back and it is still
                    // visible.
                    if (!TextUtils.isEmpty(path) && mLoadingDialog.isShowing()) {
                        hideLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
