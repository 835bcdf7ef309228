/*
 * Shows a chat's image and video messages as a sectioned grid with header rows, opens them on tap,
 * and lets the user multi-select items and fetch their files. convert binds each row, draws its
 * thumbnail through displayImageAndVideo and wires the tap and checkbox handlers. Checkbox changes
 * go through changeCheckboxState, which keeps checkPositionlist, items, mSelect and mMessageSn in
 * step and reports to the OnFileSelectChangedListener. saveImage walks those lists by shared index
 * and starts downloads through CubeEngine, each driven by a FileMessageListener that updates
 * progress, toasts and previews. The multi-select flag and select listener must be set before
 * checking items.
 */
package com.garsavan.zuobiao.ui.chat.queryfile.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.devspark.appmsg.AppMsg;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.garsavan.cubeware.data.model.enmu.CubeFileMessageStatus;
import com.garsavan.cubeware.data.model.enmu.CubeMessageType;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.service.listener.FileMessageDownloadListener;
import com.garsavan.cubeware.ui.chat.activity.anonymous.SecretPreviewActivity;
import com.garsavan.cubeware.utils.FileUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.cubeware.widgets.recyclerview.BaseSectionAdapter;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.model.viewmodel.QueryFileSectionViewModel;
import com.garsavan.zuobiao.data.model.viewmodel.QueryFileViewModel;
import com.garsavan.zuobiao.ui.chat.queryfile.imagepager.ImagePagerActivity;
import com.garsavan.zuobiao.ui.chat.queryfile.listener.OnFileSelectChangedListener;
import com.garsavan.zuobiao.ui.chat.queryfile.query.QueryMessageFileActivity;

import cube.service.CubeEngine;
import cube.service.message.FileMessage;

import java.util.ArrayList;
import java.util.List;

public class QueryPVAdapter extends BaseSectionAdapter<QueryFileSectionViewModel,BaseRecyclerViewHolder> {

    /**
     * Set only by notifyState, which does not refresh rows; it takes effect on the next bind,
     * where it toggles checkbox visibility, disables row taps and decides whether the tracking
     * lists survive.
     */
    private boolean mIsMultiSelect;
    /**
     * Selected view models in the order they were checked; handed whole to the listener's addList
     * on every new check.
     */
    private List<QueryFileViewModel> mSelect=new ArrayList<>();
    /**
     * Reused one-element list holding just the item being unchecked, so the listener's remove
     * receives a single entry.
     */
    private List<QueryFileViewModel> mRemove=new ArrayList<>();
    private OnFileSelectChangedListener mSelectChangedListener;
    private String mChatId;
    /**
     * Serial numbers of checked items, appended only while a select listener is set; saveImage
     * reads it by the same index as checkPositionlist and items, so that listener must be
     * registered before selecting.
     */
    private List<Long> mMessageSn=new ArrayList<>();
    /**
     * Every checkbox bound while the lists survive, so saveImage can hide them all; a recycled
     * checkbox can appear more than once.
     */
    private List<View> checkboxList=new ArrayList<>();
    /**
     * Holders of checked rows, added in the checkbox listener just before the position is
     * recorded, which keeps index i aligned with checkPositionlist and mMessageSn.
     */
    private List<BaseRecyclerViewHolder> items=new ArrayList<>();
    /**
     * Per-pass flags in saveImage, one per checked position, true when the file already exists
     * locally; cleared at the end of each pass.
     */
    private List<Boolean> isDownload=new ArrayList<>();
    /**
     * Adapter positions of checked rows, stored as Integer objects so removal goes by value; used
     * to restore checkbox state when a row is rebound.
     */
    private List<Integer> checkPositionlist=new ArrayList<>();
    /**
     * Positions whose download was started by tapping a video row.
     */
    private List<Integer> progressBarlist=new ArrayList<>();

    public QueryPVAdapter(int layoutResId, int sectionHeadResId, List<QueryFileSectionViewModel> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseRecyclerViewHolder helper, QueryFileSectionViewModel item) {
        TextView timeView=helper.getView(R.id.hint_time_tv);
        timeView.setText(item.sectionName);
    }

