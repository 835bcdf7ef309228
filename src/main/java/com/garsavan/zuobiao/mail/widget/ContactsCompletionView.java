/*
 * Token input for mail addresses, built on TokenCompleteTextView. getViewForObject inflates one
 * token view per address from mailapp_contacts_token. defaultObject turns typed text into a new
 * address object and returns null for empty text.
 */
package com.garsavan.zuobiao.mail.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAddressViewModel;
import com.garsavan.zuobiao.widget.basetagview.TokenCompleteTextView;

/**
 * 收件人、抄送、密送输入框：每个邮件地址显示成一个标签（有显示名时显示名字，否则显示地址）。
 * 输入的文字直接当作地址生成标签，地址格式在发送时检查
 */
public class ContactsCompletionView extends TokenCompleteTextView<MailAddressViewModel> {

    public ContactsCompletionView(Context context) {
        super(context);
    }

    public ContactsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactsCompletionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getViewForObject(MailAddressViewModel address) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing the parent as root only lets the layout params resolve; attachToRoot false
        // leaves the token detached. The parent may be null before the view is attached.
        TokenTextView tokenView = (TokenTextView) inflater.inflate(R.layout.mailapp_contacts_token, (ViewGroup) getParent(), false);
        // An empty or null displayName falls back to mailAccount.
        tokenView.setText(TextUtils.isEmpty(address.displayName) ? address.mailAccount : address.displayName);
        return tokenView;
    }

    @Override
    protected MailAddressViewModel defaultObject(String completionText) {
        if (TextUtils.isEmpty(completionText)) {
            return null;
        }
        // The text is wrapped exactly as typed, with no format check here.
        return new MailAddressViewModel(completionText, null);
    }
}
