/*
 * Shows a mail's non-inline attachments and turns a tap into a preview or a download. A tap stores
 * the tapped item in mMailAttachmentViewModel and requests storage permission through
 * MailDetailActivity. Once permission is granted, execute picks one path: a local preview for a
 * file already on disk, a re-download prompt for a missing file, or network checks followed by
 * download. download opens DownloadAttachmentActivity with the row position, then posts a
 * DownloadAttachmentEvent on RxBus 200 ms later carrying folderName and messageUid. Those two
 * setters therefore need to run before any attachment is tapped.
 */
package com.garsavan.zuobiao.mail.ui.detail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rx.functions.Action1;

import com.fsck.k9.mail.internet.MimeBodyPart;
import com.fsck.k9.mail.MessagingException;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.rx.RxPermissionUtil;
import com.garsavan.cubeware.ui.chat.activity.anonymous.SecretPreviewActivity;
import com.garsavan.cubeware.utils.FileUtil;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.cubeware.utils.ScreenUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAttachmentViewModel;
import com.garsavan.zuobiao.mail.event.DownloadAttachmentEvent;
import com.garsavan.zuobiao.mail.ui.PictureDetailsActivity;
import com.garsavan.zuobiao.mail.ui.detail.download.DownloadAttachmentActivity;
import com.garsavan.zuobiao.mail.ui.document.LoadDocumentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MailDetailAdapter extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    public interface OnItemClickListener {
        void onItemClicked();

        void onItemLongClicked(MailAttachmentViewModel mailAttachment, int position);
    }

    private Context mContext;
    /**
     * Holds only non-inline attachments; its indexes are the positions passed to
     * DownloadAttachmentActivity and to onItemLongClicked.
     */
    private List<MailAttachmentViewModel> mList = new ArrayList<>();
    private OnItemClickListener listener;
    private String messageUid;

    private String folderName;
    /**
     * The last tapped attachment, set before the asynchronous permission request and read later by
     * execute, download and the dialog buttons.
     */
    private MailAttachmentViewModel mMailAttachmentViewModel;

    public MailDetailAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Rebuilds the rows from scratch; an input of three attachments with one inline yields two
     * rows.
     */
    public void refresh(List<MailAttachmentViewModel> list) {
        mList.clear();
        for (MailAttachmentViewModel mailAttachmentViewModel : list) {
            //附件列表里不显示inline的附件
            if (!mailAttachmentViewModel.inlineAttachment) {
                mList.add(mailAttachmentViewModel);
            }
        }
        notifyDataSetChanged();
    }

    public void setMessageUid(String messageUid) {
        this.messageUid = messageUid;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    /**
     * Returns the adapter's own list rather than a copy, so edits to it change rows without a
     * notify call.
     */
    public List<MailAttachmentViewModel> getAllData() {
        return mList;
    }

    public void setOnItemClickedListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseRecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_mail_detail_attachment, parent, false));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        MailAttachmentViewModel item = mList.get(position);
        RelativeLayout attachmentLayout = (RelativeLayout) holder.getView(R.id.detail_attachment_rl);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) attachmentLayout.getLayoutParams();
        // Rows alternate their side margins, 144 and 72 on even rows and 72 and 144 on odd rows,
        // each passed through ScreenUtil.px2dip.
        if (position % 2 == 0) {
            layoutParams.setMargins(ScreenUtil.px2dip(144.0F), 0, ScreenUtil.px2dip(72.0F), 0);
        } else {
            layoutParams.setMargins(ScreenUtil.px2dip(72.0F), 0, ScreenUtil.px2dip(144.0F), 0);
        }
        attachmentLayout.setLayoutParams(layoutParams);

        RelativeLayout fileLayout = (RelativeLayout) holder.getView(R.id.detail_attachment_fl);
        ImageView fileIcon = (ImageView) holder.getView(R.id.detail_attachment_file_iv);
        CardView imagecard = (CardView) holder.getView(R.id.detail_attachment_image_card);
        ImageView imageView = (ImageView) holder.getView(R.id.detail_attachment_image_iv);
        ImageView videoView = (ImageView) holder.getView(R.id.detail_attachment_video_iv);
        TextView nameText = (TextView) holder.getView(R.id.detail_attachment_name_tv);
        TextView sizeText = (TextView) holder.getView(R.id.detail_attachment_size_tv);

        nameText.setText(item.displayName);
        sizeText.setText(FileUtil.formatFileSize(mContext, item.attachmentSize));
        // Reset on every bind because holders are recycled; the branch below then hides the name
        // or shows the video badge as needed.
        nameText.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);

        // An empty path means the attachment has not been downloaded yet.
        if (!TextUtils.isEmpty(item.path)) {
            // mimeType only has to be non-null here; the image or video choice comes from
            // FileUtil.getMIMEType of the local file.
            if (item.mimeType != null && FileUtil.getMIMEType(new File(item.path)).contains("image")) {
                nameText.setVisibility(View.GONE);
                imagecard.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
                // Images show the file itself in the card instead of the name text.
                GlideUtil.loadImage(new File(item.path), mContext, imageView);
            } else if (item.mimeType != null && FileUtil.getMIMEType(new File(item.path)).contains("video")) {
                nameText.setVisibility(View.GONE);
                imagecard.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.VISIBLE);
                // Videos show a thumbnail built from the file, with the video badge over it.
                imageView.setImageBitmap(FileUtil.getVideoThumbnail(item.path));
            } else {
                // Any other downloaded type gets an icon picked from its display name, with the
                // card hidden.
                imagecard.setVisibility(View.GONE);
                FileUtil.setMessageFileIcon(fileIcon, item.displayName);
            }
        } else {
            imagecard.setVisibility(View.GONE);
            // Not yet downloaded: a download icon replaces any preview.
            fileIcon.setImageResource(R.drawable.ic_download_attachment);
        }

        fileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored in the shared field because the permission result arrives later and
                // execute reads the item from there.
                mMailAttachmentViewModel = item;
                checkPermission(fileLayout, position);
            }
        });

        fileLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Long-press only reports downloaded attachments; returning true consumes the
                // gesture, so no tap follows it.
                if (listener != null && !TextUtils.isEmpty(item.path)) {
                    listener.onItemLongClicked(item, position);
                }
                return true;
            }
        });
    }

    /**
     * 申请权限
     */
    private void checkPermission(final RelativeLayout relativeLayout, final int position) {
        // mContext is cast to MailDetailActivity, so this adapter only works when created with
        // that activity; a denial shows a toast and nothing else happens.
        RxPermissionUtil.requestStoragePermission(((MailDetailActivity) mContext))
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean value) {
                        if (value) {
                            execute(relativeLayout, position);
                        } else {
                            ToastUtil.showToast(mContext, "请开启文件读写的权限");
                        }
                    }
                });
    }

    private void execute(final RelativeLayout relativeLayout, final int position) {
        // Each branch acts on the stored mMailAttachmentViewModel, not on the row bound to the
        // clicked view.
        if (!TextUtils.isEmpty(mMailAttachmentViewModel.path)) {//预览已下载的文件
            if (new File(mMailAttachmentViewModel.path).exists()) {
                // Images, videos and everything else each open in their own preview screen.
                if (mMailAttachmentViewModel.mimeType != null && FileUtil.getMIMEType(new File(mMailAttachmentViewModel.path)).contains("image")) {
                    PictureDetailsActivity.start(mContext, mMailAttachmentViewModel.attachmentId, mMailAttachmentViewModel.path);
                } else if (mMailAttachmentViewModel.mimeType != null && FileUtil.getMIMEType(new
                        File(mMailAttachmentViewModel.path)).contains("video")) {
                    SecretPreviewActivity.start(mContext, mMailAttachmentViewModel.path);
                } else {
                    LoadDocumentActivity.start(mContext, mMailAttachmentViewModel.path);
                }
            } else {//文件已被清理或是被删除
                // A path was recorded but the file is gone, so the user is asked whether to
                // download again.
                showErrorDialog(relativeLayout, position);
            }
        } else {//下载再预览
            if (NetworkUtil.isNetAvailable(mContext)) {
                // On a connection that is not Wi-Fi the download waits for confirmation; with no
                // connection only a toast is shown.
                if (!NetworkUtil.isWifi(mContext)) {
                    showNetWorkDialog(relativeLayout, position);
                } else {
                    download(relativeLayout, position);
                }
            } else {
                ToastUtil.showToast(mContext, "无网络可用");
            }
        }
    }

    /**
     * Builds a MIME part from the stored attachment's server data and headers, attaches it to the
     * view model, then opens the download screen before the event is posted.
     */
    private void download(RelativeLayout relativeLayout, final int position) {
        //先打开下载页面，稍后再发送下载事件
        try {
            MimeBodyPart part = new MimeBodyPart();
            part.setServerExtra(mMailAttachmentViewModel.serverExtra);
            // Content-Type falls back to "text/plain" and Content-Transfer-Encoding to "BASE64"
            // when the attachment lacks them; Content-Disposition is passed as is.
            part.setHeader("Content-Type", mMailAttachmentViewModel.contentType == null ? "text/plain" : mMailAttachmentViewModel.contentType);
            part.setHeader("Content-Disposition", mMailAttachmentViewModel.contentDisposition);
            part.setHeader("Content-Transfer-Encoding", mMailAttachmentViewModel.contentTransferEncoding == null ? "BASE64" : mMailAttachmentViewModel.contentTransferEncoding);

            // Stored on the view model so the posted event carries the part.
            mMailAttachmentViewModel.part = part;

            DownloadAttachmentActivity.start(mContext, position);

            // The event is built when the 200 ms delay ends, from whatever
            // mMailAttachmentViewModel holds at that moment, and is posted under the key
            // "event_download_attachment".
            relativeLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DownloadAttachmentEvent downloadAttachmentEvent = new DownloadAttachmentEvent(mMailAttachmentViewModel, folderName, messageUid);
                    RxBus.getInstance().post("event_download_attachment", downloadAttachmentEvent);
                }
            }, 200);
        } catch (MessagingException e) {
            e.printStackTrace();
            ToastUtil.showToast(mContext, "正在解析,请稍候...");
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside; only "确定" re-downloads, reusing the same
     * row and position.
     */
    private void showErrorDialog(final RelativeLayout relativeLayout, final int position) {
        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(mContext);
        mDialogBuilder.setCancelable(false);
        mDialogBuilder.setMessage("文件不存在，是否重新下载");
        mDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        mDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                download(relativeLayout, position);
            }
        });
        mDialogBuilder.show();
    }

    /**
     * Shown only on a non-Wi-Fi connection; confirming runs the same download as on Wi-Fi.
     */
    private void showNetWorkDialog(final RelativeLayout relativeLayout, final int position) {
        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(mContext);
        mDialogBuilder.setCancelable(false);
        mDialogBuilder.setMessage("您当前正在使用手机流量，确定继续下载附件吗");
        mDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        mDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                download(relativeLayout, position);
            }
        });
        mDialogBuilder.show();
    }
}
