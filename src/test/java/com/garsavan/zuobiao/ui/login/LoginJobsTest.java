/*
 * Drives the login screen and the screens it opens under Robolectric against the REST server that
 * TestServers provides, checking both what the app keeps locally through SpUtil and what the
 * server's shared Store records. Most tests build an account or address from System.nanoTime so
 * that they don't collide in that shared Store, seed users there, type and click through the UI,
 * then poll with TestServers.waitFor until a screen starts, a toast or dialog shows, or the Store
 * changes. Started screens are read by popping intents from a shadow, so each read consumes the
 * intent it returns. After every test the Cube engine's account service is logged out.
 */
package com.garsavan.zuobiao.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.widget.EditText;
import android.widget.TextView;

import cube.service.CubeEngine;

import com.garsavan.cubeware.utils.MD5Util;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.ui.forgotpwd.checkbinding.ForgotPwdActivity;
import com.garsavan.zuobiao.ui.forgotpwd.email.ForgotPwdByEmailActivity;
import com.garsavan.zuobiao.ui.forgotpwd.mobile.ForgotPwdByMobileActivity;
import com.garsavan.zuobiao.ui.register.EmailRegisterActivity;
import com.garsavan.zuobiao.ui.register.MobileRegisterActivity;
import com.garsavan.zuobiao.ui.register.RegisterActivity;
import com.garsavan.zuobiao.ui.main.HomeActivity;
import com.garsavan.zuobiao.ui.mine.personcenter.nickname.InputNicknameActivity;
import com.garsavan.zuobiao.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.shadows.ShadowDialog;

import standin.Screens;
import standin.StandInApp;
import standin.TestServers;
import standin.rest.Store;

