/*
 * Lists a mail draft's attachments in a RecyclerView that always ends with one footer row, even
 * when there are no attachments. The list is held by reference: setNewData swaps it and addDataAll
 * appends to it in place, and both refresh the rows and report the new count to
 * OnAttachmentChangeListener. Binding an attachment row picks its preview from the file's MIME
 * type and recomputes the total attachment size. Tapping a row opens a viewer. Delete and footer
 * taps go to OnClickListener, which does the removal.
 */
package com.garsavan.zuobiao.mail.ui.writemail.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rx.functions.Action1;

import com.garsavan.cubeware.rx.RxPermissionUtil;
import com.garsavan.cubeware.ui.chat.activity.anonymous.SecretPreviewActivity;
import com.garsavan.cubeware.utils.FileUtil;
import com.garsavan.cubeware.utils.ScreenUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAttachmentViewModel;
import com.garsavan.zuobiao.mail.ui.PictureDetailsActivity;
import com.garsavan.zuobiao.mail.ui.document.LoadDocumentActivity;
import com.garsavan.zuobiao.utils.EmptyUtil;

import java.io.File;
import java.util.List;

public class WriteMailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Footer is always the last position; NORMAL covers positions 0 to mList.size()-1.
     */
    private static final int FOOTER = 2;
    private static final int NORMAL = 1;
    private Context mContext;
    /**
     * getItemCount calls size() on this list, so it must be non-null; addDataAll changes the very
     * list a caller passed in.
     */
    private List<MailAttachmentViewModel> mList;
    /**
     * Total of attachment sizes, recomputed from the list each time a row is bound and reduced
     * when its delete icon is tapped.
     */
    private long mAttachmentSize;
    /**
     * Must be set before any delete or footer tap, because both call it directly.
     */
    private OnClickListener mOnClickListener;

    private OnAttachmentChangeListener onAttachmentChangeListener;

    public void setOnAttachmentChangeListener(OnAttachmentChangeListener onAttachmentChangeListener) {
        this.onAttachmentChangeListener = onAttachmentChangeListener;
    }

    public WriteMailAdapter(Context context, List<MailAttachmentViewModel> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Total size drops to 0 here and is rebuilt only when an attachment row is next bound.
     */
    public void setNewData(List<MailAttachmentViewModel> list) {
        mAttachmentSize=0L;
        this.mList = list;
        notifyDataSetChanged();
        notifyAttachmentChange();
    }

    /**
     * Reports only attachments, never the footer; a null or empty list gives 0.
     */
    private void notifyAttachmentChange(){
        if(onAttachmentChangeListener != null){
            int count=0;
            if(EmptyUtil.isNotEmpty(mList)){
                count=mList.size();
            }
            onAttachmentChangeListener.onCountChanged(count);
        }
    }

    public List<MailAttachmentViewModel> getData() {
        return mList;
    }

    /**
     * The parameter hides the field, so this.mList is the list that grows; the total is reset
     * until the next bind.
     */
    public void addDataAll(List<MailAttachmentViewModel> mList) {
        mAttachmentSize=0L;
        this.mList.addAll(mList);
        notifyDataSetChanged();
        notifyAttachmentChange();
    }

    /**
     * Reflects the last bind minus any deletes since then, so it can lag behind the list.
     */
    public long getAttachmentSize() {
        return mAttachmentSize;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Positions inside getItemCount only ever yield NORMAL or FOOTER, so one of the two
        // branches always runs for them.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        if (viewType == NORMAL) {
            View itemView = layoutInflater.inflate(R.layout.item_mail_write_attachment, parent, false);
            holder = new ViewHolder(itemView);
        } else if (viewType == FOOTER) {
            View itemView = layoutInflater.inflate(R.layout.layout_mail_attachment_footer, parent, false);
            holder = new FooterViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Bound holders are not recycled, so visibility changes made for one attachment, such as
        // hiding the name or showing the video icon, cannot carry over to another row.
        holder.setIsRecyclable(false);
        if (holder instanceof ViewHolder) {
            // Safe to index because the footer, at position mList.size(), never produces a
            // ViewHolder.
            MailAttachmentViewModel item = mList.get(position);
            onBindNormalViewHolder((ViewHolder) holder, position, item);
        } else if (holder instanceof FooterViewHolder) {
            onBindFooterViewHolder((FooterViewHolder) holder, position);
        }
    }

    private void onBindNormalViewHolder(ViewHolder holder, int position, MailAttachmentViewModel item) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.mRelativeLayout.getLayoutParams();
        // Even positions get px2dip(144) on the left and px2dip(72) on the right; odd positions
        // mirror that. Position 0 is pushed right and position 1 is pushed left.
        if (position % 2 == 0) {
            layoutParams.setMargins(ScreenUtil.px2dip(144.0F), 0, ScreenUtil.px2dip(72.0F), 0);
        } else {
            layoutParams.setMargins(ScreenUtil.px2dip(72.0F), 0, ScreenUtil.px2dip(144.0F), 0);
        }
        holder.mRelativeLayout.setLayoutParams(layoutParams);

        holder.attachmentName.setText(item.displayName);
        holder.attachmentSize.setText(FileUtil.formatFileSize(mContext,item.attachmentSize));

        // Without a path the preview card is hidden. Otherwise the type comes from the file path,
        // although the image and video branches also require mimeType to be non-null. Images show
        // a Glide thumbnail, videos show a frame plus the play icon, and anything else gets an
        // icon chosen from displayName.
        if (item.path == null) {
            holder.cardView.setVisibility(View.GONE);
        } else if (item.mimeType != null && FileUtil.getMIMEType(new File(item.path)).contains("image")) {
            //图片类型
            holder.attachmentName.setVisibility(View.GONE);
            holder.imageIv.setVisibility(View.VISIBLE);
            GlideUtil.loadImage(new File(item.path), mContext, holder.imageIv,R.drawable.ic_photo);
        } else if (item.mimeType != null&&item.path!=null && FileUtil.getMIMEType(new File(item.path)).contains("video")) {
            //视频类型
            holder.attachmentName.setVisibility(View.GONE);
            holder.imageIv.setVisibility(View.VISIBLE);
            holder.videoIv.setVisibility(View.VISIBLE);
            holder.imageIv.setImageBitmap(FileUtil.getVideoThumbnail(item.path));
        } else {
            //其他类型
            FileUtil.setMessageFileIcon(holder.fileIv, item.displayName);
        }

        // Sums the whole list, not just this item, so any bound row sets the full total. Sizes 100
        // and 250 give 350.
        long total = 0L;
        for (MailAttachmentViewModel attachment : mList) {
            total += attachment.attachmentSize;
        }
        mAttachmentSize=total;

        // Acts only for attachments with a local path. Images open PictureDetailsActivity and
        // videos open SecretPreviewActivity. Other files open LoadDocumentActivity only after
        // storage permission is granted, which requires mContext to be an Activity.
        holder.attachmentFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.path != null) {//已加载的本地附件
                    if (FileUtil.getMIMEType(new File(item.path)).contains("image")) {
                        PictureDetailsActivity.start(mContext,item.path);
                    } else if (FileUtil.getMIMEType(new File(item.path)).contains("video")) {
                        SecretPreviewActivity.start(mContext, item.path);
                    } else {
                        RxPermissionUtil.requestStoragePermission((Activity) mContext).subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                if (aBoolean) {
                                    LoadDocumentActivity.start(mContext,item.path);
                                } else {
                                    ToastUtil.showToast(mContext, "请开启文件读写的权限");
                                }
                            }
                        });

                    }
                }
            }
        });

        // position and item are captured at bind time. Only this item's size is subtracted, e.g.
        // 350 minus 100 gives 250, and removal is left to the listener. The next bind recomputes
        // from mList, so the total stays lower only if the item was removed.
        holder.deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAttachmentSize=mAttachmentSize-item.attachmentSize;
                mOnClickListener.onItemClickListener(WriteMailAdapter.this, v, position, item);
            }
        });

    }

    /**
     * The footer uses the same alternating margins at its own position, so it continues the row
     * pattern. Its inner area shows only when attachments exist, and taps there go to
     * onFooterClickListener.
     */
    private void onBindFooterViewHolder(FooterViewHolder holder, int position) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.mRelativeLayout2.getLayoutParams();
        if (position % 2 == 0) {
            layoutParams.setMargins(ScreenUtil.px2dip(144.0F), 0, ScreenUtil.px2dip(72.0F), 0);
        } else {
            layoutParams.setMargins(ScreenUtil.px2dip(72.0F), 0, ScreenUtil.px2dip(144.0F), 0);
        }
        holder.mRelativeLayout2.setLayoutParams(layoutParams);


        if(mList.size() > 0){
            holder.mRelativeLayout.setVisibility(View.VISIBLE);
        }else{
            holder.mRelativeLayout.setVisibility(View.GONE);
        }

        holder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClickListener.onFooterClickListener(v);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // With no data the single position 0 is the footer.
        if (mList.size() == 0) {
            //如果没有数据时，只有一个底部
            if (position == 0) {
                return FOOTER;
            }
        } else {
            //有数据时，最后一个的底部position == mList.size()
            if (position == mList.size()) {
                return FOOTER;//如果当前是处于列表最后一个下标则显示的是底部否则是正常布局
            } else {
                return NORMAL;
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Both branches equal mList.size() + 1, so the count is one more than the attachments,
        // including 1 when the list is empty.
        return mList.size() == 0 ? 1 : mList.size() + 1;//附件之后总有一个底部
    }

    public void setOnClickListener(OnClickListener listener) {
        this.mOnClickListener = listener;
    }

    /**
     * Holds the attachment row's views, looked up once per holder.
     */
    static class ViewHolder extends  RecyclerView.ViewHolder {
        private RelativeLayout attachmentFl;//附件点击区域
        private RelativeLayout mRelativeLayout;//编辑邮件的附件
        private CardView cardView;
        private ImageView fileIv; // 附件文件图标
        private ImageView imageIv;//附件图片图标
        private ImageView videoIv;//附件视频图标
        private ImageView deleteIv;//删除附件图标
        private TextView attachmentName;//附件名称
        private TextView attachmentSize;//附件大小


        public ViewHolder(View view) {
            super(view);
            attachmentFl = (RelativeLayout) view.findViewById(R.id.write_attachment_fl);
            mRelativeLayout = (RelativeLayout) view.findViewById(R.id.write_attachment_rl);
            cardView=(CardView) view.findViewById(R.id.write_attachment_card);
            fileIv = (ImageView) view.findViewById(R.id.write_attachment_file_iv);
            imageIv = (ImageView) view.findViewById(R.id.write_attachment_image_iv);
            videoIv = (ImageView) view.findViewById(R.id.write_attachment_video_iv);
            deleteIv=(ImageView) view.findViewById(R.id.write_delete_attachment_iv);
            attachmentName = (TextView) view.findViewById(R.id.write_attachment_name_tv);
            attachmentSize = (TextView) view.findViewById(R.id.write_attachment_size_tv);
        }
    }

    /**
     * mRelativeLayout2 carries the margins, and mRelativeLayout is the tappable area that hides
     * when the list is empty.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mRelativeLayout;
        private RelativeLayout mRelativeLayout2;

        FooterViewHolder(View itemView) {
            super(itemView);
            mRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.attachment_rl);
            mRelativeLayout2 = (RelativeLayout) itemView.findViewById(R.id.attachment_rl2);

        }
    }

    public interface OnClickListener {
        /**
         * Receives the adapter, the tapped view and the row's bind-time position and item, so the
         * handler can remove the attachment itself.
         */
        void onItemClickListener(WriteMailAdapter adapter,View view, int pos, MailAttachmentViewModel item);

        void onFooterClickListener(View view);
    }

    public interface OnAttachmentChangeListener {
        /**
         * Receives the attachment count after setNewData or addDataAll, with 0 for an empty or
         * null list.
         */
        void onCountChanged(int count);
    }
}
