/*
 * Renders a card message as either a group task or a schedule, chosen from the message's custom
 * headers. getContentResId sets the type field when it finds operate=groupTask, and initView,
 * bindView and the tap handling all branch on that field, so it has to run first. bindView fills
 * the content, the icon, the title and the source-app row. For tasks it also sets a role label
 * from the personStatus header and a status text from the groupStatus header. A tap opens a task
 * detail screen for group tasks or a web page for schedules.
 */
package com.garsavan.cubeware.ui.chat.viewholder;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.CubeMessageViewModel;
import com.garsavan.cubeware.data.model.HeaderMap;
import com.garsavan.cubeware.ui.WebActivity;
import com.garsavan.cubeware.ui.chat.adaptre.ChatMessageAdapter;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ReflectionUtil;
import com.garsavan.cubeware.utils.ScreenUtil;
import com.garsavan.cubeware.utils.SpUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 卡片
 */
public class MsgViewHolderCard extends BaseMsgViewHolder {

    private TextView mCardTypeTv;
    private TextView mStatesTv;
    private TextView mCardContentTv;
    protected TextView mCardTitleTv;
    private ImageView mShareHeadIv;
    private ImageView mCardFromAppIcon;
    private TextView mCardFromAppName;
    private LinearLayout mCardFromLayout, rootView;
    /**
     * Written by onItemClick from the groupStatus header.
     */
    private String valueStates;

    private static final int type_schedule = 0;
    private static final int type_task = 1;
    /**
     * Starts as schedule; only getContentResId moves it to task, and nothing in this class moves
     * it back.
     */
    private int type = type_schedule;
    private static final int task_type_need_complete = 0;
    private static final int task_type_not_complete = 1;
    /**
     * Only bindView changes it, from personStatus headers, so a task card with no such header is
     * labelled as needing completion.
     */
    private int task_type=task_type_need_complete;


    public MsgViewHolderCard(ChatMessageAdapter adapter, BaseRecyclerViewHolder baseRecyclerViewHolder, CubeMessageViewModel data, int position, Map<String, CubeMessage> sendingMsgMap) {
        super(adapter, baseRecyclerViewHolder, data, position, sendingMsgMap);
    }

    @Override
    protected int rightBackground() {
        // Sent cards use a white bubble background.
        return R.drawable.selector_chat_send_bg_white;
    }

    @Override
    protected int getContentResId() {
        // Returns at the first operate header whose value is groupTask. An operate header with any
        // other value does not stop the scan, so the schedule layout is used only when no header
        // matches.
        List<HeaderMap> customHeaderMaps = mData.mMessage.getCustomHeaders();
        for (HeaderMap headerMap : customHeaderMaps) {
            if (headerMap.key.equals("operate")) {
                if (headerMap.value.equals("groupTask")) {
                    type = type_task;
                    return R.layout.item_chat_message_group_task_card;
                }
            }
        }
        return R.layout.item_chat_message_schedule_card;
    }

    @Override
    protected void initView() {
       rootView = (LinearLayout) findViewById(R.id.share_root_ll);
        mCardTitleTv = (TextView) findViewById(R.id.chat_message_item_text_body);
        mCardContentTv = (TextView) findViewById(R.id.card_content);
        mShareHeadIv= (ImageView) findViewById(R.id.share_head_iv);
        mCardFromAppIcon= (ImageView) findViewById(R.id.card_from_appicon);
        mCardFromAppName= (TextView) findViewById(R.id.card_from_appname);
        mCardFromLayout= (LinearLayout) findViewById(R.id.card_from_layout);
        // The type label and the status view exist only in the task layout, so for schedule cards
        // both fields stay null.
        if(type==type_task){
            mCardTypeTv = (TextView) findViewById(R.id.card_type);
            mStatesTv = (TextView) findViewById(R.id.states_tv);
        }
    }

