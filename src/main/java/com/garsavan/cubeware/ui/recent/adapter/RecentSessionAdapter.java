/*
 * Binds recent-session rows and keeps mDataList in display order when single items are added,
 * updated or removed. convert picks the icon and name by session type, formats the time relative
 * to now, and shows a call icon for active call states. findItemData, addOrUpdateItem and
 * removeItem match items by session id, not by object identity. addOrUpdateItem only searches for
 * an insertion point, so it relies on the list already being in order.
 */
package com.garsavan.cubeware.ui.recent.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeRecentSessionViewModel;
import com.garsavan.cubeware.data.model.enmu.CallStatus;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;

import java.util.Calendar;
import java.util.List;

/**
 * 最近会话列表：置顶的在前，其余按时间从新到旧
 */
public class RecentSessionAdapter extends BaseRecyclerViewAdapter<CubeRecentSessionViewModel, BaseRecyclerViewHolder> {

    public RecentSessionAdapter(int layoutResId, List<CubeRecentSessionViewModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseRecyclerViewHolder holder, CubeRecentSessionViewModel item, int position) {
        ImageView headIv = holder.getView(R.id.recent_head_iv);
        TextView nameTv = holder.getView(R.id.recent_name_tv);
        TextView timeTv = holder.getView(R.id.recent_time_tv);
        ImageView callIv = holder.getView(R.id.recent_call_iv);

        CubeSessionType type = item.getSessionType();
        // Secret sessions all get one fixed icon and title, whatever their display name is.
        if (type == CubeSessionType.Secret) {
            headIv.setImageResource(R.drawable.ic_secret_session);
            nameTv.setText(R.string.secret_session);
        } else if (type == CubeSessionType.SystemMessage) {
            headIv.setImageResource(R.drawable.ic_system_message);
            // A null display name falls back to the verification-message string; an empty one is
            // shown as it is.
            nameTv.setText(item.getDisplayName() == null ? headIv.getContext().getString(R.string.verification_message) : item.getDisplayName());
        } else {
            // Other types load the face with Glide, defaulting to the group head or the user head
            // by type, and the name falls back to the session id.
            GlideUtil.loadCircleImage(item.getFace(), headIv.getContext(), headIv,
                    type == CubeSessionType.Group ? R.drawable.default_head_group : R.drawable.default_head_user);
            nameTv.setText(item.getDisplayName() == null ? item.getSessionId() : item.getDisplayName());
        }
        ((TextView) holder.getView(R.id.recent_content_tv)).setText(item.getContent());
        // A time of 0 or less shows nothing.
        timeTv.setText(item.getTimestamp() > 0 ? formatTime(item.getTimestamp()) : "");

        CallStatus callType = item.getCallType();
        // A null call type is treated the same as no call.
        if (callType == null || callType == CallStatus.NO_CALL) {
            callIv.setVisibility(View.GONE);
        } else {
            callIv.setVisibility(View.VISIBLE);
            // The four video states get the video icon, and every other call state gets the audio
            // icon.
            boolean video = callType == CallStatus.VIDEO_CALLING || callType == CallStatus.VIDEO_INCOMING
                    || callType == CallStatus.VIDEO_OUTGOING || callType == CallStatus.GROUP_VIDEO_CALLING;
            callIv.setImageResource(video ? R.drawable.ic_video_group_call : R.drawable.ic_audio_group_call);
        }
        // The background is set on every bind so a recycled row does not keep the pinned color.
        holder.itemView.setBackgroundResource(item.isTop() ? R.color.recent_session_top_bg : R.color.white);
    }

    /**
     * 今天的显示时分，今年的显示月日，更早的显示年月日
     */
    private static String formatTime(long time) {
        // Compares using the device's default calendar and time zone. A time from earlier today
        // shows HH:mm, one from another day this year shows MM-dd, and one from an earlier year
        // shows yyyy-MM-dd.
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            return DateUtil.dateToString(time, "HH:mm");
        } else if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return DateUtil.dateToString(time, "MM-dd");
        }
        return DateUtil.dateToString(time, "yyyy-MM-dd");
    }

    /**
     * 会话 id 对应的一项，没有为 null
     */
    public CubeRecentSessionViewModel findItemData(String sessionId) {
        if (sessionId == null) {
            return null;
        }
        // This is a linear scan, and the first item with that id is returned.
        for (CubeRecentSessionViewModel model : mDataList) {
            if (sessionId.equals(model.getSessionId())) {
                return model;
            }
        }
        return null;
    }

    /**
     * 同一会话的旧项换成新的，并按置顶和时间放到它的位置
     */
    public void addOrUpdateItem(CubeRecentSessionViewModel model) {
        if (model == null) {
            return;
        }
        // The old entry is removed first so it does not affect the insertion point and the session
        // id stays unique in the list.
        CubeRecentSessionViewModel old = findItemData(model.getSessionId());
        if (old != null) {
            mDataList.remove(old);
        }
        int index = 0;
        // Walks past every item that should stay ahead of the new one. For example, with [pinned
        // 5, 10, 3] and a new unpinned item at 7, pinned 5 stays ahead, 10 >= 7 stays ahead, and 3
        // does not, so the new item goes to index 2.
        while (index < mDataList.size() && comesBefore(mDataList.get(index), model)) {
            index++;
        }
        mDataList.add(index, model);
        notifyDataSetChanged();
    }

    private static boolean comesBefore(CubeRecentSessionViewModel a, CubeRecentSessionViewModel b) {
        if (a.isTop() != b.isTop()) {
            return a.isTop();
        }
        // The >= check puts a new item after existing items that have the same timestamp.
        return a.getTimestamp() >= b.getTimestamp();
    }

    public void removeItem(CubeRecentSessionViewModel model) {
        if (model == null) {
            return;
        }
        // Items are matched by session id, so a different instance of the same session removes the
        // stored one. When the session is absent, nothing is notified.
        CubeRecentSessionViewModel old = findItemData(model.getSessionId());
        if (old != null) {
            mDataList.remove(old);
            notifyDataSetChanged();
        }
    }
}
