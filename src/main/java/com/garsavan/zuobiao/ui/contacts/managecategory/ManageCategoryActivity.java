/*
 * Screen for managing friend categories: it lists them, creates, renames and deletes them, and
 * hands a result code back to the caller. The presenter loads the categories and pushes them into
 * fillAdapter, which keeps them in mOrganizations. That list is shared by item-click lookup and
 * the duplicate-name check. Create and rename go through a 20-character input dialog that rejects
 * empty, duplicate and space-containing names before calling the presenter. Delete starts from the
 * adapter's delete icon through showDeleteDialog. Each successful change reloads the list, and
 * create and rename also post an event so the friend category list refreshes.
 */
package com.garsavan.zuobiao.ui.contacts.managecategory;

import android.widget.Toast;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.bottomPopupDialog.BottomPopupDialog;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.cubeware.widgets.recyclerview.DividerItemDecoration;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.data.model.Category;
import com.garsavan.zuobiao.ui.contacts.friend.FriendListFragment;
import com.garsavan.zuobiao.widget.ClearEditText;
import com.garsavan.zuobiao.widget.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 管理分组
 */

public class ManageCategoryActivity extends BaseActivity<ManageCategoryPresenter> implements ICubeToolbar.OnTitleItemClickListener, ManageCategoryContract.View {
    //创建分组 列表
    private RecyclerView mManageOrganizationRv;
    /**
     * Starts empty and is filled only through fillAdapter.
     */
    private ManageCategoryAdapter mAdapter;
    /**
     * Latest category list from fillAdapter, and null until the first call. Both dupleName and
     * item clicks read from it.
     */
    private List<Category> mOrganizations;
    public static final int MANAGE_CATEGORY_REQUEST_CODE = 10;
    /**
     * Result code set when the toolbar's right (complete) button finishes the screen.
     */
    public static int MANAGE_CATEGORY_RESULT_CODE = 11;

    /**
     * Bottom sheet with a single delete entry at index 0, drawn in red. It is built once in
     * initView and reused for every delete request.
     */
    private BottomPopupDialog mBottomPopupDialog;
    private List<String> bottomDialogContents;

