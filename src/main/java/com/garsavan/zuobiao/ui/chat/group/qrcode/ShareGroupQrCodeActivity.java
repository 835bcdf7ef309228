/*
 * Lets the user pick contacts or groups in the inherited contact picker and sends the group's QR
 * code to them through the group repository. getArguments sets the pick limit to 10 and reads the
 * group id; complete splits the picks into group ids and user ids and joins their names into one
 * string. With more than one pick a dialog lists those names for confirmation before share runs;
 * with one pick share runs at once. share calls the server, toasts the result and closes the
 * screen, and a group id of 0 or less ends with an error toast instead.
 */
package com.garsavan.zuobiao.ui.chat.group.qrcode;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.garsavan.cubeware.common.selectcontacts.SelectContactsActivity;
import com.garsavan.cubeware.data.model.CubeForwardViewModel;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.BaseData;
import com.garsavan.zuobiao.data.repository.GroupRepository;
import com.garsavan.zuobiao.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 分享群二维码(选择联系人)
 */
public class ShareGroupQrCodeActivity extends SelectContactsActivity {

    private long mGroupId;

    public static void start(Context context, long groupId) {
        Intent intent = new Intent(context, ShareGroupQrCodeActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    @Override
    protected void getArguments() {
        // mUserLimit is inherited from SelectContactsActivity. A missing groupId extra becomes 0,
        // which share rejects.
        mUserLimit = 10;
        mGroupId = getIntent().getLongExtra("groupId", 0);
    }

    /**
     * Kept as fields so share can read what complete collected; complete clears both first so a
     * repeated complete does not pile up ids.
     */
    List<String> userCubes = new ArrayList<>();
    List<String> groupCubes = new ArrayList<>();

    @Override
    protected void complete() {
        userCubes.clear();
        groupCubes.clear();
        StringBuffer stringBuffer = new StringBuffer();

        if(mSelectedCubeMap != null) {
            for(CubeForwardViewModel forwardViewModel : mSelectedCubeMap.values()){
                // Picks whose session type is Group go to groupCubes; every other session type is
                // treated as a user.
                if (forwardViewModel.sessionType == CubeSessionType.Group) {
                    groupCubes.add(forwardViewModel.cubeId);
                } else {
                    userCubes.add(forwardViewModel.cubeId);
                }
                // Each name is followed by "、", and the trailing one is removed after the loop,
                // e.g. picks A and B give "A、B".
                stringBuffer.append(forwardViewModel.name).append("、");
            }
            stringBuffer.deleteCharAt(stringBuffer.length()-1);
        }

        // A confirmation dialog appears only for two or more picks.
        if (mSelectedCubeMap.size() > 1) {
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_common, null);
            final AlertDialog hintDialog = new AlertDialog.Builder(mContext).create();
            hintDialog.setView(dialogView);
            // Tapping outside the dialog or on the negative text just closes it without sharing.
            hintDialog.setCanceledOnTouchOutside(true);

            TextView negativeText = (TextView) dialogView.findViewById(R.id.negative_tv);
            TextView positiveText = (TextView) dialogView.findViewById(R.id.positive_tv);
            TextView contentText = (TextView) dialogView.findViewById(R.id.content_tv);
            TextView tvTitle = (TextView) dialogView.findViewById(R.id.title_tv);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText("确定发送给：");
            contentText.setText(stringBuffer);
            negativeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hintDialog.dismiss();
                }
            });
            positiveText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before sharing. share() finishes the activity on both
                    // success and error.
                    hintDialog.dismiss();
                    share();
                }
            });
            hintDialog.show();
        } else {
            share();
        }

    }

    private void share() {
        // The group id must be positive; otherwise nothing is sent, an error toast appears and the
        // screen closes.
        if (mGroupId > 0) {
            try {
                // Each id list is handed over as a JSONArray holding the ids as strings. On a
                // JSONException the error is only logged and the screen stays open.
                GroupRepository.getInstance()
                        .shareGroupQrCode(mGroupId, new JSONArray(GsonUtil.toJson(groupCubes)), new JSONArray(GsonUtil.toJson(userCubes)))
                        .compose(RxSchedulers.<BaseData>io_main())
                        .subscribe(new ApiSubscriber<BaseData>(mContext) {
                            @Override
                            protected void _onNext(BaseData baseData) {
                                ToastUtil.showToast(mContext, getString(R.string.share_success));
                                finish();
                            }

                            @Override
                            protected void _onError(String message) {
                                LogUtil.e("分享群二维码失败-->" + message);
                                ToastUtil.showToast(mContext, message);
                                finish();
                            }

                            @Override
                            protected void _onCompleted() {

                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.showToast(mContext, "群组信息有误");
            finish();
        }
    }
}
