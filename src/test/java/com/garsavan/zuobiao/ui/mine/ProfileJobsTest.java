package com.garsavan.zuobiao.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsavan.cubeware.utils.MD5Util;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.ui.login.LoginActivity;
import com.garsavan.zuobiao.ui.main.HomeActivity;
import com.garsavan.zuobiao.ui.mine.personalcenter.Personal_CenterActivity;
import com.garsavan.zuobiao.ui.mine.personcenter.nickname.UpdateNicknameActivity;
import com.garsavan.zuobiao.ui.mine.setting.AccountSafeActivity;
import com.garsavan.zuobiao.ui.mine.setting.modifypwd.ModifyPasswordActivity;
import com.garsavan.zuobiao.ui.mine.setting.mysetting.MySettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cube.service.CubeEngine;
import standin.Screens;
import standin.StandInApp;
import standin.TestServers;
import standin.rest.Store;

/**
 * Jobs L1-L15 and A2 from where they start in the running app: the main screen's drawer (the
 * avatar, the QR card, settings, feedback) after a login on the REST stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class ProfileJobsTest {

    private static final String PWD = "secret1";
    private String account;
    private Store.User me;
    private HomeActivity home;

    @Before
    public void logIn() throws Exception {
        account = Screens.newAccount();
        home = Screens.logInHome(account, PWD);
        me = TestServers.rest().getStore().userByAccount(account);
    }

    @After
    public void endCubeLogin() {
        CubeEngine.getInstance().getAccountService().logout();
    }

    /** Taps a view of the screen and opens the screen that tap starts. */
    private static <T extends Activity> T tap(Activity from, int id, Class<T> screen) throws Exception {
        from.findViewById(id).performClick();
        return Screens.open(from, screen);
    }

    private static void await(String what, Callable<Boolean> condition) throws Exception {
        TestServers.waitFor(what, condition);
    }

    private static void type(View root, int id, String text) {
        android.text.Editable field = ((android.widget.EditText) root.findViewById(id)).getText();
        field.replace(0, field.length(), text);
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** Taps the view of the dialog that shows the text. */
    private static void tapText(Dialog dialog, String text) {
        View view = find(dialog.getWindow().getDecorView(), text);
        assertTrue("no " + text, view != null);
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void l1GenderBirthdayAndArea() throws Exception {
        Personal_CenterActivity center = tap(home, R.id.head_iv, Personal_CenterActivity.class);
        center.findViewById(R.id.set_sex_rl).performClick();
        tapText(ShadowDialog.getLatestDialog(), center.getString(R.string.female));
        await("gender", () -> me.sex == 2);
        center.findViewById(R.id.birthday_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.app_picker_submit).performClick();
        await("birthday", () -> me.birthday > 0);
        await("the area lists", () -> {
            center.findViewById(R.id.county_rl).performClick();
            return ShadowDialog.getLatestDialog().findViewById(R.id.app_picker_submit) != null
                    && ShadowDialog.getLatestDialog().isShowing();
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.app_picker_submit).performClick();
        await("area", () -> me.area != null && !me.area.isEmpty());
        await("area shown", () -> !center.getString(R.string.none).equals(((TextView) center.findViewById(R.id.address_tv)).getText().toString()));
    }

    @Test
    public void l3NicknameAndAnEmptyOneIsRefused() throws Exception {
        Personal_CenterActivity center = tap(home, R.id.head_iv, Personal_CenterActivity.class);
        UpdateNicknameActivity nickname = tap(center, R.id.set_remark_rl, UpdateNicknameActivity.class);
        Screens.type(nickname, R.id.input_nickname_cet, "  ");
        nickname.findViewById(R.id.right).performClick();
        assertEquals(nickname.getString(R.string.nickname_set_error), toast());
        Screens.type(nickname, R.id.input_nickname_cet, "Rosa");
        nickname.findViewById(R.id.right).performClick();
        await("nickname", () -> "Rosa".equals(me.displayName) && nickname.isFinishing());
    }

    @Test
    public void l8ChangePasswordAfterTheOldOneThenLogInAgain() throws Exception {
        MySettingActivity settings = tap(home, R.id.setting_ll, MySettingActivity.class);
        AccountSafeActivity safe = tap(settings, R.id.ll_safe, AccountSafeActivity.class);
        safe.findViewById(R.id.modify_password_ll).performClick();
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        type(ask, R.id.cet_input_your_pwd, "wrong1");
        ask.findViewById(R.id.tv_confirm).performClick();
        await("refused", () -> safe.getString(R.string.wrong_password).equals(toast()));
        type(ask, R.id.cet_input_your_pwd, PWD);
        ask.findViewById(R.id.tv_confirm).performClick();
        ModifyPasswordActivity modify = Screens.open(safe, ModifyPasswordActivity.class);
        Screens.type(modify, R.id.input_new_pwd_cet, "newpwd22");
        Screens.type(modify, R.id.input_new_pwd_again_cet, "newpwd22");
        modify.findViewById(R.id.right).performClick();
        Screens.awaitStarted(modify, LoginActivity.class);
        assertEquals(MD5Util.getStringMD5("newpwd22"), me.pwd);
    }
}
