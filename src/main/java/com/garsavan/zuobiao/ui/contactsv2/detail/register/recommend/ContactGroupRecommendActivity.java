/*
 * Lets the user pick chats, users or groups, and send each one a recommendation card for a single
 * contact or group. A launch helper puts either a contact id or a group cube id into a "data"
 * bundle. getArguments reads both ids, and the one never put reads as 0, so a zero contact id
 * means group mode everywhere. initData starts an asynchronous load of the card's name and face.
 * complete then shows a confirmation dialog built from the selected map; its confirm button sends
 * one message per chosen chat and closes the screen.
 */
package com.garsavan.zuobiao.ui.contactsv2.detail.register.recommend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.cubeware.common.selectcontacts.SelectContactsActivity;
import com.garsavan.cubeware.data.model.CubeForwardViewModel;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.manager.MessageManager;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.Contact;
import com.garsavan.zuobiao.data.model.Group;
import com.garsavan.zuobiao.data.model.mapper.ContactV2Mapper;
import com.garsavan.zuobiao.data.repository.ContactRepository;
import com.garsavan.zuobiao.data.repository.GroupRepository;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.ContactDetailViewModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContactGroupRecommendActivity extends SelectContactsActivity {
    private static final String TAG = "ContactGroupRecommendActivity";
    private long mContactId;//用户的id
    /**
     * Set only when opened through startGroup; it stays 0 in contact mode.
     */
    private long mGroupCube;
    /**
     * Name and face of the recommended group, null until the group query delivers them.
     */
    private String mGroupName;
    private String mFace;
    /**
     * Face and nick name of the recommended contact, null until the contact query delivers them.
     */
    private String mUserFace;
    private String mUserName;

    List<String> userCubes = new ArrayList<>();
    List<String> groupCubes = new ArrayList<>();
    /**
     * Snapshot of the selected chats, rebuilt on each complete call; the confirm button walks it,
     * so it decides who receives the card.
     */
    private List<CubeForwardViewModel> dataList = new ArrayList<>();

    /**
     * Opens the screen in contact mode; getArguments reads the id back from the same "data" bundle
     * key.
     */
    public static void start(Context context, long contactId) {
        Intent intent = new Intent(context, ContactGroupRecommendActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("contactId", contactId);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    /**
     * Opens the screen in group mode; the absent contactId later reads as 0, which selects the
     * group branches.
     */
    public static void startGroup(Context context, long groupCube) {
        Intent intent = new Intent(context, ContactGroupRecommendActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("groupCube", groupCube);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }


    @Override
    protected void getArguments() {
        // Expects an intent from start or startGroup; without the "data" extra this bundle is null
        // and the next line throws.
        Bundle bundle = getIntent().getBundleExtra("data");
        // A missing key yields 0, which is how the id of the unused mode is recognised.
        mContactId = bundle.getLong("contactId");
        mGroupCube = bundle.getLong("groupCube");
        mUserLimit = 10;// 最多推荐10个
    }

    @Override
    protected void initData() {
        super.initData();
        // Only one lookup runs, the one matching the id that the launch helper supplied.
        if (mContactId == 0) {
            setGroupInfo();
        } else {
            setUserInfo();
        }
    }

    private void setUserInfo() {
        // The result arrives later on the main thread, so the fields may still be null when the
        // dialog opens; the empty error handler leaves them null, and the confirm button checks
        // for that.
        ContactRepository.getInstance().getContactById(mContactId)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<Contact>(mContext) {
                    @Override
                    protected void _onError(String message) {

                    }

                    @Override
                    protected void _onNext(Contact contact) {
                        // Face and nick name come from the mapped view model, not straight from
                        // the contact.
                        ContactDetailViewModel contactDetailViewModel = new ContactV2Mapper().buildContactDetailViewModel(contact);
                        mUserFace = contactDetailViewModel.face;
                        mUserName = contactDetailViewModel.nickName;
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                });
    }

    private void setGroupInfo() {
        GroupRepository.getInstance().queryGroupById(mGroupCube)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<Group>(mContext) {
                    @Override
                    protected void _onNext(Group group) {
                        // Read through the realm accessors; these fields drive both the dialog
                        // header and the sent card in group mode.
                        mFace = group.realmGet$face();
                        mGroupName = group.realmGet$groupName();
                    }

                    @Override
                    protected void _onError(String message) {
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                });
    }

    @Override
    protected void complete() {
        // Collects the display names for the dialog body; for example, selections A and B give
        // "A、B、", then "A、B" after the trailing separator is dropped.
        StringBuffer userNames = new StringBuffer();
        if (mSelectedCubeMap != null) {
            for (CubeForwardViewModel forward : mSelectedCubeMap.values()) {
                // Group chats and user chats are kept in separate id lists, but the names from
                // both go into one string.
                if (forward.sessionType == CubeSessionType.Group) {
                    groupCubes.add(forward.cubeId);
                } else {
                    userCubes.add(forward.cubeId);
                }
                userNames.append(forward.name).append("、");
            }
            // drop the trailing separator
            if (userNames.length() > 0) {
                userNames = userNames.deleteCharAt(userNames.length() - 1);
            }

            // Cleared first so that reopening the dialog after dismissing it does not send to the
            // same chat twice.
            dataList.clear();
            Iterator iter = mSelectedCubeMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                CubeForwardViewModel val = (CubeForwardViewModel) entry.getValue();

                Log.i("abc---------》", "key= " + key + " and value= " + val);
                CubeForwardViewModel item = (CubeForwardViewModel) entry.getValue();
                dataList.add(item);
            }

        }


        // No dialog appears for an empty selection, so tapping complete with nothing chosen does
        // nothing.
        if (mSelectedCubeMap != null && mSelectedCubeMap.size() > 0) {
            View view = getLayoutInflater().inflate(R.layout.dialog_recommend, null);
            final android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(mContext).create();
            alertDialog.setView(view);
            alertDialog.setCanceledOnTouchOutside(true);
            TextView negative_tv = view.findViewById(R.id.negative_tv);
            TextView positive_tv = view.findViewById(R.id.positive_tv);
            TextView content_tv = view.findViewById(R.id.content_tv);
            TextView title = view.findViewById(R.id.title_tv);
            ImageView user_group_iv = view.findViewById(R.id.user_group_iv);
            TextView user_group_name = view.findViewById(R.id.user_group_name);

            title.setVisibility(View.VISIBLE);
            // Several recipients get a title saying the card is sent to each separately; a single
            // recipient gets a plain "send to".
            if (dataList.size() > 1) {
                title.setText("分别发送给：");
            } else {
                title.setText("发送给：");
            }
            content_tv.setText(userNames);
            // Same mode test as initData: a zero contact id shows the group's face and name,
            // otherwise the contact's.
            if (mContactId == 0) {
                GlideUtil.loadCircleImage(mFace, mContext, user_group_iv, R.drawable.default_head_user);
                user_group_name.setText(mGroupName);
            } else {
                GlideUtil.loadCircleImage(mUserFace, mContext, user_group_iv, R.drawable.default_head_user);
                user_group_name.setText(mUserName);
            }

            negative_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            positive_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the card each chosen chat shows as a recommendation: the contact's or the group's name and face
                    if ((mContactId == 0 ? mGroupName : mUserName) == null) {
                        // The dialog stays open so the user can retry once the asynchronous load
                        // has filled the name.
                        ToastUtil.showToast(mContext, "信息加载失败，请稍后重试");
                        return;
                    }
                    // Sends one recommendation message per selected chat, using that chat's
                    // session type and cube id, with the same name and face each time.
                    for (CubeForwardViewModel forward : dataList) {
                        MessageManager.getInstance().sendRecommendMessage(forward.sessionType, forward.cubeId,
                                mContactId == 0 ? mGroupName : mUserName, mContactId == 0 ? mFace : mUserFace);
                    }
                    alertDialog.dismiss();
                    // Closing the screen only after every send call has been made ends the flow.
                    finish();
                }
            });

            alertDialog.show();
        }

    }


}
