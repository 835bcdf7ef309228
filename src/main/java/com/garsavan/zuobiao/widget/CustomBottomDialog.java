/*
 * Builds a dialog from a plain Dialog, with inflated button rows that are either text-only rows or
 * rows of up to five image-and-title cells, optional confirm and cancel buttons and a tip line.
 * The setters chain, and their order matters. setButtonNumber comes before a setButtonView method,
 * which fills mViewList, and that comes before setOnClickListener, which numbers the views in that
 * list. setConfirmButton and setCancelButton look up their buttons, so they must run before the
 * matching click setters. showDialog, dismissDialog and destroyDialog act only when the dialog
 * exists and is in the matching showing state.
 */
package com.garsavan.zuobiao.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsavan.zuobiao.R;

import java.util.ArrayList;
import java.util.List;

public class CustomBottomDialog {
    private Dialog mDialog;
    private Context mContext;
    private View mDialogView;
    private IncidentMonitor mIncidentMonitor;
    private ConfirmIncidentMonitor mConfirmIncidentMonitor;
    private CancelIncidentMonitor mCancelIncidentMonitor;
    private TextView mopreation_tip;


    /**
     * Clickable item views in fill order; a view's index here is the position passed to
     * IncidentMonitor.
     */
    private List<LinearLayout> mViewList;
    private String[] mTitles;
    private int[] mSrcImages;
    //做成行和列的样式
    private int mLineNumber;
    private int mNumber;
    /**
     * mLineNumber is how many rows are inflated, mColumnsNumber how many of a row's five cells are
     * used, and mIsVacancy with a nonzero mVacancyNumber lets cells stay blank once images run
     * out.
     */
    private int mVacancyNumber;
    private int mColumnsNumber;
    private boolean mIsVacancy;
    private Button mConfirmView;
    private Button mCancelView;


    public CustomBottomDialog(Context context) {
        init(context);
    }


