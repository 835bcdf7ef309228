/*
 * Shows one local image file full screen in a zoomable PhotoView and, for mail attachments, offers
 * to save it into the DCIM folder. initView finds the views and makes a single photo tap close the
 * screen with a fade. initData then reads the path and id extras, loads the file with Glide and
 * hides the spinner when loading ends. It relies on the views that initView found, so it must run
 * after initView. A long press opens a one-item menu only when an id was passed. Saving moves the
 * file and then writes the new path and size back through MailMessageRepository.
 */
package com.garsavan.zuobiao.mail.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.bottomPopupDialog.BottomPopupDialog;
import com.garsavan.cubeware.widgets.imagepager.CustomImageSizeModelImp;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.mail.data.repository.MailMessageRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片详情Activity
 */

public class PictureDetailsActivity extends BaseActivity {

    private PhotoView mImageView;
    private View mLoading;

    /**
     * Passes only a path, so the id extra is absent and a long press never opens the save menu.
     */
    public static void start(Context context, String path) {
        Intent intent = new Intent(context, PictureDetailsActivity.class);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    /**
     * The id makes the long-press save menu available and is the key used to update the stored
     * path and size after a move.
     */
    public static void start(Context context, String id, String path) {
        Intent intent = new Intent(context, PictureDetailsActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        // Returns no presenter; the screen calls Glide and the repository directly.
        return null;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_image;
    }

    @Override
    protected void initView() {
        super.initView();
        mLoading = findViewById(R.id.progressBar);
        // The spinner starts visible and is hidden only by the Glide listener in initData, on
        // success or failure.
        mLoading.setVisibility(View.VISIBLE);
        mImageView = (PhotoView) findViewById(R.id.image);
        mImageView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                //关闭图片预览界面
                finish();
                // Called right after finish(), so the fade replaces the default exit animation.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
    }


    private void showOperateAttachmentDialog(final String path, final String id) {
        List<String> operates = new ArrayList<>();
        operates.add("保存到相册");
        // The list holds a single entry, so position 0 is the only choice that acts; the cancel
        // button just dismisses.
        final BottomPopupDialog operateDialog = new BottomPopupDialog(mContext, operates);
        operateDialog.showCancelBtn(true);
        operateDialog.show();
        operateDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (position == 0) {
                    //保存到相册
                    String targetPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
                    //把旧的文件路径修改成保存到相册的路径
                    File srcFile = new File(path);
                    String name = srcFile.getName();
                    File fileDir = new File(targetPath);
                    // The result of mkdirs is not checked; if the folder still is not there,
                    // renameTo fails and the failure toast shows.
                    if (!fileDir.exists()) {
                        fileDir.mkdirs();
                    }
                    File destFile = new File(fileDir, name);
                    // renameTo moves the file rather than copying it, so after success nothing is
                    // left at the old path, which is why the stored path and size are updated. It
                    // returns false when the move cannot be done, for example across storage
                    // volumes.
                    if (srcFile.renameTo(destFile)) {
                        //保存成功后，更新邮件附件的数据库中filePath和fileSize字段
                        MailMessageRepository.getInstance().updateToMailMessage(id, destFile.getAbsolutePath(), destFile.length());
                        ToastUtil.showToast(mContext, "保存成功");
                    } else {
                        ToastUtil.showToast(mContext, "保存失败");
                    }
                }
            }
        });

    }

    @Override
    protected void initData() {
        super.initData();
        // id is null when the single-argument start was used.
        final String path = getIntent().getStringExtra("path");
        final String id = getIntent().getStringExtra("id");
        CustomImageSizeModelImp customImageSizeModel = new CustomImageSizeModelImp(path);
        Glide.with(mContext)
                .load(new File(customImageSizeModel.getFileUrl()))
                .listener(new com.bumptech.glide.request.RequestListener<File, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, File model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                        mLoading.setVisibility(View.GONE);
                        // Returning false lets Glide go on and show the error drawable set below.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, File model,
                            Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // The progress bar is hidden here after the image is ready, or on failure.
                        mLoading.setVisibility(View.GONE);
                        // Returning false lets Glide put the drawable into the PhotoView itself.
                        return false;
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.ic_default_img_failed)
                .into(mImageView);

        mImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no id there is no record to update, so the press is consumed and no menu
                // opens.
                if (TextUtils.isEmpty(id)) {
                    return true;
                }
                showOperateAttachmentDialog(path, id);
                return false;
            }
        });
    }

}
