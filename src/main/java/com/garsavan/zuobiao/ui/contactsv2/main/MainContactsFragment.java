/*
 * Shows the contacts home screen: a collapsing toolbar, entry links to friend, group and mail
 * contacts, and an indexed, sorted contact list. initData starts SyncContactDataTask and asks the
 * presenter for contacts. querySuccess applies the list and then asks for
 * refreshDeviceAndCondition, and refreshSuccess applies a list the same way. setData hands one
 * shared list to the adapter, the index sidebar and the sticky-header decoration. Event-bus
 * messages refresh, delete or rename entries in that list, and a network reconnect asks the
 * presenter for refreshDeviceAndCondition again.
 */
package com.garsavan.zuobiao.ui.contactsv2.main;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import rx.functions.Action1;

import com.garsavan.cubeware.receiver.NetworkStateReceiver;
import com.garsavan.cubeware.rx.RxPermissionUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.PinyinUtil;
import com.garsavan.cubeware.utils.ScreenUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.indexbar.CubeIndexBar;
import com.garsavan.cubeware.widgets.indexbar.SuspensionDecoration;
import com.garsavan.cubeware.widgets.pinyin.LanguageConvent;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseFragmentForHome;
import com.garsavan.zuobiao.statistics.ReportManager;
import com.garsavan.zuobiao.ui.addfriend.AddFriendActivity;
import com.garsavan.zuobiao.ui.chat.group.create.CreateGroupActivity;
import com.garsavan.zuobiao.ui.contactsv2.data.model.ContactModel;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.ContactUserViewModel;
import com.garsavan.zuobiao.ui.contactsv2.friend.FriendContactsActivity;
import com.garsavan.zuobiao.ui.contactsv2.group.GroupContactsActivity;
import com.garsavan.zuobiao.ui.contactsv2.mail.EmailContactsActivity;
import com.garsavan.zuobiao.ui.contactsv2.main.adapter.ContactsAdapter;
import com.garsavan.zuobiao.ui.contactsv2.sync.SyncContactDataTask;
import com.garsavan.zuobiao.ui.main.MainActivity;
import com.garsavan.zuobiao.ui.recent.RecentActivity;
import com.garsavan.zuobiao.ui.scan.ScanFinishedListener;
import com.garsavan.zuobiao.ui.search.SearchActivity;
import com.garsavan.zuobiao.ui.zxing.MipcaActivityCapture;
import com.garsavan.zuobiao.ui.zxing.ScanOption;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 联系人首页
 */
