/*
 * A singleton that forwards mail address inserts, reads and deletes to the address DAO from
 * DatabaseFactory and returns the DAO's Observables unchanged.
 */
package com.garsavan.zuobiao.mail.data.repository;

import rx.Observable;

import com.garsavan.zuobiao.data.db.DatabaseFactory;
import com.garsavan.zuobiao.mail.data.model.db.MailAddressDBModel;

import java.util.List;

public class MailAddressRepository {
    private volatile static MailAddressRepository mInstance;

    /**
     * Double-checked locking on the volatile field builds at most one instance.
     */
    public static MailAddressRepository getInstance() {
        if (mInstance == null) {
            synchronized (MailAddressRepository.class) {
                if (mInstance == null) {
                    mInstance = new MailAddressRepository();
                }
            }
        }
        return mInstance;
    }

    private MailAddressRepository() {
    }

    public Observable<Boolean> insertOrUpdate(List<MailAddressDBModel> mailAddressDBModels) {
        return DatabaseFactory.getMailAddressDao().insertOrUpdate(mailAddressDBModels);
    }

    public Observable<List<MailAddressDBModel>> queryMailAddressList(String mailAccount) {
        return DatabaseFactory.getMailAddressDao().queryMailAddressList(mailAccount);
    }

    //本地所有邮箱
    public Observable<List<MailAddressDBModel>> queryMailAddressList() {
        return DatabaseFactory.getMailAddressDao().queryMailAddressList();
    }

    /**
     * MailAccountRepository.deleteAccount calls this with the deleted mailbox's name.
     */
    public Observable<Boolean> deleteMailAddressList(String mailAccount) {
        return DatabaseFactory.getMailAddressDao().deleteMailAddressList(mailAccount);
    }
}
