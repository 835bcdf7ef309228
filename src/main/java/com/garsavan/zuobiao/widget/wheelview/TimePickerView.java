/*
 * Keeps the chosen moment in one Calendar, mSelected, and shows up to six NumberPicker wheels for
 * its year, month, day, hour, minute and second. Turning a wheel writes that field into mSelected
 * through setField. clampAndUpdate then pulls mSelected inside the start and end bounds and resets
 * every shown wheel's range and value from it, so the day wheel's maximum follows the month.
 * Wheels turned off by setType are never created, and mSelected keeps its value for their fields.
 * Submit hands mSelected as a Date to the listener.
 */
package com.garsavan.zuobiao.widget.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.garsavan.zuobiao.widget.wheelview.listener.lib.CustomListener;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择器：年、月、日、时、分、秒六个滚轮，setType 决定显示哪几个，选择范围由 setRangDate 限定
 */
public class TimePickerView extends BasePickerView {
    /**
     * This order fixes what each index means in mWheels, in the builder's type array and in its
     * labels.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener mListener;
    private final Calendar mStartDate;
    private final Calendar mEndDate;
    /**
     * An entry stays null when its wheel is turned off by type.
     */
    private final NumberPicker[] mWheels = new NumberPicker[6];
    /**
     * 当前选中的时间（隐藏的滚轮保持这里的值）
     */
    private final Calendar mSelected = Calendar.getInstance();

