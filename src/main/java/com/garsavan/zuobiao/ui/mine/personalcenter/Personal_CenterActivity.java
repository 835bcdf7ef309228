/*
 * Shows and edits the signed-in user's profile: avatar, display name, gender, age and birthday,
 * province and city, job, phone, email and work condition. Each row's click either opens another
 * activity for a result, which onActivityResult writes back into the row, or opens a picker or
 * bottom dialog whose choice is sent to the UpdateOtherPresenter. The presenter answers through
 * the View callbacks below, which show a toast and mostly redraw the rows through loadData.
 * Province and city lists arrive from the presenter into two parallel lists that the area picker
 * indexes together. Rx events redraw rows when user details or the work condition change, and
 * while resumed the app bar's scrolling resizes the avatar.
 */
package com.garsavan.zuobiao.ui.mine.personalcenter;

import android.widget.Toast;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rx.functions.Action1;

import com.garsavan.cubeware.manager.UserDataManager;
import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.bottomPopupDialog.BottomPopupDialog;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.model.UserArea;
import com.garsavan.zuobiao.data.model.response.UserData;
import com.garsavan.zuobiao.data.model.response.WorkCondition;
import com.garsavan.zuobiao.data.sync.SyncDataApiKey;
import com.garsavan.zuobiao.data.sync.SyncDataTask;
import com.garsavan.zuobiao.manager.UpdateUserManager;
import com.garsavan.zuobiao.ui.mine.personcenter.UpdateOtherContract;
import com.garsavan.zuobiao.ui.mine.personcenter.UpdateOtherPresenter;
import com.garsavan.zuobiao.ui.mine.personcenter.UserQRCodeActivity;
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

public class Personal_CenterActivity extends BaseActivity<UpdateOtherPresenter> implements AppBarLayout.OnOffsetChangedListener, UpdateOtherContract.View {

    /**
     * Request codes passed to the started activities and matched in onActivityResult; that switch
     * acts only on the phone, email and work-condition codes.
     */
    public static final int GET_RESULT_FOR_HEAD = 301;
    public static final int GET_RESULT_FOR_NICKNAME = 302;
    public static final int GET_RESULT_FOR_PHONE = 303;
    public static final int GET_RESULT_FOR_EMAIL = 304;
    public static final int WORK_CONDITION_CODE = 305;

    private RelativeLayout mNickName_rl;
    private RelativeLayout mSex_rl;
    private RelativeLayout mBirthday_rl;
    private RelativeLayout mPlace_rl;
    private RelativeLayout mJob_rl;
    private RelativeLayout mPhone_rl;
    private RelativeLayout mMain_rl;
    private LinearLayout mWork_state_ll;
    private ImageView mWork_Status_iv;

    private TextView mJob_tv;
    private TextView mCompany_tv;
    private TextView mJob_information_tv;
    private AppBarLayout mAppbar;
    private Toolbar mToolbar;
    private ImageView mAvatarIv;
    private TextView mDisplayNameTv;
    private TextView mNickNameTv;
    private TextView mSexTv;
    private TextView mAgeTv;
    private TextView mBirthdayTv;
    private TextView mAddressTv;
    private TextView mPhoneTv;
    private TextView mMailTv;
    private TextView mWorkConditionTv;
    private ImageView mBackIv;

    /**
     * When non-null, this URL is handed to MineHeadActivity in place of the user's large face URL.
     */
    private String mMineHeadUrl;//头像

    /**
     * Snapshot of the stored user, replaced by every loadData call and by the display-name click;
     * the nickname and job clicks read it directly.
     */
    private User mUser;

    /**
     * Last work-condition label returned by WorkConditionActivity with RESULT_OK.
     */
    private String status_work;//状态

    /**
     * Avatar edge lengths in pixels, read from dimension resources in initView; updateViews
     * interpolates between them while the app bar scrolls.
     */
    private float collapsedImageSize, expandedImageSize;
    /**
     * Both hold the app bar height minus the toolbar height, recomputed by calculateValues on
     * every offset change.
     */
    private float expandedHeight, maxOffset;
    private boolean valuesCalculatedAlready = false;

