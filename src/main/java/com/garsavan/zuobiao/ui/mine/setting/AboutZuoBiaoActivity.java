/*
 * Shows the About screen: the installed version name, links to the service agreement, feedback and
 * an inner-test screen, a developer-options row, and an in-app update flow. On start it asks
 * MainPresenter for the latest release. getAppVersionSuccess compares that release with the
 * installed version and may open the update dialog and show the new version number on the version
 * row. Confirming the dialog downloads the APK into the app's files directory behind a progress
 * dialog, checks its MD5 against the server value and hands it to the system installer. Ten logo
 * taps within 2.4 seconds toggle the developer row, whose state is stored in the "is_developer"
 * preference.
 */
package com.garsavan.zuobiao.ui.mine.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.ui.chat.activity.innertest.InnerTestActivity;
import com.garsavan.cubeware.utils.FileUtil;
import com.garsavan.cubeware.utils.MD5Util;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.data.model.response.AppUpdateData;
import com.garsavan.zuobiao.ui.AgreementActivity;
import com.garsavan.zuobiao.ui.main.MainContact;
import com.garsavan.zuobiao.ui.main.MainPresenter;
import com.garsavan.zuobiao.ui.mine.feedback.FeedBackActivity;
import com.garsavan.zuobiao.ui.mine.setting.developer.DeveloperActivity;
import com.garsavan.zuobiao.utils.AppUtil;
import com.garsavan.zuobiao.utils.DownloadUtil;
import com.garsavan.zuobiao.utils.EmptyUtil;
import com.garsavan.zuobiao.utils.SpUtil;

import java.io.File;
import java.util.List;

/**
 * Acts as the presenter's MainContact.View, so update results arrive through getAppVersionSuccess
 * and presenter messages through showTips.
 */
public class AboutZuoBiaoActivity extends BaseActivity<MainPresenter> implements MainContact.View {

    private TextView mAppVersionTv;
    private TextView mServiceAgreementTv;
    private TextView mFeedbackTv;
    private TextView mDeveloperOptionTv;
    private ImageView mLogoIv;//点击关于左标LOGO显示隐藏开发者选项
    /**
     * Sliding window of the most recent logo tap times in milliseconds. onDisplayOrHide creates it
     * lazily with one slot per required tap and resets it to null after each toggle.
     */
    private long[] timeArr;
    /**
     * Kept in step with the stored "is_developer" preference by initData and onDisplayOrHide, and
     * updated by onActivityResult.
     */
    private boolean isShow;//开发者选项显示与否

    /**
     * Set only when getAppVersionSuccess has decided to offer a newer, non-ignored release. It
     * decides whether a tap on the version row opens the update dialog or the no-update dialog.
     */
    private boolean isNeedUpdate = false;
    /**
     * Holds whichever dialog was shown last, update or no-update; each dialog's button listeners
     * dismiss it through this field.
     */
    private AlertDialog mVersionDailog;
    /**
     * Latest release info from the presenter, possibly null. The download and install steps read
     * its version, fullInstall URL and fileMD5.
     */
    private AppUpdateData.UpdateData.Update mUpdate;
    private TextView mVersionTvNum;
    private LinearLayout mVersionll;