    public TimePickerView(Builder builder) {
        super(builder.context, builder.layoutRes, builder.customListener, builder.outSideCancelable,
                builder.submitColor, builder.cancelColor, builder.titleBgColor, builder.subCalSize);
        mListener = builder.listener;
        mStartDate = builder.startDate;
        mEndDate = builder.endDate;
        mSelected.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < FIELDS.length; i++) {
            // The type array must have at least six entries, or this index throws
            // ArrayIndexOutOfBoundsException.
            if (!builder.type[i]) {
                continue;
            }
            // A null label is treated as empty, and the wheel then shows bare numbers.
            final String label = builder.labels[i] == null ? "" : builder.labels[i];
            NumberPicker wheel = new NumberPicker(mContext);
            wheel.setWrapSelectorWheel(false);
            wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            if (Build.VERSION.SDK_INT >= 29) {
                wheel.setTextColor(builder.textColorCenter);
                wheel.setTextSize(builder.contentSize * mContext.getResources().getDisplayMetrics().scaledDensity);
            }
            if (!label.isEmpty()) {
                // The label follows the number, so value 5 with label 分 shows 5分.
                wheel.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return value + label;
                    }
                });
            }
            // Copied into a final local so each listener writes the field that belongs to its own
            // wheel.
            final int field = FIELDS[i];
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    setField(field, newVal);
                }
            });
            mWheels[i] = wheel;
            mWheelsLayout.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        // Without a preset date the picker starts at the current time, clamped to the range.
        setDate(builder.date != null ? builder.date : Calendar.getInstance());
    }

    /**
     * 设置选中的时间（限定在选择范围内）
     */
    public void setDate(Calendar date) {
        // Only the instant is copied, so later changes to the caller's Calendar don't move the
        // picker.
        mSelected.setTimeInMillis(date.getTimeInMillis());
        mSelected.set(Calendar.MILLISECOND, 0);
        clampAndUpdate();
    }

    private void setField(int field, int wheelValue) {
        if (field == Calendar.MONTH) {
            // 月的滚轮显示 1-12
            wheelValue = wheelValue - 1;
        }
        // The day is set to 1 first so that changing the year or month cannot roll into the next
        // month; it is then restored, capped at the new month's length. Day 31 with the month
        // wheel moved to 2 (Calendar.MONTH 1) ends at 28 or 29.
        if (field == Calendar.YEAR || field == Calendar.MONTH) {
            // 换年、月时日不超过当月的天数
            int day = mSelected.get(Calendar.DAY_OF_MONTH);
            mSelected.set(Calendar.DAY_OF_MONTH, 1);
            mSelected.set(field, wheelValue);
            mSelected.set(Calendar.DAY_OF_MONTH, Math.min(day, mSelected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            // Hour, minute and second take the wheel value as it is.
            mSelected.set(field, wheelValue);
        }
        clampAndUpdate();
    }

    private void clampAndUpdate() {
        // A choice outside the range snaps to the nearest bound. Either bound may be null to leave
        // that side open.
        if (mStartDate != null && mSelected.before(mStartDate)) {
            mSelected.setTimeInMillis(mStartDate.getTimeInMillis());
        }
        if (mEndDate != null && mSelected.after(mEndDate)) {
            mSelected.setTimeInMillis(mEndDate.getTimeInMillis());
        }
        mSelected.set(Calendar.MILLISECOND, 0);
        // With no bounds the year wheel spans 1900 to 2100.
        int startYear = mStartDate != null ? mStartDate.get(Calendar.YEAR) : 1900;
        int endYear = mEndDate != null ? mEndDate.get(Calendar.YEAR) : 2100;
        update(0, startYear, endYear, mSelected.get(Calendar.YEAR));
        update(1, 1, 12, mSelected.get(Calendar.MONTH) + 1);
        // The day maximum comes from the clamped mSelected, so it follows the current month and
        // leap years.
        update(2, 1, mSelected.getActualMaximum(Calendar.DAY_OF_MONTH), mSelected.get(Calendar.DAY_OF_MONTH));
        update(3, 0, 23, mSelected.get(Calendar.HOUR_OF_DAY));
        update(4, 0, 59, mSelected.get(Calendar.MINUTE));
        update(5, 0, 59, mSelected.get(Calendar.SECOND));
    }

    private void update(int index, int min, int max, int value) {
        NumberPicker wheel = mWheels[index];
        // For a hidden wheel there is nothing to show, and mSelected keeps the field's value.
        if (wheel == null) {
            return;
        }
        // 先放宽再收紧，避免新旧范围冲突
        wheel.setMinValue(Math.min(min, wheel.getMinValue()));
        wheel.setMaxValue(Math.max(max, wheel.getMaxValue()));
        // The value is set while the range covers both the old and the new span, so the narrowing
        // that follows keeps it inside. Days 1-31 showing 31, moving to 1-28 with 28: the range
        // stays 1-31, the value becomes 28, then the range narrows to 1-28.
        wheel.setValue(value);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(value);
    }

    @Override
    public void returnData() {
        if (mListener != null) {
            // Milliseconds are already zero, so the Date holds whole seconds.
            mListener.onTimeSelect(mSelected.getTime(), getRootView());
        }
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, android.view.View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private int layoutRes;
        private CustomListener customListener;
        /**
         * All six wheels are shown by default; setType replaces the whole array.
         */
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = {"年", "月", "日", "时", "分", "秒"};
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private boolean outSideCancelable = true;
        private boolean isCenterLabel = true;
        private int dividerColor = 0xFFd5d5d5;
        private int textColorCenter = 0xFF2a2a2a;
        private int textColorOut = 0xFFa8a8a8;
        private int contentSize = 18;
        private int submitColor = 0xFF7A8FDF;
        private int cancelColor = Color.parseColor("#333333");
        private int titleBgColor = Color.WHITE;
        private int subCalSize = 16;

        public Builder(Context context, OnTimeSelectListener listener) {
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

        /**
         * 显示哪些滚轮：年、月、日、时、分、秒
         */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        /**
         * A null label is turned into an empty one in the constructor.
         */
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /**
         * Either end may be null to leave that side unbounded. The Calendars are stored by
         * reference, so changing them later moves the bounds.
         */
        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder isCenterLabel(boolean isCenterLabel) {
            this.isCenterLabel = isCenterLabel;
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

        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        public Builder setOutSideCancelable(boolean outSideCancelable) {
            this.outSideCancelable = outSideCancelable;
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
         * The wheels, the dialog and the initial value are all set up in the constructor.
         */
        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
