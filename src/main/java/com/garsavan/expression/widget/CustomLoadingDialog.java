package com.garsavan.expression.widget;

import android.app.Dialog;
import android.content.Context;

import com.garsavan.expression.R;

/**
 * A small modal dialog with a spinner, shown while the sticker server answers.
 */
public class CustomLoadingDialog extends Dialog {

    public CustomLoadingDialog(Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_expression_loading);
    }
}
