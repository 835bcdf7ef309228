/*
 * Entry screen for adding contacts: it shows the signed-in user's cube value from the cached
 * profile and routes taps to QR scanning, user search or phone-contact import. Scanning and import
 * each first request a runtime permission through an Rx observable and continue only when it is
 * granted; otherwise a toast explains the refusal. The toolbar back item finishes the screen, and
 * every resume reports an analytics event. initListener registers listeners on views that initView
 * looks up, so initView has to run first.
 */
package com.garsavan.zuobiao.ui.addfriend;

import android.widget.Toast;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import rx.functions.Action1;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.rx.RxPermissionUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.statistics.ReportManager;
import com.garsavan.zuobiao.ui.addfriend.search.SearchUserActivity;
import com.garsavan.zuobiao.ui.contactsv2.importcontact.ImportContactActivity;
import com.garsavan.zuobiao.ui.scan.ScanFinishedListener;
import com.garsavan.zuobiao.ui.zxing.MipcaActivityCapture;
import com.garsavan.zuobiao.ui.zxing.ScanOption;
import com.garsavan.zuobiao.utils.SpUtil;

public class AddFriendActivity extends BaseActivity implements ICubeToolbar.OnTitleItemClickListener{

    private TextView meCodeTv;
    private TextView mSearchTv;

    private LinearLayout mScanLayout;
    private LinearLayout mAddContactFriend;

    /**
     * NEW_TASK lets callers pass a non-Activity context; CLEAR_TOP brings an existing instance
     * forward and drops the activities above it instead of stacking a second copy.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AddFriendActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter: every action here is navigation handled in the activity itself.
        return null;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_add_friend;
    }

    @Override
    protected void initView() {
        super.initView();
        meCodeTv = (TextView) findViewById(R.id.me_code_tv);
        mSearchTv = (TextView) findViewById(R.id.search_tv);
        mScanLayout = (LinearLayout) findViewById(R.id.scan_layout);
        mAddContactFriend = (LinearLayout) findViewById(R.id.add_mobile_contact_layout);

        // Read from the cached user each time the view is built, so it reflects whatever SpUtil
        // holds at that moment.
        meCodeTv.setText(SpUtil.getUser().realmGet$cube());
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setTitleVisible(true);
        options.setBackVisible(true);
        options.setTitle(getString(R.string.add_contact));
        options.setBackText(getString(R.string.back));
        options.setBackTextColor(R.color.selector_back_text);
        options.setBackIcon(R.drawable.selector_title_back);
        super.setToolBar(options);
        // Routes toolbar taps to onTitleItemClick below.
        getToolBar().setOnTitleItemClickListener(this);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // All three views share this activity as listener; onClick tells them apart by view id.
        mScanLayout.setOnClickListener(this);
        mSearchTv.setOnClickListener(this);
        mAddContactFriend.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The base class handling runs before the id switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.scan_layout://二维码扫描
                // The permission result arrives asynchronously in call(); the scanner starts only
                // on true, with a ScanFinishedListener that handles the decoded result.
                RxPermissionUtil.requestCameraPermission(this).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean hasPermission) {
                        if (hasPermission) {
                            ScanOption scanOption = new ScanOption();
                            scanOption.lineDrawable = R.drawable.ic_scan_line;
                            MipcaActivityCapture.start(AddFriendActivity.this, new ScanFinishedListener(mContext), scanOption);
                        } else {
                            ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.request_camera_permission));
                        }
                    }
                });
                break;
            case R.id.search_tv://用户搜索
                // An empty key leaves the search field blank, so the search screen just opens the
                // keyboard.
                SearchUserActivity.start(this, "");
                break;
            case R.id.add_mobile_contact_layout://添加手机联系人
                RxPermissionUtil.requestContactsPermission(this)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean hasPermission) {
                                if (hasPermission) {
                                    ImportContactActivity.start(mContext,null);
                                }else{
                                    ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.request_contact_permission));
                                }

                            }
                        });

                break;
        }
    }

    /**
     * Builds a new dialog on each call from the cached profile: circular avatar with a
     * default-head placeholder, display name, and the QR image loaded from qrUrl; tapping outside
     * or pressing back closes it.
     */
    public void showQrCodeDialog(View v) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.dialog_my_qrcode, null);
        ImageView headImg = (ImageView) view.findViewById(R.id.my_head_img);
        TextView nameTv = (TextView) view.findViewById(R.id.my_name_tv);
        ImageView qrImg = (ImageView) view.findViewById(R.id.my_qr_iv);

        GlideUtil.loadCircleImage(SpUtil.getUser().realmGet$face(), AddFriendActivity.this, headImg, R.drawable.default_head_user);
        nameTv.setText(SpUtil.getUser().realmGet$displayName());
        GlideUtil.loadImage(SpUtil.getUser().realmGet$qrUrl(), AddFriendActivity.this, qrImg, 0, false);

        dialog.setView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onTitleItemClick(View v) {
        // Only the back item is handled; other toolbar ids fall through with no effect.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including return from the scanner or search screen, so the event
        // counts visits rather than creations.
        ReportManager.getInstance().reportEvent(this, "A_C_CONTACT_ADD");
    }
}
