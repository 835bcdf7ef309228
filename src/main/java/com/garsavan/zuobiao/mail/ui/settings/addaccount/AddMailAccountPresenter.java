/*
 * Verifies a new mail account's server settings and then registers it. checkMailServer tries the
 * candidate lists in a fixed order: each IMAP entry, paired with each SMTP entry, and only if no
 * IMAP/SMTP pair passes, each POP entry paired with each SMTP entry. The first passing pair is
 * captured in a local map and handed to the view. addMailAccount then sends the chosen servers as
 * JSON to the repository, stores the returned mailbox locally as checked, updates the default
 * account by its mailbox id and reports the reloaded default account. Both pipelines are
 * registered through addSubscribe, so cancelRequest can drop them.
 */
package com.garsavan.zuobiao.mail.ui.settings.addaccount;

import android.content.Context;

import rx.functions.Func1;
import rx.Observable;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.mail.data.api.MailSubscriber;
import com.garsavan.zuobiao.mail.data.model.MailServerModel;
import com.garsavan.zuobiao.mail.data.model.MailServerType;
import com.garsavan.zuobiao.mail.data.model.db.MailAccountDBModel;
import com.garsavan.zuobiao.mail.data.model.mapper.MailAccountMapper;
import com.garsavan.zuobiao.mail.data.model.reponse.MailAccountData;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;
import com.garsavan.zuobiao.mail.data.repository.MailAccountRepository;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.mail.service.Account;
import com.garsavan.zuobiao.utils.GsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddMailAccountPresenter extends AddMailAccountContract.Presenter {

    public AddMailAccountPresenter(Context context, AddMailAccountContract.View view) {
        super(context, view);
    }

    /**
     * Precondition: mailServersMap must hold lists under IMAP, SMTP and POP, and the SMTP list
     * needs at least one entry because its first element is read with get(0) when the IMAP and POP
     * probe accounts are built. concatMap tries candidates strictly one after another, so list
     * order is the priority order.
     */
    @Override
    public void checkMailServer(final String account, final String password, final Map<MailServerType, List<MailServerModel>> mailServersMap) {
        if (mView != null) {
            mView.showLoading();
        }
        // Shared by the nested callbacks and written only when an SMTP check passes while the map
        // is still empty. It therefore keeps the first working pair, and a later passing pair
        // never overwrites it. _onNext reads it to build the view callback.
        final Map<MailServerType, MailServerModel> serversMap = new HashMap<>();
        super.addSubscribe(Observable.from(mailServersMap.get(MailServerType.IMAP))//过滤出IMAP对应的邮件服务器集,循环检查
                .concatMap(new Func1<MailServerModel, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final MailServerModel imapModel) {
                        //检查IMAP服务器
                        final Account imapAccount = MailManager.getInstance().newAccount(account, password, imapModel, null, mailServersMap.get(MailServerType.SMTP).get(0));
                        // The IMAP probe account carries the first SMTP entry only to fill that
                        // slot. The SMTP candidates are checked one by one afterwards, and only
                        // when this IMAP check returns true.
                        return MailAccountRepository.getInstance().checkIMAPMailServer(imapAccount)//校验IMAP服务器地址
                                .concatMap(new Func1<Boolean, Observable<Boolean>>() {
                                    @Override
                                    public Observable<Boolean> call(Boolean imapResult) {
                                        LogUtil.e("======MailServerType.IMAP====="+imapModel.toString()+imapResult);
                                        // A failing IMAP server yields a single false, so
                                        // concatMap moves on to the next IMAP candidate. A passing
                                        // one expands into one Boolean per SMTP candidate.
                                        if (imapResult) {//检查SMTP服务器
                                            return Observable.from(mailServersMap.get(MailServerType.SMTP))
                                                    .concatMap(new Func1<MailServerModel, Observable<Boolean>>() {
                                                        @Override
                                                        public Observable<Boolean> call(final MailServerModel smtpModel) {
                                                            //IMAP服务器通过,则需同时校验SMTP服务器
                                                            Account smtpAccount = MailManager.getInstance().newAccount(account, password, imapModel, null, smtpModel);
                                                            // Each SMTP probe reuses the IMAP model that just
                                                            // passed, so the account tested matches the pair
                                                            // that will be stored.
                                                            return MailAccountRepository.getInstance().checkSMTPMailServer(smtpAccount)//校验SMTP服务器地址
                                                                    .map(new Func1<Boolean, Boolean>() {
                                                                        @Override
                                                                        public Boolean call(final Boolean smtpResult) {
                                                                            if (smtpResult && serversMap.isEmpty()) {
                                                                                serversMap.put(MailServerType.IMAP, imapModel);
                                                                                serversMap.put(MailServerType.SMTP, smtpModel);
                                                                            }
                                                                            LogUtil.e("======MailServerType.SMTP===IMAP=="+smtpModel.toString()+smtpResult);
                                                                            return smtpResult;
                                                                        }
                                                                    });
                                                        }
                                                    });
                                        } else {
                                            return Observable.just(false);
                                        }
                                    }
                                });
                    }
                })
                .firstOrDefault(Boolean.valueOf(false),new Func1<Boolean, Boolean>() {//取第一个检查通过的结果
                    // firstOrDefault with this identity predicate emits the first true and
                    // unsubscribes upstream, which stops any further IMAP or SMTP probes. If every
                    // pair yields false and the source completes, it emits the default false.
                    // Example: IMAP [A, B] and SMTP [S1, S2]. A fails, B passes, S1 fails and S2
                    // passes, so this stage emits true after four checks and serversMap holds B
                    // and S2.
                    @Override
                    public Boolean call(Boolean aBoolean) {
                        LogUtil.e("====1=="+"firstOrDefault=="+aBoolean);
                        return aBoolean;
                    }
                })
                .concatMap(new Func1<Boolean, Observable<Boolean>>() {//IMAP服务器检测未通过,则检测POP
                    @Override
                    public Observable<Boolean> call(Boolean aBoolean) {
                        // A true from the IMAP stage passes straight through and skips every POP
                        // check. A false starts the same nested search over the POP candidates.
                        return aBoolean ? Observable.just(true) : Observable.from(mailServersMap.get(MailServerType.POP))
                                .concatMap(new Func1<MailServerModel, Observable<Boolean>>() {
                                    @Override
                                    public Observable<Boolean> call(final MailServerModel pop3Model) {
                                        //检查POP服务器
                                        Account pop3Account = MailManager.getInstance().newAccount(account, password, null, pop3Model, mailServersMap.get(MailServerType.SMTP).get(0));
                                        // The POP probe account leaves the IMAP slot null and, as
                                        // in the IMAP stage, fills the SMTP slot with the first
                                        // SMTP entry until the POP check passes.
                                        return MailAccountRepository.getInstance().checkIMAPMailServer(pop3Account)//检查POP服务器地址
                                                .concatMap(new Func1<Boolean, Observable<Boolean>>() {
                                                    @Override
                                                    public Observable<Boolean> call(Boolean pop3Result) {
                                                        LogUtil.e("======MailServerType.POP====="+pop3Model.toString()+pop3Result);
                                                        if (pop3Result) {//检查SMTP服务器
                                                            return Observable.from(mailServersMap.get(MailServerType.SMTP))
                                                                    .concatMap(new Func1<MailServerModel, Observable<Boolean>>() {
                                                                        @Override
                                                                        public Observable<Boolean> call(final MailServerModel smtpModel) {
                                                                            //POP服务器通过,则需同时校验SMTP服务器
                                                                            Account pop3Account = MailManager.getInstance().newAccount(account, password, null, pop3Model, smtpModel);
                                                                            return MailAccountRepository.getInstance().checkSMTPMailServer(pop3Account)//检查SMTP服务器地址
                                                                                    .map(new Func1<Boolean, Boolean>() {
                                                                                        @Override
                                                                                        public Boolean call(final Boolean smtpResult) {
                                                                                            // This is the same first-pair guard as in the IMAP
                                                                                            // stage. Whenever this point is reached, the map
                                                                                            // holds no IMAP entry, because the IMAP stage found
                                                                                            // no passing pair, so a success stores POP plus
                                                                                            // SMTP.
                                                                                            if (smtpResult && serversMap.isEmpty()) {
                                                                                                serversMap.put(MailServerType.POP, pop3Model);
                                                                                                serversMap.put(MailServerType.SMTP, smtpModel);
                                                                                            }
                                                                                            LogUtil.e("======MailServerType.SMTP==POP===" + smtpModel.toString() + smtpResult);
                                                                                            return smtpResult;
                                                                                        }
                                                                                    });
                                                                        }
                                                                    });
                                                        } else {
                                                            return Observable.just(false);
                                                        }
                                                    }
                                                });
                                    }
                                });
                    }
                })
                .firstOrDefault(Boolean.valueOf(false),new Func1<Boolean, Boolean>() {//POP服务器的检测结果
                    // This reduces the POP search the same way. It emits true on the first passing
                    // POP/SMTP pair, false if none pass, or the true forwarded unchanged from the
                    // IMAP stage.
                    @Override
                    public Boolean call(Boolean aBoolean) {
                        LogUtil.e("===2==="+"firstOrDefault=="+aBoolean);
                        return aBoolean;
                    }
                })
                .takeUntil(new Func1<Boolean, Boolean>() {
                    // takeUntil completes the stream once a true value passes. The preceding
                    // firstOrDefault already emits a single value, so the subscriber gets one
                    // result or an error.
                    @Override
                    public Boolean call(Boolean value) {
                        LogUtil.e("=====takeUntil====="+value);
                        return value;
                    }
                })
                .compose(RxSchedulers.<Boolean>io_main())
                .subscribe(new MailSubscriber<Boolean>() {
                    @Override
                    protected void _onNext(Boolean result) {
                        LogUtil.e("======_onNext=====" + result);
                        if (mView != null) {
                            // On success the loading indicator is left showing here, because
                            // hideLoading runs only on the failure and error branches.
                            // addMailAccount later hides it.
                            if (result) {
                                // A key absent from serversMap becomes null, so the view gets
                                // either the IMAP model or the POP model, never both, plus the
                                // SMTP model.
                                MailServerModel imapServer = serversMap.containsKey(MailServerType.IMAP) ? serversMap.get(MailServerType.IMAP) : null;
                                MailServerModel popServer = serversMap.containsKey(MailServerType.POP) ? serversMap.get(MailServerType.POP) : null;
                                MailServerModel smtpServer = serversMap.containsKey(MailServerType.SMTP) ? serversMap.get(MailServerType.SMTP) : null;
                                mView.checkMailServerSucceed(imapServer, popServer, smtpServer);
                            } else {
                                mView.hideLoading();
                                mView.checkMailServerError();
                                LogUtil.e("=====检查失败=====");
                            }
                        }
                    }

                    // An error from any probe ends the whole search, so the remaining candidates
                    // are not tried and the view gets the same error callback as a plain failure.
                    @Override
                    protected void _onError(int code, String message) {
                        LogUtil.e("======_onError=====" + message);
                        if (mView != null) {
                            mView.hideLoading();
                            mView.checkMailServerError();
                        }
                    }

                    @Override
                    protected void _onCompleted() {
                        LogUtil.e("======_onCompleted=====");

                    }
                }));
    }

    /**
     * 取消正在进行的服务器检查和添加账号请求，结果不再回到页面
     */
    public void cancelRequest() {
        unSubscribe();
    }

    /**
     * Null models are sent as null JSON strings. The repository takes the JSON in pop, imap, smtp
     * order, which differs from this method's parameter order. No loading is shown here: the
     * indicator left up by a successful checkMailServer is hidden on completion or on error.
     */
    @Override
    public void addMailAccount(String account, String password, MailServerModel imapModel, MailServerModel popModel, MailServerModel smtpModel) {
        String imapServerJson = imapModel != null ? GsonUtil.toJson(imapModel) : null;
        String popServerJson = popModel != null ? GsonUtil.toJson(popModel) : null;
        String smtpServerJson = smtpModel != null ? GsonUtil.toJson(smtpModel) : null;
        super.addSubscribe(MailAccountRepository.getInstance().addMailAccount(account, password, popServerJson, imapServerJson, smtpServerJson)
                .map(new Func1<MailAccountData, MailAccountData.MailAccount>() {
                    @Override
                    public MailAccountData.MailAccount call(MailAccountData mailAccountData) {
                        // Only the mailbox part of the response continues down the chain.
                        return mailAccountData.mailbox;
                    }
                })
                .flatMap(new Func1<MailAccountData.MailAccount, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final MailAccountData.MailAccount mailAccount) {
                        MailAccountDBModel mailAccountDBModel = new MailAccountMapper().convertToDBModel(mailAccount);
                        // The stored account is marked as checked before insertOrUpdate writes it.
                        mailAccountDBModel.realmSet$isChecked(true);
                        return MailAccountRepository.getInstance().insertOrUpdate(mailAccountDBModel)
                                .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                                    @Override
                                    public Observable<Boolean> call(Boolean inserted) {
                                        // The Boolean from insertOrUpdate is not inspected. The
                                        // default is updated from local storage by the response's
                                        // mailboxId in either case.
                                        return MailAccountRepository.getInstance().updateDefaultMailAccountFromLocal(mailAccount.mailboxId);
                                    }
                                });
                    }
                })
                .flatMap(new Func1<Boolean, Observable<MailAccountViewModel>>() {
                    @Override
                    public Observable<MailAccountViewModel> call(Boolean res) {
                        // The view receives the default account as re-read from local storage, not
                        // the raw response.
                        return MailAccountRepository.getInstance().queryDefaultMailAccountFromLocal();
                    }
                })
                .compose(RxSchedulers.<MailAccountViewModel>io_main())
                .subscribe(new MailSubscriber<MailAccountViewModel>() {
                    @Override
                    protected void _onNext(MailAccountViewModel account) {
                        LogUtil.i("添加邮箱账号成功：" + account);
                        if (mView != null) {
                            mView.addMailAccountSucceed(account);
                        }
                    }

                    @Override
                    protected void _onError(int code, String message) {
                        if (mView != null) {
                            mView.addMailAccountError(message);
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
}
