/*
 * Pairs the download screen with its presenter: the presenter records a finished file's path and
 * size, then reports back through the view's updateToMailMessage.
 */
package com.garsavan.zuobiao.mail.ui.detail.download;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;

public interface DownloadAttachmentContact {
    interface View extends BaseView {
        void updateToMailMessage();
    }

    abstract class Presenter extends BasePresenter<View> {
        public Presenter(Context context, View mView) {
            super(context, mView);
        }

        abstract public void updateToMailMessage(String attachmentId, String mFilePath, long size);
    }
}
