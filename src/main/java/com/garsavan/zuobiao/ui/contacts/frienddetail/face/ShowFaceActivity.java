/*
 * Full-screen viewer for one avatar image: start packs the image URL into a nested Bundle under
 * "data", and getArguments unpacks it during initView, before the PhotoView is looked up. initData
 * then shows the default head drawable for an empty URL, or loads the URL through GlideUtil with
 * that drawable as the fallback. A tap on the photo closes the screen. A long press opens a bottom
 * sheet whose single entry saves the displayed view as a JPEG. No presenter is used.
 */
package com.garsavan.zuobiao.ui.contacts.frienddetail.face;

import android.widget.Toast;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.garsavan.cubeware.utils.ImageUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.bottomPopupDialog.BottomPopupDialog;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.utils.AppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShowFaceActivity extends BaseActivity {

    private PhotoView mMyAvatarPv;

    private String mNowHeadUrl;

    /**
     * The URL travels inside a Bundle stored under the "data" extra, so getArguments must read the
     * same two keys; renaming either side breaks the lookup.
     */
    public static void start(Activity context, String now_head) {
        Intent intent = new Intent(context, ShowFaceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("now_head", now_head);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();

        getArguments();

        mMyAvatarPv = (PhotoView) findViewById(R.id.face_photo_view);
    }

    @Override
    protected void initData() {
        super.initData();

        // Both null and "" take the default drawable branch, so no image load is started for them.
        if (TextUtils.isEmpty(mNowHeadUrl)) {
            mMyAvatarPv.setImageResource(R.drawable.default_head_user);
        } else {
            GlideUtil.loadImage(mNowHeadUrl, this, mMyAvatarPv, R.drawable.default_head_user,false);

        }
    }

    @Override
    protected void initListener() {
        super.initListener();

        mMyAvatarPv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showBottomSheet();
                // Returning false leaves the long press unconsumed by this listener.
                return false;
            }
        });

        mMyAvatarPv.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                finish();
            }
        });
    }

    private void getArguments() {
        Bundle data = getIntent().getBundleExtra("data");
        mNowHeadUrl = data.getString("now_head");
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_show_face;
    }


    private void saveToMobile() {
        // The target is the app storage directory for "zuobiao/image", then the separator, then
        // the current time in milliseconds, then ".jpeg". Each save therefore gets a new file name
        // taken from the clock.
        String finalPath = AppUtil.createAppStorageDir("zuobiao/image", this) + File.separator + System.currentTimeMillis() + ".jpeg";
        ImageUtil.saveViewToGallery(this, mMyAvatarPv, finalPath, 80);
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.has_save));
    }


    private void showBottomSheet() {
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.save_picture));
        final BottomPopupDialog bottomPopupDialog = new BottomPopupDialog(this, list);
        bottomPopupDialog.showCancelBtn(true);
        bottomPopupDialog.show();
        bottomPopupDialog.setCancelable(true);

        bottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                bottomPopupDialog.dismiss();

                // The list built above holds only the save entry, so position 0 is the only index
                // that triggers an action.
                if (position == 0) {
                    saveToMobile();
                }
            }
        });
        bottomPopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

}
