/*
 * Builds one card on the home screen that shows a single mail message. newInstance stores the
 * message in the fragment arguments. onCreateView finds the views, and setInfo then reads the
 * message back to fill in the attachment and star icons, a relative sent time, the subject, the
 * body, the sender address and a letter avatar. Tapping "read" marks the mail as read through the
 * HomeFragment. Tapping the card marks it read and opens the detail screen, so setHomeFragment
 * must be called before any tap.
 */
package com.garsavan.zuobiao.ui.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fsck.k9.mail.Flag;
import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseApplication;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAddressViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailFolderViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailMessageViewModel;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.mail.ui.detail.MailDetailActivity;
import com.garsavan.zuobiao.mail.utils.MailUtil;
import com.garsavan.zuobiao.widget.textdrawable.ColorGenerator;
import com.garsavan.zuobiao.widget.textdrawable.TextDrawable;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

/**
 * 首页邮件展示卡片
 */

public class HomeCardFragment extends Fragment {

    private ImageView icon;
    private TextView title;
    private TextView content;
    private TextView time;
    private ImageView nameHead;
    private LinearLayout rl;
    /**
     * setInfo reads its message from the arguments into a local of the same name and does not use
     * this field.
     */
    public MailMessageViewModel mailMessageViewModel = new MailMessageViewModel();
    private TextDrawable.IBuilder mDrawableBuilder;
    private ColorGenerator mColorGenerator = ColorGenerator.NEW_COLOR;
    private TextView addr;
    private TextView read;
    private String mailAccount_num;
    private ImageView icon_star;
    private String mailAccount_displayName;
    /**
     * Both click listeners call this without a null check, so it must be set before the user can
     * tap the card.
     */
    private HomeFragment homeFragment;


    public void setHomeFragment(HomeFragment fragment) {
        this.homeFragment = fragment;

    }


    private static final String INDEX_KEY = "index_key";

    /**
     * The message is stored under the key "class", the same key setInfo reads, so it must be
     * Serializable. Only cards built here carry that argument.
     */
    public static HomeCardFragment newInstance(MailMessageViewModel mailMessageViewModel) {
        HomeCardFragment fragment = new HomeCardFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("class", mailMessageViewModel);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves attaching the view to the fragment manager.
        View view = inflater.inflate(R.layout.fragment_home_pager_card, container, false);
        // One round builder is reused for every avatar this card draws.
        mDrawableBuilder = TextDrawable.builder()
                .round();
        icon = (ImageView) view.findViewById(R.id.iv_icon);
        title = (TextView) view.findViewById(R.id.tv_title);
        content = (TextView) view.findViewById(R.id.tv_content);
        time = (TextView) view.findViewById(R.id.tv_time);
        nameHead = (ImageView) view.findViewById(R.id.name_head_tv);
        addr = (TextView) view.findViewById(R.id.tv_addr);
        read = (TextView) view.findViewById(R.id.tv_read);
        rl = (LinearLayout) view.findViewById(R.id.ll);
        icon_star = (ImageView) view.findViewById(R.id.mail_star);

        // This runs after every findViewById above, because setInfo writes to all of those views.
        setInfo();

        return view;
    }


    /**
     * 毫秒值按指定时间格式转换成日期
     *
     * @param currentTime 毫秒值
     * @param format 时间格式
     * @return 日期
     */
    public static Date longToDate(long currentTime, String format) throws ParseException {
        //先从毫秒值转换成制定格式的时间
        String dateToString = DateUtil.dateToString(new Date(currentTime), format);

        //再从制定格式内容的字符串转换成时间
        return DateUtil.stringToDate(dateToString, format);

    }

