/*
 * Shows one mail message as a home-screen card. getView inflates the card layout and fills it with
 * attachment and star markers, a relative send-time label, the subject, the trimmed body, the
 * sender address and a letter avatar. It then links the card's clicks back to the home fragment.
 * CardAdapter creates one instance per message and sets homeFragment and mailMessageViewModel
 * before the stack asks for a view. The sender account and display name stay in fields between
 * calls, and the views that getView finds are stored in a ViewHolder set as the view's tag.
 */
package com.garsavan.zuobiao.ui.home.homelib;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fsck.k9.mail.Flag;
import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAddressViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailFolderViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailMessageViewModel;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.mail.ui.detail.MailDetailActivity;
import com.garsavan.zuobiao.mail.utils.MailUtil;
import com.garsavan.zuobiao.ui.home.HomeFragment;
import com.garsavan.zuobiao.widget.textdrawable.ColorGenerator;
import com.garsavan.zuobiao.widget.textdrawable.TextDrawable;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

/**
 * Card showing one mail message; homeFragment and mailMessageViewModel must be set before getView
 * runs.
 */
public class ImageCardItem extends BaseCardItem {


    private static final String TAG = "ImageCardItem";
    public HomeFragment homeFragment;
    /**
     * BaseCardItem declares a field with the same name; CardAdapter assigns this one, and getView
     * reads only this one.
     */
    public MailMessageViewModel mailMessageViewModel;
    private TextDrawable.IBuilder mDrawableBuilder;
    private ColorGenerator mColorGenerator = ColorGenerator.NEW_COLOR;
    /**
     * These stay set between getView calls: when MailUtil.getMailAddress returns null they keep
     * the values from an earlier call, or null on the first call.
     */
    private String mailAccount_num;
    private String mailAccount_displayName;


    public static class ViewHolder {

        TextView addr;
        TextView content;
        TextView title;
        ImageView icon;
        ImageView nameHead;
        ImageView icon_start;
        LinearLayout rl;
        TextView read;
        TextView time;
    }

