/*
 * Shows a group's avatar full-screen in a zoomable PhotoView and lets the caller get back a new
 * avatar URL. A long press opens a bottom menu: anyone can save the displayed picture, and the
 * group master or a manager can also take a photo or pick one from the gallery. Pick results go
 * through onActivityResult to cropImage, and the crop result comes back to onActivityResult, where
 * the image is rotated if needed and handed to the presenter for upload. The presenter reports
 * through updateHeadSuccess, which stores the new URL, sets the result and finishes.
 */
package com.garsavan.zuobiao.ui.chat.group.head;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import rx.functions.Action1;

import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.garsavan.cubeware.rx.RxPermissionUtil;
import com.garsavan.cubeware.utils.FileUtil;
import com.garsavan.cubeware.utils.ImageUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.bottomPopupDialog.BottomPopupDialog;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.utils.AppUtil;
import com.garsavan.zuobiao.utils.SpUtil;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GroupHeadActivity extends BaseActivity<GroupHeadPresenter> implements GroupHeadContract.View {

    /**
     * Zoomable view that displays the avatar; tapping it closes the screen and long-pressing it
     * opens the action menu.
     */
    private PhotoView mGroupHeadPv;

    private String mGroupHeadUrl;
    private ProgressWheel mLoadingView;
    /**
     * Stays -1 until getArguments copies the group id from the launching intent; it is the id sent
     * with the upload.
     */
    private long mGroupId = -1;
    private boolean mIsMaster = false;
    private boolean mIsManager = false;
    private boolean mIsMember = false;

    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera capture; crop
     * results arrive under Crop.REQUEST_CROP instead.
     */
    public static final int REQUEST_CODE_FROM_GALLERY = 301;
    public static final int REQUEST_CODE_FROM_CAMERA = 302;

    /**
     * Destination of the current camera capture; its path is written to the saved state so the
     * camera result branch can still find the file if the activity is recreated while the camera
     * app runs.
     */
    private File mCameraFile;

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes; larger gallery files are rejected before cropping.
     */
    private static final long FILE_MAX_SIZE = 10 * 1024 * 1024;
    /**
     * Crop output is square and capped at 512 x 512 pixels.
     */
    public static final int CROP_IMAGE_SIZE = 512;
    private String imagePath = AppUtil.createAppStorageDir("zuobiao/image", this) + File.separator;
    /**
     * The crop output name is fixed per user, so each new crop overwrites the previous file in
     * imagePath.
     */
    private String imageName = SpUtil.getUser().userId + "_head.jpg";

    /**
     * Packs the arguments into a nested bundle under "data", which getArguments unpacks; it uses
     * startActivityForResult so the caller receives the updated URL under "group_head_url".
     */
    public static void start(Activity context, long groupId, boolean isMaster, boolean isManager, boolean isMember, String groupHead, int requestCode) {
        Intent intent = new Intent(context, GroupHeadActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("group_id", groupId);
        bundle.putBoolean("is_master", isMaster);
        bundle.putBoolean("is_manager", isManager);
        bundle.putBoolean("is_member", isMember);
        bundle.putString("group_head_url", groupHead);
        intent.putExtra("data", bundle);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Expects the "data" bundle that start() puts in the intent and reads it key by key into the
     * fields.
     */
    private void getArguments() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("data");

        mGroupId = bundle.getLong("group_id");
        mIsMaster = bundle.getBoolean("is_master");
        mIsManager = bundle.getBoolean("is_manager");
        mIsMember = bundle.getBoolean("is_member");
        mGroupHeadUrl = bundle.getString("group_head_url");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_group_head;
    }

    @Override
    protected GroupHeadPresenter createPresenter() {
        return new GroupHeadPresenter(this, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCameraFile != null) {
            outState.putString("camera_file", mCameraFile.getPath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.getString("camera_file") != null) {
            mCameraFile = new File(savedInstanceState.getString("camera_file"));
        }
    }

    @Override
    protected void initView() {
        // Arguments are read first so the role flags and URL are set before listeners and data
        // loading use them.
        getArguments();

        super.initView();

        mGroupHeadPv = (PhotoView) findViewById(R.id.group_head_pv);
        mLoadingView = (ProgressWheel) findViewById(R.id.loading_view);
    }

    @Override
    protected void initListener() {
        super.initListener();

        mGroupHeadPv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showBottomAction();
                // Returning false leaves the long-click event unconsumed.
                return false;
            }
        });
        mGroupHeadPv.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                // Closes without calling setResult, so the caller sees no new URL from a plain
                // tap.
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();

        // Shows the URL passed in by the caller, falling back to the group placeholder drawable.
        GlideUtil.loadImage(mGroupHeadUrl, this, mGroupHeadPv, R.drawable.default_head_group, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results from the gallery, camera or crop screens are ignored.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case REQUEST_CODE_FROM_GALLERY:
                    if (data == null) {
                        return;
                    }

                    Uri uri = data.getData();
                    // The URI is resolved to a File to check its size; for example, a 12 MB pick
                    // exceeds 10,485,760 bytes, shows the size tip and stops.
                    File file = FileUtil.uriToFile(this, uri);
                    if (file.length() > FILE_MAX_SIZE) {
                        ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.file_size_limit_tips));
                        return;
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
                    }

                    cropImage(uri);
                    break;
                case REQUEST_CODE_FROM_CAMERA:
                    // The camera wrote the full image into mCameraFile, which was set by
                    // selectImageFromCamera or restored from saved state.
                    cropImage(Uri.fromFile(mCameraFile));
                    break;
                case Crop.REQUEST_CROP://裁剪图片成功
                    Uri resultUri = Crop.getOutput(data);

                    String filePath = FileUtil.getPathFromUri(this, resultUri);

                    // The cropped file is corrected in place before upload so the server gets
                    // pixels already in upright order.
                    rotateImage(filePath);

                    mPresenter.updateGroupHead(mGroupId, filePath);
                    break;
            }
        }
    }

    /**
     * Opens the system picker limited to images in external media storage; the result arrives with
     * REQUEST_CODE_FROM_GALLERY.
     */
    public void selectImageFromLocal() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CODE_FROM_GALLERY);
    }

    public void selectImageFromCamera() {
        // Each capture gets a new timestamp-named file in the app image directory.
        mCameraFile = new File(AppUtil.createAppStorageDir("zuobiao/image", this), System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // EXTRA_OUTPUT makes the camera write the full image to this URI instead of returning a
        // thumbnail; the grant flags let it write there.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getFileUri(this, mCameraFile));
        startActivityForResult(intent, REQUEST_CODE_FROM_CAMERA);
    }

    private void cropImage(Uri uri) {
        // The crop screen's result is delivered to this activity's onActivityResult with
        // Crop.REQUEST_CROP, and the output lands at imagePath plus imageName.
        Crop.of(uri, Uri.fromFile(new File(imagePath, imageName))).asSquare().withMaxSize(CROP_IMAGE_SIZE, CROP_IMAGE_SIZE).start(this);
    }

    /**
     * Does nothing when the reported rotation is 0; otherwise decodes the file, rotates it and
     * saves it back over the same path at quality 100.
     */
    private void rotateImage(String path) {
        int rotate = ImageUtil.readImageDegree(path);
        if (rotate != 0) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            Bitmap rotateBitmap = ImageUtil.rotateImage(bitmap, rotate);
            ImageUtil.saveImage(mContext, path, rotateBitmap, 100);

            // Only the rotated bitmap is recycled here.
            rotateBitmap.recycle();
        }
    }

    private void saveToMobile() {
        //保存结果图片
        String saveImagePath = AppUtil.createAppStorageDir("zuobiao/image", this) + File.separator + System.currentTimeMillis() + ".jpeg";
        // The view itself is rendered and saved at quality 80, so the saved picture is what is
        // currently displayed, including the placeholder if loading failed.
        ImageUtil.saveViewToGallery(this, mGroupHeadPv, saveImagePath, 80);
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.has_save));
    }

    /**
     * Hands the latest URL back under "group_head_url" with RESULT_OK and closes the screen.
     */
    private void setResultData() {
        Intent intent = new Intent();
        intent.putExtra("group_head_url", mGroupHeadUrl);
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    public void showLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void updateHeadSuccess(String groupHeadUrl) {
        // Shows the uploaded avatar, then keeps its URL so setResultData returns it.
        GlideUtil.loadImage(groupHeadUrl, this, mGroupHeadPv, R.drawable.default_head_user, false);

        mGroupHeadUrl = groupHeadUrl;
        setResultData();
    }

    @Override
    public void updateHeadError(String msg) {
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, msg);
    }

    private void showBottomAction() {
        // The menu item order fixes the positions the listeners below test: for master or manager
        // it is take photo 0, gallery 1, save 2; for everyone else only save 0.
        final List<String> contentList = new ArrayList<>();
        final BottomPopupDialog bottomPopupDialog = new BottomPopupDialog(this, contentList);
        if (mIsMaster || mIsManager) {
            contentList.add(getString(R.string.take_photo));
            contentList.add(getString(R.string.select_from_gallery));
        }
        contentList.add(getString(R.string.save_picture));
        bottomPopupDialog.show();

        bottomPopupDialog.setCancelable(true);
        bottomPopupDialog.showCancelBtn(true);

        if (mIsMaster || mIsManager) {//群主，管理员可修改群头像
            bottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (position == 0) {
                        //拍照
                        RxPermissionUtil.requestCameraPermission(GroupHeadActivity.this).subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                if (aBoolean) {
                                    selectImageFromCamera();
                                }
                            }
                        });
                    } else if (position == 1) {
                        //相册图片
                        selectImageFromLocal();
                    } else if (position == 2) {
                        //保存到本地
                        saveToMobile();
                    }
                }
            });
        } else {//其他只能保存图片
            bottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (position == 0) {
                        //保存到本地
                        bottomPopupDialog.dismiss();
                        saveToMobile();
                    }
                }
            });
        }
    }
}
