/*
 * Shows one or two NumberPicker wheels and tracks the chosen indexes in mOption1 and mOption2.
 * setPicker supplies the first-level list and, optionally, a list of second-level lists indexed by
 * first-level position. Turning the first wheel resets the second index to 0 and reloads the
 * second wheel from the matching sublist. Each item shows getPickerViewText when it implements
 * IPickerViewData, and String.valueOf otherwise. Submit reports the two indexes, with 0 as a
 * third, to the builder's listener.
 */
package com.garsavan.zuobiao.widget.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.garsavan.zuobiao.widget.wheelview.listener.lib.CustomListener;
import com.garsavan.zuobiao.widget.wheelview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * 条件选择器：一级或两级联动的滚轮（如提醒方式，省和市），第二级随第一级的选中项变化
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener mListener;
    private final Builder mBuilder;
    private final NumberPicker mWheel1;
    private final NumberPicker mWheel2;
    private List<T> mOptions1Items = new ArrayList<>();
    private List<? extends List<T>> mOptions2Items;
    private int mOption1;
    private int mOption2;

    public OptionsPickerView(Builder builder) {
        super(builder.context, builder.layoutRes, builder.customListener, builder.outSideCancelable,
                builder.submitColor, builder.cancelColor, builder.titleBgColor, builder.subCalSize);
        // mBuilder must be assigned before createWheel runs, because createWheel reads the text
        // color and size from it.
        mBuilder = builder;
        mListener = builder.listener;
        mOption1 = builder.option1;
        mOption2 = builder.option2;
        mWheel1 = createWheel();
        mWheel2 = createWheel();
        // A new first-level choice invalidates the old second index, so that index restarts at 0
        // and the second wheel is refilled.
        mWheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mOption1 = newVal;
                mOption2 = 0;
                updateWheel2();
            }
        });
        mWheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mOption2 = newVal;
            }
        });
        mWheelsLayout.addView(mWheel1, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mWheelsLayout.addView(mWheel2, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // The second wheel stays hidden until setPicker is given second-level lists.
        mWheel2.setVisibility(View.GONE);
    }

    private NumberPicker createWheel() {
        NumberPicker wheel = new NumberPicker(mContext);
        wheel.setWrapSelectorWheel(false);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker has setTextColor and setTextSize only from API 29, so older devices keep
        // the default look.
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextColor(mBuilder.textColorCenter);
            // The sp size is scaled to pixels, for example 18 at scaledDensity 2 gives 36 px.
            wheel.setTextSize(mBuilder.contentTextSize * mContext.getResources().getDisplayMetrics().scaledDensity);
        }
        return wheel;
    }

    /**
     * 一级选项
     */
    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null);
    }

    /**
     * 两级联动选项：options2Items.get(i) 是第 i 个一级选项的二级选项
     */
    public void setPicker(List<T> options1Items, List<? extends List<T>> options2Items) {
        // A null first-level list shows a single blank entry. A preset first index that is out of
        // range falls back to 0.
        mOptions1Items = options1Items == null ? new ArrayList<T>() : options1Items;
        mOptions2Items = options2Items;
        if (mOption1 >= mOptions1Items.size()) {
            mOption1 = 0;
        }
        setItems(mWheel1, mOptions1Items, mOption1);
        mWheel2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        updateWheel2();
    }

    private void updateWheel2() {
        if (mOptions2Items == null) {
            return;
        }
        // A missing or null sublist for the chosen first index is treated as empty.
        List<T> items = mOption1 < mOptions2Items.size() ? mOptions2Items.get(mOption1) : null;
        if (items == null) {
            items = new ArrayList<>();
        }
        // A second index that is out of range falls back to 0, including one preset through the
        // builder.
        if (mOption2 >= items.size()) {
            mOption2 = 0;
        }
        setItems(mWheel2, items, mOption2);
    }

    private void setItems(NumberPicker wheel, List<T> items, int selected) {
        // There is always at least one slot, because the wheel needs a value range. An empty list
        // shows that single blank entry; for any other list the loop overwrites it.
        String[] texts = new String[Math.max(items.size(), 1)];
        texts[0] = "";
        for (int i = 0; i < items.size(); i++) {
            T item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        // 换选项前先清掉旧的显示值，防止数量不一致
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        // The range 0..n-1 matches the display array, so each wheel value is an item index; 3
        // items give 0..2.
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        // Callers reset a selected index at or past the item count to 0 before this call.
        wheel.setValue(selected);
    }

    @Override
    public void returnData() {
        if (mListener != null) {
            // options3 is always 0 because there are at most two wheels; the root view is passed
            // as v.
            mListener.onOptionsSelect(mOption1, mOption2, 0, getRootView());
        }
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    /**
     * Only context and listener are required; every other field keeps the default shown unless a
     * setter changes it.
     */
    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int layoutRes;
        private CustomListener customListener;
        private boolean isDialog;
        private int option1;
        private int option2;
        private boolean outSideCancelable = true;
        private boolean isCenterLabel = true;
        private int titleSize = 18;
        private int contentTextSize = 18;
        private int dividerColor = 0xFFd5d5d5;
        private int textColorCenter = 0xFF2a2a2a;
        private int textColorOut = 0xFFa8a8a8;
        private int submitColor = 0xFF7A8FDF;
        private int cancelColor = Color.parseColor("#333333");
        private int titleBgColor = Color.WHITE;
        private int subCalSize = 16;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * 自定义布局（含确定、取消按钮），id 为 wheel_container 的 ViewGroup 放滚轮
         */
        public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        public Builder isDialog(boolean isDialog) {
            this.isDialog = isDialog;
            return this;
        }

        /**
         * 默认选中的一级、二级位置
         */
        public Builder setSelectOptions(int option1, int option2) {
            // These take effect on the next setPicker call, where an index outside the lists falls
            // back to 0.
            this.option1 = option1;
            this.option2 = option2;
            return this;
        }

        public Builder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        public Builder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        public Builder setOutSideCancelable(boolean outSideCancelable) {
            this.outSideCancelable = outSideCancelable;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        public Builder setTextColorOut(int textColorOut) {
            this.textColorOut = textColorOut;
            return this;
        }

        public Builder isCenterLabel(boolean isCenterLabel) {
            this.isCenterLabel = isCenterLabel;
            return this;
        }

        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setSubCalSize(int subCalSize) {
            this.subCalSize = subCalSize;
            return this;
        }

        public Builder setTitleBgColor(int titleBgColor) {
            this.titleBgColor = titleBgColor;
            return this;
        }

        /**
         * The item type is chosen at the call site, because the builder itself is not generic.
         */
        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}
