/*
 * Shows the stored user's profile and lets each row be edited. On every resume, loadData copies
 * the User from SpUtil into the views. Row clicks do one of two things. Some start child screens
 * for a result, and onActivityResult writes the returned values straight into the views. Others
 * open in-place dialogs and pickers that call the presenter, whose success callbacks reload from
 * SpUtil or set text and show a toast. Province and city lists requested in initData come back
 * through getProvinces/getCities. The work-condition row is also refreshed by an RxManager event.
 */
package com.garsavan.zuobiao.ui.mine.personcenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import rx.functions.Action1;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.manager.UserDataManager;
import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.bottomPopupDialog.BottomPopupDialog;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.model.UserArea;
import com.garsavan.zuobiao.data.model.response.UserData;
import com.garsavan.zuobiao.data.model.response.WorkCondition;
import com.garsavan.zuobiao.manager.UpdateUserManager;
import com.garsavan.zuobiao.ui.mine.personcenter.email.SetEmailActivity;
import com.garsavan.zuobiao.ui.mine.personcenter.head.MineHeadActivity;
import com.garsavan.zuobiao.ui.mine.personcenter.jobinformation.JobInformationActivity;
import com.garsavan.zuobiao.ui.mine.personcenter.mobile.SetMobileActivity;
import com.garsavan.zuobiao.ui.mine.personcenter.nickname.UpdateNicknameActivity;
import com.garsavan.zuobiao.ui.mine.workcondition.WorkConditionActivity;
import com.garsavan.zuobiao.utils.SpUtil;
import com.garsavan.zuobiao.widget.areadataprocessor.model.DistrictModel;
import com.garsavan.zuobiao.widget.wheelview.OptionsPickerView;
import com.garsavan.zuobiao.widget.wheelview.TimePickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 个人中心
 */
public class PersonalCenterActivity extends BaseActivity<UpdateOtherPresenter> implements UpdateOtherContract.View{

    /**
     * Bound in initView; initListener dereferences these layouts, so it relies on initView having
     * run before it.
     */
    private LinearLayout mHeadLl;
    private ImageView mHeadIv;
    private LinearLayout mNickNameLl;
    private TextView mNickNameTv;
    private TextView mZuoBiaoNumberTv;
    /**
     * Despite its name, this holds the work_state_ll row, whose click opens WorkConditionActivity.
     */
    private LinearLayout mQRCodeLl;
    private LinearLayout mGenderLl;
    private TextView mGenderTv;
    private TextView mAgeTv;
    private LinearLayout mBirthdayLl;
    private TextView mBirthdayTv;
    private LinearLayout mMobileLl;
    private TextView mMobileTv;
    private LinearLayout mEmailLl;
    private TextView mEmailTv;
    private LinearLayout mAreaLl;
    private TextView mAreaTv;
    private LinearLayout mJobInformationLl;
    private TextView mWorkConditionTv;

    /**
     * Snapshot of the stored user, refreshed by each loadData; while it is null, the head and
     * nickname clicks do nothing and loadData leaves the views untouched.
     */
    private User mUser;
    /**
     * Avatar URL returned by MineHeadActivity; once set, it is preferred over the stored largeFace
     * when the head screen is opened again.
     */
    private String mMineHeadUrl;
    private ImageView mWork_Status_iv;
    /**
     * Last work-condition text delivered back by WorkConditionActivity.
     */
    private String status_work;

    //获取修改结果码
    public static final int GET_RESULT_FOR_HEAD = 301;
    /**
     * Request codes that onActivityResult switches on to decide which view receives the returned
     * extra.
     */
    public static final int GET_RESULT_FOR_NICKNAME = 302;
    public static final int GET_RESULT_FOR_PHONE = 303;
    public static final int GET_RESULT_FOR_EMAIL = 304;
    public static final int WORK_CONDITION_CODE = 305;

