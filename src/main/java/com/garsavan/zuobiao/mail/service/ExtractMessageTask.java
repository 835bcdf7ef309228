/*
 * Parses one mail message off the main thread and stores its extracted content. The parser splits
 * the message into HTML and plain text plus an attachment list; these are mapped to Realm models,
 * put on a MailMessageDBModel keyed by a mail id, and written with insertOrUpdateMail. When the
 * background step finishes, its Boolean result is posted on RxBus under
 * "ASYNC_TASK_PARSE_ATTACHMENT".
 */
package com.garsavan.zuobiao.mail.service;

import android.os.AsyncTask;
import android.util.Log;

import rx.functions.Action1;

import com.fsck.k9.mail.Message;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.zuobiao.data.db.DatabaseFactory;
import com.garsavan.zuobiao.mail.data.model.ContentAndAttachmentModel;
import com.garsavan.zuobiao.mail.data.model.ViewableExtractedText;
import com.garsavan.zuobiao.mail.data.model.db.MailAttachmentDBModel;
import com.garsavan.zuobiao.mail.data.model.db.MailMessageDBModel;
import com.garsavan.zuobiao.mail.data.model.mapper.MailAttachmentMapper;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.mail.utils.MailUtil;
import com.garsavan.zuobiao.utils.EmptyUtil;

import io.realm.RealmList;

/**
 * 解析邮件内容和附件
 */

public class ExtractMessageTask extends AsyncTask<Message, Void, Boolean> {

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Boolean doInBackground(Message... message) {
        // Only message[0] is used; any further messages passed to execute are ignored.
        if (EmptyUtil.isNotEmpty(message)) {
            ContentAndAttachmentModel parserResult = MailMessageParser.getInstance().getContentAndAttachments(message[0]);
            // The id combines the current account's email with the message id and uid, so
            // MailManager must already hold an account when the task runs.
            String mailId = MailUtil.getMailId(MailManager.getInstance().getAccount().getEmail(), message[0].getMessageId(), message[0].getUid());
            parserResult.setMailId(mailId);

            ViewableExtractedText extractedText = parserResult.getExtractedText();
            String htmlContent = extractedText.html;
            String textContent = extractedText.text;

            RealmList<MailAttachmentDBModel> mailAttachmentDBModelList = MailAttachmentMapper.convertToDBModelList(parserResult.getAttachments());

            //记录内嵌附件数量
            int inlineAttachmentSize = 0;
            // Inline attachments are counted separately so the stored attachmentSize covers only
            // ordinary ones: with 4 attachments of which 1 is inline, attachmentSize is 3.
            for (MailAttachmentDBModel attachment : mailAttachmentDBModelList) {
                if (attachment.realmGet$inlineAttachment()) {
                    inlineAttachmentSize++;
                }
            }

            //计算剩下附件数量
            int otherAttachmentSize = mailAttachmentDBModelList.size() - inlineAttachmentSize;

            MailMessageDBModel messageDBModel = new MailMessageDBModel();
            messageDBModel.realmSet$mailId(parserResult.getMailId());
            messageDBModel.realmSet$attachmentDBModels(mailAttachmentDBModelList);
            messageDBModel.realmSet$attachmentSize(otherAttachmentSize < 0 ? mailAttachmentDBModelList.size() : otherAttachmentSize);
            messageDBModel.realmSet$htmlContent(htmlContent);
            messageDBModel.realmSet$textContent(textContent);

            //重新保存解析内容
            DatabaseFactory.getMailMessageDao().insertOrUpdateMail(messageDBModel)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            Log.i("wgk", aBoolean + "---");
                        }
                    });
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // Runs on the main thread after doInBackground and posts its return value, so listeners on
        // this key learn that parsing has ended.
        RxBus.getInstance().post("ASYNC_TASK_PARSE_ATTACHMENT", aBoolean);
    }
}