/**
 * Jobs A1 (log in with account and password), A3 (the nickname after the first login), A4 (register a mobile number), A5 (register an
 * e-mail address), A6 (a new password by SMS code), A7 (the
 * reset mail), A9 (the
 * launcher logs a stored login back in with its token), O3 (the main screen learns that the session
 * ended on the server) and O4 (the token is checked when the app comes to the foreground), from the
 * login screen against the REST stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class LoginJobsTest {

    /**
     * Application context, used only to resolve string resources the assertions compare against.
     */
    private Context mContext;
    /**
     * The server's Store, shared by all tests: used to seed users, read the codes and mails it
     * recorded, and check password hashes and flags.
     */
    private Store mStore;

    @Before
    public void pointAtStandIn() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        // Fetched again before each test from the same TestServers REST server, so users seeded by
        // earlier tests stay visible here.
        mStore = TestServers.rest().getStore();
    }

    @After
    public void endCubeLogin() {
        // the logins started the Cube engine's own login (its licence is refused); its timers end
        // here, so no later test inherits them
        CubeEngine.getInstance().getAccountService().logout();
    }

    /**
     * Builds an 11-character mobile-style account: "139" plus the last eight digits of nanoTime,
     * zero-padded. For example, a nanoTime of 123456789012 gives 56789012 and "13956789012".
     */
    private static String newAccount() {
        return "139" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    /**
     * Looks up the field by id and replaces its whole content, so text the screen already placed
     * there is overwritten rather than appended to.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        Editable field = ((EditText) activity.findViewById(id)).getText();
        field.replace(0, field.length(), text);
    }

    /** What a computer asks the server (a form POST), as JSON. */
    private static org.json.JSONObject pcAsks(String path, String form) throws Exception {
        // Posts the form straight to the server from outside the app, as a second client would,
        // using the same base URL the app is pointed at.
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(TestServers.rest().getBaseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        // The "\A" delimiter makes a single next() return the whole body. An empty reply becomes
        // "", which the JSONObject constructor then rejects.
        java.util.Scanner reply = new java.util.Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
        String json = reply.hasNext() ? reply.next() : "";
        connection.disconnect();
        return new org.json.JSONObject(json);
    }

    /** Runs the main looper until the activity starts a screen of the given class; gives its intent. */
    private static Intent awaitStarted(android.app.Activity activity, Class<?> screen) throws Exception {
        // Holds the match across the polls of the condition. Intents for other screens, or without
        // a component, are popped and dropped on the way.
        final AtomicReference<Intent> next = new AtomicReference<>();
        TestServers.waitFor(screen.getSimpleName(), () -> {
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getComponent() != null && screen.getName().equals(started.getComponent().getClassName())) {
                next.set(started);
            }
            return next.get() != null;
        });
        return next.get();
    }

    /** Types account and password on the login screen, taps login; gives the screen started next. */
    private Intent logIn(String account, String password) throws Exception {
        // setup() takes the activity through create, start and resume, so its views and watchers
        // are live before typing.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // typed over what the field shows: the screen's watchers read the field's own text
        Editable accountText = ((EditText) activity.findViewById(R.id.account_et)).getText();
        accountText.replace(0, accountText.length(), account);
        Editable passwordText = ((EditText) activity.findViewById(R.id.password_et)).getText();
        passwordText.replace(0, passwordText.length(), password);
        activity.findViewById(R.id.login_btn).performClick();
        final AtomicReference<Intent> next = new AtomicReference<>();
        // Unlike awaitStarted, takes the first started intent that has any component, so the
        // caller decides which screen was correct.
        TestServers.waitFor("the screen after login", () -> {
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                next.set(started);
            }
            return next.get() != null;
        });
        return next.get();
    }

    @Test
    public void a1LoginStoresTheSessionAndAsksForANicknameFirst() throws Exception {
        String account = newAccount();
        // The user is created without nicknameModified being set here, which is why the first
        // screen after login is expected to be the nickname screen.
        Store.User user = mStore.newUser(account, null, MD5Util.getStringMD5("secret1"));

        Intent next = logIn(account, "secret1");

        assertEquals(InputNicknameActivity.class.getName(), next.getComponent().getClassName());
        // The token the app stored maps, in the server's Store, to the same user, so the session
        // exists on both sides.
        assertEquals(user.userId, mStore.userOf(SpUtil.getToken()).userId);
        assertEquals(user.userId, SpUtil.getUserId());
        assertTrue(SpUtil.getBoolean("is_login", false));
        assertEquals(account, SpUtil.getString("user_account", ""));
    }

    @Test
    public void a1LoginWithANicknameGoesHome() throws Exception {
        String account = newAccount();
        // With nicknameModified set, login skips the nickname screen, and Screens.logInHome is
        // expected to end on the home screen.
        mStore.newUser(account, null, MD5Util.getStringMD5("secret2")).nicknameModified = true;

        HomeActivity home = Screens.logInHome(account, "secret2");

        assertTrue(home.findViewById(R.id.main_tabbar).isShown());
        assertTrue(home.findViewById(R.id.toolbar_more).isShown());
    }

    @Test
    public void a9LauncherLogsAStoredLoginBackInWithItsToken() throws Exception {
        String account = newAccount();
        Store.User user = mStore.newUser(account, null, MD5Util.getStringMD5("secret3"));
        user.nicknameModified = true;
        logIn(account, "secret3");
        String token = SpUtil.getToken();
        // what the server now knows of the user reaches the app only through the token login
        user.displayName = "renamed-" + account;

        // A MAIN/LAUNCHER intent marks a cold start from the launcher, which is the path that
        // reuses the stored login.
        LoginActivity launcher = Robolectric.buildActivity(LoginActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();

        Intent next = shadowOf(launcher).getNextStartedActivity();
        // Skips started intents that carry no component until one naming a screen appears.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(launcher).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The launcher must finish itself after handing over to the home screen.
        assertTrue(launcher.isFinishing());
        // The new display name exists only on the server, so seeing it in the locally stored user
        // proves the token login ran and refreshed the user.
        TestServers.waitFor("the token login", () -> ("renamed-" + account).equals(SpUtil.getUser().realmGet$displayName()));
        // The token login keeps the stored token instead of replacing it.
        assertEquals(token, SpUtil.getToken());
    }

    @Test
    public void o4AnExpiredTokenAtTheFirstStartClearsTheLoginAndOpensTheLoginScreen() throws Exception {
        // Seeds a stored login directly in SpUtil, with a token the server never issued, so the
        // first start's token check fails.
        User user = new User();
        user.realmSet$userId(77);
        user.realmSet$cube("cube-77");
        SpUtil.setUser(user);
        SpUtil.setToken("a-token-the-server-does-not-know");

        Robolectric.buildActivity(LoginActivity.class).setup();

        TestServers.waitFor("the login screen", () -> {
            // Polls the started intents on the application rather than on an activity.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent() != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertTrue(SpUtil.getUser() == null);
        // The default of true makes a missing key fail too, so the flag must be stored as false.
        assertTrue(!SpUtil.getBoolean("is_login", true));
    }

    /** The login screen a fresh install shows, and a tap on the label that reads the text: the screen it opens. */
    private static <T extends android.app.Activity> T tapOnLogin(String label, Class<T> screen) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Finds the view showing the given label text in the login screen's view tree and clicks
        // it.
        Screens.find(login.getWindow().getDecorView(), label).performClick();
        return Screens.open(login, screen);
    }

    /** The text of the toast shown last, once it shows that text. */
    private static void toastSays(String text) throws Exception {
        // Matches only once the latest toast shows exactly this text, so an earlier toast with
        // other text doesn't end the wait.
        TestServers.waitFor("the toast " + text, () -> ShadowToast.getLatestToast() != null
                && text.equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()));
    }

    @Test
    public void a6ResetPasswordWithTheCodeSentByTextMessageAWrongCodeRefused() throws Exception {
        String account = newAccount();
        Store.User user = mStore.newUser(account, null, MD5Util.getStringMD5("oldpwd1"));
        ForgotPwdActivity forgot = tapOnLogin("忘记密码", ForgotPwdActivity.class);
        type(forgot, R.id.input_name_cet, account);
        forgot.findViewById(R.id.next_step_btn).performClick();
        // Opening the mobile reset screen makes the app request a code, which the Store records
        // for the account.
        ForgotPwdByMobileActivity activity = Screens.open(forgot, ForgotPwdByMobileActivity.class);
        TestServers.waitFor("the code", () -> mStore.codeSentTo(account) != null);
        String code = mStore.codeSentTo(account);

        // Always differs from the real code: when the real code is 000000 the typed one is 111111,
        // otherwise it is 000000.
        type(activity, R.id.check_code_cet, code.equals("000000") ? "111111" : "000000");
        type(activity, R.id.new_password_cet, "newpwd2");
        // Clears earlier toasts so that the wait below ends only on a toast produced by this
        // click.
        ShadowToast.reset();
        activity.findViewById(R.id.complete_btn).performClick();
        TestServers.waitFor("the refusal", () -> ShadowToast.getLatestToast() != null);
        // The refused code must leave the stored hash at the old password.
        assertEquals(MD5Util.getStringMD5("oldpwd1"), user.pwd);
        // Drains every intent started so far, failing if any of them opens the login screen.
        for (android.content.Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertFalse("no login screen after a wrong code", started.getComponent() != null
                    && LoginActivity.class.getName().equals(started.getComponent().getClassName()));
        }

        // The new-password field still holds its earlier text; only the code is corrected.
        type(activity, R.id.check_code_cet, code);
        activity.findViewById(R.id.complete_btn).performClick();
        Screens.awaitStarted(activity, LoginActivity.class);
        assertEquals(MD5Util.getStringMD5("newpwd2"), user.pwd);
    }

    @Test
    public void a4RegisterAMobileNumberWithTheCodeSentToItAWrongCodeRefused() throws Exception {
        String mobile = newAccount();
        RegisterActivity register = tapOnLogin("立即注册", RegisterActivity.class);
        ((android.widget.CheckBox) register.findViewById(R.id.agree_cb)).setChecked(true);
        type(register, R.id.account_cet, mobile);
        type(register, R.id.password_cet, "regpwd1");
        register.findViewById(R.id.btn_register).performClick();

        MobileRegisterActivity activity = Screens.open(register, MobileRegisterActivity.class);
        // Read right after the screen opens, without waiting, unlike the reset flow.
        String code = mStore.codeSentTo(mobile);
        type(activity, R.id.verification_code_et, code.equals("000000") ? "111111" : "000000");
        ShadowToast.reset();
        activity.findViewById(R.id.complete_btn).performClick();
        TestServers.waitFor("the refusal", () -> ShadowToast.getLatestToast() != null);
        // A refused code must not create the account.
        assertNull(mStore.userByAccount(mobile));

        type(activity, R.id.verification_code_et, code);
        activity.findViewById(R.id.complete_btn).performClick();
        Screens.awaitStarted(activity, LoginActivity.class);
        assertEquals(MD5Util.getStringMD5("regpwd1"), mStore.userByAccount(mobile).pwd);
        // After registering, the app remembers the account under user_key.
        assertEquals(mobile, SpUtil.getString("user_key", ""));
    }

    @Test
    public void a3TheFirstLoginSetsTheNicknameThenGoesHome() throws Exception {
        String account = newAccount();
        Store.User user = mStore.newUser(account, null, MD5Util.getStringMD5("secret4"));
        Intent nicknameScreen = logIn(account, "secret4");
        // Opens the nickname screen with the exact intent that login produced.
        InputNicknameActivity activity = Robolectric.buildActivity(InputNicknameActivity.class, nicknameScreen).setup().get();

        type(activity, R.id.nickname_edt, "Lin Wei");
        activity.findViewById(R.id.complete_btn).performClick();

        awaitStarted(activity, HomeActivity.class);
        // The nickname reaches the server as the user's display name and marks it as changed.
        assertEquals("Lin Wei", user.displayName);
        assertTrue(user.nicknameModified);
    }

    @Test
    public void a7TheResetScreenOfAKnownAddressMailsItAndSaysSoAnUnknownOneIsRefused() throws Exception {
        String email = "u" + System.nanoTime() + "@mail.example";
        ForgotPwdActivity forgot = tapOnLogin("忘记密码", ForgotPwdActivity.class);
        type(forgot, R.id.input_name_cet, email);
        forgot.findViewById(R.id.next_step_btn).performClick();
        // The address is checked before any user has it, so the server's answer is the
        // account-not-found toast.
        toastSays(mContext.getString(R.string.account_not_exists));

        // The same screen is reused: once the user exists, a second click on next must go on to
        // the mail screen.
        mStore.newUser(null, email, MD5Util.getStringMD5("secret5"));
        forgot.findViewById(R.id.next_step_btn).performClick();
        Screens.open(forgot, ForgotPwdByEmailActivity.class);
        TestServers.waitFor("the mail", () -> mStore.codeSentTo(email) != null);
        toastSays(mContext.getString(R.string.send_email_success));
    }

    @Test
    public void a7AShortAddressGoesOnToTheResetMail() throws Exception {
        String email = "u" + System.nanoTime() % 1000 + "@m.cn";
        mStore.newUser(null, email, MD5Util.getStringMD5("secret7"));
        ForgotPwdActivity forgot = tapOnLogin("忘记密码", ForgotPwdActivity.class);
        type(forgot, R.id.input_name_cet, email);
        // The next button must be enabled by the short address alone, before any click.
        assertTrue(forgot.findViewById(R.id.next_step_btn).isEnabled());
        forgot.findViewById(R.id.next_step_btn).performClick();
        Screens.open(forgot, ForgotPwdByEmailActivity.class);
        TestServers.waitFor("the mail", () -> mStore.codeSentTo(email) != null);
    }

    @Test
    public void o3TheMainScreenWhoseSessionEndedSaysSoThenOpensTheLoginScreen() throws Exception {
        String account = newAccount();
        mStore.newUser(account, null, MD5Util.getStringMD5("secret6")).nicknameModified = true;
        // With nicknameModified set, login goes straight to the home screen, and that intent is
        // kept to start the home screen below.
        Intent home = logIn(account, "secret6");
        // another device logs in and logs the phone out
        pcAsks("auth/remotely/logout", "token=" + TestServers.login(account, MD5Util.getStringMD5("secret6")));

        // the messages tab asks for the account's other online platforms as it opens: 401
        Robolectric.buildActivity(HomeActivity.class, home).setup();

        // Waits for a showing dialog that has the content view, so other dialogs don't end the
        // wait.
        TestServers.waitFor("the expired-session dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.content_tv) != null);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The message embeds extra text between two fixed phrases. The regex drops that text so
        // the result equals the resource formatted with an empty argument.
        assertEquals(mContext.getString(R.string.login_tips_x, ""), ((TextView) dialog.findViewById(R.id.content_tv)).getText().toString()
                .replaceFirst("^(您的账号于).*?(在其他设备登录)", "$1$2"));
        // Showing the dialog has already cleared the stored login flag.
        assertTrue(!SpUtil.getBoolean("is_login", true));
        // Confirming the dialog is what opens the login screen.
        dialog.findViewById(R.id.positive_tv).performClick();
        Screens.open(null, LoginActivity.class);
    }

    @Test
    public void a5RegisterAnEmailAddressThatWaitsForItsActivationMail() throws Exception {
        String email = "r" + System.nanoTime() + "@mail.example";
        RegisterActivity register = tapOnLogin("立即注册", RegisterActivity.class);
        // Switches the registration screen to e-mail mode before any field is filled.
        register.findViewById(R.id.email_register_iv).performClick();
        ((android.widget.CheckBox) register.findViewById(R.id.agree_cb)).setChecked(true);
        type(register, R.id.account_cet, email);
        type(register, R.id.password_cet, "regpwd2");
        register.findViewById(R.id.btn_register).performClick();

        Screens.open(register, EmailRegisterActivity.class);
        // Read as soon as the mail screen opens; the account already exists on the server with the
        // hash of the typed password.
        Store.User user = mStore.userByAccount(email);
        assertEquals(MD5Util.getStringMD5("regpwd2"), user.pwd);
        // The account stays inactive until its activation mail is used, but that mail must already
        // be recorded for the address.
        assertTrue(!user.activated);
        assertNotNull(mStore.codeSentTo(email));
        assertEquals(email, SpUtil.getString("user_key", ""));
    }
}
