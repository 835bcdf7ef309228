package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garsavan.cubeware.utils.MD5Util;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.ui.login.LoginActivity;
import com.garsavan.zuobiao.ui.main.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import standin.rest.Store;

/** Job tests' side of the screens: a user typing and tapping, and the screen each tap opens. */
public final class Screens {

    private Screens() {
    }

    /** A new account name (a mobile number) on the REST stand-in. */
    public static String newAccount() {
        return "139" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    /** Types over what a field shows: the screens' watchers read the field's own text. */
    public static void type(Activity activity, int id, String text) {
        Editable field = ((EditText) activity.findViewById(id)).getText();
        field.replace(0, field.length(), text);
    }

    /** The first text view under root that shows exactly the text, or null. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the main looper until the activity (or, with null, anything) starts a screen of the given class. */
    public static Intent awaitStarted(Activity activity, Class<?> screen) throws Exception {
        final AtomicReference<Intent> next = new AtomicReference<>();
        TestServers.waitFor(screen.getSimpleName(), () -> {
            Intent started = activity != null ? shadowOf(activity).getNextStartedActivity()
                    : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null && screen.getName().equals(started.getComponent().getClassName())) {
                next.set(started);
            }
            return next.get() != null;
        });
        return next.get();
    }

    /** Opens the screen that the activity starts next, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Activity activity, Class<T> screen) throws Exception {
        return Robolectric.buildActivity(screen, awaitStarted(activity, screen)).setup().get();
    }

    /** The expired-session dialog the open screen shows (another device logged in); its button opens the login screen. */
    public static void expiredSessionDialogLeadsToLogin() throws Exception {
        TestServers.waitFor("the expired-session dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.content_tv) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(R.id.content_tv)).getText().toString();
        org.junit.Assert.assertTrue(text, text.endsWith("在其他设备登录，如非本人操作，请及时修改密码"));
        org.junit.Assert.assertFalse(com.garsavan.zuobiao.utils.SpUtil.getBoolean("is_login", true));
        dialog.findViewById(R.id.positive_tv).performClick();
        open(null, LoginActivity.class);
    }

    /** A user with a nickname on the REST stand-in, logged in from the login screen: the main screen it opens. */
    public static HomeActivity logInHome(String account, String password) throws Exception {
        Store store = TestServers.rest().getStore();
        if (store.userByAccount(account) == null) {
            store.newUser(account, null, MD5Util.getStringMD5(password)).nicknameModified = true;
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.account_et, account);
        type(login, R.id.password_et, password);
        login.findViewById(R.id.login_btn).performClick();
        return open(login, HomeActivity.class);
    }
}
