/*
 * Shows each mail contact as a row of avatar, name and email address, using the
 * item_write_mail_contact layout. The avatar depends on the name: a text icon from its last
 * Chinese character, a text icon from its Latin letters, or an image loaded from the name itself.
 * mKey is stored for callers through setKey and getKey and is never read when rows are bound.
 */
package com.garsavan.zuobiao.mail.ui.writemail.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.mail.utils.MailUtil;
import com.garsavan.zuobiao.ui.contactsv2.sync.SyncContactDataTask;
import com.garsavan.zuobiao.utils.InputUtil;
import com.garsavan.zuobiao.widget.textdrawable.ColorGenerator;
import com.garsavan.zuobiao.widget.textdrawable.TextDrawable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @desc 邮件联系人列表
 */
public class MailContactAdapter extends BaseQuickAdapter<SyncContactDataTask.MailContactModel,BaseViewHolder> {
    private Context mContext;
    /**
     * Built once in the constructor with round shapes and reused for every row's text icon.
     */
    private TextDrawable.IBuilder mDrawableBuilder;
    private ColorGenerator mColorGenerator = ColorGenerator.MATERIAL;
    /**
     * Held only for callers; convert does not use it.
     */
    private String mKey;

    public MailContactAdapter(Context context) {
        super(R.layout.item_write_mail_contact);
        this.mContext=context;
        mDrawableBuilder= TextDrawable.builder().round();
    }

    @Override
    protected void convert(BaseViewHolder helper, SyncContactDataTask.MailContactModel item) {
        ImageView mContactHeadIv=helper.getView(R.id.write_mail_contact_iv);
        TextView mContactNameTv=helper.getView(R.id.write_mail_receiver_tv);
        TextView mContactEmailTv=helper.getView(R.id.write_mail_tv);


        // Joins every run of characters in U+4E00 to U+9FA5 and keeps the last one as the icon
        // text, e.g. "张三Li" gives "张三" and then "三".
        if(InputUtil.isChineseChar(item.name)){
            String chese="";
            Pattern p = Pattern.compile("([\u4E00-\u9FA5]+)");
            Matcher m = p.matcher(item.name);
            while (m.find()) {
                chese=chese+m.group(0);
            }

            String lastName=chese.substring(chese.length()-1);
            MailUtil.setMailIcon(mDrawableBuilder,mColorGenerator,mContactHeadIv,lastName,mContext);
        }else if(InputUtil.isLetter(item.name)){
            String str="";
            Pattern p = Pattern.compile("([a-zA-Z]+)");
            Matcher m = p.matcher(item.name);
            while (m.find()) {
                str=str+m.group(0);
            }

            MailUtil.setMailIcon(mDrawableBuilder,mColorGenerator,mContactHeadIv,str.toUpperCase(),mContext);
        }else{ // 系统图标
            // Otherwise item.name is passed to Glide as the image source, shown as a circle, with
            // default_head_user as the placeholder.
            GlideUtil.loadCircleImage(item.name,mContext,mContactHeadIv,R.drawable.default_head_user);
        }
        mContactNameTv.setText(item.name);
        mContactEmailTv.setText(item.email);

    }

    public void setKey(String s){
        this.mKey=s;
    }

    public String getKey(){
        return mKey;
    }
}
