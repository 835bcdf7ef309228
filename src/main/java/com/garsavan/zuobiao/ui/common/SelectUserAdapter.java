/*
 * Binds user rows for a multi-select list, each showing a circular avatar, a name and a checkbox.
 * Selection lives in mSelectedUserMap keyed by user id: tapping a row toggles that entry, updates
 * the checkbox and tells the OnItemSelectedListener, and removeSelectedUser lets outside code drop
 * an entry and redraw. Rows whose ids are in the member list passed to the constructor are
 * disabled. When a search key list is set, matching text in the name and nickname is highlighted
 * in the tips colour.
 */
package com.garsavan.zuobiao.ui.common;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.model.viewmodel.UserViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectUserAdapter extends BaseRecyclerViewAdapter<UserViewModel, BaseRecyclerViewHolder> {
    /**
     * Keyed by user id, so selecting the same user twice keeps one entry; the checkbox state is
     * rebuilt from this map on every bind.
     */
    private Map<Long, User> mSelectedUserMap = new HashMap<>();
    private Context mContext;
    /**
     * Ids that are already members; a null or empty list leaves the enabled state of every row
     * untouched.
     */
    private List<Long> mOldMemberIdList;

    private OnItemSelectedListener mOnItemSelectedListener;
    /**
     * Holds one search key per row, read with get(position), so a non-empty list must have at
     * least as many entries as the adapter has rows.
     */
    private List<String> mKeyList = new ArrayList<>();

    public SelectUserAdapter(List<UserViewModel> dataList, List<Long> memberIdList, Context context) {
        super(R.layout.item_select_user, dataList);

        mOldMemberIdList = memberIdList;
        mContext = context;
    }

    public void setKeyList(List<String> keyList) {
        // Rows already on screen are not redrawn here; the new keys apply on the next bind.
        mKeyList = keyList;
    }

    @Override
    protected void convert(final BaseRecyclerViewHolder holder, UserViewModel item, int position) {
        final CheckBox userCb = (CheckBox) holder.getView(R.id.user_cb);
        final RelativeLayout userLayout = (RelativeLayout) holder.getView(R.id.user_layout);
        final ImageView headIv = (ImageView) holder.getView(R.id.user_head_iv);
        final TextView nameTv = (TextView) holder.getView(R.id.user_name_tv);
        final TextView mobileTv = (TextView) holder.getView(R.id.mobile_tv);

        if (item != null) {
            final User user = item.user;
            //选中状态
            userCb.setChecked(mSelectedUserMap.containsKey(user.realmGet$userId()));

            //已存在的部门成员禁用
            if (mOldMemberIdList != null && !mOldMemberIdList.isEmpty()) {
                if (mOldMemberIdList.contains(user.realmGet$userId())) {
                    userCb.setEnabled(false);
                    userLayout.setEnabled(false);
                } else {
                    userCb.setEnabled(true);
                    userLayout.setEnabled(true);
                }
            }

            //头像
            GlideUtil.loadCircleImage(user.realmGet$face(), mContext, headIv, R.drawable.default_head_user);

            // Hidden by default and shown again only in the remark branch, so a recycled row never
            // keeps a second line from an earlier user.
            mobileTv.setVisibility(View.GONE);
            //设置名字--区分备注、昵称
            if (TextUtils.isEmpty(user.realmGet$remark())) {//没有备注
                //搜索名字高亮显示
                if (!mKeyList.isEmpty()) {
                    nameTv.setText(StringUtil.textSpanColor(mContext, user.realmGet$displayName(), mKeyList.get(position), R.color.tips_text));
                } else {
                    nameTv.setText(user.realmGet$displayName());
                }
            } else { //有备注（显示备注和昵称）
                // When a remark exists it becomes the main name and the display name moves to the
                // second line; for example, remark "Boss" with display name "Li" shows "Boss"
                // above "Li".
                String name;
                if (StringUtil.isEmpty(user.realmGet$remark())) {//备注为空
                    name = user.realmGet$displayName();
                } else {
                    name = user.realmGet$remark();//备注
                }

                if (!mKeyList.isEmpty()) {
                    // The second line starts with the R.string.nike_name text and then appends the
                    // highlighted display name, so the prefix itself is never highlighted.
                    mobileTv.setText(new SpannableStringBuilder(mContext.getString(R.string.nike_name)).append(StringUtil.textSpanColor(mContext, user.realmGet$displayName(), mKeyList.get(position), R.color.tips_text)));
                    //搜索名字高亮显示
                    nameTv.setText(StringUtil.textSpanColor(mContext, name, mKeyList.get(position), R.color.tips_text));
                } else {
                    mobileTv.setText(user.realmGet$displayName());
                    nameTv.setText(name);
                }
                mobileTv.setVisibility(View.VISIBLE);
            }

            // The listener closes over this row's user and checkbox and is replaced on every bind,
            // so a recycled view always toggles the user it currently shows.
            userLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectedUserMap.containsKey(user.realmGet$userId())) {
                        mSelectedUserMap.remove(user.realmGet$userId());
                        userCb.setChecked(false);
                        if (mOnItemSelectedListener != null) {
                            mOnItemSelectedListener.onItemUnselected(user.realmGet$userId());
                        }
                    } else {
                        mSelectedUserMap.put(user.realmGet$userId(), user);
                        userCb.setChecked(true);
                        if (mOnItemSelectedListener != null) {
                            mOnItemSelectedListener.onItemSelected(user);
                        }
                    }
                }
            });
        }
    }

    public List<User> getSelectedUserList() {
        // Returns null rather than an empty list when nothing is selected, so callers must
        // null-check; otherwise it returns a new list in HashMap iteration order, which is not
        // fixed.
        if (mSelectedUserMap == null || mSelectedUserMap.isEmpty()) return null;
        return new ArrayList<>(mSelectedUserMap.values());
    }

    //移除Item
    public void removeSelectedUser(Long userId) {
        // With nothing selected it returns early, without calling the listener or redrawing.
        if (mSelectedUserMap == null || mSelectedUserMap.isEmpty()) return;

        mSelectedUserMap.remove(userId);
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemUnselected(userId);
        }
        // A full redraw is needed to clear the removed user's checkbox, because convert reads the
        // check state from the map.
        notifyDataSetChanged();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
    }

    /**
     * Called from row taps and from removeSelectedUser; onItemUnselected gets only the id because
     * the map entry is already gone.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(User user);

        void onItemUnselected(Long userId);
    }
}
