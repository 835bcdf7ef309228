/*
 * Shows a swipeable full-screen preview of local media and, when confirmed, posts the selected
 * file paths on an event bus. start packs the position, request code and both media lists into a
 * bundle, and onCreate then runs initView, initListener and initData in that order. initView reads
 * the bundle through getArguments and fills the fields that the later steps use. initData builds
 * messageList from the selected list, or from the full list when nothing is selected, and
 * ImagePagerAdapter pages over messageList. Tapping a photo toggles the top bar and full-screen
 * mode, while the OK button posts the paths through send and then closes the screen.
 */
package com.garsavan.cubeware.ui.chat.activity.filemanager.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.garsavan.cubeware.R;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.ui.chat.activity.filemanager.entity.LocalMedia;
import com.garsavan.cubeware.ui.chat.activity.imagepicker.Utils;
import com.garsavan.cubeware.ui.chat.activity.imagepicker.ui.BaseActivity;
import com.garsavan.cubeware.ui.chat.activity.imagepicker.widget.ViewPagerFixed;
import com.garsavan.cubeware.utils.FileUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.imagepager.CustomImageSizeModel;
import com.garsavan.cubeware.widgets.imagepager.CustomImageSizeModelImp;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PvPagerActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private List<LocalMedia> mImageList;
    /**
     * Data behind the pager; once initData has run, page positions and the title count refer to
     * this list, not to the source lists.
     */
    private List<CustomImageSizeModel> messageList = new ArrayList<>();
    /**
     * When empty, the OK button is disabled and the pager shows mImageList instead; when
     * non-empty, it is both what is shown and what send posts.
     */
    private List<LocalMedia> mSelectedImages;

    /**
     * Holds the bundle's index into the source list, is shifted by initData into an index into
     * messageList, and afterwards tracks the current page.
     */
    private int mLocation;

    private View mContent;
    private View mTopBar;
    private View mBottomBar;
    private TextView mTitleCount;
    private ViewPagerFixed mViewPager;
    private Button mBtnOk;
    /**
     * send runs a size check before posting when this is 3, posts directly when it is 5, and posts
     * nothing for any other value.
     */
    private int mRequestCode;

    private ImagePagerAdapter mAdapter;

    /**
     * FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context; both lists are cast to
     * Serializable, so callers must pass a serializable List such as ArrayList or the cast throws
     * ClassCastException.
     */
    public static void start(Context context, int location, int requestCode, List<LocalMedia> images, List<LocalMedia> selectedImages) {
        Intent intent = new Intent(context, PvPagerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putInt("position", location);
        bundle.putInt("requestCode", requestCode);
        bundle.putSerializable("imagesize", (Serializable) images);
        bundle.putSerializable("datalist", (Serializable) selectedImages);
        intent.putExtra("message_data", bundle);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        initView();
        initListener();
        initData();

    }

    private void initView() {
        // Must run before the selection-size check below, which reads mSelectedImages filled here.
        getArguments();
        mContent = findViewById(R.id.content);
        mTopBar = findViewById(R.id.top_bar);
        mBottomBar = findViewById(R.id.bottom_bar);
        findViewById(R.id.btn_back).setOnClickListener(this);

        mViewPager = (ViewPagerFixed) findViewById(R.id.viewpager);
        mTitleCount = (TextView) findViewById(R.id.tv_des);

        mBtnOk = (Button) findViewById(R.id.btn_ok);
        // Moves the top bar down by the status bar height so it sits below the status bar.
        RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) mTopBar.getLayoutParams();
        topParams.topMargin = Utils.getStatusHeight(this);
        mTopBar.setLayoutParams(topParams);

        mBottomBar.setVisibility(View.GONE);
        mBtnOk.setText("发送");

        mBtnOk.setOnClickListener(this);

        // Matches send, which posts nothing for an empty selection.
        if (mSelectedImages.size() == 0) {
            mBtnOk.setEnabled(false);
        } else {
            mBtnOk.setEnabled(true);
        }
    }

    private void initListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Titles are 1-based: page index 2 of 5 shows "3/5".
                mLocation = position;
                mTitleCount.setText(String.format("%d/%d", mLocation + 1, messageList.size()));
            }
        });

    }

    private void initData() {

        //数据必须要处理，分情况 预览已选定照片  、已选图片  全部图片
        // Entries of type 2 are left out of the pager; each one ahead of the start position shifts it back
        int start = mLocation;
        int index = 0;
        // Example: no selection, mImageList types [1,2,1,1], start 2; index 1 is type 2 and before
        // 2, so mLocation becomes 1, messageList holds the paths at source indices 0, 2 and 3, and
        // page 1 shows source index 2.
        for (LocalMedia image : (mSelectedImages.size() == 0 ? mImageList : mSelectedImages)) {
            if (image.getType() != 2) {
                messageList.add(new CustomImageSizeModelImp(image.getPath()));
            } else if (index < start) {
                mLocation--;
            }
            index++;
        }

        mAdapter = new ImagePagerAdapter();

        mTitleCount.setText(String.format("%d/%d", 1, messageList.size()));
        // The adapter is set first because ViewPager ignores setCurrentItem while it has no
        // adapter.
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mLocation);
    }

    private void getArguments() {
        Bundle arguments = getIntent().getBundleExtra("message_data");
        mSelectedImages = (List<LocalMedia>) arguments.getSerializable("datalist");
        mImageList = (List<LocalMedia>) arguments.getSerializable("imagesize");

        mRequestCode = arguments.getInt("requestCode");
        mLocation = arguments.getInt("position");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.btn_ok) {

            send();
            finish();
        }
    }

    private void send() {
        ArrayList<String> paths = new ArrayList<>();
        // Paths are collected in selection order before the request code is checked.
        if (mSelectedImages != null && mSelectedImages.size() > 0) {
            for (LocalMedia media : mSelectedImages) {
                paths.add(media.getPath());
            }
            if (mRequestCode == 3) {  //发送图片
                boolean isSize = false;
                // One entry above 1048576 bytes is enough to block the whole batch with a toast,
                // and no paths are posted.
                for (LocalMedia media : mSelectedImages) {
                    long size = media.getSize();
                    if (size > 1048576) {
                        isSize = true;
                    }
                }
                if (isSize) {
                    ToastUtil.showToast(this, "不能发送大小超过10MB的图片");
                } else {
                    sendFile(paths);
                }

            } else if (mRequestCode == 5) {
                sendFile(paths);
            }
        }

    }


    public void sendFile(ArrayList<String> paths) {
        LogUtil.e("发送文件" + paths);
        // Subscribers to "event_send_file" get the path list; onClick finishes the activity right
        // after this returns.
        RxBus.getInstance().post("event_send_file", paths);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }


    /**
     * Each tap on any page flips the state. Hiding fades out the bar, clears the status bar tint
     * and sets SYSTEM_UI_FLAG_FULLSCREEN on API 16 and above. Showing restores the bar and tint
     * and sets SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN so the layout still extends under the status bar.
     */
    public void onImageSingleTap() {
        if (mTopBar.getVisibility() == View.VISIBLE) {
            mTopBar.setAnimation(AnimationUtils.loadAnimation(PvPagerActivity.this, R.anim.fade_out));
            mTopBar.setVisibility(View.GONE);
            tintManager.setStatusBarTintResource(R.color.transparent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mContent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        } else {
            mTopBar.setAnimation(AnimationUtils.loadAnimation(PvPagerActivity.this, R.anim.fade_in));
            mTopBar.setVisibility(View.VISIBLE);
            tintManager.setStatusBarTintResource(R.color.status_bar);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mContent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }


    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return messageList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // A fresh view is inflated for each page with attachToRoot false and then added by
            // hand. The view itself is returned as the page key, which is why isViewFromObject
            // compares by identity and destroyItem removes that same object.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_image, container, false);
            container.addView(view);

            View loading = view.findViewById(R.id.progressBar);
            loading.setVisibility(View.GONE);
            final PhotoView photoview = (PhotoView) view.findViewById(R.id.image);
            CustomImageSizeModel background = messageList.get(position);
            displayImage(background, photoview);

            photoview.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(ImageView view, float x, float y) {
                    onImageSingleTap();
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * A FileUtil.isImageOrVideo result of 0 loads through GlideUtil, and 1 loads through Glide
         * from a file Uri; any other result leaves the freshly inflated PhotoView without an
         * image.
         */
        void displayImage(CustomImageSizeModel customImageSizeModel, PhotoView imageView) {
            if (FileUtil.isImageOrVideo(FileUtil.getFileExtensionName(customImageSizeModel.getFileUrl())) == 0) {
                GlideUtil.loadImage(customImageSizeModel.getFileUrl(),
                        PvPagerActivity.this, imageView, false);
            } else if (FileUtil.isImageOrVideo(FileUtil.getFileExtensionName(customImageSizeModel.getFileUrl())) == 1) {
                Glide.with(PvPagerActivity.this).load(Uri.fromFile(new File(customImageSizeModel.getFileUrl()))).into(imageView);
            }
        }
    }
}
