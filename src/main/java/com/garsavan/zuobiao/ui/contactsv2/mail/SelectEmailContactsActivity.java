/*
 * Lets the user pick email contacts from a searchable list with an alphabet index bar and returns
 * the picks to the activity that started it. After start opens the screen, initData reads the type
 * extra and asks the presenter to load contacts; querySelectSuccess then keeps the full list and
 * hands it to the index bar, the header decoration and the adapter. Search text filters that
 * stored list locally. Adapter taps arrive in selector, which updates mSelectListModel and the
 * toolbar button. The toolbar's right button sends mSelectListModel and the type back as the
 * result.
 */
package com.garsavan.zuobiao.ui.contactsv2.mail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ScreenUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.indexbar.CubeIndexBar;
import com.garsavan.cubeware.widgets.indexbar.SuspensionDecoration;
import com.garsavan.cubeware.widgets.searchview.IconSearchView;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.mail.utils.MailUtil;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.ContactDetailViewModel;
import com.garsavan.zuobiao.ui.contactsv2.listener.onSelectorEmailContactListener;
import com.garsavan.zuobiao.ui.contactsv2.mail.adapter.SelectEmailContactsAdapter;
import com.garsavan.zuobiao.utils.InputUtil;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;
import com.garsavan.zuobiao.widget.SimpleTextWatcher;
import com.garsavan.zuobiao.widget.textdrawable.ColorGenerator;
import com.garsavan.zuobiao.widget.textdrawable.TextDrawable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SelectEmailContactsActivity extends BaseActivity<EmailContactsPersenter> implements onSelectorEmailContactListener, EmailContactsContract.View {

    private SuspensionDecoration mDecoration;
    private CubeIndexBar mSidebar;
    private TextView mSidebarDialogTv;
    private RecyclerView mContactsRv;
    private SelectEmailContactsAdapter mAdapter;
    private RelativeLayout mEmpty;
    private CustomLoadingDialog mLoadingDialog;
    private InputMethodManager inputMethodManager;

    private IconSearchView mSearchView;
    private TextDrawable.IBuilder mDrawableBuilder;
    private ColorGenerator mColorGenerator = ColorGenerator.NEW_COLOR;
    /**
     * Full contact list from the last successful query; it stays null until querySelectSuccess
     * receives a non-empty list, and filterData searches it.
     */
    private List<ContactDetailViewModel> mContractList;
    /**
     * Contacts picked so far, in tap order; it is written into the result bundle when the user
     * finishes.
     */
    private List<ContactDetailViewModel> mSelectListModel = new ArrayList<>();
    public static final int SELECT_EMAIL_CONTACT_RESULT_CODE = 1001;
    public static final int SELECT_EMAIL_CONTACT_REQUEST_CODE = 1002;
    /**
     * Type passed by the caller through start; it is not used here, only sent back unchanged in
     * the result so the caller can tell which request it answered.
     */
    private int mType;

    /**
     * 启动上下文，启动模式
     *
     * @param type
     */
    public static void start(Activity context, int type) {
        // Opened for a result with request code 1002; a finished pick comes back with result code
        // 1001 and a bundle under the "result" extra.
        Intent intent = new Intent(context, SelectEmailContactsActivity.class);
        intent.putExtra("type", type);
        context.startActivityForResult(intent,SELECT_EMAIL_CONTACT_REQUEST_CODE);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_forward_message;
    }

    @Override
    @SuppressLint("StringFormatMatches")
    protected void initToolBar() {
        ToolBarOptions toolBarOptions = new ToolBarOptions();
        toolBarOptions.setTitle(getResources().getString(R.string.mail_contacts));
        toolBarOptions.setBackVisible(false);
        toolBarOptions.setCloseVisible(true);
        // Runs before any selection, so the button first shows the count-formatted label with a
        // count of 0 and stays disabled until selector enables it.
        toolBarOptions.setRightText(getResources().getString(R.string.at_complete,mSelectListModel.size()));
        toolBarOptions.setRightVisible(true);
        toolBarOptions.setRightEnabled(false);
        toolBarOptions.setRightTextColor(R.color.selector_back_text);
        toolBarOptions.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                //返回
                if(view.getId() == R.id.close){
                    onBackPressed();
                }else if (view.getId() == R.id.right){
                    //完成
                    if (mSelectListModel != null && mSelectListModel.size() >= 0) {
                        Intent intent = new Intent();
                        Bundle b = new Bundle();
                        b.putSerializable("SelectListModel", (Serializable) mSelectListModel);
                        b.putInt("type", mType);
                        intent.putExtra("result", b);
                        setResult(SELECT_EMAIL_CONTACT_RESULT_CODE, intent);
                        finish();
                    }
                }

            }
        });
        super.setToolBar(toolBarOptions);

    }

    @Override
    protected void initView() {
        super.initView();

        initLoadingView();

        mContactsRv = (RecyclerView) findViewById(R.id.recyclerView);
        mSearchView = (IconSearchView) findViewById(R.id.forward_search_view);
        mSidebar = (CubeIndexBar) findViewById(R.id.sidebar);
        mSidebarDialogTv = (TextView) findViewById(R.id.sidebar_dialog_tv);
        mEmpty = (RelativeLayout) findViewById(R.id.empty_rl);
        //配置适配器
        mAdapter = new SelectEmailContactsAdapter(R.layout.item_select_email_contact, new ArrayList<>());

        mSearchView.setHint(getString(R.string.search));
        mSearchView.setSearchIcon(R.drawable.ic_search_normal);
        //配置布局
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mContactsRv.setLayoutManager(linearLayoutManager);

        //配置分组悬停装饰
        mDecoration = new SuspensionDecoration(this, null);
        mContactsRv.addItemDecoration(mDecoration);
        mContactsRv.setAdapter(mAdapter);

        mContactsRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll callback, so any scroll of the list closes the soft
                // keyboard opened by the search field.
                hideKeyboard();
            }
        });

        mDrawableBuilder = TextDrawable.builder().round();

        inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);

        // Relabels the toolbar's close button as cancel; it runs after initToolBar's options are
        // applied to the toolbar.
        getToolBar().setClsoeText(getString(R.string.cancel));

        //使用indexBar
        mSidebar.setPressedShowTextView(mSidebarDialogTv)//设置HintTextView
                .setNeedRealIndex(true)//设置需要真实的索引
                .setLayoutManager(linearLayoutManager);//设置RecyclerView的LayoutManager
    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Builds a 40dp square avatar with 4dp padding and adds it to the search view, tagged with the
     * contact, so onIconRemoved gets that contact back when the icon is removed.
     */
    public void addIconView(ContactDetailViewModel user) {
        if (user != null) {
            ImageView childIv = new ImageView(this);
            childIv.setPadding(ScreenUtil.dip2px(4), ScreenUtil.dip2px(4), ScreenUtil.dip2px(4), ScreenUtil.dip2px(4));
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ScreenUtil.dip2px(40), ScreenUtil.dip2px(40));
            childIv.setLayoutParams(params);

            setAvatarIv(childIv,user.nickName);

            mSearchView.addIconView(childIv, user);

        }
    }

    public void removeIconView(ContactDetailViewModel user){
        if (user != null) {
            mSearchView.removeIconView(user);
        }
    }

    private void setAvatarIv(ImageView avatarView, String nickName) {

        // Picks an avatar by the kind of nickname: Chinese characters, letters, or anything else.
        if(InputUtil.isChineseChar(nickName)){
            String regex = "([\u4e00-\u9fa5]+)";
            Matcher matcher = Pattern.compile(regex).matcher(nickName);
            String result = "";
            while (matcher.find()) {
                result += matcher.group(0);
            }
            // Keeps only the last of all the Chinese characters found; for a nickname made of two
            // Chinese characters, the second one is passed to setMailIcon.
            String shortNickName = result.substring(result.length() - 1);
            MailUtil.setMailIcon(mDrawableBuilder, mColorGenerator, avatarView, shortNickName,mContext);
        }else if (InputUtil.isLetter(nickName)) {
            String regex = "([a-zA-Z]+)";
            Matcher matcher = Pattern.compile(regex).matcher(nickName);
            String result = "";
            while (matcher.find()) {
                result += matcher.group(0);
            }
            // All letter runs are joined and upper-cased, so "bob.smith" becomes "BOBSMITH" before
            // it is passed to setMailIcon.
            MailUtil.setMailIcon(mDrawableBuilder, mColorGenerator, avatarView, result.toUpperCase(),mContext);
        }else {
            // Neither check matched, so the nickname string itself is passed to GlideUtil as the
            // image source for a round image, with default_head_user given as the drawable
            // resource.
            GlideUtil.loadCircleImage(nickName, mContext, avatarView, R.drawable.default_head_user);
        }
    }


    @Override
    protected void initListener() {
        super.initListener();
        mAdapter.setSelectorEmailContactListener(this);
        mSearchView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The query is lower-cased and trimmed here, so filterData only has to lower-case
                // the contact fields.
                String str = s.toString().toLowerCase().trim();
                filterData(str);
            }
        });

        mSearchView.setOnIconRemoveListener(new IconSearchView.OnIconRemoveListener() {
            @Override
            public void onIconRemoved(View iconView, Object extraData) {
                // Only icons tagged with a ContactDetailViewModel by addIconView are passed on to
                // the adapter.
                if (extraData instanceof ContactDetailViewModel) {
                    ContactDetailViewModel user = (ContactDetailViewModel) extraData;
                    mAdapter.removeSelectedUser(user);
                }
            }
        });

    }

    @Override
    protected void initData() {
        super.initData();
        mType = getIntent().getIntExtra("type",0);
        // The presenter reports back through showLoading, hideLoading, querySelectSuccess and
        // showTips.
        mPresenter.queryContacts(true);
    }

    @Override
    protected EmailContactsPersenter createPresenter() {
        return new EmailContactsPersenter(this, this);
    }

    /**
     * Filters mContractList in memory and shows the matches; nothing is sent to the presenter.
     */
    private void filterData(String str) {
        List<ContactDetailViewModel> infos = new ArrayList<>();
        // An empty query shows the whole stored list again, using the same list object, not a
        // copy.
        if (TextUtils.isEmpty(str)) {
            infos = mContractList;
        } else {
            if (mContractList != null) {
                for (ContactDetailViewModel contacts : mContractList) {
                    // Case-insensitive substring match on email or nickname; with query "lin", a
                    // contact whose email starts with "lin" matches even if its nickname does not.
                    // Contacts with empty fields are skipped for that field.
                    if ((!TextUtils.isEmpty(contacts.email) && contacts.email.toLowerCase().contains(str))
                            || (!TextUtils.isEmpty(contacts.nickName) && contacts.nickName.toLowerCase().contains(str))) {
                        infos.add(contacts);
                    }
                }
            }
        }

        // When nothing matches, or the full list was never loaded, only the empty view is shown;
        // the adapter, index bar and decoration keep the rows they had.
        if (infos != null && !infos.isEmpty()) {
            mEmpty.setVisibility(View.GONE);
            // The index bar sorts the list, then takes it as source data marked already sorted,
            // and the decoration and adapter are given that same list.
            mSidebar.sortData(infos);
            mSidebar.setSourceDataAlreadySorted(true).setSourceData(infos);
            mDecoration.setmDatas(infos);
            mAdapter.setNewData(infos);
            mAdapter.setNewData(infos);
        } else {
            mEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void querySelectSuccess(List<ContactDetailViewModel> contacts) {
        if (contacts != null && !contacts.isEmpty()) {
            mEmpty.setVisibility(View.GONE);
            // Stored so later searches filter this list; an empty or null result leaves any
            // earlier stored list in place.
            mContractList = contacts;
            mSidebar.sortData(mContractList);
            mSidebar.setSourceDataAlreadySorted(true).setSourceData(mContractList);
            mDecoration.setmDatas(mContractList);
            mAdapter.setNewData(mContractList);
        } else {
            mEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void searchSelectSuccess(List<ContactDetailViewModel> contacts) {
        if (contacts != null && !contacts.isEmpty()) {
            mEmpty.setVisibility(View.GONE);
            mSidebar.sortData(contacts);
            mSidebar.setSourceDataAlreadySorted(true).setSourceData(contacts);
            mDecoration.setmDatas(contacts);
            mAdapter.setNewData(contacts);
        } else {
            mEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showTips(String tip) {
        // Tips are only written to the log; nothing is shown to the user.
        LogUtil.e(tip);
    }

    @Override
    public void showLoading() {
        // The showing check keeps repeated loading calls from showing the same dialog twice.
        if(mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
            // dismiss() keeps the dialog object, so showLoading can show it again.
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void selector(int currentSelectSize, ContactDetailViewModel contacts) {
        LogUtil.d("myMessage", "map size -- > " + currentSelectSize);
        // Each call toggles the contact: a first tap adds it and a second tap removes it, using
        // the list's contains and remove.
        if (!mSelectListModel.contains(contacts)) {
            mSelectListModel.add(contacts);
        } else {
            mSelectListModel.remove(contacts);
        }

        // With at least one pick the button is enabled and shows the count, for example 3 picks
        // gives the count-formatted complete label with 3; at zero it goes back to the plain
        // disabled complete label.
        if (currentSelectSize > 0) {
            getToolBar().setRightEnabled(true);
            getToolBar().setRightText(getString(R.string.at_complete, currentSelectSize));
            getToolBar().setRightTextColor(R.color.primary);
        } else {
            getToolBar().setRightEnabled(false);
            getToolBar().setRightText(getString(R.string.complete));
            getToolBar().setRightTextColor(R.color.disabled);
        }
    }

    private boolean hideKeyboard() {
        // 隐藏软键盘
        View focusView = getCurrentFocus();
        // Without a focused view there is no window token to use, so nothing is hidden.
        if (focusView != null) {
            inputMethodManager.hideSoftInputFromWindow(focusView
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Always returns true; the scroll listener ignores the value.
        return true;
    }
}
