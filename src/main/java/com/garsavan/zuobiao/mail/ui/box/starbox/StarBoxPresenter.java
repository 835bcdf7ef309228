/*
 * Backs the starred-mail screen: it loads flagged messages for the current account, loads the
 * local folder list sorted by flag value, and applies bulk unread, delete and unstar actions to
 * messages grouped by folder. Each operation builds an RxJava chain, hands it to addSubscribe from
 * the base presenter, and reports back through the view. Every callback checks the inherited view
 * reference for null before touching it, because results can arrive after that reference is
 * cleared. The three bulk actions share one shape: one repository call per folder key, merged,
 * with success reported only once all of them complete.
 */
package com.garsavan.zuobiao.mail.ui.box.starbox;

import android.content.Context;

import com.fsck.k9.mail.Flag;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.mail.data.api.MailSubscriber;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailFolderViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailMessageViewModel;
import com.garsavan.zuobiao.mail.data.repository.MailFolderRepository;
import com.garsavan.zuobiao.mail.data.repository.MailMessageRepository;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.mail.service.Account;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class StarBoxPresenter extends StarBoxContract.Presenter {

    public StarBoxPresenter(Context context, StarBoxContract.View view) {
        super(context, view);
    }

    @Override
    public void queryMessages(String folderId) {
        if (mView != null) {
            mView.showLoading();
        }
        // The account is read from the MailManager singleton once per call and captured by the
        // chain below.
        final Account account = MailManager.getInstance().getAccount();
        // Repository work is subscribed on the IO scheduler and results are observed on the
        // Android main thread, so the view methods below run on the UI thread.
        addSubscribe(MailMessageRepository.getInstance()
                .getFlaggedMessages(account, true)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MailSubscriber<List<MailMessageViewModel>>() {
                    @Override
                    protected void _onNext(List<MailMessageViewModel> mailMessageViewModels) {
                        // hideLoading is called here on each emitted list and again in
                        // _onCompleted, so a normal run hides the spinner at least twice.
                        if(mView != null) {
                            mView.hideLoading();
                            mView.queryMessagesSucceed(mailMessageViewModels);
                        }
                    }

                    @Override
                    protected void _onError(int code, String message) {
                        // The error code is dropped; only the message reaches the view.
                        if(mView != null) {
                            mView.hideLoading();
                            mView.onMailMessageFailed(message);
                        }
                    }

                    @Override
                    protected void _onCompleted() {
                        if(mView != null) {
                            mView.hideLoading();
                        }
                    }

                }));

    }

    @Override
    public void queryMailFolderList(String accountName, boolean checkFolder) {
        // Only delivery is moved to the main thread; where the query itself runs depends on the
        // repository's observable.
        addSubscribe(MailFolderRepository.getInstance()
                .queryMailFolderListFromLocal(accountName)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MailSubscriber<List<MailFolderViewModel>>() {
                    @Override
                    protected void _onNext(List<MailFolderViewModel> mailFolders) {
                        LogUtil.i("邮箱文件夹列表：" + mailFolders);
                        // A null or empty list returns early, so the view gets neither a success
                        // nor a failure callback and keeps whatever folder list it had.
                        if (mailFolders == null || mailFolders.isEmpty()) {
                            return;
                        }
                        if (mView != null) {
                            // Sorts in place in descending folderFlags order: with o1.folderFlags
                            // = 1 and o2.folderFlags = 4 the comparator returns 3, so o1 goes
                            // after o2 and the folder with 4 is listed first.
                            Collections.sort(mailFolders, new Comparator<MailFolderViewModel>() {
                                @Override
                                public int compare(MailFolderViewModel o1, MailFolderViewModel o2) {
                                    return o2.folderFlags - o1.folderFlags;
                                }
                            });
                            mView.queryMailFolderListSucceed(mailFolders);
                        }
                    }

                    @Override
                    protected void _onError(int code, String message) {
                        if (mView != null) {
                            mView.onMailMessageFailed(message);
                            LogUtil.e("查询邮箱文件夹失败");
                        }

                    }

                    // Nothing to do on completion because this method never shows a loading
                    // indicator.
                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    @Override
    public void markUnread(final Map<String, List<MailMessageViewModel>> map) {
        if (mView != null) {
            mView.showLoading();
        }
        final Account account = MailManager.getInstance().getAccount();
        // Each map key is a folder name and its value the messages selected in that folder.
        // Observable.from emits the keys one at a time, and with an empty map the stream completes
        // at once, so markUnreadSucceed is reported without any repository call.
        addSubscribe(Observable.from(map.keySet())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final String folderName) {
                        List<MailMessageViewModel> list = map.get(folderName);

                        // mailIds and uids are filled in the same loop, so index i of both refers
                        // to the same message. Each uid becomes its decimal string, e.g. 1024
                        // becomes "1024".
                        List<String> mailIds = new ArrayList<>();
                        List<String> uids = new ArrayList<>();

                        // 获取对应的邮件id和uid
                        for (MailMessageViewModel model : list) {
                            mailIds.add(model.mailId);
                            uids.add(String.valueOf(model.uid));
                        }

                        // 指定文件夹全部标记未读
                        return MailMessageRepository.getInstance().setMessagesFlags(account, folderName, mailIds, uids, Flag.SEEN, false);
                    }
                }).compose(RxSchedulers.<Boolean>io_main())
                .subscribe(new MailSubscriber<Boolean>() {
                    // The per-folder Boolean results are ignored; success is judged only by
                    // completing without error.
                    @Override
                    protected void _onNext(Boolean result) {

                    }

                    // A failure in any folder hides loading and reports the message. Folders whose
                    // update already finished are not reverted here.
                    @Override
                    protected void _onError(int code, String message) {
                        if (mView != null) {
                            mView.hideLoading();
                            mView.onMailMessageFailed(message);
                        }
                    }

                    // Reached only after every folder's call has completed.
                    @Override
                    protected void _onCompleted() {
                        if (mView != null) {
                            mView.hideLoading();
                            mView.markUnreadSucceed();
                        }
                    }
                }));
    }

    @Override
    public void deleteMail(final Map<String, List<MailMessageViewModel>> map) {
        if (mView != null) {
            mView.showLoading();
        }
        final Account account = MailManager.getInstance().getAccount();
        // Uses the same per-folder fan-out as markUnread; only the repository call differs, and it
        // passes false as its last argument.
        addSubscribe(Observable.from(map.keySet())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final String folderName) {
                        List<MailMessageViewModel> list = map.get(folderName);

                        List<String> mailIds = new ArrayList<>();
                        List<String> uids = new ArrayList<>();

                        // 获取对应的邮件id和uid
                        for (MailMessageViewModel model : list) {
                            mailIds.add(model.mailId);
                            uids.add(String.valueOf(model.uid));
                        }

                        // 删除指定文件夹中的邮件
                        return MailMessageRepository.getInstance().deleteMailMessages(account, folderName, mailIds, uids, false);
                    }
                }).compose(RxSchedulers.<Boolean>io_main())
                .subscribe(new MailSubscriber<Boolean>() {
                    @Override
                    protected void _onNext(Boolean result) {

                    }

                    @Override
                    protected void _onError(int code, String message) {
                        if (mView != null) {
                            mView.hideLoading();
                            mView.onMailMessageFailed(message);
                        }
                    }

                    @Override
                    protected void _onCompleted() {
                        // deleteMailSucceed fires once for the whole map, including an empty one.
                        if (mView != null) {
                            mView.hideLoading();
                            mView.deleteMailSucceed();
                        }
                    }
                }));
    }

    @Override
    public void cancelMarkStar(final Map<String, List<MailMessageViewModel>> map) {
        if (mView != null) {
            mView.showLoading();
        }
        final Account account = MailManager.getInstance().getAccount();
        // Uses the same fan-out as markUnread, but clears Flag.FLAGGED instead of Flag.SEEN,
        // removing the star from every listed message.
        addSubscribe(Observable.from(map.keySet())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final String folderName) {
                        List<MailMessageViewModel> list = map.get(folderName);

                        List<String> mailIds = new ArrayList<>();
                        List<String> uids = new ArrayList<>();

                        // 获取对应的邮件id和uid
                        for (MailMessageViewModel model : list) {
                            mailIds.add(model.mailId);
                            uids.add(String.valueOf(model.uid));
                        }

                        // 指定文件夹全部取消星标
                        return MailMessageRepository.getInstance().setMessagesFlags(account, folderName, mailIds, uids, Flag.FLAGGED, false);
                    }
                }).compose(RxSchedulers.<Boolean>io_main())
                .subscribe(new MailSubscriber<Boolean>() {
                    @Override
                    protected void _onNext(Boolean result) {

                    }

                    @Override
                    protected void _onError(int code, String message) {
                        if (mView != null) {
                            mView.hideLoading();
                            mView.onMailMessageFailed(message);
                        }
                    }

                    @Override
                    protected void _onCompleted() {
                        if (mView != null) {
                            mView.hideLoading();
                            mView.cancelMarkStarSucceed();
                        }
                    }
                }));
    }
}
