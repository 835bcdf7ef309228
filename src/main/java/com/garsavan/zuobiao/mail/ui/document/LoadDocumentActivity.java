/*
 * An activity that previews one document, whose path arrives in the intent extra "filePath".
 * Callers open it with start, or with startActivityForResult using request code 999. initView
 * reads the extra and finds the DocumentWebView. initData then registers the listener and calls
 * show, which leads the view back to displayFile with that path. An unsupported type, the back key
 * and the toolbar back button each finish the activity with RESULT_OK, and onDestroy stops the
 * reader.
 */
package com.garsavan.zuobiao.mail.ui.document;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.base.BasePresenter;

import java.io.File;

/**
 * 预览文档
 */

public class LoadDocumentActivity extends BaseActivity implements ICubeToolbar.OnTitleItemClickListener {

    /**
     * Found in initView; initData and onDestroy depend on it.
     */
    private DocumentWebView mDocumentWebView;
    /**
     * Read from the intent in initView; the listener turns it into the File passed to displayFile.
     */
    private String mFilePath;

    public static void start(Context context, String filePath) {
        Intent intent = new Intent();
        intent.setClass(context, LoadDocumentActivity.class);
        intent.putExtra("filePath", filePath);
        context.startActivity(intent);
    }

    /**
     * The context is cast to Activity, so it must be one; the result comes back with request code
     * 999.
     */
    public static void startActivityForResult(Context context, String filePath) {
        Intent intent = new Intent();
        intent.setClass(context, LoadDocumentActivity.class);
        intent.putExtra("filePath", filePath);
        ((Activity) context).startActivityForResult(intent, 999);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /**
         * 当手机界面处于预览文档的时候，点击了返回键就退出当前预览界面
         */
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Leaving by the back key reports RESULT_OK before finishing, the same as the toolbar
            // back button and the unsupported-type path.
            setResult(RESULT_OK);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected BasePresenter createPresenter() {
        // This screen has no presenter.
        return null;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_mail_document;
    }

    @Override
    protected void initView() {
        super.initView();
        // The path must be read here, because the listener registered in initData uses mFilePath
        // when show() calls back.
        getArguments();
        mDocumentWebView = (DocumentWebView) findViewById(R.id.mail_document);
    }

    private void getArguments() {
        mFilePath = getIntent().getStringExtra("filePath");
    }

    @Override
    protected void initData() {
        mDocumentWebView.setOnGetFilePathListener(new DocumentWebView.OnCallBack() {
            @Override
            public void onGetFilePath(DocumentWebView documentWebView) {
                // Called synchronously from show(), so the file is opened as soon as initData
                // runs.
                documentWebView.displayFile(new File(mFilePath));
            }

            @Override
            public void onCallBack(boolean resulet) {
                // Reached only when the reader rejects the extension: the user is told the type is
                // unsupported and the screen closes with RESULT_OK.
                ToastUtil.showToast(mContext, "暂不支持此类型");
                setResult(RESULT_OK);
                finish();
            }
        });
        // Triggers onGetFilePath on the listener set just above, so it must come after
        // setOnGetFilePathListener.
        mDocumentWebView.show();
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions toolBarOptions = new ToolBarOptions();
        toolBarOptions.setBackVisible(true);
        toolBarOptions.setBackIcon(R.drawable.ic_back_normal);
        toolBarOptions.setBackText("");
        toolBarOptions.setOnTitleClickListener(this);
        super.setToolBar(toolBarOptions);
    }

    @Override
    public void onTitleItemClick(View view) {
        // Only the toolbar's back item is handled; other title clicks are ignored.
        if (view.getId() == R.id.back) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("LoadDocumentActivity onDestroy And mDocumentWebView Stop");
        // Stops the reader so the open document is released when the activity goes away.
        if (mDocumentWebView != null){
            mDocumentWebView.onStopDisplay();
        }
    }

}
