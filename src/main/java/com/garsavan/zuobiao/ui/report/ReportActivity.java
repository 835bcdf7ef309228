/*
 * Collects a report from a chosen set of reasons, up to 100 characters of text and up to six
 * pictures, then sends it as a group report (type 6) or a user report (type 5) through
 * ReportPresenter. Reasons are toggled on six TextViews whose selected state sits in an
 * index-aligned Boolean list. Pictures come from the camera or ImageGridActivity; onActivityResult
 * gathers their source paths and compressImage shrinks them on a worker thread, appending the
 * output paths to mBitmapAddress and then setting mCompressFinish. commitReport checks reasons and
 * pictures, and while compression runs it polls through mHandler until the flag is set. The
 * ImagePicker singleton holds the selected images shown by the adapter, and onDestroy clears it
 * and deletes the files in the app image folder.
 */
package com.garsavan.zuobiao.ui.report;

import android.widget.Toast;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import rx.functions.Action1;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.rx.RxPermissionUtil;
import com.garsavan.cubeware.ui.chat.activity.imagepicker.ImagePicker;
import com.garsavan.cubeware.ui.chat.activity.imagepicker.bean.ImageItem;
import com.garsavan.cubeware.ui.chat.activity.imagepicker.loader.GlideImageLoader;
import com.garsavan.cubeware.ui.chat.activity.imagepicker.ui.ImageGridActivity;
import com.garsavan.cubeware.ui.chat.activity.imagepicker.widget.CropImageView;
import com.garsavan.cubeware.utils.FileUtil;
import com.garsavan.cubeware.utils.ImageUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.bottomPopupDialog.BottomPopupDialog;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.utils.AppUtil;
import com.garsavan.zuobiao.widget.ClearEditText;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter click and delete callbacks and ReportContract.View, so one instance
 * receives both grid events and presenter results.
 */
public class ReportActivity extends BaseActivity<ReportPresenter> implements ImagePickerAdapter.OnRecyclerViewItemClickListener, ImagePickerAdapter.OnDeleteListener, ReportContract.View {
    //最大输入框限制
    private static final int MAX_LENGTH_LIMIT = 100;

    /**
     * Request code used when opening ImageGridActivity, and matched in onActivityResult together
     * with ImagePicker.RESULT_CODE_ITEMS.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    /**
     * Request code for the camera intent; onActivityResult reads the photo from mCameraFile
     * instead of from the returned Intent.
     */
    public static final int REQUEST_FROM_CAMERA = 102;
    /**
     * Request code whose results (result code 1006 with a "deletes" list) remove pictures from the
     * selection without recompressing.
     */
    public static final int REQUEST_CODE_DELETE = 103;

    //关于项目信息
    private CustomLoadingDialog mLoadingDialog;
    /**
     * Chooses the branch in commitReport: 6 sends a group report, 5 a user report, and any other
     * value makes the submit button do nothing.
     */
    private int mReportType;

    /**
     * Target ids read from the launch bundle; only the one matching mReportType is sent.
     */
    private long mUserId;
    private long mGroupId;

    //关于图片的相关信息
    private ImagePickerAdapter mAdapter;
    /**
     * Shared singleton; its selected-image list is what the grid shows and what index-based
     * removal works against.
     */
    private ImagePicker mImagePicker;
    private ArrayList<ImageItem> mImages;
    /**
     * Upper bound shared by the adapter and the picker's select limit; showChoices lowers the
     * picker limit to the slots still free.
     */
    private int mMaxImgCount = 6;           //允许选择图片最大数
    /**
     * Volatile because the compression thread writes it and the main-thread poll in
     * waitCompressFinish reads it. It starts false, so commitReport waits until a compression pass
     * has finished.
     */
    private volatile boolean mCompressFinish;
    /**
     * onItemClick treats this position as the add tile rather than a picture to preview.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    /**
     * Target file of the pending camera capture; it must survive until onActivityResult, so
     * onSaveInstanceState keeps its path.
     */
    private File mCameraFile;

