/*
 * Records a downloaded attachment through MailMessageRepository and tells the download screen when
 * the record is saved, so the screen can announce success and open a viewer.
 */
package com.garsavan.zuobiao.mail.ui.detail.download;

import android.content.Context;

import rx.android.schedulers.AndroidSchedulers;

import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.mail.data.api.MailSubscriber;
import com.garsavan.zuobiao.mail.data.repository.MailMessageRepository;

public class DownloadAttachmentPresenter extends DownloadAttachmentContact.Presenter{

    public DownloadAttachmentPresenter(Context context, DownloadAttachmentContact.View view) {
        super(context, view);
    }

    @Override
    public void updateToMailMessage(String attachmentId, String filePath, long fileLength) {
        // The result is delivered on the main thread. The view is called only on success and only
        // while mView is set, so on an error, which is only logged, the screen stays on its
        // progress display.
        addSubscribe(MailMessageRepository.getInstance()
                .updateToMailMessage(attachmentId,filePath,fileLength)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MailSubscriber<Boolean>() {
                    @Override
                    protected void _onNext(Boolean aBoolean) {
                        LogUtil.d("updateToMailMessage -- > " + aBoolean);
                        if(mView != null){
                            mView.updateToMailMessage();
                        }
                    }

                    @Override
                    protected void _onError(int code, String message) {
                        LogUtil.d("updateToMailMessage -- > " + message);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }
}