    /**
     * Parallel lists: mCities.get(i) holds the cities of mProvinces.get(i). Both start empty and
     * are replaced by the presenter callbacks; the area row refuses to open while either is empty.
     */
    private List<DistrictModel> mProvinces = new ArrayList<>();
    private List<ArrayList<DistrictModel>> mCities = new ArrayList<>();


    /**
     * Plain launch without a result code.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PersonalCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions toolBarOptions = new ToolBarOptions();
        toolBarOptions.setBackIcon(R.drawable.selector_title_back);
        toolBarOptions.setBackText(getString(R.string.mine));
        toolBarOptions.setBackTextColor(R.color.selector_back_text);
        toolBarOptions.setBackVisible(true);
        toolBarOptions.setTitle(getString(R.string.personal_center));
        //默认设置返回监听
        toolBarOptions.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                switch (view.getId()) {
                    case R.id.back:
                        finish();
                        break;
                }
            }
        });
        super.setToolBar(toolBarOptions);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_personal_center;
    }

    @Override
    protected UpdateOtherPresenter createPresenter() {
        // The activity is passed both as the Context and as the contract View that receives the
        // callbacks.
        return new UpdateOtherPresenter(this, this);
    }

    @Override
    protected void initView() {
        super.initView();
        mHeadLl = (LinearLayout) findViewById(R.id.head_ll);
        mHeadIv = (ImageView) findViewById(R.id.head_iv);
        //昵称
        mNickNameLl = (LinearLayout) findViewById(R.id.nickname_ll);
        mNickNameTv = (TextView) findViewById(R.id.username_tv);
        //左标号
        mZuoBiaoNumberTv = (TextView) findViewById(R.id.zuobiao_number_tv);
        //工作状态入口
        mQRCodeLl = (LinearLayout) findViewById(R.id.work_state_ll);
        //性别
        mGenderLl = (LinearLayout) findViewById(R.id.gender_ll);
        mGenderTv = (TextView) findViewById(R.id.gender_tv);
        mAgeTv = (TextView) findViewById(R.id.age_tv);
        //生日
        mBirthdayLl = (LinearLayout) findViewById(R.id.birthday_ll);
        mBirthdayTv = (TextView) findViewById(R.id.birthday_tv);
        //绑定手机号
        mMobileLl = (LinearLayout) findViewById(R.id.mobile_ll);
        mMobileTv = (TextView) findViewById(R.id.mobile_tv);

        //绑定邮箱
        mEmailLl = (LinearLayout) findViewById(R.id.email_ll);
        mEmailTv = (TextView) findViewById(R.id.email_tv);

        //地区
        mAreaLl = (LinearLayout) findViewById(R.id.area_ll);
        mAreaTv = (TextView) findViewById(R.id.area_tv);
        mAgeTv = (TextView) findViewById(R.id.age_tv);
        //工作状况
        mWorkConditionTv = (TextView) findViewById(R.id.work_condition_tv);
        mWork_Status_iv = (ImageView) findViewById(R.id.work_status_imageview);

        // The initial work condition comes from UpdateUserManager for the stored user's id, or
        // index 0 when no user is stored. The same index is mapped both to the label and to the
        // icon drawable.
        User user = SpUtil.getUser();
        int index = 0;
        if (user != null) {
            index = UpdateUserManager.getInstance().getWorkCondition(user.realmGet$userId());
        }
        mWorkConditionTv.setText(UserDataManager.WorkCondition.parseForString(index));
        mWork_Status_iv.setImageResource(UserDataManager.WorkCondition.parse(index).drawableId);

        //工作信息
        mJobInformationLl = (LinearLayout) findViewById(R.id.job_information_ll);
    }

    @Override
    protected void initData() {
        super.initData();
        // Keeps the row in sync when another screen posts this event; only WorkCondition payloads
        // are applied, and their status goes through the same mapping as in initView.
        mRxManager.on("on_workcondition_updated", new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof WorkCondition) {
                    WorkCondition workCondition = (WorkCondition) o;
                    if (mWorkConditionTv != null || mWork_Status_iv != null) {
                        mWorkConditionTv.setText(UserDataManager.WorkCondition.parseForString(workCondition.status));
                        mWork_Status_iv.setImageResource(UserDataManager.WorkCondition.parse(workCondition.status).drawableId);
                    }
                }
            }
        });
        // The results arrive through getProvinces/getCities below; until both have arrived,
        // tapping the area row only shows a try-again toast.
        mPresenter.getProvinces(this);
        mPresenter.getCities(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading on every resume makes the views reflect whatever user is stored when the
        // screen returns to the foreground.
        loadData();
    }

    private void loadData() {
        mUser = SpUtil.getUser();

        if (mUser != null) {
            //头像
            GlideUtil.loadCircleImage(mUser.realmGet$face(), this, mHeadIv, R.drawable.default_head_user);
            //昵称
            String showUserName = "";
            // Names longer than 12 characters are cut. For example, a 15-character name shows its
            // first 12 characters plus "…". A null name shows as empty text.
            if (mUser.realmGet$displayName() != null && mUser.realmGet$displayName().length() > 12) {
                showUserName = mUser.realmGet$displayName().substring(0, 12) + "…";
            } else {
                showUserName = showUserName + (mUser.realmGet$displayName() != null ? mUser.realmGet$displayName() : "");
            }
            mNickNameTv.setText(showUserName);

            //左标号
            mZuoBiaoNumberTv.setText(mUser.realmGet$cube().equals("0") ? getString(R.string.none) : mUser.realmGet$cube());
            //性别
            mGenderTv.setText(mUser.realmGet$sex() == 1 ? getString(R.string.male) : getString(R.string.female));

            //年龄
            if (mUser.realmGet$birthday() == 0) {
                mAgeTv.setText(getString(R.string.none));
            } else {
                // Age is the difference of calendar years, minus one if this year's birthday has
                // not come yet. For example, a year difference of 24 with birthday month 8 day 15
                // and today month 8 day 10 falls into the equal-month branch; 10 < 15, so 23 is
                // shown.
                int year = DateUtil.getCurrentYear() - DateUtil.getYear(new Date(mUser.realmGet$birthday()));

                //未到生日时年龄减1
                if (DateUtil.getCurrentMonth() < DateUtil.getMonth(new Date(mUser.realmGet$birthday()))) { //如果现在的月份小于生日月份
                    mAgeTv.setText((year - 1) + getString(R.string.years));
                } else if (DateUtil.getCurrentMonth() == DateUtil.getMonth(new Date(mUser.realmGet$birthday()))) { //如果现在月份等于生日月份
                    if (DateUtil.getCurrentDay() < DateUtil.getDayOfMonth(new Date(mUser.realmGet$birthday()))) { //如果当前的天数小于生日天数
                        mAgeTv.setText((year - 1) + getString(R.string.years));//年龄-1岁
                    } else {
                        mAgeTv.setText(year + getString(R.string.years));
                    }
                } else {
                    mAgeTv.setText(year + getString(R.string.years));
                }
            }
            //地区
            String showArea = "";
            if (mUser.realmGet$area() == null) {
                mAreaTv.setText(getString(R.string.none));
            } else {
                // Builds "province city " with a trailing space and cuts anything over 16
                // characters to 16 plus "…". An empty or null province still shows the none text,
                // whatever the city is.
                showArea = showArea + mUser.realmGet$area().realmGet$province() + " " + mUser.realmGet$area().realmGet$city() + " ";
                if (showArea.length() > 16) {
                    showArea = showArea.substring(0, 16) + "…";
                }
                mAreaTv.setText(mUser.realmGet$area().realmGet$province() == null || mUser.realmGet$area().realmGet$province().equals("") ? getString(R.string.none) : showArea);
            }

            //生日
            mBirthdayTv.setText(mUser.realmGet$birthday() == 0 ? getString(R.string.none) : DateUtil.dateToString(mUser.realmGet$birthday()));

            //手机号码
            mMobileTv.setText(mUser.realmGet$contact().realmGet$mobile() != null && !mUser.realmGet$contact().realmGet$mobile().equals("") ? mUser.realmGet$contact().realmGet$mobile() : getString(R.string.none));
            //邮箱
            mEmailTv.setText(mUser.realmGet$contact().realmGet$email() != null && !mUser.realmGet$contact().realmGet$email().equals("") ? mUser.realmGet$contact().realmGet$email() : getString(R.string.none));
        }

    }

    @Override
    protected void initListener() {
        super.initListener();
        // Every row shares this activity's onClick, which dispatches on the view id.
        mHeadLl.setOnClickListener(this);
        mNickNameLl.setOnClickListener(this);
        mQRCodeLl.setOnClickListener(this);
        mGenderLl.setOnClickListener(this);
        mBirthdayLl.setOnClickListener(this);
        mMobileLl.setOnClickListener(this);
        mEmailLl.setOnClickListener(this);
        mAreaLl.setOnClickListener(this);
        mJobInformationLl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.head_ll:
                if (mUser != null) {
                    // Hands over the URL from the last head result when one exists, so the head
                    // screen shows the newest avatar before the stored user is refreshed.
                    MineHeadActivity.start(this, mMineHeadUrl == null ? mUser.realmGet$largeFace() : mMineHeadUrl, GET_RESULT_FOR_HEAD);
                }
                break;
            case R.id.nickname_ll:
                if (mUser != null) {
                    UpdateNicknameActivity.start(this, mUser.realmGet$displayName(), GET_RESULT_FOR_NICKNAME);
                }
                break;
            case R.id.work_state_ll:
                Intent workConditionIntent = new Intent(PersonalCenterActivity.this, WorkConditionActivity.class);
                startActivityForResult(workConditionIntent, WORK_CONDITION_CODE);
                break;
            case R.id.gender_ll:
                setGender();
                break;
            case R.id.area_ll:
                // The picker indexes both lists by the selected positions, so it cannot open until
                // the presenter has delivered them.
                if (mProvinces.isEmpty() || mCities.isEmpty()) {
                    ToastUtil.showToast(mContext, getString(R.string.try_again_later));
                    return;
                }
                showAreaPickerView(getAreaDefSelectedItem());
                break;
            case R.id.birthday_ll:
                // Passes the displayed text; showBirthdayPicker parses it as the initial date
                // unless it is the placeholder.
                showBirthdayPicker(mBirthdayTv.getText().toString());
                break;
            case R.id.mobile_ll:
                // The none placeholder is turned back into an empty string, so the editor never
                // receives it as a number; the email row below does the same.
                SetMobileActivity.start(this, mMobileTv.getText().toString().equals(getString(R.string.none)) ? "" : mMobileTv.getText().toString(), GET_RESULT_FOR_PHONE);
                break;
            case R.id.email_ll:
                SetEmailActivity.start(this, mEmailTv.getText().toString().equals(getString(R.string.none)) ? "" : mEmailTv.getText().toString(), GET_RESULT_FOR_EMAIL);
                break;
            case R.id.job_information_ll:
                JobInformationActivity.start(this, GET_RESULT_FOR_EMAIL,
                        mUser.realmGet$industry() == null ? null : mUser.realmGet$industry().realmGet$name(),
                        mUser.realmGet$company(),
                        mUser.realmGet$job());
                break;
            default:
                break;
        }
    }

    /**
     * 性别选择
     */
    private void setGender() {
        // List order defines the mapping: position 0 sends gender 1 (male) and position 1 sends
        // gender 2, matching the check in loadData.
        List<String> datas = new ArrayList<>();
        datas.add(getString(R.string.male));
        datas.add(getString(R.string.female));

        final BottomPopupDialog bottomDialog = new BottomPopupDialog(this, datas);
        bottomDialog.showCancelBtn(true);
        bottomDialog.show();
        bottomDialog.setCancelable(true);
        bottomDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int itemPosition) {
                if (itemPosition == 0) {
                    mPresenter.updateUserGender(1);
                    bottomDialog.dismiss();
                } else if (itemPosition == 1) {
                    mPresenter.updateUserGender(2);
                    bottomDialog.dismiss();
                }
            }
        });
    }

    /**
     * 设置工作状态
     */
    private void setWorkCondition() {
        // Lists statuses 0 to 8 by their labels, so the clicked position is sent to the presenter
        // as the status code itself.
        List<String> datas = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            datas.add(UserDataManager.WorkCondition.parseForString(i));
        }

        final BottomPopupDialog bottomDialog = new BottomPopupDialog(this, datas);
        bottomDialog.showCancelBtn(true);
        bottomDialog.show();
        bottomDialog.setCancelable(true);
        bottomDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int itemPosition) {
                mPresenter.updateWorkCondition(itemPosition);
                bottomDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // OK results from the head, phone and email screens are written directly into the views
        // from their extras, without re-reading SpUtil; data is used without a null check here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GET_RESULT_FOR_HEAD:
                    mMineHeadUrl = data.getStringExtra("mine_head_url");
                    GlideUtil.loadImage(mMineHeadUrl, this, mHeadIv, R.drawable.default_head_user, false);
                    break;
                case GET_RESULT_FOR_PHONE: {
                    String mobile = data.getStringExtra("set_mobile");
                    mMobileTv.setText(mobile);
                    break;
                }
                case GET_RESULT_FOR_EMAIL: {
                    String email = data.getStringExtra("set_email");
                    mEmailTv.setText(email);
                    break;
                }
            }
        } else {
            //工作状态
            if (requestCode == WORK_CONDITION_CODE) {
                if (data != null && data.hasExtra("status_work")) {
                    status_work = data.getStringExtra("status_work");
                    int status_iv_id = data.getIntExtra("status_id", 100);
                    mWorkConditionTv.setText(status_work);
                    Log.d("id--------->", "status_id:" + status_iv_id);
                    mWork_Status_iv.setImageResource(status_iv_id);
                }
            }
        }

    }

    //地区选择器
    private int[] getAreaDefSelectedItem() {
        // Starts at {0, 0}, so the picker opens on the first province and city when nothing
        // matches. Matching uses contains, so a list name only has to include the stored name. A
        // later match overwrites an earlier one, so the last matching index wins.
        int[] indexs = {0, 0};
        if (mUser != null && mUser.realmGet$area() != null && !StringUtil.isEmpty(mUser.realmGet$area().realmGet$province())) {
            for (int i = 0; i < mProvinces.size(); i++) {
                if (mProvinces.get(i).name.contains(mUser.realmGet$area().realmGet$province())) {
                    indexs[0] = i;

                    // The city is read without a null check, and the city search runs only inside
                    // a province that matched.
                    if (!mUser.realmGet$area().realmGet$city().equals("")) {
                        for (int j = 0; j < mCities.get(i).size(); j++) {
                            if (mCities.get(i).get(j).name.contains(mUser.realmGet$area().realmGet$city())) {
                                indexs[1] = j;
                            }
                        }
                    }
                }
            }
        }
        return indexs;
    }

    private void showAreaPickerView(int[] indexs) {
        // options1 indexes mProvinces and option2 indexes mCities.get(options1); the third option
        // is ignored. The row text changes only after updateAreaSuccess reloads the stored user.
        OptionsPickerView.Builder builder = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                LogUtil.e("省-->" + mProvinces.get(options1).name);
                LogUtil.e("市-->" + mCities.get(options1).get(option2).name);

                UserArea userArea = new UserArea();
                userArea.realmSet$province(mProvinces.get(options1).name);
                userArea.realmSet$city(mCities.get(options1).get(option2).name);
                mPresenter.updateUserArea(userArea);
            }
        }).setTitleSize(16)//标题文字大小
                .setContentTextSize(18)//内容文字大小
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .setDividerColor(R.color.primary)//分隔线的色值
                .setTextColorCenter(Color.parseColor("#333333"))//滚轮字体色值
                .setTextColorOut(Color.parseColor("#cccccc"))//滚轮选项色值
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setSubmitColor(R.color.primary)
                .setCancelColor(Color.parseColor("#333333"))
                .setSubCalSize(16)
                .setTitleBgColor(Color.parseColor("#ffffff"))//标题背景色值
                .setSelectOptions(indexs[0], indexs[1]);//设置默认选中项
        OptionsPickerView pickerView = new OptionsPickerView(builder);
        pickerView.setPicker(mProvinces, mCities);
        pickerView.show();
    }

    private void showBirthdayPicker(String myDate) {
        // The calendar defaults to now; the displayed text is parsed only when it is non-empty and
        // differs from the literal "无", not from the R.string.none resource.
        Calendar calendar = Calendar.getInstance();
        if (!StringUtil.isEmpty(myDate) && !myDate.equals("无")) {
            calendar.setTime(DateUtil.stringToDate(myDate));
        }
        Calendar startDate = Calendar.getInstance();  //起始时间
        // Calendar months are zero-based, so 0 is January. The range runs up to the moment the
        // picker opens, so future dates cannot be chosen.
        startDate.set(1950, 0, 1);
        Calendar endDate = Calendar.getInstance();    //终结时间
        TimePickerView.Builder builder = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The text is updated before the server answers; updateBirthdaySuccess then
                // reloads everything from the stored user.
                mBirthdayTv.setText(DateUtil.dateToString(date));
                mPresenter.updateUserBirthday(date.getTime());
            }

        }).setDividerColor(R.color.primary)//分隔线的色值
                .setTextColorCenter(Color.parseColor("#333333"))//滚轮字体色值
                .setTextColorOut(Color.parseColor("#cccccc"))//滚轮选项色值
                .setContentSize(18)//文字大小
                .setOutSideCancelable(true)
                .isCenterLabel(false)
                .setSubmitColor(R.color.primary)
                .setCancelColor(Color.parseColor("#333333"))
                .setSubCalSize(16)
                .setTitleBgColor(Color.parseColor("#ffffff"))//标题背景色值
                .setDate(calendar)
                .setRangDate(startDate, endDate);
        TimePickerView pickerView = new TimePickerView(builder);
        pickerView.show();
    }

    @Override
    public void updateGenderSuccess(int gender) {
        // Uses the setText(int) resource overload: 1 shows male, any other value shows female.
        mGenderTv.setText(gender == 1 ? R.string.male : R.string.female);
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.update_success));
    }

    @Override
    public void updateGenderError(String error) {
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, error);
    }

    @Override
    public void updateBirthdaySuccess(long birthday) {
        // Ignores the argument and rebuilds every view from the stored user instead.
        loadData();
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.update_success));
    }

    @Override
    public void updateBirthdayError(String error) {
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, error);
    }

    @Override
    public void updateAreaSuccess(UserData.User.UserArea area) {
        loadData();
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.update_success));
    }

    @Override
    public void updateAreaError(String error) {
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, error);
    }

    @Override
    public void getProvinces(List<DistrictModel> provinces) {
        // Replaces the list reference, so the area guard in onClick passes once a non-empty list
        // arrives.
        mProvinces = provinces;
    }

    @Override
    public void getCities(List<ArrayList<DistrictModel>> cities) {
        mCities = cities;
    }

    @Override
    public void onUpdateWorkConditionError() {
        // Only failures are reported here; a successful change is shown through the work-condition
        // event or the activity result.
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.update_failed));
    }
}
