/*
 * Lets the user pick phone contacts to import. If no imported numbers come in the Intent, it asks
 * the presenter for the stored contact list, and getImportedContactSuccess rebuilds
 * mImportedPhones from that result. Once contacts permission is granted it loads device contacts
 * and removes numbers that fail RegexUtil.checkMobileForServer, along with contacts left with no
 * number. It then sorts the list and gives that same list to the adapter, index bar and suspension
 * decoration. Search input is debounced by 500 ms through MyHandler, and selection lives in the
 * adapter's mSelectedContacts, which the toolbar fills or empties and the import button sends to
 * the presenter.
 */
package com.garsavan.zuobiao.ui.contactsv2.importcontact;

import android.widget.Toast;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import rx.functions.Action1;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.rx.RxPermissionUtil;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.PinyinUtil;
import com.garsavan.cubeware.utils.RegexUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.emptyview.EmptyViewUtil;
import com.garsavan.cubeware.widgets.indexbar.CubeIndexBar;
import com.garsavan.cubeware.widgets.indexbar.SuspensionDecoration;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.data.model.RealmStringV2;
import com.garsavan.zuobiao.data.model.viewmodel.ContactViewModel;
import com.garsavan.zuobiao.data.model.viewmodel.PhoneContactViewModel;
import com.garsavan.zuobiao.widget.ClearEditText;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;
import com.garsavan.zuobiao.widget.SimpleTextWatcher;
import com.garsavan.zuobiao.widget.handler.WeakReferenceHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ImportContactActivity extends BaseActivity<ImportContactPresenter> implements ICubeToolbar.OnTitleItemClickListener,
        BaseView, ImportContactContract.View {

    /**
     * Message code for the delayed search; each text change replaces any pending message with this
     * code.
     */
    private static final int H_SEARCH = 0;

    /**
     * Numbers already imported, or null when none were passed. A contact sharing any number with
     * this list is drawn disabled and is skipped by select-all.
     */
    private ArrayList<String> mImportedPhones;
    private ImportContactAdapter mAdapter;
    //手机联系人
    private List<PhoneContactViewModel> mPhoneContacts = new ArrayList<>();
    /**
     * Results of the latest search; selectAll works on this list instead of mPhoneContacts
     * whenever the search box holds text.
     */
    private List<PhoneContactViewModel> mSearchedContacts = new ArrayList<>();

    /**
     * Passing null makes the screen fetch the imported list itself, because initData calls
     * getContactList only when the extra is null.
     */
    public static void start(Context context, ArrayList<String> importedPhones) {
        Intent intent = new Intent(context, ImportContactActivity.class);
        intent.putStringArrayListExtra("imported_phones", importedPhones);
        context.startActivity(intent);
    }

    private ClearEditText mSearchEdt;
    private RecyclerView mContactsRv;
    private TextView mSideBarDialogTv;
    private CubeIndexBar mSidebar;
    private TextView mImportNumTv;
    private TextView mImportBtn;
    private SuspensionDecoration mDecoration;

    private CustomLoadingDialog mLoadingDialog = null;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_import_contact;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions toolBarOptions = new ToolBarOptions();
        toolBarOptions.setRightVisible(true);
        toolBarOptions.setTitle(getString(R.string.mobile_contact));
        // The back slot's text doubles as the select-all state: onTitleItemClick compares it with
        // select_all, and selectAll swaps it between select_all and cancel_all.
        toolBarOptions.setBackText(getString(R.string.select_all));
        toolBarOptions.setBackVisible(true);
        toolBarOptions.setBackTextColor(R.color.selector_back_text);
        toolBarOptions.setRightText(getString(R.string.cancel));
        toolBarOptions.setRightTextColor(R.color.selector_back_text);
        toolBarOptions.setLogoVisible(true);
        super.setToolBar(toolBarOptions);
        getToolBar().setOnTitleItemClickListener(this);
    }

    @Override
    public void onTitleItemClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // With the text showing select_all, a tap selects the visible contacts and the
                // text becomes cancel_all, so the next tap clears them.
                if (getToolBar().getBackText().equals(getResources().getString(R.string
                        .select_all))) {
                    selectAll(true);
                } else {
                    selectAll(false);
                }
                break;
            case R.id.right:
                // The right button, labelled cancel, closes the screen without importing.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        initLoadingView();
        mSearchEdt = (ClearEditText) findViewById(R.id.search_key_et);
        mContactsRv = (RecyclerView) findViewById(R.id.contacts_rv);
        mSideBarDialogTv = (TextView) findViewById(R.id.sidebar_dialog_tv);
        mSidebar = (CubeIndexBar) findViewById(R.id.sidebar);
        mImportNumTv = (TextView) findViewById(R.id.import_num_tv);
        mImportBtn = (TextView) findViewById(R.id.import_tv);
        // Must run before the adapter is built, because the adapter constructor keeps the
        // mImportedPhones reference it is given.
        getArgument();
        // The adapter starts on the empty mPhoneContacts list. initData later replaces that field
        // with a new list, which reaches the adapter through refreshDataList in
        // filterPhoneContacts.
        mAdapter = new ImportContactAdapter(R.layout.item_import_contact, mPhoneContacts, this, mImportedPhones);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        mContactsRv.setLayoutManager(layoutManager);
        mContactsRv.addItemDecoration(mDecoration = new SuspensionDecoration(this, null));
        mContactsRv.setAdapter(mAdapter);
        mSidebar.setPressedShowTextView(mSideBarDialogTv)
                .setNeedRealIndex(true)//设置需要真实的索引
                .setLayoutManager(layoutManager);//设置RecyclerView的LayoutManager
        //设置空布局
        EmptyViewUtil.EmptyViewBuilder.getInstance(this)
                .setEmptyText(R.string.nodata_contact_import)
                .setShowText(true)
                .setIconSrc(R.drawable.ic_nodata_contacts)
                .setShowIcon(true)
                .bindView(mContactsRv);
    }

    private void getArgument() {
        mImportedPhones = getIntent().getStringArrayListExtra("imported_phones");
        LogUtil.i("mImportedPhones-->" + mImportedPhones);
    }

    /**
     * 正在加载
     */
    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        // Touching outside the loading dialog does not close it, so it stays up until hideLoading.
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        //搜索联系人
        mSearchEdt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stored trimmed for search() to read when the delayed message fires.
                inputKey = s.toString().trim();
                // Debounce: every change cancels the pending search and schedules a new one, so
                // typing "abc" quickly runs only one search, for "abc", 500 ms after the last key.
                if (mHandler.hasMessages(H_SEARCH)) {
                    mHandler.removeMessages(H_SEARCH);
                }
                mHandler.sendEmptyMessageDelayed(H_SEARCH, 500);
            }
        });

        //输入法搜索
        mSearchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyBoardUtil.closeKeyboard(ImportContactActivity.this);
                }
                // Returning false leaves the IME action to the default handling after the keyboard
                // is closed.
                return false;
            }
        });
        //导入
        mImportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the selection as the List's toString text, each contact's toString inside
                // square brackets separated by ", ".
                mPresenter.importContacts(mAdapter.mSelectedContacts.toString());
                LogUtil.i("导入-->" + mAdapter.mSelectedContacts);
            }
        });
    }

    /**
     * Acts on the visible list: the full list when the search box is empty, otherwise the search
     * results. Selecting adds each contact that is not already selected and shares no number with
     * mImportedPhones; with 10 visible contacts of which 2 are imported, 8 end up selected.
     * Deselecting removes only the visible contacts, so selections outside the current search
     * remain.
     */
    private void selectAll(boolean isSelectAll) {
        List<PhoneContactViewModel> selectContacts;
        if (TextUtils.isEmpty(mSearchEdt.getText())) {
            selectContacts = mPhoneContacts;
        } else {
            selectContacts = mSearchedContacts;
        }
        if (isSelectAll) {
            if (selectContacts != null) {
                for (PhoneContactViewModel contact : selectContacts) {
                    boolean imported = mImportedPhones != null && contact.phones != null
                            && !Collections.disjoint(mImportedPhones, contact.phones);
                    // mSelectedContacts is a List, so the contains check keeps a contact from
                    // being added twice.
                    if (!mAdapter.mSelectedContacts.contains(contact) && !imported) {
                        mAdapter.mSelectedContacts.add(contact);
                    }
                }
                getToolBar().setBackText(R.string.cancel_all);
                showSelectNum(mAdapter.mSelectedContacts.size());
            }
        } else {
            for (PhoneContactViewModel contact : selectContacts) {
                mAdapter.mSelectedContacts.remove(contact);
            }
            getToolBar().setBackText(R.string.select_all);
            showSelectNum(mAdapter.mSelectedContacts.size());
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Also called by the adapter after every row tap; the import button is enabled only while at
     * least one contact is selected.
     */
    public void showSelectNum(int selectNum) {
        mImportNumTv.setText("已选（" + String.valueOf(selectNum) + "人）");
        if (selectNum > 0) {
            mImportBtn.setEnabled(true);
        } else {
            mImportBtn.setEnabled(false);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Fetches the stored contacts with showLoading false; the result arrives in
        // getImportedContactSuccess and replaces mImportedPhones.
        if (mImportedPhones == null) {
            mPresenter.getContactList(false);
        }
        //动态请求通讯录权限
        RxPermissionUtil.requestContactsPermission(this)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            // Device contacts are loaded only after permission is granted; on
                            // denial the list stays empty and the empty view remains.
                            mPhoneContacts = mPresenter.getPhoneContacts(ImportContactActivity.this);
                            filterPhoneContacts();
                        } else {
                            ToastUtil.showToast(mContext, Toast.LENGTH_SHORT,
                                    getString(R.string.request_contact_permission));
                        }
                    }
                });
    }

    /**
     * Filters the list in place. Each contact's numbers that fail checkMobileForServer are
     * removed, then contacts left with none are dropped, so a contact holding only a number that
     * fails the check disappears. This guarantees the adapter's phones.get(0) finds a number. A
     * null or empty list leaves every view untouched.
     */
    private void filterPhoneContacts() {
        if (mPhoneContacts != null && !mPhoneContacts.isEmpty()) {
            Iterator<PhoneContactViewModel> it = mPhoneContacts.iterator();
            while (it.hasNext()) {
                PhoneContactViewModel phoneContact = it.next();
                List<String> phones = phoneContact.phones;
                if (phones != null && phones.size() > 0) {
                    Iterator<String> pit = phones.iterator();
                    while (pit.hasNext()) {
                        String phone = pit.next();
                        if (!RegexUtil.checkMobileForServer(phone)) {
                            pit.remove();
                        }
                    }
                }
                if (phones == null || phones.size() == 0) {
                    it.remove();
                }
            }
            // Sorting comes first because the index bar is then told its source data is already
            // sorted. The adapter, index bar and decoration all receive this same list, so section
            // headers and index letters line up with the rows.
            mSidebar.sortData(mPhoneContacts);
            mAdapter.refreshDataList(mPhoneContacts);
            mSidebar.setSourceDataAlreadySorted(true).setSourceData(mPhoneContacts);
            mDecoration.setmDatas(mPhoneContacts);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press-down, the keyboard is closed when KeyBoardUtil judges the touch to be away
        // from the focused view, and the event then takes the normal path.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyBoardUtil.isShouldHideInput(v, ev)) {
                KeyBoardUtil.closeKeyboard(v);
            }
            return super.dispatchTouchEvent(ev);
        }else {
            // Other actions skip super.dispatchTouchEvent and go straight to the window, falling
            // back to onTouchEvent when no view consumes them.
            return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
    }

    @Override
    protected ImportContactPresenter createPresenter() {
        // The activity serves as both the context and the view for its presenter.
        return new ImportContactPresenter(this, this);
    }

    /**
     * Latest trimmed search text; search() upper-cases it in place.
     */
    private String inputKey;

    private MyHandler mHandler = new MyHandler(this);

    private class MyHandler extends WeakReferenceHandler<ImportContactActivity> {

        MyHandler(ImportContactActivity cls) {
            super(cls);
        }

        /**
         * The cls argument is not used; H_SEARCH calls the enclosing activity's search() directly,
         * and other codes are ignored.
         */
        @Override
        protected void handleMessage(ImportContactActivity cls, Message msg) {
            switch (msg.what) {
                //搜索
                case H_SEARCH:
                    search();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rebuilds mSearchedContacts from the full list. The key is upper-cased first, then a contact
     * matches when its name contains the key, any of its numbers equals the key exactly
     * (List.contains compares whole strings), or the pinyin form of its name contains the key. So
     * "138" matches only a number that is exactly "138", while an empty key matches every name,
     * which brings back the whole list when the box is cleared.
     */
    private void search() {
        mSearchedContacts.clear();
        if (mPhoneContacts != null) {
            inputKey = inputKey.toUpperCase();
            for (PhoneContactViewModel contact : mPhoneContacts) {
                if (contact.name.contains(inputKey) ||
                        contact.phones.contains(inputKey) ||
                        PinyinUtil.getPinyinForContacts(contact.name).contains(inputKey)) {
                    mSearchedContacts.add(contact);
                }
            }
            // The key is set before the refresh so that the rows rebuilt for the new list
            // highlight it. The decoration, adapter and index bar are then all pointed at the
            // search result list.
            mAdapter.setKey(inputKey);
            mDecoration.setmDatas(mSearchedContacts);
            mAdapter.refreshDataList(mSearchedContacts);
            mSidebar.sortData(mSearchedContacts);
            mSidebar.setSourceDataAlreadySorted(true).setSourceData(mSearchedContacts);
        }
    }

    @Override
    public void showLoading() {
        // Both guards make repeated show or hide calls do nothing, since the presenter may call
        // hideLoading from both error and completion paths.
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
    public void importSuccess() {
        ToastUtil.showToast(ImportContactActivity.this, Toast.LENGTH_SHORT, getString(R.string.import_success));
        // The loading dialog is dismissed afterwards by the presenter's completion callback.
        finish();
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, msg);
    }

    @Override
    public void getImportedContactSuccess(List<ContactViewModel> datas) {
        // Rebuilds the imported numbers from the stored contacts. It skips contacts whose phones
        // are null and keeps only numbers that pass the same regex used on phone contacts, so
        // Collections.disjoint compares values filtered the same way.
        if (datas != null) {
            mImportedPhones = new ArrayList<>();
            for (ContactViewModel contact : datas) {
                if (contact.contact.realmGet$phones() == null) {
                    continue;
                }
                for (RealmStringV2 phone : contact.contact.realmGet$phones()) {
                    if (RegexUtil.checkMobileForServer(phone.realmGet$realmString())) {
                        mImportedPhones.add(phone.realmGet$realmString());
                    }
                }
            }
            // The adapter still holds the reference it got at construction, so the new list must
            // be assigned to it directly before redrawing. After the redraw, rows with imported
            // numbers appear disabled.
            mAdapter.mImportedPhones = mImportedPhones;
            mAdapter.notifyDataSetChanged();
        }
    }
}
