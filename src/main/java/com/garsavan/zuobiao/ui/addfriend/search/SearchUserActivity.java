/*
 * Searches users as the person types and shows sectioned results. Each text change restarts a 500
 * ms delayed DO_SEARCH message; the handler strips colons from inputKey and calls the presenter,
 * which answers through fillAdapter, failureToContact, importSuccess or showMessage. fillAdapter
 * drops stale replies, rewrites mUsers (the list given to the adapter) and decides whether to show
 * a header offering to save a phone number or email as an address-book contact, which goes through
 * a remark dialog and the presenter's import. Row taps open the own profile or a contact detail,
 * and the adapter's add button calls back into addFriend.
 */
package com.garsavan.zuobiao.ui.addfriend.search;

import android.widget.Toast;
import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.emptyview.EmptyView;
import com.garsavan.cubeware.widgets.emptyview.EmptyViewUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.base.BaseApplication;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.model.viewmodel.SearchUserSectionViewModel;
import com.garsavan.zuobiao.ui.addfriend.verify.SendVerifyActivity;
import com.garsavan.zuobiao.ui.addfriend.verifyV2.SendVerifyV2Activity;
import com.garsavan.zuobiao.ui.contactsv2.detail.register.ContactRegisterDetailActivity;
import com.garsavan.zuobiao.ui.mine.personalcenter.Personal_CenterActivity;
import com.garsavan.zuobiao.utils.SpUtil;
import com.garsavan.zuobiao.widget.ClearEditText;
import com.garsavan.zuobiao.widget.SimpleTextWatcher;
import com.garsavan.zuobiao.widget.handler.WeakReferenceHandler;

import java.util.ArrayList;
import java.util.List;

public class SearchUserActivity extends BaseActivity<SearchUserPresenter> implements SearchUserContract.View {

    private ClearEditText mSearchEdt;
    private TextView mNoUserTv;
    private TextView mTipsTv;
    private RecyclerView mRv;
    private String mKey;
    /**
     * The same list object is handed to the adapter in initView; it is cleared and refilled in
     * place, then refreshDataList is called.
     */
    private List<SearchUserSectionViewModel> mUsers = new ArrayList<>();
    private SearchUserAdapter mAdapter;
    private RelativeLayout mEmpty_rl;

    private TextView mMobileTv;
    private TextView mAddContact;
    private View footView;

    /**
     * Message what-code for the debounced search.
     */
    private final int DO_SEARCH = 1;
    /**
     * Its handleMessage reads and writes the outer fields inputKey and isContact directly.
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * Last nonblank, trimmed field text; stays null until the user types something nonblank.
     */
    private String inputKey;
    /**
     * Set true by failureToContact and reset to false before each search; addFriend uses it to
     * choose between the two verify screens.
     */
    private boolean isContact = false;

    private EmptyView mEmptyView;

    public static void start(Activity context, String key) {
        Intent intent = new Intent(context, SearchUserActivity.class);
        intent.putExtra("key", key);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_search_user_layout;
    }

    @Override
    protected void initView() {
        // Must come first: initData reads mKey.
        getArgment();
        mSearchEdt = (ClearEditText) findViewById(R.id.search_edt);
        mRv = (RecyclerView) findViewById(R.id.users_rv);
        mNoUserTv = (TextView) findViewById(R.id.no_user_tv);
        mTipsTv = (TextView) findViewById(R.id.tips_tv);
        mEmpty_rl = (RelativeLayout) findViewById(R.id.empty_rl);
        mRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new SearchUserAdapter(R.layout.item_tv_hint, R.layout.item_searched_user, mUsers,SearchUserActivity.this);
        mRv.setAdapter(mAdapter);

        //添加联系人头
        footView = LayoutInflater.from(mContext).inflate(R.layout.foot_search_user_add_contact, mRv, false);
        mMobileTv = (TextView) footView.findViewById(R.id.contacts_name_tv);
        mAddContact = (TextView) footView.findViewById(R.id.add_contact_btn);
        // The no-network empty view is bound only when the screen is created offline; later
        // changes are handled in onNetworkStateChanged.
        if (!NetworkUtil.isNetworkConnected(BaseApplication.getContext()) || !NetworkUtil.isNetAvailable(BaseApplication.getContext())) {
            mEmptyView = EmptyViewUtil.EmptyViewBuilder.getInstance(this)
                    .setEmptyText(getString(R.string.no_data_no_net_tip))
                    .setShowText(true)
                    .setIconSrc(R.drawable.ic_nodata_no_net)
                    .setShowIcon(true).bindView(mRv);
        }
        isContact = false;
    }

