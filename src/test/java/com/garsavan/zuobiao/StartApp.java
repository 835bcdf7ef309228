/*
 * Checks a first start of the app: the application class, and the API server setting already
 * holding TestServers' REST base URL. It then clears the saved login state, resolves the single
 * launcher activity declared in the manifest, and builds LoginActivity with that launcher intent.
 * Once the login button shows, the visible texts are collected depth-first and printed, and the
 * button and both input fields are checked.
 */
package com.garsavan.zuobiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garsavan.zuobiao.data.api.ApiManager;
import com.garsavan.zuobiao.ui.login.LoginActivity;
import com.garsavan.zuobiao.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.StandInApp;
import standin.TestServers;

/**
 * The app's start: Robolectric boots App, the REST stand-in runs on 127.0.0.1 (the setting
 * api_server points the app at it, see StandInApp), and the launcher activity the manifest names comes up;
 * what its screen shows is printed. `mvn -B test -Dtest=StartApp` runs only this.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class StartApp {

    @Test
    public void launcherShowsTheLoginScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof App);
        // The setting holds the base URL before any screen is built, so the login screen talks to
        // that server.
        assertEquals(TestServers.rest().getBaseUrl(),
                PreferenceManager.getDefaultSharedPreferences(context).getString(ApiManager.API_SERVER, null));

        // a first start: nobody has logged in on this phone
        SpUtil.setBoolean("is_login", false);
        SpUtil.clear("user_info");
        SpUtil.clear("user_account");

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launcher, 0);
        // Exactly one launcher activity may match, and it must be the login screen.
        assertEquals(1, found.size());
        assertEquals(LoginActivity.class.getName(), found.get(0).activityInfo.name);

        Activity activity = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        // Waits, since the button may appear only after setup has finished.
        TestServers.waitFor("the login screen", () -> activity.findViewById(R.id.login_btn).isShown());

        List<String> texts = new ArrayList<>();
        visibleTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("REST stand-in: " + TestServers.rest().getBaseUrl());
        System.out.println("Screen of " + activity.getClass().getName() + ":");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        // Each entry carries its kind, so the login text must appear on a button and not only in a
        // label.
        assertTrue(texts.toString(), texts.contains(context.getString(R.string.login) + " [button]"));
        assertTrue(activity.findViewById(R.id.account_et).isShown());
        assertTrue(activity.findViewById(R.id.password_et).isShown());
    }

    /** The texts and hints of the shown text views, in layout order. */
    private static void visibleTexts(View view, List<String> into) {
        // isShown is false for any view inside a hidden parent, so returning here skips the whole
        // hidden subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String kind = view instanceof EditText ? " [field]" : view instanceof android.widget.Button ? " [button]" : "";
            // Text is preferred over a hint; an empty field with a hint is listed as "(hint)
            // [field]", and views with neither are left out.
            if (textView.getText().length() > 0) {
                into.add(textView.getText() + kind);
            } else if (textView.getHint() != null && textView.getHint().length() > 0) {
                into.add("(" + textView.getHint() + ")" + kind);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visibleTexts(group.getChildAt(i), into);
            }
        }
    }
}
