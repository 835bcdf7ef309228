/*
 * Lets the user pick group chats and contacts on the inherited selection screen and sends one
 * user's personal QR code to all of them in a single request. getArguments takes the user id from
 * the launching intent. complete sorts the selected entries into group and user cube-id lists and
 * joins their names for display. With two or more picks a dialog asks for confirmation before
 * share runs; otherwise it shares at once. The isClick flag lets only one share request start, and
 * share closes the activity on success, on failure or when the user id is not above zero.
 */
package com.garsavan.zuobiao.ui.contacts.qrcode;

import android.widget.Toast;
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
import com.garsavan.zuobiao.data.repository.UserRepository;
import com.garsavan.zuobiao.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * description: 选择群聊、联系人分享个人二维码
 */
public class ShareUserQrCodeActivity extends SelectContactsActivity {
    /**
     * Id of the user whose QR code is sent; it is -1 when the intent has no "userId" extra, and
     * share rejects that because it needs a value above zero.
     */
    private long mUserId;

    /**
     * Cube ids of the selected one-to-one contacts and of the selected groups; complete refills
     * both and share serializes them.
     */
    List<String> userCubes = new ArrayList<String>();
    List<String> groupCubes = new ArrayList<String>();

    /**
     * True while no share request has been started; it is cleared just before share and set again
     * only when the request fails.
     */
    private boolean isClick = true;

    public static void start(Context context, long mUserId) {
        Intent intent = new Intent(context, ShareUserQrCodeActivity.class);
        intent.putExtra("userId", mUserId);
        context.startActivity(intent);
    }

    @Override
    protected void getArguments() {
        // The key must match the one written in start; a missing extra gives -1.
        mUserId = getIntent().getLongExtra("userId",-1);

        type = 2;
        mUserLimit = 10;
    }

    @Override
    protected void complete() {
        StringBuffer sb = new StringBuffer();
        // Cleared first so that a second call, for example after the dialog was dismissed, does
        // not repeat ids from the earlier one.
        groupCubes.clear();
        userCubes.clear();

        if (mSelectedCubeMap != null) {
            for (CubeForwardViewModel item : mSelectedCubeMap.values()) {
                // Every session type other than Group counts as a user.
                if (item.sessionType == CubeSessionType.Group) {
                    groupCubes.add(item.cubeId);
                }else{
                    userCubes.add(item.cubeId);
                }
                sb.append(item.name).append("、");
            }
            // Drops the trailing separator: picks A and B build "A、B、", which becomes "A、B".
            sb = sb.deleteCharAt(sb.length() - 1);
        }

        if (mSelectedCubeMap.size() > 1) {
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_common, null);

            // The dialog can be closed by touching outside it or by the negative button; both
            // leave the selection and isClick unchanged, so the user can confirm again.
            final AlertDialog shareDialog = new AlertDialog.Builder(mContext).create();
            shareDialog.setView(dialogView);
            shareDialog.setCanceledOnTouchOutside(true);

            TextView negativeTv = (TextView) dialogView.findViewById(R.id.negative_tv);
            TextView positiveTv = (TextView) dialogView.findViewById(R.id.positive_tv);
            TextView contentTv = (TextView) dialogView.findViewById(R.id.content_tv);
            TextView titleTv = (TextView) dialogView.findViewById(R.id.title_tv);

            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText("确定发送给：");
            contentTv.setText(sb);

            negativeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareDialog.dismiss();
                }
            });

            positiveTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.e("分享执行了===");
                    shareDialog.dismiss();
                    // Guards against repeated taps starting a second request while the first is in
                    // flight.
                    if(isClick){
                        isClick = false;
                        share();
                    }
                }
            });
            shareDialog.show();
        } else {
            if(isClick){
                isClick = false;
                share();
            }
        }
    }

    private void share(){
        // Only ids above zero are sent; the default -1 from a missing extra goes to the else
        // branch.
        if(mUserId>0){
            try {
                // Each id list is handed over as a JSONArray holding the ids as strings.
                UserRepository.getInstance().shareUserQrCode(mUserId,new JSONArray(GsonUtil.toJson(groupCubes)),new JSONArray(GsonUtil.toJson(userCubes)))
                        .compose(RxSchedulers.<BaseData>io_main())
                        .subscribe(new ApiSubscriber<BaseData>( mContext) {
                            @Override
                            protected void _onNext(BaseData baseData) {
                                ToastUtil.showToast(ShareUserQrCodeActivity.this.mContext, Toast.LENGTH_SHORT, getString(R.string.share_success));
                                finish();
                            }

                            @Override
                            protected void _onError(String message) {
                                LogUtil.e("分享个人二维码失败-->"+message);
                                ToastUtil.showToast(ShareUserQrCodeActivity.this.mContext, Toast.LENGTH_SHORT, message);

                                isClick = true;
                                finish();
                            }

                            @Override
                            protected void _onCompleted() {

                            }
                        });
            } catch (JSONException e) {
                // When building the JSONArray throws, no request is sent and the exception is only
                // printed.
                e.printStackTrace();
            }
        }else{
            ToastUtil.showToast(mContext, Toast.LENGTH_SHORT,"该用户信息有误");
            finish();
        }
    }
}
