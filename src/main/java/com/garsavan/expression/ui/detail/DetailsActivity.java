/*
 * Shows one sticker package: it loads the package details through the presenter, fills in the
 * title, cover banner and a four-column thumbnail grid, and shows an item's GIF in a popup while
 * that item is long-pressed. Pressing download asks the presenter for the package URL. The reply
 * starts a background thread that saves the archive to external storage and unzips it into the
 * app's files directory, under the cube id and then the package name. The success flag, package
 * name and unzip path are kept in fields so that onDestroy can broadcast them on the RxBus.
 */
package com.garsavan.expression.ui.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garsavan.expression.R;
import com.garsavan.expression.data.model.EmojiDetailsData;
import com.garsavan.expression.data.model.ExpressionUrlData;
import com.garsavan.expression.ui.base.ExpressionBaseActivity;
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

/**
 * 表情包详情界面
 */

public class DetailsActivity extends ExpressionBaseActivity<DetailsPresenter> implements DetailsContract.View {

    private ImageView mBack;
    private ImageView mCover;
    private ImageView mGifView;
    private TextView mTitle;
    private TextView mDownLoad;
    private RecyclerView mRecyclerView;
    private DetailsAdapter mAdapter;
    private PopupWindow mPopWindow;

    /**
     * Package details from the server. It stays null until onQueryEmojiDetails runs, and download
     * clicks are ignored until then.
     */
    private EmojiDetailsData.DataBean mData;

    private String packageId;
    private String mToken;
    /**
     * Read from the launch extras. When true, the download button starts disabled and uses the
     * added style.
     */
    private boolean isDownload;     //是否已添加

    private CustomLoadingDialog mLoadingDialog;

    /**
     * Packs the four values into extras under the keys that getArguments reads back, so the key
     * strings must match in both places.
     */
    public static void start(Context context, String token, String packageId, String cubeId, boolean isDownloaded){
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("packageId", packageId);
        intent.putExtra("cubeId", cubeId);
        intent.putExtra("isDownload", isDownloaded);
        context.startActivity(intent);
    }

    private void getArguments() {
        mToken = getIntent().getStringExtra("token");
        packageId = getIntent().getStringExtra("packageId");
        mCubeId = getIntent().getStringExtra("cubeId");
        isDownload = getIntent().getBooleanExtra("isDownload", false);
    }

    @Override
    protected DetailsPresenter createPresenter() {
        return new DetailsPresenter(this, this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_details;
    }

    @Override
    protected void initView() {
        super.initView();
        initLoadingView();
        // Arguments must be read before the button below is styled, because its text, color,
        // background and enabled state all depend on isDownload.
        getArguments();
        mBack = (ImageView) findViewById(R.id.details_back);
        mTitle = (TextView) findViewById(R.id.details_title);
        mCover = (ImageView) findViewById(R.id.details_cover);
        mDownLoad = (TextView) findViewById(R.id.details_download);
        mDownLoad.setText(isDownload ? getResources().getString(R.string.added) : getResources().getString(R.string.download));
        mDownLoad.setTextColor(isDownload ? getResources().getColor(R.color.expression_has_add) : getResources().getColor(R.color.white));
        mDownLoad.setBackgroundResource(isDownload ? R.drawable.shape_btn_added : R.drawable.shape_btn_download);
        mDownLoad.setEnabled(!isDownload);
        mRecyclerView = (RecyclerView) findViewById(R.id.details_recyclerview);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        mAdapter = new DetailsAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // The popup is inflated once, at a fixed 300 by 300 size and not focusable. Each long
        // press loads a new image into it and shows it again.
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_gif, null);
        mGifView = (ImageView) view.findViewById(R.id.pop_gif_img);
        mPopWindow = new PopupWindow(view, 300, 300, false);
    }

    private void setView(EmojiDetailsData.DataBean data) {
        mTitle.setText(data.getName());
        Glide.with(mContext).load(data.getMobileBanner()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mCover);
        mAdapter.setNewData(data.getList());
    }

