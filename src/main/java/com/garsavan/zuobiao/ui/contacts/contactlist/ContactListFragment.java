/*
 * Fragment showing the contact list with an index bar, a suspension decoration, pull-to-refresh
 * and an empty view. Loading is delegated to ContactListPresenter, and each request ends in
 * fillAdapter, hideLoading or showMessage. fillAdapter hands one list to the index bar, the
 * adapter and the decoration, and the click handlers index into that same list. Network-change
 * callbacks switch the empty view between the no-data and no-network text.
 */
package com.garsavan.zuobiao.ui.contacts.contactlist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import rx.functions.Action1;

import com.garsavan.cubeware.receiver.NetworkStateReceiver;
import com.garsavan.cubeware.rx.RxPermissionUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.emptyview.EmptyView;
import com.garsavan.cubeware.widgets.emptyview.EmptyViewUtil;
import com.garsavan.cubeware.widgets.indexbar.CubeIndexBar;
import com.garsavan.cubeware.widgets.indexbar.SuspensionDecoration;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseFragment;
import com.garsavan.zuobiao.data.model.Contact;
import com.garsavan.zuobiao.data.model.viewmodel.ContactViewModel;
import com.garsavan.zuobiao.ui.contacts.contactdetail.ContactNotRegisterDetailActivity;
import com.garsavan.zuobiao.ui.contacts.frienddetail.FriendDetailActivity;
import com.garsavan.zuobiao.ui.contactsv2.importcontact.ImportContactActivity;

import java.util.ArrayList;
import java.util.List;

