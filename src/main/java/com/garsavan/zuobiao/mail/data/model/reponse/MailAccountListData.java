/*
 * A response extending BaseData that carries a list of MailAccountData.MailAccount records in
 * mailboxes.
 */
package com.garsavan.zuobiao.mail.data.model.reponse;

import com.garsavan.zuobiao.data.model.response.BaseData;

import java.util.List;

/**
 * 邮箱账户信息列表返回类
 */
public class MailAccountListData extends BaseData {

    public List<MailAccountData.MailAccount> mailboxes;
}
