/*
 * Shows a full-screen pager over the images of one chat, opened on a given message. initView reads
 * the chat id, chat type and message sn, then shows a one-page pager holding just that sn.
 * loadImages then queries the chat's image and video messages, keeps the Image ones, and swaps
 * that list in only if it contains the opened sn. mImageSns feeds both the pager adapter and the
 * n/total counter, so it must change before notifyDataSetChanged and showIndex are called.
 */
package com.garsavan.cubeware.ui.preview;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import rx.functions.Action1;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.common.base.CubeBaseActivity;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.enmu.CubeMessageType;
import com.garsavan.cubeware.manager.MessageManager;
import com.garsavan.cubeware.rx.RxSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话里图片的大图：左右滑看本会话的全部图片，从点开的那张开始
 */
public class PreviewImageActivity extends CubeBaseActivity {

    private String mChatId;
    private int mChatType;
    private long mMessageSn;

    private ViewPager mViewPager;
    private TextView mIndexTv;
    private final List<Long> mImageSns = new ArrayList<>();
    private ImagePagerAdapter mAdapter;

    /**
     * The extras are read back under the same keys in initView. A non-Activity context needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void start(Context context, String chatId, int chatType, long messageSn) {
        Intent intent = new Intent(context, PreviewImageActivity.class);
        intent.putExtra("chat_id", chatId);
        intent.putExtra("chat_type", chatType);
        intent.putExtra("message_sn", messageSn);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_preview_image;
    }

    @Override
    protected void initView() {
        mChatId = getIntent().getStringExtra("chat_id");
        mChatType = getIntent().getIntExtra("chat_type", 0);
        // A missing sn reads as 0, and that 0 is still used as the first page.
        mMessageSn = getIntent().getLongExtra("message_sn", 0);

        mViewPager = (ViewPager) findViewById(R.id.preview_vp);
        mIndexTv = (TextView) findViewById(R.id.preview_index_tv);
        mAdapter = new ImagePagerAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // 查出前先只显示点开的这一张
        mImageSns.add(mMessageSn);
        mAdapter.notifyDataSetChanged();
        // The counter shows 1/1 until the query returns.
        showIndex(0);
        loadImages();
    }

    private void showIndex(int position) {
        // Position is 0-based, so page 0 of 3 shows 1/3.
        mIndexTv.setText(String.format("%d/%d", position + 1, mImageSns.size()));
    }

    private void loadImages() {
        mRxManager.add(MessageManager.getInstance().queryMessageImageOrVideo(mChatId, mChatType)
                .compose(RxSchedulers.<List<CubeMessage>>io_main())
                .subscribe(new Action1<List<CubeMessage>>() {
                    @Override
                    public void call(List<CubeMessage> messages) {
                        List<Long> sns = new ArrayList<>();
                        if (messages != null) {
                            for (CubeMessage message : messages) {
                                if (CubeMessageType.Image.getType().equals(message.getMessageType())) {
                                    sns.add(message.getMessageSN());
                                }
                            }
                        }
                        // If the opened image is not among the results, the single-page list is
                        // kept, because there would be no page to start on.
                        if (!sns.contains(mMessageSn)) {
                            return;
                        }
                        mImageSns.clear();
                        mImageSns.addAll(sns);
                        mAdapter.notifyDataSetChanged();
                        // For example, sns [5, 9, 12] opened on 9 give index 1 and the label 2/3.
                        // showIndex is called here as well because setCurrentItem does not fire
                        // onPageSelected when the index equals the current page.
                        int index = mImageSns.indexOf(mMessageSn);
                        mViewPager.setCurrentItem(index, false);
                        showIndex(index);
                    }
                }, new Action1<Throwable>() {
                    // Query errors are ignored, and the single opened image stays on screen.
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
    }

    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        ImagePagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            return PreviewImageFragment.newInstance(mImageSns.get(position));
        }

        @Override
        public int getCount() {
            return mImageSns.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so the
            // page built for the one-item list is replaced once the full list arrives.
            return POSITION_NONE;
        }
    }
}
