/*
 * Presenter for the manual server settings screen, which the view calls in two steps.
 * checkMailServer checks the incoming server and then SMTP. On success the view calls
 * addMailAccount, which registers the mailbox remotely, stores it locally as the selected account
 * and reads back the default account. Results reach the view only through its callbacks, and each
 * callback checks mView for null first, so a detached view receives nothing. Both streams are
 * registered with addSubscribe from the contract base class.
 */
package com.garsavan.zuobiao.mail.ui.settings.manualsetting;

import android.content.Context;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Observable;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.mail.data.api.MailSubscriber;
import com.garsavan.zuobiao.mail.data.model.MailServerModel;
import com.garsavan.zuobiao.mail.data.model.db.MailAccountDBModel;
import com.garsavan.zuobiao.mail.data.model.mapper.MailAccountMapper;
import com.garsavan.zuobiao.mail.data.model.reponse.MailAccountData;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;
import com.garsavan.zuobiao.mail.data.repository.MailAccountRepository;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.mail.service.Account;
import com.garsavan.zuobiao.utils.EncryptUtil;
import com.garsavan.zuobiao.utils.GsonUtil;

/**
 * 检查是否邮箱是否可以添加
 */

public class ManualSettingsPresenter extends ManualSettingContract.Presenter {

    public ManualSettingsPresenter(Context context, ManualSettingContract.View view) {
        super(context,view);
    }

    @Override
    public void checkMailServer(final MailAccountViewModel mailAccountModel) {
        if (mView !=null){
            mView.showLoading();
        }
        //新建账户
        final Account user = MailManager.getInstance().newAccount(mailAccountModel.account, mailAccountModel.password,
                mailAccountModel.imap, mailAccountModel.pop3, mailAccountModel.smtp);

        //验证IMAP（Pop3）
        super.addSubscribe(MailAccountRepository.getInstance().checkIMAPMailServer(user)
                .flatMap(new Func1<Boolean,Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean aBoolean) {
                        // SMTP is checked only when the incoming check passed. Otherwise false is
                        // emitted directly, so both kinds of failure reach _onNext as false.
                        if (aBoolean){
                            //验证SMTP
                            return MailAccountRepository.getInstance().checkSMTPMailServer(user);
                        }else {
                            return Observable.just(Boolean.valueOf(false));
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MailSubscriber<Boolean>() {
                    @Override
                    protected void _onNext(Boolean aBoolean) {
                        if (mView != null){
                            if(aBoolean){
                                // Loading is not hidden here, because the view goes straight on to
                                // addMailAccount under the same dialog.
                                mView.checkMailServerSucceed(mailAccountModel);
                            }else{
                                mView.hideLoading();
                                mView.checkMailServerFailed();
                            }
                        }
                    }

                    @Override
                    protected void _onError(int errorCode, String errorMessage) {
                        // Errors raised by either check end here; the view sees them the same way
                        // as a false result.
                        LogUtil.i("fldy","==>:"+errorCode+" = "+errorMessage);
                        if (mView != null){
                            mView.hideLoading();
                            mView.checkMailServerFailed();
                        }
                    }

                    @Override
                    protected void _onCompleted() {
                    }
                }));
    }

    @Override
    public void addMailAccount(String account, String password, MailServerModel pop3, MailServerModel imap, MailServerModel smtp) {
        if (mView !=null){
            mView.showLoading();
        }
        // A null server model stays null rather than becoming the string "null", so only the
        // chosen incoming protocol and SMTP are sent.
        String popStr = null;
        String imapStr = null;
        String smtpStr = null;

        if (pop3!=null){
            popStr = GsonUtil.toJson(pop3);
        }
        if (imap!=null){
            imapStr = GsonUtil.toJson(imap);
        }
        if (smtp!=null){
            smtpStr = GsonUtil.toJson(smtp);
        }

        //向服务器注册mailbox,获取mailbox插入到本地数据库，并更新本地数据库是否默认选择
        super.addSubscribe(MailAccountRepository.getInstance().addMailAccount(
                account, EncryptUtil.encrypt(password,"MAILBOX_KEY_PLACEHOLDER"),popStr,imapStr,smtpStr)
                .map(new Func1<MailAccountData, MailAccountData.MailAccount>() {
                    @Override
                    public MailAccountData.MailAccount call(MailAccountData mailAccountData) {
                        return mailAccountData.mailbox;
                    }
                }).filter(new Func1<MailAccountData.MailAccount, Boolean>() {
                    @Override
                    public Boolean call(final MailAccountData.MailAccount mailbox){
                        // A response without a mailbox stops the chain here. Only _onCompleted
                        // then runs, which hides loading, and the view gets neither a success nor
                        // a failure callback.
                        return mailbox != null;
                    }
                }).flatMap(new Func1<MailAccountData.MailAccount, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final MailAccountData.MailAccount mailAccount) {
                        MailAccountMapper mapper = new MailAccountMapper();
                        MailAccountDBModel dbModel = mapper.convertToDBModel(mailAccount);
                        //更新本地数据库
                        dbModel.realmSet$isChecked(true);
                        return MailAccountRepository.getInstance().insertOrUpdate(dbModel)
                                .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                                    @Override
                                    public Observable<Boolean> call(Boolean aBoolean) {
                                        //更新选中状态
                                        return MailAccountRepository.getInstance()
                                                .updateDefaultMailAccountFromLocal(mailAccount.mailboxId);
                                    }
                                });
                    }
                })
                .flatMap(new Func1<Boolean, Observable<MailAccountViewModel>>() {
                    @Override
                    public Observable<MailAccountViewModel> call(Boolean aBoolean) {
                        //获取本地数据库中选中的邮箱账号
                        return MailAccountRepository.getInstance()
                                .queryDefaultMailAccountFromLocal();
                    }
                })
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<MailAccountViewModel>(mContext) {
                    @Override
                    protected void _onNext(MailAccountViewModel mailAccountModel) {
                        if (mView != null){
                            LogUtil.i("添加邮箱账号成功："+mailAccountModel);
                            // Mail servers are set up for the new default account before the view
                            // is told, so the screen it opens next finds them ready.
                            MailManager.getInstance().initMailServer(mailAccountModel);
                            mView.addMailAccountSucceed(mailAccountModel);
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        if (mView != null){
                            // Any error from the remote call, the database writes or the query
                            // ends here with the message passed on to the view.
                            mView.hideLoading();
                            mView.addMailAccountFailed(message);
                        }
                    }

                    @Override
                    protected void _onCompleted() {
                        if (mView != null){
                            // Also runs after a successful _onNext; the view's isShowing guard
                            // makes the extra hide harmless.
                            mView.hideLoading();
                        }
                    }
                }));
    }

}
