/*
 * Binds outbox messages to list rows: sender name and letter avatar, subject, a body preview, a
 * friendly send time, a sending or reminder status icon and an attachment marker. A long-click
 * mode swaps each avatar for a check image. setLongClick enters or leaves that mode and adopts the
 * caller's selection list, which setSelected and setCheckedAll then change. Selection is stored as
 * adapter positions boxed as Long. mAvatarMap remembers which check image is bound to each
 * position, so setSelected can update it without rebinding.
 */
package com.garsavan.zuobiao.mail.ui.box.outbox;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fsck.k9.mail.Flag;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsavan.cubeware.utils.FriendlyDateUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAddressViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAttachmentViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailMessageViewModel;
import com.garsavan.zuobiao.mail.utils.MailUtil;
import com.garsavan.zuobiao.widget.textdrawable.ColorGenerator;
import com.garsavan.zuobiao.widget.textdrawable.TextDrawable;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邮件箱邮件列表页面适配器
 */

public class OutBoxAdapter extends BaseQuickAdapter<MailMessageViewModel, BaseViewHolder> {
    private boolean isLongClick;
    private ColorGenerator mColorGenerator = ColorGenerator.NEW_COLOR;
    private TextDrawable.IBuilder mDrawableBuilder;
    /**
     * Maps each adapter position to the check ImageView bound there. It is filled only in
     * long-click mode and cleared when that mode ends.
     */
    private Map<Integer, ImageView> mAvatarMap;
    /**
     * The caller's list, set by setLongClick. It stays null until then, so setSelected and
     * setCheckedAll need setLongClick to run first.
     */
    private List<Long> mSelectList;

    public OutBoxAdapter() {
        super(R.layout.item_mail_outbox);
        mAvatarMap = new HashMap<>();
        mDrawableBuilder = TextDrawable.builder()
                .round();
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final MailMessageViewModel mailMessageViewModel) {
        ImageView multiSelectIv = (ImageView) baseViewHolder.getView(R.id.multi_select_iv);
        ImageView mailStatusIv = (ImageView) baseViewHolder.getView(R.id.mail_status_iv);
        ImageView avatarIv = (ImageView) baseViewHolder.getView(R.id.avatar_iv);
        ImageView attachmentIv = (ImageView) baseViewHolder.getView(R.id.attachment_iv);
        TextView senderNameTv = (TextView) baseViewHolder.getView(R.id.mail_send_name_tv);
        TextView contentTitleTv = (TextView) baseViewHolder.getView(R.id.mail_title_tv);
        TextView contentTv = (TextView) baseViewHolder.getView(R.id.mail_content_tv);
        TextView timeTv = (TextView) baseViewHolder.getView(R.id.time_tv);

        //邮箱信息
        MailAddressViewModel mailAddressViewModel = MailUtil.getMailAddress(mailMessageViewModel.sender);
        String senderName = null;
        String senderMail = null;
        if (mailAddressViewModel != null) {
            senderName = mailAddressViewModel.displayName;
            senderMail = mailAddressViewModel.mailAccount;
        }
        //设置邮件名称和头像
        setMailIconAndName(avatarIv, multiSelectIv, senderNameTv, senderName,senderMail, baseViewHolder);

        //邮件标题
        String subject = mailMessageViewModel.subject;
        if (StringUtil.isEmpty(subject)) {
            subject = mContext.getString(R.string.no_subject);
        }
        contentTitleTv.setText(subject);

        //邮件内容
        String content = mailMessageViewModel.textContent;
        if (!StringUtil.isEmpty(content)) {
            int size = content.length();
            // The preview is capped at 128 characters: a 300-character body shows its first 128,
            // and a 50-character body shows in full.
            if (size >= 128) {
                contentTv.setText(content.substring(0, 128));
            } else {
                contentTv.setText(content);
            }
        } else {
            contentTv.setText("");
        }

        //邮件时间
        long time = mailMessageViewModel.sentTime;

        timeTv.setText(FriendlyDateUtil.getRecentDate(new Date(time), false));

        // A row whose flag string contains X_SEND_IN_PROGRESS shows the sending icon. Every other
        // row, including one with null flags, shows the reminder icon.
        String messageFlags = mailMessageViewModel.messageFlags;
        if (messageFlags != null && messageFlags.contains(Flag.X_SEND_IN_PROGRESS.name())) {
            mailStatusIv.setImageResource(R.drawable.ic_sending);
        } else {
            mailStatusIv.setImageResource(R.drawable.ic_remind);
        }

        //附件图标
        List<MailAttachmentViewModel> attachmentViewModels = mailMessageViewModel.attachmentViewModels;
        // The icon shows if at least one attachment is not inline. Null, empty or all-inline lists
        // hide it. Each path sets visibility, so a recycled row never keeps the previous row's
        // state.
        if (attachmentViewModels != null && attachmentViewModels.size() > 0) {
            boolean hasAttachment = false;

            for (MailAttachmentViewModel item : attachmentViewModels) {
                //内联附件不显示
                if (!item.inlineAttachment) {
                    attachmentIv.setVisibility(View.VISIBLE);
                    hasAttachment = true;
                }

            }
            //如果附件都不显示，或者没有附件我们就不显示图标
            if (!hasAttachment) {
                attachmentIv.setVisibility(View.GONE);
            }
        } else {
            attachmentIv.setVisibility(View.GONE);
        }
    }

