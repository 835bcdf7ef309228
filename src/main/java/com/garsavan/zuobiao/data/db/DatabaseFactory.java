/*
 * Hands out a DAO for each stored model through static getters. Every call constructs a fresh DAO
 * with no arguments, so two calls never return the same object. No DAO is cached or shared here.
 * Whatever links a DAO to a database file is decided outside this factory, not by the arguments
 * given here.
 */
package com.garsavan.zuobiao.data.db;

import com.garsavan.zuobiao.data.db.dao.ApiLogDao;
import com.garsavan.zuobiao.data.db.dao.CategoryDao;
import com.garsavan.zuobiao.data.db.dao.ContactDao;
import com.garsavan.zuobiao.data.db.dao.GroupCardDao;
import com.garsavan.zuobiao.data.db.dao.GroupDao;
import com.garsavan.zuobiao.data.db.dao.GroupFileDao;
import com.garsavan.zuobiao.data.db.dao.GroupMemberDao;
import com.garsavan.zuobiao.data.db.dao.GroupTaskDao;
import com.garsavan.zuobiao.data.db.dao.MailAccountDao;
import com.garsavan.zuobiao.data.db.dao.MailAddressDao;
import com.garsavan.zuobiao.data.db.dao.MailFolderDao;
import com.garsavan.zuobiao.data.db.dao.MailMessageDao;
import com.garsavan.zuobiao.data.db.dao.MailRecentlyContactDao;
import com.garsavan.zuobiao.data.db.dao.ScheduleDao;
import com.garsavan.zuobiao.data.db.dao.UserDao;

/**
 * 数据库实例创建工厂类
 */

public class DatabaseFactory {

    /**
     * The same no-argument construction applies to every getter below, so the choice of user
     * database is not made at this point.
     */
    public static UserDao getUserDao() {
        return new UserDao();
    }

    public static GroupDao getGroupDao() {
        return new GroupDao();
    }

    public static GroupMemberDao getGroupMemberDao() {
        return new GroupMemberDao();
    }

    public static CategoryDao getCategoryDao() {
        return new CategoryDao();
    }

    public static ContactDao getContactDao() {
        return new ContactDao();
    }

    public static ApiLogDao getApiLogDao() {
        return new ApiLogDao();
    }

    public static MailAccountDao getMailAccountDao(){
        return new MailAccountDao();
    }

    public static MailMessageDao getMailMessageDao(){
        return new MailMessageDao();
    }

    public static MailFolderDao getMailFolderDao(){
        return new MailFolderDao();
    }

    public static MailAddressDao getMailAddressDao(){
        return new MailAddressDao();
    }

    public static MailRecentlyContactDao getMailRecentlyContactDao(){
        return new MailRecentlyContactDao();
    }

    public static ScheduleDao getScheduleDao(){
        return new ScheduleDao();
    }

    public static GroupCardDao getGroupCardDao(){
        return new GroupCardDao();
    }

    public static GroupTaskDao getGroupTaskDao(){
        return new GroupTaskDao();
    }

    public static GroupFileDao getGroupFileDao(){
        return new GroupFileDao();
    }
}
