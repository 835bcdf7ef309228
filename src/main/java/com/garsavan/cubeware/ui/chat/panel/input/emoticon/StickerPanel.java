/*
 * Shows the sticker bar of the chat input panel: one tab per sticker type that StickerManager
 * reads, with a grid of the selected type's images below. show(true) or any of three bus events
 * calls refresh(), which asks StickerManager to reload; its callback rebuilds the tabs on the UI
 * thread and reselects the previous tab through select(), which refills the parallel mPaths and
 * mKeys lists behind the grid adapter. A click on a package sticker sends a "[cube_emoji:key]"
 * text through InputPanel, the collection's settings entry opens CollectActivity, and the store
 * button opens CenterActivity.
 */
package com.garsavan.cubeware.ui.chat.panel.input.emoticon;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeEmojiCollect;
import com.garsavan.cubeware.data.model.CubeEmojiSingle;
import com.garsavan.cubeware.data.model.CubeEmojiStructure;
import com.garsavan.cubeware.ui.chat.panel.input.InputPanel;
import com.garsavan.cubeware.ui.chat.panel.input.emoticon.manager.StickerManager;
import com.garsavan.cubeware.utils.ImageUtil;
import com.garsavan.cubeware.utils.SpUtil;
import com.garsavan.expression.ui.center.CenterActivity;
import com.garsavan.expression.ui.collect.CollectActivity;
import com.garsavan.expression.utils.rx.RxManager;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 输入面板的贴图栏：StickerManager 的贴图分类（已下载的贴图包和登录时建的收藏），每类一个标签；
 * 点贴图包里的贴图发出 [cube_emoji:key]（MsgViewHolderEmoji 显示这条消息），点收藏的设置图标打开
 * CollectActivity，"+ 商店" 打开 CenterActivity；贴图包下载、删除或收藏变动后重新读取
 */
public class StickerPanel implements StickerManager.StickerRefreshListener, AdapterView.OnItemClickListener {
    /**
     * File name suffix of the collection's settings entry; onItemClick checks a collection path
     * against it with endsWith, and only that entry opens CollectActivity.
     */
    private static final String COLLECT_SETTING = "ic_emoji_collect_setting.png";

    private final Activity mActivity;
    private final InputPanel mInputPanel;
    private final View mPanel;
    private final ViewGroup mTabs;
    private final RxManager mRxManager = new RxManager();

