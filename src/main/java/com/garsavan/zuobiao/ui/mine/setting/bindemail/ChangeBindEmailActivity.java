/*
 * Shows the email currently bound to the account and offers two actions. A button calls
 * ChangeEmailPresenter.changeBindEmail, and the toolbar's right icon opens a bottom sheet whose
 * single entry calls unbindNowEmail. The address arrives in a Bundle stored under "data" with the
 * key "bind_email", built by start. initView reads it before initData uses it for the highlighted
 * label. Each presenter result is shown as a dialog or a toast, and each dialog's confirm button
 * opens AccountSafeActivity and closes this screen.
 */
package com.garsavan.zuobiao.ui.mine.setting.bindemail;

import android.widget.Toast;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.bottomPopupDialog.BottomPopupDialog;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.data.model.response.BingUserData;
import com.garsavan.zuobiao.ui.mine.setting.AccountSafeActivity;
import com.garsavan.zuobiao.utils.TextStyleUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 更换绑定邮箱
 * </pre>
 */

public class ChangeBindEmailActivity extends BaseActivity<ChangeEmailPresenter> implements ChangeEmailContract.View {

    private TextView mMyBindEmailTv;
    private Button mChangeEmailBtn;
    private String mBindEmailAddress;

    /**
     * Nests the address in a Bundle instead of putting it directly on the intent. getArguments
     * reads it back through the same "data" and "bind_email" keys, so both places must change
     * together.
     */
    public static void start(Context context, String bindEmail) {
        Intent starter = new Intent(context, ChangeBindEmailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("bind_email", bindEmail);
        starter.putExtra("data", bundle);
        context.startActivity(starter);
    }


    @Override
    protected ChangeEmailPresenter createPresenter() {
        return new ChangeEmailPresenter(this, this);
    }

    @Override
    protected void initView() {
        super.initView();
        // Must come before initData, which builds its label from mBindEmailAddress.
        getArguments();
        mMyBindEmailTv = (TextView) findViewById(R.id.my_bind_number_tv);
        mChangeEmailBtn = (Button) findViewById(R.id.change_email_btn);
    }

    private void getArguments() {
        // Requires an intent built by start: without the "data" extra, getBundleExtra returns null
        // and the next line throws.
        Bundle bundle = getIntent().getBundleExtra("data");
        mBindEmailAddress = bundle.getString("bind_email");
    }

    @Override
    protected void initData() {
        super.initData();
        // The label is the resource text followed directly by the address. DyeText receives the
        // whole label, the address part to mark and Color.BLUE.
        String myBingEmail = getString(R.string.your_email_address) + mBindEmailAddress;
        SpannableStringBuilder spannableString = TextStyleUtil.DyeText(myBingEmail,
                mBindEmailAddress, Color.BLUE);
        mMyBindEmailTv.setText(spannableString);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mChangeEmailBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.change_email_btn:
                // Takes no argument, so the request does not carry the address shown on this
                // screen.
                mPresenter.changeBindEmail();
                break;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_change_bind_email;
    }


    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setBackIcon(R.drawable.selector_title_back);
        options.setBackText(getString(R.string.account_and_security));
        options.setBackTextColor(R.color.selector_back_text);
        options.setBackVisible(true);
        options.setTitle(getString(R.string.bind_email_number));
        // The right icon only appears because right visibility is switched on; tapping it opens
        // the unbind menu below.
        options.setRightIcon(R.drawable.selector_title_more);
        options.setRightVisible(true);
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                switch (view.getId()) {
                    case R.id.back:
                        finish();
                        break;
                    case R.id.right:
                        //解除绑定
                        showUnboundDialog();
                        break;
                }
            }
        });
        super.setToolBar(options);
    }

    /**
     * Builds a bottom sheet with a single entry at index 0. setRedPosition gets the same index,
     * and the item listener acts only on position 0.
     */
    private void showUnboundDialog() {
        List<String> unBoundItemNameList = new ArrayList<>();
        unBoundItemNameList.add(getString(R.string.unbound));

        final BottomPopupDialog bottomPopupDialog = new BottomPopupDialog(ChangeBindEmailActivity.this, unBoundItemNameList);
        bottomPopupDialog.setRedPosition(0);
        bottomPopupDialog.showCancelBtn(true);
        bottomPopupDialog.show();
        bottomPopupDialog.setCancelable(true);
        bottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == 0) {
                    // The sheet is dismissed before the request, so it is already gone when a
                    // result dialog or toast appears.
                    bottomPopupDialog.dismiss();
                    mPresenter.unbindNowEmail();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Left empty because this screen never calls bindEmail.
     */
    @Override
    public void bindSuccess() {

    }

    @Override
    public void bindFailed(String msg) {

    }

    @Override
    public void changeBindEmailSuccess() {
        // The dialog names the current address and cannot be closed by touching outside it.
        // Confirm goes to AccountSafeActivity and ends this screen, while cancel only closes the
        // dialog and keeps this screen open.
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_change_email, null);
        final AlertDialog setChangeEmailDialog = new AlertDialog.Builder(ChangeBindEmailActivity.this).create();
        setChangeEmailDialog.setView(dialogView);
        setChangeEmailDialog.setCanceledOnTouchOutside(false);

        TextView tvChangeEmailHint = (TextView) dialogView.findViewById(R.id.tv_change_email_hint);
        // The address sits between the two hint parts with single spaces around it, and
        // changeTextStyle receives the full text along with the address to style within it.
        final String changeEmailHint = getString(R.string.chang_email_hint_1) + " " + mBindEmailAddress + " " + getString(R.string.chang_email_hint_2);
        changeEmailHint.trim();
        tvChangeEmailHint.setText(TextStyleUtil.changeTextStyle(changeEmailHint, mBindEmailAddress));

        TextView confirmTextView = (TextView) dialogView.findViewById(R.id.tv_confirm);
        TextView cancelTextView = (TextView) dialogView.findViewById(R.id.tv_cancel);
        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the next screen starts and this activity
                // finishes.
                setChangeEmailDialog.dismiss();
                Intent intent = new Intent(ChangeBindEmailActivity.this, AccountSafeActivity.class);
                startActivity(intent);
                finish();
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChangeEmailDialog.dismiss();
            }
        });

        setChangeEmailDialog.show();
    }

    @Override
    public void changeBindEmailError(String msg) {
        ToastUtil.showToast(ChangeBindEmailActivity.this, Toast.LENGTH_SHORT, msg);
    }

    @Override
    public void unbindSuccess(BingUserData data) {
        // This dialog has only a confirm button and cannot be closed by touching outside it. Its
        // button dismisses the dialog, opens AccountSafeActivity and finishes this screen.
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_unbind_email_ok, null);
        final AlertDialog setUnBindEmailDialog = new AlertDialog.Builder(ChangeBindEmailActivity.this).create();
        setUnBindEmailDialog.setView(dialogView);
        setUnBindEmailDialog.setCanceledOnTouchOutside(false);

        TextView tvUnbindHint = (TextView) dialogView.findViewById(R.id.tv_unbind_email_hint);
        TextView confirmTextView = (TextView) dialogView.findViewById(R.id.tv_confirm);
        // Built the same way as the change hint: the first part, the address surrounded by spaces,
        // then the second part.
        String unBindHint = getString(R.string.unbind_email_confirm_hint_1)
                + " " + mBindEmailAddress + " " + getString(R.string.unbind_email_confirm_hint_2);
        tvUnbindHint.setText(TextStyleUtil.changeTextStyle(unBindHint, mBindEmailAddress));

        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUnBindEmailDialog.dismiss();
                Intent intent = new Intent(ChangeBindEmailActivity.this, AccountSafeActivity.class);
                startActivity(intent);
                finish();
                Log.d("9999999999999", "99999999999");
            }
        });
        setUnBindEmailDialog.show();
    }


    @Override
    public void unbindError(String msg) {
        // The path is chosen by comparing the message text with a string resource, so msg must not
        // be null. A match shows a dialog whose only button leads to AccountSafeActivity, and any
        // other message becomes a short toast.
        if (msg.equals(getString(R.string.unbind_mobile_error))) {
            final View dialogView = getLayoutInflater().inflate(R.layout.dialog_unbind_email_error, null);
            final AlertDialog setUnBindEmailDialog = new AlertDialog.Builder(ChangeBindEmailActivity.this).create();
            setUnBindEmailDialog.setView(dialogView);
            setUnBindEmailDialog.setCanceledOnTouchOutside(false);
            TextView tvICanKnown = (TextView) dialogView.findViewById(R.id.tv_i_know);
            tvICanKnown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setUnBindEmailDialog.dismiss();
                    Intent intent = new Intent(ChangeBindEmailActivity.this, AccountSafeActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            setUnBindEmailDialog.show();
        } else {
            ToastUtil.showToast(ChangeBindEmailActivity.this, Toast.LENGTH_SHORT, msg);
        }
    }
}