    /**
     * 设置头像和名称
     */
    private void setMailIconAndName(ImageView avatarIv, ImageView multiSelectIV, TextView senderNameTv, String senderName, String senderMail, BaseViewHolder baseViewHolder) {
        // Cuts at the first '@', so "name@host" becomes "name". The shown name falls back to the
        // address part when the display name is empty.
        if(!StringUtil.isEmpty(senderName)){
            int endIndex = senderName.indexOf("@");
            senderName = senderName.substring(0,endIndex == -1?senderName.length():endIndex);
        }

        if(!StringUtil.isEmpty(senderMail)){
            int endIndex = senderMail.indexOf("@");
            senderMail = senderMail.substring(0,endIndex == -1?senderMail.length():endIndex);
        }


        String name = senderName;
        if(StringUtil.isEmpty(senderName)){
            name = senderMail;
        }


        String mailSenderSubStr;
        String mailSenderChineseSubStr;
        String mailSenderEngSubStr;
        senderNameTv.setText(name);

        if (isLongClick) {
            avatarIv.setVisibility(View.GONE);
            multiSelectIV.setVisibility(View.VISIBLE);

            //获取到当前的位置
            mAvatarMap.values().remove(multiSelectIV);
            mAvatarMap.put(baseViewHolder.getAdapterPosition(), multiSelectIV);
            // The cast makes the lookup box a Long. An int would box to Integer and never equal
            // the stored Long values.
            if (mSelectList.contains((long)baseViewHolder.getAdapterPosition())) {
                multiSelectIV.setImageResource(R.drawable.ic_mail_checked);
            } else {
                multiSelectIV.setImageResource(R.drawable.ic_mail_no_checked);
            }
        } else {
            avatarIv.setVisibility(View.VISIBLE);
            multiSelectIV.setVisibility(View.GONE);

            if (!StringUtil.isEmpty(name)) {
                //获取对于的邮件头像
                mailSenderChineseSubStr = MailUtil.getSenderChinese(name);
                mailSenderEngSubStr = MailUtil.getSenderEnglish(name);
                if (!StringUtil.isEmpty(mailSenderChineseSubStr)) {
                    // The avatar letter is the last character of the getSenderChinese result, else
                    // the upper-cased first character of the getSenderEnglish result, else the
                    // default avatar.
                    mailSenderSubStr = mailSenderChineseSubStr.substring(mailSenderChineseSubStr.length() - 1);
                    MailUtil.setMailIcon(mDrawableBuilder, mColorGenerator, avatarIv, mailSenderSubStr, mContext);
                } else if (!StringUtil.isEmpty(mailSenderEngSubStr)) {
                    mailSenderSubStr = mailSenderEngSubStr.substring(0, 1).toUpperCase();
                    MailUtil.setMailIcon(mDrawableBuilder, mColorGenerator, avatarIv, mailSenderSubStr, mContext);
                } else {
                    avatarIv.setImageResource(R.drawable.ic_default_mail_avatar);
                }
            } else {
                avatarIv.setImageResource(R.drawable.ic_default_mail_avatar);
            }
        }
    }

    public void setSelected(int position, boolean checked) {
        // Does nothing for a position with no mapped check image, that is, one not bound since
        // long-click mode began. The long cast makes remove take an Object, so it removes that
        // value rather than the element at that index.
        if (mAvatarMap.containsKey(position)) {
            if (checked) {
                mAvatarMap.get(position).setImageResource(R.drawable.ic_mail_checked);
                mSelectList.add((long) position);
            } else {
                mAvatarMap.get(position).setImageResource(R.drawable.ic_mail_no_checked);
                mSelectList.remove((long) position);
            }
        }
    }

    /**
     * Entering the mode adds the long-clicked position to the shared list. Leaving it clears both
     * that list and the position map. Either way, every row rebinds.
     */
    public void setLongClick(int position,boolean longClick,List<Long> selectList) {
        mSelectList = selectList;
        if(longClick){
            isLongClick = true;
            mSelectList.add((long) position);
        }else{
            isLongClick = false;
            mSelectList.clear();
            mAvatarMap.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Selects positions 0 to size minus 1 of the current data, or none, then rebinds. With 3 rows
     * the list becomes 0, 1, 2.
     */
    public void setCheckedAll(boolean isSelectedAll) {
        mSelectList.clear();

        if(isSelectedAll){
            for(int i = 0 ;i <getData().size();i++){
                mSelectList.add((long)i);
            }
        }
        notifyDataSetChanged();
    }
}