    @Override
    protected void bindView() {
        if(type==type_task){
            // An empty task body shows "no deadline yet", while an empty schedule body uses the
            // no_content string.
            if (!TextUtils.isEmpty(mData.mMessage.getContent())) {
                mCardContentTv.setText(mData.mMessage.getContent());
            } else {
                mCardContentTv.setText("暂无截止时间");
            }
        }else if(type==type_schedule){
            if (!TextUtils.isEmpty(mData.mMessage.getContent())) {
                mCardContentTv.setText(mData.mMessage.getContent());
            } else {
                mCardContentTv.setText(mContext.getString(R.string.no_content));
            }
        }

        if (type == type_schedule) {
            mShareHeadIv.setImageResource(R.drawable.ic_default_schedule_share);
        } else if(type==type_task){
            mShareHeadIv.setImageResource(R.drawable.ic_message_group_task);
        }
        if(type==type_task){
            List<HeaderMap> customHeaderMaps = mData.mMessage.getCustomHeaders();
            String curId = SpUtil.getCubeUser().getCubeId();
            // The current user must complete the task if the "personStatus" value contains their
            // cube id as a whole token, not as part of a longer id. If several such headers exist,
            // the last one wins. If none exists, task_type keeps its current value.
            for (HeaderMap headerMap : customHeaderMaps) {
                if (headerMap.key.equals("personStatus")) {
                    // For example, with cube id ab12, the value "ab12,cd34" matches. The value
                    // "xab12" does not match, because the character before the id is alphanumeric.
                    if(Pattern.compile("(?<![A-Za-z0-9])" + Pattern.quote(curId) + "(?![A-Za-z0-9])").matcher(headerMap.value.toString()).find()){
                        task_type=task_type_need_complete;
                    }else{
                        task_type=task_type_not_complete;
                    }
                }
            }
        }
        // All three source views are hidden first, and each is shown again only when its data is
        // present. The row becomes visible if either the icon or the name is non-empty.
        mCardFromLayout.setVisibility(View.GONE);
        mCardFromAppIcon.setVisibility(View.GONE);
        mCardFromAppName.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mData.mMessage.getCardContentIcon())) {
            mCardFromLayout.setVisibility(View.VISIBLE);
            mCardFromAppIcon.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(mData.mMessage.getCardContentName())) {
            mCardFromLayout.setVisibility(View.VISIBLE);
            mCardFromAppName.setVisibility(View.VISIBLE);
            mCardFromAppName.setText(mData.mMessage.getCardContentName());
        }

        if(type==type_schedule){
            // Padding is converted from dp: 8 at the top and bottom, 10 on the right and none on
            // the left.
            mCardTitleTv.setPadding(0, ScreenUtil.dip2px(8f),ScreenUtil.dip2px(10f),ScreenUtil.dip2px(8f));
        }
        if (type == type_task) {
            // Both card types send taps on the whole item to onItemClick.
            mViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(mViewHolder.itemView);
                }
            });
        }
        else if(type==type_schedule){
            mViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(mViewHolder.itemView);
                }
            });
        }
        mCardTitleTv.setTextColor(Color.BLACK);
        if (!TextUtils.isEmpty(mData.mMessage.getCardTitle())) {
            mCardTitleTv.setText(mData.mMessage.getCardTitle());
        } else {
            mCardTitleTv.setText(mContext.getString(R.string.no_title));
        }
        // The label reads "you need to complete" in the task_tips_text colour, or "you don't need
        // to complete" in the primary text colour. For a schedule card neither branch runs.
        if(type==type_task&&task_type==task_type_need_complete){
            mCardTypeTv.setTextColor(mContext.getResources().getColor(R.color.task_tips_text));
            mCardTypeTv.setText("你需要完成");
        }else if(type==type_task&&task_type==task_type_not_complete){
            mCardTypeTv.setTextColor(mContext.getResources().getColor(R.color.cube_primary_text));
            mCardTypeTv.setText("你无需完成");
        }
        //群组状态
        List<HeaderMap> customHeaderMaps = mData.mMessage.getCustomHeaders();
            // Only the first groupStatus header is used, because of the break. Value 1 hides the
            // status, 2 shows "deleted" and 3 shows "updated", and any other value leaves the view
            // unchanged. The null checks cover the schedule layout, where mStatesTv is never
            // looked up.
            for (int j = 0; j < customHeaderMaps.size(); j++) {
                if (customHeaderMaps.get(j).key.equals("groupStatus")) {
                    String valueStates = customHeaderMaps.get(j).value.toString();
                    if (valueStates.equals("1")) {
                        if(mStatesTv!=null) {
                            mStatesTv.setVisibility(View.GONE);
                        }
                    } else if (valueStates.equals("2")) {
                        if(mStatesTv!=null) {
                            mStatesTv.setText("已删除");
                        }
                    } else if (valueStates.equals("3")) {
                        if(mStatesTv!=null) {
                            mStatesTv.setText("已更新");
                        }
                    }
                    break;
                }
            }

    }

    private String getDisplayText() {
        return mData.mMessage.getContent();
    }

    @Override
    protected void onItemClick(View view) {
        LogUtil.i("MsgViewHolderCard_onItemClick - > " + mData.mMessage.toString());
        // For each operate=groupTask header, every header is scanned, and each taskId header
        // starts one detail screen. For example, the headers operate=groupTask, taskId=T1 and
        // groupStatus=2 start one screen with mGroupTaskId T1 and mGroupCube set to the message's
        // group id. sign records that this path ran; otherwise the schedule's web page opens.
        String groupId = mData.mMessage.getGroupId();
        boolean sign = false;
        List<HeaderMap> customHeaderMaps = mData.mMessage.getCustomHeaders();
        for (HeaderMap headerMap : customHeaderMaps) {
            if (headerMap.key.equals("operate")) {
                if (headerMap.value.equals("groupTask")) {
                    List<HeaderMap> headerMapList = mData.mMessage.getCustomHeaders();
                    for (int j = 0; j < headerMapList.size(); j++) {
                        String key = headerMapList.get(j).key;
                        if (key.equals("groupStatus")) {
                            valueStates = headerMapList.get(j).value.toString();
                        }
                        if (key.equals("taskId")) {
                            String valueGroupId = headerMapList.get(j).value.toString();
                            // The intent is built from a fully qualified class name string, not
                            // from a class reference.
                            Intent intent = ReflectionUtil.getIntent(mContext, "com.garsavan.zuobiao.ui.chat.group.task.taskdetail.GroupTaskDetailsActivity");
                            Bundle bundle = new Bundle();
                            bundle.putString("mGroupTaskId", valueGroupId);
                            bundle.putString("mGroupCube", groupId);
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        }
                    }
                    sign = true;
                }
            }
        }
        if (!sign) {
            // Schedule cards open the card content URL with the title "schedule details".
            WebActivity.start(mContext, "日程详情", mData.mMessage.getCardContentUrl(), false, true);
        }
    }

    @Override
    protected boolean onItemLongClick() {
        // Long clicks keep the base behaviour.
        return super.onItemLongClick();
    }

    @Override
    public void onDestroy() {
    }
}