public class ContactListFragment extends BaseFragment<ContactListPresenter> implements NetworkStateReceiver.NetworkStateChangedListener,
        ContactListContract.View {
    private LinearLayout mImportLayout;
    private RecyclerView mContactsRv;
    /**
     * Package-private and replaced as a whole by fillAdapter. The import click and the item click
     * both read whichever list was passed in last.
     */
    List<ContactViewModel> mContactEntities = new ArrayList<>();
    private ContactListAdapter mAdapter;
    private TextView mSideBarDialogTv;
    private CubeIndexBar mSidebar;
    private SuspensionDecoration mDecoration;
    private EmptyView mEmptyView;
    private SwipeRefreshLayout mRefreshLayout;

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must be
     * kept.
     */
    public ContactListFragment() {
    }

    public static ContactListFragment newInstance() {
        return new ContactListFragment();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_contact_list_layout;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mEmptyView must already be assigned here by initView. The network counts as available
        // only when it is both connected and usable.
        super.onCreateView(inflater, container, savedInstanceState);
        boolean isNetAvailable = NetworkUtil.isNetworkConnected(getContext()) && NetworkUtil.isNetAvailable(getContext());
        if (isNetAvailable) {
            mEmptyView.setIcon(R.drawable.ic_nodata_contacts);
            mEmptyView.setEmptyText(getString(R.string.nodata_contact));
        } else {
            mEmptyView.setIcon(R.drawable.ic_nodata_no_net);
            mEmptyView.setEmptyText(getString(R.string.no_data_no_net_tip));
        }

        // Paired with the removal in onDestroyView, so the shared receiver stops calling back once
        // this fragment's view is gone.
        NetworkStateReceiver.getInstance().addNetworkStateChangedListener(this);
        LogUtil.i("ContactListFragment onCreateView-->");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        mRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeResources(R.color.primary);

        mImportLayout = (LinearLayout) mRootView.findViewById(R.id.import_phone_contact_layout);
        mContactsRv = (RecyclerView) mRootView.findViewById(R.id.contacts_rv);
        mSideBarDialogTv = (TextView) mRootView.findViewById(R.id.sidebar_dialog_tv);
        mSidebar = (CubeIndexBar) mRootView.findViewById(R.id.sidebar);

        //初始化RecyclerView
        mAdapter = new ContactListAdapter(R.layout.item_contact, mContactEntities, getActivity());
        // The same layout manager is also passed to the index bar in the chain below.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mContactsRv.setLayoutManager(layoutManager);
        //悬停装饰
        mDecoration = new SuspensionDecoration(getActivity(), null);
        // The decoration starts with no data. fillAdapter supplies its list each time contacts
        // arrive.
        mContactsRv.addItemDecoration(mDecoration);
        mContactsRv.setAdapter(mAdapter);

        mSidebar.setPressedShowTextView(mSideBarDialogTv)//设置字母提示控件
                .setNeedRealIndex(true)
                .setLayoutManager(layoutManager);//设置RecyclerView的LayoutManager

        // Bound to the RecyclerView with the no-data icon and text. onCreateView and
        // onNetworkStateChanged swap in the no-network variants when offline.
        mEmptyView = EmptyViewUtil.EmptyViewBuilder.getInstance(getContext())
                .setEmptyText(R.string.nodata_contact)
                .setShowText(true)
                .setIconSrc(R.drawable.ic_nodata_contacts)
                .setShowIcon(true)
                .bindView(mContactsRv);
    }

    @Override
    protected void initData() {
        // The first load uses getContactList(false), the remote query-and-sync path. Each
        // event_refresh_mobile_contact_list event received through mRxManager reloads only from
        // the local database.
        super.initData();
        //获取通讯录列表
        mPresenter.getContactList(false);

        //刷新通讯录数据
        mRxManager.on("event_refresh_mobile_contact_list", new Action1<Object>() {
            @Override
            public void call(Object o) {
                mPresenter.getContactListFromLocal();
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        mImportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxPermissionUtil.requestContactsPermission(getActivity()).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            // Collects the phone numbers already in the list, skipping nulls, and
                            // passes them to the import screen. For example, three contacts with
                            // one null phone give a list of two numbers.
                            ArrayList<String> phoneList = new ArrayList<>();
                            for (ContactViewModel contactEntity : mContactEntities) {
                                if (contactEntity.contact.realmGet$phone() != null) {
                                    phoneList.add(contactEntity.contact.realmGet$phone());
                                }
                            }
                            ImportContactActivity.start(getActivity(), phoneList);
                        } else {
                            // A denied permission shows a toast and starts no import.
                            ToastUtil.showToast(getActivity(), getString(R.string.request_contact_permission));
                        }
                    }
                });
            }
        });
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseRecyclerViewHolder holder, int position) {
                // Registered contacts open the friend detail with their user and contact ids.
                // Others open the not-registered detail with the remark if non-empty, else the
                // name, plus phone and contact id.
                Contact contact = mContactEntities.get(position).contact;
                if (contact.realmGet$isRegistered()) {
                    FriendDetailActivity.startFromContacts(getActivity(), contact.realmGet$userId(), contact.realmGet$contactId());
                } else {
                    //打开未注册用户详情
                    String nickName = TextUtils.isEmpty(contact.realmGet$remark()) ? contact.realmGet$name() : contact.realmGet$remark();
                    ContactNotRegisterDetailActivity.start(getActivity(), nickName, contact.realmGet$phone(), contact.realmGet$contactId());
                }
            }

            @Override
            public boolean onItemLongClick(View view, BaseRecyclerViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh loads with isImport true, the imported-contacts path, unlike the
                // sync used at startup. The spinner is stopped through hideLoading.
                mPresenter.getContactList(true);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NetworkStateReceiver.getInstance().removeNetworkStateChangedListener(this);
        LogUtil.i("ContactListFragment onDestroyView-->");
    }

    @Override
    protected ContactListPresenter createPresenter() {
        return new ContactListPresenter(getContext(), this);
    }

    /**
     * Left empty: the swipe layout shows its own spinner when the user pulls.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
        // Does nothing if the layout is not yet assigned or no refresh is running.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.showToast(getContext(), msg);
    }

    @Override
    public void fillAdapter(List<ContactViewModel> contactList) {
        // sortData is called on the incoming list before it reaches the adapter, and the bar is
        // then told its source is already sorted. The adapter, the bar and the decoration all
        // receive this one list object.
        mContactEntities = contactList;
        //设置源数据
        mSidebar.sortData(contactList);
        mAdapter.refreshDataList(mContactEntities);
        mSidebar.setSourceDataAlreadySorted(true).setSourceData(mContactEntities);
        LogUtil.i("ContactListFragment fillAdapter--->" + contactList);
        mDecoration.setmDatas(contactList);
    }

    @Override
    public void onNetworkStateChanged(boolean isNetAvailable) {
        LogUtil.i("ContactListFragment isNetAvailable-->" + isNetAvailable);
        if (isNetAvailable) {
            if (mEmptyView != null) {
                mEmptyView.setIcon(R.drawable.ic_nodata_contacts);
                mEmptyView.setEmptyText(getString(R.string.nodata_contact));
            }
        } else {
            if (mEmptyView != null) {
                mEmptyView.setIcon(R.drawable.ic_nodata_no_net);
                mEmptyView.setEmptyText(getString(R.string.no_data_no_net_tip));
            }
        }
    }

}
