/*
 * Shows a phone contact's name and number, passed in as intent extras by start. It lets the user
 * delete the contact, set a remark for it or message it, handing each action to
 * ContactNotRegisterDetailPresenter by contact id. The toolbar's right icon opens a popup holding
 * the delete and remark entries. Sending a message only queries the contact's status; the View
 * callbacks below then open the chat or offer to re-send an invitation. A successful delete or
 * remark posts "on_contact_update_successed_v2" through mRxManager.
 */
package com.garsavan.zuobiao.ui.contacts.contactdetail;

import android.widget.Toast;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ScreenUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.data.model.response.InvitationData;
import com.garsavan.zuobiao.widget.ClearEditText;
import com.garsavan.zuobiao.widget.SimpleTextWatcher;

/**
 * 联系人详情
 */

public class ContactNotRegisterDetailActivity extends BaseActivity<ContactNotRegisterDetailPresenter> implements ICubeToolbar.OnTitleItemClickListener, ContactNotRegisterDetailContract.View {

    /**
     * Display name; remarkSuccess replaces it, and startChat and unexpiredCantSendMessage pass it
     * to startNonRegistrationChat.
     */
    private String mName;
    private String mPhone;
    /**
     * Zero when the extra is missing, and in that case the delete entry skips the presenter call.
     */
    private long mContactId;
    private TextView mNameTv;
    private TextView mMobileTv;
    private LinearLayout mSendMessageLayout;
    /**
     * Kept as a field so remarkSuccess can close the popup if it is still open.
     */
    private PopupWindow popupWindow;

    @Override
    protected ContactNotRegisterDetailPresenter createPresenter() {
        return new ContactNotRegisterDetailPresenter(mContext, this);
    }

