/*
 * Gives each sticker presenter its context, its view and a fresh ApiFactory of its own, all in
 * protected fields that subclasses use directly.
 */
package com.garsavan.expression.ui.base;

import android.content.Context;

import com.garsavan.expression.net.ApiFactory;

public abstract class ExpressionBasePresenter<V extends ExpressionBaseView> {

    protected Context mContext;
    protected V mView;
    protected ApiFactory mApiFactory;

    public ExpressionBasePresenter(Context context, V view) {
        mContext = context;
        mView = view;
        mApiFactory = new ApiFactory();
    }
}
