/*
 * Binds each mail view model into a mailbox list row and runs a multi-select mode over the rows.
 * convert fills status icons, subject, a trimmed preview, a friendly time, a star or sending icon,
 * an attachment icon and a contact name with a letter avatar, choosing parts by the isOutBox,
 * isSent and isDrafts flags. Selection is kept as adapter positions in a list handed in by
 * setLongClick, which setSelected, setCheckedAll and the mark methods all share, so setLongClick
 * must come first. Outbox rows still sending are recorded in notAvailableList during binding and
 * kept out of selection.
 */
package com.garsavan.zuobiao.mail.ui.box.basebox;

import android.text.TextUtils;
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
import com.garsavan.zuobiao.utils.EmptyUtil;
import com.garsavan.zuobiao.utils.InputUtil;
import com.garsavan.zuobiao.widget.textdrawable.ColorGenerator;
import com.garsavan.zuobiao.widget.textdrawable.TextDrawable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BaseBoxAdapter extends BaseQuickAdapter<MailMessageViewModel, BaseViewHolder> {

    /**
     * The color generator and the round builder below are shared by every row to draw letter
     * avatars in setMailIconAndName.
     */
    private ColorGenerator mColorGenerator = ColorGenerator.NEW_COLOR;
    /**
     * True while multi-select mode is on; rows then show a check image in place of the avatar.
     */
    private boolean isLongClick;
    /**
     * Positions of selected rows, boxed as Long. The list object comes from the caller of
     * setLongClick and is changed in place, so the caller sees every change.
     */
    private List<Long> mSelectList;
    /**
     * Positions of outbox rows flagged as sending, added and removed as rows are bound, so it
     * reflects only rows bound so far.
     */
    List<Long> notAvailableList = new ArrayList<>();
    /**
     * Maps a position to the check ImageView last bound for it, so setSelected can change one
     * row's image without a rebind.
     */
    private Map<Integer, ImageView> mAvatarMap = new HashMap<>();
    private TextDrawable.IBuilder mDrawableBuilder = TextDrawable.builder().round();
    //文件夹类型
    boolean isOutBox;
    /**
     * Nothing in this class assigns these folder flags; they must be set before rows are bound.
     */
    boolean isSent;
    boolean isDrafts;

    public BaseBoxAdapter() {
        super(R.layout.item_mail_box);
    }

    @Override
    protected void convert(BaseViewHolder holder, MailMessageViewModel item) {
        ImageView selectIv = holder.getView(R.id.multi_select_iv);
        ImageView rightStatusIv = holder.getView(R.id.mail_right_status_iv);
        ImageView mailStatusIv = holder.getView(R.id.mail_left_status_iv);
        ImageView imageView = holder.getView(R.id.avatar_iv);
        ImageView attachmentIv = holder.getView(R.id.attachment_iv);
        TextView sendNameTv = holder.getView(R.id.mail_send_name_tv);
        TextView subjectTv = holder.getView(R.id.mail_title_tv);
        TextView textContentTv = holder.getView(R.id.mail_content_tv);
        TextView timeTv = holder.getView(R.id.time_tv);
        String timeStr;
        String messageFlags;

        //设置发件人是否已回复或者已转发，已读或者未读状态
        if (!isDrafts && !isOutBox) {//草稿箱和待发箱不设置左侧状态图标
            // Answered takes priority over forwarded, and each picks a read or unread variant;
            // with neither, only unread mail shows an icon.
            if (MailUtil.isAnswered(item)) {
                mailStatusIv.setVisibility(View.VISIBLE);
                if (MailUtil.isRead(item)) {
                    mailStatusIv.setImageResource(R.drawable.ic_mail_status_reply_read);
                } else {
                    mailStatusIv.setImageResource(R.drawable.ic_mail_status_reply);
                }
            } else if (MailUtil.isForwarded(item)) {
                mailStatusIv.setVisibility(View.VISIBLE);
                if (MailUtil.isRead(item)) {
                    mailStatusIv.setImageResource(R.drawable.ic_mail_status_forward);
                } else {
                    mailStatusIv.setImageResource(R.drawable.ic_mail_status_forward_unread);
                }
            } else {
                if (MailUtil.isRead(item)) {
                    mailStatusIv.setVisibility(View.GONE);
                } else {
                    mailStatusIv.setVisibility(View.VISIBLE);
                    mailStatusIv.setImageResource(R.drawable.ic_mail_status_unread);
                }
            }
        }
        //邮件主题
        String subject = item.subject;
        subjectTv.setText(StringUtil.isEmpty(subject) ? mContext.getString(R.string.no_subject) : subject);

        //邮件内容
        String textContent = item.textContent;
        if (!StringUtil.isEmpty(textContent)) {
            textContent = textContent.trim();
            // The preview is cut to its first 128 characters after trimming: a 200-character body
            // shows characters 0 to 127, and a body of 128 or fewer shows in full.
            if (textContent.length() >= 128) {
                textContentTv.setText(textContent.substring(0, 128));
            } else {
                textContentTv.setText(textContent);
            }
        } else {
            textContentTv.setText("");
        }
        //邮件发送或接收时间
        timeStr = FriendlyDateUtil.getRecentDate(new Date(item.sentTime), false);
        // A slash in the friendly text means it came back in date form; if that date is in the
        // current week, the weekday from getWeek is shown instead.
        if (timeStr.contains("/")) {
            long today = System.currentTimeMillis();
            boolean isSameWeek = FriendlyDateUtil.isSameWeekDates(new Date(today), new Date(item.sentTime));
            if (isSameWeek) {
                timeStr = FriendlyDateUtil.getWeek(new Date(item.sentTime));
            }
        }
        timeTv.setText(timeStr);
        //邮件是否有flag标记
        messageFlags = item.messageFlags;
        //显示右上角星标或发送中标识
        if (messageFlags != null) {
            // In the outbox, a non-null flag string always shows the icon: the sending image while
            // it contains X_SEND_IN_PROGRESS, the remind image otherwise.
            if (isOutBox) {//待发箱显示发送状态icon
                rightStatusIv.setVisibility(View.VISIBLE);
                if (messageFlags.contains(Flag.X_SEND_IN_PROGRESS.name())) {
                    rightStatusIv.setImageResource(R.drawable.ic_sending);
                    // Keeps notAvailableList in step with the sending state so select mode can
                    // skip this row; the contains checks keep each position listed once.
                    if (!notAvailableList.contains((long) holder.getAdapterPosition())) {
                        notAvailableList.add((long) holder.getAdapterPosition());
                    }
                } else {
                    rightStatusIv.setImageResource(R.drawable.ic_remind);
                    if (notAvailableList.contains((long) holder.getAdapterPosition())) {
                        // The long cast boxes the value to Long, so this removes that value rather
                        // than the element at that index.
                        notAvailableList.remove((long) holder.getAdapterPosition());
                    }
                }
            } else {
                // Outside the outbox the flag string is searched for FLAGGED, and a match shows a
                // star.
                if (messageFlags.contains(Flag.FLAGGED.name())) {
                    rightStatusIv.setVisibility(View.VISIBLE);
                    rightStatusIv.setImageResource(R.drawable.ic_star);
                } else {
                    rightStatusIv.setVisibility(View.GONE);
                }
            }
        } else {
            rightStatusIv.setVisibility(View.GONE);
        }

        //显示附件icon
        containInlineAttachment(item.attachmentViewModels, attachmentIv);
        //设置邮件发(收)件人图标和姓名
        if (isDrafts || isSent) {
            // Drafts and sent rows name the recipients instead of the sender.
            StringBuilder contacter = new StringBuilder();
            String contacterText = "";
            List<MailAddressViewModel> toList = MailUtil.getMailAddressList(item.toList);
            String toName;
            if (toList != null && !toList.isEmpty()) {
                for (MailAddressViewModel to : toList) {
                    String account = to.mailAccount;
                    toName = to.displayName;

                    // A recipient whose account fails the legality check is skipped altogether.
                    if (InputUtil.isEmailLegal(account)) {
                        if (!StringUtil.isEmpty(toName)) {
                            String toNameBeforeAt = null;
                            // lastIndexOf cuts at the last @, so a@b@host becomes a@b; the sender
                            // path below cuts at the first @ instead.
                            int index = toName.lastIndexOf("@");
                            if (index != -1) {
                                toNameBeforeAt = toName.substring(0, index);
                            } else {
                                toNameBeforeAt = toName.substring(0, toName.length());
                            }
                            toName = toNameBeforeAt;
                        }
                        if (!StringUtil.isEmpty(account)) {
                            String accountBeforeAt = null;
                            int index2 = account.lastIndexOf("@");
                            if (index2 != -1) {
                                accountBeforeAt = account.substring(0, index2);
                            } else {
                                accountBeforeAt = account.substring(0, account.length());
                            }
                            account = accountBeforeAt;
                        }
                        // The display name wins over the account part. With recipients Ann and an
                        // unnamed bob@host, the row reads Ann、bob.
                        contacterText = !StringUtil.isEmpty(toName) ? toName : account;
                        if (TextUtils.isEmpty(contacter)) {
                            contacter.append(contacterText);
                        } else {
                            contacter.append("、").append(contacterText);
                        }
                    }
                }
            }
            // isFrom false sends the joined names down the recipient branch, which shows the
            // no-recipient text when none passed.
            setMailIconAndName(imageView, selectIv, sendNameTv, contacter.toString(), null, holder, false);
        } else {
            // Other folders show the sender; a sender that cannot be parsed is passed as empty
            // strings, which ends in the unknown-sender text.
            MailAddressViewModel from = MailUtil.getMailAddress(item.sender);
            if (from != null) {
                String account = from.mailAccount;
                String senderName = from.displayName;
                setMailIconAndName(imageView, selectIv, sendNameTv, senderName, account, holder, true);
            } else {
                setMailIconAndName(imageView, selectIv, sendNameTv, "", "", holder, true);
            }
        }
    }


    /**
     * 含有非inlineAttachment附件时显示附件图标，否则隐藏
     *
     * @param list
     * @param imageView
     */
    private void containInlineAttachment(List<MailAttachmentViewModel> list, ImageView imageView) {
        if (EmptyUtil.isNotEmpty(list)) {
            // Starts true and turns false at the first attachment that is not inline, so the icon
            // shows only if at least one such attachment exists; a list of only inline ones hides
            // it.
            boolean isExitInlineAttachment = true;
            for (MailAttachmentViewModel attachment : list) {
                //判断是否是inlineAttachment
                if (attachment.inlineAttachment) continue;
                //如果为false，说明不是inlineAttachment，跳出循环
                isExitInlineAttachment = false;
                break;
            }
            imageView.setVisibility(isExitInlineAttachment ? View.GONE : View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
        }
    }


    private void setMailIconAndName(ImageView senderIcon, ImageView multiCheckIv, TextView senderNickname,
                                    String senderName, String senderAddress, BaseViewHolder holder, boolean isFrom) {
        String senderNicknameStr;
        if (isFrom) {
            //只取发件人的名称和地址中@前的部分
            if (!StringUtil.isEmpty(senderName)) {
                String senderNameBeforeAt = null;
                // indexOf cuts at the first @, so zhang@host becomes zhang.
                int index = senderName.indexOf("@");
                if (index != -1) {
                    senderNameBeforeAt = senderName.substring(0, index);
                } else {
                    senderNameBeforeAt = senderName.substring(0, senderName.length());
                }
                senderName = senderNameBeforeAt;
            }

            if (!StringUtil.isEmpty(senderAddress)) {
                String senderAddressBeforeAt = null;
                int index2 = senderAddress.indexOf("@");
                if (index2 != -1) {
                    senderAddressBeforeAt = senderAddress.substring(0, index2);
                } else {
                    senderAddressBeforeAt = senderAddress.substring(0, senderAddress.length());
                }
                senderAddress = senderAddressBeforeAt;
            }

            // The name comes first and the address part is the fallback; when both end up empty,
            // the text is replaced by the unknown-sender label.
            senderNicknameStr = !StringUtil.isEmpty(senderName) ? senderName : senderAddress;

            senderNickname.setText(senderNicknameStr);
            if (TextUtils.isEmpty(senderAddress) && TextUtils.isEmpty(senderName)) {
                senderNickname.setText("未知发送者");
            }
        } else {
            senderNickname.setText(TextUtils.isEmpty(senderName) ? "（无收件人）" : senderName);
            senderNicknameStr = senderName;
        }

        // In select mode the check image replaces the avatar and is registered for setSelected.
        if (isLongClick) {
            senderIcon.setVisibility(View.GONE);
            // A recycled check view may still be mapped to its old position; removing that entry
            // first keeps each view under only the position it now shows.
            mAvatarMap.values().remove(multiCheckIv);
            mAvatarMap.put(holder.getAdapterPosition(), multiCheckIv);
            //设置待发邮件状态
            if (isOutBox && notAvailableList.contains((long) holder.getAdapterPosition())) {
                // INVISIBLE hides the check of a sending outbox row while keeping its space in the
                // layout.
                multiCheckIv.setVisibility(View.INVISIBLE);
            } else {
                multiCheckIv.setVisibility(View.VISIBLE);
                // The checked state is read from mSelectList by position, so a rebind after
                // notifyDataSetChanged shows the current selection.
                if (mSelectList.contains((long) holder.getAdapterPosition())) {
                    multiCheckIv.setImageResource(R.drawable.ic_mail_checked);
                } else {
                    multiCheckIv.setImageResource(R.drawable.ic_mail_no_checked);
                }
            }
        } else {
            senderIcon.setVisibility(View.VISIBLE);
            multiCheckIv.setVisibility(View.GONE);

            // The avatar letter is the last character of the Chinese part of the nickname if there
            // is one, else the uppercased first character of its English part, else the default
            // image.
            if (!StringUtil.isEmpty(senderNicknameStr)) {
                String senderNameChineseStr = MailUtil.getSenderChinese(senderNicknameStr);
                String senderNameEnglishStr = MailUtil.getSenderEnglish(senderNicknameStr);

                if (!StringUtil.isEmpty(senderNameChineseStr)) {
                    MailUtil.setMailIcon(mDrawableBuilder, mColorGenerator, senderIcon, senderNameChineseStr.substring(senderNameChineseStr.length() - 1), mContext);
                } else if (!StringUtil.isEmpty(senderNameEnglishStr)) {
                    MailUtil.setMailIcon(mDrawableBuilder, mColorGenerator, senderIcon, senderNameEnglishStr.substring(0, 1).toUpperCase(), mContext);
                } else {
                    senderIcon.setImageResource(R.drawable.ic_default_mail_avatar);
                }
            } else {
                senderIcon.setImageResource(R.drawable.ic_default_mail_avatar);
            }
        }

    }

    public void setSelected(int position, boolean isSelected) {
        // A position with no check view bound in select mode is ignored, and mSelectList stays
        // unchanged.
        if (!mAvatarMap.containsKey(position)) {
            return;
        }
        if (isSelected) {
            mAvatarMap.get(position).setImageResource(R.drawable.ic_mail_checked);
            // The image updates at once without a rebind; the long cast in the remove below again
            // makes it remove by value.
            mSelectList.add((long) position);
        } else {
            mAvatarMap.get(position).setImageResource(R.drawable.ic_mail_no_checked);
            mSelectList.remove((long) position);
        }
    }

    /**
     * Entering select mode preselects the pressed row unless it is a sending outbox row; leaving
     * it clears both the shared selection list and the view map. In both cases every row is
     * rebound.
     */
    public void setLongClick(int position, boolean isLongClick, List<Long> mSelectList) {
        this.mSelectList = mSelectList;
        if (isLongClick) {
            this.isLongClick = true;
            //如果是待发箱中流程发送状态，则不自动框选checkbox
            if (!isOutBox || !notAvailableList.contains((long) position)) {
                this.mSelectList.add((long) position);
            }
        } else {
            this.isLongClick = false;
            this.mSelectList.clear();
            mAvatarMap.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Select all adds each position from 0 to size minus 1 and skips sending rows in the outbox;
     * deselect leaves the list empty. With 5 rows and row 2 sending, the outbox result is 0, 1, 3,
     * 4.
     */
    public void setCheckedAll(boolean isSelected) {
        mSelectList.clear();
        if (isSelected) {
            if (isOutBox) {
                for (int i = 0, length = getData().size(); i < length; i++) {
                    if (notAvailableList.contains((long) i)) continue;
                    mSelectList.add((long) i);
                }
            } else {
                for (int i = 0, length = getData().size(); i < length; i++) {
                    mSelectList.add((long) i);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 标记已读未读状态
     *
     * @return 如果选中列表中含有邮件未读，则显示标记已读，否则标记未读
     */
    boolean markReadStatus() {
        // Selected positions are looked up with getItem, so they must still match the current
        // data. With positions 0 and 3 selected and item 3 unread, the scan returns true at the
        // second check.
        if (EmptyUtil.isNotEmpty(mSelectList)) {
            for (Long position : mSelectList) {
                MailMessageViewModel item = getItem(position.intValue());
                if (!MailUtil.isRead(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 标记收藏和取消收藏
     *
     * @return 如果选中列表中含有邮件没有收藏，则显示收藏，否则显示取消收藏
     */
    boolean markStarStatus() {
        // Uses the same scan as markReadStatus, stopping at the first selected item that is not
        // starred.
        if (EmptyUtil.isNotEmpty(mSelectList)) {
            for (Long position : mSelectList) {
                MailMessageViewModel item = getItem(position.intValue());
                if (!MailUtil.isStar(item)) {
                    return true;
                }
            }
        }
        return false;
    }

}
