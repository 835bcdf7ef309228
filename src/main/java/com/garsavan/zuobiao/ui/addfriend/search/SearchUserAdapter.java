/*
 * Binds the search screen's sectioned list: convertHead labels each section and convert fills a
 * user row. A row shows the avatar, the name with every occurrence of key wrapped in a colored
 * font tag, and the bound mobile, else the email, masked by RegexUtil for others who aren't
 * friends. Its button adds a friend through SearchUserActivity.addFriend, starts a P2P chat for
 * friends, reads as add-to-contact for userId 0 and is hidden on the user's own row.
 */
package com.garsavan.zuobiao.ui.addfriend.search;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.utils.RegexUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.cubeware.widgets.recyclerview.BaseSectionAdapter;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.model.viewmodel.SearchUserSectionViewModel;
import com.garsavan.zuobiao.ui.chat.p2p.P2PChatCustomization;
import com.garsavan.zuobiao.utils.SpUtil;

import java.util.List;

/**
 * Section heads show sectionName, or the self label over the user's own row alone. Item rows
 * show a user with a button whose label and action depend on registration and friendship. setKey
 * must be called before rows bind.
 */
public class SearchUserAdapter extends BaseSectionAdapter<SearchUserSectionViewModel, BaseRecyclerViewHolder> {
    private String key;
    /**
     * Holds only the most recently bound head's text view.
     */
    private TextView hintTv;

    /**
     * Read once when the adapter is created and compared against row ids.
     */
    private long selfId = SpUtil.getUser().realmGet$userId();
    private SearchUserActivity activity;

    public SearchUserAdapter(int headLayoutResId, int itemLayoutResId, List data, SearchUserActivity activity) {
        super(headLayoutResId, itemLayoutResId, data);
        this.activity = activity;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    protected void convertHead(BaseRecyclerViewHolder helper, SearchUserSectionViewModel item) {
        // A section whose only row is the user's own reads as the self label.
        hintTv = helper.getView(R.id.hint_tv);
        // Index of the row after this head, found with indexOf. For example, with [head, own row,
        // head], first is 1, row 1 is the user's own and index 2 is a head, so onlySelf is true; a
        // second row in the section makes it false.
        int first = mDataList.indexOf(item) + 1;
        boolean onlySelf = first < mDataList.size() && !mDataList.get(first).isHeader && mDataList.get(first).data.realmGet$userId() == selfId
                && (first + 1 == mDataList.size() || mDataList.get(first + 1).isHeader);
        hintTv.setText(onlySelf ? "自己" : item.sectionName);
    }

    @Override
    protected void convert(BaseRecyclerViewHolder helper, final SearchUserSectionViewModel item, int position) {
        ImageView headIv = helper.getView(R.id.contact_head_iv);
        TextView nameTv = helper.getView(R.id.contacts_name_tv);
        TextView bindingTv = helper.getView(R.id.binding_mobile_or_email);
        TextView btnAdd = helper.getView(R.id.add_btn);
        final User user = item.data;
        GlideUtil.loadCircleImage(user.realmGet$face(), mContext, headIv, R.drawable.default_head_user);
        // Html.fromHtml renders the tag, so with key "li" the name "lili" shows both matches
        // colored.
        nameTv.setText(Html.fromHtml(user.realmGet$displayName().replace(key,
                "<font color='" + "#fa7479" + "'>" + key + "</font>")));
        String mobileOrEmail = "";
        if (user.realmGet$binding() == null || StringUtil.isEmpty(user.realmGet$binding().realmGet$mobile())) {
            if (user.realmGet$binding() != null) {
                mobileOrEmail = user.realmGet$binding().realmGet$email();
            }

        } else {
            mobileOrEmail = user.realmGet$binding().realmGet$mobile();
        }

        // Reset on every bind because holders are reused for different users.
        btnAdd.setVisibility(View.VISIBLE);
        // Only others who aren't friends get the add action and a masked contact value; friends
        // and self keep the plain value.
        if (!user.realmGet$isFriend() && user.realmGet$userId() != selfId) {
            mobileOrEmail = hideMobileOrEmail(user);
            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.addFriend(item.data);
                }
            });
            btnAdd.setVisibility(View.VISIBLE);
        }
        if (user.realmGet$userId() == SpUtil.getUser().realmGet$userId()){
            btnAdd.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mobileOrEmail)) {
            bindingTv.setText(mobileOrEmail);
            bindingTv.setVisibility(View.VISIBLE);
        } else {
            bindingTv.setVisibility(View.GONE);
        }
        // Registered users get the add-friend label, which switches to a send-message action with
        // its own listener when they are already friends.
        if (user.realmGet$userId() != 0){//已注册用户
            btnAdd.setText(mContext.getString(R.string.add_friend));
            if (user.realmGet$isFriend()) {//已是好友
                btnAdd.setText("发消息");
                btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CubeUI.getInstance().setP2PChatCustomization(new P2PChatCustomization());
                        // The chat title prefers the remark and falls back to the display name.
                        CubeUI.getInstance().startP2PChat(mContext, String.valueOf(user.realmGet$cube()),
                                TextUtils.isEmpty(user.realmGet$remark()) ? user.realmGet$displayName() : user.realmGet$remark(), -1);
                    }
                });
            }

        }else {//未注册用户
            btnAdd.setText(mContext.getString(R.string.add_to_contact));
        }
    }

    /**
     * Prefers the mobile over the email and returns "" when the user, the binding or both values
     * are missing.
     */
    private String hideMobileOrEmail(User user) {
        String mobileOrEmail = "";
        if (user != null && user.realmGet$binding() != null) {
            if (!StringUtil.isEmpty(user.realmGet$binding().realmGet$mobile())) {
                mobileOrEmail = RegexUtil.mobileHide(user.realmGet$binding().realmGet$mobile());
            } else if (!StringUtil.isEmpty(user.realmGet$binding().realmGet$email())) {
                mobileOrEmail = RegexUtil.nonFriendsEmailHide(user.realmGet$binding().realmGet$email());
            }
        }
        return mobileOrEmail;
    }

}
