/*
 * Runs the account detail screen's two contact operations against SyncContactDataTask and reports
 * the results to the view. Each request is composed with RxSchedulers.io_main, registered through
 * addSubscribe and handled by an ApiSubscriber whose _onNext calls back into the view. Lookup
 * errors are dropped, while add errors only show a failure toast.
 */
package com.garsavan.zuobiao.mail.ui.settings.accountdetail;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.ui.contactsv2.data.model.AddContactModel;
import com.garsavan.zuobiao.ui.contactsv2.sync.SyncContactDataTask;

import java.util.List;

public class MailAccountDetailPresenter extends MailAccountDetailContract.Presenter {

    public MailAccountDetailPresenter(Context context, MailAccountDetailContract.View view) {
        super(context, view);
    }

    @Override
    public void quetyConditionAccount(final String email) {
        super.addSubscribe(SyncContactDataTask.getInstance().getMailContactByEmail(email)
                .compose(RxSchedulers.<List<SyncContactDataTask.MailContactModel>>io_main())
                .subscribe(new ApiSubscriber<List<SyncContactDataTask.MailContactModel>>(mContext) {
                    @Override
                    protected void _onNext(List<SyncContactDataTask.MailContactModel> mailContactModels) {
                        // A null or empty result counts as not present; one or more matches count
                        // as present.
                        if(mailContactModels != null && mailContactModels.size() != 0) { //判断邮箱已存在
                            mView.quetyConditionAccount(true, email);
                        } else { //判断邮箱不存在
                            mView.quetyConditionAccount(false, email);
                        }
                    }

                    // On failure the view is not called, so the buttons keep whatever state they
                    // had.
                    @Override
                    protected void _onError(String message) {
                    }

                    @Override
                    protected void _onCompleted() {
                    }
                }));
    }

    /**
     * 把通讯录添加到通讯录
     * @param nickName
     * @param email
     */
    @Override
    public void addToMailAddressList(String nickName, String email) {
        final SyncContactDataTask syncContactDataTask = SyncContactDataTask.getInstance();
        // The contact is created with only a nickname and an email; the other two fields are sent
        // as empty strings.
        super.addSubscribe(syncContactDataTask.addContact(nickName, email, "", "") //上传到服务器
                .compose(RxSchedulers.<AddContactModel>io_main())
                .subscribe(new ApiSubscriber<AddContactModel>(mContext) {
                    @Override
                    protected void _onNext(AddContactModel data) {
                        ToastUtil.showToast(mContext, "添加成功");

                        // A sync run is started after the add, before the view is updated.
                        syncContactDataTask.start(true);

                        mView.addToMailAddressList(data);
                    }

                    @Override
                    protected void _onError(String message) {
                        // The view is not told of the failure, so buttons that confirm disabled
                        // stay disabled.
                        ToastUtil.showToast(mContext, "添加失败");
                    }

                    @Override
                    protected void _onCompleted() {
                    }
                }));
    }

}
