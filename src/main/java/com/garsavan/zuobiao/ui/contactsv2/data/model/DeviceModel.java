/*
 * Response listing, for each user, the user id, the device type and network codes, the cube id and
 * an online flag.
 */
package com.garsavan.zuobiao.ui.contactsv2.data.model;

import com.garsavan.zuobiao.data.model.response.BaseData;

import java.util.List;

/**
 * 获取用户最新登录数据
 */

public class DeviceModel extends BaseData {


    public List<UserDevice> users;

    public class UserDevice {
        public int userId;
        public int deviceType;
        public int network;
        public String cube;
        public boolean online;
    }

}
