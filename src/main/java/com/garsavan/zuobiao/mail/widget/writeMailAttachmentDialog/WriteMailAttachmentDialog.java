/*
 * Builds a bottom dialog for attaching files to a mail. It offers album, camera and file buttons,
 * plus a horizontal strip of recent device images that can be ticked directly. Callers chain new
 * WriteMailAttachmentDialog().init(context), then setDialogCallBack, then showDialog; init must
 * come first because it creates the Dialog, adapter and views that the other methods use. initData
 * fills the strip from MediaStore, and initListener ties the adapter's selection count to the
 * button row, so ticking any image swaps the source buttons for a done button showing the count.
 * Each button forwards to DialogCallBack and then dismisses, which drops the Dialog.
 */
package com.garsavan.zuobiao.mail.widget.writeMailAttachmentDialog;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsavan.cubeware.ui.chat.activity.imagepicker.bean.ImageItem;
import com.garsavan.cubeware.utils.FileUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAttachmentViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WriteMailAttachmentDialog implements View.OnClickListener {
    /**
     * Holds this same object so that init, setDialogCallBack and showDialog can return it for
     * chaining.
     */
    private WriteMailAttachmentDialog mInstance = null;

    private Context mContext;
    private Dialog mDialog;
    private RecyclerView mRecyclerView;
    private WriteMailAttachmentAdapter mAdapter;
    private LinearLayout mLinearLayout; //原始容器
    private LinearLayout mPhotoLl;      //相册
    private LinearLayout mCameraLl;     //相机
    private LinearLayout mAttachmentLl; //文件
    private TextView mPhotoAccomplishTv;//相册完成
    private TextView mCancelTv;         //取消

    private DialogCallBack mDialogCallBack;

    /**
     * Caps how many images initData loads into the strip.
     */
    private final int MIX_IMAGE_NUMBER = 20;

    /**
     * Serves as the adapter's data list; initData clears and refills it in place.
     */
    private List<ImageItem> mImageList = new ArrayList<>();

    public WriteMailAttachmentDialog() {
        mInstance = this;
    }

    public WriteMailAttachmentDialog init(Context context) {
        mContext = context;
        mDialog = new Dialog(mContext, R.style.CustomSuperDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_mail_wirte_attachment, null);
        mRecyclerView = view.findViewById(R.id.dialog_mail_write_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new WriteMailAttachmentAdapter(R.layout.item_dialog_mail_write, mImageList, mContext);
        mRecyclerView.setAdapter(mAdapter);

        mLinearLayout = view.findViewById(R.id.dialog_mail_write_ll);
        mPhotoLl = view.findViewById(R.id.dialog_mail_write_photo);
        mCameraLl = view.findViewById(R.id.dialog_mail_write_camera);
        mAttachmentLl = view.findViewById(R.id.dialog_mail_write_attachment);
        mPhotoAccomplishTv = view.findViewById(R.id.dialog_mail_write_photo_tv);
        mCancelTv = view.findViewById(R.id.dialog_mail_write_cancel);
        mDialog.setContentView(view);
        // Uses mDialog created above, so the window position, background and animation are set
        // before the dialog is first shown.
        setBottomShow();

        // initData calls setNewData on mAdapter, so the adapter has to exist before this line, and
        // initListener needs every view found above.
        initData();
        initListener();
        return mInstance;
    }

    private void initData() {
        mImageList.clear();
        // Queries only JPEG and PNG images, newest first by DATE_ADDED, reading the id, file path
        // and pixel size of each.
        Cursor mCursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT}, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (mCursor != null) {
            //遍历
            while (mCursor.moveToNext() && mImageList.size() < MIX_IMAGE_NUMBER) {
                //获取图片的ID
                long id = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media._ID));
                //获取图片的路径
                String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                //获取图片的宽、高
                int width = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                int height = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                ImageItem item = new ImageItem();
                // The uri is built from the file path rather than the content id, matching the
                // adapter, which also loads thumbnails by path.
                item.uri = Uri.fromFile(new File(path));
                item.imageID = id;
                item.path = path;
                item.width = width;
                item.height = height;
                mImageList.add(item);
            }
            mCursor.close();
            mAdapter.setNewData(mImageList);
        }
    }

    private void initListener() {
        mAdapter.setOnItemClickListener(new WriteMailAttachmentAdapter.ItemClickListener() {
            @Override
            public void onItemClickListener(int size) {
                // Size 0 means nothing is ticked, so the source buttons return and the done button
                // hides; otherwise the label shows the count, e.g. three ticked images give
                // "完成(3)".
                if (size == 0) {
                    mPhotoAccomplishTv.setVisibility(View.GONE);
                    mLinearLayout.setVisibility(View.VISIBLE);
                } else {
                    mPhotoAccomplishTv.setText("完成(" + size + ")");
                    mPhotoAccomplishTv.setVisibility(View.VISIBLE);
                    mLinearLayout.setVisibility(View.GONE);
                }
            }
        });

        mPhotoLl.setOnClickListener(this);
        mCameraLl.setOnClickListener(this);
        mAttachmentLl.setOnClickListener(this);
        mPhotoAccomplishTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_mail_write_photo:
                // Each branch calls the callback before dismissing, so setDialogCallBack must have
                // been called before any button is tapped.
                mDialogCallBack.onPhotoClickListener();
                dismissDialog();
                break;
            case R.id.dialog_mail_write_camera:
                mDialogCallBack.onCameraClickListener();
                dismissDialog();
                break;
            case R.id.dialog_mail_write_attachment:
                mDialogCallBack.onFileClickListener();
                dismissDialog();
                break;
            case R.id.dialog_mail_write_photo_tv:
                // Turns each ticked image path into an attachment model with its MIME type, file
                // name and byte length read from disk; an empty selection still calls the
                // callback, with an empty list.
                List<MailAttachmentViewModel> list = new ArrayList<>();
                List<ImageItem> imageList = mAdapter.getImageList();
                if (imageList != null && !imageList.isEmpty()) {
                    for (ImageItem imageItem : imageList) {
                        String imagePath = imageItem.path;

                        MailAttachmentViewModel viewModel = new MailAttachmentViewModel();
                        viewModel.mimeType = FileUtil.getMimeType(imagePath);
                        viewModel.path = imagePath;
                        viewModel.displayName = FileUtil.getFileNameFromPath(imagePath);
                        viewModel.attachmentSize = new File(imagePath).length();

                        list.add(viewModel);
                    }
                }
                mDialogCallBack.onPhotoAccomplishClickListener(list);
                dismissDialog();
                break;

            case R.id.dialog_mail_write_cancel:
                dismissDialog();
                break;
        }
    }

    public void setBottomShow() {
        Window win = mDialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.setBackgroundDrawableResource(R.color.transparent_black);
        win.setWindowAnimations(R.style.CustomSuperDialogAnimation);

        WindowManager.LayoutParams layoutParams = win.getAttributes();
        // Stretches the window to the full display width so the dialog spans edge to edge along
        // the bottom.
        layoutParams.width = win.getWindowManager().getDefaultDisplay().getWidth();
        win.setAttributes(layoutParams);
    }

    public WriteMailAttachmentDialog setDialogCallBack(DialogCallBack callBack) {
        mDialogCallBack = callBack;
        return mInstance;
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public WriteMailAttachmentDialog showDialog() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
        return mInstance;
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Clearing the field makes isShowing return false and showDialog do nothing until init
        // creates a new Dialog.
        mDialog = null;
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public interface DialogCallBack {
        void onPhotoClickListener();

        void onCameraClickListener();

        void onFileClickListener();

        void onPhotoAccomplishClickListener(List<MailAttachmentViewModel> list);
    }
}
