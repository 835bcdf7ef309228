/*
 * Lets the user choose contacts and forwards one or several chat messages, identified by serial
 * numbers, to them after a confirmation dialog. Both static start methods pack the serial numbers
 * into a bundle stored under the "data" extra, and getArguments unpacks that bundle into
 * mMessagesList. When complete runs, it passes the base class's selected-contacts map and that
 * list to forwardMessage. forwardMessage lists the chosen names in a dialog and, on confirmation,
 * forwards through the engine's message service, shows the result and closes the screen.
 */
package com.garsavan.cubeware.ui.chat.activity.forward;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.common.selectcontacts.SelectContactsActivity;
import com.garsavan.cubeware.data.model.CubeForwardViewModel;
import com.garsavan.cubeware.utils.ToastUtil;

import cube.service.CubeEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ForwardActivity extends SelectContactsActivity {
    /**
     * Serial numbers to forward: a one-element list in the single-message case, otherwise the list
     * taken from the extras.
     */
    private List<Long> mMessagesList;

    /**
     * 转发单条消息
     *
     * @param context
     * @param messageSN
     */
    public static void start(Context context, long messageSN) {
        Intent intent = new Intent(context, ForwardActivity.class);
        Bundle args = new Bundle();
        args.putLong("message_sn", messageSN);
        intent.putExtra("data", args);
        context.startActivity(intent);
    }

    /**
     * 转发合并消息
     * @param context
     * @param messageSNs
     */
    public static void start(Context context, ArrayList<Long> messageSNs) {
        Intent intent = new Intent(context, ForwardActivity.class);
        Bundle args = new Bundle();
        args.putSerializable("message_sns", messageSNs);
        intent.putExtra("data", args);
        context.startActivity(intent);
    }

    @Override
    protected void getArguments() {
        mUserLimit = 10;
        Bundle data = getIntent().getBundleExtra("data");
        // -1 is the default when "message_sn" is absent, so it marks the merged path; a real
        // serial number of -1 would also take the merged path.
        long messageSN = data.getLong("message_sn", -1);
        if (messageSN != -1) {//单条消息转发
            mMessagesList = new ArrayList<>();
            mMessagesList.add(messageSN);
        }else {//合并消息转发
            mMessagesList = (ArrayList<Long>) data.getSerializable("message_sns");
        }
    }

    @Override
    protected void complete() {
        forwardMessage(mSelectedCubeMap, mMessagesList);
    }

    /**
     * 消息转发
     *
     * @param map
     * @param messageSNs
     */
    private void forwardMessage(Map<String, CubeForwardViewModel> map, List<Long> messageSNs) {
        // With no contacts selected the method returns before any dialog is built.
        if (map == null || map.isEmpty()) {
            return;
        }
        if (messageSNs.isEmpty()) {
            return;
        }

        final List<String> cubeList = new ArrayList<>();
        StringBuffer buffer = new StringBuffer();
        for (Map.Entry<String, CubeForwardViewModel> entry : map.entrySet()) {
            String key = entry.getKey();
            // Names are joined with "、", so names A and B give "A、B、" and the next step trims it
            // to "A、B". The keys go into cubeList in the same iteration order as the names.
            buffer.append(entry.getValue().name).append("、");
            cubeList.add(key);
        }
        // The map is known to be non-empty here, so the buffer ends with at least one separator to
        // remove.
        buffer.deleteCharAt(buffer.length() - 1);


        View view = getLayoutInflater().inflate(R.layout.dialog_common, null);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setView(view);
        dialog.setCanceledOnTouchOutside(true);

        TextView negativeTv = (TextView) view.findViewById(R.id.negative_tv);
        TextView positiveTv = (TextView) view.findViewById(R.id.positive_tv);
        TextView contentTv = (TextView) view.findViewById(R.id.content_tv);

        TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
        titleTv.setVisibility(View.VISIBLE);

        titleTv.setText("确定发送给：");
        contentTv.setText(buffer);
        negativeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        positiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the forward call. The call returns a boolean that picks
                // the toast text, and the screen finishes whether it succeeded or failed.
                dialog.dismiss();

                boolean result = CubeEngine.getInstance().getMessageService().forwardMessage(cubeList, messageSNs);
                String stateString = result ? "发送成功" : "发送失败";

                ToastUtil.showToast(mContext, stateString);
                ForwardActivity.this.finish();
            }
        });
        dialog.show();
    }
}
