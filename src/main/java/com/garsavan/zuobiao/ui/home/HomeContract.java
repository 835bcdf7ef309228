/*
 * Defines the contract between the home screen view and its presenter. View declares the callbacks
 * the screen receives: results with their data, and failure messages as strings. Presenter is an
 * abstract BasePresenter bound to a Context and a View. It declares the requests for location,
 * news, weather, schedules, contacts, mail, the online list and marking mail as seen.
 */
package com.garsavan.zuobiao.ui.home;

import android.content.Context;

import com.garsavan.zuobiao.aggregated.data.model.viewmodel.NewsListViewModel;
import com.garsavan.zuobiao.aggregated.data.model.viewmodel.WeatherViewModel;
import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailMessageViewModel;
import com.garsavan.zuobiao.mail.service.Account;
import com.garsavan.zuobiao.schedule.data.model.viewmodel.ScheduleViewModel;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.ContactDetailViewModel;

import java.util.List;

public interface HomeContract {
    interface View extends BaseView {
        void getLocationSucceed(String province, String cityName, String district);

        void queryNewsListSucceed(NewsListViewModel newsList);

        void queryWeatherSucceed(WeatherViewModel weatherResponse);

        /**
         * Delivers two schedule lists, one named longTerm, together with an int monthOfDay.
         */
        void queryDateScheduleListSucceed(List<ScheduleViewModel> scheduleViewModels, List<ScheduleViewModel> longTerm, int monthOfDay);

        void queryDateScheduleListFailed(String res);

        void showErrorTip(String res);

        void onQuetyConditionContacts(List<ContactDetailViewModel> contactsViewModelList, String queryCondition);

        void queryMailListSucceed(List<MailMessageViewModel> data);

        void queryMailListFailed(String msg);

        void getOnlineListSuccess(List<String> plats);

        void queryDefaultMailAccountFailed(String msg);

        void setMailSeenSuccess(String mailId);

    }

    /**
     * Concrete presenters pass the context and view to BasePresenter through this constructor and
     * implement every request below.
     */
    abstract class Presenter extends BasePresenter<View> {
        public Presenter(Context context, View view) {
            super(context, view);
        }

        public abstract void getLocation();

        public abstract void queryNewsList(long beginTime, int pageSize);

        public abstract void queryWeather(String provinceName, String cityName, String district);

        public abstract void queryScheduleListByDate(long currentTime, long endTimeByYear);

        public abstract void quetyConditionContacts(String queryCondition);

        public abstract void queryMailInfo(Account account, String state);

        public abstract void getOnlineList();

        /**
         * The mail is identified by account, folder name, client message id and mail id, and seen
         * gives the flag to set.
         */
        public abstract void setMailSeen(Account account, String mailFolderName, String clientMessageId, long mailId, boolean seen);//标记已读

    }
}