    private void getArgment() {
        mKey = getIntent().getStringExtra("key");
    }

    @Override
    protected void initData() {
        super.initData();
        if (!TextUtils.isEmpty(mKey)){
            mSearchEdt.setText(mKey);
        }
        // The keyboard opens immediately so the field is ready for typing.
        KeyBoardUtil.openKeyboard(this,mSearchEdt);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mSearchEdt.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    inputKey = s.toString().trim();
                    // Removing the pending message before posting restarts the 500 ms window, so
                    // typing "abc" quickly yields one search for "abc" half a second after the
                    // last key.
                    if (mHandler.hasMessages(DO_SEARCH)){
                        mHandler.removeMessages(DO_SEARCH);
                    }
                    mHandler.sendEmptyMessageDelayed(DO_SEARCH,500);
                } else {
                    // Blank or whitespace-only text clears the results and hides the empty layout
                    // instead of searching.
                    mUsers.clear();
                    mAdapter.refreshDataList(mUsers);
                    mEmpty_rl.setVisibility(View.GONE);
                }
            }
        });

        //键盘上监听搜索动作
        mSearchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyBoardUtil.closeKeyboard(SearchUserActivity.this);
                }
                // Returning false keeps the default editor handling; searching itself is left to
                // the debounce.
                return false;
            }
        });
        //条目点击
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, BaseRecyclerViewHolder viewHolder, final int position) {
                User user = mUsers.get(position).data;
                if (user != null){
                    // The own row opens the personal center; a row with userId 0 opens nothing;
                    // any other row opens contact details with the friend flag from that row.
                    if (user.realmGet$userId() == SpUtil.getUser().realmGet$userId()){
                        Personal_CenterActivity.start(SearchUserActivity.this);
                    }else {
                        if (user.realmGet$userId() != 0){
                            boolean isFriend = mUsers.get(position).data.realmGet$isFriend();
                            ContactRegisterDetailActivity.start(SearchUserActivity.this, user.realmGet$userId(),isFriend?ContactRegisterDetailActivity.FRIEND:ContactRegisterDetailActivity.NOT_FRIEND);
                        }
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View itemView, BaseRecyclerViewHolder viewHolder, int position) {
                return false;
            }
        });
        //添加通讯录联系人
        mAddContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for a remark before saving the number shown in the header as a contact.
                Promo_remark();

            }
        });
    }

    private void Promo_remark() {
        View view = getLayoutInflater().inflate(R.layout.dialog_promo_remark, null);
        final AlertDialog promo_remarkDialog = new AlertDialog.Builder(this).create();
        promo_remarkDialog.setView(view);
        // Tapping outside does not close it, so the dialog goes away only through cancel, confirm
        // or back.
        promo_remarkDialog.setCanceledOnTouchOutside(false);

        final ClearEditText nameEdt = (ClearEditText) view.findViewById(R.id.cet_input_your_pwd);
        final View divider = view.findViewById(R.id.divider);
        TextView cancelTv = (TextView) view.findViewById(R.id.tv_cancel);
        TextView confirmTv = (TextView) view.findViewById(R.id.tv_confirm);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭软键盘
                KeyBoardUtil.closeKeyboard(nameEdt);
                promo_remarkDialog.dismiss();
            }
        });
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = nameEdt.getText().toString();
                // Accepts any nonempty text, spaces included; empty input only shows a toast and
                // keeps the dialog open.
                if (!TextUtils.isEmpty(s)) {
                    // The header's text is the inputKey set in fillAdapter, so that value is what
                    // gets imported.
                    mPresenter.importContacts(mMobileTv.getText().toString(), s);
                    KeyBoardUtil.closeKeyboard(nameEdt);
                    promo_remarkDialog.dismiss();
                } else {
                    ToastUtil.showToast(SearchUserActivity.this, getString(R.string.remark_cant_be_null));
                }

            }
        });
        nameEdt.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // The divider shows its selected state only while the text has a nonblank
                // character.
                if (s.length() > 0 && !s.toString().trim().equals("")) {
                    divider.setSelected(true);
                } else {
                    divider.setSelected(false);
                }
            }
        });
        promo_remarkDialog.show();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }



    @Override
    public void fillAdapter(List<SearchUserSectionViewModel> users, String key) {
        mNoUserTv.setVisibility(View.GONE);
        // Replies whose key no longer equals the trimmed field text, colons removed, are dropped. This stops a slow
        // reply to an older query from replacing newer results.
        if (key.equals(mSearchEdt.getText().toString().trim().replace(":",""))){
            if (mUsers != null){
                mUsers.clear();
                mUsers.addAll(users);
            }
            // Both default to "" when the user has no binding, so the equals checks below never
            // see null.
            String m = SpUtil.getUser().realmGet$binding() != null && SpUtil.getUser().realmGet$binding().realmGet$mobile() != null ? SpUtil.getUser().realmGet$binding().realmGet$mobile() : "";
            String e = SpUtil.getUser().realmGet$binding() != null && SpUtil.getUser().realmGet$binding().realmGet$email() != null ? SpUtil.getUser().realmGet$binding().realmGet$email() : "";
            // The add-contact header appears only when nothing matched and the input is either an
            // 11-digit number starting 13 to 19 or an email-like string, and it isn't
            // the user's own bound value. For example, "13800000000" with no match and a different
            // own mobile shows the header with that number.
            if ((mUsers != null && !mUsers.isEmpty()) || ((!inputKey.matches("^[1][3-9][0-9]{9}$") || inputKey.equals(m)) && (!inputKey.matches("[\\w\\.\\-_]+@[\\w-]+[\\.][\\w-]+[\\w-_.]*$") || inputKey.equals(e)))){
                mAdapter.removeHeaderView(footView);
            }else {
                mAdapter.addHeaderView(footView);
                mMobileTv.setText(inputKey);
            }
            // Checks the incoming users, not mUsers, to toggle the empty layout.
            if (users == null || users.isEmpty()) {
                mEmpty_rl.setVisibility(View.VISIBLE);
            }else {
                mEmpty_rl.setVisibility(View.GONE);
            }
            // Set before refreshing so the rebound rows highlight the current key.
            mAdapter.setKey(key);
            mAdapter.refreshDataList(mUsers);
        }
    }

    @Override
    public void failureToContact() {
        //无匹配用户，显示提示
        isContact = true;
        mNoUserTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.showToast(mContext, message);
    }

    @Override
    public void importSuccess() {
        //成功更新本地通讯录信息 提示
        ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.has_add_to_linkman));
        // Drops the header so the just-saved value isn't offered again.
        mAdapter.removeHeaderView(footView);

    }


    @Override
    protected SearchUserPresenter createPresenter() {
        // The activity serves as both the context and the view.
        return new SearchUserPresenter(this, this);
    }

    //取消
    public void cancel(View v){
        finish();
    }

    //添加好友
    public void addFriend(User user){
        // Finishing first still lets the next screen start, and back from the verify screen then
        // skips the search screen.
        finish();
        if (isContact) {//联系人不存在好友
            // Passes the field text as typed, without trimming or colon removal.
            SendVerifyV2Activity.start(this,mSearchEdt.getText().toString());
        }else {//已注册用户
            SendVerifyActivity.start(this,user.realmGet$userId());
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN the keyboard is closed when KeyBoardUtil judges the touch to be outside
        // the focused input, then normal dispatch runs.
        if (ev.getAction()== MotionEvent.ACTION_DOWN){
            View view = getCurrentFocus();
            if (KeyBoardUtil.isShouldHideInput(view, ev)) {
                KeyBoardUtil.closeKeyboard(view);
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go to the window first and fall back to onTouchEvent, the same order
        // Activity.dispatchTouchEvent uses.
        if (getWindow().superDispatchTouchEvent(ev)){
            return true;
        }
        return onTouchEvent(ev);
    }


    @Override
    public void onNetworkStateChanged(boolean netAvailable) {
        super.onNetworkStateChanged(netAvailable);
        if (netAvailable) {
            // On reconnect the last inputKey is searched again and the tip text is reset to the
            // no-match message.
            mPresenter.search(inputKey);
            mTipsTv.setText("没有找到匹配的内容");
            mEmpty_rl.setVisibility(View.GONE);
        } else {
            // Offline, the empty layout shows the no-network tip.
            mEmpty_rl.setVisibility(View.VISIBLE);
            mTipsTv.setText(getString(R.string.no_data_no_net_tip));
        }
    }

    private class MyHandler extends WeakReferenceHandler<SearchUserActivity> {

        MyHandler(SearchUserActivity reference) {
            super(reference);
        }

        @Override
        protected void handleMessage(SearchUserActivity reference, Message msg) {
            switch (msg.what) {
                case DO_SEARCH:
                    // Colons are removed so the searched key matches fillAdapter's comparison,
                    // which also strips colons from the field text; for example, "ab:c" is
                    // searched as "abc".
                    if (inputKey.contains(":")){
                        inputKey = inputKey.replace(":","");
                    }
                    // Cleared so an earlier failure doesn't steer addFriend for the new results.
                    isContact = false;
                    mPresenter.search(inputKey);
                    break;
            }
        }
    }

}
