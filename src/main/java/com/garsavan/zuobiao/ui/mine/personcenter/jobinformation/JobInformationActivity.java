/*
 * Shows a user's industry, company and job title and, when the page belongs to the signed-in user,
 * lets each row open an editor. Callers use start to pack a request code and the three values into
 * a "data" bundle. getArguments unpacks it in initView; initListener then either hides the edit
 * arrows or wires the row clicks, and initData renders the values. For REQUEST_FROM_ME the passed
 * values are replaced by those of the user saved through SpUtil, and onResume re-runs initData so
 * edits made in the child screens appear on return. For REQUEST_FROM_OTHER the passed strings are
 * shown as given and nothing is editable.
 */
package com.garsavan.zuobiao.ui.mine.personcenter.jobinformation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.ui.mine.personcenter.jobinformation.companyposition.CompanyPositionActivity;
import com.garsavan.zuobiao.ui.mine.personcenter.jobinformation.industry.IndustryActivity;
import com.garsavan.zuobiao.utils.SpUtil;

/**
 * 工作信息
 */
public class JobInformationActivity extends BaseActivity {
    /**
     * Passed to the child editors as their mode value; the company and position codes make
     * CompanyPositionActivity choose its title, hint and length limit.
     */
    public static final int GET_RESULT_FOR_INDUSTRY = 0x12D;
    public static final int GET_RESULT_FOR_COMPANY = 0x12E;
    public static final int GET_RESULT_FOR_POSITION = 0x12F;
    /**
     * Picks between the editable own-profile view and the read-only view of another user; any
     * other value matches neither branch, so rows get no listeners and onResume does not reload.
     */
    public static final int REQUEST_FROM_ME = 0x130;
    public static final int REQUEST_FROM_OTHER = 0x131;
    private int mRequestCode;
    private LinearLayout mIndustryLl;
    private LinearLayout mCompanyLl;
    private LinearLayout mPositionLl;
    private TextView mIndustryTv;
    private TextView mCompanyTv;
    private TextView mPositionTv;
    private ImageView mIndustryIv;
    private ImageView mCompanyIv;
    private ImageView mPositionIv;
    private String mIndustry;
    private String mCompany;
    private String mPosition;
    private User mUser;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_job_information;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setBackIcon(R.drawable.selector_title_back);
        options.setBackTextColor(R.color.selector_back_text);
        options.setBackVisible(true);
        options.setTitle(getString(R.string.job_information));
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                if (view.getId() == R.id.back) {
                    finish();
                }
            }
        });
        super.setToolBar(options);
    }

    /**
     * Launches with startActivity, so the three strings reach the screen only through the bundle;
     * for REQUEST_FROM_ME they are overwritten in initData.
     */
    public static void start(Activity activity, int requestCode, String industry, String company, String position) {
        Intent intent = new Intent(activity, JobInformationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("request_code", requestCode);
        bundle.putString("industry", industry);
        bundle.putString("company", company);
        bundle.putString("position", position);
        intent.putExtra("data", bundle);
        activity.startActivity(intent);
    }

    private void getArguments() {
        // Assumes the "data" bundle written by start is present; the keys read here must match the
        // ones written there.
        Bundle bundle = getIntent().getBundleExtra("data");
        mRequestCode = bundle.getInt("request_code");
        mIndustry = bundle.getString("industry");
        mCompany = bundle.getString("company");
        mPosition = bundle.getString("position");
    }

    @Override
    protected void initView() {
        super.initView();
        //获取Activity参数
        getArguments();
        //行业
        mIndustryLl = (LinearLayout) findViewById(R.id.industry_ll);
        //公司
        mCompanyLl = (LinearLayout) findViewById(R.id.company_ll);
        //职位
        mPositionLl = (LinearLayout) findViewById(R.id.position_ll);
        //行业
        mIndustryTv = (TextView) findViewById(R.id.industry_tv);
        //公司
        mCompanyTv = (TextView) findViewById(R.id.company_tv);
        //职位
        mPositionTv = (TextView) findViewById(R.id.position_tv);
        //修改行业的小箭头
        mIndustryIv = (ImageView) findViewById(R.id.industry_iv);
        //修改公司的小箭头
        mCompanyIv = (ImageView) findViewById(R.id.company_iv);
        //修改职位的小箭头
        mPositionIv = (ImageView) findViewById(R.id.position_iv);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Row clicks are registered only outside the REQUEST_FROM_OTHER case, so another user's
        // rows stay inert.
        if (mRequestCode == REQUEST_FROM_OTHER) {
            //对于朋友的操作,所有的小箭头均不显示
            mIndustryIv.setVisibility(View.GONE);
            mCompanyIv.setVisibility(View.GONE);
            mPositionIv.setVisibility(View.GONE);
        } else {
            //为公司、行业、职位条目添加监听
            mIndustryLl.setOnClickListener(this);
            mCompanyLl.setOnClickListener(this);
            mPositionLl.setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here picks up values the child editors saved locally after they finish.
        if (mRequestCode == REQUEST_FROM_ME) {
            //返回时从本地保存的用户信息重新获取数据进行展示
            initData();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        //显示数据
        if (mRequestCode == REQUEST_FROM_ME) {
            // Expects a saved user; an unset industry leaves mIndustry null, so the 'none' text
            // is shown.
            mUser = SpUtil.getUser();
            mCompany = mUser.realmGet$company();
            mPosition = mUser.realmGet$job();
            // Industry is an object; only its name is shown, and a missing industry maps to null.
            mIndustry = mUser.realmGet$industry() != null ? mUser.realmGet$industry().realmGet$name() : null;
        }
        //如果长度超过15个字符,就用省略号代替多余的内容
        String utilCompany = "";
        // Shortens long text for display only; e.g. a 20-character company becomes its first 15
        // characters plus "…", 16 in all, while mCompany keeps the full value for the editor.
        if (mCompany != null && mCompany.length() > 15) {
            utilCompany += mCompany.substring(0, 15) + "…";
        } else {
            // A null value concatenates to "null" here, but the setText below tests mCompany
            // itself, so the placeholder is shown instead.
            utilCompany += mCompany;
        }
        String utilPosition = "";
        if (mPosition != null && mPosition.length() > 15) {
            utilPosition += mPosition.substring(0, 15) + "…";
        } else {
            utilPosition += mPosition;
        }
        //行业
        mIndustryTv.setText(mIndustry != null && !mIndustry.equals("") ? mIndustry : getString(R.string.none));
        //公司
        mCompanyTv.setText(mCompany != null && !mCompany.equals("") ? utilCompany : getString(R.string.none));
        //职位
        mPositionTv.setText(mPosition != null && !mPosition.equals("") ? utilPosition : getString(R.string.none));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.industry_ll:
                //行业
                IndustryActivity.start(JobInformationActivity.this, mIndustryTv.getText().toString(), GET_RESULT_FOR_INDUSTRY);
                break;
            case R.id.company_ll:
                //公司
                CompanyPositionActivity.start(JobInformationActivity.this, mCompany, GET_RESULT_FOR_COMPANY);
                break;
            case R.id.position_ll:
                //职位
                CompanyPositionActivity.start(JobInformationActivity.this, mPosition, GET_RESULT_FOR_POSITION);
                break;
        }
    }
}
