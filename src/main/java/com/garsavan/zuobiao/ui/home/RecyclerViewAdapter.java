/*
 * Binds each MailMessageViewModel to a list row, showing an attachment icon, a star for flagged
 * mail, a send time formatted by age, the subject, the preview text and a sender line. convert
 * runs on every bind, looks up the row's views by id from the holder and sets their visibility and
 * text from the model. Sender parsing is left to MailUtil.getMailAddress, and date formatting and
 * comparison to DateUtil.
 */
package com.garsavan.zuobiao.ui.home;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fsck.k9.mail.Flag;
import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAddressViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAttachmentViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailMessageViewModel;
import com.garsavan.zuobiao.mail.utils.MailUtil;

import java.text.ParseException;
import java.util.List;

public class RecyclerViewAdapter extends BaseRecyclerViewAdapter<MailMessageViewModel, BaseRecyclerViewHolder> {

    private HomeFragment homeFragment;

    public RecyclerViewAdapter(int layoutId, List<MailMessageViewModel> datas, Context context) {
        super(layoutId, datas);
        // mContext is a field of the base adapter, filled in here from the constructor argument.
        this.mContext = context;
    }

    @Override
    protected void convert(BaseRecyclerViewHolder holder, MailMessageViewModel data, int position) {
        holder.getConvertView();
        homeFragment = new HomeFragment();
        ImageView iv_icon = holder.getView(R.id.iv_icon);
        TextView tv_title = holder.getView(R.id.tv_title);
        TextView tv_content = holder.getView(R.id.tv_content);
        TextView tv_time = holder.getView(R.id.tv_time);
        TextView tv_addr = holder.getView(R.id.tv_addr);
        TextView tv_read = holder.getView(R.id.tv_read);
        LinearLayout ll = holder.getView(R.id.ll);
        ImageView iv_sign = holder.getView(R.id.mail_star);

        // Shown as the preview when the message has no text content.
        String temp = "";
        // 只要有一个非内嵌附件就显示附件图标
        boolean hasAttachment = false;
        // A null attachment list counts as having no attachments, so the icon is hidden.
        if (data.attachmentViewModels != null) {
            for (MailAttachmentViewModel attachmentViewModel : data.attachmentViewModels) {
                if (!attachmentViewModel.inlineAttachment) {
                    hasAttachment = true;
                    break;
                }
            }
        }

        if (hasAttachment) {
            iv_icon.setVisibility(View.VISIBLE);
        } else {
            iv_icon.setVisibility(View.GONE);
        }

        // The flags hold enum names as strings, so they are matched with Flag.FLAGGED.name(); when
        // the flags are null, the star keeps the visibility it already had.
        if(data.messageFlags != null){
            if(data.messageFlags.contains(Flag.FLAGGED.name())){
                iv_sign.setVisibility(View.VISIBLE);
            }else {
                iv_sign.setVisibility(View.GONE);
            }
        }

        Log.d("Lzx---------->", "发件人"+ data.sender);
        long sentTime = data.sentTime;
        // A sentTime of 0 or less skips all formatting and leaves tv_time unchanged.
        if (sentTime > 0) {
            try {
                // The checks run in order and each later match overwrites the text: today gives
                // HH:mm, yesterday gives 昨天, a time between the start of the year and l gives
                // MM/dd, and any earlier year gives yyyy/MM/dd, which wins over all the others.
                if (DateUtil.IsToday(DateUtil.dateToString(sentTime))) {
                    tv_time.setText(DateUtil.dateToString(sentTime, "HH:mm"));
                }
                if (DateUtil.IsYesterday(DateUtil.dateToString(sentTime))) {
                    tv_time.setText("昨天");
                }
                // l is the date from DateUtil.getOldDate(-1), parsed back into milliseconds; it is
                // the upper bound of the MM/dd range.
                long l = DateUtil.dateToLong(DateUtil.stringToDate(DateUtil.getOldDate(-1)));
                long year_start = DateUtil.getTimeOfYearStart();
                if (year_start < sentTime && sentTime < l) {
                    tv_time.setText(DateUtil.dateToString(sentTime, "MM/dd"));
                }
                if (DateUtil.getYear(sentTime) < DateUtil.getCurrentYear()) {
                    tv_time.setText(DateUtil.dateToString(sentTime, "yyyy/MM/dd"));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        System.out.println("----------->getView");
        // A null subject leaves the title that the row already showed.
        if (data.subject != null) {
            tv_title.setText(data.subject);
        }
        tv_content.setText(data.textContent == null ? temp : data.textContent);

        MailAddressViewModel fromAddress = MailUtil.getMailAddress(data.sender);
        String address = fromAddress.mailAccount;
        String displayName = fromAddress.displayName;

        // The format is "name<address>"; when there is no display name, the part of the address
        // before "@" takes its place.
        if (displayName != null){
            tv_addr.setText(displayName+"<"+address+">");
        } else {
            // The address must contain "@", because indexOf would return -1 and substring would
            // throw; for "user@host" the line reads "user<user@host>".
            tv_addr.setText(address.substring(0, address.indexOf("@")) + "<" + address + ">");
        }

        tv_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

}