    public CustomBottomDialog init(Context context) {
        // Calling init again replaces the dialog and its view, dropping any earlier setup.
        mContext = context;
        mDialog = new Dialog(mContext, R.style.CustomSuperDialogStyle);
        // Inflated with no parent, so the dialog window supplies the layout params. The tip starts
        // hidden until ShowTheOpreationTip shows it.
        mDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom, null);
        mopreation_tip= (TextView) mDialogView.findViewById(R.id.tv_opreation_tip);
        mopreation_tip.setVisibility(View.GONE);
        mDialog.setContentView(mDialogView);
        return this;
    }

    /**
     * Leaves the column and vacancy settings as they were; setButtonView reads only mLineNumber.
     */
    public CustomBottomDialog setButtonNumber(int number, int lineNumber) {
        this.mNumber = number;
        this.mLineNumber = lineNumber;
        return this;
    }


    public CustomBottomDialog setButtonNumber(int number, int lineNumber, int columnsNumber, boolean isVacancy, int vacancyNumber) {
        this.mNumber = number;
        this.mLineNumber = lineNumber;
        //列
        this.mColumnsNumber = columnsNumber;
        //空
        mIsVacancy = isVacancy;
        mVacancyNumber = vacancyNumber;
        return this;
    }

    public CustomBottomDialog setButtonImages(int... srcImages) {
        this.mSrcImages = srcImages;
        return this;
    }

    public CustomBottomDialog setButtonTitles(String... titles) {
        this.mTitles = titles;
        return this;
    }

    public CustomBottomDialog setButtonView(int layoutId, int... colors) {
        mViewList = new ArrayList<>();
        LinearLayout linearLayout = (LinearLayout) mDialogView.findViewById(R.id.dialog_button_view);
        // Each row is one inflated layoutId whose first child must be a TextView, and titles and
        // colors need at least mLineNumber entries. A colors entry of 1 gives that row the
        // tips_text color; any other value keeps the layout's.
        for (int i = 0; i < mLineNumber; i++) {
            LinearLayout container = (LinearLayout) LayoutInflater.from(mContext).inflate(layoutId, null);
            TextView mOpreationOne = (TextView) container.getChildAt(0);
            if (colors[i] == 1) {
                mOpreationOne.setTextColor(mContext.getResources().getColor(R.color.tips_text));
            }
            mOpreationOne.setText(mTitles[i]);
            linearLayout.addView(container);
            mViewList.add(container);
        }
        return this;
    }

    public CustomBottomDialog setButtonViewContainImage(int layoutId) {
        mViewList = new ArrayList<>();
        int index = 0;
        LinearLayout viewContainer = (LinearLayout) mDialogView.findViewById(R.id.dialog_button_view);
        // index runs across all rows, so cells fill left to right, row by row. Each row layout
        // must hold five cells, each with an ImageView first and a TextView second.
        for (int i = 0; i < mLineNumber; i++) {
            //一行
            LinearLayout container = (LinearLayout) LayoutInflater.from(mContext).inflate(layoutId, null);
            //item
            for (int j = 0; j < 5; j++) {
                LinearLayout infoContainer = (LinearLayout) container.getChildAt(j);
                ImageView mImageView = (ImageView) infoContainer.getChildAt(0);
                TextView mText = (TextView) infoContainer.getChildAt(1);
                // Cells past mColumnsNumber are removed from the layout and disabled.
                if (j >= mColumnsNumber) {//超过最大的-赋值消失
                    infoContainer.setVisibility(View.GONE);
                    mImageView.setVisibility(View.GONE);
                    mText.setVisibility(View.GONE);
                    infoContainer.setEnabled(false);
                    mImageView.setEnabled(false);
                    mText.setEnabled(false);
                } else {//小于等于最大的  判断是否空值 或者 小于
                    // With vacancy on, cells after the last image become INVISIBLE, keeping their
                    // width so the row stays aligned. With it off, every used cell reads an image,
                    // so mSrcImages and mTitles must cover rows times columns cells. For example,
                    // 7 images, 2 rows and 4 columns fill cells 0–3 and 4–6 and blank the eighth.
                    if (mIsVacancy && mVacancyNumber != 0 && index >= mSrcImages.length) {//空值
                        infoContainer.setVisibility(View.INVISIBLE);
                        mImageView.setVisibility(View.INVISIBLE);
                        mText.setVisibility(View.INVISIBLE);
                        infoContainer.setEnabled(false);
                        mImageView.setEnabled(false);
                        mText.setEnabled(false);
                    } else {//不是空值-添加
                        mImageView.setImageResource(mSrcImages[index]);
                        mText.setText(mTitles[index]);
                        ++index;
                        // Only filled cells are added, so click positions match image indices.
                        mViewList.add(infoContainer);
                    }
                }
            }
            viewContainer.addView(container);
        }
        return this;
    }

    public CustomBottomDialog setCanceledOnTouchOutside(boolean flag) {
        if (mDialog != null) {
            mDialog.setCanceledOnTouchOutside(flag);
        }
        return this;
    }

    public CustomBottomDialog setBottomShow(boolean flag) {
        if (flag) {
            Window dialogWindow = mDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setBackgroundDrawableResource(R.color.transparent_black);
            dialogWindow.setWindowAnimations(R.style.CustomSuperDialogAnimation);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Stretches the window to the full display width; the style and animation come from
            // resources.
            lp.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth(); // 宽度
            dialogWindow.setAttributes(lp);
        }
        return this;
    }


    public CustomBottomDialog setOnClickListener(IncidentMonitor mIncidentMonitor) {
        this.mIncidentMonitor = mIncidentMonitor;
        // Attaches listeners to the current mViewList, so a setButtonView method must have run
        // first; views added later get none.
        initOnClickListener();
        return this;
    }

    public CustomBottomDialog setConfirmButton(boolean isShow) {
        // The button is looked up here, so this must come before setConfirmOnClickListener.
        mConfirmView = (Button) mDialogView.findViewById(R.id.dialog_confirm);
        if (isShow) {
            mConfirmView.setVisibility(View.VISIBLE);
        } else {
            mConfirmView.setVisibility(View.GONE);
        }
        return this;
    }

    public CustomBottomDialog setCancelButton(boolean isShow) {
        mCancelView = (Button) mDialogView.findViewById(R.id.dialog_cancel);
        if (isShow) {
            mCancelView.setVisibility(View.VISIBLE);
        } else {
            mCancelView.setVisibility(View.GONE);
        }
        return this;
    }

    public CustomBottomDialog setConfirmOnClickListener(ConfirmIncidentMonitor mConfirmIncidentMonitor) {
        this.mConfirmIncidentMonitor = mConfirmIncidentMonitor;
        mConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, so a later call with another monitor replaces the
                // behavior without rebinding.
                CustomBottomDialog.this.mConfirmIncidentMonitor.confirmOnClickListener(v);
            }
        });
        return this;
    }

    public CustomBottomDialog setCancelOnClickListener(CancelIncidentMonitor mCancelIncidentMonitor) {
        this.mCancelIncidentMonitor = mCancelIncidentMonitor;
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomBottomDialog.this.mCancelIncidentMonitor.cancelOnClickListener(v);
            }
        });
        return this;
    }


    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public CustomBottomDialog showDialog() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
        return this;
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void destroyDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // From here showDialog does nothing and isShowing returns false.
        mDialog = null;
    }

    //设置操作提示
    public void ShowTheOpreationTip(boolean isShow, String message) {
        // The message is set only when showing; hiding leaves the previous text in place.
        if (isShow) {
            mopreation_tip.setVisibility(View.VISIBLE);
            mopreation_tip.setText(message);
        } else {
            mopreation_tip.setVisibility(View.GONE);
        }
    }

    public Dialog getDialog() {
        return mDialog;
    }

    private void initOnClickListener() {
        for (int i = 0; i < mViewList.size(); i++) {
            // Copied into a final local so each listener reports its own index.
            final int position = i;
            mViewList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIncidentMonitor.onClickListener(v, position);
                }
            });
        }
    }

    public interface IncidentMonitor {
        void onClickListener(View v, int position);
    }

    public interface ConfirmIncidentMonitor {
        void confirmOnClickListener(View v);
    }

    public interface CancelIncidentMonitor {
        void cancelOnClickListener(View v);
    }

}
