/*
 * A FrameLayout that fills itself with a TbsReaderView and opens a local file in it. The host
 * registers an OnCallBack and then calls show(), which hands this view back through onGetFilePath
 * so the host can call displayFile. displayFile makes sure a TbsReaderTemp folder exists and packs
 * the file path and temp path into a Bundle. It then uses preOpen to ask the reader whether the
 * file's extension is supported, and either opens the file or reports false through onCallBack.
 * onStopDisplay stops the reader once the host is done with it.
 */
package com.garsavan.zuobiao.mail.ui.document;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.SDCardUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

public class DocumentWebView extends FrameLayout implements TbsReaderView.ReaderCallback {

    /**
     * Log tag; it holds the simple class name "DocumentWebView".
     */
    private static String TAG = DocumentWebView.class.getSimpleName();

    /**
     * Created in the constructor and reused for every displayFile call; it is rebuilt only if it
     * is null.
     */
    private TbsReaderView mTbsReaderView;
    private Context mContext;
    private OnCallBack mOnCallBack;

    public DocumentWebView(Context context) {
        this(context, null);
    }

    public DocumentWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DocumentWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The reader gets this view as its ReaderCallback and is added so that it fills the frame
        // in both directions.
        mTbsReaderView = new TbsReaderView(context, this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        addView(mTbsReaderView, lp);
        mContext = context;

    }

    //关闭文档
    public void onStopDisplay() {
        if (mTbsReaderView != null) {
            mTbsReaderView.onStop();
        }
    }

    /**
     * 设置文档路径的监听器
     * @param onCallBack
     */
    public void setOnGetFilePathListener(OnCallBack onCallBack) {
        mOnCallBack = onCallBack;
    }

    /**
     * Reader callbacks are received here but ignored; nothing reacts to reader events.
     */
    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {

    }

    /**
     * Builds a fresh reader with this view as its callback; displayFile uses it only when the
     * field is null.
     */
    private TbsReaderView getTbsReaderView(Context context) {
        return new TbsReaderView(context, this);
    }

    /**
     * 显示文档
     * 1.首先要检查SD卡目录下的TbsReaderTemp，没有自动创建
     * 2.设置TbsReader参数
     * 3.获取文件类型，判断文件确实支持
     * 4.显示文档
     */
    public void displayFile(File file) {

        // A null file or an empty path string is logged and ignored, so nothing is shown and the
        // listener is not called.
        if (file == null || TextUtils.isEmpty(file.toString())) {
            LogUtil.e("文件路径无效！");
            return;
        }

        // The reader's temp folder is created on demand under the SD card path; if creation fails
        // this is only logged and opening still goes ahead.
        String filePath = SDCardUtil.getSDCardPath() + "/TbsReaderTemp";
        File fileDir = new File(filePath);
        if (!fileDir.exists()) {
            LogUtil.d("准备创建 TbsReaderTemp");
            boolean mkdir = fileDir.mkdirs();
            if (!mkdir) {
                LogUtil.e("创建 TbsReaderTemp失败");
            }
        }

        //设置TbsReader参数
        Bundle bundle = new Bundle();
        LogUtil.d(file.toString());
        bundle.putString("filePath", file.toString());
        // The reader reads the keys "filePath" and "tempPath" from this Bundle; the temp path
        // points at the TbsReaderTemp folder under external storage.
        bundle.putString("tempPath", Environment.getExternalStorageDirectory() + "/" + "TbsReaderTemp");

        if (mTbsReaderView == null) {
            mTbsReaderView = getTbsReaderView(mContext);
        }

        //获取文件类型，判断文件确实支持
        boolean bool = mTbsReaderView.preOpen(getFileType(file.toString()), false);

        // preOpen was given the extension taken from the path, for example "/sdcard/mail/a.docx"
        // gives "docx"; a true result means the reader can open that type.
        if (bool) {
            try {
                //显示文档
                mTbsReaderView.openFile(bundle);
            } catch (Exception localException) {
                // An exception while opening is logged and shown as a retry toast, and the
                // listener is not told.
                LogUtil.e(TAG, localException.getMessage());
                ToastUtil.showToast(mContext, "加载失败，请重试");
            }
        } else {
            // For an unsupported type the listener's onCallBack receives false; any exception
            // thrown there is caught, logged and toasted.
            try {
                Log.e(TAG, "not supported by: " + getFileType(file.toString()));
                mOnCallBack.onCallBack(bool);
            } catch (Exception localException2) {
                LogUtil.e(TAG, localException2.getMessage());
                ToastUtil.showToast(mContext, "加载失败，请重试");
            }
        }

    }

    /**
     * Returns the text after the last '.', for example "report.v2.pdf" gives "pdf"; an empty path
     * or a path with no dot gives "".
     */
    private String getFileType(String paramString) {
        String str = "";
        if (TextUtils.isEmpty(paramString)) {
            LogUtil.d(TAG, "paramString---->null");
            return str;
        }
        LogUtil.d(TAG, "paramString:" + paramString);
        int i = paramString.lastIndexOf('.');
        if (i <= -1) {
            LogUtil.d(TAG, "i <= -1");
            return "";
        }
        str = paramString.substring(i + 1);
        LogUtil.d(TAG, "paramString.substring(i + 1)------>" + str);
        return str;
    }

    /**
     * Without a listener this does nothing; otherwise the listener gets this view so it can call
     * displayFile, and any exception is turned into a retry toast.
     */
    public void show(){
        if (mOnCallBack != null) {
            try {
                mOnCallBack.onGetFilePath(this);
            } catch (Exception e) {
                LogUtil.e("DocumentWebView", e.getMessage());
                ToastUtil.showToast(mContext, "加载失败，请重试");
            }
        }
    }

    /**
     * Host callbacks: onGetFilePath asks the host to supply the file, and onCallBack is called
     * with false when the file type is unsupported.
     */
    public interface OnCallBack {
        void onGetFilePath(DocumentWebView documentWebView);

        void onCallBack(boolean resulet);
    }
}