    /**
     * Only stores the mode; callers need a refresh afterwards for rows to show or hide their
     * checkboxes.
     */
    public void notifyState(boolean isMultiSelect) {
        mIsMultiSelect=isMultiSelect;
    }

    public void setChatId(String mChatId) {
        this.mChatId=mChatId;
    }

    /**
     * Resets selection and tap-download positions but leaves mMessageSn, items and checkboxList,
     * which are emptied by saveImage or by a bind outside multi-select mode.
     */
    public void clearSelectList(){
        mSelect .clear();
        checkPositionlist.clear();
        progressBarlist.clear();
    }

    /**
     * Hides all checkboxes, then for each checked position either starts downloading the file or,
     * when it already exists locally, restores the thumbnail's full opacity.
     */
    public void saveImage(boolean isSave) {
        // Requires the adapter's context to be a QueryMessageFileActivity; any other context
        // throws ClassCastException here.
        QueryMessageFileActivity activity=(QueryMessageFileActivity) mContext;
        if (isSave){
            activity.Success();
        }
        for (View checkbox : checkboxList) {
            ((CheckBox)checkbox).setVisibility(View.GONE);
        }
        for (int i=0;i<checkPositionlist.size();i++){
            // Index i pairs a holder, a position and a serial number, relying on the three lists
            // having been filled together by the checkbox listener and changeCheckboxState.
            BaseRecyclerViewHolder helper=items.get(i);
            QueryFileSectionViewModel item=getDataList().get(checkPositionlist.get(i));
            QueryFileViewModel data=item.data;
            if (!FileUtil.fileIsExists(data.getFilePath())){
                isDownload.add(false);
                // The listener is attached before acceptMessage starts the transfer so progress
                // and completion reach this row's views.
                getDataList().get(checkPositionlist.get(i)).data.getCubeMessage().addFileMessageDownloadListener(mMessageSn.get(i),new FileMessageListener(data,helper));
                //开始下载
                CubeEngine.getInstance().getMessageService().acceptMessage(mMessageSn.get(i));
            }else {
                ImageView pictureIv=helper.getView(R.id.picture_iv);
                ImageView pictureBg=helper.getView(R.id.picture_bg);
                CheckBox checkBox=helper.getView(R.id.pv_cb);
                selectImage(false,checkBox,pictureIv,pictureBg,false);
                isDownload.add(true);
            }
        }
        // True when every checked file already existed, or when nothing was checked; then no
        // download listener will show a toast, so the message and Success are issued here and rows
        // are redrawn.
        if(!isDownload.contains(false)){
            setAppMsgToast(mContext.getString(R.string.save_to_photo_error),R.drawable.ic_file_warning);
            activity.Success();
            notifyDataSetChanged();
        }
        // With checkPositionlist emptied, rebound rows come back unchecked.
        items.clear();
        mMessageSn.clear();
        checkboxList.clear();
        checkPositionlist.clear();
        isDownload.clear();
    }


