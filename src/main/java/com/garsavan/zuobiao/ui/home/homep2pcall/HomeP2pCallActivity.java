/*
 * Lets the user pick a friend and start an outgoing audio call. HomeP2pCallPersenter loads local
 * friends and calls querySuccess, which sorts them for the side index bar. The same list then goes
 * to the adapter, the index bar and the sticky letter headers. Typing in the search box filters
 * the full list into a new list sent to those same three consumers. Tapping a contact stores its
 * cube value, checks that no call is in progress, asks for record permission and, once it is
 * granted, opens P2PCallActivity for that cube.
 */
package com.garsavan.zuobiao.ui.home.homep2pcall;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import rx.functions.Action1;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.data.model.enmu.CallStatus;
import com.garsavan.cubeware.rx.RxPermissionUtil;
import com.garsavan.cubeware.ui.call.P2PCallActivity;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.PinyinUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.emptyview.EmptyViewUtil;
import com.garsavan.cubeware.widgets.indexbar.CubeIndexBar;
import com.garsavan.cubeware.widgets.indexbar.SuspensionDecoration;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.ContactDetailViewModel;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.ContactUserViewModel;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;
import com.garsavan.zuobiao.widget.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话页
 */

public class HomeP2pCallActivity extends BaseActivity<HomeP2pCallPersenter> implements HomeP2pCallContract.View {
    private EditText mEditText;
    private RecyclerView mContactsRv;
    private CubeIndexBar mSidebar;
    private TextView mSidebarDialogTv;
    private CustomLoadingDialog mLoadingDialog;
    private HomeP2pCallAdapter mAdapter;
    private SuspensionDecoration mDecoration;
    /**
     * Holds the full, unfiltered friend list from the last querySuccess. filterData always
     * searches this list, so clearing the search restores every contact; it stays empty until the
     * query returns.
     */
    private List<ContactUserViewModel> contactDetailViewModel = new ArrayList<>();
    private ContactDetailViewModel mDataModel = new ContactDetailViewModel();
    private String mCubeId = "";
    private long mContactId;
    /**
     * Holds the cube value of the last tapped contact. The permission callback in isCalling reads
     * this field when it fires, so it must be set before isCalling runs.
     */
    private String cube;
    private long contactId;