    @Override
    protected void initListener() {
        super.initListener();
        mBack.setOnClickListener(this);
        mDownLoad.setOnClickListener(this);
        //适配器item长按事件
        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, final View view, int position) {
                EmojiDetailsData.DataBean.ListBean item = mAdapter.getItem(position);
                int[] location = new int[2];
                view.getLocationOnScreen(location);

                //获取gif图像
                Glide.with(mContext).load(item.getUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mGifView);
                // The popup is placed 20 px left of the item and one item height above it. For
                // example, an item at screen (100, 500) with height 120 shows the popup at (80,
                // 380).
                mPopWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] -  20, location[1] - view.getHeight());
                //添加item触摸事件 当触摸抬起的时候，取消掉PopWindow
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning false leaves the touch unconsumed, so the item's normal touch
                        // handling still runs. notifyDataSetChanged then rebinds the grid after
                        // the popup closes.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            mPopWindow.dismiss();
                            mAdapter.notifyDataSetChanged();
                        }
                        return false;
                    }
                });
                return false;
            }
        });

        // Dismisses the popup on any ACTION_UP the grid receives. Returning false lets the grid
        // keep its own scrolling and touch handling.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mPopWindow.dismiss();
                }
                return false;
            }
        });
    }

    @Override
    protected void initData(){
        super.initData();
        showLoading();
        // The loading dialog stays up until onQueryEmojiDetails or onError hides it.
        mPresenter.getEmojiDetails(packageId);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int i = view.getId();
        if (i == R.id.details_back) {
            finish();
        } else if (i == R.id.details_download) {
            if (mData == null) {
                return;
            }
            // The button is disabled before the request so a second tap cannot start another
            // download. The catch in DownloadThread.run enables it again on an IOException.
            showLoading();
            mDownLoad.setText("下载中");
            mDownLoad.setTextColor(getResources().getColor(R.color.expression_has_add));
            mDownLoad.setEnabled(false);
            // The package name passes through the presenter and comes back in
            // expressionPackageUrl, where it names the unzip folder.
            mPresenter.queryExpressionUrl(mToken, packageId, mData.getName());
        }

    }

    @Override
    public void onQueryEmojiDetails(EmojiDetailsData.DataBean data) {
        //表情包详情
        mData = data;
        setView(data);
        hideLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //下载成功则通知表情包名称和解压路径
        if (success) {
            // Posted only after unzipping finished. Index 0 of the list is the package name and
            // index 1 is the unzip directory.
            List<String> list = new ArrayList<String>();
            list.add(mPackageName);
            list.add(mTargetPath);
            RxBus.getInstance().post("event_download_success", list);
        }
        if (mThread != null) {
            mThread = null;
        }
        // hideLoading only hides the dialog; it is dismissed here when the activity is destroyed.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void expressionPackageUrl(ExpressionUrlData.Data urlData, String packageName) {
        //下载文件
        if (mThread != null) {
            mThread = null;
        }
        // Each reply starts a fresh thread. The URL and name must be set before start because run
        // reads them.
        mThread = new DownloadThread();
        mThread.setData(urlData.url, packageName);
        mThread.start();
    }

    /**
     * Runs the network download and the unzip off the main thread, and sends UI changes back
     * through runOnUiThread.
     */
    class DownloadThread extends Thread{

        private String url;
        private String packageName;

        public void setData(String url, String pacakgeName){
            this.url = url;
            this.packageName = pacakgeName;
        }

        @Override
        public void run() {
            super.run();
            try {
                // An IOException is logged, and the loading dialog and download button are reset.
                downLoadFromUrl(url, packageName);
            } catch (IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        mDownLoad.setText(getResources().getString(R.string.download));
                        mDownLoad.setTextColor(getResources().getColor(R.color.white));
                        mDownLoad.setEnabled(true);
                    }
                });
            }
        }
    }

    /**
     * Reads the whole response into memory, writes it to a fixed zip file, then unzips it. The
     * connection is disconnected even if reading or writing throws, and the unzip step runs only
     * after the file write has succeeded.
     */
    private void downLoadFromUrl(String urlStr, String packageName) throws IOException {
        URL url = new URL(urlStr);
        //打开连接
        HttpURLConnection conn  = (HttpURLConnection) url.openConnection();
        //链接超时
        conn.setConnectTimeout(5 * 1000);
        //获得输入流
        try (InputStream inputStream = conn.getInputStream()) {
            //获得字节
            byte[] getData = readInputStream(inputStream);
            //下载好的byte写入zip文件
            File targetFile = new File(getPath());
            // This fixed file name must match the path that upZipFile opens. Each download
            // overwrites the previous archive.
            File targetZip = new File(targetFile + File.separator + "emoji_package.zip");
            try (FileOutputStream fos = new FileOutputStream(targetZip)) {
                fos.write(getData);
            }
        } finally {
            conn.disconnect();
        }

        //下载完成之后解压
        upZipFile(packageName);
    }

    /*
    * 把获得到的inputstream读取出来变成byte []
     */
    private byte[] readInputStream(InputStream in) throws IOException{
        // Copies in 1024-byte chunks until read returns -1. For example, a 2500-byte body takes
        // reads of 1024, 1024 and 452 bytes. An empty stream yields a zero-length array.
        byte[] buffer = new byte[1024];
        int len;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = in.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }

        bos.close();
        return bos.toByteArray();
    }

    /*
   * 获得下载之后存放的地址
    */
    private String getPath(){
        // Creates the folder on external storage when it is absent, so that FileOutputStream can
        // open the zip inside it.
        String path =  Environment.getExternalStorageDirectory().getPath() + "/zuobiao";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    private String mPackageName;
    private String mTargetPath;
    private String mCubeId;
    private DownloadThread mThread;

    private boolean success;
    private void upZipFile(String packageName) throws IOException {
        //解压文件
        mPackageName = packageName;
        String zipFilePath = Environment.getExternalStorageDirectory().getPath() + "/zuobiao/emoji_package.zip";
        final File zipFile = new File(zipFilePath);
        // The unzip target is filesDir/sticker/<cubeId>/<packageName>, which keeps packages with
        // different cube ids in separate folders.
        File targetDirPath = new File(mContext.getFilesDir() + "/sticker/" + mCubeId);
        if (!targetDirPath.exists()) {
            targetDirPath.mkdirs();
        }
        mTargetPath = targetDirPath.getPath() + "/" + mPackageName;
        try {
            // The package name comes from the loaded details. A name such as ../other resolves
            // outside the cube folder, so an IOException is thrown before anything is extracted.
            if (!isWithinDir(targetDirPath, new File(mTargetPath))) {
                throw new IOException("Invalid package name: " + packageName);
            }
            ZipUtils.getInstance().init(new ZipUtils.ZipResult() {
                @Override
                public void zipOnSuccess() {
                    zipFile.delete();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            success = true;
                            mDownLoad.setText("已添加");
                            mDownLoad.setBackgroundResource(R.drawable.shape_btn_added);
                            hideLoading();
                        }
                    });
                }
            }).unzipFile(zipFilePath, mTargetPath);
        } catch (IOException e) {
            // Rethrown so that DownloadThread.run resets the loading dialog and the button.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Compares canonical paths, so "..", "." and symlinks are resolved first. Appending the
     * separator stops a sibling folder that shares the prefix from passing: with base
     * /x/sticker/7, the path /x/sticker/7/a passes but /x/sticker/70 does not.
     */
    private static boolean isWithinDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.equals(base) || target.startsWith(base + File.separator);
    }

    //初始化loading
    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Both helpers check isShowing, so repeated show or hide calls do nothing. Because the dialog
     * is hidden rather than dismissed, the same dialog can be shown again.
     */
    private void showLoading() {
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    private void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.hide();
        }
    }

    @Override
    public void onError(String message) {
        ToastUtil.showToast(mContext, message);
        hideLoading();
    }
}