    /**
     * 设置卡片内容
     */
    private void setInfo() {
        // If the fragment was not created through newInstance this is null, and the next line
        // fails.
        MailMessageViewModel mailMessageViewModel = (MailMessageViewModel) getArguments().getSerializable("class");

        if (mailMessageViewModel.attachmentSize > 0) {
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        // When there are no flags, the star keeps the visibility set in its layout.
        if(mailMessageViewModel.messageFlags!=null){
            if (mailMessageViewModel.messageFlags.contains(Flag.FLAGGED.name())){

                icon_star.setVisibility(View.VISIBLE);
            }else {
                icon_star.setVisibility(View.GONE);
            }
        }

        String sender = mailMessageViewModel.sender;
        long sentTime = mailMessageViewModel.sentTime;

        try {
            // The checks below run one after another, and each match overwrites the text set
            // before it, so the last matching rule wins. For example, a mail from last year that
            // also falls in the six-day window first gets a weekday name, then is replaced by
            // yyyy/MM/dd. A sentTime of 0 or less leaves the time text as the layout default.
            if (sentTime > 0) {
                //判断邮件是否是今天
                if (DateUtil.IsToday(DateUtil.dateToString(sentTime))) {
                    time.setText(DateUtil.dateToString(sentTime, "HH:mm"));
                }
                //判断邮件是否是昨天
                if (DateUtil.IsYesterday(DateUtil.dateToString(sentTime))) {
                    time.setText("昨天");
                }

                //判断邮件是否处于近一周内
                //六天前
                long mondayOfThisWeek = DateUtil.dateToLong(DateUtil.stringToDate(DateUtil.getOldDate(-6)));
                //一天前
                long sundayOfThisWeek = DateUtil.dateToLong(DateUtil.stringToDate(DateUtil.getOldDate(-1)));

                // Both comparisons are strict, so a time exactly equal to either bound matches
                // neither this rule nor the year-start rule below.
                if (mondayOfThisWeek < sentTime && sentTime < sundayOfThisWeek) {
                    // longToDate formats the time and parses it back into a Date, which can throw
                    // the ParseException caught below.
                    Date date = longToDate(sentTime, "yyyy-MM-dd HH:mm:ss");
                    time.setText(DateUtil.getWeekOfDate(date));
                }
                //年初到六天前
                if (DateUtil.getTimeOfYearStart() < sentTime && sentTime < mondayOfThisWeek) {
                    time.setText(DateUtil.dateToString(sentTime, "MM/dd"));
                }
                //当前年以前
                if (DateUtil.getYear(sentTime) < DateUtil.getCurrentYear()) {
                    time.setText(DateUtil.dateToString(sentTime, "yyyy/MM/dd"));
                }
            }


        } catch (ParseException e) {
            // A parse failure skips the remaining time rules, and whatever text was set earlier
            // stays on screen.
            e.printStackTrace();
        }

        System.out.println("----------->getView");

        //设置标题
        if (!mailMessageViewModel.subject.isEmpty()) {
            title.setLines(1);
            title.setText(mailMessageViewModel.subject);
        } else {
            title.setText("无主题");
        }

        //设置内容
        if (!mailMessageViewModel.textContent.isEmpty()) {
            // Trimming happens after the emptiness check, so a body of only whitespace shows as
            // blank rather than as "无内容".
            String trim = mailMessageViewModel.textContent.trim();
            content.setLines(2);
            content.setText(trim);
        } else {
            content.setText("无内容");
        }

        //根据发送者显示地址和头像
        MailAddressViewModel mailAddress = MailUtil.getMailAddress(mailMessageViewModel.sender);
        // When no address can be parsed, the two account fields keep their earlier values, which
        // are null on a fresh card.
        if (mailAddress != null) {
            mailAccount_num = mailAddress.mailAccount;
            mailAccount_displayName = mailAddress.displayName;
        }
        if (TextUtils.isEmpty(mailAccount_num) || TextUtils.isEmpty(mailAccount_displayName)) {
            // Uses the part of the account before "@" as the name, or the whole account when it
            // has no "@". For example, "bob@host" is shown as "bob<bob@host>".
            String account = mailAccount_num == null ? "" : mailAccount_num;
            int atIndex = account.indexOf("@");
            String senderName = atIndex >= 0 ? account.substring(0, atIndex) : account;
            addr.setText(senderName + "<" + account + ">");
        } else {
            addr.setText(mailAccount_displayName + "<" + mailAccount_num + ">");
        }
        // The avatar name prefers the display name and falls back to the account.
        String name = mailAccount_displayName;
        if (StringUtil.isEmpty(name)) {
            name = mailAccount_num;
        }
        if (name != null) {
            String nameTemp_CN = MailUtil.getSenderChinese(name);
            String nameTemp_EN = MailUtil.getSenderEnglish(name);
            if (!StringUtil.isEmpty(nameTemp_CN)) { //姓名是中文
                // Takes the last character of the Chinese part. For a three-character name, that
                // is its third character.
                String text = nameTemp_CN.substring(nameTemp_CN.length() - 1);
                MailUtil.setMailIcon(mDrawableBuilder, mColorGenerator, nameHead, text, BaseApplication.mContext);
            } else if (!StringUtil.isEmpty(nameTemp_EN)) { //英文姓名
                // Takes the first letter in upper case, so "bob" gives "B".
                String text = nameTemp_EN.substring(0, 1).toUpperCase();
                MailUtil.setMailIcon(mDrawableBuilder, mColorGenerator, nameHead, text, BaseApplication.mContext);
            } else {
                nameHead.setImageResource(R.drawable.home_ic_mail);
            }

        } else {
            nameHead.setImageResource(R.drawable.home_ic_mail);
        }

        //标记已读监听
        read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeFragment.mailRead(mailMessageViewModel);
            }
        });

        //跳转邮件详情
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //标记已读
                homeFragment.mailRead(mailMessageViewModel);
                List<MailFolderViewModel> folders = MailManager.getInstance().getFolders();
                //跳转详情
                MailDetailActivity.start(getActivity(), true, mailMessageViewModel.mailId,
                        MailUtil.getFolderByName(folders, mailMessageViewModel.folderName), folders);
            }
        });
    }


}
