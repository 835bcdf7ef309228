/*
 * Presenter that requests app version info from UpdateRepository on an io scheduler and handles
 * the result on the main thread. A complete update record goes to the view and is posted on RxBus
 * under "updateversion_app"; errors reach the view as tips. The private addVersionInfo helper
 * checks for a fixed APK file on external storage. If it exists, it shows a confirm dialog with
 * the file's size and MD5, and on confirm submits them with fixed version fields as a new version
 * record.
 */
package com.garsavan.zuobiao.ui.main;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.MD5Util;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.AppUpdateData;
import com.garsavan.zuobiao.data.repository.UpdateRepository;

import java.io.File;

public class MainPresenter extends MainContact.Presenter {

    public MainPresenter(Context context, MainContact.View view) {
        super(context, view);
    }

    @Override
    public void getNewVersion() {
        // The subscription is passed to the inherited addSubscribe rather than dropped.
        addSubscribe(UpdateRepository.getInstance().getAppVersionInfo()
                .compose(RxSchedulers.<AppUpdateData>io_main())
                .subscribe(new ApiSubscriber<AppUpdateData>(mContext) {

                    @Override
                    protected void _onNext(AppUpdateData appUpdateData) {
                        // Each level is checked; if any is null, neither the view nor RxBus is
                        // called, but the log line below still runs.
                        if (appUpdateData != null
                                && appUpdateData.data != null
                                && appUpdateData.data.update != null) {

                            mView.getAppVersionSuccess(appUpdateData.data.update);

                            //发送到主界面查看红点
                            RxBus.getInstance().post("updateversion_app", appUpdateData.data.update);

                        }
                        Log.i("dev-------》", "发送成功");
                    }

                    @Override
                    protected void _onError(String message) {
                        // The view may be gone by the time the error arrives, so tips are shown
                        // only when it is set.
                        if (mView != null) {
                            mView.showTips(message);
                        }
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    private void addVersionInfo() {
        final String newVersion = "2.2.19";
        final String newDate = "2018/5/25";
        final String fullSizeURL = "https://files.example/file/zuobiao_v2.2.19_shixin.apk";
        final String patchURL = "https://files.example/file/zuobiao_v2.2.19_shixin.apk";
        final String minFullSize = "2.1.0";
        final String minPatchSize = "2.1.0";
        final String patchVersions = "[]";
        final String updateText = "['1.优化界面显示','2.优化内存问题','3.修复已知Bug','4.增强稳定性']";

        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String separator = File.separator;
        // The path joins the external storage root, the platform separator and a fixed file name.
        String filePath = absolutePath + separator + "zuobiao_v2.2.19_shixin.apk";
        File file = new File(filePath);
        // When the file is absent, the method does nothing and no dialog is shown.
        if (file.exists()) {
            // Both sizes are the same file's length in bytes as decimal strings, e.g. a
            // 5,242,880-byte file gives "5242880" for each.
            final String fullSize = String.valueOf(file.length());
            final String patchSize = String.valueOf(file.length());
            final String md5 = MD5Util.getStreamMD5(filePath);


            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_common, null);
            final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
            dialog.setView(view);
            // Touching outside closes the dialog with the same effect as the negative button.
            dialog.setCanceledOnTouchOutside(true);
            TextView negativeTv = (TextView) view.findViewById(R.id.negative_tv);
            TextView positiveTv = (TextView) view.findViewById(R.id.positive_tv);
            TextView contentTv = (TextView) view.findViewById(R.id.content_tv);

            // The prompt lists version, path, date, size, download URL, minimum full version,
            // patch list, MD5 and notes; the patch size, patch URL and minimum patch version are
            // sent but not shown.
            contentTv.setText("你确定要添加应用更新信息吗?\n" + newVersion
                    + "\n" + filePath
                    + "\n" + newDate
                    + "\n" + fullSize
                    + "\n" + fullSizeURL
                    + "\n" + minFullSize
                    + "\n" + patchVersions
                    + "\n" + md5
                    + "\n" + updateText
            );

            negativeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            positiveTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog closes before the request starts; subscribe() is called without
                    // callbacks, so its result never reaches the view.
                    dialog.dismiss();
                    UpdateRepository.getInstance()
                            .addVersionInfo(newVersion, newDate, fullSize, patchSize, fullSizeURL, patchURL, minFullSize, minPatchSize, patchVersions, md5, updateText)
                            .compose(RxSchedulers.io_main())
                            .subscribe();
                }
            });
            dialog.show();
        }
    }
}
