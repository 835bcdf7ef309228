/*
 * Keeps recently contacted mail addresses through a lazily created singleton whose three
 * operations pass their arguments straight to the recent-contact DAO and return its Observable.
 */
package com.garsavan.zuobiao.mail.data.repository;

import rx.Observable;

import com.garsavan.zuobiao.data.api.ApiFactory;
import com.garsavan.zuobiao.data.db.DatabaseFactory;
import com.garsavan.zuobiao.mail.data.model.db.MailRecentlyContactDBModel;

import java.util.List;

/**
 * describe: 最近联系人仓库类
 */
public class MailRecentlyContactRepository {

    private static final String TAG = "MailMessageRepository";
    private ApiFactory mApiFactory;

    private MailRecentlyContactRepository() {
        mApiFactory = new ApiFactory();
    }


    //region 获取单例

    public static MailRecentlyContactRepository getInstance() {
        if (mInstance == null) {
            synchronized (MailMessageRepository.class) {
                if (mInstance == null) {
                    mInstance = new MailRecentlyContactRepository();
                }
            }
        }
        return mInstance;
    }

    private static volatile MailRecentlyContactRepository mInstance;

    //endregion 获取单例

    //region 联系人的操作接口
    /**
     * 添加最近联系人列表到本地数据库
     */
    public Observable<Boolean> addRecentlyContactListToLocal(List<String> senderList, List<String> receiverList, List<Long> addressBookIdList) {
        // The three lists go to the DAO unchanged; pairing them up is left to the DAO.
        return DatabaseFactory.getMailRecentlyContactDao().addRecentlyContactList(senderList, receiverList, addressBookIdList);
    }

    /**
     * 从本地数据库查询最近联系人列表
     */
    public Observable<List<MailRecentlyContactDBModel>> getRecentlyContactListFromLocal() {
        return DatabaseFactory.getMailRecentlyContactDao().queryRecentlyContactList();
    }

    /**
     * 删除最近联系人
     */
    public Observable<Boolean> deleteRecentlyContact(String mailAddress) {
        // Removes the recent contact stored for the given mail address.
        return DatabaseFactory.getMailRecentlyContactDao().deleteMailRecentlyContact(mailAddress);
    }

    //endregion 联系人的操作接口

}
