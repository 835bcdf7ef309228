/*
 * Lets the user compose a friend request: a verification message prefilled with their own name, an
 * optional remark and a category. The target arrives either as a numeric user id or as a cube
 * string, and for a cube string the presenter looks the user up and supplies the id through
 * setUserId. The category starts as the first one loaded, reloads on a refresh event, and can be
 * changed through SelectCategoryActivity. The right toolbar item sends the request only once a
 * non-zero user id is known.
 */
package com.garsavan.zuobiao.ui.addfriend.verify;

import android.widget.Toast;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import rx.functions.Action1;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.model.viewmodel.CategoryViewModel;
import com.garsavan.zuobiao.ui.addfriend.verify.selectcategory.SelectCategoryActivity;
import com.garsavan.zuobiao.utils.SpUtil;
import com.garsavan.zuobiao.widget.ClearEditText;

public class SendVerifyActivity extends BaseActivity<SendVerifyPresenter> implements
        ICubeToolbar.OnTitleItemClickListener,SendVerifyContract.View{

    private TextView organizeTv;
    private EditText mVerifyMessageEdt;
    private ClearEditText mRemarkEdt;

    private long mCategoryId;
    /**
     * Zero means no target is known yet; it is set from the intent or later by setUserId.
     */
    private long mUserId;
    private String mUserCube;

    /**
     * Each start overload sets only one of the two extras, so getArg reads the other back as its
     * default (0 or null).
     */
    public static void start(Activity activity,long userId){
        Intent intent = new Intent(activity,SendVerifyActivity.class);
        intent.putExtra("userId", userId);
        activity.startActivity(intent);
    }

    public static void start(Activity activity,String userCube){
        Intent intent = new Intent(activity,SendVerifyActivity.class);
        intent.putExtra("senderCube", userCube);
        activity.startActivity(intent);
    }

    @Override
    protected SendVerifyPresenter createPresenter() {
        return new SendVerifyPresenter(this,this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_send_friend_verify;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setRightVisible(true);
        options.setTitle(getString(R.string.verify_message));
        options.setBackText(getString(R.string.back));
        options.setBackIcon(R.drawable.selector_title_back);
        options.setBackVisible(true);
        options.setBackTextColor(R.color.selector_back_text);
        options.setRightText(getString(R.string.send));
        options.setRightTextColor(R.color.selector_back_text);
        options.setLogoVisible(true);
        super.setToolBar(options);
        getToolBar().setOnTitleItemClickListener(this);
    }

    @Override
    protected void initView() {
        getArg();
        super.initView();
        organizeTv = (TextView) findViewById(R.id.organize_tv);
        mVerifyMessageEdt = (EditText) findViewById(R.id.verify_msg_edt);
        mRemarkEdt = (ClearEditText) findViewById(R.id.remark_edt);
    }

    @Override
    protected void initData() {
        super.initData();

        // The lookup runs only when the activity was started with a cube string and no id; for
        // example, start(activity, "abc") leaves mUserId at 0 and mUserCube non-empty.
        if (mUserId == 0 && mUserCube != null && !TextUtils.isEmpty(mUserCube)){
            mPresenter.getUserByCube(mUserCube);
        }
        mPresenter.getCategoryList();

        // Prefills the i_am text followed by the stored user's display name, or by nothing if no
        // user is stored, and puts the cursor at the end so typing appends.
        mVerifyMessageEdt.setText(getString(R.string.i_am)+(SpUtil.getUser() != null?SpUtil.getUser().realmGet$displayName():""));
        mVerifyMessageEdt.setSelection(mVerifyMessageEdt.getText().length());

        /**
         * 监听事件
         */
        mRxManager.on("event_refresh_friend_category_list", new Action1<Object>() {
            @Override
            public void call(Object o) {
                mPresenter.getCategoryList();
            }
        });
    }

    private void getArg(){
        mUserId = getIntent().getLongExtra("userId",0);
        mUserCube = getIntent().getStringExtra("senderCube");
        LogUtil.i("mUserId-->"+mUserId);
        LogUtil.i("mUserCube-->"+mUserCube);
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, msg);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void setCategory(CategoryViewModel categoryViewModel) {
        if (categoryViewModel != null){
            organizeTv.setText(categoryViewModel.categoryName);
            mCategoryId = categoryViewModel.categoryId;
        }
    }

    @Override
    public void setUserId(User user) {
        mUserId = user.realmGet$userId();
    }

    public void selectOrganization(View view) {
        // Opens the category picker with the current id; the choice comes back through
        // onActivityResult.
        SelectCategoryActivity.start(this,mCategoryId,-1);
    }

    @Override
    public void onTitleItemClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                SendVerifyActivity.this.finish();
                break;
            case R.id.right:
                // For a cube start, this becomes non-zero only after getUserByCube delivers a
                // user; until then the sent_exception toast is shown instead.
                if (mUserId != 0) {
                    // The screen closes and the success toast appears as soon as the request is
                    // dispatched, before any server reply.
                    finish();

                    String remark = mRemarkEdt.getText().toString();
                    mPresenter.sendVerify(mUserId, remark, mCategoryId, mVerifyMessageEdt.getText().toString());
                    ToastUtil.showToast(mContext, Toast.LENGTH_SHORT,getString(R.string.add_friend_success));
                }else {
                    ToastUtil.showToast(this, Toast.LENGTH_SHORT,getString(R.string.sent_exception));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择分组
        if (resultCode == SelectCategoryActivity.RESULT_CODE_SELECT_CATEGORY){
            mCategoryId = data.getLongExtra("category_id",mCategoryId);
            String categoryName = data.getStringExtra("category_name");
            if (!TextUtils.isEmpty(categoryName)){
                organizeTv.setText(categoryName);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press, the keyboard closes when KeyBoardUtil judges the touch to be outside the
        // focused input, and the event then dispatches normally. Other actions go to the window
        // first and fall back to onTouchEvent if it does not handle them.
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

}
