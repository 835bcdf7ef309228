/*
 * Puts MyInputFilter with a digit whitelist, together with a LengthFilter, on a real EditText and
 * checks that both setText and later appends drop every character outside the whitelist.
 */
package com.garsavan.zuobiao.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The login and register password fields and the contact e-mail/phone fields take only their characters. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyInputFilterTest {

    @Test
    public void charactersOutsideThePermittedSetAreDropped() {
        EditText phone = new EditText(RuntimeEnvironment.getApplication());
        phone.setFilters(new InputFilter[]{new MyInputFilter("0123456789"), new InputFilter.LengthFilter(20)});
        // The dash, the space and the Chinese character are dropped, which leaves 11 digits.
        phone.setText("138-1234 5678号");
        assertEquals("13812345678", phone.getText().toString());

        // Appended text passes through the same filters: 9 is kept and x is dropped, giving 12
        // digits, within the cap of 20.
        phone.getText().append("9x");
        assertEquals("138123456789", phone.getText().toString());
    }
}
