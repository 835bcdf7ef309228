/*
 * Shows a user's QR code with avatar and nickname, and lets the viewer save the code image to the
 * gallery or open the share screen. start packs the user id, avatar URL, QR URL and nickname into
 * a Bundle under "data", and initView reads them back through getArguments so initData can use
 * them. initData checks the network, retitles the toolbar for someone else's code and loads both
 * images with GlideUtil. When offline, the activity shows a loading dialog and downloads the QR
 * file on a background thread; onNetworkStateChanged reruns initData when the network returns.
 */
package com.garsavan.zuobiao.ui.mine.personcenter;

import android.widget.Toast;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import com.garsavan.zuobiao.ui.contacts.qrcode.ShareUserQrCodeActivity;
import com.garsavan.zuobiao.utils.AppUtil;
import com.garsavan.zuobiao.utils.SpUtil;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;

import java.io.File;

public class UserQRCodeActivity extends BaseActivity implements NetworkStateReceiver.NetworkStateChangedListener {

    private ImageView mMyAvatarIv;
    private ImageView mMyQRCodeIv;
    private Button mSaveToMobileBtn;
    private Button mShareQRCodeBtn;
    private CustomLoadingDialog mLoadingDialog;
    private TextView mNickNameTv;
    /**
     * Filled from the "user_id" extra, -1 when absent, and compared with the signed-in user's id
     * to pick the title.
     */
    private long mUserId;
    private String mAvatar;
    private String mQrAddress;
    private String mNickName;
    private TextView tip_text_tv;

    /**
     * The notifyId argument is stored as "user_id"; these key names must match the ones
     * getArguments reads, or the fields fall back to -1 and null.
     */
    public static void start(Context context, long notifyId, String url, String qrUrl, String nickName) {
        Intent intent = new Intent(context, UserQRCodeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("user_id", notifyId);
        bundle.putString("avatar", url);
        bundle.putString("qr_address", qrUrl);
        bundle.putString("nick_name", nickName);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_qrcode;
    }

    @Override
    protected void initView() {
        super.initView();
        // Fills the id, URLs and nickname that initData later reads.
        getArguments();
        mMyQRCodeIv = (ImageView) findViewById(R.id.my_qr_code_iv);
        mMyAvatarIv = (ImageView) findViewById(R.id.my_avatar_iv);
        mNickNameTv = (TextView) findViewById(R.id.username_tv);
        tip_text_tv = (TextView) findViewById(R.id.tip_text_tv);
        mSaveToMobileBtn = (Button) findViewById(R.id.save_to_mobile_btn);
        mShareQRCodeBtn = (Button) findViewById(R.id.share_qr_code_btn);

        initLoadingView();
    }

    private void initLoadingView() {
        // Touching outside the dialog does not close it, so it stays until hideLoading dismisses
        // it.
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    private void getArguments() {
        Bundle bundle = getIntent().getBundleExtra("data");
        mUserId = bundle.getLong("user_id", -1L);
        mAvatar = bundle.getString("avatar");
        mQrAddress = bundle.getString("qr_address");
        mNickName = bundle.getString("nick_name");
    }

    @Override
    protected void initData() {
        super.initData();
        isNetAvailable();
        // The default title is my_qr_code from initToolBar, and it is replaced whenever the ids
        // differ, including the -1 left by a missing extra.
        if (mUserId != SpUtil.getUser().realmGet$userId()) {  //通过id判断不是自己的二维码
            getToolBar().setTitle(getString(R.string.he_qr_code));
        }
        // Names longer than nine characters are cut to nine plus "...": a 12-character name shows
        // its first 9 characters then "...", while a 9-character name is shown whole. Rerunning
        // this on the shortened name gives the same result, because its first nine characters are
        // unchanged.
        if (mNickName.length() > 9) {
            mNickName = mNickName.substring(0, 9) + "...";
        }
        mNickNameTv.setText(mNickName);
        GlideUtil.loadQRImage(mQrAddress, this, mMyQRCodeIv, R.drawable.ic_default_qr, false);
        GlideUtil.loadCircleImage(mAvatar, this, mMyAvatarIv, R.drawable.default_head_user);
    }

    /**
     * 初始化标题栏
     */
    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setBackIcon(R.drawable.selector_title_back);
        options.setBackTextColor(R.color.selector_back_text);
        options.setBackVisible(true);
        options.setTitle(getString(R.string.my_qr_code));
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                // Only the back item is handled; other title items do nothing here.
                if (view.getId() == R.id.back) {
                    finish();
                }
            }
        });
        super.setToolBar(options);
    }

    @Override
    protected BasePresenter createPresenter() {
        // This screen uses no presenter.
        return null;
    }

    @Override
    public void onClick(View v) {
        // The base onClick runs first, and then the view id picks the action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.save_to_mobile_btn:
                saveToMobile();
                break;
            case R.id.share_qr_code_btn:
                shareQRCode();
                break;
        }
    }

    private void shareQRCode() {
        // Only the user id is passed; the share screen gets no URL or nickname from here.
        ShareUserQrCodeActivity.start(mContext, mUserId);
    }

    /**
     * 保存到本地
     */
    private void saveToMobile() {
        // The file is the current millis and ".jpeg" inside the app image dir, so each save
        // writes a new file.
        String imgPath = AppUtil.createAppStorageDir("zuobiao/image", this) + File.separator + System.currentTimeMillis() + ".jpeg";
        //保存到本地相册
        ImageUtil.saveViewToGallery(mContext, mMyQRCodeIv, imgPath, 80);
        // Shown as soon as saveViewToGallery returns.
        ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.has_save));
    }

    private void showLoading() {
        // A second call while the dialog is already up does nothing.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    private void hideLoading() {
        // Mirrors showLoading: it dismisses the dialog only if it is showing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Both buttons route to onClick above, which tells them apart by view id.
        mSaveToMobileBtn.setOnClickListener(this);
        mShareQRCodeBtn.setOnClickListener(this);
    }

    @Override
    public void onNetworkStateChanged(boolean hasNetwork) {
        // On reconnection the whole of initData runs again, rechecking the network, reapplying the
        // title and reloading both images; the dialog is then closed if it is still up.
        if (hasNetwork) {
            initData();
            if (mLoadingDialog.isShowing())
                hideLoading();
        } else {
            isNotNetWork();
        }
    }

    private void isNetAvailable() {
        // With a connection the dialog, if showing, is closed; without one the offline path
        // starts.
        if (NetworkUtil.isNetAvailable(this)) {
            if (mLoadingDialog.isShowing())
                hideLoading();
        } else {
            isNotNetWork();
        }
    }


    private void isNotNetWork() {
        if (!mLoadingDialog.isShowing())
            showLoading();
        // The download runs on its own thread because Glide's get() blocks until the file is ready
        // or loading fails.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Integer.MIN_VALUE for both width and height is Glide's original-size value,
                    // so the file is fetched at full size.
                    File qrFile = Glide.with(mContext)
                            .load(mQrAddress)
                            .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .get();
                    // The dialog is closed only when a file path came back; after an exception it
                    // stays up until a later network change closes it.
                    if (!TextUtils.isEmpty(qrFile.getAbsolutePath()) && mLoadingDialog.isShowing()) {
                        hideLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
