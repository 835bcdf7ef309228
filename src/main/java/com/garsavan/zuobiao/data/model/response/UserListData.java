/*
 * Carries a list of UserData.User profiles. Printing the list calls each User's toString,
 * including its BaseData suffix.
 */
package com.garsavan.zuobiao.data.model.response;

import java.util.List;

public class UserListData extends BaseData {

    public List<UserData.User> users;

    @Override
    public String toString() {
        return "UserListData{" +
                "users=" + users +
                '}';
    }
}