    /**
     * These three extra keys must match the ones read in initData; a missing id is read back as 0.
     */
    public static void start(Context context, String name, String phone, long contactId) {
        Intent intent = new Intent(context, ContactNotRegisterDetailActivity.class);
        intent.putExtra("contact_name", name);
        intent.putExtra("contact_phone", phone);
        intent.putExtra("contact_id", contactId);
        context.startActivity(intent);
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions toolBarOptions = new ToolBarOptions();
        toolBarOptions.setTitle("手机联系人资料");
        toolBarOptions.setRightVisible(true);
        toolBarOptions.setRightIcon(R.drawable.selector_more_btn);
        toolBarOptions.setBackVisible(true);
        toolBarOptions.setBackText(getResources().getString(R.string.back));
        toolBarOptions.setBackTextColor(R.color.selector_back_text);
        toolBarOptions.setBackIcon(R.drawable.selector_title_back);
        super.setToolBar(toolBarOptions);
        // Taps on back and on the right icon arrive in onTitleItemClick.
        getToolBar().setOnTitleItemClickListener(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_not_regitster;
    }

    @Override
    protected void initView() {
        super.initView();
        mNameTv = (TextView) findViewById(R.id.name_tv);
        mMobileTv = (TextView) findViewById(R.id.mobile_tv);
        mSendMessageLayout = (LinearLayout) findViewById(R.id.send_message_layout);
    }

    @Override
    protected void initData() {
        super.initData();
        mName = getIntent().getStringExtra("contact_name");
        mPhone = getIntent().getStringExtra("contact_phone");
        mContactId = getIntent().getLongExtra("contact_id", 0);
        mNameTv.setText(mName);
        mMobileTv.setText(mPhone);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mSendMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sentMessage();
            }
        });
    }

    //发送消息，先查询联系人状态
    private void sentMessage() {
        hideLoading();
        // Only the status query happens here; opening a chat or re-inviting is left to the View
        // callbacks below.
        mPresenter.getContactStatus(mContactId);
    }

    @Override
    public void onTitleItemClick(View v) {
        // View ids other than back and right are ignored.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right:
                showMorePopWindow();
                break;
        }
    }

    //显示右上角删除popwindow
    private void showMorePopWindow() {
        // A new popup view is inflated on every tap, and the popupWindow field is pointed at it.
        View view = LayoutInflater.from(this).inflate(R.layout.mine_more_popupwindow, null);
        TextView delete_tv = (TextView) view.findViewById(R.id.delete_tv);
        TextView set_remake_name_tv = (TextView) view.findViewById(R.id.set_remake_name_tv);
        TextView report_tv = (TextView) view.findViewById(R.id.report_tv);
        View line = view.findViewById(R.id.view);
        // The shared layout also has a report entry; this screen hides it and shows the remark
        // entry with its divider line.
        report_tv.setVisibility(View.GONE);
        line.setVisibility(View.VISIBLE);
        set_remake_name_tv.setVisibility(View.VISIBLE);
        // The final true makes the popup focusable, so back presses and outside taps reach it.
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.TitleMorePopAnimationStyle);
        // A background drawable, even a transparent one, is what lets outside touches dismiss a
        // PopupWindow on older Android versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Dims the activity window while the popup is up; the dismiss listener sets the alpha back
        // to 1.
        ScreenUtil.setBackgroundAlpha(this, 0.9f);
        // Measuring with 0, 0 (unspecified) gives the content its natural size; without this,
        // getMeasuredWidth would return 0 before the popup has been laid out.
        popupWindow.getContentView().measure(0, 0);
        //测量popwindow宽度
        int popWidth = popupWindow.getContentView().getMeasuredWidth();
        int windowWidth = ScreenUtil.getDisplayWidth();
        //计算popwindow偏移量
        LogUtil.i("popWidth:" + popWidth + " windowWidth:" + windowWidth + "ScreenUtil.dip2px(16)" + ScreenUtil.dip2px(16) + "-->");
        // Puts the popup's right edge 16dp in from the screen's right side: on a 1080 px screen at
        // density 3 with a 300 px popup, the offset is 1080 - 300 - 48 = 732, and the extra 4
        // moves it to 728.
        int offset = windowWidth - popWidth - ScreenUtil.dip2px(16);
        popupWindow.showAsDropDown((View) getToolBar(), offset - 4, 0);

        set_remake_name_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup stays open here; remarkSuccess closes it after the presenter reports
                // success.
                Promo_remark();
            }
        });
        delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // With no valid id the popup just closes and nothing is deleted.
                if (mContactId != 0) {
                    //删除当前手机联系人
                    mPresenter.delete(mContactId);
                }
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ScreenUtil.setBackgroundAlpha(ContactNotRegisterDetailActivity.this, 1);
            }
        });

    }

    /**
     * 重命名
     */
    private void rename() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final ClearEditText clearEditText = new ClearEditText(mContext);
        clearEditText.setHint(R.string.input_1_20_word);
        clearEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        builder.setView(clearEditText)
                .setTitle(getString(R.string.remark))
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        KeyBoardUtil.closeKeyboard(clearEditText);
                        if (!TextUtils.isEmpty(clearEditText.getText())) {//备注不为空
                            mPresenter.rename(mContactId, clearEditText.getText().toString());
                            dialogInterface.dismiss();
                        } else {
                            ToastUtil.showToast(mContext, getString(R.string.remark_cant_be_null));
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        KeyBoardUtil.closeKeyboard(clearEditText);
                        dialogInterface.dismiss();
                    }
                })
                .show();
        KeyBoardUtil.toggleSoftInput(this, clearEditText);
    }

    //更改备注
    private void Promo_remark() {
        View view = getLayoutInflater().inflate(R.layout.dialog_promo_remark, null);
        final android.support.v7.app.AlertDialog promo_remarkDialog = new android.support.v7.app.AlertDialog.Builder(this).create();
        promo_remarkDialog.setView(view);
        // Only the cancel and confirm buttons close this dialog; a tap outside it does not.
        promo_remarkDialog.setCanceledOnTouchOutside(false);
        final ClearEditText nameEdt = (ClearEditText) view.findViewById(R.id.cet_input_your_pwd);
        final View divider = view.findViewById(R.id.divider);
        TextView cancelTv = (TextView) view.findViewById(R.id.tv_cancel);
        TextView okTv = (TextView) view.findViewById(R.id.tv_confirm);
        TextView promo_remarkTv = (TextView) view.findViewById(R.id.promo_remark_tv);
        promo_remarkTv.setText(getString(R.string.remark));
        nameEdt.setHint(R.string.input_1_20_word);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyBoardUtil.closeKeyboard(nameEdt);
                promo_remarkDialog.dismiss();
            }
        });


        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdt.getText().toString();
                // Only an empty string is rejected, so whitespace-only text still goes to the
                // presenter, even though the divider stays unselected for it.
                if (!TextUtils.isEmpty(name)) {//备注不为空
                    //重命名
                    mPresenter.rename(mContactId, name);
                    // The dialog closes before the presenter answers; the name on screen changes
                    // only in remarkSuccess.
                    KeyBoardUtil.closeKeyboard(nameEdt);
                    promo_remarkDialog.dismiss();
                } else {
                    ToastUtil.showToast(ContactNotRegisterDetailActivity.this, getString(R.string.remark_cant_be_null));
                }
            }
        });

        nameEdt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The divider is selected only when the text has a non-blank character: "  "
                // leaves it unselected, while " a" selects it.
                if (s.length() > 0 && !s.toString().trim().equals("")) {
                    divider.setSelected(true);
                } else {
                    divider.setSelected(false);
                }
            }
        });
        promo_remarkDialog.show();

    }

    /**
     * Empty, so no progress indicator appears for any presenter call.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void deleteSuccess() {
        // Posted before finish() so subscribers to this key hear of the deletion while the screen
        // is still alive.
        mRxManager.post("on_contact_update_successed_v2", true);
        ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.delete_success));
        finish();
    }

    @Override
    public void remarkSuccess(String mName) {
        // Closes the more popup if it is still open, then stores the new name so later chats use
        // it.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // The parameter shadows the field, so this.mName is needed to update the field.
        this.mName = mName;
        mNameTv.setText(mName);
        mRxManager.post("on_contact_update_successed_v2", true);
    }

    @Override
    public void expiredIfSendMessage() {
        //邀请已过期，提示重新发送邀请
        View view = getLayoutInflater().inflate(R.layout.dialog_common, null);
        // For an expired invitation the dialog offers only cancel or re-invite; no chat is opened
        // from it.
        final android.support.v7.app.AlertDialog expiredIfSendMessageDialog = new android.support.v7.app.AlertDialog.Builder(this).create();
        expiredIfSendMessageDialog.setView(view);
        expiredIfSendMessageDialog.setCanceledOnTouchOutside(true);
        TextView negativeTv = (TextView) view.findViewById(R.id.negative_tv);
        TextView positiveTv = (TextView) view.findViewById(R.id.positive_tv);
        TextView contentTv = (TextView) view.findViewById(R.id.content_tv);
        contentTv.setText(getString(R.string.unregister_chat_send_message_tip1));
        negativeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expiredIfSendMessageDialog.dismiss();
            }
        });
        positiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新发送邀请
                mPresenter.inviteContact(mContactId);
                // The dialog closes without waiting for the result of the invitation.
                expiredIfSendMessageDialog.dismiss();
            }
        });
        expiredIfSendMessageDialog.show();
    }

    @Override
    public void unexpiredIfSendMessage(final String cube) {
        View view = getLayoutInflater().inflate(R.layout.dialog_common, null);
        final android.support.v7.app.AlertDialog unexpiredIfSendMessageDialog = new android.support.v7.app.AlertDialog.Builder(this).create();
        unexpiredIfSendMessageDialog.setView(view);
        unexpiredIfSendMessageDialog.setCanceledOnTouchOutside(true);
        TextView negativeTv = (TextView) view.findViewById(R.id.negative_tv);
        TextView positiveTv = (TextView) view.findViewById(R.id.positive_tv);
        TextView contentTv = (TextView) view.findViewById(R.id.content_tv);
        // Unlike the expired dialog, here the negative button opens the chat with the given cube,
        // while the positive one re-sends the invitation.
        contentTv.setText(getString(R.string.unregister_chat_send_message_tip2));
        negativeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unexpiredIfSendMessageDialog.dismiss();
                startChat(cube);
            }
        });
        positiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新发送邀请
                mPresenter.inviteContact(mContactId);
                unexpiredIfSendMessageDialog.dismiss();
            }
        });
        unexpiredIfSendMessageDialog.show();
    }

    @Override
    public void unexpiredCantSendMessage(InvitationData.Invitee mInvitee) {
        // Opens the chat with the invitee's cube and the current mName, in the same way as
        // startChat.
        CubeUI.getInstance().startNonRegistrationChat(mContext, mInvitee.cube, mName, -1);
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.showToast(mContext, msg);
    }

    @Override
    public void startChat(String cube) {
        // Uses mName, so after a successful remark the chat receives the new name.
        CubeUI.getInstance().startNonRegistrationChat(mContext, cube, mName, -1);
    }
}
