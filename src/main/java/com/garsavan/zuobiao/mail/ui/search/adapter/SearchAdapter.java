/*
 * Binds mail search results to the rows of a RecyclerView. Each row shows an avatar derived from
 * the sender, the sender text and subject with the search key highlighted, a friendly send time
 * and the plain text body. setNewData replaces the list and the key together and then refreshes,
 * so rows are bound against the key given with the latest list. A click on a row's avatar
 * container goes to the registered OnItemClickListener with the position and the message.
 */
package com.garsavan.zuobiao.mail.ui.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsavan.cubeware.utils.FriendlyDateUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAddressViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailMessageViewModel;
import com.garsavan.zuobiao.mail.utils.MailUtil;
import com.garsavan.zuobiao.widget.textdrawable.ColorGenerator;
import com.garsavan.zuobiao.widget.textdrawable.TextDrawable;

import java.util.Date;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {
    /**
     * Held by reference, not copied: setNewData swaps in the caller's list, and clearData empties
     * whichever list was last given.
     */
    private List<MailMessageViewModel> mMailList;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Must be non-null before any row is bound, because binding lower-cases it.
     */
    private String mKey;//输入时的检索关键字
    /**
     * Built once as a round builder and reused, together with mColorGenerator, for every row's
     * letter avatar.
     */
    private TextDrawable.IBuilder mDrawableBuilder;
    private ColorGenerator mColorGenerator = ColorGenerator.NEW_COLOR;

    public SearchAdapter(Context context, List<MailMessageViewModel> mailList) {
        this.mContext = context;
        this.mMailList = mailList;

        mDrawableBuilder = TextDrawable.builder().round();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the list and the key in one step and redraws every row, so the highlights match the
     * new key.
     */
    public void setNewData(List<MailMessageViewModel> mailList, String key) {
        this.mMailList = mailList;
        this.mKey = key;
        notifyDataSetChanged();
    }

    /**
     * Empties the held list object in place and redraws; the search key is kept.
     */
    public void clearData() {
        mMailList.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_mail_search, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final MailMessageViewModel mail = mMailList.get(position);
        // MailUtil parses the raw sender field into a display name and an account.
        MailAddressViewModel sender = MailUtil.getMailAddress(mail.sender);
        //邮件地址
        String senderEmail = sender.mailAccount;

        //处理昵称、邮箱(截取掉@qq.com部分)
        String senderName = sender.displayName;
        // Both strings are cut at their first '@', and a value without '@' is kept whole: for
        // example, 'name@domain' becomes 'name', and 'name' stays 'name'.
        if (!StringUtil.isEmpty(senderName)) {
            int count = senderName.indexOf("@");
            senderName = senderName.substring(0, count == -1 ? senderName.length() : count);
        }
        if (!StringUtil.isEmpty(senderEmail)) {
            int count = senderEmail.indexOf("@");
            senderEmail = senderEmail.substring(0, count == -1 ? senderEmail.length() : count);
        }

        //设置昵称、邮箱
        String name = "";
        // The display name wins, and the trimmed account is the fallback when the name is empty.
        if (!StringUtil.isEmpty(senderName)) {
            name = senderName;
        } else {
            name = senderEmail;
        }
        // Icon text is the last character of getSenderChinese's result if that is non-empty, else
        // the upper-cased first character of getSenderEnglish's result; otherwise, and also for an
        // empty name, the default image is shown.
        if (!StringUtil.isEmpty(name)) {
            String anotherName = MailUtil.getSenderChinese(name);
            String sendMail = MailUtil.getSenderEnglish(name);
            String c = null;
            if (!StringUtil.isEmpty(anotherName)) {
                c = anotherName.substring(anotherName.length() - 1);
                MailUtil.setMailIcon(mDrawableBuilder, mColorGenerator, holder.mImageView, c, mContext);
            } else if (!StringUtil.isEmpty(sendMail)) {
                c = sendMail.substring(0, 1).toUpperCase();
                MailUtil.setMailIcon(mDrawableBuilder, mColorGenerator, holder.mImageView, c, mContext);
            } else {//图片
                holder.mImageView.setImageResource(R.drawable.ic_default_mail_avatar);
            }
        } else {
            holder.mImageView.setImageResource(R.drawable.ic_default_mail_avatar);
        }
        // sentTime is read as epoch milliseconds, the unit Date(long) expects; the false flag is
        // passed straight to FriendlyDateUtil.
        holder.mTimeTv.setText(FriendlyDateUtil.getRecentDate(new Date(mail.sentTime), false));

        String subject = mail.subject;
        // The match test is case-insensitive and uses the full display name, not the '@'-trimmed
        // one. When it fails, the account part before '@' is highlighted instead, whether or not
        // it contains the key.
        if(!TextUtils.isEmpty(sender.displayName) && sender.displayName.toLowerCase().contains(mKey.toLowerCase())) { //检索昵称
            SpannableString s = StringUtil.searchContentSpanColor(mContext, sender.displayName, mKey, R.color.tips_text);
            holder.mTargetTv.setText(s);
        } else { //检索邮箱
            SpannableString s = StringUtil.searchContentSpanColor(mContext, senderEmail, mKey, R.color.tips_text);
            holder.mTargetTv.setText(s);
        }
        // A null or empty subject shows the no-subject label instead of a highlighted span.
        if (subject != null && subject.length() > 0) {//检索邮件主题
            SpannableString s = StringUtil.searchContentSpanColor(mContext, subject, mKey, R.color.tips_text);
            holder.mSubjectTv.setText(s);
        } else {
            holder.mSubjectTv.setText("(无主题)");
        }

        holder.mContentTv.setText(mail.textContent);
        // A new listener is attached on every bind and replaces the one from the view's previous
        // item. setOnItemClickListener must have been called before the first click, because the
        // handler calls the listener directly.
        holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClickListener(v, position, mail);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMailList.size() == 0 ? 0 : mMailList.size();
    }

    /**
     * Looks up the row's child views once, so each bind reuses them instead of calling
     * findViewById again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImageView;
        private TextView mTargetTv;
        private TextView mTimeTv;
        private TextView mSubjectTv;
        private TextView mContentTv;
        private LinearLayout mLinearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            mLinearLayout = (LinearLayout) itemView.findViewById(R.id.search_avatar_ll);
            mImageView = (ImageView) itemView.findViewById(R.id.search_avatar_iv);
            mTargetTv = (TextView) itemView.findViewById(R.id.search_target_tv);
            mSubjectTv = (TextView) itemView.findViewById(R.id.search_subject_tv);
            mContentTv = (TextView) itemView.findViewById(R.id.search_content_tv);
            mTimeTv = (TextView) itemView.findViewById(R.id.search_time_tv);
        }
    }

    /**
     * Receives the clicked view, the position captured at bind time and the bound message.
     */
    public interface OnItemClickListener {
        void onItemClickListener(View view, int position, MailMessageViewModel mail);
    }
}
