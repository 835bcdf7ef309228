/*
 * Drives a ContactsCompletionView placed inside a real Robolectric activity. Typed text committed
 * with handleDone becomes an address object. With duplicates disallowed, a picked contact that
 * repeats an existing address is not added. The view's objects are then read back in the order
 * they were added.
 */
package com.garsavan.zuobiao.mail.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.LinearLayout;

import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAddressViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The write-mail recipient field: typed text becomes an address, one tag per address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContactsCompletionViewTest {

    @Test
    public void typedTextBecomesAnAddressAndAPickedContactWithTheSameAddressIsNotAddedAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        ContactsCompletionView view = new ContactsCompletionView(activity);
        layout.addView(view);
        activity.setContentView(layout);
        // With duplicates off, the addObject below carries the same address as the typed one and
        // adds nothing, which the count of 2 confirms.
        view.allowDuplicates(false);

        view.append("bob@example.com");
        view.handleDone();
        view.addObject(new MailAddressViewModel("bob@example.com", "Bob"));
        // checked only when sending: a malformed address still makes a tag
        view.append("bob-at-example");
        view.handleDone();

        List<MailAddressViewModel> objects = view.getObjects();
        assertEquals(2, objects.size());
        assertEquals("bob@example.com", objects.get(0).mailAccount);
        // The first tag comes from typed text, so it has no display name; the later picked
        // contact's name is not applied to it.
        assertNull(objects.get(0).displayName);
        assertEquals("bob-at-example", objects.get(1).mailAccount);
    }
}
