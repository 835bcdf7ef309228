/*
 * Lets the user edit a verification message and send a request to join one group. start packs the
 * group id into the intent; initData reads it and pre-fills the message from the i_am text and the
 * stored user's display name. A text watcher keeps a remaining-characters label in step with the
 * edit box. The toolbar's right item hands the id and text to the presenter. A success callback
 * shows a tip, posts a refresh event on RxBus and closes the screen.
 */
package com.garsavan.zuobiao.ui.chat.group.scan.verify;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.utils.SpUtil;
import com.garsavan.zuobiao.widget.SimpleTextWatcher;

public class GroupVerifyActivity extends BaseActivity<GroupVerifyPresenter> implements GroupVerifyContract.View,ICubeToolbar.OnTitleItemClickListener {

    private EditText mVerifyMessageEdt;
    private TextView mInputNumberTv;
    private long mGroupId;
    /**
     * The 20-character limit truncates the pre-filled message and is the base for the remaining
     * counter; typed text is not cut by this code.
     */
    private final int mLength = 20;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_group_verify;
    }

    /**
     * The extra key "groupId" must match the one read in getArguments, or the id falls back to 0.
     */
    public static void start(Context context, long groupId){
        Intent intent = new Intent(context, GroupVerifyActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    @Override
    protected void initToolBar(){
        ToolBarOptions options = new ToolBarOptions();
        options.setRightVisible(true);
        options.setTitle(getString(R.string.verify_group));
        options.setBackText(getString(R.string.back));
        options.setBackIcon(R.drawable.selector_title_back);
        options.setBackVisible(true);
        options.setBackTextColor(R.color.selector_back_text);
        options.setRightText(getString(R.string.send));
        options.setRightTextColor(R.color.selector_back_text);
        super.setToolBar(options);
        // Registering the activity as listener routes both back and right-item taps to
        // onTitleItemClick.
        getToolBar().setOnTitleItemClickListener(this);
    }
    @Override
    protected GroupVerifyPresenter createPresenter() {
        return new GroupVerifyPresenter(mContext, this);
    }

    @Override
    protected void initView() {
        super.initView();
        mVerifyMessageEdt = (EditText) findViewById(R.id.verify_msg_edt);
        mInputNumberTv = (TextView) findViewById(R.id.input_number_tv);
    }

    @Override
    protected void initData() {
        super.initData();
        // The group id is read here before any message is built.
        getArguments();
        //默认验证消息为 i_am 文本加上自己的显示名，最多 mLength 个字符
        String message = getString(R.string.i_am) + ((SpUtil.getUser() != null)? SpUtil.getUser().realmGet$displayName(): "");
        // For example, a 25-character greeting plus name keeps only its first 20 characters, so
        // the initial counter can never go negative.
        if (message.length() > mLength)
            message = message.substring(0, mLength);
        mVerifyMessageEdt.setText(message);
        // Moving the cursor to the end lets the user append to the default text straight away.
        mVerifyMessageEdt.setSelection(mVerifyMessageEdt.getText().length());
        // Remaining equals 20 minus current length; a 14-character message shows "6".
        mInputNumberTv.setText(String.valueOf(mLength - mVerifyMessageEdt.length()));
    }

    private void getArguments(){
        // A missing extra yields 0, which is then sent as the group id.
        mGroupId = getIntent().getLongExtra("groupId", 0);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mVerifyMessageEdt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Typing past the limit, e.g. 23 characters, gives -3, which is shown as "0"
                // instead of a negative number.
                int left = mLength - s.length();
                if (left < 0)
                    mInputNumberTv.setText("0");
                else
                    mInputNumberTv.setText(String.valueOf(left));
            }
        });
    }

    @Override
    public void onTitleItemClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.right://发送群申请
                // The current text is sent as is, whether empty or longer than 20 characters.
                mPresenter.joinGroup(mGroupId, mVerifyMessageEdt.getText().toString());
                break;
        }
    }

    /**
     * This screen shows no loading indicator; both loading callbacks do nothing.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showTips(String tips) {
        ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, tips);
    }

    @Override
    public void sendApplySuccess() {
        showTips(getString(R.string.has_apply));
        // Subscribers to the "event_refresh_system_message" tag receive true before this screen
        // finishes.
        RxBus.getInstance().post("event_refresh_system_message", true);
        finish();
    }
}
