/*
 * Shows the current user's head image full screen, and a long press offers three things: take a
 * new photo, pick one from the gallery, or save the shown image. Camera and gallery results both
 * arrive in onActivityResult and go to a square crop of at most 512 pixels, written to a fixed
 * per-user file. The crop result is turned upright if needed and handed to the presenter for
 * upload. The presenter answers through showLoading, hideLoading and updateHeadSuccess or
 * updateHeadError. On success the new URL replaces mMineHeadUrl and the cached user face, and
 * becomes the activity result.
 */
package com.garsavan.zuobiao.ui.mine.personcenter.head;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import rx.functions.Action1;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.garsavan.cubeware.rx.RxPermissionUtil;
import com.garsavan.cubeware.utils.FileUtil;
import com.garsavan.cubeware.utils.ImageUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.bottomPopupDialog.BottomPopupDialog;
import com.garsavan.zuobiao.App;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.utils.AppUtil;
import com.garsavan.zuobiao.utils.SpUtil;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MineHeadActivity extends BaseActivity<MineHeadPresenter> implements MineHeadContract.View {

    /**
     * GALLERY and CAMERA are requests this screen starts itself; ATTACHMENT is compared with the
     * caller's code from the bundle to pick how initData loads the image.
     */
    public static final int REQUEST_CODE_FROM_GALLERY = 301;               //打开相册的请求码
    public static final int REQUEST_CODE_FROM_CAMERA = 302;                //打开相机的请求码
    public static final int REQUEST_CODE_FROM_ATTACHMENT = 303;                //查看附件的请求码

    /**
     * 10 * 1024 * 1024 is 10,485,760 bytes, compared with File.length() of a gallery pick; a
     * larger file shows a toast and is never cropped.
     */
    private static final long FILE_MAX_SIZE = 10 * 1024 * 1024L;  //文件大小限制 10M

    private PhotoView mMineHeadPv;
    private ProgressWheel mLoadingView;

    /**
     * The crop is forced square, so its output is at most 512 by 512 pixels.
     */
    public static final int CROP_IMAGE_SIZE = 512;
    // The activity has no base context while its fields are set, so the application gives the folder.
    private String imagePath = AppUtil.createAppStorageDir("zuobiao/image", App.getContext()) + File.separator;
    /**
     * The name is fixed per user, so each crop overwrites the last one; user id 42 always writes
     * 42_head.jpg in imagePath.
     */
    private String imageName = SpUtil.getUser().userId + "_head.jpg";
    /**
     * Starts as the caller's value and is replaced by the uploaded URL on success; setResultData
     * returns whatever it holds.
     */
    private String mMineHeadUrl;
    /**
     * The file the camera writes into; it is saved across recreation so the capture can still be
     * cropped when the activity is rebuilt while the camera is open.
     */
    private File mCameraFile;
    /**
     * The caller's request code from the bundle; it only decides how initData loads the image.
     */
    private int mRequestCode;

    /**
     * True only when the four-argument start passed true; it blocks the long-press menu.
     */
    private boolean isAttachment;

    /**
     * 启动
     *
     * @param activity
     */
    public static void start(Activity activity, String LocalUrl, int requestCode) {
        // Arguments travel in a nested Bundle under "data", which getArguments reads back; this
        // form leaves isAttachment at its default of false.
        Intent intent = new Intent(activity, MineHeadActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("mine_head_url", LocalUrl);
        bundle.putInt("request_code", requestCode);
        intent.putExtra("data", bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动
     *
     * @param activity
     */
    public static void start(Activity activity, String LocalUrl, boolean isAttachment, int requestCode) {
        Intent intent = new Intent(activity, MineHeadActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("mine_head_url", LocalUrl);
        bundle.putInt("request_code", requestCode);
        bundle.putBoolean("isAttachment", isAttachment);
        intent.putExtra("data", bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * This must run before initData, which reads mMineHeadUrl and mRequestCode; initView calls it
     * first, and it expects the "data" bundle that start puts in.
     */
    private void getArguments() {
        Bundle bundleData = getIntent().getBundleExtra("data");
        mMineHeadUrl = bundleData.getString("mine_head_url");//图片保存到本地的路径
        mRequestCode = bundleData.getInt("request_code");
        isAttachment = bundleData.getBoolean("isAttachment", false);
        Log.d("MineHeadActivity返回的---》", mMineHeadUrl);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_mine_head;
    }

    @Override
    protected MineHeadPresenter createPresenter() {
        return new MineHeadPresenter(this, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the camera target is kept; a null mCameraFile means no capture is pending.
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
        super.initView();

        getArguments();

        mMineHeadPv = (PhotoView) findViewById(R.id.mine_head_pv);
        mLoadingView = (ProgressWheel) findViewById(R.id.loading_view);

    }

    @Override
    protected void initListener() {
        super.initListener();

        //点击长按进行保存相册或者更换头像
        mMineHeadPv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Attachment viewers get no menu; returning false leaves the long press
                // unconsumed.
                if (!isAttachment) {
                    showBottomSheet();
                }
                return false;
            }
        });

        //图片视图中点击返回个人中心
        mMineHeadPv.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float v, float v1) {
                // A tap on the photo returns RESULT_OK with the current URL, which may already be
                // the newly uploaded one.
                setResultData();
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        //点击空白区域进行退出
        mMineHeadPv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This closes without calling setResultData, so the caller gets the last result
                // set: RESULT_CANCELED if none, or the uploaded URL after a successful upload.
                finish();
            }
        });

    }

    @Override
    protected void initData() {
        super.initData();

        //加载图片
        if (mRequestCode == REQUEST_CODE_FROM_ATTACHMENT) {
            GlideUtil.loadImage(mMineHeadUrl, this, mMineHeadPv, false);
        } else {
            String fileName = FileUtil.getFileExtensionName(mMineHeadUrl);
            if ((fileName.toLowerCase()).contains("gif")) {
                GlideUtil.loadImage(mMineHeadUrl, this, mMineHeadPv, R.drawable.ic_loading, true);
            } else {
                GlideUtil.loadImage(mMineHeadUrl, this, mMineHeadPv, R.drawable.ic_loading, false);
            }
        }

        //只解码图片的尺寸信息
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so nothing is cropped or uploaded.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_FROM_GALLERY:
                    if (data != null) {
                        //返回的是图片的uri
                        Uri galleryUri = data.getData();
                        // The picked Uri becomes a File so its size can be checked, and on Android
                        // 7 (N) and later it is wrapped again as a FileProvider content Uri for
                        // the crop.
                        File sourceFile = FileUtil.uriToFile(this, galleryUri);
                        //文件限制到10M
                        if (sourceFile.length() > FILE_MAX_SIZE) {
                            ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.file_size_limit_tips));
                            return;
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // FileProvider.getUriForFile needs a provider declared with the
                            // authority packageName + ".fileprovider", or it throws.
                            Uri imageUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", sourceFile);
                            cropImage(imageUri);
                        } else {
                            cropImage(galleryUri);
                        }

                    }
                    break;
                case REQUEST_CODE_FROM_CAMERA:
                    //返回的是图片的uri
                    cropImage(Uri.fromFile(mCameraFile));
                    break;
                case Crop.REQUEST_CROP:
                    //剪裁返回的是图片的uri
                    Uri imageUri = Crop.getOutput(data);
                    String imagePath = FileUtil.getPathFromUri(this, imageUri);
                    rotateImage(imagePath);
                    LogUtil.i("imageUri-->" + imageUri);
                    LogUtil.i("imagePath-->" + imagePath);
                    mPresenter.updateUserHead(imagePath);
                    break;
            }
        }
    }

    /**
     * 从相册中选择图片
     */
    public void selectImageFromLocal() {
        // The picker returns as REQUEST_CODE_FROM_GALLERY, with the chosen image's Uri in data.
        Intent PICK = new Intent(Intent.ACTION_PICK, null);
        PICK.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        PICK.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(PICK, REQUEST_CODE_FROM_GALLERY);
    }

    /**
     * 从相机中选择图片
     */
    public void selectImageFromCamera() {
        // The file is stored before the launch because, with EXTRA_OUTPUT, the camera writes to
        // that Uri; onActivityResult then finds the photo through mCameraFile. The timestamp makes
        // each capture a new file.
        mCameraFile = new File(AppUtil.createAppStorageDir("zuobiao/image", this), System.currentTimeMillis() + ".jpg");
        Intent CAMERA = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        CAMERA.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        CAMERA.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        CAMERA.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getFileUri(this, mCameraFile));
        startActivityForResult(CAMERA, REQUEST_CODE_FROM_CAMERA);
    }

    /**
     * 剪裁图片
     */
    private void cropImage(Uri uri) {
        // The output is a plain file Uri on the per-user head file; Crop answers in
        // onActivityResult with Crop.REQUEST_CROP.
        Crop.of(uri, Uri.fromFile(new File(imagePath, imageName)))
                .asSquare()
                .withMaxSize(CROP_IMAGE_SIZE, CROP_IMAGE_SIZE)
                .start(this);
    }

    /**
     * 图片自动旋转
     *
     * @param imagePath
     */
    private void rotateImage(String imagePath) {
        // A degree of 0 leaves the file alone. Any other value decodes the file, rotates it and
        // saves it over itself at quality 100, then frees the rotated bitmap.
        int degree = ImageUtil.readImageDegree(imagePath);
        if (degree != 0) {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            Bitmap rotateBitmap = ImageUtil.rotateImage(bitmap, degree);
            ImageUtil.saveImage(mContext, imagePath, rotateBitmap, 100);
            rotateBitmap.recycle();
        }
    }

    /**
     * 图片保存到相册
     */
    private void saveToMobile() {
        // The timestamped .jpeg name keeps earlier saves from being overwritten; the view is
        // written at quality 80.
        String saveUrl = AppUtil.createAppStorageDir("zuobiao/image", this) + File.separator + System.currentTimeMillis() + ".jpeg";
        ImageUtil.saveViewToGallery(this, mMineHeadPv, saveUrl, 80);
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.has_save));
    }

    /**
     * 设置返回的结果
     */
    private void setResultData() {
        // This only sets the result; the callers finish the activity themselves.
        Intent intent = new Intent();
        intent.putExtra("mine_head_url", mMineHeadUrl);
        setResult(RESULT_OK, intent);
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
    public void updateHeadSuccess(String url) {
        //加载图片
        GlideUtil.loadImage(url, this, mMineHeadPv, R.drawable.default_head_user, false);
        SpUtil.getUser().face = url;
        SpUtil.getUser().largeFace = url;
        SpUtil.setString("user_face", url);
        mMineHeadUrl = url;
        setResultData();

    }

    @Override
    public void updateHeadError(String error) {
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, error);
    }

    //BottomPopupDialog属性配置
    private void showBottomSheet() {
        // The item order fixes the positions checked below: 0 is the camera, 1 the gallery, 2 the
        // save.
        List<String> mList = new ArrayList<>();
        mList.add(getString(R.string.take_photo));
        mList.add(getString(R.string.select_from_gallery));
        mList.add(getString(R.string.save_picture));

        final BottomPopupDialog bottomPopupDialog = new BottomPopupDialog(this, mList);
        bottomPopupDialog.showCancelBtn(true);
        bottomPopupDialog.show();
        bottomPopupDialog.setCancelable(true);

        bottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                bottomPopupDialog.dismiss();
                if (position == 0) {
                    // The camera opens only when the permission request emits true; a denial does
                    // nothing.
                    RxPermissionUtil.requestCameraPermission(MineHeadActivity.this).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean hasPermission) {
                            if (hasPermission) {
                                selectImageFromCamera();
                            }
                        }
                    });

                } else if (position == 1) {
                    selectImageFromLocal();

                } else if (position == 2) {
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

    //按下返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back reports RESULT_OK with the current head URL.
            setResultData();
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