    @Override
    protected void convert(final BaseRecyclerViewHolder helper, QueryFileSectionViewModel item, final int position) {
        // Outside multi-select mode each bind wipes the tracking lists, so a selection survives
        // only while the flag is set.
        if (!mIsMultiSelect){
            checkPositionlist.clear();
            mMessageSn.clear();
            checkboxList.clear();
            items.clear();
        }
        QueryFileSectionViewModel sectionItem=getDataList().get(position);
        final QueryFileViewModel fileData=sectionItem.data;
        final ImageView pictureIv=helper.getView(R.id.picture_iv);
        final ImageView pictureBg=helper.getView(R.id.picture_bg);
        final RelativeLayout view =helper.getView(R.id.duration_rl);
        final TextView durationText=helper.getView(R.id.tv_duration);
        final CheckBox checkBox=helper.getView(R.id.pv_cb);
        final ProgressWheel mProgressBar=helper.getView(R.id.progress_bar);
        final View convertView=helper.getConvertView();
        checkboxList.add(checkBox);
        checkBox.setTag(new Integer(position));
        mProgressBar.setTag(new Integer(position));
        // Detaching the old listener before setChecked stops a recycled checkbox from firing the
        // previous row's handler and altering that row's selection during the rebind.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checkPositionlist!=null?checkPositionlist.contains(new Integer(position)):false);
        mProgressBar.setVisibility(progressBarlist!=null?progressBarlist.contains(new Integer(position))?View.VISIBLE:View.GONE:View.GONE);
        checkBox.setVisibility(mIsMultiSelect?View.VISIBLE:View.GONE);
        convertView.setEnabled(!mIsMultiSelect);
        //分类显示图片视频
        displayImageAndVideo(pictureIv,pictureBg,view,durationText,position);

        // The engine's download status sets the final wheel visibility; a transfer already running
        // gets a fresh listener, starting from 0, so the rebound row keeps updating.
        int messageStatus = getDataList().get(position).data.getCubeMessage().getFileMessageStatus();
        if(messageStatus == CubeFileMessageStatus.Downloading.getStatus()){
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(0);
            getDataList().get(position).data.getCubeMessage().addFileMessageDownloadListener(getDataList().get(position).data.getCubeMessage().getMessageSN(),new FileMessageListener(fileData,helper));
        }else {
            mProgressBar.setVisibility(View.GONE);
        }

        //列表item点击事件
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured at bind time, so the tap reads whichever item sits at
                // that index when clicked.
                QueryFileViewModel data = getDataList().get(position).data;
                if (data.getFileType().equals(CubeMessageType.Video.getType())){
                    String filePath = getDataList().get(position).data.getFilePath();
                    // Videos play only from an existing local file; otherwise the tap starts the
                    // download and FileMessageListener opens the preview once it completes.
                    if(!TextUtils.isEmpty(filePath) && FileUtil.fileIsExists(filePath)){
                        SecretPreviewActivity.start(mContext, filePath);
                    }else {
                        mProgressBar.setVisibility(View.VISIBLE);
                        // The wheel's tag holds the same position as an Integer, so this checks
                        // whether the position is already recorded.
                        if (!progressBarlist.contains(mProgressBar.getTag())){
                            progressBarlist.add(new Integer(position));
                        }
                        getDataList().get(position).data.getCubeMessage().addFileMessageDownloadListener(getDataList().get(position).data.getMessageSn(),new FileMessageListener(getDataList().get(position).data,helper));
                        CubeEngine.getInstance().getMessageService().acceptMessage(getDataList().get(position).data.getMessageSn());
                    }

                }else {
                    // Group messages open the pager as a group session, all others as
                    // peer-to-peer.
                    int chatType = fileData.isGroupMessage() ? CubeSessionType.Group.getType() : CubeSessionType.P2P.getType();
                    ImagePagerActivity.start(mContext,mChatId,chatType,position,data.getMessageSn());
                }
            }
        });
        //选择图片或者视频
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The holder is recorded before changeCheckboxState adds the position, keeping
                // both lists in the same order.
                if (b){
                    items.add(helper);
                }else {
                    items.remove(helper);
                }
                changeCheckboxState(fileData,pictureIv,pictureBg,checkBox,position,b);
            }
        });

    }

    /**
     * Thumbnail source prefers the URL path; the local file path is used only when the URL path is
     * empty. Example: local "/a.jpg" with empty URL gives "/a.jpg"; with both set, the URL wins.
     */
    private void displayImageAndVideo(ImageView pictureIv, ImageView pictureBg, RelativeLayout durationRL, TextView durationText,int position) {
        QueryFileViewModel data=getDataList().get(position).data;
        String filePath="";
        if (!TextUtils.isEmpty(data.getFilePath())){
            if (TextUtils.isEmpty(data.getUrlPath())){
                filePath=data.getFilePath();
            }else {
                filePath=data.getUrlPath();
            }
        }else {
            filePath=data.getUrlPath();
        }
        if (position==0){
            Log.d("===","====小图的地址==="+filePath);
        }
        // Video rows show the duration and load a thumbnail from the local file or, failing that,
        // thumbPath; if both are empty no load is issued and the view keeps its previous picture.
        if (data.getFileType().equals(CubeMessageType.Image.getType())) {
            durationRL.setVisibility(View.GONE);
            durationText.setText("");
            GlideUtil.loadImage(filePath, mContext, pictureIv, DiskCacheStrategy.RESULT,R.drawable.default_image);
        }else if (data.getFileType().equals(CubeMessageType.Video.getType())){
            durationRL.setVisibility(View.VISIBLE);
            durationText.setText("时长: "+timeParse(data.getDuration()));
            String videoPthumHead="";
            if (!TextUtils.isEmpty(data.getFilePath())){
                videoPthumHead=data.getFilePath();
            }else {
                videoPthumHead=data.getThumbPath();
            }
            if (!TextUtils.isEmpty(videoPthumHead)){
                GlideUtil.loadImage(videoPthumHead, mContext, pictureIv, DiskCacheStrategy.RESULT,R.drawable.default_image);
            }
        }
    }

    /**
     * Checking adds the position once, guarded by the checkbox tag; unchecking removes the first
     * selected entry with the same file path.
     */
    private void changeCheckboxState(QueryFileViewModel data,ImageView pictureIv, ImageView pictureBg,CheckBox checkBox,int position, boolean isChecked) {
        if (isChecked){
            if (!checkPositionlist.contains(checkBox.getTag())){
                checkPositionlist.add(new Integer(position));
                mSelect.add(data);
                if (mSelectChangedListener!=null){
                    // addList receives the whole selection each time, not just the new item.
                    mSelectChangedListener.addList(mSelect);
                    mMessageSn.add(data.getMessageSn());
                }
            }
        }else {
            if (checkPositionlist.contains(checkBox.getTag())){
                // Matching is by file path, so the first entry sharing the path is removed; the
                // break leaves the for-each right after mSelect is changed, which would otherwise
                // throw ConcurrentModificationException on the next iteration.
                for (QueryFileViewModel datum : mSelect) {
                    if (datum.getFilePath().equals(data.getFilePath())){
                        mRemove.clear();
                        mRemove.add(datum);
                        mSelect.remove(datum);
                        if (mSelectChangedListener!=null){
                            mSelectChangedListener.remove(mRemove);
                            mMessageSn.remove(datum.getMessageSn());
                        }
                        break;
                    }
                }
                // Passing an Integer object selects List.remove(Object), deleting the position
                // value rather than the element at that index.
                checkPositionlist.remove(new Integer(position));
            }
        }
        selectImage(isChecked,checkBox,pictureIv,pictureBg,true);
    }


    /**
     * Checked rows get a black backing and 60% image opacity, optionally animating the checkbox
     * with modal_in; unchecking only restores full opacity and leaves the background colour.
     */
    public void selectImage(boolean isChecked, CheckBox checkBox, View pictureIv, View pictureBg,boolean isAnimator) {
        if (isChecked){
            if (isAnimator){
                Animation ani= AnimationUtils.loadAnimation(mContext, R.anim.modal_in);
                checkBox.startAnimation(ani);
            }

            pictureBg.setBackgroundColor(mContext.getResources().getColor(R.color.black));
            pictureIv.setAlpha(0.6f);
        }else {
            pictureIv.setAlpha(1f);
        }
    }

    /**
     * Treats duration as whole seconds and pads each part to two digits: 125 gives 2 and 5, so
     * "02:05"; 615 gives "10:15"; minutes above 99 print all digits. Dividing by 1.0 and rounding
     * returns the same seconds value.
     */
    public String timeParse(long duration) {
        String time = "";
        long minute = duration / 60;
        long second1=duration % 60;
        final float roundSecond = 1.0F;
        long second=Math.round(second1 /roundSecond);

        if(minute < 10){
            time += "0";
        }
        time += minute + ":";
        if(second < 10){
            time += "0";
        }
        time += second ;
        return time ;
    }

    public void setOnFileSelectChangedListener(OnFileSelectChangedListener mListener){
        mSelectChangedListener =mListener;
    }

    /**
     * The style lasts 1000 ms on a white background, and mContext must be an Activity; tapping the
     * layout's convert view cancels the message, and status is a drawable set as the icon
     * background.
     */
    public void setAppMsgToast(String msg,int status){
        AppMsg.Style style = new AppMsg.Style(1000, R.color.white);
        AppMsg appMsg = AppMsg.makeText((Activity) mContext, msg, style, R.layout.toast_header_download);
        //取消提示
        View appMsgToastView = appMsg.getView();
        View layout=appMsgToastView.findViewById(R.id.convert);
        layout.setOnClickListener(new CancelAppMsg(appMsg));
        appMsgToastView.findViewById(R.id.icon_iv).setBackgroundResource(status);
        appMsg.show();
    }

    /**
     * Static and holding only the message, so the click handler keeps no reference to the adapter.
     */
    static class CancelAppMsg implements View.OnClickListener{
        private  final AppMsg mAppMsg;
        CancelAppMsg(AppMsg appmsg) {
            this.mAppMsg = appmsg;
        }

        @Override
        public void onClick(View view) {
            mAppMsg.cancel();
        }
    }


    //文件下载接口
    public class FileMessageListener implements FileMessageDownloadListener {

        private QueryFileViewModel mData;
        private final ProgressWheel progressbar;
        private final ImageView pictureIv;
        private final ImageView pictureBg;
        private final CheckBox chebox;
        private final View convertView;
        /**
         * Belongs to this instance alone, so the completion toast depends only on names this
         * listener has seen.
         */
        private List<String> stringList=new ArrayList<>();

        /**
         * Views are taken from the holder now, so later updates go to those views whatever row
         * they display by then.
         */
        FileMessageListener(QueryFileViewModel data,BaseRecyclerViewHolder helper) {
            mData = data;
            progressbar = helper.getView(R.id.progress_bar);
            pictureIv=helper.getView(R.id.picture_iv);
            pictureBg=helper.getView(R.id.picture_bg);
            chebox=helper.getView(R.id.pv_cb);
            convertView=helper.getConvertView();
        }

        @Override
        public void onDownloading(FileMessage message, long finished, long total) {
            if (!stringList.contains(message.getFileName())){
                stringList.add(message.getFileName());
            }
            showProgressNum(finished,total);
        }

        private void showProgressNum(long fileFinished, long fileTotal) {
            progressbar.setVisibility(View.VISIBLE);
            double finish=(double) fileFinished;
            double total=(double) fileTotal;
            // The percent is only logged; the wheel takes a fraction, so 512 of 2048 logs 25 and
            // sets 0.25.
            int percent=(int)((finish/total)*100);
            LogUtil.e("percent"+percent);
            progressbar.setProgress((float) (finish/total));
        }

        @Override
        public void onDownloadCompleted(FileMessage message) {
            // A null message is ignored, leaving the wheel visible.
            if(message != null) {
                stringList.remove(message.getFileName());
                progressbar.setVisibility(View.GONE);
                selectImage(false,chebox,pictureIv,pictureBg,false);
                // Storing the downloaded path lets later taps and save passes find the file
                // locally and skip downloading.
                mData.setFilePath(message.getFile().getPath());
                convertView.setEnabled(true);
                // Unregisters by serial number so the engine stops calling this listener for this
                // message.
                mData.removeFileMessageDownloadListener(mData.getMessageSn());
                if (stringList.size()==0){
                    setAppMsgToast(mContext.getString(R.string.save_to_photo),R.drawable.ic_file_succeed);
                }
                // Video completions open the preview at once, whether the download came from a tap
                // or from saveImage.
                if (mData.getFileType().equals(CubeMessageType.Video.getType())) {
                    String filePath = mData.getFilePath();
                    if(!TextUtils.isEmpty(filePath) && FileUtil.fileIsExists(filePath)) {
                        SecretPreviewActivity.start(mContext, filePath);
                    }
                }

            }
        }
    }

}
