package com.garsavan.zuobiao.ui.home;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.aggregated.data.model.viewmodel.NewsListViewModel;
import com.garsavan.zuobiao.aggregated.data.model.viewmodel.WeatherViewModel;
import com.garsavan.zuobiao.aggregated.utils.LocationServiceUtil;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.OnlineListData;
import com.garsavan.zuobiao.data.repository.UserRepository;
import com.garsavan.zuobiao.mail.data.api.MailSubscriber;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailMessageViewModel;
import com.garsavan.zuobiao.mail.data.repository.MailMessageRepository;
import com.garsavan.zuobiao.mail.service.Account;
import com.garsavan.zuobiao.schedule.data.model.viewmodel.ScheduleViewModel;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.ContactDetailViewModel;
import com.garsavan.zuobiao.ui.contactsv2.sync.SyncContactDataTask;
import com.garsavan.zuobiao.ui.home.homerepository.HomeRepository;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePresenter extends HomeContract.Presenter {
    private static int TODAT = 0;
    private static int BEFORE = 1;
    private static int TODAT_One = 2;
    private LocationManager mLocationManager = null;

    private List<ScheduleViewModel> mToday = new ArrayList<ScheduleViewModel>();
    private List<ScheduleViewModel> mBefore = new ArrayList<ScheduleViewModel>();
    private List<ScheduleViewModel> mToday_One = new ArrayList<ScheduleViewModel>();

    public HomePresenter(Context context, HomeContract.View view) {
        super(context, view);
    }

    @Override
    public void queryWeather(String lon, String lat, String key) {
        super.addSubscribe(HomeRepository.getInstance().queryWeather(lon, lat, key)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<WeatherViewModel>(mContext) {
                    @Override
                    protected void _onNext(WeatherViewModel weatherModel) {
                        if (mView != null) {
                            mView.queryWeatherSucceed(weatherModel);
                        }
                    }

                    @Override
                    protected void _onError(String message) {

                        if (mView != null) {
                            mView.showErrorTip("Weather=" + message);
                        }
                    }

                    @Override
                    protected void _onCompleted() {
                    }
                }));
    }

    @Override
    public void queryNewsList(long timestamp, int newsCount) {
        super.addSubscribe(HomeRepository.getInstance().queryNewsList(timestamp, newsCount)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<NewsListViewModel>(mContext) {
                    @Override
                    protected void _onNext(NewsListViewModel newsListViewModel) {
                        if (mView != null) {
                            mView.queryNewsListSucceed(newsListViewModel);
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        if (mView != null) {
                            mView.showErrorTip(message);
                        }
                    }

                    @Override
                    protected void _onCompleted() {
                    }
                }));
    }

    @Override
    public void getLocation() {
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        }
        mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        List<String> providers = mLocationManager.getProviders(true);
        String provname = "";
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            provname = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            provname = LocationManager.GPS_PROVIDER;
        } else {
            LogUtil.i("location --->:No locationProvider");
            engineLocation();
            return;
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            LogUtil.i("location --->:No Permission");
            engineLocation();
            return;
        } else {
            Location location = mLocationManager.getLastKnownLocation(provname);
            LogUtil.i("location ---> " + location);
            if (location != null) {
                handleLocation(location);
            } else {
                engineLocation();
                mLocationManager.requestLocationUpdates(provname, 0, 0, locationListener);
            }
        }
    }

    /**
     * The screen is gone: the location updates asked for in getLocation stop with it.
     */
    @Override
    public void unSubscribe() {
        super.unSubscribe();
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(locationListener);
            mLocationManager = null;
        }
    }

    private void engineLocation() {
        try {
            JSONObject jsonObject = new JSONObject(CubeUI.getInstance().getLocation());
            String country = null;
            String city = null;
            String region = null;
            String province = null;
            if (jsonObject != null && jsonObject.has("city")) {
                LogUtil.i("location --->:engineLocation");
                if (jsonObject.has("country")) {
                    country = jsonObject.getString("country");
                }
                if (jsonObject.has("province")) {
                    province = jsonObject.getString("province");
                } else {
                    province = "";
                }

                if (jsonObject.has("city")) {
                    city = jsonObject.getString("city");
                }
                if (jsonObject.has("region")) {
                    region = jsonObject.getString("region");
                }
                if (mView != null) {
                    mView.getLocationSucceed(TextUtils.isEmpty(region) ? city : region, city, province);
                }
            }

        } catch (JSONException e) {
            LogUtil.i("cuowu----------->" + e.getMessage());
        }
    }

    private void engLoaction() {
        City city = new Gson().fromJson(CubeUI.getInstance().getLocation().toString(), City.class);
        String country = city.getCountry().toString();
        String cityName = city.getCity().toString();
        String region = city.getRegion().toString();
        if (mView != null) {
            mView.getLocationSucceed(TextUtils.isEmpty(region) ? cityName : region, cityName, country);
        }
    }

    private void handleLocation(Location l) {
        Address address = null;
        try {
            address = getAddress(mContext, l.getLatitude(), l.getLongitude());
            if (address != null) {
                if (LocationServiceUtil.isMIUI()) {
                    String province = address.getAdminArea();
                    String city = null;
                    if (address.getSubAdminArea() == null) {
                        city = address.getLocality();
                    } else {
                        city = address.getSubAdminArea();
                    }
                    String region = null;
                    if (address.getSubLocality() == null) {
                        region = address.getLocality();
                    } else {
                        region = address.getSubLocality();
                    }
                    if (mView != null) {
                        mView.getLocationSucceed(province, city, region);
                    }
                } else {
                    String province = address.getAdminArea();
                    String city = address.getLocality();
                    String region = address.getSubLocality();
                    if (mView != null) {
                        mView.getLocationSucceed(province, city, region);
                    }
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (address == null) {
                engineLocation();
            }
            if (mLocationManager != null) {
                mLocationManager.removeUpdates(locationListener);
                mLocationManager = null;
            }
        }
    }

    private Address getAddress(Context context, double lat, double lon) throws IOException {
        Geocoder coder = new Geocoder(context, Locale.getDefault());
        List<Address> address = null;
        if (LocationServiceUtil.isMIUI()) {
            address = coder.getFromLocation(lat, lon, 5);
        } else {
            address = coder.getFromLocation(lat, lon, 1);
        }

        if (address == null || address.isEmpty()) {
            return null;
        }
        return address.get(0);
    }

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            LogUtil.e("onLocationChanged");
            handleLocation(location);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
            LogUtil.e("onStatusChanged");
        }

        @Override
        public void onProviderEnabled(String s) {
            LogUtil.e("onProviderEnabled");
        }

        @Override
        public void onProviderDisabled(String s) {
            LogUtil.e("onProviderDisabled");
        }
    };


    @Override
    public void queryScheduleListByDate(long startTime, final long endTime) {
        super.addSubscribe(HomeRepository.getInstance().queryDateScheduleListFromLocal
                (startTime, endTime)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<List<ScheduleViewModel>>(mContext) {
                    @Override
                    protected void _onNext(List<ScheduleViewModel> scheduleViewModels) {
                        if (mView != null) {
                            sortScheduelList(scheduleViewModels);
                            getScheduleViewModelList(scheduleViewModels);
                            mView.queryDateScheduleListSucceed(mToday, mBefore, scheduleViewModels
                                    .size());
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        if (mView != null) {
                            mView.queryDateScheduleListFailed(message);
                        }
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    private void getScheduleViewModelList(List<ScheduleViewModel> scheduleViewModels) {
        mToday.clear();
        mBefore.clear();
        if (scheduleViewModels != null && !scheduleViewModels.isEmpty()) {
            for (int i = 0; i < scheduleViewModels.size(); i++) {
                try {
                    DateUtil.IsToday(DateUtil.dateToString(scheduleViewModels
                            .get(i).getStartTimestamp()));
                    DateUtil.belongCalendar(new Date(DateUtil.getCurrentTimeMillis()), new Date
                            (scheduleViewModels.get(i).getStartTimestamp()), new Date
                            (scheduleViewModels.get(i).getStartTimestamp()));
                    if (scheduleViewModels.get(i).getStartTimestamp() > DateUtil.getCurrentTimeMillis()) {

                        scheduleViewModels.get(i).today = TODAT;
                        mToday.add(scheduleViewModels.get(i));
                    } else {
                        scheduleViewModels.get(i).today = BEFORE;
                        mBefore.add(scheduleViewModels.get(i));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static long getTodayZero() {
        Date time = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 按开始时间降序排序
     */
    private void sortScheduelList(List<ScheduleViewModel> scheduleViewModels) {
        Collections.sort(scheduleViewModels, new Comparator<ScheduleViewModel>() {
            @Override
            public int compare(ScheduleViewModel scheduleViewModel, ScheduleViewModel t1) {
                if (scheduleViewModel == null || t1 == null) {
                    return -2;
                }
                if (scheduleViewModel.getStartTimestamp() > t1.getStartTimestamp()) {
                    return -1;
                } else if (scheduleViewModel.getStartTimestamp() < t1.getStartTimestamp()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }


    @Override
    public void queryMailInfo(Account account, String mFolderKey) {
        int limit = 10;//条数
        super.addSubscribe(MailMessageRepository.getInstance().
                queryUnreadMessagesFromLocal(account, mFolderKey, limit)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new MailSubscriber<List<MailMessageViewModel>>() {
                    @Override
                    protected void _onNext(List<MailMessageViewModel> mailMessageViewModels) {
                        if (mView != null) {
                            mView.queryMailListSucceed(mailMessageViewModels);
                        }

                    }

                    @Override
                    protected void _onError(int state, String message) {
                        if (mView != null) {
                            mView.queryMailListFailed(message);
                        }
                    }

                    @Override
                    protected void _onCompleted() {
                    }
                }));
    }

    @Override
    public void setMailSeen(Account account, String mailId, String folder, long uid, boolean
            bSeen) {
        final String mMailId = mailId;
        HomeRepository.getInstance().setMailSeen(account, folder, uid, mailId, bSeen).compose
                (RxSchedulers.io_main()).subscribe(new MailSubscriber<Boolean>() {
            @Override
            protected void _onNext(Boolean aBoolean) {
                if (mView != null) {
                    mView.setMailSeenSuccess(mMailId);
                }
                LogUtil.i("设置邮件已读未读状态成功 mailId：" + mMailId);
            }

            @Override
            protected void _onError(int state, String message) {
                LogUtil.e("设置邮件已读未读状态失败，mailId：" + mMailId + " code:" + state + " m:" +
                        message);

            }

            @Override
            protected void _onCompleted() {

            }
        });
    }

    /**
     * 通过邮箱地址 查询通讯录
     */
    @Override
    public void quetyConditionContacts(final String eamil) {
        super.addSubscribe(SyncContactDataTask.getInstance()
                .getMailContactByEmail(eamil)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new MailSubscriber<List<SyncContactDataTask.MailContactModel>>() {
                    @Override
                    protected void _onNext(List<SyncContactDataTask.MailContactModel> mailContactModels) {
                        List<ContactDetailViewModel> contactDetailViewModels = new ArrayList<>();
                        for (SyncContactDataTask.MailContactModel mailContactModel : mailContactModels) {
                            ContactDetailViewModel viewModel = new ContactDetailViewModel();
                            viewModel.nickName = mailContactModel.name;
                            viewModel.emails = mailContactModel.emails;
                            viewModel.face = mailContactModel.avator;
                            viewModel.contactId = mailContactModel.contactId;
                            contactDetailViewModels.add(viewModel);
                        }
                        mView.onQuetyConditionContacts(contactDetailViewModels, eamil);
                    }

                    @Override
                    protected void _onError(int state, String message) {
                    }

                    @Override
                    protected void _onCompleted() {
                    }
                }));
    }

    @Override
    public void getOnlineList() {
        super.addSubscribe(UserRepository.getInstance().getOnlineList()
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<OnlineListData>(mContext) {
                    @Override
                    protected void _onNext(OnlineListData onlineListData) {
                        if (mView != null && onlineListData.list.size() > 1) {
                            List<String> list = new ArrayList();
                            for (int i = 0; i < onlineListData.list.size(); i++) {
                                if (!onlineListData.list.get(i).plat.toLowerCase().equals("android") && onlineListData.list.get(i).online) {
                                    list.add(onlineListData.list.get(i).plat);
                                }
                            }
                            LogUtil.i("mView.getOnlineListSuccess()-->" + list);
                            mView.getOnlineListSuccess(list);
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        LogUtil.e("getOnlineList-->" + message);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }


}