    /**
     * Starts this screen for a result, so the caller receives MANAGE_CATEGORY_RESULT_CODE when the
     * user taps complete.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ManageCategoryActivity.class);
        activity.startActivityForResult(intent, MANAGE_CATEGORY_REQUEST_CODE);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.manage_organization_layout;
    }

    @Override
    protected ManageCategoryPresenter createPresenter() {
        return new ManageCategoryPresenter(this, this);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        ToolBarOptions options = new ToolBarOptions();
        options.setTitle(getString(R.string.manage_organization));
        options.setRightVisible(true);
        options.setRightText(getString(R.string.complete));
        options.setRightTextColor(R.color.selector_back_text);
        super.setToolBar(options);
        // Registers this activity so that taps on the right toolbar text reach onTitleItemClick.
        getToolBar().setOnTitleItemClickListener(this);
        super.setToolBar(options);
    }

    @Override
    protected void initView() {
        super.initView();
        mManageOrganizationRv = (RecyclerView) findViewById(R.id.manage_organization_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mManageOrganizationRv.setLayoutManager(layoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL,
                getResources().getDrawable(R.drawable.shape_divider_horizontal));
        mManageOrganizationRv.addItemDecoration(decoration);
        // The adapter starts with no data, and rows appear only after the presenter delivers the
        // list to fillAdapter. The activity is passed in so the adapter's delete icon can call
        // showDeleteDialog.
        mAdapter = new ManageCategoryAdapter(R.layout.item_manager_organization_layout, null, this, this);
        mManageOrganizationRv.setAdapter(mAdapter);

        //初始化popupwindow dialog
        bottomDialogContents = new ArrayList<>();
        bottomDialogContents.add(getString(R.string.delete_category));
        mBottomPopupDialog = new BottomPopupDialog(this, bottomDialogContents);
        mBottomPopupDialog.setTitleText(getString(R.string.delete_category_tips));
        // Position 0 is the delete entry, which is also the position the listener in
        // showDeleteDialog checks for.
        mBottomPopupDialog.setRedPosition(0);
        mBottomPopupDialog.setCancelable(true);
        mBottomPopupDialog.showCancelBtn(true);
    }

    @Override
    protected void initData() {
        super.initData();
        // Starts the first load. The result arrives asynchronously through fillAdapter.
        mPresenter.getCategoryList();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseRecyclerViewHolder holder, int position) {
                // Indexes mOrganizations with the adapter position. This relies on fillAdapter
                // having given the adapter that same list, in the same order.
                Category category = mOrganizations.get(position);
                showRenameDialog(category);
            }

            @Override
            public boolean onItemLongClick(View view, BaseRecyclerViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
    }

    /**
     * 重命名分组dialog
     * @param category
     */
    private void showRenameDialog(final Category category){
        // Uses the remark dialog layout, with its input field holding the category name.
        View promoRemarkView = getLayoutInflater().inflate(R.layout.dialog_promo_remark, null);
        final AlertDialog promoRemarkDialog = new AlertDialog.Builder(this).create();
        promoRemarkDialog.setView(promoRemarkView);
        // Touching outside the dialog does not close it, so the user closes it through cancel or
        // confirm.
        promoRemarkDialog.setCanceledOnTouchOutside(false);
        final ClearEditText groupEdit = (ClearEditText) promoRemarkView.findViewById(R.id.cet_input_your_pwd);
        final View divider = promoRemarkView.findViewById(R.id.divider);
        TextView cancelTv = (TextView) promoRemarkView.findViewById(R.id.tv_cancel);
        TextView confirmTv = (TextView) promoRemarkView.findViewById(R.id.tv_confirm);

        final TextView titleTv = (TextView) promoRemarkView.findViewById(R.id.promo_remark_tv);
        titleTv.setText(getString(R.string.rename_category));

        groupEdit.setHint(R.string.input_1_20_word);
        // Caps input at 20 characters, matching the 1-20 hint.
        groupEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        groupEdit.setText(category.realmGet$categoryName());
        // Selects the whole current name so that typing replaces it. For example, a name of length
        // 4 gets the selection 0..4.
        groupEdit.setSelection(0,category.realmGet$categoryName().length());

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtil.closeKeyboard(groupEdit);
                promoRemarkDialog.dismiss();
            }
        });

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtil.closeKeyboard(groupEdit);
                // Leading and trailing spaces are dropped before validation, so only spaces inside
                // the name are rejected below.
                String groupName = groupEdit.getText().toString().trim();

                if (TextUtils.isEmpty(groupName)) {
                    ToastUtil.showToast(ManageCategoryActivity.this, getString(R.string.category_name_cant_be_null));
                }
                else if (dupleName(groupName, category.realmGet$categoryId())) {
                    ToastUtil.showToast(ManageCategoryActivity.this, getString(R.string.category_name_has_exist));
                } else if (groupName.contains(" ")) {
                    ToastUtil.showToast(mContext, getString(R.string.category_name_cant_contain_blank));
                } else {
                    // Sends the rename. The list is reloaded in renameCategorySuccess once the
                    // presenter reports success.
                    mPresenter.rename(category.realmGet$categoryId(),groupName);
                    promoRemarkDialog.dismiss();
                }
                promoRemarkDialog.dismiss();
            }
        });

        groupEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Highlights the divider only when the text contains a non-blank character. For
                // example, "  " leaves it unselected.
                if (s.length() > 0 && !(s.toString().trim().equals(""))) {
                    divider.setSelected(true);
                } else {
                    divider.setSelected(false);
                }
            }
        });
        promoRemarkDialog.show();
    }

    /**
     * 新增创建分组
     * @param view
     */
    public void createOrg(View view) {
        // Same dialog layout as the rename dialog, but with a different title and no starting
        // text.
        View promoRemarkView = getLayoutInflater().inflate(R.layout.dialog_promo_remark, null);
        final AlertDialog promoRemarkDialog = new AlertDialog.Builder(this).create();
        promoRemarkDialog.setView(promoRemarkView);
        promoRemarkDialog.setCanceledOnTouchOutside(false);
        final ClearEditText groupEdit = (ClearEditText) promoRemarkView.findViewById(R.id.cet_input_your_pwd);
        final View divider = promoRemarkView.findViewById(R.id.divider);
        TextView cancelTv = (TextView) promoRemarkView.findViewById(R.id.tv_cancel);
        TextView confirmTv = (TextView) promoRemarkView.findViewById(R.id.tv_confirm);
        final TextView titleTv = (TextView) promoRemarkView.findViewById(R.id.promo_remark_tv);
        titleTv.setText(getString(R.string.input_category_name));

        groupEdit.setHint(R.string.input_1_20_word);
        groupEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtil.closeKeyboard(groupEdit);
                promoRemarkDialog.dismiss();
            }
        });

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtil.closeKeyboard(groupEdit);
                String groupName = groupEdit.getText().toString().trim();
                // When the trimmed name is empty, nothing happens: the dialog stays open and no
                // toast is shown.
                if (!TextUtils.isEmpty(groupName)) {
                    KeyBoardUtil.closeKeyboard(groupEdit);
                    if (TextUtils.isEmpty(groupName)) {
                        ToastUtil.showToast(ManageCategoryActivity.this, Toast.LENGTH_SHORT, getString(R.string.category_name_cant_be_null));}
                    else if (dupleName(groupName,0)) {
                        ToastUtil.showToast(ManageCategoryActivity.this, Toast.LENGTH_SHORT, getString(R.string.category_name_has_exist));
                    }else if (groupName.contains(" ")) {
                        ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.category_name_cant_contain_blank));
                    }
                    else {
                        // The result comes back through createCategorySuccess, which reloads the
                        // list.
                        mPresenter.create(groupName);
                        promoRemarkDialog.dismiss();
                    }
                    promoRemarkDialog.dismiss();
                }
            }
        });

        groupEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0 && !(s.toString().trim().equals(""))) {
                    divider.setSelected(true);
                } else {
                    divider.setSelected(false);
                }
            }
        });
        promoRemarkDialog.show();
    }

    /**
     * Returns true when a category other than the one with categoryId already has exactly this
     * name. The comparison uses equals, so it is case-sensitive, and null entries and null names
     * are skipped. For example, renaming id 5 to its own current name returns false. Before any
     * list is loaded, it returns false.
     */
    private boolean dupleName(String name,long categoryId){
        if (mOrganizations != null){
            for (Category category : mOrganizations){
                if (category != null && category.realmGet$categoryName() != null && category.realmGet$categoryName().equals(name)
                        && category.realmGet$categoryId()!= categoryId){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onTitleItemClick(View view) {
        // Only the right toolbar item is handled here.
        switch (view.getId()) {
            case R.id.right:
                // The intent carries no extras, so only the result code signals that the user
                // finished.
                Intent intent = new Intent(this, FriendListFragment.class);
                setResult(MANAGE_CATEGORY_RESULT_CODE, intent);
                finish();
                break;
        }
    }

    /**
     * The loading callbacks do nothing on this screen, so the presenter's calls to them have no
     * visible effect.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void fillAdapter(List<Category> organizations) {
        // Stores the list for click lookup and duplicate checks before handing it to the adapter.
        mOrganizations = organizations;
        mAdapter.refreshDataList(organizations);
    }

    @Override
    public void createCategorySuccess() {
        // Reloads the list, then posts the refresh event so the friend category list updates too.
        mPresenter.getCategoryList();
        mRxManager.post("event_refresh_friend_category_list", true);
    }

    @Override
    public void deleteCategorySuccess() {
        // Only reloads this screen. Unlike create and rename, it posts no refresh event.
        mPresenter.getCategoryList();
    }

    @Override
    public void renameCategorySuccess(long categoryId, String newName) {
        mPresenter.getCategoryList();
        mRxManager.post("event_refresh_friend_category_list", true);
    }

    /**
     * 显示删除组dialog
     */
    public void showDeleteDialog(final Category category ) {
        // The listener is replaced on every call, so a click deletes the category from the latest
        // request.
        mBottomPopupDialog.show();
        mBottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int which) {
                // Index 0 is the only entry, the delete action. Cancelling uses the separate
                // cancel button.
                if (which == 0){
                    mPresenter.delete(category.realmGet$categoryId());
                }
            }
        });

    }

    //点击输入框以外区域时隐藏软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On touch down, hides the keyboard when the tap falls outside the focused input, then
        // lets normal dispatch run.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyBoardUtil.isShouldHideInput(v, event)) {
                KeyBoardUtil.closeKeyboard(v);
            }
            return super.dispatchTouchEvent(event);
        }
        // Other actions go straight to the window. If no view consumes them, the activity's
        // onTouchEvent handles them.
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }
}
