/*
 * Lets the user pick an industry from a list loaded from the bundled industry.json asset and save
 * it through IndustryPresenter. The caller's current value arrives in the "data" bundle and fills
 * the selected badge. Tapping a row in the IndustryAdapter list replaces that badge. The toolbar's
 * right button sends the shown name to the presenter, which calls back updateSuccess or
 * updateError. On success the saved name goes back to the caller as the "new_information" extra
 * with RESULT_OK. mList is shared with the adapter, so the positions reported by taps index the
 * same entries.
 */
package com.garsavan.zuobiao.ui.mine.personcenter.jobinformation.industry;

import android.widget.Toast;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.data.model.viewmodel.IndustryViewModel;
import com.garsavan.zuobiao.utils.GetAssertStringDataUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Describe:编辑行业
 */
public class IndustryActivity extends BaseActivity<IndustryPresenter> implements IndustryAdapter.OnItemListener,IndustryContract.View {

    private LinearLayout mSelectedLl;
    private TextView mSelectedTv;
    private TextView mIndustryTv;
    private TextView mNowTv;
    private RecyclerView mIndystryRv;

    private IndustryAdapter mAdapter;
    /**
     * Value passed in by the caller. It is shown as the current selection only when it is neither
     * empty nor the R.string.none text.
     */
    private String mOldInformation;
    /**
     * Name read from the badge when saving, kept so updateSuccess can return it to the caller.
     */
    private String mNewInformation;

    /**
     * Entries parsed from industry.json. They are handed to the adapter by reference, so
     * onItemClick positions refer to this list.
     */
    private List<IndustryViewModel> mList = new ArrayList<>();


    /**
     * Packs the current value under "old_information" inside a "data" bundle, which getArguments
     * reads back. The result comes to the caller's onActivityResult with the given request code.
     */
    public static void start(Activity context, String old_information,int requestCode) {
        Intent intent = new Intent(context, IndustryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("old_information", old_information);
        bundle.putInt("request_code",requestCode);
        intent.putExtra("data", bundle);
        context.startActivityForResult(intent,requestCode);
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_industry;
    }

    @Override
    protected IndustryPresenter createPresenter() {
        return new IndustryPresenter(this,this);
    }

    @Override
    protected void initToolBar() {
        final ToolBarOptions options = new ToolBarOptions();
        options.setBackIcon(R.drawable.selector_title_back);
        options.setBackVisible(true);
        options.setTitle(getString(R.string.industry));
        options.setRightText(getString(R.string.complete));
        options.setRightTextColor(R.color.selector_back_text);
        options.setRightVisible(true);
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                if(view.getId()  == R.id.back){
                    finish();
                }else if(view.getId() == R.id.right){
                    // The badge text is either the caller's old value or the last tapped row, so
                    // that is what gets saved.
                    mNewInformation = mSelectedTv.getText().toString().trim();
                    if(TextUtils.isEmpty(mNewInformation)){
                        ToastUtil.showToast(IndustryActivity.this, Toast.LENGTH_SHORT,getString(R.string.update_no_null));
                        return;
                    }
                    // The second argument is 0 here. The outcome arrives through updateSuccess or
                    // updateError.
                    mPresenter.updateUserIndustry(mNewInformation,0);
                }
            }
        });
        super.setToolBar(options);
    }

    @Override
    protected void initView() {
        super.initView();

        // Must run before initData, which reads mOldInformation.
        getArguments();

        mSelectedLl = (LinearLayout) findViewById(R.id.ll_select_industry);
        mSelectedTv = (TextView) findViewById(R.id.tv_industry_name);
        mIndustryTv = (TextView) findViewById(R.id.tv_industry);
        mNowTv = (TextView) findViewById(R.id.tv_now_industry);
        mIndystryRv = (RecyclerView) findViewById(R.id.industry_rv);

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mIndystryRv.setLayoutManager(manager);

        mAdapter = new IndustryAdapter(this);
        mIndystryRv.setAdapter(mAdapter);
    }

    private void getArguments() {
        // Expects the "data" bundle written by start().
        Bundle bundle = getIntent().getBundleExtra("data");
        mOldInformation = bundle.getString("old_information");
    }

    @Override
    protected void initListener() {
        super.initListener();
        mAdapter.setOnItemListener(this);
    }

    @Override
    protected void initData() {
        // Reads the whole asset as one string, expected to be a JSON array of objects that Gson
        // maps to IndustryViewModel.
        GetAssertStringDataUtil util = new GetAssertStringDataUtil();
        String industry = util.getStringData(mContext, "industry.json");

        Gson gson = new Gson();

        try {
            JSONArray jsonArray = new JSONArray(industry);
            for (int i = 0; i < jsonArray.length(); i++) {
                IndustryViewModel industryViewModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), IndustryViewModel.class);
                mList.add(industryViewModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //说明有过选择的历史
        if(StringUtil.isEmpty(mOldInformation) || mOldInformation.equals(getString(R.string.none))){
            mSelectedLl.setVisibility(View.GONE);
        }else {
            mSelectedTv.setText(mOldInformation);
            mNowTv.setVisibility(View.VISIBLE);
            // Colors the badge from the entry whose name equals the old value. With no match
            // the layout's background color stays. With several matches the last one wins.
            for (int i = 0; i < mList.size();i++){
                if(mList.get(i).getName().equals(mOldInformation)){
                    mIndustryTv.setText(mList.get(i).getIndustry());
                    GradientDrawable gradientDrawable = (GradientDrawable) mIndustryTv.getBackground();
                    gradientDrawable.setColor(Color.parseColor(mList.get(i).getColor()));
                }
            }
        }


        // Passes the list by reference. The adapter draws every row and reports taps by position.
        mAdapter.refresh(mList);
    }

    @Override
    public void updateSuccess() {
        ToastUtil.showToast(this, Toast.LENGTH_SHORT,getString(R.string.update_success));
        Intent intent = new Intent();
        intent.putExtra("new_information",mNewInformation);
        // The caller reads the saved name from the "new_information" extra.
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void updateError(String error) {
        ToastUtil.showToast(this, Toast.LENGTH_SHORT,error);
    }

    @Override
    public void onItemClick(int position) {
        // Shows the tapped entry in the badge and reveals the block hidden when there was no
        // previous value. Nothing is saved until the toolbar's right button is pressed.
        mSelectedTv.setText(mList.get(position).getName());
        mIndustryTv.setText(mList.get(position).getIndustry());
        mSelectedLl.setVisibility(View.VISIBLE);
        mNowTv.setVisibility(View.VISIBLE);

        // The badge background must be a GradientDrawable, and getColor must be a string
        // Color.parseColor accepts, such as "#3F51B5", or this throws.
        GradientDrawable gradientDrawable = (GradientDrawable) mIndustryTv.getBackground();
        gradientDrawable.setColor(Color.parseColor(mList.get(position).getColor()));
    }
}
