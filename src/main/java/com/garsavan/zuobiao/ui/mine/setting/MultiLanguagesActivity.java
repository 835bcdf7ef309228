/*
 * Shows a settings screen with two language rows, each paired with a check icon, and records which
 * row the user last tapped. initView looks up the rows and icons, and initListener then attaches
 * the click handling to those same views, so initView has to run first. onClick swaps which icon
 * is visible and stores the chosen type in mSetType. No presenter is created, so this screen makes
 * no requests.
 */
package com.garsavan.zuobiao.ui.mine.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.base.BasePresenter;

public class MultiLanguagesActivity extends BaseActivity {
    /**
     * Type codes for mSetType; the row that was tapped decides which of the two is stored.
     */
    private static final int TYPE_CHINESE = 1;
    private static final int TYPE_ENGLISH = 2;

    /**
     * Opens this screen from any Context with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MultiLanguagesActivity.class);
        context.startActivity(intent);
    }


    /**
     * Starts as the first type and changes only in onClick; nothing here sets the check icons to
     * match it, so their first state comes from the layout.
     */
    private int mSetType = TYPE_CHINESE;
    private LinearLayout mChineseLl;
    private LinearLayout mEnglishLl;
    private ImageView mChineseIv;
    private ImageView mEnglishIv;


    @Override
    protected void initToolBar() {
        ToolBarOptions toolBarOptions = new ToolBarOptions();
        toolBarOptions.setBackIcon(R.drawable.selector_title_back);
        toolBarOptions.setBackText(getString(R.string.settings));
        toolBarOptions.setBackTextColor(R.color.selector_back_text);
        toolBarOptions.setBackVisible(true);
        toolBarOptions.setTitle(getString(R.string.multi_languages));

        // Only the back item is handled; taps on any other toolbar item fall through the switch
        // and do nothing.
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
        return R.layout.activity_multi_languages;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter, because this screen sends nothing to the repository.
        return null;
    }

    @Override
    protected void initView() {
        super.initView();
        mChineseLl = (LinearLayout) findViewById(R.id.chinese_ll);
        mEnglishLl = (LinearLayout) findViewById(R.id.english_ll);
        mChineseIv = (ImageView) findViewById(R.id.chinese_iv);
        mEnglishIv = (ImageView) findViewById(R.id.english_iv);
    }


    @Override
    protected void initListener() {
        super.initListener();
        // The activity itself is the listener, so both rows are routed to onClick below.
        mChineseLl.setOnClickListener(this);
        mEnglishLl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first, then the row switch runs.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.chinese_ll:
                // One icon is shown and the other is set to GONE, so after any tap exactly one
                // check mark is visible.
                mChineseIv.setVisibility(View.VISIBLE);
                mEnglishIv.setVisibility(View.GONE);
                mSetType = TYPE_CHINESE;
                break;
            case R.id.english_ll:
                mEnglishIv.setVisibility(View.VISIBLE);
                mChineseIv.setVisibility(View.GONE);
                mSetType = TYPE_ENGLISH;
                break;
        }
    }

    private void setSystemLanguage() {

    }
}
