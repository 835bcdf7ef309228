/*
 * Maps integer codes from contact data onto view content: a device code becomes a bracketed
 * online-status prefix on a nickname label, and a status code selects a drawable for an image
 * view. Both methods are stateless and compare the code against the private static constants
 * below. A code outside the listed ones leaves the view's text or image as it was.
 */
package com.garsavan.zuobiao.ui.contactsv2.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.zuobiao.R;

public class ContactsUtil {
    /**
     * Device codes checked by setDeviceType; 0 means no prefix, only the nickname.
     */
    private static int DEFAULT = 0; //默认
    private static int WINDOWS = 1; //windows
    private static int MAC = 2; //mac
    private static int ADNROID = 3; //android
    private static int IPHONE = 4; //iphone
    private static int IPAD = 5; //iPad
    private static int SURFACE = 6; //surface


    /**
     * Status codes checked by setCondition; code 0 is matched against DEFAULT and selects the
     * no-status image.
     */
    private static int RECESS = 1; //休假
    private static int SICK = 2; //请假
    private static int CONFERENCE = 3; //会议
    private static int TRAVEL = 4; //出差
    private static int BUSY = 5; //忙碌

    /**
     * 设置设备状态
     */
    public static void setDeviceType(int type, String nickName, TextView textView) {
        // The label is hidden only when there is neither a device nor a nickname. For example,
        // type 2 with an empty nickname still shows "[Mac在线]".
        if (type == 0 && TextUtils.isEmpty(nickName)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }

        // Visibility is set before the text, so an unlisted code such as 7 makes the label visible
        // but keeps its previous text.
        if (type == DEFAULT) {
            textView.setText("" + nickName);
        } else if (type == WINDOWS) {
            textView.setText("[电脑在线]" + nickName);
        } else if (type == MAC) {
            textView.setText("[Mac在线]" + nickName);
        } else if (type == ADNROID) {
            textView.setText("[Android在线]" + nickName);
        } else if (type == IPHONE) {
            textView.setText("[iPhone在线]" + nickName);
        } else if (type == IPAD) {
            textView.setText("[IPAD在线]" + nickName);
        } else if (type == SURFACE) {
            textView.setText("[surface在线]" + nickName);
        }
    }

    /**
     * 设置用户状态
     */
    public static void setCondition(Context context, int type, ImageView imageButton) {
        // Each code picks exactly one drawable; an unlisted code leaves the image view showing
        // whatever it had.
        if (type == DEFAULT) {
            imageButton.setImageDrawable(context.getResources().getDrawable(R.drawable.no_status));
        } else if (type == RECESS) {
            imageButton.setImageDrawable(context.getResources().getDrawable(R.drawable.wroking_work_status));
        } else if (type == SICK) {
            imageButton.setImageDrawable(context.getResources().getDrawable(R.drawable.meeting_work_status));
        } else if (type == CONFERENCE) {
            imageButton.setImageDrawable(context.getResources().getDrawable(R.drawable.evection_work_status));
        } else if (type == TRAVEL) {
            imageButton.setImageDrawable(context.getResources().getDrawable(R.drawable.fail_work_status));
        } else if (type == BUSY) {
            imageButton.setImageDrawable(context.getResources().getDrawable(R.drawable.vacation_work_status));
        }
    }


}
