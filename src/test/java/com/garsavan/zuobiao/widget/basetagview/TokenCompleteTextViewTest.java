/*
 * Exercises TokenCompleteTextView through a small String subclass placed in a live activity so
 * that focus changes work. AddressView shows each token as a TextView and makes a token from typed
 * text only if the text contains @. One test covers adding tokens directly and by typing plus
 * handleDone, the blocking of duplicates, and clear. The other test moves focus to a sibling view
 * to collapse the field and back to expand it.
 */
package com.garsavan.zuobiao.widget.basetagview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The recipient fields of the mail screens: addresses become tags, typed text too on done. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TokenCompleteTextViewTest {
    private AddressView mView;
    private TextView mOther;

    /** A field of e-mail addresses; typed text that is not an address makes no tag. */
    static class AddressView extends TokenCompleteTextView<String> {
        AddressView(Context context) {
            super(context);
        }

        @Override
        protected View getViewForObject(String address) {
            TextView view = new TextView(getContext());
            view.setText(address);
            return view;
        }

        @Override
        protected String defaultObject(String completionText) {
            // A null result means no token, which the first test expects for text without @.
            return completionText.contains("@") ? completionText : null;
        }
    }

    @Before
    public void setUp() {
        // setup() drives the activity through its start-up lifecycle, so the views are attached to
        // a window and can take focus.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        mView = new AddressView(activity);
        mOther = new TextView(activity);
        // The second focusable view gives the test a place to move focus, and losing focus is what
        // collapses the field.
        mOther.setFocusableInTouchMode(true);
        layout.addView(mView);
        layout.addView(mOther);
        activity.setContentView(layout);
    }

    @Test
    public void addressesAndTypedTextBecomeTagsWithoutDuplicates() {
        mView.allowDuplicates(false);
        mView.addObject("a@example.com");
        mView.addObject("a@example.com");
        mView.append("b@example.com");
        mView.handleDone();
        // This text has no @, so defaultObject returns null and handleDone adds nothing.
        mView.append("not an address");
        mView.handleDone();
        assertEquals(Arrays.asList("a@example.com", "b@example.com"), mView.getObjects());

        mView.clear();
        assertTrue(mView.getObjects().isEmpty());
    }

    @Test
    public void leavingTheFieldCollapsesItAndKeepsEveryAddress() {
        mView.requestFocus();
        mView.addObject("a@example.com");
        mView.addObject("b@example.com");
        mView.addObject("c@example.com");
        // Losing focus collapses the field: the visible text ends in 等2人, while getObjects still
        // returns all three addresses.
        mOther.requestFocus();
        assertTrue(mView.isCollapse());
        assertTrue(mView.getText().toString().endsWith("等2人"));
        assertEquals(3, mView.getObjects().size());

        // Focus back expands the field and keeps the original order of the addresses.
        mView.requestFocus();
        assertFalse(mView.isCollapse());
        assertEquals(Arrays.asList("a@example.com", "b@example.com", "c@example.com"), mView.getObjects());
    }
}
