/*
 * Shows a chat's image messages full screen in a swipeable pager, starting at the 1-based position
 * passed to start(). initData asks the presenter for the chat's image list. querySuccess then
 * stores the serial numbers and image models, which share indexes, builds the adapter and jumps to
 * the start page. A page listener keeps mCurrentPosition and the "n/total" title in step with
 * swipes. The toolbar's more button opens a menu whose save, forward and delete actions all act on
 * the entry at mCurrentPosition.
 */
package com.garsavan.zuobiao.ui.chat.queryfile.imagepager;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import rx.functions.Action1;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.devspark.appmsg.AppMsg;
import com.github.chrisbanes.photoview.PhotoView;
import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.data.repository.CubeMessageRepository;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.ui.chat.activity.forward.ForwardActivity;
import com.garsavan.cubeware.utils.ImageUtil;
import com.garsavan.cubeware.widgets.bottomPopupDialog.BottomPopupDialog;
import com.garsavan.cubeware.widgets.imagepager.CustomImageModelLoader;
import com.garsavan.cubeware.widgets.imagepager.CustomImageSizeModel;
import com.garsavan.cubeware.widgets.imagepager.CustomImageSizeModelImp;
import com.garsavan.cubeware.widgets.imagepager.HackyViewPager;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览
 */
public class ImagePagerActivity extends BaseActivity<ImagePagerContract.Presenter> implements ImagePagerContract.View {

    private HackyViewPager mViewPager;
    private ImagePagerAdapter mAdapter;
    private List<CustomImageSizeModel> mDatas;

    /**
     * Has the same indexes as mDatas, so mCurrentPosition picks the matching serial number;
     * querySuccess replaces it with the presenter's list.
     */
    private List<Long> mMessageSnList = new ArrayList<>();//内存的全部消息列表

    private String mChatId;
    private int mChatType;
    /**
     * 1-based: the title shows it as is, while the pager is given it minus one.
     */
    private int mLocation; //默认选定位置
    private long mMessageSn;
    /**
     * Zero-based page index; it starts at 0 and changes only in onPageSelected.
     */
    private int mCurrentPosition;//手势滑动之后选定位置

    /**
     * Target file path for the page on screen, rebuilt on a page change only when its URL has a
     * "filename=" part.
     */
    private String mPath;

