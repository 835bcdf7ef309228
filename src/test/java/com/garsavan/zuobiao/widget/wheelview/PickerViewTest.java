/*
 * Drives the wheel pickers through their builders on a live activity and reads each result through
 * returnData, which calls the selection listener before it returns. The time-picker test checks
 * that a date outside the range is pulled into it and that a date inside the range is kept. The
 * options-picker test checks the preset positions, that the second wheel lists the cities of the
 * chosen province, and that moving the first wheel resets the second wheel to its first entry.
 */
package com.garsavan.zuobiao.widget.wheelview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.garsavan.zuobiao.widget.areadataprocessor.model.DistrictModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The schedule time and reminder pickers and the province/city picker of the personal centre. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PickerViewTest {
    /**
     * JUnit creates a new instance for each test method, so each test gets its own activity.
     */
    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void timePickerKeepsTheChosenTimeInsideItsRange() {
        final List<Date> chosen = new ArrayList<>();
        Calendar start = Calendar.getInstance();
        // Calendar months start at zero, so 0 is January and 11 is December; set leaves the
        // current milliseconds in place.
        start.set(2026, 0, 1, 0, 0, 0);
        Calendar end = Calendar.getInstance();
        end.set(2027, 11, 31, 23, 59, 0);
        Calendar before = Calendar.getInstance();
        // June 3 2025 lies before the start of the range.
        before.set(2025, 5, 3, 10, 30, 0);
        // setType shows year, month, day, hour and minute and hides seconds.
        TimePickerView picker = new TimePickerView.Builder(mActivity, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                chosen.add(date);
            }
        }).setType(new boolean[]{true, true, true, true, true, false})
                .setRangDate(start, end)
                .setDate(before)
                .build();
        picker.returnData();
        Calendar clamped = Calendar.getInstance();
        clamped.setTime(chosen.get(0));
        // The early date comes back inside the range, in January 2026, the month the range starts.
        assertEquals(2026, clamped.get(Calendar.YEAR));
        assertEquals(Calendar.JANUARY, clamped.get(Calendar.MONTH));

        Calendar inside = Calendar.getInstance();
        // October 9 2026 at 08:15 lies inside the range, so month, day and minute should come back
        // unchanged.
        inside.set(2026, 9, 9, 8, 15, 0);
        picker.setDate(inside);
        picker.returnData();
        Calendar kept = Calendar.getInstance();
        kept.setTime(chosen.get(1));
        assertEquals(9, kept.get(Calendar.MONTH));
        assertEquals(9, kept.get(Calendar.DAY_OF_MONTH));
        assertEquals(15, kept.get(Calendar.MINUTE));
    }

    @Test
    public void secondWheelFollowsTheFirstAndTheChosenPositionsAreReported() {
        final int[] result = new int[2];
        // setSelectOptions(1, 1) presets the second province and its second city before any data
        // is given.
        OptionsPickerView<DistrictModel> picker = new OptionsPickerView.Builder(mActivity, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                result[0] = options1;
                result[1] = options2;
            }
        }).setSelectOptions(1, 1).build();
        // The lists follow the province order: cities.get(i) fills the second wheel when province
        // i is chosen.
        List<ArrayList<DistrictModel>> cities = new ArrayList<>();
        cities.add(new ArrayList<>(Arrays.asList(district("广州"), district("深圳"))));
        cities.add(new ArrayList<>(Arrays.asList(district("杭州"), district("宁波"))));
        picker.setPicker(Arrays.asList(district("广东"), district("浙江")), cities);
        picker.returnData();
        assertEquals(1, result[0]);
        assertEquals(1, result[1]);

        // The wheels sit in the root view's second child: the province wheel first, the city wheel
        // second.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) picker.getRootView()).getChildAt(1);
        NumberPicker provinces = (NumberPicker) wheels.getChildAt(0);
        NumberPicker cityWheel = (NumberPicker) wheels.getChildAt(1);
        // A wheel's value indexes its displayedValues, so this reads the city on screen, here the
        // second city of 浙江.
        assertEquals("宁波", cityWheel.getDisplayedValues()[cityWheel.getValue()]);

        // the user scrolls the province wheel back to 广东: the city wheel shows its cities
        ReflectionHelpers.callInstanceMethod(NumberPicker.class, provinces, "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, 0),
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // setValueInternal with notify true fires the value-change listener as a scroll would, so
        // the city wheel now shows 广东's cities from the first one.
        assertEquals("广州", cityWheel.getDisplayedValues()[cityWheel.getValue()]);
        picker.returnData();
        // Both positions report 0, for 广东 and its first city 广州.
        assertEquals(0, result[0]);
        assertEquals(0, result[1]);
    }

    /**
     * Only name is set, and that is the text the wheels display.
     */
    private static DistrictModel district(String name) {
        DistrictModel model = new DistrictModel();
        model.name = name;
        return model;
    }
}