    //=====================================view=======================================
    private TextView mTvSaoRao;
    private TextView mTvSeqing;
    private TextView mTvWeiFa;
    private TextView mTvYaoYan;
    private TextView mTvQiZha;
    private TextView mTvMaoChong;
    /**
     * Filled in initData in the same order as mBooleanList and mReportReasonList, so index i in
     * all three refers to the same reason.
     */
    private List<TextView> mTvList = new ArrayList<>();

    private RecyclerView mSelcetImageRv;
    private ClearEditText mInputTextCet;
    private TextView mInputTextTv;
    private TextView mPhotoNumberTv;

    /**
     * Handed to the adapter in initView; later updates go through mAdapter.setImages with the
     * picker's list.
     */
    private ArrayList<ImageItem> mSelectedImages = new ArrayList<>();
    /**
     * Selection state per reason, always kept at six entries; click handlers replace an entry in
     * place instead of appending.
     */
    private List<Boolean> mBooleanList = new ArrayList<>();
    private List<String> mReportReasonList = new ArrayList<>();
    //========================================================================================
    //存放压缩后图片的地址
    private List<String> mBitmapAddress = new ArrayList<>();
    /**
     * Source paths from the latest activity result waiting to be compressed; cleared at the start
     * of every result.
     */
    private List<String> mBackBitmapAddress = new ArrayList<>();
    /**
     * Created with the activity on the main thread, so posted runnables, including the
     * commitReport retry, run there.
     */
    private Handler mHandler = new Handler();

