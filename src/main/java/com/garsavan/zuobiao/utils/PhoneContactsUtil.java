/*
 * Reads every phone-number row from the Android contacts provider and turns it into
 * PhoneContactViewModel entries, one per contact id. loadPhoneContacts queries only the id, name
 * and number columns and normalizes each number. For each contact it keeps the first non-empty
 * number it meets, so later numbers of the same contact are dropped.
 */
package com.garsavan.zuobiao.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.model.viewmodel.PhoneContactViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加载手机联系人工具类
 */
public class PhoneContactsUtil {

    //查询必须参数
    private static final String[] PHONE_PROJECTION = {
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER
    };

    /**
     * Returns null when the query yields no cursor, and an empty list when no row has a usable
     * number, so callers must handle both cases. The emails list is created empty and is never
     * filled here.
     */
    public static List<PhoneContactViewModel> loadPhoneContacts(Context context) {
        // Only the keys are checked: an id already present means that contact has an entry, so its
        // later rows are skipped.
        Map<Integer, String> repeatContactMap = new HashMap<>();    //重复联系人(联系人id,手机号码)

        List<PhoneContactViewModel> contactList = null;
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        Cursor phoneCursor = context.getContentResolver().query(uri, PHONE_PROJECTION, null, null, null);

        if (phoneCursor == null) {
            LogUtil.e("加载手机联系人失败");
        } else {
            contactList = new ArrayList<>();
            //接下来就是对电话号码的处理
            try {
            while (phoneCursor.moveToNext()) {
                //contact id
                int contactId = phoneCursor.getInt(phoneCursor.getColumnIndex(PHONE_PROJECTION[0]));
                //contact name
                String contactName = phoneCursor.getString(phoneCursor.getColumnIndex(PHONE_PROJECTION[1]));
                //contact phone
                String contactPhone = phoneCursor.getString(phoneCursor.getColumnIndex(PHONE_PROJECTION[2]));
                // Spaces, dashes and every "+86" are removed, so "+86 138-0000-0000" becomes
                // "13800000000". A null number becomes empty and is skipped below.
                contactPhone = contactPhone == null ? "" : contactPhone.replace(" ", "").replace("-", "").replace("+86", "");

                if (TextUtils.isEmpty(contactPhone)) {
                    continue;
                }

                if (repeatContactMap.containsKey(contactId)) {
                    continue;
                }

                repeatContactMap.put(contactId, contactPhone);

                PhoneContactViewModel model = new PhoneContactViewModel();
                model.phones = new ArrayList<>();
                model.emails = new ArrayList<>();

                //填充联系人
                model.name = contactName;
                model.phones.add(contactPhone);
                contactList.add(model);
            }
            } finally {
                // Closing in finally releases the cursor even when reading a column throws.
                phoneCursor.close();
            }
        }
        return contactList;
    }
}
