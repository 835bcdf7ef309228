/*
 * Shows the emoji packages returned by the presenter in a three-column grid, marks those whose
 * names are in the group list as added, and downloads and installs a package when its row button
 * is pressed. A download goes from the adapter's button through CenterPresenter.queryExpressionUrl
 * back to expressionPackageUrl, then onto a DownloadThread. That thread saves the zip to external
 * storage and unzips it under the app's files directory, and the unzip callback returns to the UI
 * thread to record the package and reload the list. RxManager subscriptions react to download and
 * delete events, and onDestroy posts refresh and delete events on RxBus when those happened.
 */
package com.garsavan.expression.ui.center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import rx.functions.Action1;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garsavan.expression.R;
import com.garsavan.expression.data.model.ExpressionListData;
import com.garsavan.expression.data.model.ExpressionUrlData;
import com.garsavan.expression.data.model.SettingIntentData;
import com.garsavan.expression.ui.base.ExpressionBaseActivity;
import com.garsavan.expression.ui.detail.DetailsActivity;
import com.garsavan.expression.ui.setting.SettingActivity;
import com.garsavan.expression.utils.ToastUtil;
import com.garsavan.expression.utils.ZipUtils;
import com.garsavan.expression.utils.rx.RxBus;
import com.garsavan.expression.widget.CustomLoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class CenterActivity extends ExpressionBaseActivity<CenterPresenter> implements CenterContract.View {

    private String mToken;
    private String mCubeId;

    private ImageView mBack;
    private TextView mSetting;
    private RecyclerView mRecyclerView;
    private CenterAdapter mAdapter;
    /**
     * Set once any package has been installed, so that onDestroy posts event_refresh_emoji_view.
     */
    private boolean isCompleted = false;
    /**
     * Names of the packages treated as added. expressionPackage matches list items against it by
     * exact name, and the download and delete handlers update it.
     */
    private ArrayList<String> mGroupName;
    private List<String> mPaths = new ArrayList<>();
    /**
     * Unzip destination of the current download, written on the download thread and read by the
     * UI-thread success callback.
     */
    private String mTargetPath;
    private CustomLoadingDialog mLoadingDialog;
    /**
     * Built from the downloaded packages on each list response and handed to SettingActivity. It
     * stays null until a response contains at least one matching name.
     */
    private SettingIntentData intentData;
    private DownloadThread mThread;
    /**
     * Set once a delete event has been handled, so that onDestroy posts event_delete_local again.
     */
    private boolean isDelete = false;
    /**
     * Last full list from the server, which the delete handler filters.
     */
    private List<ExpressionListData.ExpressionData> mLoalData;

    /**
     * Packs the arguments into a nested Bundle under the extra "data", which getArguments unpacks.
     * cubeId also names the folder that packages are unzipped into.
     */
    public static void start(Context context, String token, String cubeId, ArrayList<String> emojiPackageName) {
        Intent starter = new Intent(context, CenterActivity.class);
        Bundle data = new Bundle();
        data.putString("token", token);
        data.putString("cubeId", cubeId);
        data.putStringArrayList("group", emojiPackageName);
        starter.putExtra("data", data);
        context.startActivity(starter);
    }

    /**
     * Called from initData. It needs the "data" extra that start adds; a launch without it leaves
     * the bundle null here.
     */
    private void getArguments() {
        Intent intent = getIntent();
        Bundle data = intent.getBundleExtra("data");
        this.mToken = data.getString("token");
        this.mCubeId = data.getString("cubeId");
        mGroupName = data.getStringArrayList("group");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_cntre;
    }

    @Override
    protected CenterPresenter createPresenter() {
        return new CenterPresenter(this, this);
    }

    /**
     * Subscribes to the two events. It runs from initView, after the base class has created
     * mRxManager.
     */
    private void onEventMainThread() {
        mRxManager.on("event_download_success", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // The payload is expected to be a two-element list: the package name, then its
                // unzip path. Payloads of other types are ignored.
                if (o instanceof List) {
                    List list = (List) o;
                    String packageName = (String) list.get(0);
                    String targetPath = (String) list.get(1);
                    isCompleted = true;
                    if (mGroupName == null) {
                        mGroupName = new ArrayList<>();
                    }
                    mGroupName.add(packageName);

                    if (mPaths == null) {
                        mPaths = new ArrayList<>();
                    }
                    mPresenter.insertToLocal(targetPath);
                    showLoading();
                    mPresenter.queryExpressionListData(mToken);
                }
            }
        });

        mRxManager.on("event_delete_local", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // The payload is a list of Integer positions removed in the settings screen. A
                // downloaded item from the last list is kept only if it survives those removals,
                // while every item that was not downloaded stays. mGroupName is then rebuilt from
                // what remains and the list is reloaded. Example: with the settings list [A, B, C]
                // and positions [0, 1], A is removed and then C, so only B stays downloaded. This
                // relies on intentData and mGroupName being set, as they are once settings could
                // be opened.
                if (o instanceof List){
                    isDelete = true;
                    List list = (List) o;
                    List<ExpressionListData.ExpressionData> result = new ArrayList<>();
                    // the deleted positions are the settings list's (intentData), each after the earlier removals
                    List<ExpressionListData.ExpressionData> kept = new ArrayList<>(intentData.data);
                    for (int index = 0; index < list.size(); index++){
                        kept.remove((int) (Integer) list.get(index));
                    }
                    for (ExpressionListData.ExpressionData item : mLoalData){
                        if (!item.download || kept.contains(item)) {
                            result.add(item);
                        }
                    }
                    mLoalData = result;
                    mGroupName.clear();
                    for (ExpressionListData.ExpressionData data : mLoalData){
                        if (data.download){
                            mGroupName.add(data.name);
                        }
                    }
                    showLoading();
                    mPresenter.queryExpressionListData(mToken);
                }
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        // The dialog is created before any showLoading call, and the subscriptions are registered
        // before initData starts the first query.
        initLoadingView();
        onEventMainThread();
        mBack = (ImageView) findViewById(R.id.cntre_back);
        mSetting = (TextView) findViewById(R.id.cntre_setting);
        mSetting.setVisibility(View.VISIBLE);
        mRecyclerView = (RecyclerView) findViewById(R.id.cntre_recyclerview);
        // Three columns; CenterAdapter hides the divider at every position divisible by 3 to
        // match.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new CenterAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        getArguments();
        // First load. expressionPackage hides the dialog when the list arrives, and onError hides
        // it when the request fails.
        showLoading();
        mPresenter.queryExpressionListData(mToken);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mBack.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        // Tapping a cell opens its details. This is the library's listener, separate from the
        // button listener set below through CenterAdapter's own overload.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ExpressionListData.ExpressionData item = mAdapter.getItem(position);
                DetailsActivity.start(mContext, mToken, String.valueOf(item.packageId), mCubeId, item.download);
            }
        });
        mAdapter.setOnItemClickListener(new CenterAdapter.ItemClickListener() {
            @Override
            public void onItemClickListener(int position, ExpressionListData.ExpressionData item) {
                // Only the row's button reaches here. The dialog stays up until the list reloads
                // after unzipping, or until an error.
                showLoading();
                mPresenter.queryExpressionUrl(mToken, position, String.valueOf(item.packageId), item.name);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.cntre_back) {
            finish();
        } else if (id == R.id.cntre_setting) {
            // The settings button is disabled while intentData is null, because expressionPackage
            // disables it when no name matches.
            SettingActivity.start(this, intentData);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so that the dialog window does not outlive the
        // activity.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
        // These posts run after super.onDestroy has already cleared and dropped mRxManager.
        if (isCompleted) {
            RxBus.getInstance().post("event_refresh_emoji_view", true);
        }
        if (isDelete){
            RxBus.getInstance().post("event_delete_local", true);
        }

        if (mThread != null){
            mThread = null;
        }
    }

    @Override
    public void expressionPackage(ExpressionListData.Data data) {
        // An empty or missing list leaves the grid and the settings state unchanged, but the
        // dialog is still hidden.
        if (data.list != null && data.list.size() > 0) {
            if (mGroupName != null && mGroupName.size() > 0) {
                List<ExpressionListData.ExpressionData> dataList = new ArrayList<>();
                // The outer loop runs over the names, so dataList follows mGroupName order and
                // each match is marked downloaded. With names [C, A] and list [A, B, C], dataList
                // is [C, A] and B stays not downloaded.
                for (int index = 0; index < mGroupName.size(); index++) {
                    for (ExpressionListData.ExpressionData item : data.list) {
                        if (item.name.equals(mGroupName.get(index))) {
                            item.download = true;
                            dataList.add(item);
                        }
                    }
                }
                intentData = new SettingIntentData(dataList, mToken, mCubeId);
                mSetting.setEnabled(true);
                mSetting.setTextColor(getResources().getColor(R.color.expression_primary_text));
            } else {
                // With no known names, the settings entry is greyed out and disabled.
                mSetting.setEnabled(false);
                mSetting.setTextColor(getResources().getColor(R.color.assist_text));
            }
            mAdapter.setNewData(data.list);
            mLoalData = data.list;
        }
        hideLoading();
    }

    @Override
    public void expressionPackageUrl(ExpressionUrlData.Data data, int position, String packageName) {
        if (mThread != null){
            mThread = null;
        }
        // A new thread is started for each URL response, and the URL and package name are set
        // before start.
        mThread = new DownloadThread();
        mThread.setData(data.url, packageName);
        mThread.start();
    }

    /**
     * Runs the blocking download and unzip off the UI thread. An IOException from the download
     * goes through postError to the UI thread.
     */
    class DownloadThread extends Thread{

        private String url;
        private String packageName;

        public void setData(String url, String packageName){
            this.url = url;
            this.packageName = packageName;
        }

        @Override
        public void run() {
            super.run();
            try {
                downLoadFromUrl(this.url, this.packageName);
            } catch (IOException e) {
                e.printStackTrace();
                postError(e.getMessage());
            }
        }
    }

    /**
     * Reads the whole response into memory and writes it over emoji_package.zip in the folder from
     * getPath. It then closes the streams and disconnects, and only after that unzips. An
     * IOException from connecting, reading or writing skips the unzip.
     */
    private void downLoadFromUrl(String urlStr, String packageName) throws IOException {
        URL url = new URL(urlStr);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        //设置超时间为5秒
        conn.setConnectTimeout(5 * 1000);
        //得到输入流
        try (InputStream inputStream = conn.getInputStream()) {
            //获取字节数组
            byte[] getData = readInputStream(inputStream);

            //文件保存位置
            File saveDir = new File(getPath());
            String path = saveDir + File.separator + "emoji_package.zip";
            File file = new File(path);
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(getData);
            }
        } finally {
            conn.disconnect();
        }
        upZipFile(packageName);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1 at the end of the stream.
     */
    private byte[] readInputStream(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.close();
        return bos.toByteArray();
    }

    /**
     * Returns the zuobiao folder on external storage, creating it when missing. upZipFile builds
     * the same path by hand, so the two must stay in step.
     */
    private String getPath() {

        String path = Environment.getExternalStorageDirectory().getPath() + "/zuobiao";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    private void upZipFile(final String packageName) {
        //解压路径
        String path = Environment.getExternalStorageDirectory().getPath() + "/zuobiao" + "/emoji_package.zip";
        // The zip written by downLoadFromUrl, deleted only after a successful unzip.
        final File root = new File(path);

        //解压目标路径
        File targetPath = new File(mContext.getFilesDir() + "/sticker/" + mCubeId);
        // Each cubeId gets its own folder under files/sticker, with one subfolder per package
        // name.
        if (!targetPath.exists()) {
            targetPath.mkdirs();
        }
        mTargetPath = targetPath.getPath() + "/" + packageName;
        try {
            // Rejects names that resolve outside the cube folder. With the cube folder
            // .../sticker/42, the name ../x resolves to .../sticker/x and an empty name resolves
            // to .../sticker/42 itself. Neither starts with .../sticker/42/, so both are refused.
            if (!isInsideDir(targetPath, new File(mTargetPath))) {
                postError("Invalid package name");
                return;
            }
            // Unzipping runs on the download thread, so the success work, which touches views, the
            // adapter and the presenter, is posted to the UI thread.
            ZipUtils.getInstance().init(new ZipUtils.ZipResult() {
                @Override
                public void zipOnSuccess() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.insertToLocal(mTargetPath);
                            isCompleted = true;
                            // Releases the adapter's one-download-at-a-time flag so that another
                            // button can start a download.
                            mAdapter.downloadFinish();
                            if (mGroupName == null || mGroupName.size() == 0) {
                                mGroupName = new ArrayList<>();
                            }
                            mGroupName.add(packageName);

                            showLoading();
                            mPresenter.queryExpressionListData(mToken);
                            root.delete();
                        }
                    });
                }
            }).unzipFile(path, mTargetPath);
        } catch (IOException e) {
            e.printStackTrace();
            postError(e.getMessage());
        }
    }

    /**
     * Lets the download thread report failures. onError touches the dialog and shows a toast, and
     * both need the UI thread.
     */
    private void postError(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onError(msg);
            }
        });
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first. The trailing
     * separator keeps a sibling such as 42abc from matching folder 42.
     */
    private boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Nothing happens here; the list reload that follows an install is started by the callers of
     * insertToLocal.
     */
    @Override
    public void insertToLocalSuccess() {

    }

    /**
     * Hides the dialog and shows msg. It is used for presenter errors and, through postError, for
     * download errors.
     */
    @Override
    public void onError(String msg) {
        hideLoading();
        ToastUtil.showToast(mContext, msg);
    }

    private void initLoadingView(){
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Does nothing if the activity is finishing, if initLoadingView has not run yet, or if the
     * dialog is already showing, so repeated calls are harmless.
     */
    private void showLoading(){
        if (!isFinishing() && mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * Uses hide rather than dismiss so that the same dialog can be shown again; onDestroy does the
     * final dismiss.
     */
    private void hideLoading(){
        if (!isFinishing() && mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.hide();
        }
    }
}
