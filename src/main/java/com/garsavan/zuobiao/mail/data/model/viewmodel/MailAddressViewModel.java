/*
 * Holds a mail address and its display name. Equality and hashing use the address alone, so two
 * entries with the same address and different names count as equal, including in hash sets.
 */
package com.garsavan.zuobiao.mail.data.model.viewmodel;

import java.io.Serializable;

/**
 * 地址领域模型或者地址联系人领域模型
 */
public class MailAddressViewModel implements Serializable {

    /**
     * 显示名
     */
    public String displayName;
    /**
     * 地址
     */
    public String mailAccount;

    public MailAddressViewModel() {

    }

    /**
     * Takes the address first and the display name second.
     */
    public MailAddressViewModel(String mailAccount, String name) {
        this.mailAccount = mailAccount;
        this.displayName = name;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) return false;
        if (object == this) return true;
        if (!(object instanceof MailAddressViewModel)) return false;

        MailAddressViewModel mailAddressViewModel = (MailAddressViewModel) object;
        // Equality ignores displayName. If the other object has a null address the result is
        // false, so an instance with a null address equals only itself.
        if (mailAddressViewModel.mailAccount != null) {
            return mailAddressViewModel.mailAccount.equals(mailAccount);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals: a null address hashes to 0, and any other address uses the hash of its
        // string.
        return mailAccount == null ? 0 : mailAccount.hashCode();
    }

    @Override
    public String toString() {
        return "MailAddressViewModel{" +
                "displayName='" + displayName + '\'' +
                ", mailAccount='" + mailAccount + '\'' +
                '}';
    }
}
