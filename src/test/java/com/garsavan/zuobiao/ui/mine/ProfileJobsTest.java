/*
 * Robolectric tests that walk profile and settings jobs starting from the home drawer, after a
 * real login against the test REST server. Before each test the FileProvider cache is reset, a new
 * account logs in, and `me` holds that account's record on the server. Tests read that record to
 * confirm saves and write to it to simulate changes made on another device, logging in again when
 * the app must fetch them. Helpers tap views and open screens, poll the main looper with a
 * deadline, and read the latest toast. Tests that need messaging hold an AppCube open in
 * try-with-resources, and after every test the Cube engine is logged out and all activities are
 * finished.
 */
package com.garsavan.zuobiao.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garsavan.cubeware.data.db.CubeDatabaseFactory;
import com.garsavan.cubeware.manager.UserDataManager;
import com.garsavan.cubeware.utils.MD5Util;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.ui.AgreementActivity;
import com.garsavan.zuobiao.ui.contacts.qrcode.ShareUserQrCodeActivity;
import com.garsavan.zuobiao.ui.login.LoginActivity;
import com.garsavan.zuobiao.ui.main.HomeActivity;
import com.garsavan.zuobiao.ui.mine.feedback.FeedBackActivity;
import com.garsavan.zuobiao.ui.mine.personalcenter.Personal_CenterActivity;
import com.garsavan.zuobiao.ui.mine.personcenter.UserQRCodeActivity;
import com.garsavan.zuobiao.ui.mine.personcenter.email.SetEmailActivity;
import com.garsavan.zuobiao.ui.mine.personcenter.head.MineHeadActivity;
import com.garsavan.zuobiao.ui.mine.personcenter.jobinformation.JobInformationActivity;
import com.garsavan.zuobiao.ui.mine.personcenter.jobinformation.companyposition.CompanyPositionActivity;
import com.garsavan.zuobiao.ui.mine.personcenter.jobinformation.industry.IndustryActivity;
import com.garsavan.zuobiao.ui.mine.personcenter.mobile.SetMobileActivity;
import com.garsavan.zuobiao.ui.mine.personcenter.nickname.UpdateNicknameActivity;
import com.garsavan.zuobiao.ui.mine.setting.AboutZuoBiaoActivity;
import com.garsavan.zuobiao.ui.mine.setting.AccountSafeActivity;
import com.garsavan.zuobiao.ui.mine.setting.MultiLanguagesActivity;
import com.garsavan.zuobiao.ui.mine.setting.bindemail.BindEmailActivity;
import com.garsavan.zuobiao.ui.mine.setting.bindemail.ChangeBindEmailActivity;
import com.garsavan.zuobiao.ui.mine.setting.bindmobile.BindMobileActivity;
import com.garsavan.zuobiao.ui.mine.setting.bindmobile.ChangeBindMobileActivity;
import com.garsavan.zuobiao.ui.mine.setting.developer.DeveloperActivity;
import com.garsavan.zuobiao.ui.mine.setting.modifypwd.ModifyPasswordActivity;
import com.garsavan.zuobiao.ui.mine.setting.mysetting.MySettingActivity;
import com.garsavan.zuobiao.ui.mine.setting.notification.SystemNotificationActivity;
import com.garsavan.zuobiao.ui.mine.workcondition.WorkConditionActivity;
import com.garsavan.zuobiao.utils.SpUtil;
import com.soundcloud.android.crop.CropImageActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cube.service.CubeEngine;
import cube.service.account.AccountState;
import standin.Screens;
import standin.StandInApp;
import standin.TestServers;
import standin.cube.AppCube;
import standin.cube.CubeServer;
import standin.rest.Store;

