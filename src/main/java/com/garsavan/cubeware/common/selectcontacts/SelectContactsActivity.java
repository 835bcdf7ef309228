/*
 * Host screen for choosing contacts to forward or share: three pager tabs over a search field that
 * shows the chosen contacts as removable icons. Subclasses supply argument parsing and the
 * completion step. Pages register as OnRefreshViewListener while resumed, and every search edit
 * and icon removal is broadcast to each of them. The selected map is replaced through
 * setSelectedCubeMap, which also sets the send button's label and enabled state.
 */
package com.garsavan.cubeware.common.selectcontacts;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.common.base.CubeBaseActivity;
import com.garsavan.cubeware.common.selectcontacts.friend.FriendFragment;
import com.garsavan.cubeware.common.selectcontacts.group.GroupFragment;
import com.garsavan.cubeware.common.selectcontacts.recent.RecentFragment;
import com.garsavan.cubeware.data.model.CubeForwardViewModel;
import com.garsavan.cubeware.ui.chat.panel.input.CubeTextWatcher;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.cubeware.utils.PinyinUtil;
import com.garsavan.cubeware.utils.ScreenUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.searchview.IconSearchView;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class SelectContactsActivity extends CubeBaseActivity implements ICubeToolbar.OnTitleItemClickListener{

    protected TabLayout mTabLayout;
    protected ViewPager mViewPager;

    protected IconSearchView mSearchView;  //搜索成员

    private SelectContactsPagerAdapter adapter;

    /**
     * Passed to each page at creation, so getArguments must set it before the pages are built.
     */
    protected int mUserLimit = -1;

    /**
     * 0 gives the forward title; any other value gives the share title.
     */
    public int type = 1;
    protected LinkedHashMap<String,CubeForwardViewModel> mSelectedCubeMap = new LinkedHashMap<>();

    protected List<OnRefreshViewListener> mOnRefreshViewListenerList = new ArrayList<>();

    public LinkedHashMap<String,CubeForwardViewModel> getSelectedCubeMap() {
        return mSelectedCubeMap;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.cube_activity_forward_message;
    }

    @Override
    protected void initView() {
        mTabLayout = (TabLayout) findViewById(R.id.forward_tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.forward_view_pager);
        mSearchView = (IconSearchView) findViewById(R.id.forward_search_view);
        mSearchView.setSearchIcon(R.drawable.ic_search_normal);

        initData();
    }

    /**
     * 读取参数后初始化各页面和标题
     */
    protected void initData() {
        // Runs first because the pages capture mUserLimit when created and the title depends on
        // type.
        getArguments();

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(RecentFragment.newInstance(mUserLimit));
        fragments.add(FriendFragment.newInstance(mUserLimit));
        fragments.add(GroupFragment.newInstance(mUserLimit));

        adapter = new SelectContactsPagerAdapter(fragments, getSupportFragmentManager(), this);
        //viewpager管理fragment
        mViewPager.setAdapter(adapter);

        //给tablayout设置数据源
        mTabLayout.setupWithViewPager(mViewPager);

        mViewPager.setCurrentItem(0);
        // A limit of 3 is at least count minus one (2), so all three pages stay alive while
        // switching tabs.
        mViewPager.setOffscreenPageLimit(3);

        if(type == 0){
            getToolBar().setTitle(getString(R.string.forward_contacts));
        }else{
            getToolBar().setTitle(getString(R.string.share));
        }
        getToolBar().setClsoeText(getString(R.string.cancel));
    }

    protected abstract void getArguments();

    @Override
    protected void initListener() {
        mSearchView.setOnIconRemoveListener(new IconSearchView.OnIconRemoveListener() {
            @Override
            public void onIconRemoved(View iconView, Object o) {
                // The object is the tag given in addIconView, which is the contact id.
                if(mOnRefreshViewListenerList != null && mOnRefreshViewListenerList.size() > 0) {
                    for (OnRefreshViewListener listener : mOnRefreshViewListenerList){
                        listener.removeSelectedMember(o);
                    }
                }
            }
        });
        mSearchView.addTextChangedListener(new CubeTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if(mOnRefreshViewListenerList != null && mOnRefreshViewListenerList.size() > 0) {
                    for (OnRefreshViewListener listener : mOnRefreshViewListenerList){
                        // Each edit sends the whole current text, not just the change.
                        listener.searchMember(s.toString());
                    }
                }
            }
        });

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setCloseVisible(true);
        options.setTitle(getString(R.string.forward));
        options.setRightVisible(true);
        options.setRightText(getString(R.string.send));
        options.setRightTextColor(R.color.selector_primary_text);
        // Stays disabled until setSelectedCubeMap sees at least one selected entry.
        options.setRightEnabled(false);
        options.setOnTitleClickListener(this);

        setToolBar(options);
    }

    @Override
    public void onTitleItemClick(View v) {
        if (v.getId() == R.id.close) {
            finish();
            overridePendingTransition(0, R.anim.activity_close);
        } else if (v.getId() == R.id.right) {
            // complete runs only with a network; otherwise a toast is shown and the selection is
            // kept.
            boolean networkAvailable = NetworkUtil.isNetAvailable(SelectContactsActivity.this);
            if(networkAvailable){
               //发送消息
                complete();
            }else{
                ToastUtil.showToast(SelectContactsActivity.this,"当前网络不可用请稍后重试");
            }
        }
    }

    /**
     * 完成选择，由子类实现
     */
    protected abstract void complete();

    //点击输入框以外区域时收起软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyBoardUtil.isShouldHideInput(v, ev)) {
                KeyBoardUtil.closeKeyboard(v);
            }
            // On ACTION_DOWN, the keyboard is closed when KeyBoardUtil reports that the touch
            // should hide it. Other actions skip onUserInteraction but otherwise follow the
            // default Activity dispatch: the window first, then onTouchEvent.
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if(getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    //设置选择的联系人集合
    public void setSelectedCubeMap(LinkedHashMap<String,CubeForwardViewModel> selectedCubeMap){
        mSelectedCubeMap = selectedCubeMap;
        int size = mSelectedCubeMap.size();
        // With three entries, the label is forward_complete formatted with 3 and the button is
        // enabled. An empty map resets the label to send and disables the button.
        if(!mSelectedCubeMap.isEmpty() && size > 0){
            getToolBar().setRightText(getString(R.string.forward_complete, size));
            getToolBar().setRightEnabled(true);
        }else{
            getToolBar().setRightText(getString(R.string.send));
            getToolBar().setRightEnabled(false);
        }
    }

    //添加图标到icon中
    public void addIconView(String id){
        if(id != null) {
            ImageView imageView = new ImageView(this);
            //为ImageView设置左右的边距
            imageView.setPadding(ScreenUtil.dip2px(4), 0, ScreenUtil.dip2px(4), 0);
            //设置图标宽高
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ScreenUtil.dip2px(40), ScreenUtil.dip2px(40));
            imageView.setLayoutParams(params);

            // The id must already be in the selected map, so put the model there before calling
            // this.
            CubeForwardViewModel model = mSelectedCubeMap.get(id);
            GlideUtil.loadCircleImage(model.face,mContext,imageView,R.drawable.default_head_user);
            //将选择的成员icon显示进去
            mSearchView.addIconView(imageView, id);
        }
    }

    //在searchview中将包裹着的icon去除
    public void removeIconView(String id){
        if(id != null) {
            mSearchView.removeIconView(id);
        }
    }

    //过滤数据源 list集合
    public List<CubeForwardViewModel> filterData(String msg, List<CubeForwardViewModel> cubeForwardViews) {
        List<CubeForwardViewModel> cubeForwardViewModels = new ArrayList<>();
        // A blank or whitespace-only query returns the given list itself. Otherwise a new filtered
        // list is returned, matched against the untrimmed text.
        if (!TextUtils.isEmpty(msg.trim())) {
            for (CubeForwardViewModel model : cubeForwardViews) {
                if(model != null) {
                    String name = model.name;
                    // A model matches if its name contains the query or the name's pinyin starts
                    // with it. Models with an empty name are always left out.
                    if (!model.name.isEmpty() && (name.contains(msg) || PinyinUtil.getPinyinForContacts(name).startsWith(msg))) {
                        cubeForwardViewModels.add(model);
                    }
                }
            }
            cubeForwardViews = cubeForwardViewModels;
        }
        return cubeForwardViews;
    }

    //添加回调事件
    public void addOnRefreshViewListener(OnRefreshViewListener onRefreshViewListener){
        mOnRefreshViewListenerList.add(onRefreshViewListener);
    }

    //移除回调事件
    public void removeOnRefreshViewListener(OnRefreshViewListener onRefreshViewListener){
        // Removing a listener that is not in the list changes nothing.
        if(!mOnRefreshViewListenerList.isEmpty()){
            mOnRefreshViewListenerList.remove(onRefreshViewListener);
        }
    }

    //内部的listener
    public interface OnRefreshViewListener{
        void removeSelectedMember(Object object);
        void searchMember(String message);
    }

    //按名称开头的数字对map集合降序排序
    public Map<String, CubeForwardViewModel> sortMapByValue(Map<String, CubeForwardViewModel> oriMap) {
        // A null or empty input gives an empty map. Otherwise the LinkedHashMap keeps the sorted
        // order on iteration.
        Map<String, CubeForwardViewModel> sortedMap = new LinkedHashMap<String, CubeForwardViewModel>();
        if (oriMap != null && !oriMap.isEmpty()) {
            List<Entry<String, CubeForwardViewModel>> entryList = new ArrayList<Entry<String, CubeForwardViewModel>>(oriMap.entrySet());
            Collections.sort(entryList, new Comparator<Entry<String, CubeForwardViewModel>>() {
                public int compare(Entry<String, CubeForwardViewModel> entry1, Entry<String, CubeForwardViewModel> entry2) {
                    // Entries are ordered by the number at the start of the name, largest first.
                    // With names 12ab and 3x, the values are 12 and 3, compare returns 3 - 12 =
                    // -9, and 12ab comes first. Names without leading digits count as 0.
                    // Collections.sort is stable, so ties keep the map's original order.
                    int value1 = 0, value2 = 0;
                    try {
                        value1 = getInt(entry1.getValue().name);
                        value2 = getInt(entry2.getValue().name);
                    } catch (NumberFormatException e) {
                        value1 = 0;
                        value2 = 0;
                    }
                    return value2 - value1;
                }
            });
            Iterator<Entry<String, CubeForwardViewModel>> iter = entryList.iterator();
            Entry<String, CubeForwardViewModel> tmpEntry = null;
            while (iter.hasNext()) {
                tmpEntry = iter.next();
                sortedMap.put(tmpEntry.getKey(), tmpEntry.getValue());
            }
        }
        return sortedMap;
    }

    private int getInt(String str) {
        int i = 0;
        try {
            // Reads the leading digit run only. A run too large for int throws
            // NumberFormatException, which is caught here, so the method returns 0.
            Pattern p = Pattern.compile("^\\d+");
            Matcher m = p.matcher(str);
            if (m.find()) {
                i = Integer.valueOf(m.group());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return i;
    }
}