    public static void start(Context context) {
        Intent starter = new Intent(context, AboutZuoBiaoActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_about_zuobiao;
    }

    @Override
    protected MainPresenter createPresenter() {
        // The activity passes itself both as the context and as the View that receives the update
        // results.
        return new MainPresenter(this, this);
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setBackIcon(R.drawable.selector_title_back);
        options.setBackText(getString(R.string.settings));
        options.setBackTextColor(R.color.selector_back_text);
        options.setBackVisible(true);
        options.setTitle(getString(R.string.about_zuobiao));
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                // Only the back item closes the screen; other title items are ignored.
                if (view.getId() == R.id.back) {
                    finish();
                }
            }
        });
        super.setToolBar(options);
    }

    @Override
    protected void initView() {
        super.initView();
        mAppVersionTv = (TextView) findViewById(R.id.app_version_tv);
        mServiceAgreementTv = (TextView) findViewById(R.id.service_agreement_tv);
        mFeedbackTv = (TextView) findViewById(R.id.feedback_tv);
        mDeveloperOptionTv = (TextView) findViewById(R.id.developer_option_tv);
        mLogoIv = (ImageView) findViewById(R.id.logo_iv);
        mVersionTvNum = (TextView) findViewById(R.id.version_tv_num);
        mVersionll = (LinearLayout) findViewById(R.id.version_ll);
    }

    @Override
    protected void initData() {
        String appVersionName = AppUtil.getVersionName(this);
        // The version name is substituted into the app_version format string.
        mAppVersionTv.setText(String.format(getString(R.string.app_version), appVersionName));
        // The result comes back through getAppVersionSuccess, which may open the update dialog
        // straight away.
        mPresenter.getNewVersion();//检查更新

        //设置文件访问权限
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        // The row is only ever made visible here; when the stored flag is false its visibility is
        // left untouched.
        isShow = SpUtil.getBoolean("is_developer", false);
        if (isShow) {
            mDeveloperOptionTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        mServiceAgreementTv.setOnClickListener(this);
        mFeedbackTv.setOnClickListener(this);
        mAppVersionTv.setOnClickListener(this);
        mDeveloperOptionTv.setOnClickListener(this);
        mLogoIv.setOnClickListener(this);
        // All these clicks go to onClick below, which switches on the view id.
        mVersionll.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Tapping the version text opens the inner test screen.
            case R.id.app_version_tv:
                InnerTestActivity.start(this);
                break;
            case R.id.service_agreement_tv:
                AgreementActivity.start(this, getString(R.string.service_agreement), "https://im.service.example/service/service.html");
                break;
            case R.id.feedback_tv:
                FeedBackActivity.start(this);
                break;
            case R.id.developer_option_tv:
                DeveloperActivity.start(this);
                break;
            case R.id.logo_iv:
                // Ten taps whose span is under 2400 ms toggle the developer options.
                onDisplayOrHide(10, 2400);
                break;
            case R.id.version_ll:
                // The update dialog opened from this row is never forced, so it keeps its cancel
                // button.
                if (isNeedUpdate) {
                    versionPopShow(false);
                } else {
                    versionPopShowNoInfo();
                }
                break;
        }
    }

    /**
     * @param flag 是否强制更新
     */

    private void versionPopShow(boolean flag) {

        // Builds the update dialog from versionupdating_pop. The version and changelog views keep
        // their layout text when mUpdate or the matching field is empty.
        View inflate = getLayoutInflater().inflate(R.layout.versionupdating_pop, null);

        TextView version = (TextView) inflate.findViewById(R.id.version_tv);
        TextView content = (TextView) inflate.findViewById(R.id.version_content);
        TextView confirm = (TextView) inflate.findViewById(R.id.tv_confirm);
        TextView cancel = (TextView) inflate.findViewById(R.id.tv_cancel);

        if (mUpdate != null) {
            if (!TextUtils.isEmpty(mUpdate.version)) {
                version.setText(mUpdate.version);
            }
            if (!EmptyUtil.isEmpty(mUpdate.changelog)) {
                // Each changelog entry gets its own line: ["Fix A","Fix B"] gives "Fix A\nFix
                // B\n".
                StringBuilder builder = new StringBuilder();
                for (String s : mUpdate.changelog) {
                    builder.append(s).append("\n");
                }

                content.setText(builder.toString());
            }
        }


        mVersionDailog = new AlertDialog.Builder(this).create();
        mVersionDailog.setView(inflate);
        mVersionDailog.setCanceledOnTouchOutside(true);

        // A forced update hides cancel and turns off both back-press and outside-touch dismissal,
        // so confirm is the only way to leave the dialog.
        if (flag) {
            cancel.setVisibility(View.GONE);
            mVersionDailog.setCancelable(false);
            mVersionDailog.setCanceledOnTouchOutside(false);
        }
        mVersionDailog.show();


        // Confirm closes the dialog first. It starts the download only when the network check
        // passes; otherwise it shows a toast and the dialog stays closed.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mVersionDailog.dismiss();
                if (NetworkUtil.isNetAvailable(mContext)) {
                    loadNewVersionProgress();  //下载最新版本
                } else {
                    ToastUtil.showToast(mContext, "当前网络不可用");
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mVersionDailog.dismiss();
            }
        });
    }

    /**
     * Shows the "no new version" dialog. An outside touch does not close it; only its confirm
     * button or the back key does.
     */
    private void versionPopShowNoInfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View inflate = getLayoutInflater().inflate(R.layout.versionupdating_pop_noinfo, null);

        mVersionDailog = builder.create();
        TextView confirm = (TextView) inflate.findViewById(R.id.tv_confirm);

        mVersionDailog.setView(inflate);
        mVersionDailog.setCanceledOnTouchOutside(false);
        mVersionDailog.show();
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mVersionDailog.dismiss();
            }
        });

    }


    @Override
    public void getAppVersionSuccess(AppUpdateData.UpdateData.Update update) {
        // Stored before any checks, so the dialog and the download path read this same release
        // info.
        mUpdate = update;
        if (mUpdate != null) {
            String originVersion = update.version;
            String currentVersion = AppUtil.getVersionName(mContext);
            String minVersion = update.fastMinVersion;

            String maxVersion = update.mustMaxVersion;

            // versionResult stays 0 when either version string is empty, and then no update is
            // offered.
            int versionResult = 0;
            int ignoreResult = 0;
            //是否忽略此版本
            boolean isIgnore = false;

            try {
                if (!TextUtils.isEmpty(originVersion) && !TextUtils.isEmpty(currentVersion)) {
                    versionResult = AppUtil.compareVersion(originVersion, currentVersion);
                }

                // The release is considered further only when it compares above the installed
                // version, which gives a positive versionResult.
                if (versionResult > 0) {
                    List<String> ignoreVersions = update.ignoreVersions;
                    if (EmptyUtil.isNotEmpty(ignoreVersions)) {
                        // If the installed version appears in ignoreVersions, no prompt is shown.
                        isIgnore = ignoreVersions.contains(currentVersion);
                    }

                    // ignoreResult becomes 1 only when the installed version compares above
                    // fastMinVersion.
                    if (AppUtil.compareVersion(currentVersion, minVersion) > 0) {
                        ignoreResult = 1;
                    } else {
                        ignoreResult = 0;
                    }

                    // Once both gates pass, the dialog opens immediately and the version row shows
                    // the new version number, so later taps on the row reopen the dialog.
                    if (!isIgnore && ignoreResult == 1) {
                        //当前版本低于强制更新最大版本号时强制更新
                        versionPopShow(AppUtil.compareVersion(maxVersion, currentVersion) > 0);
                        isNeedUpdate = true;
                        mVersionTvNum.setVisibility(View.VISIBLE);
                        mVersionTvNum.setText(originVersion);
                    }
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void showTips(String content) {
        // Presenter messages are only logged and never shown to the user.
        Log.d("AboutZuoBiaoActivity", content);
    }

    /*
* 自定义下载弹出框
* */
    private void loadNewVersionProgress() {
        // Reached only from the update dialog's confirm button, and that dialog exists only after
        // mUpdate was set, so the mUpdate reads below need no null check. The maximum of 100
        // matches the progress values passed on by onDownloading.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载更新...");
        progressDialog.setMax(100);
        // The target file is named after the release version; version 2.0.1 gives
        // zuobiao_v2.0.1.apk in getFilesDir().
        progressDialog.show();
        // the app's own folder, where no other app can swap the file between the check and the install
        downFile(mUpdate.fullInstall, getFilesDir().getAbsolutePath(), "zuobiao" + "_v" + mUpdate.version + ".apk", mUpdate.fileMD5, progressDialog);
    }

    /**
     * 存在apk文件,直接安装
     * 不存在进行下载并安装操作
     *
     * @param url
     * @param filePath
     * @param name
     * @param fileMD5
     * @param dialog
     */
    private void downFile(String url, String filePath, String name, String fileMD5, final ProgressDialog dialog) {
        //如果sd卡可用
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //判断是否存在
            File file = new File(filePath, name);
            // The cached-file shortcut is tried only while external storage reports MEDIA_MOUNTED;
            // otherwise the file is downloaded again.
            if (file.exists()) {
                //进行比对,如果比对正确直接安装,否则重新下载
                String streamMD5 = MD5Util.getStreamMD5(file.getPath());
                // A matching MD5 installs the existing file at once and skips the download. A
                // mismatch falls through and downloads to the same path and name.
                if (streamMD5.equals(fileMD5)) {
                    dialog.setProgress(100);
                    dialog.dismiss();
                    //存在该文件,直接安装
                    installApk(file);
                    return;
                }
            }
        }

        // The failure handler and installApk both post to the UI thread, so these callbacks need
        // not run on it.
        DownloadUtil.getInstance().download(url, filePath, name, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onStartDownload() {

            }

            @Override
            public void onDownloading(String url, int progress) {
                dialog.setProgress(progress);
            }

            @Override
            public void onDownloadSuccess(File file) {
                // The MD5 check happens inside installApk, so a corrupted download is reported
                // there.
                dialog.dismiss();
                //下载成功,进行安装
                installApk(file);
            }

            @Override
            public void onDownloadFailed(Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //下载失败提示
                        dialog.dismiss();
                        ToastUtil.showToast(mContext, "下载新版本失败");
                    }
                });
            }
        });
    }

    /**
     * Runs on the UI thread and hashes the file again against mUpdate.fileMD5, even on the cached
     * path. A missing release, a missing hash or any mismatch ends with the failure toast instead
     * of launching the installer.
     */
    private void installApk(final File file) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //下载成功调用系统api进行安装
                if (file != null && file.exists()) {
                    //md5比对验证
                    String fileMd5 = MD5Util.getStreamMD5(file.getPath());
                    if (mUpdate == null || mUpdate.fileMD5 == null || !mUpdate.fileMD5.equals(fileMd5)) {
                        ToastUtil.showToast(mContext, "下载新版本失败");
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // the installer reads the app's own file through the file provider (before 7.0 by its path)
                    file.setReadable(true, false);
                    // Grants the installer read access to the content URI that FileUtil returns.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri apkUri = FileUtil.getFileUri(mContext, file);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    // onActivityResult does not handle request code 0, so the installer's result
                    // is ignored.
                    startActivityForResult(intent, 0);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1001 is acted on. Its "is_developer" extra then sets the row's
        // visibility and the in-memory flag, without writing the preference.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    boolean isShow = data.getBooleanExtra("is_developer", false);
                    mDeveloperOptionTv.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    this.isShow = isShow;
                }
            }
        }
    }


    /**
     * With count 10 and time 2400, each tap shifts the array left and stores the current time at
     * the end. Until ten taps have happened, timeArr[0] is still 0, so the span is huge and
     * nothing toggles. Once the tenth tap lands less than 2400 ms after the first of those ten,
     * the developer options toggle.
     */
    private void onDisplayOrHide(int count, long time) {
        // The array length is fixed by the count of the first call after a reset.
        if (timeArr == null) {
            timeArr = new long[count];
        }

        /**
         * 这是方法的作用是数组的复制，是将第二个参数arraycopy(timeArr,1,timeArr,0,timeArr.length-1)
         * 从index=1,将1,2，3…，n放在1,2,3..n-1。形成如下数组{2,3,4,5…n}
         * **/
        System.arraycopy(timeArr, 1, timeArr, 0, timeArr.length - 1);
        /**
         * 将新的时间赋值给数组的最后一位
         * **/
        timeArr[timeArr.length - 1] = System.currentTimeMillis();

        if ((timeArr[timeArr.length - 1] - timeArr[0]) < time) {
            /**
             * 重新赋值为空
             * **/
            timeArr = null;

            // A toggle flips the row, the field and the stored preference together and shows a
            // toast with the new state.
            if (isShow) {
                mDeveloperOptionTv.setVisibility(View.GONE);
                isShow = false;
                SpUtil.setBoolean("is_developer", isShow);
                ToastUtil.showToast(mContext, "开发者选项已关闭");
            } else {
                mDeveloperOptionTv.setVisibility(View.VISIBLE);
                isShow = true;
                SpUtil.setBoolean("is_developer", isShow);
                ToastUtil.showToast(mContext, "开发者选项已开启");
            }
        }
    }

}
