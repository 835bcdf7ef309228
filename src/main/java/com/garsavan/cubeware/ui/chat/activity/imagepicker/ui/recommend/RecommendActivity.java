/*
 * Lets the user pick contacts, then shows a confirmation for sending them to the conversation
 * named by cubeId and chatType. The start method packs both values into one Bundle under the
 * "data" extra. initData unpacks them and, on the main thread, loads either the group's name or
 * the user's name from the repositories. When selection ends, complete copies the inherited
 * selected map into dataList and opens a dialog that lists those picks under that name. The name
 * fields fill in asynchronously, so the dialog shows whatever has arrived by the time it opens.
 */
package com.garsavan.cubeware.ui.chat.activity.imagepicker.ui.recommend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import rx.android.schedulers.AndroidSchedulers;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.common.selectcontacts.SelectContactsActivity;
import com.garsavan.cubeware.data.model.CubeForwardViewModel;
import com.garsavan.cubeware.data.model.CubeGroup;
import com.garsavan.cubeware.data.model.CubeUser;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.data.repository.CubeGroupRepository;
import com.garsavan.cubeware.data.repository.CubeUserRepository;
import com.garsavan.cubeware.rx.CubeSubscriber;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 推荐
 */

public class RecommendActivity extends SelectContactsActivity {
    /**
     * Id of the target conversation, as passed to start.
     */
    private String cubeId;
    /**
     * Session type code; -1 when the bundle lacks it, which takes the user branch in both initData
     * and complete.
     */
    private int chatType;
    private RecyclerView recyclerView;
    private RecommendAdapter mAdapter;
    /**
     * Selections shown in the dialog, shared with the adapter and rebuilt from mSelectedCubeMap on
     * each complete call.
     */
    private List<CubeForwardViewModel> dataList;
    private String userName;
    private String groupName;
    List<String> userCubes = new ArrayList<>();
    List<String> groupCubes = new ArrayList<>();

    public RecommendActivity() {
        this.dataList = new ArrayList<>();
    }

    /**
     * Both values travel inside one nested Bundle, so getArguments reads the "data" extra rather
     * than top-level extras.
     */
    public static void start(Activity activity, String cubeId, int chatTyoe) {
        Intent intent = new Intent(activity, RecommendActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("cubeId", cubeId);
        bundle.putInt("chatType", chatTyoe);
        intent.putExtra("data", bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void getArguments() {
        // Expects the nested bundle written by start.
        Bundle bundle = getIntent().getBundleExtra("data");
        cubeId = bundle.getString("cubeId");
        chatType = bundle.getInt("chatType", -1);

        // Sets the inherited mUserLimit to 10 for this screen.
        mUserLimit = 10;
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initData() {
        super.initData();

        // Arguments are read before the branch because the branch and both queries depend on
        // chatType and cubeId.
        getArguments();

        // Only the group type's int code takes the group path; any other value, including the -1
        // default, is looked up as a user.
        if (chatType == CubeSessionType.Group.getType()) {
            GroupInfo();
        } else {
            UserInfo();
        }
    }

    private void UserInfo() {
        // Looks the user up by cubeId with the flag false and delivers the result on the main
        // thread; only a non-null user sets userName, and errors are only logged, leaving it null.
        CubeUserRepository.getInstance().queryUser(cubeId, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CubeSubscriber<CubeUser>() {
                    @Override
                    protected void _onNext(CubeUser cubeUser) {
                        LogUtil.d("Qwe-------->", "queryUser cubeUser=" + cubeUser);
                        if (null != cubeUser) {
                            userName = cubeUser.getUserName();
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        LogUtil.d("Qwe-------->", "queryUser _onError message=" + message);
                    }
                });
    }

    private void GroupInfo() {
        // Same pattern for a group: a non-null result sets groupName, an error only logs and
        // leaves it null.
        CubeGroupRepository.getInstance().queryGroup(cubeId, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CubeSubscriber<CubeGroup>() {
                    @Override
                    protected void _onNext(CubeGroup cubeUser) {
                        LogUtil.d("Qwe-------->", "queryUser cubeUser=" + cubeUser);
                        if (null != cubeUser) {
                            groupName = cubeUser.getGroupName();

                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        LogUtil.d("Qwe-------->", "queryUser _onError message=" + message);
                    }
                });
    }


    @Override
    protected void complete() {
        if (mSelectedCubeMap != null) {
            mSelectedCubeMap.values();
            // Cleared first so repeated complete calls don't stack duplicates; afterwards dataList
            // holds one entry per map value, in the map's iteration order.
            dataList.clear();
            for (Map.Entry<String, CubeForwardViewModel> entry : mSelectedCubeMap.entrySet()) {
                Log.i("qwe---------》", "key= " + entry.getKey() + " and value= " + entry.getValue());
                CubeForwardViewModel viewModel = entry.getValue();
                dataList.add(viewModel);
            }

        }

        // With no selections no dialog opens.
        if (mSelectedCubeMap.size() > 0) {
            View view = getLayoutInflater().inflate(R.layout.dialog_common_recommend, null);
            final AlertDialog shareDialog = new AlertDialog.Builder(mContext).create();
            shareDialog.setView(view);
            // Tapping outside also closes the dialog.
            shareDialog.setCanceledOnTouchOutside(true);
            TextView tvCancel = (TextView) view.findViewById(R.id.negative_tv);
            TextView tvSure = (TextView) view.findViewById(R.id.positive_tv);
            TextView contentTextView = (TextView) view.findViewById(R.id.content_tv);
            TextView titleTextView = (TextView) view.findViewById(R.id.title_tv);
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            // A fresh adapter backed by dataList is made each time the dialog opens.
            mAdapter = new RecommendAdapter(mContext, dataList);
            // Horizontal, so the chosen contacts appear in one scrolling row.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(mAdapter);
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText("发送给：");
            // The group type shows the group name and any other type the user name; either may still be
            // null if its query has not finished.
            if (chatType == CubeSessionType.Group.getType()) {
                contentTextView.setText(groupName);
            } else {
                contentTextView.setText(userName);
            }

            // Cancel only dismisses the dialog.
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareDialog.dismiss();
                }
            });

            // Confirm only shows a toast; it neither sends anything nor dismisses the dialog.
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ToastUtil.showToast(mContext, "哈哈哈");

                }
            });
            shareDialog.show();
        }
    }

}
