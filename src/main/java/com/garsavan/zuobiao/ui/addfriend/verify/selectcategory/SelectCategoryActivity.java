/*
 * Lets the user pick one friend category from a list, create new categories, and return the choice
 * to the caller. The caller uses start() to pass the current category id and a user id. initView
 * builds the adapter around mOrganizations, and the presenter later replaces that list with the
 * loaded data through fillAdapter. Tapping a row moves the checkmark by category id. The complete
 * button then either returns the category directly or, when a user id was given, asks the
 * presenter to move that user and returns only after modifyCategorySuccess.
 */
package com.garsavan.zuobiao.ui.addfriend.verify.selectcategory;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.data.model.Category;
import com.garsavan.zuobiao.ui.addfriend.verify.SendVerifyActivity;
import com.garsavan.zuobiao.widget.ClearEditText;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectCategoryActivity extends BaseActivity<SelectCategoryPresenter> implements ICubeToolbar.OnTitleItemClickListener, SelectCategoryContract.View {
    /**
     * The caller must launch with this request code and check for RESULT_CODE_SELECT_CATEGORY;
     * both the direct path and the modify path return that result code.
     */
    public static int REQUEST_CODE_SELECT_CATEGORY = 10;
    public static int RESULT_CODE_SELECT_CATEGORY = 11;

    private RecyclerView mManageOrganizationRv;
    private SelectCategoryAdapter mAdapter;
    private CustomLoadingDialog mLoadingDialog = null;

    private List<Category> mOrganizations = new ArrayList<>();
    private int selectedPos = 0;
    /**
     * Category id passed in by the caller, or -1 when absent; it seeds the adapter's checkmark and
     * is sent as the old category when modifying.
     */
    private long mSelectedCategoryId = -1;
    /**
     * Stays -1 unless a user id was passed; that value decides whether completing calls the
     * presenter or returns at once.
     */
    private long mUserId = -1;
    /**
     * Chosen on the complete button and kept so modifyCategorySuccess can still return them after
     * the asynchronous call.
     */
    private long mSelectedIdNew = -1;
    private String mSelectedNameNew;

    /**
     * The extra keys written here must match the ones getArg reads back.
     */
    public static void start(Activity activity, long selectedCategoryId, long userId) {
        Intent intent = new Intent(activity, SelectCategoryActivity.class);
        intent.putExtra("selected_category_id", selectedCategoryId);
        intent.putExtra("user_id", userId);
        LogUtil.i("selectedCategoryId-->" + selectedCategoryId);
        LogUtil.i("userId-->" + userId);
        activity.startActivityForResult(intent, REQUEST_CODE_SELECT_CATEGORY);
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setTitle(getString(R.string.select_category));
        options.setRightVisible(true);
        options.setRightText(getString(R.string.complete));
        options.setRightTextColor(R.color.selector_back_text);
        options.setBackVisible(true);
        options.setBackTextColor(R.color.selector_back_text);
        options.setBackText(getString(R.string.back));
        super.setToolBar(options);
        getToolBar().setOnTitleItemClickListener(this);
    }

    @Override
    protected SelectCategoryPresenter createPresenter() {
        return new SelectCategoryPresenter(this, this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.select_category_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        // Must run before the adapter is built, because the adapter takes mSelectedCategoryId to
        // mark the initially checked row.
        getArg();
        initLoadingView();
        mManageOrganizationRv = (RecyclerView) findViewById(R.id.manage_organization_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mManageOrganizationRv.setLayoutManager(layoutManager);
        // The adapter starts on the empty mOrganizations list; rows appear once fillAdapter
        // supplies data.
        mAdapter = new SelectCategoryAdapter(R.layout.item_select_category, mOrganizations, mSelectedCategoryId);
        mManageOrganizationRv.setAdapter(mAdapter);
    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        // Touches outside the loading dialog do not close it, so it stays up until hideLoading.
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter.getCategoryList();
    }

    private void getArg() {
        mSelectedCategoryId = getIntent().getLongExtra("selected_category_id", -1);
        mUserId = getIntent().getLongExtra("user_id", -1);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Uses mAdapter, which initView creates.
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseRecyclerViewHolder holder, int position) {
                setSelectedPosition(position);
            }

            @Override
            public boolean onItemLongClick(View view, BaseRecyclerViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    public void showLoading() {
        // The isShowing checks keep repeated show or hide calls from acting twice.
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
    public void showMessage(String message) {
        ToastUtil.showToast(this, message);
    }

    public void createOrg(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final ClearEditText nameEdt = new ClearEditText(this);
        nameEdt.setHint(R.string.input_1_20_word);
        // Caps the typed name at 20 characters.
        nameEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        builder.setView(nameEdt)
                .setTitle(R.string.input_category_name)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        KeyBoardUtil.closeKeyboard(nameEdt);
                        if (!TextUtils.isEmpty(nameEdt.getText().toString())) {
                            String name = nameEdt.getText().toString();
                            // When the name already exists, no create request is sent, but the
                            // dialog is still dismissed below.
                            if (!dupleName(name, 0)) {
                                mPresenter.createCategory(name);
                            }
                            dialogInterface.dismiss();
                        } else {
                            ToastUtil.showToast(SelectCategoryActivity.this, getString(R.string.remark_cant_be_null));
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        KeyBoardUtil.closeKeyboard(nameEdt);
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .show();
        // Opens the soft keyboard for the edit field once the dialog is shown.
        KeyBoardUtil.toggleSoftInput(this, nameEdt);
    }

    /**
     * Returns true at the first category whose name equals name and whose id differs from id,
     * showing a toast. For example, with id 0, an existing category with id 5 and the same name
     * counts as a duplicate, but one with id 0 does not.
     */
    private boolean dupleName(String name, long id) {
        for (Category organization : mOrganizations) {
            if (organization != null
                    && organization.realmGet$categoryName() != null
                    && organization.realmGet$categoryName().equals(name)
                    && organization.realmGet$categoryId() != id) {
                ToastUtil.showToast(this, "改分组名已存在");
                return true;
            }
        }
        return false;
    }

    @Override
    public void fillAdapter(List<Category> organizations) {
        // Positions from clicks index into mOrganizations, so it is replaced with the same list
        // the adapter now shows.
        mOrganizations = organizations;
        mAdapter.refreshDataList(organizations);
    }

    @Override
    public void createCategorySuccess() {
        // Reloads the list from local storage so the new category appears. The posted event tells
        // other screens to refresh their category lists.
        mPresenter.getCategoryList();
        //通知好友分组列表刷新
        mRxManager.post("event_refresh_friend_category_list", true);
    }

    @Override
    public void modifyCategorySuccess() {
        //通知好友分组列表刷新
        mRxManager.post("event_refresh_friend_category_list", true);
        // Returns the same extras as the direct path in onTitleItemClick, so the caller handles
        // both alike.
        Intent data = new Intent(this, SendVerifyActivity.class);
        data.putExtra("category_name", mSelectedNameNew);
        data.putExtra("category_id", mSelectedIdNew);
        setResult(RESULT_CODE_SELECT_CATEGORY, data);
        finish();
    }

    /**
     * The checkmark follows the category id, not the position, so it survives a list reload.
     * selectedPos is what the complete button falls back to.
     */
    public void setSelectedPosition(int pos) {
        selectedPos = pos;
        // Throws if pos is outside mOrganizations.
        mAdapter.mSelectedCategoryId = mOrganizations.get(pos).realmGet$categoryId();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTitleItemClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right:
                // The row that shows the checkmark is used. selectedPos, set by a tap, is the
                // fallback when no loaded row has the checked id.
                int checkedPos = selectedPos;
                // For example, with rows whose ids are 3, 7 and 9 and a checked id of 9,
                // checkedPos becomes 2. If no row matches, the tapped selectedPos is used.
                for (int i = 0; i < mOrganizations.size(); i++) {
                    Category c = mOrganizations.get(i);
                    if (c != null && c.realmGet$categoryId() == mAdapter.mSelectedCategoryId) {
                        checkedPos = i;
                        break;
                    }
                }
                // With an empty list, selectedPos 0 equals size 0, so the button does nothing.
                if (checkedPos >= mOrganizations.size()) {
                    break;
                }
                Category selectedsection = mOrganizations.get(checkedPos);
                mSelectedIdNew = selectedsection == null ? -1 : selectedsection.realmGet$categoryId();
                mSelectedNameNew = selectedsection == null ? "" : selectedsection.realmGet$categoryName();
                if (mUserId != -1) {
                    LogUtil.i("mUserId != -1-->");
                    // Sends the id the screen was opened with as the old category. The result is
                    // returned later, in modifyCategorySuccess.
                    mPresenter.modifyCategoryOfUser(mUserId, mSelectedCategoryId, mSelectedIdNew, mSelectedNameNew);
                } else {
                    Intent data = new Intent(this, SendVerifyActivity.class);
                    data.putExtra("category_name", mSelectedNameNew);
                    data.putExtra("category_id", mSelectedIdNew);
                    setResult(RESULT_CODE_SELECT_CATEGORY, data);
                    finish();
                }
                break;
        }
    }
}
