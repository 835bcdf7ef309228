/*
 * Builds the local User model from two sources: the server response UserData.User, singly or as a
 * list, and a UserModel paired with an optional ContactModel. Nested binding, contact, area and
 * industry data are set on the model only when the source has them, and otherwise the model keeps
 * its own value. The two single conversions fail differently: the response form returns null,
 * while the UserModel form returns whatever fields were set before the error.
 */
package com.garsavan.zuobiao.data.model.mapper;

import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.model.UserArea;
import com.garsavan.zuobiao.data.model.UserBinding;
import com.garsavan.zuobiao.data.model.UserContact;
import com.garsavan.zuobiao.data.model.UserIndustry;
import com.garsavan.zuobiao.data.model.response.UserData;
import com.garsavan.zuobiao.ui.contactsv2.data.model.ContactModel;
import com.garsavan.zuobiao.ui.contactsv2.data.model.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人中Mapper
 */
public class UserMapper {
    /**
     * Copies the scalar fields one to one; any exception while copying is printed and turns the
     * result into null, with no log line.
     */
    public User covertFrom(UserData.User userData) {
        if (userData == null) {
            LogUtil.e("userDataUser can't be null");
            return null;
        }
        try {
            User user = new User();
            user.setUserId(userData.userId);
            user.setDisplayName(userData.displayName);
            user.setRemark(userData.remark);
            user.setRemarkMessage(userData.remarkMessage);
            user.setZbId(userData.zbId);
            user.setCube(userData.cube);
            user.setRole(userData.role);
            user.setBirthday(userData.birthday);
            user.setSex(userData.sex);
            user.setFace(userData.face);
            user.setLargeFace(userData.largeFace);
            user.setSmallFace(userData.smallFace);
            user.setQrUrl(userData.qrUrl);
            user.setIsFriend(userData.isFriend);
            user.setCategoryId(userData.categoryId);
            user.setCategoryName(userData.categoryName);
            user.setCompany(userData.company);
            user.setGroupVerify(userData.groupVerify);
            user.setJob(userData.job);
            user.setUpdateTimestamp(userData.updateTimestamp);

            // Each nested part is checked on its own, so a response with a contact but no binding
            // gets only a contact.
            if (userData.binding != null) {
                user.setBinding(new UserBinding(userData.binding.email, userData.binding.mobile));
            }
            if (userData.contact != null) {
                user.setContact(new UserContact(userData.contact.email, userData.contact.mobile));
            }
            if (userData.area != null) {
                user.setArea(new UserArea(userData.area.province, userData.area.city, userData.area.county));
            }
            if (userData.industry != null) {
                user.setIndustry(new UserIndustry(userData.industry.code, userData.industry.name));
            }
            return user;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The User is created before the try, so a failure partway through returns a partly filled
     * User, not null. Fields this form never sets, such as zbId, binding and updateTimestamp, keep
     * their defaults.
     */
    public User covertFrom(UserModel users, ContactModel contact) {
        if (users == null) {
            LogUtil.e("user can't be null");
            return null;
        }
        User user = new User();
        try {
            user.setUserId(users.userId);
            user.setJob(users.job);
            user.setSex(users.sex);
            user.setCube(users.cube);
            // area is passed through as it is, while industry and contact below are rebuilt field
            // by field into new model objects.
            user.setArea(users.area);
            user.setRole(users.role);
            user.setFace(users.face);
            user.setQrUrl(users.qrUrl);
            user.setStatus(users.status);
            user.setCompany(users.company);
            user.setBirthday(users.birthday);
            user.setSmallFace(users.smallFace);
            user.setLargeFace(users.largeFace);
            user.setDisplayName(users.displayName);
            user.setGroupVerify(users.groupVerify);
            if (users.industry != null) {
                user.setIndustry(new UserIndustry());
                user.getIndustry().setCode(users.industry.code);
                user.getIndustry().setName(users.industry.name);
            }
            if (users.contact != null) {
                user.setContact(new UserContact());
                user.getContact().setEmail(users.contact.email);
                user.getContact().setMobile(users.contact.mobile);
            }
            // Without a contact, the friend flag, remark and remark message stay unset; with one,
            // the contact's name becomes the remark.
            if (contact != null) {
                user.setIsFriend(contact.isFriend);
                user.setRemark(contact.name);
                user.setRemarkMessage(contact.remarkMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    public List<User> covertFrom(List<UserData.User> userDatas) {
        // Empty input returns null, and an element that fails to convert leaves a null in the
        // result list.
        if (userDatas == null || userDatas.isEmpty()) {
            LogUtil.e("userList can't be null");
            return null;
        }
        List<User> users = new ArrayList<>();
        for (UserData.User item : userDatas) {
            users.add(covertFrom(item));
        }
        return users;
    }
}
