/*
 * Holds a phone-book contact for a pinyin-indexed list: name, phone numbers, emails and a remark.
 * getTarget indexes by name, and hashCode depends only on the phone list. toString turns the
 * fields that are set into a JSON object string.
 */
package com.garsavan.zuobiao.data.model.viewmodel;

import com.garsavan.cubeware.widgets.indexbar.bean.BaseIndexPinyinBean;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneContactViewModel extends BaseIndexPinyinBean implements Serializable {

    /**
     * 联系人名称
     */
    public String name;

    /**
     * 联系人电话
     */
    public List<String> phones;

    /**
     * 联系人邮箱
     */
    public List<String> emails;

    public String remarkMessage;

    @Override
    public String getTarget() {
        return this.name;
    }

    @Override
    public int hashCode() {
        // Two contacts with equal phone lists hash the same whatever their names, and a null list
        // hashes to 0.
        return this.phones != null ? this.phones.hashCode() : 0;
    }

    /**
     * 返回联系人信息的JsonString
     */
    @Override
    public String toString() {
        String jsonString = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // Null fields and empty lists are left out of the JSON rather than written as null or
            // []. For example, name "A" with phones ["1"] and null emails and remark gives an
            // object with only the name and phones keys.
            if (name != null) {
                jsonObject.put("name", name);
            }
            if (phones != null && phones.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (String phone : phones) {
                    jsonArray.put(phone);
                }
                jsonObject.put("phones", jsonArray);
            }
            if (emails != null && emails.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (String email : emails) {
                    jsonArray.put(email);
                }
                jsonObject.put("emails", jsonArray);
            }
            if (remarkMessage != null) {
                jsonObject.put("remarkMessage", remarkMessage);
            }
            // If any put throws, the exception is swallowed, the partial object is dropped, and
            // the empty starting string is returned.
            jsonString = jsonObject.toString();
        } catch (Exception e) {
        }
        return jsonString;
    }
}