    /**
     * Types from the last refresh, in the order StickerManager returned them; the store button
     * reads category 1 names from here.
     */
    private final List<CubeEmojiStructure> mTypes = new ArrayList<>();
    /**
     * Package id of the selected tab, kept across refreshes so the same tab stays selected after
     * the tabs are rebuilt; null when no type is selected.
     */
    private String mTypeId;
    /**
     * 当前分类的贴图：显示的文件，和发送用的 key（收藏的贴图没有 key）
     */
    private final List<String> mPaths = new ArrayList<>();
    /**
     * Same length as mPaths, index by index; a null entry marks a collection image, which sends
     * nothing when clicked.
     */
    private final List<String> mKeys = new ArrayList<>();
    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return mPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled cell when the grid passes one back, so scrolling does not create
            // a new ImageView per cell.
            ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mActivity);
            // Cell height is 64 dp in pixels, e.g. density 2.0 gives 128 px; the int cast drops
            // any fraction.
            int size = (int) (64 * mActivity.getResources().getDisplayMetrics().density);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            ImageUtil.displayImage(mActivity, R.drawable.default_image, view, mPaths.get(position));
            return view;
        }
    };

    public StickerPanel(Activity activity, View rootView, InputPanel inputPanel) {
        mActivity = activity;
        mInputPanel = inputPanel;
        mPanel = rootView.findViewById(R.id.sticker_ll);
        mTabs = (ViewGroup) rootView.findViewById(R.id.sticker_tabs_ll);
        GridView grid = (GridView) rootView.findViewById(R.id.sticker_gv);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(this);

        rootView.findViewById(R.id.sticker_store_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only types of category 1 are collected, so the store receives the names of those
                // packages and not the collection tab.
                ArrayList<String> names = new ArrayList<>();
                for (CubeEmojiStructure type : mTypes) {
                    if (type.getCategory() == 1) {
                        names.add(type.getName());
                    }
                }
                CenterActivity.start(mActivity, SpUtil.getToken(), SpUtil.getCubeUser().getCubeId(), names);
            }
        });
        // Every registered event triggers the same reload, whatever object the event carries.
        Action1<Object> refresh = new Action1<Object>() {
            @Override
            public void call(Object o) {
                refresh();
            }
        };
        mRxManager.on("event_refresh_emoji_view", refresh);
        mRxManager.on("event_delete_local", refresh);
        mRxManager.on("event_change_collect", refresh);
        // Ties the bus registrations to the root view: clear() is called on the same RxManager
        // once the view leaves the window.
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mRxManager.clear();
            }
        });
    }

    public boolean isShown() {
        return mPanel.getVisibility() == View.VISIBLE;
    }

    public void show(boolean show) {
        mPanel.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // Reloads only when the bar is opened; hiding it leaves the current tabs and grid as
            // they are.
            refresh();
        }
    }

    private void refresh() {
        StickerManager.getInstance(mActivity).refreshStickerType(this);
    }

    @Override
    public void onStickerTypeRefreshed(final List<CubeEmojiStructure> stickerTypes) {
        // The callback comes on whatever thread the repository's observable emits on, so all view
        // work is posted to the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTypes.clear();
                mTypes.addAll(stickerTypes);
                // Keeps the row's last child and removes every earlier one; the row must already
                // hold at least that one child.
                mTabs.removeViews(0, mTabs.getChildCount() - 1);
                CubeEmojiStructure selected = null;
                for (final CubeEmojiStructure type : mTypes) {
                    TextView tab = new TextView(mActivity);
                    tab.setText(type.getCategory() == 2 ? mActivity.getString(R.string.sticker_collect) : type.getName());
                    tab.setGravity(android.view.Gravity.CENTER);
                    tab.setPadding(24, 0, 24, 0);
                    tab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            select(type);
                        }
                    });
                    // Inserting at childCount - 1 places each new tab just before the kept last
                    // child, so that child stays at the end.
                    mTabs.addView(tab, mTabs.getChildCount() - 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // The first type is taken, then replaced by a type whose package id matches
                    // mTypeId. E.g. [A, B, C] with mTypeId equal to B's id selects B; with no
                    // match A stays; with no types selected stays null.
                    if (selected == null || type.getPackageId().equals(mTypeId)) {
                        selected = type;
                    }
                }
                // With no types, select(null) empties both lists, so the grid shows nothing.
                select(selected);
            }
        });
    }

    private void select(CubeEmojiStructure type) {
        mTypeId = type == null ? null : type.getPackageId();
        mPaths.clear();
        mKeys.clear();
        // Category 2 reads the collection images and gives them null keys; any other type reads
        // its stickers and sends their keys.
        if (type != null && type.getCategory() == 2 && type.realmGet$collects() != null) {
            for (CubeEmojiCollect collect : type.realmGet$collects()) {
                mPaths.add(collect.realmGet$path());
                mKeys.add(null);
            }
        } else if (type != null && type.realmGet$emojis() != null) {
            for (CubeEmojiSingle emoji : type.realmGet$emojis()) {
                // The display file is the sticker path with ".gif" appended, e.g. path ".../smile"
                // becomes ".../smile.gif".
                mPaths.add(emoji.getPath() + ".gif");
                mKeys.add(emoji.getKey());
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A non-null key sends the sticker code; a null key is a collection image, and of those
        // only the settings entry reacts.
        if (mKeys.get(position) != null) {
            mInputPanel.sendText("[cube_emoji:" + mKeys.get(position) + "]");
        } else if (mPaths.get(position).endsWith(COLLECT_SETTING)) {
            CollectActivity.start(mActivity, SpUtil.getCubeUser().getCubeId());
        }
    }
}
