/*
 * Base for activities driven by a presenter: onCreate inflates the layout from getContentViewId,
 * creates the presenter and an RxManager, then calls the initView, initListener and initData hooks
 * in that order, and onDestroy clears and drops the RxManager.
 */
package com.garsavan.expression.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.garsavan.expression.utils.rx.RxManager;

public abstract class ExpressionBaseActivity<P extends ExpressionBasePresenter> extends AppCompatActivity implements View.OnClickListener {

    protected Context mContext;
    protected P mPresenter;

    protected RxManager mRxManager = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView so that the views can be found.
        super.setContentView(getContentViewId());
        mContext = this;
        mPresenter = createPresenter();
        mRxManager = new RxManager();

        initView();
        initListener();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes sure an RxManager exists whenever the activity resumes.
        if (mRxManager == null) {
            mRxManager = new RxManager();
        }
    }

    protected abstract int getContentViewId();

    protected abstract P createPresenter();

    protected void initView() {

    }

    protected void initListener() {

    }

    protected void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRxManager != null) {
            mRxManager.clear();
            mRxManager = null;
        }
    }
}
