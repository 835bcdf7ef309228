/*
 * Image grid picker that reads every image row from the media store into a list and shows it in a
 * four-column grid, optionally led by a camera cell. Selection state lives in the shared
 * ImagePicker instance, not here, so toggles, limit checks and the result all read and write that
 * singleton. Taps go through toggle, which checks the count limit and the byte cap before adding.
 * A camera capture writes to a FileProvider file and, on success, is added and returned at once.
 * Both the Ok button and a single-mode tap end in finishWithResult.
 */
package com.garsavan.cubeware.ui.chat.activity.imagepicker.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.ui.chat.activity.imagepicker.ImagePicker;
import com.garsavan.cubeware.ui.chat.activity.imagepicker.Utils;
import com.garsavan.cubeware.ui.chat.activity.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;

/**
 * 相册网格：按 ImagePicker 的设置选图，完成时以结果码 1004 返回
 * "extra_result_items"（选中的图片）和 "isOrigin"（是否发原图）。
 * 调用方可传 "size"：所选图片的总大小上限（字节）。
 */
public class ImageGridActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the camera capture, matched in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 1001;
    /**
     * Used by both the layout manager and the cell width calculation, so the two stay in step.
     */
    private static final int COLUMNS = 4;

    private ImagePicker mImagePicker;
    /**
     * Holds only rows whose file exists, in media store order. Adapter positions map into it after
     * the camera offset.
     */
    private final ArrayList<ImageItem> mImages = new ArrayList<>();
    private GridAdapter mAdapter;
    private Button mBtnOk;
    private CheckBox mOriginCb;
    /**
     * Byte cap on the total size of the selection. It is Long.MAX_VALUE when the caller passes
     * none.
     */
    private long mMaxSize;
    /**
     * Output file for a pending camera capture. It is saved with the instance state because this
     * activity can be recreated while the camera app is in front.
     */
    private File mTakeImageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        mImagePicker = ImagePicker.getInstance();
        mMaxSize = getIntent().getLongExtra("size", Long.MAX_VALUE);
        // Restores the pending capture path so onActivityResult can still find the photo after
        // recreation.
        if (savedInstanceState != null && savedInstanceState.getString("takeImageFile") != null) {
            mTakeImageFile = new File(savedInstanceState.getString("takeImageFile"));
        }

        findViewById(R.id.btn_back).setOnClickListener(this);
        mBtnOk = (Button) findViewById(R.id.btn_ok);
        mBtnOk.setOnClickListener(this);
        mOriginCb = (CheckBox) findViewById(R.id.cb_origin);
        ((TextView) findViewById(R.id.tv_des)).setText(R.string.all_images);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        // The adapter must exist before loadImages, which calls notifyDataSetChanged on it.
        mAdapter = new GridAdapter();
        recyclerView.setAdapter(mAdapter);

        loadImages();
        // The button reflects any selection already held by the shared picker on entry.
        refreshOkButton();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mTakeImageFile != null) {
            outState.putString("takeImageFile", mTakeImageFile.getAbsolutePath());
        }
    }

    /**
     * 读出媒体库里的全部图片，新的在前
     */
    private void loadImages() {
        mImages.clear();
        // Column order here fixes the cursor indices 0 to 7 read below. Reordering one without the
        // other reads the wrong columns.
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_ADDED};
        // Sorting by DATE_ADDED descending puts the newest images first. A null cursor leaves the
        // list empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.imageID = cursor.getLong(0);
                item.name = cursor.getString(1);
                item.path = cursor.getString(2);
                item.size = cursor.getLong(3);
                item.width = cursor.getInt(4);
                item.height = cursor.getInt(5);
                item.mimeType = cursor.getString(6);
                item.addTime = cursor.getLong(7);
                // Rows with no path or a missing file are dropped after their fields are read, so
                // they never reach the grid or the selection.
                if (item.path == null || !new File(item.path).exists()) {
                    continue;
                }
                item.uri = Uri.fromFile(new File(item.path));
                mImages.add(item);
            }
            cursor.close();
        }
        // Runs even when the query returned null, so the grid still reflects the cleared list.
        mAdapter.notifyDataSetChanged();
    }

    private void refreshOkButton() {
        // With 3 selected and a limit of 9, the button shows select_complete formatted with 3 and
        // 9 and is enabled. With none, it shows complete and is disabled.
        int count = mImagePicker.getSelectImageCount();
        if (count > 0) {
            mBtnOk.setText(getString(R.string.select_complete, count, mImagePicker.getSelectLimit()));
            mBtnOk.setEnabled(true);
        } else {
            mBtnOk.setText(getString(R.string.complete));
            mBtnOk.setEnabled(false);
        }
    }

    /**
     * Sums each selected item's size, falling back to the file length when the media store size is
     * 0 or negative. A missing file counts as 0.
     */
    private long selectedSize() {
        long total = 0;
        for (ImageItem item : mImagePicker.getSelectedImages()) {
            total += item.size > 0 ? item.size : new File(item.path).length();
        }
        return total;
    }

    /**
     * 选中或取消一张；到上限或超出总大小时不选
     */
    private void toggle(ImageItem item) {
        // An already selected item is removed without any limit or size check.
        if (mImagePicker.isSelect(item)) {
            mImagePicker.addSelectedImageItem(item, false);
        } else {
            // Single mode replaces any earlier selection with this item and returns the result at
            // once, skipping the limit and size checks.
            if (!mImagePicker.isMultiMode()) {
                mImagePicker.clearSelectedImages();
                mImagePicker.addSelectedImageItem(item, true);
                finishWithResult();
                return;
            }
            if (mImagePicker.getSelectImageCount() >= mImagePicker.getSelectLimit()) {
                showToast(getString(R.string.select_limit, mImagePicker.getSelectLimit()));
                // Rebinding resets the CheckBox, which flips its own state on click, back to the
                // picker's real state.
                mAdapter.notifyDataSetChanged();
                return;
            }
            // With a 10 MB cap, 8 MB already selected plus a 3 MB item gives 11 MB, which is over
            // the cap, so the item is refused.
            long size = item.size > 0 ? item.size : new File(item.path).length();
            if (selectedSize() + size > mMaxSize) {
                showToast(getString(R.string.select_over_size));
                mAdapter.notifyDataSetChanged();
                return;
            }
            mImagePicker.addSelectedImageItem(item, true);
        }
        mAdapter.notifyDataSetChanged();
        refreshOkButton();
    }

    private void finishWithResult() {
        // The original flag is false if the layout has no such checkbox.
        boolean isOrigin = mOriginCb != null && mOriginCb.isChecked();
        // A new list of the picker's items. isSendOrigin is set on those same objects, so the
        // picker's entries change too.
        ArrayList<ImageItem> result = new ArrayList<>(mImagePicker.getSelectedImages());
        for (ImageItem item : result) {
            item.isSendOrigin = isOrigin;
        }
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(ImagePicker.EXTRA_RESULT_ITEMS, result);
        intent.putExtra(ImagePicker.EXTRA_IS_ORIGIN, isOrigin);
        // The caller reads the items and the origin flag under ImagePicker's keys and result code.
        setResult(ImagePicker.RESULT_CODE_ITEMS, intent);
        finish();
    }

    /**
     * 用系统相机拍一张，存到应用的图片目录
     */
    private void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no activity handles image capture, nothing is launched and mTakeImageFile keeps its
        // previous value.
        if (intent.resolveActivity(getPackageManager()) == null) {
            showToast(getString(R.string.no_camera));
            return;
        }
        // getExternalFilesDir returns null when external storage is unavailable; the internal
        // files directory is used then.
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getFilesDir();
        }
        // The millisecond timestamp gives each capture its own file name.
        mTakeImageFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // The authority must match a FileProvider registered for this package and the file must
        // lie in one of its configured paths, otherwise getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mTakeImageFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write the photo through the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A capture counts only when it returned OK and the file now exists. A cancel or a missing
        // file leaves the grid unchanged.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && mTakeImageFile != null && mTakeImageFile.exists()) {
            ImageItem item = new ImageItem();
            // The new item has only path, size and uri set. Its id, name, dimensions and mime type
            // stay at their defaults.
            item.path = mTakeImageFile.getAbsolutePath();
            item.size = mTakeImageFile.length();
            item.uri = Uri.fromFile(mTakeImageFile);
            // Single mode drops any earlier selection. Multi mode refuses the photo at the count
            // limit or the byte cap and keeps the activity open.
            if (!mImagePicker.isMultiMode()) {
                mImagePicker.clearSelectedImages();
            } else if (mImagePicker.getSelectImageCount() >= mImagePicker.getSelectLimit()) {
                showToast(getString(R.string.select_limit, mImagePicker.getSelectLimit()));
                return;
            } else if (selectedSize() + item.size > mMaxSize) {
                showToast(getString(R.string.select_over_size));
                return;
            }
            // On success the photo is added and the screen finishes at once, returning it together
            // with everything already selected.
            mImagePicker.addSelectedImageItem(item, true);
            finishWithResult();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back finishes without setting a result, so the caller receives a cancel.
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_ok) {
            finishWithResult();
        }
    }

    private class GridAdapter extends RecyclerView.Adapter<GridAdapter.Holder> {

        private static final int TYPE_CAMERA = 0;
        private static final int TYPE_IMAGE = 1;

        /**
         * 1 when the camera cell is shown at position 0, else 0. Every position-to-index mapping
         * subtracts it.
         */
        private int offset() {
            return mImagePicker.isShowCamera() ? 1 : 0;
        }

        @Override
        public int getItemViewType(int position) {
            return position < offset() ? TYPE_CAMERA : TYPE_IMAGE;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    viewType == TYPE_CAMERA ? R.layout.adapter_camera_item : R.layout.adapter_image_list_item, parent, false);
            // The same value is used for the height, so cells are square, for example 265 by 265
            // px on a 1080 px screen at density 3.
            int width = Utils.getImageItemWidth(ImageGridActivity.this, COLUMNS);
            view.setLayoutParams(new RecyclerView.LayoutParams(width, width));
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // The camera cell shows no image or checkbox and only launches the capture.
            if (getItemViewType(position) == TYPE_CAMERA) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        takePicture();
                    }
                });
                return;
            }
            // With the camera cell shown, position 5 reads mImages[4].
            final ImageItem item = mImages.get(position - offset());
            if (mImagePicker.getImageLoader() != null) {
                // Width and height are passed as 0. With no loader set, the thumbnail is left as
                // the layout drew it.
                mImagePicker.getImageLoader().displayImage(ImageGridActivity.this, item.path, holder.image, 0, 0);
            }
            // The checkbox appears only in multi mode; in single mode a tap on the cell selects.
            holder.check.setVisibility(mImagePicker.isMultiMode() ? View.VISIBLE : View.GONE);
            holder.check.setChecked(mImagePicker.isSelect(item));
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(item);
                }
            };
            // The same listener sits on the cell and on its checkbox, so either tap toggles once.
            holder.itemView.setOnClickListener(listener);
            holder.check.setOnClickListener(listener);
        }

        @Override
        public int getItemCount() {
            // Image count plus one for the camera cell when it is shown.
            return mImages.size() + offset();
        }

        /**
         * Camera cells come from another layout, and their binding returns before touching these
         * fields.
         */
        class Holder extends RecyclerView.ViewHolder {
            ImageView image;
            CheckBox check;

            Holder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.iv_thumb);
                check = (CheckBox) itemView.findViewById(R.id.cb_check);
            }
        }
    }
}