    //跳转activity
    public static void start(Context context, long friendId, long groupId, int reportType) {
        // The three values travel inside a nested Bundle under "data", which getArguments reads
        // back.
        Intent intent = new Intent(context, ReportActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("user_id", friendId);
        bundle.putLong("group_id", groupId);
        bundle.putInt("report_type", reportType);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_report;
    }

    @Override
    protected ReportPresenter createPresenter() {
        return new ReportPresenter(this, this);
    }

    /**
     * Reads the launch arguments before building the toolbar. The back item closes the page and
     * the right-hand commit item submits the report.
     */
    @Override
    protected void initToolBar() {
        getArguments();
        ToolBarOptions toolBarOptions = new ToolBarOptions();
        toolBarOptions.setBackIcon(R.drawable.selector_title_back);
        toolBarOptions.setBackVisible(true);
        toolBarOptions.setTitle(getString(R.string.report));
        toolBarOptions.setBackTextColor(R.color.selector_back_text);
        toolBarOptions.setRightText(getString(R.string.commit));
        toolBarOptions.setRightTextColor(R.color.selector_back_text);
        toolBarOptions.setRightVisible(true);
        toolBarOptions.setRightEnabled(true);
        toolBarOptions.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                if (view.getId() == R.id.back) {
                    finish();
                } else if (view.getId() == R.id.right) {
                    commitReport();
                }
            }
        });
        super.setToolBar(toolBarOptions);
    }


    /**
     * Expects the nested "data" bundle that start puts in the intent; the zero defaults cover only
     * keys missing from that bundle.
     */
    private void getArguments() {
        Bundle bundle = getIntent().getBundleExtra("data");
        mReportType = bundle.getInt("report_type", 0);
        mUserId = bundle.getLong("user_id", 0);
        mGroupId = bundle.getLong("group_id", 0);
    }

    /**
     * Keeps the pending camera file path so a recreated activity can still find the photo when the
     * camera result arrives.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCameraFile != null) {
            outState.putString("camera_file", mCameraFile.getPath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.getString("camera_file") != null) {
            mCameraFile = new File(savedInstanceState.getString("camera_file"));
        }
    }

    /**
     * Finds every view used later, so initListener and initData depend on this having run first.
     */
    @Override
    protected void initView() {
        super.initView();
        initLoadingView();

        mImagePicker = ImagePicker.getInstance();
        initImagePicker();

        mSelcetImageRv = findViewById(R.id.selcet_image_rv);
        mTvSaoRao = findViewById(R.id.saorao_tv);
        mTvSeqing = findViewById(R.id.seqing_tv);
        mTvWeiFa = findViewById(R.id.weifa_tv);
        mTvYaoYan = findViewById(R.id.yaoyan_tv);
        mTvQiZha = findViewById(R.id.qizha_tv);
        mTvMaoChong = findViewById(R.id.maochong_tv);
        mPhotoNumberTv = findViewById(R.id.photo_number_tv);

        mInputTextCet = findViewById(R.id.input_text_cet);
        mInputTextTv = findViewById(R.id.input_text_tv);
        // The counter starts at the full limit and onTextChanged lowers it as text is typed.
        mInputTextTv.setText(String.valueOf(MAX_LENGTH_LIMIT));
        //设置只能输入100个字
        mInputTextCet.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH_LIMIT)});

        // Four columns in the picture grid; the adapter receives the six-image cap to size its add
        // tile.
        mSelcetImageRv.setLayoutManager(new GridLayoutManager(this, 4));
        mSelcetImageRv.setHasFixedSize(true);
        mAdapter = new ImagePickerAdapter(this, mSelectedImages, mMaxImgCount);
        mAdapter.setDeleteListener(this);
        mSelcetImageRv.setAdapter(mAdapter);
    }

    private void initLoadingView(){
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    //初始化图片
    private void initImagePicker() {
        // Picker settings for gallery selection: no camera tile and no cropping, so the focus and
        // output sizes below only take effect if cropping is turned on.
        mImagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        mImagePicker.setShowCamera(false);                     //不显示拍照按钮
        mImagePicker.setCrop(false);                           //不能裁剪
        mImagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        //允许选择图片最大数量
        mImagePicker.setSelectLimit(mMaxImgCount);
        mImagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        mImagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        mImagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        mImagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        mImagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
    }

    @Override
    protected void initListener() {
        super.initListener();
        mAdapter.setOnItemClickListener(this);
        // The LengthFilter already caps input at 100 characters; this watcher keeps the
        // remaining-count label current and trims text that still goes over.
        mInputTextCet.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//监听前的文本
            private int editStart;//光标开始位置
            private int editEnd;//光标结束位置

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the characters left, e.g. 30 typed gives 100 - 30 = 70.
                mInputTextTv.setText("" + (MAX_LENGTH_LIMIT - s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = mInputTextCet.getSelectionStart();
                editEnd = mInputTextCet.getSelectionEnd();

                // temp is the text captured in beforeTextChanged. When it is over the limit, the
                // character before the cursor is deleted, the text is set back and the cursor
                // moves to the end.
                if (temp.length() > MAX_LENGTH_LIMIT) {
                    s.delete(editStart - 1, editEnd);
                    mInputTextCet.setText(s);
                    mInputTextCet.setSelection(mInputTextCet.getText().toString().length());
                }
            }
        });
    }

    //设置传入项的item点击监听
    private void setItemListener() {
        // finalI is captured per view so each handler toggles its own slot in mBooleanList.
        for (int i = 0; i < mTvList.size(); i++) {
            final int finalI = i;
            mTvList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The negated value is written back at the same index by remove then add, so
                    // the list stays six long and in order.
                    Boolean selected = !mBooleanList.get(finalI);
                    mBooleanList.remove(finalI);
                    mBooleanList.add(finalI, selected);
                    if (mBooleanList.get(finalI)) {
                        // A selected reason shows the ic_selected icon at the right edge;
                        // deselecting removes it.
                        Drawable drawable = getResources().getDrawable(R.drawable.ic_selected);
                        /// 这一步必须要做,否则不会显示.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        // setCompoundDrawables uses the drawable's existing bounds, which start
                        // empty, hence the setBounds call above.
                        mTvList.get(finalI).setCompoundDrawables(null, null, drawable, null);
                    } else {
                        mTvList.get(finalI).setCompoundDrawables(null, null, null, null);
                    }
                }
            });
        }
    }

    /**
     * Builds the three index-aligned lists; mTvList must be filled before setItemListener, which
     * attaches one handler per entry.
     */
    @Override
    protected void initData() {
        super.initData();
        // Six slots, one per reason view added below; commitReport indexes mReportReasonList by
        // these positions.
        for (int i = 0; i < 6; i++) {
            mBooleanList.add(false);
        }
        mTvList.add(mTvSaoRao);
        mTvList.add(mTvSeqing);
        mTvList.add(mTvWeiFa);
        mTvList.add(mTvYaoYan);
        mTvList.add(mTvQiZha);
        mTvList.add(mTvMaoChong);
        //设置监听
        setItemListener();

        mReportReasonList.add(getString(R.string.harassment_advertising));
        mReportReasonList.add(getString(R.string.pornographic));
        mReportReasonList.add(getString(R.string.illegal_or_politically_sensitive));
        mReportReasonList.add(getString(R.string.spreading_rumors));
        mReportReasonList.add(getString(R.string.fraud));
        mReportReasonList.add(getString(R.string.pretend_to_be_someone_else));
    }

    //提交举报
    private void commitReport() {
        // Both branches validate in the same order (a reason chosen, at least one compressed
        // picture, compression finished) and return after showing a toast on the first failure.
        // The description text may be empty.
        switch (mReportType) {
            case 6:
                // Joins the chosen reasons with commas, e.g. picking the first and fifth views
                // gives "harassment,fraud" once the trailing comma is dropped.
                StringBuilder groupSb = new StringBuilder();
                for (int i = 0; i < mBooleanList.size(); i++) {
                    if (mBooleanList.get(i)) {
                        groupSb.append(mReportReasonList.get(i));
                        groupSb.append(",");
                    }
                }
                if (groupSb.length() != 0) {
                    groupSb.deleteCharAt(groupSb.length() - 1);
                }
                //获取到的举报原因
                String groupReportReason = groupSb.toString();
                if (TextUtils.isEmpty(groupReportReason)) {
                    ToastUtil.showToast(this, Toast.LENGTH_SHORT,getString(R.string.report_type_select_error));
                    return;
                }

                //获取到的举报信息
                String groupReportContent = mInputTextCet.getText().toString();

                // Counts compressed output paths, not selected pictures, so pictures still being
                // compressed do not count yet.
                if (mBitmapAddress.size() == 0) {
                    ToastUtil.showToast(this, Toast.LENGTH_SHORT,getString(R.string.upload_report_pictures));
                    return;
                }
                // While a compression pass runs, submission is deferred; waitCompressFinish calls
                // commitReport again, so every check above runs a second time with the data
                // current at that moment.
                if (!mCompressFinish){
                    waitCompressFinish();
                    return;
                }
                reportGroup(mGroupId, groupReportReason, groupReportContent, mBitmapAddress);
                break;
            case 5:
                StringBuilder chatSb = new StringBuilder();
                for (int i = 0; i < mBooleanList.size(); i++) {
                    if (mBooleanList.get(i)) {
                        chatSb.append(mReportReasonList.get(i));
                        chatSb.append(",");
                    }
                }
                if (chatSb.length() != 0) {
                    chatSb.deleteCharAt(chatSb.length() - 1);
                }
                //获取到的举报原因
                String chatReportString = chatSb.toString();
                if (TextUtils.isEmpty(chatReportString)) {
                    ToastUtil.showToast(this,getString(R.string.report_type_select_error));
                    return;
                }

                //获取到的举报信息
                String chatReportContent = mInputTextCet.getText().toString();

                if (mBitmapAddress.size() == 0) {
                    ToastUtil.showToast(this, Toast.LENGTH_SHORT,getString(R.string.upload_report_pictures));
                    return;
                }
                if (!mCompressFinish){
                    waitCompressFinish();
                    return;
                }
                // Sends the user id, reason list, text and compressed file paths; the presenter
                // answers through reportUserSuccess or reportUserFailed.
                reportUser(mUserId, chatReportString, chatReportContent, mBitmapAddress);
                break;
            // Report types other than 5 and 6 make the commit button do nothing.
            default:
                break;
        }
    }

    //当压缩未完成时，等待压缩完成后再提交
    private void waitCompressFinish(){
        // Polls every 100 ms on the main thread and keeps rescheduling itself until the flag is
        // set; onDestroy removes pending posts so the loop stops with the page.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCompressFinish) {
                    commitReport();
                } else {
                    waitCompressFinish();
                }
            }
        },100);
    }
    //提交举报信息给服务器
    private void reportGroup(long groupId, String reportReason, String reportContent, List<String> imageAddress) {
        mPresenter.reportGroup(groupId, reportReason, reportContent, imageAddress);
    }

    private void reportUser(long userId, String reportReason, String reportContent, List<String> imageAddress) {
        mPresenter.reportUser(userId, reportReason, reportContent, imageAddress);
    }

    @Override
    public void onItemClick(View view, int position) {

        // The add tile opens the camera and gallery choice; any other position previews from that
        // picture onward.
        switch (position) {
            case IMAGE_ITEM_ADD:
                //打开选择,本次允许选择的数量
                showChoices();
                break;
            default:
                //打开预览
                ReportPickerActivity.start(mContext, position, ImagePicker.getInstance().getSelectedImages());
                break;
        }
    }

    //选择相册照片或拍照
    private void showChoices() {
        // Item 0 is the camera and any other item is the gallery, matching the order the labels
        // are added here.
        List<String> strings = new ArrayList<>();
        strings.add(getString(R.string.take_photo));
        strings.add(getString(R.string.photo_gallery));
        BottomPopupDialog popupDialog = new BottomPopupDialog(this, strings);
        popupDialog.show();
        popupDialog.showCancelBtn(true);
        popupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == 0) {
                    // The camera is launched only after permission is granted; if it is refused
                    // the dialog stays open and a toast explains why.
                    RxPermissionUtil.requestCameraPermission(ReportActivity.this)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean granted) {
                                    if (granted) {
                                        // A timestamped file in the app image folder becomes the
                                        // capture target. Its Uri goes in EXTRA_OUTPUT with read
                                        // and write grants so the camera app can write to it.
                                        mCameraFile = new File(AppUtil.createAppStorageDir("zuobiao/image",mContext),System.currentTimeMillis() + ".jpg");
                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getFileUri(mContext, mCameraFile));
                                        startActivityForResult(intent, REQUEST_FROM_CAMERA);
                                        popupDialog.dismiss();
                                    } else {
                                        ToastUtil.showToast(ReportActivity.this, Toast.LENGTH_SHORT, getString(R.string.request_camera_permission));
                                    }
                                }
                            });
                } else {
                    // Limits the gallery to the free slots, e.g. 6 allowed with 2 chosen lets 4
                    // more be picked.
                    mImagePicker.setSelectLimit(mMaxImgCount - mSelectedImages.size());
                    Intent intent = new Intent(ReportActivity.this, ImageGridActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                    popupDialog.dismiss();
                }
            }
        });
    }

    /**
     * Clears mBackBitmapAddress first so only pictures from this result are compressed. The
     * gallery and camera branches add source paths and fall through to compressImage. The delete
     * branch returns early, and a result that adds nothing leaves compressImage with no work.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //每次选择期间需要先清空
        mBackBitmapAddress.clear();
        // Gallery results are recognised by the picker's result code, and the paths come from
        // "extra_result_items".
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                mImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                for (ImageItem imageItem : mImages) {
                    mBackBitmapAddress.add(imageItem.path);
                }
            }
        } else if (requestCode == REQUEST_FROM_CAMERA) {
            // For the camera only the existence of the target file is checked, not the result
            // code; the photo is added to the picker selection so the grid shows it.
            if (mCameraFile != null && mCameraFile.exists()) {
                String imagePath = FileUtil.getPathFromUri(this,Uri.fromFile(mCameraFile));
                ImageItem item = new ImageItem();
                item.path = imagePath;
                mImagePicker.setSelectedImages(item);
                mBackBitmapAddress.add(item.path);
            }
        } else if (requestCode == REQUEST_CODE_DELETE) {
            switch (resultCode) {
                // For each deleted item the compressed path at the same index as the item in the
                // picker selection is removed, which relies on mBitmapAddress keeping the
                // selection order.
                case 1006:
                    if (data != null) {
                        ArrayList<ImageItem> deletes = data.getParcelableArrayListExtra("deletes");
                        for (ImageItem item : deletes) {
                            int index = mImagePicker.getSelectedImages().indexOf(item);
                            // The range check skips items that have no compressed path yet, such
                            // as one still being compressed.
                            if (index >= 0 && index < mBitmapAddress.size()) {
                                mBitmapAddress.remove(index);
                            }
                            mImagePicker.removeSelectItem(item);
                        }
                        mPhotoNumberTv.setText(mImagePicker.getSelectImageCount() + getString(R.string.zhang));
                        mPhotoNumberTv.invalidate();
                        mAdapter.setImages(mImagePicker.getSelectedImages());
                        mAdapter.setOnItemClickListener(mAdapter.getOnItemClickListener());
                        // Returns so a deletion never starts a compression pass.
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
        compressImage();
    }

    /**
     * Runs only when the latest result added source paths. Grid clicks are disabled and the flag
     * is cleared until the worker finishes; the worker then adds the new output paths, sets the
     * flag and restores the saved listener on the UI thread.
     */
    private void compressImage(){

        //压缩图片
        final ImagePickerAdapter.OnRecyclerViewItemClickListener listener = mAdapter.getOnItemClickListener();
        if (mBackBitmapAddress.size() != 0) {
            mAdapter.setOnItemClickListener(null);
            // Cleared before the thread starts so a commit in between waits instead of sending a
            // partial set of pictures.
            mCompressFinish = false;
            ToastUtil.showToast(this, Toast.LENGTH_SHORT,getString(R.string.handleing_image_hint_1));
            new Thread() {
                @Override
                public void run() {
                    List<String> address = new ArrayList<>();
                    // Each source is read twice: once for its size only, then again decoded at the
                    // chosen sample size.
                    for (int i = 0; i < mBackBitmapAddress.size(); i++) {
                        // 首先我们定义一个这个图片的属性对象，我们先不获取实际图片信息
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        String bitmapAddress = mBackBitmapAddress.get(i);
                        // 对图片进行按比例压缩
                        BitmapFactory.decodeFile(bitmapAddress, options);
                        int height = options.outHeight;
                        int width = options.outWidth;
                        // 按2的倍数增大采样率，直到宽高不超过480x854
                        int inSampleSize = 1;
                        // Doubles the sample size until the image fits 480x854. For example
                        // 3000x4000 goes 1, 2, 4, 8, since 4000/4 = 1000 is still over 854, and
                        // decodes to about 375x500.
                        while (height / inSampleSize > 854 || width / inSampleSize > 480) {
                            inSampleSize *= 2;
                        }
                        options.inSampleSize = inSampleSize; // 设置缩放比例
                        // 开始压缩图片，把options.inJustDecodeBounds 设回false
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        // RGB_565 uses two bytes per pixel instead of four, halving the memory of
                        // the decoded bitmap.
                        options.inJustDecodeBounds = false;
                        // 压缩后的图片
                        Bitmap bp = BitmapFactory.decodeFile(bitmapAddress, options);
                        // 压缩后图片地址
                        String saveBitmapAddress = AppUtil.createAppStorageDir("zuobiao/image",ReportActivity.this) + "/" + System.currentTimeMillis() + ".jpeg";
                        // Output files use the current millisecond as their name in the app image
                        // folder, the same folder deleteFile empties when the page is destroyed.
                        ImageUtil.compressBitmapToFile(bp, saveBitmapAddress);
                        address.add(saveBitmapAddress);
                        //回收
                        if (bp != null) {
                            bp.recycle();
                        }
                    }
                    // Paths are added in one step after the loop, then the flag is set, so a poll
                    // that sees true also sees every new path.
                    mBitmapAddress.addAll(address);
                    mCompressFinish = true;
                    //刷新UI界面
                    ReportActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPhotoNumberTv.setText(mImagePicker.getSelectImageCount() + getString(R.string.zhang));
                            mPhotoNumberTv.invalidate();
                            mAdapter.setImages(mImagePicker.getSelectedImages());
                            // Puts back the listener saved before compression started, so picture
                            // taps work again.
                            mAdapter.setOnItemClickListener(listener);
                            ToastUtil.showToast(ReportActivity.this, Toast.LENGTH_SHORT,getString(R.string.handleing_image_hint_2));
                        }
                    });
                }
            }.start();
        }
    }


    //======================= 接口的返回结果==========================
    //举报用户成功
    @Override
    public void reportUserSuccess() {
        // On success the page closes; on failure it stays open with its input, so the user can
        // submit again.
        ToastUtil.showToast(mContext, Toast.LENGTH_SHORT,getString(R.string.report_user_success));
        finish();
    }

    //举报用户失败
    @Override
    public void reportUserFailed(String error) {
        ToastUtil.showToast(this, Toast.LENGTH_SHORT,getString(R.string.report_user_error));
        LogUtil.e("tag",error);
    }

    //举报群成功
    @Override
    public void reportGroupSuccess() {
        ToastUtil.showToast(this, Toast.LENGTH_SHORT,R.string.report_success_hint);
        finish();
    }

    //举报群失败
    @Override
    public void reportGroupFailed(String error) {
        ToastUtil.showToast(this, Toast.LENGTH_SHORT,getString(R.string.report_group_error));
        LogUtil.e("tag",error);
    }

    @Override
    protected void onDestroy() {
        // Stops any pending commit retry from waitCompressFinish, then dismisses the loading
        // dialog so its window does not outlive the activity.
        mHandler.removeCallbacksAndMessages(null);
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
        //页面销毁时删除图片缓存
        deleteFile();
        // Resets the shared picker selection so the next picker session starts with none of this
        // page's pictures.
        mImagePicker.clear(true,true);
    }

    //删除文件
    private void deleteFile() {
        // Deletes each direct child of the app image folder on a background thread; the folder
        // itself is deleted only when it has no children.
        mImagePicker.clear(true,true);
        String folderPath = AppUtil.createAppStorageDir("zuobiao/image",this);
        final File file = new File(folderPath);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (file.exists()) {
                    if (file.isFile()) {
                        //如果它是一个文件，则直接删除
                        file.delete();
                    } else if (file.isDirectory()) {
                        //如果它是一个目录
                        //获取它下面的子文件
                        File[] files = file.listFiles();
                        //遍历该目录
                        if (files != null && files.length != 0) {
                            for (File f : files) {
                                //删除目录中的文件
                                f.delete();
                            }
                        } else {
                            file.delete();
                        }
                    }
                }
            }
        }).start();
    }

    //删除弹框中回调
    @Override
    public void onDeleteImg(int position) {
        // Removes the same index from the compressed paths and the picker selection to keep them
        // aligned; negative positions are ignored.
        if (position >= 0){
            mBitmapAddress.remove(position);
            mImagePicker.getSelectedImages().remove(position);
            mPhotoNumberTv.setText(mImagePicker.getSelectImageCount() + getString(R.string.zhang));
            mPhotoNumberTv.invalidate();
            mAdapter.setImages(mImagePicker.getSelectedImages());
        }
    }

    @Override
    public void showLoading() {
        // The isShowing checks keep repeated presenter calls from showing or dismissing the dialog
        // twice.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()){
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }
    }
}