/**
 * Jobs L1-L15 and A2 from where they start in the running app: the main screen's drawer (the
 * avatar, the QR card, settings, feedback) after a login on the REST stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class ProfileJobsTest {

    /**
     * Plain password for every account these tests create. The server stores its MD5, as the
     * password-change test checks.
     */
    private static final String PWD = "secret1";
    /**
     * The new account name. It also serves as the account's bound mobile number, since codes are
     * sent to it and it is restored as me.mobile.
     */
    private String account;
    /**
     * The server's record for this account, shared by reference with the server store, so writes
     * to it act as server-side changes.
     */
    private Store.User me;
    /**
     * Replaced whenever a test logs in again through logInHome.
     */
    private HomeActivity home;

    @Before
    public void logIn() throws Exception {
        // the file provider keeps the folders of the first test's sandbox otherwise
        ReflectionHelpers.setStaticField(android.support.v4.content.FileProvider.class, "sCache", new java.util.HashMap<>());
        // The account name comes first, logInHome then creates and logs in the account, and only
        // after that can its record be looked up by name.
        account = Screens.newAccount();
        home = Screens.logInHome(account, PWD);
        me = TestServers.rest().getStore().userByAccount(account);
    }

    @After
    public void endCubeLogin() {
        // AppCube's close ends the engine with the core service it started
        if (CubeEngine.getInstance().isStarted()) {
            // Logs the account out before shutting the engine down, and only when a test actually
            // started the engine.
            CubeEngine.getInstance().getAccountService().logout();
            CubeEngine.getInstance().shutdown();
        }
        // the screens a test opened leave the app's activity stack with it
        com.garsavan.cubeware.utils.ActivityManager.getInstance().finishAllActivity();
    }

    /** Taps a view of the screen and opens the screen that tap starts. */
    /** Opens the job screen's company or position row, types the text and saves it. */
    private static CompanyPositionActivity saveJobField(JobInformationActivity job, int row, String text) throws Exception {
        // Company and position share one edit screen, whose field is nickname_edt, and the
        // right-hand button saves. The screen is returned so callers can wait for it to finish.
        CompanyPositionActivity screen = tap(job, row, CompanyPositionActivity.class);
        Screens.type(screen, R.id.nickname_edt, text);
        screen.findViewById(R.id.right).performClick();
        return screen;
    }

    private static <T extends Activity> T tap(Activity from, int id, Class<T> screen) throws Exception {
        // The click starts the screen, and Screens.open waits for it and returns the running
        // activity.
        from.findViewById(id).performClick();
        return Screens.open(from, screen);
    }

    /** Runs the main looper until the screen starts one for a result (with that action, if given). */
    private static ShadowActivity.IntentForResult awaitForResult(Activity activity, String action) throws Exception {
        // A one-element array lets the lambda hand back the intent it found.
        final ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        await("a screen for a result", () -> {
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            // Each poll takes the next intent off Robolectric's queue, so intents with another
            // action are consumed and lost. With no action given, the first intent started for a
            // result is taken.
            if (started != null && (action == null || action.equals(started.intent.getAction()))) {
                next[0] = started;
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** Runs the main looper until the condition holds; a busy machine gets thirty seconds. */
    private static void await(String what, Callable<Boolean> condition) throws Exception {
        // Sets a thirty-second deadline. Each round checks the condition, asserts the deadline has
        // not passed, runs due main-looper tasks and sleeps 20 ms so that background threads can
        // make progress.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private static void type(View root, int id, String text) {
        // Replaces the whole content of the field found under the given root, which works on a
        // dialog's decor view where Screens.type takes an activity.
        android.text.Editable field = ((android.widget.EditText) root.findViewById(id)).getText();
        field.replace(0, field.length(), text);
    }

    /** The text of the toast shown last; none before the first. */
    private static String toast() {
        // Returns an empty string before any toast has been shown.
        return ShadowToast.getLatestToast() == null ? "" : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** Taps the view of the dialog that shows the text. */
    private static void tapText(Dialog dialog, String text) {
        // Searches the dialog's whole window for a view showing exactly this text, and fails with
        // its name if none is found.
        View view = Screens.find(dialog.getWindow().getDecorView(), text);
        assertTrue("no " + text, view != null);
        view.performClick();
    }

    /** Another user on the REST stand-in. */
    private static Store.User someone(String name) throws Exception {
        // The user is created with the MD5 of the password, and the nickname flag and display name
        // are set directly on the stored record.
        Store.User user = TestServers.rest().getStore().newUser(Screens.newAccount(), null, MD5Util.getStringMD5(PWD));
        user.nicknameModified = true;
        user.displayName = name;
        return user;
    }

    @Test
    public void l1GenderBirthdayAndArea() throws Exception {
        Personal_CenterActivity center = tap(home, R.id.head_iv, Personal_CenterActivity.class);
        center.findViewById(R.id.set_sex_rl).performClick();
        // Choosing the female option is stored on the server as sex 2.
        tapText(ShadowDialog.getLatestDialog(), center.getString(R.string.female));
        await("gender", () -> me.sex == 2);
        center.findViewById(R.id.birthday_rl).performClick();
        // Submits the date picker with whatever date it opens on, so the check only requires that
        // some birthday was saved.
        ShadowDialog.getLatestDialog().findViewById(R.id.app_picker_submit).performClick();
        await("birthday", () -> me.birthday > 0);
        // Clicks the area row again on every round until a picker dialog with a submit button is
        // showing, since the first click may come before the area lists have loaded.
        await("the area lists", () -> {
            center.findViewById(R.id.county_rl).performClick();
            return ShadowDialog.getLatestDialog().findViewById(R.id.app_picker_submit) != null
                    && ShadowDialog.getLatestDialog().isShowing();
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.app_picker_submit).performClick();
        await("area", () -> me.area != null && !me.area.isEmpty());
        // Passes once the address line no longer shows the "none" string.
        await("area shown", () -> !center.getString(R.string.none).equals(((TextView) center.findViewById(R.id.address_tv)).getText().toString()));
    }

    @Test
    public void l3NicknameAndAnEmptyOneIsRefused() throws Exception {
        Personal_CenterActivity center = tap(home, R.id.head_iv, Personal_CenterActivity.class);
        UpdateNicknameActivity nickname = tap(center, R.id.set_remark_rl, UpdateNicknameActivity.class);
        // A nickname of spaces only is refused at once with a toast and no server call, which is
        // why it is asserted right after the click.
        Screens.type(nickname, R.id.input_nickname_cet, "  ");
        nickname.findViewById(R.id.right).performClick();
        assertEquals(nickname.getString(R.string.nickname_set_error), toast());
        Screens.type(nickname, R.id.input_nickname_cet, "Rosa");
        nickname.findViewById(R.id.right).performClick();
        // Waits for both the server's display name and the screen closing.
        await("nickname", () -> "Rosa".equals(me.displayName) && nickname.isFinishing());
    }

    @Test
    public void l8ChangePasswordAfterTheOldOneThenLogInAgain() throws Exception {
        MySettingActivity settings = tap(home, R.id.setting_ll, MySettingActivity.class);
        AccountSafeActivity safe = tap(settings, R.id.ll_safe, AccountSafeActivity.class);
        safe.findViewById(R.id.modify_password_ll).performClick();
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // A wrong old password is sent for checking, the answer comes back as a toast, and the
        // dialog stays open so it can be retyped.
        type(ask, R.id.cet_input_your_pwd, "wrong1");
        ask.findViewById(R.id.tv_confirm).performClick();
        await("refused", () -> safe.getString(R.string.wrong_password).equals(toast()));
        type(ask, R.id.cet_input_your_pwd, PWD);
        ask.findViewById(R.id.tv_confirm).performClick();
        // The correct old password opens the screen for entering a new one.
        ModifyPasswordActivity modify = Screens.open(safe, ModifyPasswordActivity.class);
        Screens.type(modify, R.id.input_new_pwd_cet, "newpwd22");
        // Two different new passwords get a refusal toast before any length check applies.
        Screens.type(modify, R.id.input_new_pwd_again_cet, "newpwd23");
        modify.findViewById(R.id.right).performClick();
        assertEquals("两次输入的密码不一致", toast());
        // A matching pair of five characters gets a different refusal toast.
        Screens.type(modify, R.id.input_new_pwd_cet, "new22");
        Screens.type(modify, R.id.input_new_pwd_again_cet, "new22");
        modify.findViewById(R.id.right).performClick();
        assertEquals("密码长度为6-12位", toast());
        Screens.type(modify, R.id.input_new_pwd_cet, "newpwd22");
        Screens.type(modify, R.id.input_new_pwd_again_cet, "newpwd22");
        // The token is taken before saving so the test can confirm that the server ended it.
        String token = SpUtil.getToken();
        modify.findViewById(R.id.right).performClick();
        // the login screen stays and asks for the password; the old token is ended on the server
        LoginActivity login = Screens.open(modify, LoginActivity.class);
        // The server now holds the MD5 of the new password, and the login screen stays open with
        // the account name already filled in.
        assertEquals(MD5Util.getStringMD5("newpwd22"), me.pwd);
        assertTrue(!login.isFinishing() && login.findViewById(R.id.login_btn).isShown());
        assertEquals(account, ((TextView) login.findViewById(R.id.account_et)).getText().toString());
        assertTrue(TestServers.rest().getStore().userOf(token) == null);
        // The current toast is saved so that the refusal of the old password shows as a new toast.
        String changed = toast();
        Screens.type(login, R.id.password_et, PWD);
        login.findViewById(R.id.login_btn).performClick();
        await("the old password refused", () -> !changed.equals(toast()));
        // The failed login leaves the stored token unchanged.
        assertEquals(token, SpUtil.getToken());
        Screens.type(login, R.id.password_et, "newpwd22");
        login.findViewById(R.id.login_btn).performClick();
        Screens.open(login, HomeActivity.class);
        // The new password reaches the home screen, and the fresh token belongs to the same user.
        assertEquals(me.userId, TestServers.rest().getStore().userOf(SpUtil.getToken()).userId);
    }

    @Test
    public void l2AvatarShotWithTheCameraIsCroppedAndUploaded() throws Exception {
        // Camera permission is granted first so the app goes on to start the capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Personal_CenterActivity center = tap(home, R.id.head_iv, Personal_CenterActivity.class);
        MineHeadActivity head = tap(center, R.id.avatar_iv, MineHeadActivity.class);
        // A long press on the photo opens the dialog that offers taking a photo.
        head.findViewById(R.id.mine_head_pv).performLongClick();
        tapText(ShadowDialog.getLatestDialog(), head.getString(R.string.take_photo));
        ShadowActivity.IntentForResult camera = awaitForResult(head, MediaStore.ACTION_IMAGE_CAPTURE);
        // Reads the file the app chose for the shot, so the picture is written exactly where the
        // app will look for it.
        File shot = ReflectionHelpers.getField(head, "mCameraFile");
        FileOutputStream out = new FileOutputStream(shot);
        // Writes a real 64x48 JPEG at quality 90 so that the crop screen has an image to load.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(head).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // After the camera result the app starts the crop screen for a result, with whatever
        // action it uses, so no action filter is applied.
        ShadowActivity.IntentForResult cropping = awaitForResult(head, null);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropping.intent).setup().get();
        // Taps done repeatedly until the crop screen finishes, since it may not accept the tap
        // before its image is ready.
        await("the crop", () -> {
            crop.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
            return crop.isFinishing();
        });
        // Hands the crop screen's own result code and intent back to the avatar screen, which then
        // uploads the picture.
        shadowOf(head).receiveResult(cropping.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        await("the upload", () -> me.face != null);
    }

    @Test
    public void l4ProfileEmailAndMobile() throws Exception {
        Personal_CenterActivity center = tap(home, R.id.head_iv, Personal_CenterActivity.class);
        SetEmailActivity email = tap(center, R.id.mail_rl, SetEmailActivity.class);
        Screens.type(email, R.id.input_email_cet, "rosa@example.org");
        email.findViewById(R.id.right).performClick();
        // Waits for both the server's value and the edit screen closing.
        await("e-mail", () -> "rosa@example.org".equals(me.email) && email.isFinishing());
        SetMobileActivity mobile = tap(center, R.id.phone_rl, SetMobileActivity.class);
        Screens.type(mobile, R.id.input_mobile_cet, "13700001111");
        mobile.findViewById(R.id.right).performClick();
        await("mobile", () -> "13700001111".equals(me.mobile) && mobile.isFinishing());
    }

    @Test
    public void l5JobInformationWithIndustryCompanyAndPosition() throws Exception {
        Personal_CenterActivity center = tap(home, R.id.head_iv, Personal_CenterActivity.class);
        JobInformationActivity job = tap(center, R.id.job_information_rl, JobInformationActivity.class);
        IndustryActivity industry = tap(job, R.id.industry_ll, IndustryActivity.class);
        RecyclerView list = industry.findViewById(R.id.industry_rv);
        // A RecyclerView creates no view holders until it is measured and laid out. The 480x2000
        // layout makes position 0 exist so it can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        industry.findViewById(R.id.right).performClick();
        // The first industry in the list is expected to be saved with the text checked here.
        await("industry", () -> me.industry != null && me.industry.contains("计算机") && industry.isFinishing());
        saveJobField(job, R.id.company_ll, "Garsavan");
        await("company", () -> "Garsavan".equals(me.company));
        saveJobField(job, R.id.position_ll, "Engineer");
        await("position", () -> "Engineer".equals(me.job));
    }

    @Test
    public void l5ClearingTheCompanyKeepsThePosition() throws Exception {
        Personal_CenterActivity center = tap(home, R.id.head_iv, Personal_CenterActivity.class);
        JobInformationActivity job = tap(center, R.id.job_information_rl, JobInformationActivity.class);
        // The position is saved first, then the company is set and cleared with an empty string.
        saveJobField(job, R.id.position_ll, "Engineer");
        await("position", () -> "Engineer".equals(me.job));
        saveJobField(job, R.id.company_ll, "Garsavan");
        await("company", () -> "Garsavan".equals(me.company));
        CompanyPositionActivity cleared = saveJobField(job, R.id.company_ll, "");
        await("company cleared", () -> "".equals(me.company) && cleared.isFinishing());
        // Runs the looper for one more second after the clear, so that any late write to the
        // position would land before it is checked.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("Engineer", me.job);
    }

    @Test
    public void l1TheAgeCountsOnlyABirthdayAlreadyPassedThisYear() throws Exception {
        // thirty years old tomorrow, the birthday set on another device reaches this one with the next login
        java.util.Calendar birthday = java.util.Calendar.getInstance();
        birthday.add(java.util.Calendar.YEAR, -30);
        birthday.add(java.util.Calendar.DAY_OF_MONTH, 1);
        me.birthday = birthday.getTimeInMillis();
        // Clearing is_login makes logInHome log in again, which is when the birthday set on the
        // server reaches the app.
        SpUtil.setBoolean("is_login", false);
        home = Screens.logInHome(account, PWD);
        Personal_CenterActivity center = tap(home, R.id.head_iv, Personal_CenterActivity.class);
        // The expected text is the number followed by the app's "years" string.
        String age = "29" + center.getString(R.string.years);
        await("the age", () -> age.equals(((TextView) center.findViewById(R.id.age_tv)).getText().toString()));
    }

    @Test
    public void l6WorkStatus() throws Exception {
        Personal_CenterActivity center = tap(home, R.id.head_iv, Personal_CenterActivity.class);
        WorkConditionActivity work = tap(center, R.id.work_state_ll, WorkConditionActivity.class);
        ListView list = work.findViewById(R.id.work_condition_ListView);
        // Clicks list position 2 with id 2. parseForString(2) gives the label the profile screen
        // should then show.
        list.performItemClick(null, 2, 2);
        String shown = UserDataManager.WorkCondition.parseForString(2);
        await("status shown", () -> shown.equals(((TextView) center.findViewById(R.id.work_condition_tv)).getText().toString()));
        // the status the server keeps, as another user's client reads it
        Store.User other = someone("Bob Lin");
        // Logs in as another user with the stored MD5 and reads this user's status through the
        // batch query, expecting status 2.
        String token = TestServers.login(other.mobile, other.pwd);
        await("the server's status", () -> TestServers.call(token, "user/condition/batch_by_id", "userIds", me.userId)
                .getJSONArray("conditions").toString().contains("\"status\":2"));
    }

    @Test
    public void l7MyQrCardIsSharedWithAFriendsDevice() throws Exception {
        Store.User bob = someone("Bob Lin");
        // The two users are made friends on the server, and AppCube connects both Cube accounts
        // for the length of the block.
        TestServers.befriend(me, bob);
        try (AppCube cube = new AppCube(me.cube, bob.cube, null)) {
            UserQRCodeActivity card = tap(home, R.id.quick_Mark_iv, UserQRCodeActivity.class);
            ShareUserQrCodeActivity share = tap(card, R.id.share_qr_code_btn, ShareUserQrCodeActivity.class);
            ((TabLayout) share.findViewById(R.id.forward_tab_layout)).getTabAt(1).select();
            // the friend's row on the friends tab, once the list shows it
            View root = share.getWindow().getDecorView();
            await("the friend's row", () -> {
                // Measures and lays out the whole window at 480x1600 on every round, because list
                // rows are only created during layout.
                root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 480, 1600);
                return Screens.find(root, "Bob Lin") != null;
            });
            View row = Screens.find(root, "Bob Lin");
            // Climbs from the name's text view up to the row root, whose click selects the friend.
            while (row.getId() != R.id.friend_root_layout) {
                row = (View) row.getParent();
            }
            row.performClick();
            share.findViewById(R.id.right).performClick();
            await("shared", () -> share.isFinishing() && share.getString(R.string.share_success).equals(toast()));
            // the stand-in sends my card from me to the friend's device
            JSONObject got = cube.othersPull().getJSONObject(0);
            assertEquals(me.cube, got.getJSONObject("from").getString("name"));
            assertEquals("user_share_qr", got.getJSONObject("header").getString("operate"));
            assertEquals(me.displayName, new JSONObject(got.getString("body")).getString("name"));
        }
    }

    private AccountSafeActivity accountSafety() throws Exception {
        // Goes from the home screen through settings to the account-safety screen.
        return tap(tap(home, R.id.setting_ll, MySettingActivity.class), R.id.ll_safe, AccountSafeActivity.class);
    }

    /** The dialog that asks for the code sent to the bound number: asks for it, types it, confirms. */
    private void confirmWithCode(String mobile) throws Exception {
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Asks for a code, waits until the server has recorded one for that number, types it in
        // and confirms.
        ask.findViewById(R.id.tv_get_check_code).performClick();
        await("the code", () -> TestServers.rest().getStore().codeSentTo(mobile) != null);
        type(ask, R.id.et_input_check_code, TestServers.rest().getStore().codeSentTo(mobile));
        ask.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void l9ChangeTheBoundMobile() throws Exception {
        // A fresh account name serves as a new number that no user has bound yet.
        String next = Screens.newAccount();
        ChangeBindMobileActivity bound = tap(accountSafety(), R.id.bind_mobile_ll, ChangeBindMobileActivity.class);
        bound.findViewById(R.id.change_phone_btn).performClick();
        // The change is confirmed with a code sent to the current number, which is the account
        // name.
        confirmWithCode(account);
        BindMobileActivity bind = Screens.open(bound, BindMobileActivity.class);
        Screens.type(bind, R.id.input_mobile_cet, next);
        bind.findViewById(R.id.get_verification_code_tv).performClick();
        await("the new number's code", () -> TestServers.rest().getStore().codeSentTo(next) != null);
        Screens.type(bind, R.id.verification_code_cet, TestServers.rest().getStore().codeSentTo(next));
        bind.findViewById(R.id.complete_btn).performClick();
        // Completing the bind returns to the bound-mobile screen, and the server now holds the new
        // number.
        Screens.open(bind, ChangeBindMobileActivity.class);
        assertEquals(next, me.mobile);
    }

    @Test
    public void l9UnbindTheMobileOnceAnEmailAddressIsBound() throws Exception {
        ChangeBindMobileActivity bound = tap(accountSafety(), R.id.bind_mobile_ll, ChangeBindMobileActivity.class);
        bound.findViewById(R.id.right).performClick();
        tapText(ShadowDialog.getLatestDialog(), bound.getString(R.string.unbound));
        // With no address bound, unbinding the mobile is refused with the
        // unbind_mobile_order_wrong message.
        assertEquals(bound.getString(R.string.unbind_mobile_order_wrong),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // an address bound on another device reaches this one with the next login
        me.email = "rosa@example.org";
        SpUtil.setBoolean("is_login", false);
        home = Screens.logInHome(account, PWD);
        ChangeBindMobileActivity again = tap(accountSafety(), R.id.bind_mobile_ll, ChangeBindMobileActivity.class);
        again.findViewById(R.id.right).performClick();
        tapText(ShadowDialog.getLatestDialog(), again.getString(R.string.unbound));
        confirmWithCode(account);
        // Waits for the server to drop the number and for the result dialog to appear.
        await("unbound", () -> me.mobile == null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_unbound) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("解绑成功", ((TextView) done.findViewById(R.id.tv_unbound)).getText().toString());
        // The result hint names the address that is still bound.
        assertEquals("手机号已解除绑定，邮箱 rosa@example.org 仍可登录您的账号", ((TextView) done.findViewById(R.id.tv_unbind_phone_hint)).getText().toString());
        tapText(done, "确定");
        Screens.open(again, AccountSafeActivity.class);
    }

    @Test
    public void aCodeAskedForTwiceWithinAMinuteIsRefused() throws Exception {
        ChangeBindMobileActivity bound = tap(accountSafety(), R.id.bind_mobile_ll, ChangeBindMobileActivity.class);
        bound.findViewById(R.id.change_phone_btn).performClick();
        // The first request sends a code, and the dialog is cancelled without using it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_get_check_code).performClick();
        await("the code", () -> TestServers.rest().getStore().codeSentTo(account) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        bound.findViewById(R.id.change_phone_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_get_check_code).performClick();
        // A second request right after is refused with a toast ending in the
        // please_try_again_later string.
        await("refused", () -> ShadowToast.getLatestToast() != null && toast().endsWith(bound.getString(R.string.please_try_again_later)));
    }

    @Test
    public void l10BindChangeAndUnbindAnEmailAddress() throws Exception {
        BindEmailActivity bind = tap(accountSafety(), R.id.bind_email_ll, BindEmailActivity.class);
        Screens.type(bind, R.id.input_email_cet, account + "@example.org");
        bind.findViewById(R.id.confirm_btn).performClick();
        ChangeBindEmailActivity bound = Screens.open(bind, ChangeBindEmailActivity.class);
        // Binding the address needs no code, and the server holds it at once.
        assertEquals(account + "@example.org", me.email);
        bound.findViewById(R.id.change_email_btn).performClick();
        // Changing the address sends a code to the current one, and a hint dialog appears.
        // Confirming it returns to the account-safety screen.
        await("the change mail", () -> TestServers.rest().getStore().codeSentTo(me.email) != null
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_change_email_hint) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Screens.awaitStarted(bound, AccountSafeActivity.class);
        // with the mobile unbound on another device the address is the only way to log in
        me.mobile = null;
        bound.findViewById(R.id.right).performClick();
        tapText(ShadowDialog.getLatestDialog(), bound.getString(R.string.unbound));
        await("refused", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_know) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_know).performClick();
        Screens.awaitStarted(bound, AccountSafeActivity.class);
        assertEquals(account + "@example.org", me.email);
        // Once the number is back, the address can be unbound without a code.
        me.mobile = account;
        bound.findViewById(R.id.right).performClick();
        tapText(ShadowDialog.getLatestDialog(), bound.getString(R.string.unbound));
        await("unbound", () -> me.email == null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_unbind_email_hint) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("邮箱 " + account + "@example.org 已解除绑定", ((TextView) done.findViewById(R.id.tv_unbind_email_hint)).getText().toString());
        tapText(done, "确定");
        Screens.awaitStarted(bound, AccountSafeActivity.class);
    }

    @Test
    public void l11NotificationsAndDoNotDisturb() throws Exception {
        // Every notification flag and the quiet hours from 21:30 to 07:15 are set on the server
        // before the screen opens.
        for (String key : new String[]{"isNewMessageAlert", "isNotDisturb", "isShowFull", "isSound", "isVibrate"}) {
            me.notification.put(key, true);
        }
        me.notification.put("notDisturbInterval", "21:30,07:15");
        SystemNotificationActivity notices = tap(tap(home, R.id.setting_ll, MySettingActivity.class), R.id.ll_new_message_hint, SystemNotificationActivity.class);
        // the server's settings are on the screen before the user changes them
        await("the server's quiet hours", () -> "21:30".equals(((TextView) notices.findViewById(R.id.start_time_tv)).getText().toString()));
        // The toggle flips whatever state it loaded, and the server must then hold the opposite
        // value.
        boolean sound = ((android.widget.Checkable) notices.findViewById(R.id.news_sound_toggle)).isChecked();
        notices.findViewById(R.id.news_sound_toggle).performClick();
        await("sound switched", () -> Boolean.valueOf(!sound).equals(me.notification.get("isSound")));
        // The server's interval is cleared before the picker is submitted unchanged, so a
        // returning "21:30,07:15" shows that the screen sends the times it holds.
        me.notification.put("notDisturbInterval", "");
        notices.findViewById(R.id.start_time_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.app_picker_submit).performClick();
        await("the quiet hours", () -> "21:30,07:15".equals(me.notification.get("notDisturbInterval")));
        notices.findViewById(R.id.no_disturb_toggle).performClick();
        await("do not disturb off", () -> Boolean.FALSE.equals(me.notification.get("isNotDisturb")));
    }

    @Test
    public void l12InviteVerificationHistoryCacheAndLanguage() throws Exception {
        // a picture the app keeps in its cache
        File cached = new File(home.getCacheDir(), "picture.png");
        // Writes 4096 zero bytes so the cache holds a real file for clearing to remove.
        Files.write(cached.toPath(), new byte[4096]);
        Store.User bob = someone("Bob Lin");
        MySettingActivity settings;
        try (AppCube cube = new AppCube(me.cube, bob.cube, null)) {
            // a text bob's device sends, once the app holds it (it takes them in batches a moment apart)
            long sn = System.currentTimeMillis();
            cube.othersSend(CubeServer.MESSAGING, "push", new JSONObject().put("type", "text").put("sn", sn).put("content", "see you at nine")
                    .put("from", new JSONObject().put("name", bob.cube)).put("to", new JSONObject().put("name", me.cube))
                    .put("group", "").put("time", new JSONObject().put("send", sn).put("timestamp", sn)));
            await("the message", () -> {
                // Each round advances the looper by 100 ms, since the app takes incoming messages
                // in batches a moment apart.
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return CubeDatabaseFactory.getCubeMessageDao().queryMessageBySN(sn).toBlocking().first() != null;
            });
            // its row in the recent list shows the text
            View rows = home.getWindow().getDecorView();
            // A reusable check that lays out the home window and looks for the message text. It is
            // used once to see the row appear and again to see it cleared.
            Callable<Boolean> rowShowsIt = () -> {
                rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
                rows.layout(0, 0, 480, 1600);
                return Screens.find(rows, "see you at nine") != null;
            };
            await("the row", rowShowsIt);
            settings = tap(home, R.id.setting_ll, MySettingActivity.class);
            // Records the current value so the wait can detect the toggle.
            int verify = me.groupVerify;
            settings.findViewById(R.id.invite_me_to_group_sbtn).performClick();
            await("invite verification", () -> me.groupVerify != verify);
            // Confirming the clear must remove the stored message.
            settings.findViewById(R.id.ll_clear_chat_history).performClick();
            tapText(ShadowDialog.getLatestDialog(), settings.getString(R.string.confirm_clear_all_chat_history));
            await("the message gone", () -> CubeDatabaseFactory.getCubeMessageDao().queryMessageBySN(sn).toBlocking().first() == null);
            // neither the row nor the stored session keeps its text
            await("the row cleared", () -> !rowShowsIt.call()
                    && "".equals(CubeDatabaseFactory.getCubeRecentSessionDao().queryBySessionId(bob.cube).toBlocking().first().getContent()));
            settings.findViewById(R.id.cache_ll).performClick();
            tapText(ShadowDialog.getLatestDialog(), settings.getString(R.string.clear_cache_btn));
            // Runs two seconds of looper time before waiting for the cached file to be deleted.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            await("the cache emptied", () -> !cached.exists());
        }
        // The language screen is opened after the AppCube block has closed, starting from the
        // settings screen reached inside it.
        MultiLanguagesActivity languages = tap(settings, R.id.ll_multi_languages, MultiLanguagesActivity.class);
        // the screen opens on Chinese, the one language marked
        assertEquals(View.VISIBLE, languages.findViewById(R.id.chinese_iv).getVisibility());
        assertEquals(View.GONE, languages.findViewById(R.id.english_iv).getVisibility());
        // A tap on English moves the single mark from Chinese to English.
        languages.findViewById(R.id.english_ll).performClick();
        assertEquals(View.VISIBLE, languages.findViewById(R.id.english_iv).getVisibility());
        assertEquals(View.GONE, languages.findViewById(R.id.chinese_iv).getVisibility());
    }

    @Test
    public void l13LogOutBackToTheLoginScreen() throws Exception {
        MySettingActivity settings = tap(home, R.id.setting_ll, MySettingActivity.class);
        String token = SpUtil.getToken();
        // Confirming the dialog logs out and opens the login screen.
        settings.findViewById(R.id.btn_exit_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_tv).performClick();
        Screens.awaitStarted(settings, LoginActivity.class);
        // The server ends the token, the saved login flag and user are cleared, and the Cube
        // session is no longer logged in.
        assertTrue(TestServers.rest().getStore().userOf(token) == null);
        assertTrue(!SpUtil.getBoolean("is_login", true));
        assertTrue(SpUtil.getUser() == null);
        assertTrue(CubeEngine.getInstance().getSession().getAccountState() != AccountState.LoginSucceed);
    }

    @Test
    public void l14AboutAgreementFeedbackAndDeveloperOptions() throws Exception {
        AboutZuoBiaoActivity about = tap(tap(home, R.id.setting_ll, MySettingActivity.class), R.id.ll_about_shixin, AboutZuoBiaoActivity.class);
        // nothing newer on the server: the version row says so, and its button closes the dialog
        about.findViewById(R.id.version_ll).performClick();
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(Screens.find(latest.getWindow().getDecorView(), "当前已是最新版本") != null);
        tapText(latest, "确定");
        assertTrue(!latest.isShowing());
        tap(about, R.id.service_agreement_tv, AgreementActivity.class);
        FeedBackActivity feedback = tap(about, R.id.feedback_tv, FeedBackActivity.class);
        Screens.type(feedback, R.id.feedback_et, "The calendar needs week numbers");
        feedback.findViewById(R.id.commit_btn).performClick();
        // Reads the server store's private feedback list, whose entries have the form "<userId>:
        // <text>".
        List<String> sent = ReflectionHelpers.getField(TestServers.rest().getStore(), "feedback");
        await("feedback", () -> sent.contains(me.userId + ": The calendar needs week numbers"));
        // the developer options show only after ten taps on the logo
        assertEquals(View.GONE, about.findViewById(R.id.developer_option_tv).getVisibility());
        // Taps the logo ten times to reveal the developer options row.
        for (int i = 0; i < 10; i++) {
            about.findViewById(R.id.logo_iv).performClick();
        }
        DeveloperActivity developer = tap(about, R.id.developer_option_tv, DeveloperActivity.class);
        // One switch changes the video codec to H264 High, the next sets is_debug_server, and
        // turning developer mode off clears is_developer and closes the screen.
        developer.findViewById(R.id.cisco_server_sbt).performClick();
        assertEquals("H264 High", CubeEngine.getInstance().getCubeConfig().getVideoCodec());
        developer.findViewById(R.id.change_server_sbt).performClick();
        assertTrue(SpUtil.getBoolean("is_debug_server", false));
        developer.findViewById(R.id.change_developer_model_sbt).performClick();
        assertTrue(developer.isFinishing() && !SpUtil.getBoolean("is_developer", true));
    }

    @Test
    public void a2TheLoginScreenShowsTheAccountsAvatarWhenTheAccountFieldLosesFocus() throws Exception {
        // The avatar URL is set on the server record before the login screen asks for it.
        me.face = TestServers.rest().getBaseUrl() + "files/face-" + account + ".png";
        // Marks the app as logged out, then builds the login screen directly rather than reaching
        // it through a logout.
        SpUtil.setBoolean("is_login", false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Focus starts in the account field and moves to the password field after typing, and that
        // loss of focus is what triggers the avatar lookup.
        login.findViewById(R.id.account_et).requestFocus();
        Screens.type(login, R.id.account_et, account);
        login.findViewById(R.id.password_et).requestFocus();
        // Waits until the avatar view carries a tag whose private model field is the server's
        // avatar URL.
        await("the avatar", () -> login.findViewById(R.id.avatar_iv).getTag() != null
                && me.face.equals(ReflectionHelpers.<Object>getField(login.findViewById(R.id.avatar_iv).getTag(), "model")));
    }
}
