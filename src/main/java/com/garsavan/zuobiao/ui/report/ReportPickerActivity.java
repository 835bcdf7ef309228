/*
 * Shows a full-screen preview of the images already picked for a report, lets the user page
 * through them and remove some, then hands the removed items back to the caller. start launches it
 * for a result from ReportActivity. initView reads the position and item list from the intent, and
 * initData shows the counter and builds one page view per item. The page listener keeps
 * mSelectPosition and the counter in step with paging. A delete removes the item from both mDatas
 * and mViews and records it in mSelectDeleteList, which back() returns as the "deletes" extra.
 */
package com.garsavan.zuobiao.ui.report;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsavan.cubeware.ui.chat.activity.imagepicker.bean.ImageItem;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.base.BasePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReportPickerActivity extends BaseActivity {

    private RelativeLayout mTitleRl;
    private ImageView mBackIv;
    private TextView mNumberTv;
    private ViewPager mViewPager;
    private RelativeLayout mBottomRl;
    private ImageView mDeleteIv;

    /**
     * Index of the page now shown. It starts at the incoming position, follows onPageSelected, and
     * picks which item a delete removes.
     */
    private int mSelectPosition = 0;

    private int mPosition;
    /**
     * Items passed in by the caller, kept index-aligned with mViews so one index removes the same
     * image from both.
     */
    private ArrayList<ImageItem> mDatas;
    //删除集合
    private ArrayList<ImageItem> mSelectDeleteList = new ArrayList<>();
    private PagerAdapter mPagerAdapter;
    /**
     * One pre-inflated page per item, built once in initViewPager; the adapter serves pages
     * straight from this list.
     */
    private List<View> mViews = new ArrayList<>();

    /**
     * The context must be a ReportActivity because it is cast to one to start this screen with
     * REQUEST_CODE_DELETE; any other context throws ClassCastException.
     */
    public static void start(Context context, int position, ArrayList<ImageItem> selected) {
        Intent intent = new Intent(context, ReportPickerActivity.class);
        intent.putExtra("selected_image_position", position);
        intent.putExtra("selected", selected);
        ((ReportActivity) context).startActivityForResult(intent, ReportActivity.REQUEST_CODE_DELETE);
    }

    private void getArguments() {
        Intent intent = getIntent();
        mPosition = intent.getIntExtra("selected_image_position", -1);
        mDatas = intent.getParcelableArrayListExtra("selected");
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_report_picker;
    }

    @Override
    protected void initView() {
        super.initView();

        getArguments();
        mTitleRl = (RelativeLayout) findViewById(R.id.report_title_rl);
        mBackIv = (ImageView) findViewById(R.id.report_back);
        mNumberTv = (TextView) findViewById(R.id.report_number);
        mViewPager = (ViewPager) findViewById(R.id.report_viewpager);
        mBottomRl = (RelativeLayout) findViewById(R.id.report_bottom_rl);
        mDeleteIv = (ImageView) findViewById(R.id.report_delete_iv);
    }

    @Override
    protected void initData() {
        super.initData();
        // The counter is one-based: entering at position 1 of 3 items shows "2/3".
        mNumberTv.setText(mPosition + 1 + "/" + mDatas.size());
        mSelectPosition = mPosition;
        initViewPager();
    }

    private void initViewPager() {
        for (ImageItem item : mDatas) {
            // Each item gets its own inflated view and click listener. Tapping the image hides or
            // shows the title and bottom bars together, decided by the title bar's current
            // visibility.
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_report_picker, null);

            final ImageView iv = (ImageView) view.findViewById(R.id.report_iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTitleRl.getVisibility() == View.VISIBLE) {
                        mTitleRl.setVisibility(View.GONE);
                        mBottomRl.setVisibility(View.GONE);
                    } else {
                        mTitleRl.setVisibility(View.VISIBLE);
                        mBottomRl.setVisibility(View.VISIBLE);
                    }
                }
            });
            GlideUtil.loadImage(new File(item.path), mContext, iv);
            mViews.add(view);
        }

        mPagerAdapter = new PagerAdapter() {
            @Override
            public int getItemPosition(Object object) {
                // Returning POSITION_NONE makes notifyDataSetChanged drop and re-create every
                // page, so after a delete the pager rebuilds from the shortened mViews instead of
                // keeping stale pages.
                return POSITION_NONE;
            }

            @Override
            public int getCount() {
                return mViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // After a delete, the list may already have shrunk, so the view handed back by the
                // pager is removed rather than one looked up by position.
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(mViews.get(position));
                return mViews.get(position);
            }
        };
        mViewPager.setAdapter(mPagerAdapter);

        mViewPager.setCurrentItem(mPosition);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mDeleteIv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mSelectPosition = position;
                mNumberTv.setText(position + 1 + "/" + mViews.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.report_back:
                back();
                break;
            case R.id.report_delete_iv:
                // The item is recorded before any removal, so it is still reported when it is the
                // last image and the screen closes.
                mSelectDeleteList.add(mDatas.get(mSelectPosition));
                // Deleting the only remaining image closes the screen at once; the lists are left
                // as they are because only the delete list is returned.
                if (mViews.size() == 1) {
                    back();
                } else {
                    // Both lists drop the same index so pages and items stay matched. For example,
                    // with three images on the second page (index 1), both shrink to two and the
                    // counter is rebuilt from the pager's current item.
                    mViews.remove(mSelectPosition);
                    mDatas.remove(mSelectPosition);

                    mPagerAdapter.notifyDataSetChanged();
                    mNumberTv.setText(mViewPager.getCurrentItem() + 1 + "/" + mViews.size());
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key goes through back() so deletions are still returned to the caller.
        back();
    }

    private void back() {
        // The result code 1006 and the deleted items are set only when something was deleted;
        // otherwise finish() leaves the activity's default canceled result.
        if (!mSelectDeleteList.isEmpty()) {
            Intent intent = new Intent();
            intent.putExtra("deletes", mSelectDeleteList);
            setResult(1006, intent);
        }
        finish();
    }
}
