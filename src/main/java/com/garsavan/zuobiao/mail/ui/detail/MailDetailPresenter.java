/*
 * Presenter for a single mail's detail screen. Each method reads the account from MailManager,
 * calls a MailMessageRepository Observable and passes the result to the view in mView, which is
 * null-checked before every call so a detached view is skipped. The seen, delete, move and flag
 * operations first drop the request silently when the account is IMAP and the network is down.
 * They then show loading and hide it on completion or error. Delete, move, flag and local-update
 * subscriptions go to addSubscribe; the queries and the attachment save do not. Saving an
 * attachment moves its cached file into a chosen folder and then records the new path and size.
 */
package com.garsavan.zuobiao.mail.ui.detail;

import android.content.Context;
import android.text.TextUtils;

import rx.android.schedulers.AndroidSchedulers;

import com.fsck.k9.mail.Flag;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.zuobiao.mail.data.api.MailSubscriber;
import com.garsavan.zuobiao.mail.data.model.db.MailMessageDBModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAttachmentViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailFolderViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailMessageViewModel;
import com.garsavan.zuobiao.mail.data.repository.MailMessageRepository;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.mail.service.Account;
import com.garsavan.zuobiao.mail.utils.MailUtil;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MailDetailPresenter extends MailDetailContract.Presenter{
    /**
     * TAG is the full class name and is prefixed with no separator to the text sent to
     * setMailSeenFailed.
     */
    private final static String TAG = MailDetailPresenter.class.getName();

    public MailDetailPresenter(Context context, MailDetailContract.View view) {
        super(context, view);
    }

    @Override
    public void queryMailMessageByMailId(String mailId) {
        Account account = MailManager.getInstance().getAccount();
        // Only _onNext reaches the view; an error is only logged, so the view gets no failure
        // callback and keeps what it showed.
        MailMessageRepository.getInstance().queryMailMessageByMailId(account,mailId).compose(RxSchedulers.<MailMessageViewModel>io_main())
                .subscribe(new MailSubscriber<MailMessageViewModel>() {
                    @Override
                    protected void _onNext(MailMessageViewModel mailMessageViewModel) {
                        if (mView != null) {
                            mView.queryMailMessageSucceed(mailMessageViewModel);
                        }
                    }

                    @Override
                    protected void _onError(int code, String msg) {
                        LogUtil.e("获取本地邮件详情失败："+code+" :"+msg);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                });
    }

    @Override
    public void queryNextMails(final boolean isCutRead, MailFolderViewModel mailFolderViewModel, long sentTime) {
        // Only observeOn is applied, so results arrive on the main thread; the thread the query
        // itself runs on is whatever the repository Observable uses. Errors are only logged.
        MailMessageRepository.getInstance().queryNextMailMessages(mailFolderViewModel, sentTime).observeOn(AndroidSchedulers.mainThread()).subscribe(new MailSubscriber<List<MailMessageViewModel>>() {
            @Override
            protected void _onNext(List<MailMessageViewModel> mailMessageList) {
                if (mView != null){
                    //纯未读筛选—手机本地再筛一次
                    if(isCutRead){
                        // When isCutRead is set, the list is filtered again on the device, keeping
                        // messages MailUtil.isRead reports unread. For example, three messages
                        // with one read give a two-item list, and an all-read list gives an empty
                        // list that is still passed to the view.
                        List<MailMessageViewModel> newMailMessageList = new ArrayList<>();
                        for(MailMessageViewModel mailMessageViewModel:mailMessageList){
                            if(!MailUtil.isRead(mailMessageViewModel)){
                                newMailMessageList.add(mailMessageViewModel);
                            }
                        }
                        mView.queryNextMailSuccess(newMailMessageList);
                    }else{
                        mView.queryNextMailSuccess(mailMessageList);
                    }

                }
            }

            @Override
            protected void _onError(int i, String s) {
                LogUtil.e("查询下一封邮件集合失败:"+i+" :"+s);
            }

            @Override
            protected void _onCompleted() {

            }
        });
    }

    @Override
    public void queryPastMails(final boolean isCutRead, MailFolderViewModel mailFolderViewModel, long sentTime) {
        // Same flow as queryNextMails, but it calls queryPastMailMessages and reports through
        // queryPastMailSuccess.
        MailMessageRepository.getInstance().queryPastMailMessages(mailFolderViewModel, sentTime).observeOn(AndroidSchedulers.mainThread()).subscribe(new MailSubscriber<List<MailMessageViewModel>>() {
            @Override
            protected void _onNext(List<MailMessageViewModel> mailMessageList) {
                //纯未读筛选—手机本地再筛一次
                if (mView != null){
                    if(isCutRead){
                        List<MailMessageViewModel> newMailMessageList = new ArrayList<>();
                        for(MailMessageViewModel mailMessageViewModel:mailMessageList){
                            if(!MailUtil.isRead(mailMessageViewModel)){
                                newMailMessageList.add(mailMessageViewModel);
                            }
                        }
                        mView.queryPastMailSuccess(newMailMessageList);
                    }else{
                        mView.queryPastMailSuccess(mailMessageList);
                    }
                }
            }

            @Override
            protected void _onError(int i, String s) {
                LogUtil.e("查询下一封邮件集合失败:"+i+" :"+s);
            }

            @Override
            protected void _onCompleted() {

            }
        });
    }

    @Override
    public void setMailSeen(final String mailId, final String folderName, long uid, final boolean isSeen) {
        // When offline on an IMAP account the method returns before any view call, so the caller
        // gets neither loading, success nor failure. A non-IMAP account goes ahead even without
        // network.
        if (!NetworkUtil.isNetAvailable(mContext) && MailManager.getInstance().isIMAP()) {
            return;
        }
        if (mView != null){
            mView.showLoading();
        }

        Account account = MailManager.getInstance().getAccount();
        // The view is told isSeen, the requested state, and is not told the Boolean the repository
        // returned. The loading indicator is hidden in _onCompleted and on error.
        MailMessageRepository.getInstance().setMailSeen(account,folderName,uid,mailId,isSeen).compose(RxSchedulers.<Boolean>io_main()).subscribe(new MailSubscriber<Boolean>() {
                    @Override
                    protected void _onNext(Boolean bool) {
                        if (mView != null) {
                            mView.setMailSeenSuccess(isSeen);
                        }
                        LogUtil.i("设置邮件已读未读状态成功 mailId："+mailId);
                    }

                    @Override
                    protected void _onError(int code, String msg) {
                        if (mView != null) {
                            mView.hideLoading();
                            mView.setMailSeenFailed(TAG+msg);
                        }
                        LogUtil.e("设置邮件已读未读状态失败，mailId："+mailId+" code:"+code+" m:"+msg);
                    }

                    @Override
                    protected void _onCompleted() {
                        if (mView != null){
                            mView.hideLoading();
                        }
                    }
                });
    }

    /**
     * Deletes one message by wrapping mailId and uid in single-element lists for the batch
     * repository call; isDeleteForever is passed through unchanged.
     */
    @Override
    public void deleteMail(String folderName, String mailId, String uid, boolean isDeleteForever) {
        //判断是否有网络
        if (!NetworkUtil.isNetAvailable(mContext) && MailManager.getInstance().isIMAP()) {
            // As in setMailSeen, an offline IMAP request ends here with no view callback.
            return;
        }
        if (mView != null){
            mView.showLoading();
        }

        Account account = MailManager.getInstance().getAccount();
        super.addSubscribe(
        MailMessageRepository.getInstance().deleteMailMessages(account,folderName, Collections.singletonList(mailId), Collections.singletonList(uid),isDeleteForever).observeOn(AndroidSchedulers.mainThread()).subscribe(new MailSubscriber<Boolean>() {
            @Override
            protected void _onNext(Boolean bool) {
                // A false result gives the view neither success nor failure; its only call left is
                // hideLoading when the stream completes.
                if(bool){
                    if (mView != null) {
                        mView.deleteMailSuccess();
                    }
                }
            }

            @Override
            protected void _onError(int code, String msg) {
                if (mView != null) {
                    mView.hideLoading();
                    mView.deleteMailFailed(msg);
                }
            }

            @Override
            protected void _onCompleted() {
                if (mView != null) {
                    mView.hideLoading();
                }
            }
        }));

    }

    @Override
    public void moveMailMessages(String fromFolderName, String toFolderName, String mailId, String uid) {
        //判断是否有网络
        if (!NetworkUtil.isNetAvailable(mContext) && MailManager.getInstance().isIMAP()) {
            return;
        }

        if (mView != null){
            mView.showLoading();
        }
        Account account = MailManager.getInstance().getAccount();
        // Moves one message with the same single-element list pattern as deleteMail, and only a
        // true result triggers moveMailMessagesSuccess.
        super.addSubscribe(
        MailMessageRepository.getInstance().moveMailMessagesToFolder(account, fromFolderName, toFolderName, Collections.singletonList(mailId), Collections.singletonList(uid)).observeOn(AndroidSchedulers.mainThread()).subscribe(new MailSubscriber<Boolean>() {
            @Override
            protected void _onNext(Boolean mailMessageList) {
                if(mailMessageList){
                    if (mView != null) {
                        mView.moveMailMessagesSuccess();
                    }
                }
            }

            @Override
            protected void _onError(int code, String msg) {
                if (mView != null) {
                    mView.moveMailMessagesFailed(msg);
                    mView.hideLoading();
                }
            }

            @Override
            protected void _onCompleted() {
                if (mView != null) {
                    mView.hideLoading();
                }
            }
        }));
    }

    @Override
    public void setMailFlag(String folderName, String mailId, String uid, boolean isFlag) {
        //判断是否有网络
        if (!NetworkUtil.isNetAvailable(mContext) && MailManager.getInstance().isIMAP()) {
            return;
        }

        if (mView != null){
            mView.showLoading();
        }
        Account account = MailManager.getInstance().getAccount();
        // Sets or clears Flag.FLAGGED on the one message according to isFlag.
        super.addSubscribe(
                MailMessageRepository.getInstance().setMessagesFlags(account, folderName, Collections.singletonList(mailId), Collections.singletonList(uid), Flag.FLAGGED, isFlag).observeOn(AndroidSchedulers.mainThread()).subscribe(new MailSubscriber<Boolean>() {
                    @Override
                    protected void _onNext(Boolean bool) {
                        if (mView != null) {
                            // The requested isFlag is reported whatever Boolean the repository
                            // emits, as setMailSeen does with isSeen.
                            mView.setMailFlagSuccess(isFlag);
                        }
                    }

                    @Override
                    protected void _onError(int code, String msg) {
                        if (mView != null) {
                            mView.setMailFlagFailed(msg);
                            mView.hideLoading();
                        }
                    }

                    @Override
                    protected void _onCompleted() {
                        if (mView != null) {
                            mView.hideLoading();
                        }
                    }
                }));

    }

    /**
     *  classify 0：toList 1:ccList 2:sender
     * */
    public void updateLocalData(int classify,String json,String mailId){
        // Loads the stored MailMessageDBModel for mailId, overwrites one field with the given JSON
        // string and writes the whole model back. A classify value other than 0, 1 or 2 changes no
        // field, but the unchanged model is still written.
        Account account = MailManager.getInstance().getAccount();
        super.addSubscribe(
        MailMessageRepository.getInstance().queryMailByMailId(account, mailId).observeOn(AndroidSchedulers.mainThread()).subscribe(new MailSubscriber<MailMessageDBModel>() {
            @Override
            protected void _onNext(MailMessageDBModel mailMessageDBModel) {
                if(classify == 0){
                    mailMessageDBModel.realmSet$toList(json);
                }else if(classify == 1){
                    mailMessageDBModel.realmSet$ccList(json);
                }else if (classify == 2){
                    mailMessageDBModel.realmSet$sender(json);
                }
               // The result of this write is not observed here. Errors are only logged.
               MailMessageRepository.getInstance().insertOrUpdate(mailMessageDBModel).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
                   @Override
                   public void call(Object o) {
                   }
               }, new Action1<Throwable>() {
                   @Override
                   public void call(Throwable throwable) {
                       LogUtil.e("更新本地邮件失败:" + throwable);
                   }
               });
            }

            // _onError is empty, so a failed lookup leaves the stored mail untouched and logs
            // nothing.
            @Override
            protected void _onError(int code, String msg) {

            }

            @Override
            protected void _onCompleted() {

            }
        }));
    }

    /**
     * Moves the attachment's cached file into dirPath under its display name, then updates the
     * stored attachment record with the new absolute path and size. A null view model, empty path,
     * missing source file or empty dirPath ends the call with no view callback. Later failures,
     * except an error in the record update that arrives through _onError, go to
     * saveAttachmentFailed.
     */
    public void saveAttachmentToDir(String dirPath, final MailAttachmentViewModel viewModel) {
        if (viewModel == null || TextUtils.isEmpty(viewModel.path)) {
            return;
        }
        File file = new File(viewModel.path);
        if (!file.exists() || TextUtils.isEmpty(dirPath)) {
            return;
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            // The mkdirs result is not checked; if the folder can't be created, renameTo below
            // returns false and the failure branch reports it.
            dir.mkdirs();
        }
        //修改文件路径，保存到对应目录
        final File toFile = new File(dir, viewModel.displayName);
        // Rejects display names that leave dir. For example, dir /sdcard/Save with displayName
        // ../x resolves to /sdcard/x, which does not start with /sdcard/Save/, so the move is
        // refused.
        if (!isInsideDir(dir, toFile)) {
            if (mView != null) {
                mView.saveAttachmentFailed("保存失败");
            }
            return;
        }
        // renameTo moves rather than copies, so after success the file no longer exists at
        // viewModel.path. That is why both the stored record and viewModel.path are rewritten
        // below.
        boolean isRenameSucc = file.renameTo(toFile);
        if (isRenameSucc) {
            // toFile.length() is read after the move, so it is the size of the moved file.
            MailMessageRepository.getInstance().updateToMailMessage(viewModel.attachmentId, toFile.getAbsolutePath(), toFile.length())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new MailSubscriber<Boolean>() {
                        @Override
                        protected void _onNext(Boolean aBoolean) {
                            if (aBoolean) {
                                // viewModel.path changes only after the record update reports
                                // true. The event_download_attachment_success event then carries
                                // the updated model to RxBus listeners.
                                viewModel.path = toFile.getAbsolutePath();
                                RxBus.getInstance().post("event_download_attachment_success", viewModel);
                                if (mView != null) {
                                    mView.saveAttachmentSuccess();
                                }
                            } else {
                                if (mView != null) {
                                    mView.saveAttachmentFailed("操作失败");
                                }
                            }
                        }

                        @Override
                        protected void _onError(int code, String msg) {
                            if (mView != null) {
                                mView.saveAttachmentFailed("保存失败");
                            }
                        }

                        @Override
                        protected void _onCompleted() {

                        }
                    });

        } else {
            if (mView != null) {
                mView.saveAttachmentFailed("保存失败");
            }
        }
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved before the prefix
     * test.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            // The trailing separator keeps a sibling such as /a/dirX/f from matching /a/dir.
            String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            // A path that can't be resolved counts as outside, so the save is refused.
            return false;
        }
    }
}