    public static void start(Context context) {
        Intent intent = new Intent(context, HomeP2pCallActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setTitle(getResources().getString(R.string.select_contact));
        options.setBackVisible(true);
        options.setBackIcon(R.drawable.selector_title_back);
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                switch (view.getId()) {
                    case R.id.back:
                        onBackPressed();
                        break;

                }
            }
        });
        super.setToolBar(options);
    }

    @Override
    protected void initView() {
        super.initView();
        mContactsRv = (RecyclerView) findViewById(R.id.contacts_rv);
        mSidebar = (CubeIndexBar) findViewById(R.id.sidebar);
        mSidebarDialogTv = (TextView) findViewById(R.id.sidebar_dialog_tv);
        mEditText = (EditText) findViewById(R.id.search_tv);
        // The adapter starts with null data and is filled through refreshDataList once contacts
        // arrive.
        mAdapter = new HomeP2pCallAdapter(R.layout.home_item_friend_layout, null);

        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mContactsRv.setLayoutManager(llm);
        // The decoration is kept in mDecoration so that querySuccess and filterData can hand it
        // each new list for its letter headers.
        mContactsRv.addItemDecoration(mDecoration = new SuspensionDecoration(this, null));
        mContactsRv.setAdapter(mAdapter);
        // The index bar gets the same LinearLayoutManager as the list, plus the text view that
        // displays the pressed letter.
        mSidebar.setPressedShowTextView(mSidebarDialogTv)
                .setNeedRealIndex(true)
                .setLayoutManager(llm);
        EmptyViewUtil.EmptyViewBuilder.getInstance(this)
                .setEmptyText("暂无好友")
                .setShowText(true)
                .setIconSrc(R.drawable.ic_not_friend)
                .setShowIcon(true)
                .bindView(mContactsRv);
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter.queryContacts();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseRecyclerViewHolder baseRecyclerViewHolder, int i) {
                // getData(i) indexes the adapter's current list, which after a search is the
                // filtered one, so the position maps to the row actually displayed.
                ContactUserViewModel contactViewModel = mAdapter.getData(i); // 获取点击的联系人实体
                Log.d("HomeP2pCallActivity", "position:" + i);
                cube = contactViewModel.contact.realmGet$user().realmGet$cube(); //获取点击的坐标号

                Log.d("HomeP2pCallActivity", "mContactId:" + mContactId);
                if (mDataModel != null) {
                    isCalling();

                } else {
                    ToastUtil.showToast(HomeP2pCallActivity.this, "通话失败，请稍后再试！");

                }
            }

            @Override
            public boolean onItemLongClick(View view, BaseRecyclerViewHolder baseRecyclerViewHolder, int i) {
                return false;
            }
        });

        mEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit. The text is trimmed before filtering, so an entry of only
                // spaces becomes empty and shows the full list.
                super.afterTextChanged(s);
                //关键字过滤
                filterData(s.toString().trim());
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN, the keyboard is closed when KeyBoardUtil.isShouldHideInput returns true
        // for the focused view and the event, and then the event takes the normal path. Other
        // actions go to the window first and fall back to onTouchEvent when the window does not
        // consume them.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyBoardUtil.isShouldHideInput(v, ev)) {
                KeyBoardUtil.closeKeyboard(v);
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public void querySuccess(List<ContactUserViewModel> list) {
        // Kept as the source for filterData. The index bar sorts the list first, which is why
        // setSourceDataAlreadySorted(true) is set below before the same list is given as its
        // source.
        contactDetailViewModel = list;
        mSidebar.sortData(list);
        mAdapter.refreshDataList(list);
        //实现右侧添加悬停字母
        mSidebar.setSourceDataAlreadySorted(true)
                .setSourceData(list);//数据
        mDecoration.setmDatas(list); //显示的字母
    }

    @Override
    public void showTips(String msg) {
        Log.d("Lzx-------->", "错误" + msg);
    }

    @Override
    public void showLoading() {
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected HomeP2pCallPersenter createPresenter() {
        return new HomeP2pCallPersenter(this, this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_home_p2p_call;
    }

    private void filterData(String filterStr) {
        List<ContactUserViewModel> filterDateList = new ArrayList<>();
        // Matching ignores case because the filter and the name are both upper-cased. A contact
        // passes if its name, or the pinyin of its name, contains the filter. For example, "li"
        // becomes "LI" and matches "Alice" as "ALICE". An empty filter is contained in every
        // string, so every contact passes.
        filterStr = filterStr.toUpperCase();
        for (ContactUserViewModel model : contactDetailViewModel) {
            String name = model.contact.realmGet$user().realmGet$displayName().toUpperCase();
            Log.d("HomeP2pCallActivity", name);
            if (name.contains(filterStr) || PinyinUtil.getPinyinForContacts(name).contains(filterStr)) {
                filterDateList.add(model);
                Log.d("HomeP2pCallActivity", "filterDataList:" + filterDateList);
            }
        }
        // The upper-cased filter becomes the adapter's highlight key. The filtered list keeps the
        // full list's order and goes to the adapter, the index bar and the headers, so all three
        // show the same rows.
        mAdapter.setKey(filterStr);
        Log.d("HomeP2pCallActivity", filterStr);
        mAdapter.refreshDataList(filterDateList);
        mSidebar.setSourceData(filterDateList);
        mDecoration.setmDatas(filterDateList);
    }

    /**
     * A tap is refused with a toast while CubeUI reports a call in progress. Otherwise record
     * permission is requested. If it is granted, an outgoing audio call opens for the cube field
     * as it stands when the callback runs; if it is refused, a toast asks for the permission.
     */
    private void isCalling() {
        //判断是否通话中
        if (CubeUI.getInstance().isCalling()) {
            //弹出toast
            ToastUtil.showToast(HomeP2pCallActivity.this, getString(R.string.calling_please_try_again_later));
        } else {
            //判断权限
            RxPermissionUtil.requestRecordPermission(HomeP2pCallActivity.this).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    if (aBoolean) {
                        P2PCallActivity.start(HomeP2pCallActivity.this, cube, CallStatus.AUDIO_OUTGOING);

                        Log.d("HomeP2pCallActivity", "坐标号" + cube);

                    } else {
                        ToastUtil.showToast(HomeP2pCallActivity.this, getString(R.string.request_record_permission));
                    }
                }
            });
        }

    }
}
