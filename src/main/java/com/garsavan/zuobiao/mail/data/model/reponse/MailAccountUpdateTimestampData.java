/*
 * A response extending BaseData that carries a single long timestamp for the mailbox account list.
 */
package com.garsavan.zuobiao.mail.data.model.reponse;

import com.garsavan.zuobiao.data.model.response.BaseData;

/**
 * 获取邮箱账户列表时间戳返回类
 */
public class MailAccountUpdateTimestampData extends BaseData {

    /**
     * Defaults to 0 when the response does not set it.
     */
    public long timestamp;

    @Override
    public String toString() {
        return "MailAccountUpdateTimestampData{" +
                "timestamp=" + timestamp +
                '}';
    }
}