    /**
     * Packs the arguments into a nested bundle under "message_data", read back by getArguments
     * with the same keys, so the key names here and there must stay identical;
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context launch it.
     */
    public static void start(Context context, String chatId, int chatType, int position, long messageSn) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //消息实体
        Bundle bundle = new Bundle();
        bundle.putString("chat_id", chatId);
        bundle.putInt("chat_type", chatType);
        bundle.putInt("position", position);
        bundle.putLong("message_sn", messageSn);
        intent.putExtra("message_data", bundle);
        context.startActivity(intent);
    }

    //获取传递数据源
    private void getArguments() {
        // If the activity is launched other than through start(), this bundle is absent and the
        // reads below throw.
        Bundle bundle = getIntent().getBundleExtra("message_data");
        mChatId = bundle.getString("chat_id");
        mChatType = bundle.getInt("chat_type");
        mLocation = bundle.getInt("position");
        mMessageSn = bundle.getLong("message_sn");
    }

    @Override
    protected ImagePagerContract.Presenter createPresenter() {
        return new ImagePagerPresenter(this, this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_image_pager;
    }

    @Override
    protected void initToolBar() {
        // Translucent status and navigation bars need API 19 (KITKAT); older releases keep the
        // default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        final ToolBarOptions options = new ToolBarOptions();
        options.setTitleTextColor(R.color.white);
        options.setBackIcon(R.drawable.selector_title_back);
        options.setBackTextColor(R.color.selector_back_text);
        options.setRightIcon(R.drawable.selector_title_more);
        options.setBackVisible(true);
        options.setRightVisible(true);
        // Back closes the screen; the right icon opens the save/forward/delete menu.
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View v) {
                if (v.getId() == R.id.back) {
                    finish();
                }
                if (v.getId() == R.id.right) {
                    setMenu();
                }
            }
        });
        super.setToolBar(options);
    }

    @Override
    protected void initView() {
        super.initView();
        // The chat id and type read here are what initData hands to the presenter.
        getArguments();
        mViewPager = (HackyViewPager) findViewById(R.id.viewpager);
        //设置状态栏和标题颜色
        getToolBar().setBackgroundResource(R.color.black);
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter.queryImageList(mChatId, mChatType);
    }

    @Override
    public void querySuccess(List<Long> messageSnList, List<CustomImageSizeModel> datas, List<String> list) {
        mDatas = datas;
        mMessageSnList = messageSnList;

        mAdapter = new ImagePagerAdapter();
        // The first title uses mLocation directly, since no page-change callback has run yet; for
        // position 3 of 10 it shows "3/10" and selects page index 2.
        getToolBar().setTitle(String.format("%d/%d", mLocation, messageSnList.size()));
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mLocation - 1);
    }

    private void setMenu() {
        List<String> data = new ArrayList<>();
        data.add(getString(R.string.save_to_mobile_photo));
        data.add(getString(R.string.send_to_friend));
        data.add(getString(R.string.delete));
        final BottomPopupDialog bottomPopupDialog = new BottomPopupDialog(this, data);
        // Index 2 is the delete entry, the third item added above.
        bottomPopupDialog.setRedPosition(2);
        bottomPopupDialog.show();
        bottomPopupDialog.setCancelable(true);
        bottomPopupDialog.showCancelBtn(true);
        bottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                bottomPopupDialog.dismiss();
                // The click positions match the order in which the entries were added: 0 save, 1
                // forward, 2 delete.
                if (position == 0) {//保存到本地
                    saveToMobile();
                } else if (position == 1) {//发送给朋友
                    bottomPopupDialog.dismiss();
                    forwardMessage(mContext, mMessageSnList.get(mCurrentPosition));
                } else if (position == 2) {//删除
                    bottomPopupDialog.dismiss();
                    // 删除当前显示的图片消息
                    final long messageSn = mMessageSnList.get(mCurrentPosition);
                    // The bus event carries the deleted serial number and the screen closes only
                    // when the repository reports success; on false the pager stays open
                    // unchanged.
                    CubeMessageRepository.getInstance().deleteMessageBySN(messageSn).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean success) {
                            if (success) {
                                RxBus.getInstance().post("event_delete_message", messageSn);
                                finish();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 转发消息
     */
    private static void forwardMessage(Context context, long messageSn) {
        ForwardActivity.start(context, messageSn);
    }

    /**
     * 保存到手机
     */
    private void saveToMobile() {
        // The view last reported through setPrimaryItem is what gets passed to the gallery save,
        // so this depends on the pager having shown at least one page.
        View imageView = mAdapter.getPrimaryItem();
        String noFileNameUrl = mDatas.get(mCurrentPosition).getFileUrl();
        // 9 is the length of "filename=", so the name starts right after it; for
        // "…?filename=dir/p.jpg" this yields "dir/p.jpg", then lastPathSegment leaves "p.jpg".
        int start = noFileNameUrl.indexOf("filename=");
        String fileName = lastPathSegment(noFileNameUrl.substring(start + 9));
        String path = AppUtil.createAppStorageDir("zuobiao/image", this) + "/" + fileName;
        ImageUtil.saveViewToGallery(this, imageView, path, 100);
        // The confirmation message shows the full path the image was saved to, with a success icon
        // swapped into the layout.
        AppMsg appMsg = AppMsg.makeText(this, path, new AppMsg.Style(2000, R.color.white),
                R.layout.toast_header_download);
        View img = appMsg.getView().findViewById(R.id.icon_iv);
        img.setBackgroundResource(R.drawable.ic_file_succeed);
        appMsg.show();
    }

    /**
     * 只保留文件名部分，去掉其中的目录
     */
    private static String lastPathSegment(String name) {
        // Cuts at whichever separator comes last: for "a\b/c.png" the '/' at index 3 beats the '\'
        // at 1, giving "c.png"; with neither present max(-1,-1)+1 is 0 and the whole name is kept.
        return name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Registered after initView has set mViewPager; it reads mDatas, which is set only once
        // querySuccess runs.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                mCurrentPosition = position;
                // Pages are zero-based and the title is 1-based, so page 0 of 10 shows "1/10".
                getToolBar().setTitle(String.format("%d/%d", (mCurrentPosition + 1), mMessageSnList.size()));
                String noFileNameUrl = mDatas.get(mCurrentPosition).getFileUrl();
                // Only builds a path when the URL is non-empty and has a "filename=" part;
                // otherwise mPath keeps its previous value.
                if (!TextUtils.isEmpty(noFileNameUrl) && noFileNameUrl.contains("filename=")) {
                    int start = noFileNameUrl.indexOf("filename=");
                    String fileName = lastPathSegment(noFileNameUrl.substring(start + 9));
                    mPath = AppUtil.createAppStorageDir("zuobiao/image", ImagePagerActivity.this) + "/" + fileName;
                }
            }
        });
    }

    /**
     * Builds each page fresh from mDatas by position and remembers which page view the pager
     * marked as primary, for saveToMobile.
     */
    class ImagePagerAdapter extends PagerAdapter {
        private View mCurrentView;

        @Override
        public int getCount() {
            // The adapter is constructed only in querySuccess after mDatas is assigned, so this
            // never sees a null list.
            return mDatas.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Inflated with attachToRoot false and then added by hand, so the same view is both
            // attached and returned as the page key.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_image, container, false);
            container.addView(view);
            View progressBar = view.findViewById(R.id.progressBar);
            PhotoView photoView = (PhotoView) view.findViewById(R.id.image);
            displayImage(mDatas.get(position), photoView, progressBar);
            return view;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // ViewPager calls this with the object returned by instantiateItem for the current
            // page.
            mCurrentView = (View) object;
        }

        public View getPrimaryItem() {
            return mCurrentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The page key is the view itself, matching what instantiateItem returns.
            return view == o;
        }

        void displayImage(CustomImageSizeModel customImageSizeModel, PhotoView photoView, final View loadingView) {
            CustomImageSizeModelImp imageSizeModelImp = new CustomImageSizeModelImp(customImageSizeModel.getFileUrl());
            // A small version of the image requested with arguments 100 and 50 serves as the
            // placeholder while the full image loads.
            String thumbPicUrl = imageSizeModelImp.requestCustomSizeUrl(100, 50);
            DrawableRequestBuilder<String> thumbnailRequest = Glide.with(photoView.getContext())//
                    .load(thumbPicUrl)//加载缩略图
                    .skipMemoryCache(true)//跳过内存缓存
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);//只缓存全分辨率大小的图片
            // The full image is loaded through CustomImageModelLoader with the small request as
            // its thumbnail; both skip the memory cache and keep only the source data on disk.
            Glide.with(ImagePagerActivity.this)//
                    .using(new CustomImageModelLoader(photoView.getContext()))
                    .load(customImageSizeModel)//加载原图
                    .listener(new RequestListener<CustomImageSizeModel, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, CustomImageSizeModel model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                            // Returning false lets Glide handle the failure in its default way;
                            // the progress view stays visible.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, CustomImageSizeModel model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Hides the progress view once the full image is ready; returning
                            // false still lets Glide put the image into the PhotoView.
                            loadingView.setVisibility(View.GONE);
                            return false;
                        }
                    })//
                    .thumbnail(thumbnailRequest)//完整图请求的缩略图请求
                    .skipMemoryCache(true)//跳过缓存
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)//只缓存全分辨率大小的图片
                    .into(photoView);
        }
    }
}
