package com.garsavan.zuobiao.ui.contactsv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garsavan.cubeware.utils.MD5Util;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.ui.addfriend.AddFriendActivity;
import com.garsavan.zuobiao.ui.addfriend.search.SearchUserActivity;
import com.garsavan.zuobiao.ui.addfriend.verify.SendVerifyActivity;
import com.garsavan.zuobiao.ui.addfriend.verify.selectcategory.SelectCategoryActivity;
import com.garsavan.zuobiao.ui.contactsv2.main.MainContactsFragment;
import com.garsavan.zuobiao.ui.main.HomeActivity;
import com.garsavan.zuobiao.utils.SpUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import cube.service.CubeEngine;
import standin.Screens;
import standin.StandInApp;
import standin.TestServers;
import standin.rest.Store;

/**
 * Jobs E1-E14 (contacts and friend requests) from the contacts tab of the main screen, against the
 * REST stand-in with a second user as the other side.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class ContactsJobsTest {

    private Store.User mMe;
    private Store.User mOther;
    private String mOtherToken;
    private HomeActivity mHome;

    @Before
    public void twoUsers() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        SpUtil.setBoolean("is_login", false);
        SpUtil.clear("user_info");
        Store store = TestServers.rest().getStore();
        mOther = store.newUser(Screens.newAccount(), null, MD5Util.getStringMD5("other1"));
        mOther.displayName = "Zhao Other";
        mOther.nicknameModified = true;
        mOtherToken = TestServers.login(mOther.mobile, MD5Util.getStringMD5("other1"));
        String account = Screens.newAccount();
        mMe = store.newUser(account, null, MD5Util.getStringMD5("mine1"));
        mMe.displayName = "Me Myself";
        mMe.nicknameModified = true;
    }

    @After
    public void endCubeLogin() {
        CubeEngine.getInstance().getAccountService().logout();
    }

    /** A request as a client of the REST stand-in sends it (form POST with its token); the reply's data. */
    static JSONObject post(String token, String path, String... pairs) throws Exception {
        StringBuilder form = new StringBuilder("token=" + token);
        for (int i = 0; i < pairs.length; i += 2) {
            form.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(TestServers.rest().getBaseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
        JSONObject reply = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        connection.disconnect();
        return reply;
    }

    /** Logs me in and taps the contacts tab (the fifth place of the tab bar). */
    private MainContactsFragment contactsTab() throws Exception {
        mHome = Screens.logInHome(mMe.mobile, "mine1");
        ((android.view.ViewGroup) mHome.findViewById(R.id.main_tabbar)).getChildAt(4).performClick();
        TestServers.waitFor("the contacts tab", () -> fragment() != null && fragment().getView() != null);
        return fragment();
    }

    private MainContactsFragment fragment() {
        for (android.support.v4.app.Fragment f : mHome.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainContactsFragment) {
                return (MainContactsFragment) f;
            }
        }
        return null;
    }

    /** The text views of a list's rows, joined. */
    private static String shown(View root, int listId) {
        RecyclerView list = (RecyclerView) root.findViewById(listId);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        StringBuilder text = new StringBuilder();
        collect(list, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('|');
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Lets the screens' delayed work (a search 500 ms after the last key) run. */
    private static void settle() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    private String myToken() {
        return SpUtil.getToken();
    }

    @Test
    public void e1TheContactsTabListsMyContactsFromA() throws Exception {
        String token = TestServers.login(mMe.mobile, MD5Util.getStringMD5("mine1"));
        post(token, "v2/contacts/new", "name", "Zhao Other", "phone", mOther.mobile);

        MainContactsFragment tab = contactsTab();

        TestServers.waitFor("the contact in the list", () -> shown(tab.getView(), R.id.contacts_rv).contains("Zhao Other"));
    }

    @Test
    public void e5e6SearchAUserAndSendAFriendRequestInANewCategory() throws Exception {
        contactsTab();
        fragment().getView().findViewById(R.id.toolbar_add).performClick();
        // the "+" menu's add friend
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.add_friend_tv).performClick();
        AddFriendActivity add = Screens.open(mHome, AddFriendActivity.class);
        add.findViewById(R.id.search_tv).performClick();
        SearchUserActivity search = Screens.open(add, SearchUserActivity.class);
        Screens.type(search, R.id.search_edt, mOther.mobile);
        settle();
        TestServers.waitFor("the user found", () -> shown(search.getWindow().getDecorView(), R.id.users_rv).contains("Zhao Other"));
        RecyclerView users = (RecyclerView) search.findViewById(R.id.users_rv);
        View row = users.getChildAt(users.getChildCount() - 1);
        row.findViewById(R.id.add_btn).performClick();
        SendVerifyActivity verify = Screens.open(search, SendVerifyActivity.class);
        Screens.type(verify, R.id.remark_edt, "Old Zhao");
        verify.selectOrganization(null);
        SelectCategoryActivity category = Screens.open(verify, SelectCategoryActivity.class);
        verify.findViewById(R.id.right).performClick();

        TestServers.waitFor("the request", () -> post(mOtherToken, "v2/application/history").toString().contains("Old Zhao"));
    }
}
