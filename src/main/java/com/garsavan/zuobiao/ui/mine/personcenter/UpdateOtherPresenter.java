/*
 * Sends profile edits for gender, birthday, area and work status, and loads the province and city
 * lists used to pick an area. Each method builds an Rx stream from UpdateUserManager or
 * AreaDataProcessUtil and applies the RxSchedulers.io_main transformer. It then subscribes an
 * ApiSubscriber built on mContext and hands the subscription to addSubscribe from the base
 * presenter. Results go back through mView: the three profile updates pass a field of the returned
 * user to a success callback and the error message to an error callback.
 */
package com.garsavan.zuobiao.ui.mine.personcenter;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.UserArea;
import com.garsavan.zuobiao.data.model.response.SingleWorkCondition;
import com.garsavan.zuobiao.data.model.response.UserData;
import com.garsavan.zuobiao.manager.UpdateUserManager;
import com.garsavan.zuobiao.widget.areadataprocessor.AreaDataProcessUtil;
import com.garsavan.zuobiao.widget.areadataprocessor.model.DistrictModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the presenter half of UpdateOtherContract, using mContext and mView inherited from
 * the base presenter and keeping no fields of its own.
 */
public class UpdateOtherPresenter extends UpdateOtherContract.Presenter {

    public UpdateOtherPresenter(Context context, UpdateOtherContract.View view) {
        super(context, view);
    }

    @Override
    public void updateUserGender(int gender) {
        // The gender code is passed through unchanged; for example, a call with 1 sends 1, and the
        // view later receives whatever sex value the response's user carries.
        super.addSubscribe(UpdateUserManager.getInstance().updateGender(gender).compose(RxSchedulers.<UserData>io_main())
                .subscribe(new ApiSubscriber<UserData>(mContext) {
                    @Override
                    protected void _onNext(UserData userData) {
                        // Reads sex from the user in the response rather than echoing the gender
                        // argument, so the view shows the server's value.
                        mView.updateGenderSuccess(userData.user.sex);
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.updateGenderError(message);
                    }

                    @Override
                    protected void _onCompleted() {
                    }
                }));
    }

    @Override
    public void updateUserBirthday(long birthday) {
        // The birthday long goes to updateBirthday unchanged, and the success path reports the
        // birthday field of the returned user, not the argument.
        super.addSubscribe(UpdateUserManager.getInstance().updateBirthday(birthday).compose(RxSchedulers.<UserData>io_main())
                .subscribe(new ApiSubscriber<UserData>(mContext) {
                    @Override
                    protected void _onNext(UserData userData) {
                        mView.updateBirthdaySuccess(userData.user.birthday);
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.updateBirthdayError(message);
                    }

                    @Override
                    protected void _onCompleted() {
                    }
                }));
    }

    @Override
    public void updateUserArea(UserArea userArea) {
        super.addSubscribe(UpdateUserManager.getInstance().updateUserArea(userArea).compose(RxSchedulers.<UserData>io_main())
                .subscribe(new ApiSubscriber<UserData>(mContext) {
                    @Override
                    protected void _onNext(UserData userData) {
                        // The area field of the returned user is passed back as one value, rather
                        // than the UserArea that was sent.
                        mView.updateAreaSuccess(userData.user.area);
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.updateAreaError(message);
                    }

                    @Override
                    protected void _onCompleted() {
                    }
                }));
    }

    @Override
    public void getProvinces(Context context) {
        // Loads through the context argument while the subscriber is built on mContext; only a
        // successful list reaches the view, and a failure produces no view call.
        super.addSubscribe(AreaDataProcessUtil.getProvincesData(context).compose(RxSchedulers.<List<DistrictModel>>io_main())
                .subscribe(new ApiSubscriber<List<DistrictModel>>(mContext) {
                    @Override
                    protected void _onNext(List<DistrictModel> provinces) {
                        mView.getProvinces(provinces);
                    }

                    @Override
                    protected void _onError(String message) {

                    }

                    @Override
                    protected void _onCompleted() {
                    }
                }));
    }

    @Override
    public void getCities(Context context) {
        // Works like getProvinces but emits a list of ArrayList of DistrictModel, which is handed
        // to mView.getCities without reshaping.
        super.addSubscribe(AreaDataProcessUtil.getCitiesData(context).compose(RxSchedulers.<List<ArrayList<DistrictModel>>>io_main())
                .subscribe(new ApiSubscriber<List<ArrayList<DistrictModel>>>(mContext) {
                    @Override
                    protected void _onNext(List<ArrayList<DistrictModel>> cities) {
                        mView.getCities(cities);
                    }

                    @Override
                    protected void _onError(String message) {

                    }

                    @Override
                    protected void _onCompleted() {
                    }
                }));
    }

    @Override
    public void updateWorkCondition(int status) {
        // Only failure reaches the view: _onNext ignores the SingleWorkCondition, and _onError
        // calls onUpdateWorkConditionError without the message.
        super.addSubscribe(UpdateUserManager.getInstance().updateWorkCondition(status).compose(RxSchedulers.<SingleWorkCondition>io_main())
                .subscribe(new ApiSubscriber<SingleWorkCondition>(mContext) {
                    @Override
                    protected void _onNext(SingleWorkCondition singleWorkCondition) {

                    }

                    @Override
                    protected void _onError(String message) {
                        mView.onUpdateWorkConditionError();
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }
}