    public ImageCardItem(Context context){
        super(context);
        mDrawableBuilder = TextDrawable.builder().round();
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // Every call inflates a new layout; convertView and parent are never used, so no earlier
        // card view is reused.
        View v = View.inflate(mContext, R.layout.fragment_home_pager_card,null);
        ImageView icon= (ImageView) v.findViewById(R.id.iv_icon);
        TextView title= (TextView) v.findViewById(R.id.tv_title);
        TextView content= (TextView) v.findViewById(R.id.tv_content);
        TextView tv_time= (TextView) v.findViewById(R.id.tv_time);
        ImageView head_tv= (ImageView) v.findViewById(R.id.name_head_tv);
        TextView mailAddr= (TextView) v.findViewById(R.id.tv_addr);
        TextView mailRead= (TextView) v.findViewById(R.id.tv_read);
        LinearLayout rl= (LinearLayout) v.findViewById(R.id.ll);
        ImageView icon_start = (ImageView) v.findViewById(R.id.mail_star);


        if (mailMessageViewModel.attachmentSize > 0) {
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }

        // With null flags the star keeps the visibility set in the layout.
        if (mailMessageViewModel.messageFlags != null) {
            if (mailMessageViewModel.messageFlags.contains(Flag.FLAGGED.name())) {
                icon_start.setVisibility(View.VISIBLE);
            } else {
                icon_start.setVisibility(View.GONE);
            }
        }

        String  senderUserName = mailMessageViewModel.sender;
        long sentTime = mailMessageViewModel.sentTime;
        // The tests below run in order, and each match overwrites the label, so the last test that
        // matches wins. The past-year test comes last, so its yyyy/MM/dd form replaces any label
        // set earlier. All bounds are strict, so a time equal to a cut-off skips that range. A
        // sentTime of zero or less, or a time that matches no test, leaves the layout's text.
        if (sentTime > 0) {
            try {
                if (DateUtil.IsToday(DateUtil.dateToString(sentTime))) {
                    tv_time.setText(DateUtil.dateToString(sentTime, "HH:mm"));
                }
                if (DateUtil.IsYesterday(DateUtil.dateToString(sentTime))) {
                    tv_time.setText("昨天");
                }
                long sixdaysagotime = DateUtil.dateToLong(DateUtil.stringToDate(DateUtil.getOldDate(-6)));
                long yesterdaytime = DateUtil.dateToLong(DateUtil.stringToDate(DateUtil.getOldDate(-1)));
                // Only times strictly between the sixdaysagotime and yesterdaytime cut-offs get a
                // weekday label; longToDate turns the time into the Date that getWeekOfDate takes.
                if (sixdaysagotime < sentTime && sentTime < yesterdaytime) {
                    tv_time.setText(DateUtil.getWeekOfDate(longToDate(sentTime, "yyyy-MM-dd HH:mm:ss")));
                }
                long timeOfYearStart = DateUtil.getTimeOfYearStart();
                if (timeOfYearStart < sentTime && sentTime < sixdaysagotime) {
                    tv_time.setText(DateUtil.dateToString(sentTime, "MM/dd"));
                }
                if (DateUtil.getYear(sentTime) < DateUtil.getCurrentYear()) {
                    tv_time.setText(DateUtil.dateToString(sentTime, "yyyy/MM/dd"));
                }
            } catch (ParseException e) {
                // A parse failure is only printed, and the label keeps whatever an earlier test
                // set.
                e.printStackTrace();
            }
        }
        String mailContent = "";
        System.out.println("----------->getView");
        // Only a null subject shows the fixed placeholder; an empty subject that is not null is
        // shown as it is.
        if (mailMessageViewModel.subject != null) {
            title.setLines(1);
            title.setText(mailMessageViewModel.subject);
        } else {
            title.setText("无主题");
        }

        if (mailMessageViewModel.textContent != null) {
            mailContent = mailMessageViewModel.textContent.trim();
        }


        content.setLines(2);
        content.setText(mailContent);
        Log.d(TAG, mailContent);


        MailAddressViewModel mailAddress = MailUtil.getMailAddress(mailMessageViewModel.sender);
        if (mailAddress != null) {
            mailAccount_num = mailAddress.mailAccount;
            mailAccount_displayName = mailAddress.displayName;
        }

        // When either part is empty, the line is built from the account alone: the text before its
        // first @, then the whole account in angle brackets. So ab@cd gives ab<ab@cd>, and a null
        // account gives <>.
        if (TextUtils.isEmpty(mailAccount_num) || TextUtils.isEmpty(mailAccount_displayName)) {
            String account = mailAccount_num == null ? "" : mailAccount_num;
            int atIndex = account.indexOf("@");
            mailAddr.setText((atIndex >= 0 ? account.substring(0, atIndex) : account) + "<" + account + ">");
        } else {
            mailAddr.setText(mailAccount_displayName + "<" + mailAccount_num + ">");
        }
        // The avatar letter comes from the display name, or from the account when the name is
        // empty. It is the last character of the name's Chinese part if there is one, or else the
        // upper-cased first character of its English part. If neither part exists, the card shows
        // a default mail icon.
        String senderName = StringUtil.isEmpty(mailAccount_displayName) ? mailAccount_num : mailAccount_displayName;
        if (senderName != null) {
            String senderChinese = MailUtil.getSenderChinese(senderName);
            String senderEnglish = MailUtil.getSenderEnglish(senderName);
            if (!StringUtil.isEmpty(senderChinese)) {
                String substring = senderChinese.substring(senderChinese.length() - 1);
                MailUtil.setMailIcon(mDrawableBuilder, mColorGenerator, head_tv, substring, mContext);
            } else if (!StringUtil.isEmpty(senderEnglish)) {
                String substring = senderEnglish.substring(0, 1).toUpperCase();
                MailUtil.setMailIcon(mDrawableBuilder, mColorGenerator, head_tv, substring, mContext);
            } else {
                head_tv.setImageResource(R.drawable.home_ic_mail);
            }
        } else {
            head_tv.setImageResource(R.drawable.home_ic_mail);
        }

        // Both click targets pass the current message to homeFragment.mailRead. A tap on the card
        // body also opens MailDetailActivity with the message id, the folder matched by name and
        // the full folder list.
        mailRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                homeFragment.mailRead(mailMessageViewModel);
            }
        });
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeFragment.mailRead(mailMessageViewModel);
                List<MailFolderViewModel> folders = MailManager.getInstance().getFolders();
                MailDetailActivity.start(mContext, true, mailMessageViewModel.mailId, MailUtil.getFolderByName(folders, mailMessageViewModel.folderName), folders);

            }
        });
        // The holder goes into the view's tag; getView builds a new holder on every call and never
        // reads a tag back.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.addr =mailAddr;
        viewHolder.nameHead = head_tv;
        viewHolder.icon = icon;
        viewHolder. time =tv_time;
        viewHolder. content =content;
        viewHolder. title= title;
        viewHolder.read = mailRead;
        viewHolder. rl =rl;
        viewHolder.icon_start = icon_start;
        v.setTag(viewHolder);

        return v;
    }


    /**
     * Formats the time with formatType and parses that text back with the same pattern; a parse
     * failure reaches the caller as ParseException.
     */
    public static Date longToDate(long currentTime, String formatType) throws ParseException {
        return DateUtil.stringToDate(DateUtil.dateToString(new Date(currentTime), formatType), formatType);
    }
}