public class MainContactsFragment extends BaseFragmentForHome<MainContactsPersenter>
        implements NetworkStateReceiver.NetworkStateChangedListener, MainContactsContract.View {

    //title
    private Toolbar mToolbar;
    private AppBarLayout mAppbarLayout; //Toolbar的布局
    private CollapsingToolbarLayout mCtl;

    private TextView mFriendContactsTv;
    private TextView mGroupContactsTv;// 群组联系人
    private TextView mMailContactsTv; //邮件联系人
    private CubeIndexBar mSidebar;
    private TextView mSideBarDialogTv;


    /**
     * The same list object is held by the adapter, the sidebar and the decoration. It stays null
     * until the first setData, and the delete and rename handlers index into it, so they assume a
     * query has already finished.
     */
    private List<ContactUserViewModel> mDataList; //返回的数据
    private RelativeLayout mEmpty;//没有内容页面
    private RelativeLayout mToolBarLayout;// 顶部toolbar布局

    private NestedScrollView mScrollView;
    private ImageView mToolbarAdd;
    private ImageView mToolbarSearch;
    private ImageView mToolbarMessage;
    private ImageView mNewMessage;
    private CustomLoadingDialog mLoadingDialog;
    private MainActivity activity;
    private ContactsAdapter mAdapter;
    private RecyclerView mContactsRv;
    private View mHeaderView;

    private boolean isVisible;

    //悬浮条
    private SuspensionDecoration mDecoration;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_contacts;
    }

    @Override
    protected MainContactsPersenter createPresenter() {
        return new MainContactsPersenter(getActivity(), this);
    }

    @Override
    protected void initView() {
        super.initView();

        mSideBarDialogTv = (TextView) mRootView.findViewById(R.id.sidebar_dialog_tv);

        mSidebar = (CubeIndexBar) mRootView.findViewById(R.id.sidebar);
        //标题
        mToolbar = (Toolbar) mRootView.findViewById(R.id.contacts_toolbar);
        mAppbarLayout = (AppBarLayout) mRootView.findViewById(R.id.appbar_layout);
        mCtl = (CollapsingToolbarLayout) mRootView.findViewById(R.id.contacts_theme_ctl);
        mToolbarAdd = (ImageView) mRootView.findViewById(R.id.toolbar_add);
        mToolbarSearch = (ImageView) mRootView.findViewById(R.id.toolbar_search);
        mToolbarMessage = (ImageView) mRootView.findViewById(R.id.toolbar_message);
        mNewMessage = (ImageView) mRootView.findViewById(R.id.toolbar_new_message);

        //联系人
        mContactsRv = (RecyclerView) mRootView.findViewById(R.id.contacts_rv);
        mEmpty = (RelativeLayout) mRootView.findViewById(R.id.empty_rl);
        mToolBarLayout = (RelativeLayout) mRootView.findViewById(R.id.tool_bar_layout);
        mScrollView = (NestedScrollView) mRootView.findViewById(R.id.scrollView);

        //初始化recycleview属性
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mContactsRv.setLayoutManager(layoutManager);
        // The decoration draws the floating group headers. It gets its data in setData, not here.
        mDecoration = new SuspensionDecoration(getActivity(), null);
        mContactsRv.addItemDecoration(mDecoration
                .setMarginLeft(16));

        mContactsRv.setHasFixedSize(true);
        mContactsRv.setFocusableInTouchMode(false);
        // Nested scrolling is off so the enclosing NestedScrollView moves the list; the sidebar is
        // given that same scroll view below.
        mContactsRv.setNestedScrollingEnabled(false);

        // The adapter starts with an empty list and is filled by setData.
        mAdapter = new ContactsAdapter(R.layout.item_contacts_layout, new ArrayList<>(), getActivity());
        // The fragment must be hosted by MainActivity, because the cast and the support action bar
        // setup depend on it.
        activity = (MainActivity) getActivity();
        activity.setSupportActionBar(mToolbar);
        //不显示左上角的返回按钮
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        //不显示home图标
        activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
        mCtl.setTitle("联系人");
        mCtl.setExpandedTitleColor(Color.BLACK);
        mCtl.setCollapsedTitleTextColor(Color.BLACK);
        mCtl.setCollapsedTitleGravity(Gravity.CENTER_HORIZONTAL);
        mCtl.setExpandedTitleMarginStart(ScreenUtil.dip2px(16));
        mCtl.setExpandedTitleMarginBottom(ScreenUtil.dip2px(22));
        mContactsRv.setAdapter(mAdapter);

        mHeaderView = getActivity().getLayoutInflater().inflate(R.layout.contacts_indlue, mContactsRv, false);

        mFriendContactsTv = (TextView) mRootView.findViewById(R.id.friend_contacts_tv);
        mGroupContactsTv = (TextView) mRootView.findViewById(R.id.group_contacts_tv);
        mMailContactsTv = (TextView) mRootView.findViewById(R.id.mail_contacts_tv);
        // The pressed index letter is shown in mSideBarDialogTv. Jumps from the sidebar scroll
        // mScrollView, since the list itself does not scroll.
        mSidebar.setPressedShowTextView(mSideBarDialogTv).setNeedRealIndex(true).setType(1).setNestedScrollView(mScrollView);

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list reloads only when the payload is Boolean true. A null or false payload is
        // ignored.
        getRxManager().on("on_contact_update_successed_v2", new Action1<Object>() {
            @Override
            public void call(Object result) {
                if (result != null && ((boolean) result)) {
                    refresh();
                }
            }
        });

        // The payload must be a Long contact id. It is unboxed for deleteContact, which removes
        // every entry with that id.
        getRxManager().on("delete_contact_v2", new Action1<Object>() {
            @Override
            public void call(Object result) {
                deleteContact((Long) result);
            }
        });

        // Every entry whose contact id matches gets its user remark set to the new name. The list
        // is then redrawn without sorting again, so a renamed entry keeps its old position.
        getRxManager().on("remark_friend_name", new Action1<Object>() {
            @Override
            public void call(Object result) {
                if (result != null) {
                    ContactModel model = (ContactModel) result;
                    for (int i = 0; i < mDataList.size(); i++) {
                        if (mDataList.get(i).contact.realmGet$contactId() == model.contactId) {
                            mDataList.get(i).contact.realmGet$user().realmSet$remark(model.name);
                        }
                    }
                    mAdapter.refreshDataList(mDataList);
                }
            }
        });
    }


    private void initLoadingView() {
        // The loading dialog cannot be closed by tapping outside it.
        mLoadingDialog = new CustomLoadingDialog(getActivity());
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }


    @Override
    protected void initListener() {
        super.initListener();
        // Registered here and removed in onDestroy; between those calls, reconnects trigger
        // onNetworkStateChanged.
        NetworkStateReceiver.getInstance().addNetworkStateChangedListener(this);
        mFriendContactsTv.setOnClickListener(this);
        mGroupContactsTv.setOnClickListener(this);
        mMailContactsTv.setOnClickListener(this);
        mToolbarAdd.setOnClickListener(this);
        mToolbarSearch.setOnClickListener(this);
        mToolbarMessage.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // The sync task is started before the first query, and refresh reads whatever contacts the
        // presenter returns at that time.
        SyncContactDataTask.getInstance().start(true);
        refresh();
    }

    public void refresh() {
        LogUtil.i("MainContactsFragment","refresh");
        // The result comes back through querySuccess.
        mPresenter.queryUserContacts();
    }

    //删除联系人
    public void deleteContact(long contactId) {
        // Iterator.remove allows entries to be dropped while looping without a
        // ConcurrentModificationException. All entries with the id are removed, not only the
        // first.
        Iterator<ContactUserViewModel> itr = mDataList.iterator();
        while (itr.hasNext()) {
            if (contactId == itr.next().contact.realmGet$contactId()) {
                itr.remove();
            }
        }

        // Only the case where the list becomes empty is handled, because the list was non-empty
        // before the deletion and its views are already set for that.
        if (mDataList.isEmpty() || mDataList.size() == 0) {
            mEmpty.setVisibility(View.VISIBLE);
            mSidebar.setVisibility(View.GONE);
            mContactsRv.setEnabled(false);
        }
        mAdapter.refreshDataList(mDataList);
    }


    @Override
    public void onClick(View view) {
        // The base class handles the click first, then the switch routes the view id to a screen
        // or the popup.
        super.onClick(view);

        switch (view.getId()) {
            case R.id.friend_contacts_tv:
                FriendContactsActivity.start(getActivity());
                break;
            case R.id.group_contacts_tv:
                GroupContactsActivity.start(getActivity());
                break;
            case R.id.mail_contacts_tv:
                EmailContactsActivity.start(getActivity());
                break;
            case R.id.toolbar_add: {
                ReportManager.getInstance().reportEvent(getActivity(), "A_C_MORE_CONTACTS");
                showMorePopWindow();
                break;
            }
            case R.id.toolbar_message: {
                RecentActivity.start(getActivity());
                break;
            }
            case R.id.toolbar_search: {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
            }
        }

    }

    /**
     * 弹出添加popWindow
     */
    private void showMorePopWindow() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.main_plus_popupwindow, null);
        final TextView createGroupTv = (TextView) contentView.findViewById(R.id.create_group_tv);
        final TextView addFriendTv = (TextView) contentView.findViewById(R.id.add_friend_tv);
        final TextView scanTv = (TextView) contentView.findViewById(R.id.scan_tv);
        // The popup is focusable and takes outside touches. The transparent background set below
        // lets a touch outside dismiss it.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.TitleMorePopAnimationStyle);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The activity is dimmed to 0.9 alpha while the popup is open and restored to 1 in
        // onDismiss.
        ScreenUtil.setBackgroundAlpha(getActivity(), 0.9f);
        // Measuring with UNSPECIFIED gives the content width before the popup is shown.
        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = popupWindow.getContentView().getMeasuredWidth();
        // The x offset aligns the popup's right edge 14dp from the screen edge. For example, with
        // a 1080px display, a 400px popup and 14dp equal to 42px, posX is 1080 - 400 - 42 = 638.
        int posX = ScreenUtil.getDisplayWidth() - popupWidth - ScreenUtil.dip2px(14);
        // The popup is placed under the toolbar layout and pulled up 12dp so it overlaps the
        // toolbar bottom.
        popupWindow.showAsDropDown(mToolBarLayout, posX, -ScreenUtil.dip2px(12));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ScreenUtil.setBackgroundAlpha(getActivity(), 1f);
            }
        });

        addFriendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(getActivity(), AddFriendActivity.class);
                startActivity(intent);
            }
        });
        createGroupTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                CreateGroupActivity.start(getActivity(), null);
                getActivity().overridePendingTransition(R.anim.activity_open, 0);
            }
        });
        scanTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The camera permission is requested first. If it is granted the scanner opens
                // with a scan-line drawable; if not, a toast asks for the permission.
                RxPermissionUtil.requestCameraPermission(getActivity())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                if (aBoolean) {
                                    ScanOption option = new ScanOption();
                                    option.lineDrawable = R.drawable.ic_scan_line;
                                    MipcaActivityCapture.start(getActivity(), new ScanFinishedListener(getActivity()), option);
                                } else {
                                    ToastUtil.showToast(getActivity(), Toast.LENGTH_SHORT, getString(R.string.request_camera_permission));
                                }
                            }
                        });
            }
        });
    }


    @Override
    public void querySuccess(List<ContactUserViewModel> result) {
        // The first contact result is applied, then the presenter is asked for
        // refreshDeviceAndCondition. refreshSuccess applies any later list through the same
        // setData.
        setData(result);
        mPresenter.refreshDeviceAndCondition();
    }

    @Override
    public void refreshSuccess(List<ContactUserViewModel> result) {
        //设置数据
        setData(result);
    }

    /**
     * Stores the presenter's list by reference and sorts it in place. A null result is stored as an
     * empty list. Any exception is logged and the views are refreshed with the list as it stands.
     */
    private void setData(List<ContactUserViewModel> result) {
        try {
            // An empty or null result shows the empty page, hides the sidebar and disables the
            // list. Any other result reverses all three.
            if (result == null || result.isEmpty()) {
                mEmpty.setVisibility(View.VISIBLE);
                mSidebar.setVisibility(View.GONE);
                mContactsRv.setEnabled(false);
            } else {
                mEmpty.setVisibility(View.GONE);
                mSidebar.setVisibility(View.VISIBLE);
                mContactsRv.setEnabled(true);
            }
            mDataList = result != null ? result : new ArrayList<ContactUserViewModel>();
            // The sidebar's sortData runs on the list before the comparator below, which reads
            // getBaseIndexTag from each item.
            mSidebar.sortData(mDataList);
            Collections.sort(mDataList, new Comparator<ContactUserViewModel>() {
                @Override
                public int compare(ContactUserViewModel lhs, ContactUserViewModel rhs) {
                    //"#"分组不参与排序
                    boolean lSharp = lhs.getBaseIndexTag().equals("#");
                    boolean rSharp = rhs.getBaseIndexTag().equals("#");
                    if (lSharp || rSharp) {
                        // Entries tagged "#" go after all others. For example, lhs "#" against rhs
                        // "A" returns 1. Two "#" entries compare equal, so the stable
                        // Collections.sort keeps their order.
                        return lSharp == rSharp ? 0 : (lSharp ? 1 : -1);
                    }

                    // Only the first character of each target is compared, as converted by
                    // LanguageConvent.
                    String lChar = LanguageConvent.getFirstChar(lhs.getTarget());
                    String rChar = LanguageConvent.getFirstChar(rhs.getTarget());

                    //首字母相同时，好友排在前面
                    if (lChar.equals(rChar)) {
                        boolean lFriend = lhs.contact.realmGet$isFriend() == true;
                        boolean rFriend = rhs.contact.realmGet$isFriend() == true;
                        if (lFriend != rFriend) {
                            // On the same first character, a friend comes before a non-friend. For
                            // example, a friend Alice sorts before a non-friend Adam. When both
                            // are friends or both are not, the order falls through to singleSort.
                            return lFriend ? -1 : 1;
                        }
                    }

                    return PinyinUtil.singleSort(lChar, rChar);
                }
            });
            //加载数据
            mAdapter.refreshDataList(mDataList);
            // The list has just been sorted, so the sidebar is told not to sort it again.
            mSidebar.setSourceDataAlreadySorted(true).setSourceData(mDataList);
            mDecoration.setmDatas(mDataList);
        } catch (Exception e) {
            // After a failure the list is kept as far as it got, or replaced by an empty list if
            // none was stored. The sidebar is then told the data is unsorted so it orders the list
            // itself.
            e.printStackTrace();
            if (mDataList == null) {
                mDataList = new ArrayList<ContactUserViewModel>();
            }
            mAdapter.refreshDataList(mDataList);
            mSidebar.setSourceDataAlreadySorted(false).setSourceData(mDataList);
            mDecoration.setmDatas(mDataList);
        }
    }

    /**
     * Loading state is not shown on this screen, and showTips below only logs the message.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showTips(String msg) {
        LogUtil.e(msg);
    }

    @Override
    public void onNetworkStateChanged(boolean conntectState) {
        // Only a change to connected asks the presenter for refreshDeviceAndCondition; a
        // disconnect does nothing.
        if (conntectState) {
            LogUtil.e("ContactFragment==refresh");
            mPresenter.refreshDeviceAndCondition();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in initListener so the receiver stops calling back into
        // this fragment after it is destroyed.
        NetworkStateReceiver.getInstance().removeNetworkStateChangedListener(this);
    }

}
