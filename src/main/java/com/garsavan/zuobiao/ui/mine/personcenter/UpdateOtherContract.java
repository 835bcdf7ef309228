/*
 * Defines the MVP contract between the personal-center screen and its presenter. The View reports
 * the outcome of each gender, birthday and area update, receives the province and city lists, and
 * is told when a work-condition update fails. The Presenter exposes the operations the screen
 * triggers, and its results come back through these View callbacks.
 */
package com.garsavan.zuobiao.ui.mine.personcenter;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.data.model.UserArea;
import com.garsavan.zuobiao.data.model.response.UserData;
import com.garsavan.zuobiao.widget.areadataprocessor.model.DistrictModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改其他信息契约类
 */
public interface UpdateOtherContract {
    /**
     * Gender is 1 or 2, as sent by the screen. Birthday is in milliseconds. The city list is
     * indexed in parallel with the province list.
     */
    interface View extends BaseView{
        //修改性别
        void updateGenderSuccess(int gender);
        void updateGenderError(String error);
        //修改生日
        void updateBirthdaySuccess(long birthday);
        void updateBirthdayError(String error);
        //修改地区
        void updateAreaSuccess(UserData.User.UserArea area);
        void updateAreaError(String error);

        //返回省市区数据
        void getProvinces(List<DistrictModel> districtModelList);
        void getCities(List<ArrayList<DistrictModel>> districtModelList);

        //修改工作状态失败
        void onUpdateWorkConditionError();
    }

    /**
     * Each abstract operation reports back through the matching View callback.
     */
    abstract class Presenter extends BasePresenter<View>{

        public Presenter(Context context, View view) {
            super(context, view);
        }

        //修改性别
        public abstract void updateUserGender(int gender);

        //修改生日
        public abstract void updateUserBirthday(long birthday);
        //修改地区
        public abstract void updateUserArea(UserArea area);

        //获取省市区数据
        public abstract void getProvinces(Context context);
        public abstract void getCities(Context context);

        //修改工作状态
        public abstract void updateWorkCondition(int position);
    }
}
