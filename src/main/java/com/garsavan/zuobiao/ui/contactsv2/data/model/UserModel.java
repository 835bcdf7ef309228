/*
 * Profile of one person: sex, area, role, status, id, birthday, verification settings, job,
 * company, cube id, face image links, QR link, display name, contact email and mobile, and
 * industry code and name. Only the outer class declares Serializable; its two nested classes
 * extend BaseData.
 */
package com.garsavan.zuobiao.ui.contactsv2.data.model;

import com.garsavan.zuobiao.data.model.UserArea;
import com.garsavan.zuobiao.data.model.response.BaseData;

import java.io.Serializable;

/**
 * 人物信息
 */

public class UserModel implements Serializable {

    public int sex;
    public UserArea area;
    public int role;
    public int status;
    public int userId;
    public long birthday;
    public int groupVerify;
    public int loginVerficationType;
    public String job;
    public String cube;
    public String face;
    public String qrUrl;
    public String company;
    public String smallFace;
    public String largeFace;
    public String displayName;
    /**
     * This class's own Contacts type, holding one email and one mobile rather than the lists in
     * ContactModel.ContactsRemark.
     */
    public Contacts contact;
    public Industry industry;

    /**
     * Both nested classes are non-static and declare no toString, so the outer toString prints
     * whatever BaseData or Object gives them.
     */
    public class Contacts extends BaseData {
        public String email;
        public String mobile;
    }

    public class Industry extends BaseData {
        public int code;
        public String name;
    }

    @Override
    public String toString() {
        return "UserModel{" +
                "sex=" + sex +
                ", area=" + area +
                ", role=" + role +
                ", status=" + status +
                ", userId=" + userId +
                ", birthday=" + birthday +
                ", groupVerify=" + groupVerify +
                ", loginVerficationType=" + loginVerficationType +
                ", job='" + job + '\'' +
                ", cube='" + cube + '\'' +
                ", face='" + face + '\'' +
                ", qrUrl='" + qrUrl + '\'' +
                ", company='" + company + '\'' +
                ", smallFace='" + smallFace + '\'' +
                ", largeFace='" + largeFace + '\'' +
                ", displayName='" + displayName + '\'' +
                ", contact=" + contact +
                ", industry=" + industry +
                '}';
    }
}