    /**
     * 地址省份
     */
    private List<DistrictModel> mProvinces = new ArrayList<>();
    /**
     * Index i of this list holds the cities of the province at index i of mProvinces; the area
     * picker and getAreaDefSelectedItem depend on that pairing. The getCities callback replaces
     * the whole list.
     */
    private List<ArrayList<DistrictModel>> mCities = new ArrayList<>();
    /**
     * 地址省份 - 当前选中
     */
    private UserArea mUserArea;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP makes the system finish the activities above an existing instance in
     * the task instead of stacking a second copy.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, Personal_CenterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.personal_center_activity;
    }

    @Override
    protected void OnEventMainThread() {
        super.OnEventMainThread();
        //接收更新用户信息消息
        mRxManager.on("event_refresh_user_detail", new Action1<Object>() {
            @Override
            public void call(Object data) {
                if (data != null) {
                    loadData();
                }
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        mAppbar = (AppBarLayout) findViewById(R.id.appbar_layout);
        mToolbar = (Toolbar) findViewById(R.id.toobar);
        mBackIv = (ImageView) findViewById(R.id.toolbar_back);
        mAvatarIv = (ImageView) findViewById(R.id.avatar_iv);
        mDisplayNameTv = (TextView) findViewById(R.id.dispaly_name_tv);
        mNickNameTv = (TextView) findViewById(R.id.nick_name_tv);
        mSexTv = (TextView) findViewById(R.id.sex_tv);
        mAgeTv = (TextView) findViewById(R.id.age_tv);
        mBirthdayTv = (TextView) findViewById(R.id.birthday_tv);
        mAddressTv = (TextView) findViewById(R.id.address_tv);
        mPhoneTv = (TextView) findViewById(R.id.phone_tv);
        mMailTv = (TextView) findViewById(R.id.mail_tv);
        mWorkConditionTv = findViewById(R.id.work_condition_tv);
        mWork_Status_iv = findViewById(R.id.work_status_imageview);
        mWork_state_ll = findViewById(R.id.work_state_ll);

        mNickName_rl = findViewById(R.id.set_remark_rl);
        mSex_rl = findViewById(R.id.set_sex_rl);
        mBirthday_rl = findViewById(R.id.birthday_rl);
        mPlace_rl = findViewById(R.id.county_rl);
        mJob_rl = findViewById(R.id.job_information_rl);
        mPhone_rl = findViewById(R.id.phone_rl);
        mMain_rl = findViewById(R.id.mail_rl);

        //设置工作状态
        User user = SpUtil.getUser();
        // With no stored user the index falls back to 0; the label and the icon come from the same
        // index, so they always agree.
        int workConditionIndex = user == null ? 0 : UpdateUserManager.getInstance().getWorkCondition(user.realmGet$userId());
        mWorkConditionTv.setText(UserDataManager.WorkCondition.parseForString(workConditionIndex));
        mWork_Status_iv.setImageResource(UserDataManager.WorkCondition.parse(workConditionIndex).drawableId);

        // Read here so the sizes exist before the first offset callback calls updateViews.
        Resources res = getResources();
        collapsedImageSize = res.getDimension(R.dimen.default_collapsed_image_size);
        expandedImageSize = res.getDimension(R.dimen.default_expanded_image_size);
    }

    @Override
    protected void initData() {
        super.initData();
        // Only a WorkCondition payload is handled; its status goes through the same parse calls
        // initView uses, so label and icon stay paired.
        mRxManager.on("on_workcondition_updated", new Action1<Object>() {
            @Override
            public void call(Object data) {
                if (data instanceof WorkCondition) {
                    WorkCondition workCondition = (WorkCondition) data;
                    if (mWorkConditionTv != null || mWork_Status_iv != null) {
                        mWorkConditionTv.setText(UserDataManager.WorkCondition.parseForString(workCondition.status));
                        mWork_Status_iv.setImageResource(UserDataManager.WorkCondition.parse(workCondition.status).drawableId);
                    }
                }
            }
        });
        // The results come back through getProvinces and getCities; until both lists are non-empty
        // the area row only shows a try-again toast.
        mPresenter.getProvinces(this);
        mPresenter.getCities(this);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Every row, the avatar, the back arrow and the display name route to onClick, which
        // branches on the view id.
        mNickName_rl.setOnClickListener(this);
        mSex_rl.setOnClickListener(this);
        mBirthday_rl.setOnClickListener(this);
        mPlace_rl.setOnClickListener(this);
        mJob_rl.setOnClickListener(this);
        mPhone_rl.setOnClickListener(this);
        mMain_rl.setOnClickListener(this);
        mWork_state_ll.setOnClickListener(this);
        mAvatarIv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mDisplayNameTv.setOnClickListener(this);
    }

    /**
     * Shows the locally stored user right away and starts a sync of the user's details; when it
     * changes them it posts the event that the listener in OnEventMainThread waits for. That
     * listener calls loadData again when the event carries non-null data.
     */
    private void loadData() {
        // The task key joins the user-detail prefix with the current user id, so each user's
        // detail sync gets a distinct key.
        SyncDataTask.getInstance().start(SyncDataApiKey.USER_DETAIL_ + SpUtil.getUserId(), SpUtil.getUserId(), true);

        // If nothing is stored, none of the rows below change and keep their previous text.
        mUser = SpUtil.getUser();
        if (mUser != null) {
            //头像
            GlideUtil.loadCircleImage(mUser.realmGet$face(), this, mAvatarIv, R.drawable.default_head_user);
            // Names over 12 characters are cut to their first 12 plus an ellipsis; a 15-character
            // name shows 12 characters and "…". A null name becomes empty, and the same string
            // fills the display-name and remark rows.
            String nickName = "";
            if (mUser.realmGet$displayName() != null && mUser.realmGet$displayName().length() > 12) {
                nickName = mUser.realmGet$displayName().substring(0, 12) + "…";
            } else {
                nickName += mUser.realmGet$displayName() == null ? "" : mUser.realmGet$displayName();
            }
            //显示名
            mDisplayNameTv.setText(nickName);

            //备注名
            mNickNameTv.setText(nickName);

            //性别
            mSexTv.setText(mUser.realmGet$sex() == 1 ? getString(R.string.male) : getString(R.string.female));
            //年龄
            if (mUser.realmGet$birthday() == 0) {
                // A stored birthday of 0 means unset, shown as the none string here and in the
                // birthday row.
                mAgeTv.setText(getString(R.string.none));
            } else {
                int currentYear = DateUtil.getCurrentYear();
                int currentMonth = DateUtil.getCurrentMonth();
                int currentDay = DateUtil.getCurrentDay();

                int year = DateUtil.getYear(new Date(mUser.realmGet$birthday()));
                int month = DateUtil.getMonth(new Date(mUser.realmGet$birthday()));
                int day = DateUtil.getDayOfMonth(new Date(mUser.realmGet$birthday()));

                // The age is the year difference, lowered by one when this year's birthday has not
                // yet come. With a year difference of 24, a birthday in month 8 on day 20 and
                // today in month 8 on day 10, the equal months lead to the day test, 10 < 20, so
                // 23 is shown.
                int age = currentYear - year;

                if (currentMonth < month) {
                    mAgeTv.setText((age - 1) + getString(R.string.years));
                } else if (currentMonth == month) {
                    if (currentDay < day) {
                        mAgeTv.setText((age - 1) + getString(R.string.years));
                    } else {
                        mAgeTv.setText(age + getString(R.string.years));
                    }
                } else {
                    mAgeTv.setText(age + getString(R.string.years));
                }
            }
            //地址
            String addr = mUser.realmGet$area() == null ? "" : mUser.realmGet$area().realmGet$province() + " " + mUser.realmGet$area().realmGet$city() + " ";
            // The text is "province city " with a trailing space; past 16 characters it is cut to
            // 16 plus an ellipsis. A 10-character province and a 6-character city give 18
            // characters, so the last two are dropped.
            if (addr.length() > 16) {
                addr = addr.substring(0, 16) + "…";
            }

            //职业信息
            String mCompany = mUser.realmGet$company() + "";
            String mDate = mUser.realmGet$job() + "";

            // Company names over 6 characters are shortened to 6 plus an ellipsis.
            if (mCompany.length() > 6) {
                mCompany = mCompany.substring(0, 6) + "…";
            }

            // The none string appears whenever the area or its province is missing or empty, even
            // if a city is stored.
            mAddressTv.setText(mUser.realmGet$area() == null || mUser.realmGet$area().realmGet$province() == null || mUser.realmGet$area().realmGet$province().equals("") ? getString(R.string.none) : addr);
            mBirthdayTv.setText(mUser.realmGet$birthday() == 0 ? getString(R.string.none) : DateUtil.dateToString(mUser.realmGet$birthday()));

            // A null or empty mobile or email shows the none string; onClick treats that exact
            // text as "no value" when it starts the editors.
            mPhoneTv.setText(mUser.realmGet$contact().realmGet$mobile() == null || mUser.realmGet$contact().realmGet$mobile().equals("") ? getString(R.string.none) : mUser.realmGet$contact().realmGet$mobile());
            mMailTv.setText(mUser.realmGet$contact().realmGet$email() == null || mUser.realmGet$contact().realmGet$email().equals("") ? getString(R.string.none) : mUser.realmGet$contact().realmGet$email());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume shows edits made in child activities on return; the offset
        // listener is attached here and removed in onPause, so avatar resizing runs only while
        // this screen is in the foreground.
        loadData();
        mAppbar.addOnOffsetChangedListener(this);
    }

    @Override
    protected UpdateOtherPresenter createPresenter() {
        return new UpdateOtherPresenter(this, this);
    }


    /*
     * 设置性别
     * 参数：无
     * */
    private void setGender() {
        // Options are listed male then female: position 0 sends gender 1 and position 1 sends
        // gender 2. The outcome arrives in updateGenderSuccess or updateGenderError, and the
        // dialog closes only after one of these two positions is chosen.
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.male));
        list.add(getString(R.string.female));
        final BottomPopupDialog popupDialog = new BottomPopupDialog(this, list);
        popupDialog.showCancelBtn(true);
        popupDialog.show();
        popupDialog.setCancelable(true);
        popupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == 0) {
                    mPresenter.updateUserGender(1);
                    popupDialog.dismiss();
                } else if (position == 1) {
                    mPresenter.updateUserGender(2);
                    popupDialog.dismiss();
                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.set_remark_rl: {
                //修改昵称
                UpdateNicknameActivity.start(this, mUser.realmGet$displayName(), GET_RESULT_FOR_NICKNAME);
            }
            break;
            case R.id.set_sex_rl: {
                //修改性别
                setGender();
            }
            break;
            case R.id.birthday_rl: {
                // The row text seeds the picker; showBirthdayPicker ignores it when it is empty or
                // the "无" placeholder.
                showBirthdayPicker(mBirthdayTv.getText().toString());
            }
            break;
            case R.id.county_rl: {
                // Both lists are needed because the picker looks up cities by province index;
                // before the presenter delivers them only a toast is shown.
                if (mProvinces.isEmpty() || mCities.isEmpty()) {
                    ToastUtil.showToast(mContext, getString(R.string.try_again_later));
                } else {
                    showAreaPickerView(getAreaDefSelectedItem());
                }
            }
            break;
            case R.id.job_information_rl: {
                // Passes the industry name, or null when no industry is stored, along with the
                // company and job values.
                JobInformationActivity.start(this,GET_RESULT_FOR_EMAIL, mUser.realmGet$industry() == null ? null : mUser.realmGet$industry().realmGet$name(), mUser.realmGet$company(),mUser.realmGet$job());
            }
            break;
            case R.id.avatar_iv: {
                //头像
                if (mUser != null) {
                    // A fade-in/fade-out transition replaces the default animation when the avatar
                    // screen opens.
                    MineHeadActivity.start(this, mMineHeadUrl == null ? mUser.realmGet$largeFace() : mMineHeadUrl, GET_RESULT_FOR_HEAD);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }

            }
            break;
            // The current number is passed as the starting value, or an empty string when the row
            // shows the none string; the edited value returns in onActivityResult.
            case R.id.phone_rl: {
                //修改手机号码
                SetMobileActivity.start(this, mPhoneTv.getText().toString().equals(getString(R.string.none)) ? "" : mPhoneTv.getText().toString(), GET_RESULT_FOR_PHONE);
            }
            break;
            // As with the phone row, the none string is turned into an empty starting value for
            // the email editor.
            case R.id.mail_rl: {
                //修改邮箱
                SetEmailActivity.start(this, mMailTv.getText().toString().equals(getString(R.string.none)) ? "" : mMailTv.getText().toString(), GET_RESULT_FOR_EMAIL);
            }
            break;
            case R.id.work_state_ll: {
                //修改工作状态
                Intent intent = new Intent(this, WorkConditionActivity.class);
                // The current label text is passed to WorkConditionActivity under the key "work".
                intent.putExtra("work", mWorkConditionTv.getText().toString());
                startActivityForResult(intent, WORK_CONDITION_CODE);
            }
            break;
            case R.id.toolbar_back: {
                finish();
            }
            break;
            case R.id.dispaly_name_tv: {
                //个人二维码
                mUser = SpUtil.getUser();
                if (mUser != null) {
                    UserQRCodeActivity.start(mContext,
                            mUser.realmGet$userId(),
                            mUser.realmGet$face(),
                            mUser.realmGet$qrUrl(),
                            mDisplayNameTv.getText().toString());
                }
            }
            break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are applied; a cancelled child activity leaves every row
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GET_RESULT_FOR_PHONE: {//修改手机号码

                    // The returned value is written straight into the row; the other rows are
                    // redrawn from the stored user at the next loadData.
                    String mPhone = data.getStringExtra("set_mobile");
                    mPhoneTv.setText(mPhone);

                }
                break;
                case GET_RESULT_FOR_EMAIL: {//修改电子邮件
                    String mEmail = data.getStringExtra("set_email");
                    mMailTv.setText(mEmail);
                }
                break;

                case WORK_CONDITION_CODE: {//修改工作状态
                    if (data != null) {
                        status_work = data.getStringExtra("status_work");
                        // status_id is -1 when the extra is absent; whatever arrives is used as a
                        // drawable resource id for the status icon.
                        int status_id = data.getIntExtra("status_id", -1);
                        //更新数据
                        mWorkConditionTv.setText(status_work);
                        Log.d("id--------->", "status_id:" + status_id);

                        mWork_Status_iv.setImageResource(status_id);
                    }
                }
                break;

                default:
                    break;
            }
        }


    }

    /**
     * 获取默认省份和城市选中数据
     */
    private int[] getAreaDefSelectedItem() {
        // Returns {provinceIndex, cityIndex}, both 0 when the user has no area or nothing matches.
        // Matching uses contains, so a stored name only has to appear inside a list entry's name.
        // The loops do not stop at the first hit, so the last match wins. The city index is
        // searched only inside the matched province's list in mCities.
        int[] selectedItem = new int[2];
        //设置默认选中的省、市
        if (mUser != null && mUser.realmGet$area() != null && !StringUtil.isEmpty(mUser.realmGet$area().realmGet$province())) {

            for (int i = 0; i < mProvinces.size(); i++) {//遍历省份
                if (mProvinces.get(i).name.contains(mUser.realmGet$area().realmGet$province())) {
                    selectedItem[0] = i;

                    if (!mUser.realmGet$area().realmGet$city().equals("")) {
                        for (int j = 0; j < mCities.get(i).size(); j++) {
                            //遍历城市数据
                            if (mCities.get(i).get(j).name.contains(mUser.realmGet$area().realmGet$city())) {
                                selectedItem[1] = j;
                            }
                        }
                    }
                }
            }

        }

        return selectedItem;
    }


    /**
     * 条件选择器
     */
    private void showAreaPickerView(final int[] selectedItem) {
        // option1 and option2 are the province and city positions into the same paired lists. The
        // chosen names form a new UserArea that goes to the presenter, and the row is redrawn only
        // when updateAreaSuccess calls loadData.
        OptionsPickerView.Builder builder = new OptionsPickerView.Builder(Personal_CenterActivity.this, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                //返回的分别是三个级别的选中位置
                LogUtil.e("省-->" + mProvinces.get(option1).name);
                LogUtil.e("市-->" + mCities.get(option1).get(option2).name);

                mUserArea = new UserArea();
                mUserArea.realmSet$province(mProvinces.get(option1).name);
                mUserArea.realmSet$city(mCities.get(option1).get(option2).name);

                mPresenter.updateUserArea(mUserArea);
            }
        }).setTitleSize(16)
                .setContentTextSize(18)
                .setOutSideCancelable(true)
                .setDividerColor(R.color.primary)
                .setTextColorCenter(Color.parseColor("#333333"))
                .setTextColorOut(Color.parseColor("#cccccc"))
                .isCenterLabel(false)
                .setSubmitColor(R.color.primary)
                .setCancelColor(Color.parseColor("#333333"))
                .setSubCalSize(16)
                .setTitleBgColor(Color.parseColor("#ffffff"))
                .setSelectOptions(selectedItem[0], selectedItem[1]);

        // Setting both lists makes a two-level picker whose second wheel follows the province
        // selected in the first.
        OptionsPickerView areaView = new OptionsPickerView<>(builder);
        //二级选择器
        areaView.setPicker(mProvinces, mCities);
        areaView.show();
    }

    /**
     * 生日
     */
    private void showBirthdayPicker(String birthday) {
        // Defaults to the current time, replaced by the parsed row text unless that text is empty
        // or the "无" placeholder.
        Calendar selectedDate = Calendar.getInstance();
        if (!StringUtil.isEmpty(birthday) && !birthday.equals("无")) {
            selectedDate.setTime(DateUtil.stringToDate(birthday));//设置默认选中的时间为birthday
        }

        Calendar beginDate = Calendar.getInstance();
        // Calendar months start at 0, so month 0 is January. The range runs from this fixed start
        // date to endDate, which is now, so no future date can be chosen.
        beginDate.set(1950, 0, 1);

        //年月日时分秒 的显示与否，不设置则默认全部显示
        Calendar endDate = Calendar.getInstance();
        // Only the year, month and day wheels are enabled by the type flags. On selection the row
        // is updated at once, before the presenter answers, and the birthday is sent as epoch
        // milliseconds.
        TimePickerView.Builder builder = new TimePickerView.Builder(Personal_CenterActivity.this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                mBirthdayTv.setText(DateUtil.dateToString(date));
                mPresenter.updateUserBirthday(date.getTime());
            }
        })
                .setDividerColor(R.color.primary)
                .setTextColorCenter(Color.parseColor("#333333"))
                .setTextColorOut(Color.parseColor("#cccccc"))
                .setContentSize(18)
                .setOutSideCancelable(true)
                .isCenterLabel(false)
                .setSubmitColor(R.color.primary)
                .setCancelColor(Color.parseColor("#333333"))
                .setSubCalSize(16)
                .setTitleBgColor(Color.parseColor("#ffffff"))
                .setType(new boolean[]{true, true, true, false, false, false})
                .setDate(selectedDate)
                .setRangDate(beginDate, endDate);

        TimePickerView pickerView = new TimePickerView(builder);
        pickerView.show();
    }

    @Override
    public void updateGenderSuccess(int gender) {
        // Gender 1 shows male and any other value shows female, the same mapping loadData uses.
        mSexTv.setText(gender == 1 ? R.string.male : R.string.female);
        ToastUtil.showToast(Personal_CenterActivity.this, Toast.LENGTH_SHORT, getString(R.string.update_success));
    }

    @Override
    public void updateGenderError(String error) {
        ToastUtil.showToast(Personal_CenterActivity.this, Toast.LENGTH_SHORT, error);
    }

    @Override
    public void updateBirthdaySuccess(long birthday) {
        // Redraws every row from the stored user through loadData instead of using the birthday
        // argument.
        loadData();
        ToastUtil.showToast(Personal_CenterActivity.this, Toast.LENGTH_SHORT, getString(R.string.update_success));
    }

    @Override
    public void updateBirthdayError(String error) {
        ToastUtil.showToast(Personal_CenterActivity.this, Toast.LENGTH_SHORT, error);
    }

    @Override
    public void updateAreaSuccess(UserData.User.UserArea area) {
       // As with the birthday, the area row is redrawn through loadData instead of from the
       // returned area.
       loadData();
        ToastUtil.showToast(Personal_CenterActivity.this, Toast.LENGTH_SHORT, getString(R.string.update_success));
    }

    @Override
    public void updateAreaError(String error) {
        ToastUtil.showToast(Personal_CenterActivity.this, Toast.LENGTH_SHORT, error);
    }

    @Override
    public void getProvinces(List<DistrictModel> list) {
        // The presenter's list replaces the field by reference; the area row's click checks it for
        // emptiness before opening the picker.
        this.mProvinces = list;
    }

    @Override
    public void getCities(List<ArrayList<DistrictModel>> list) {
        this.mCities = list;
    }

    @Override
    public void onUpdateWorkConditionError() {
        ToastUtil.showToast(Personal_CenterActivity.this, Toast.LENGTH_SHORT, getString(R.string.update_failed));
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // AppBarLayout reports 0 when fully expanded and -maxOffset when fully collapsed. The
        // measurements are redone on every call, so they follow layout changes.
        calculateValues();
        if (!valuesCalculatedAlready) {
            valuesCalculatedAlready = true;
        }

        // Maps the offset to a fraction from 1 (expanded) to 0 (collapsed); with expandedHeight
        // 400 and offset -100 this is 1 - 0.25 = 0.75.
        float percentage = 1 + ((float) offset / (float) expandedHeight);

        // The avatar is resized only between the two ends, so the exact fully expanded and fully
        // collapsed positions leave its size unchanged.
        if (offset != 0 && offset != -maxOffset) {
            updateViews(percentage);
        }

        // Both branches make the name, the work label and the status icon visible.
        if (offset == -maxOffset) {
            mDisplayNameTv.setVisibility(View.VISIBLE);
            mWorkConditionTv.setVisibility(View.VISIBLE);
            mWork_Status_iv.setVisibility(View.VISIBLE);
        } else {
            mDisplayNameTv.setVisibility(View.VISIBLE);
            mWorkConditionTv.setVisibility(View.VISIBLE);
            mWork_Status_iv.setVisibility(View.VISIBLE);

        }
    }


    /**
     * The edge length is collapsed + (expanded - collapsed) × percentage; with sizes 40 and 100
     * and a fraction of 0.75 this gives 40 + 60 × 0.75 = 85. The int casts drop any fraction, and
     * the avatar's params must be RelativeLayout params for the cast to work.
     */
    private void updateViews(float percentage) {
        float expandImageRemaining = expandedImageSize - collapsedImageSize;
        float realImageSize = expandImageRemaining * percentage + collapsedImageSize;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAvatarIv.getLayoutParams();

        layoutParams.width = (int) realImageSize;
        layoutParams.height = (int) realImageSize;
        mAvatarIv.setLayoutParams(layoutParams);
    }


    private void calculateValues() {
        // The scrollable range is the part of the app bar not covered by the toolbar; maxOffset
        // takes the same value because the offset can move that far.
        expandedHeight = mAppbar.getHeight() - mToolbar.getHeight();
        maxOffset = expandedHeight;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the add in onResume so that scroll callbacks stop while the screen is
        // paused.
        mAppbar.removeOnOffsetChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAppbar.removeOnOffsetChangedListener(this);
    }
}
