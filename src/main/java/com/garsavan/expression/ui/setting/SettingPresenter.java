package com.garsavan.expression.ui.setting;

import android.content.Context;

/**
 * The settings screen deletes packages through the data provider itself, so its presenter adds
 * nothing to the base.
 */
public class SettingPresenter extends SettingContract.Presenter {

    public SettingPresenter(Context context, SettingContract.View view) {
        super(context, view);
    }
}
