package com.garsavan.zuobiao.ui.contactsv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.garsavan.cubeware.ui.call.P2PCallActivity;
import com.garsavan.cubeware.ui.chat.activity.group.GroupChatActivity;
import com.garsavan.cubeware.ui.chat.activity.noregistration.NonRegistrationChatActivity;
import com.garsavan.cubeware.ui.chat.activity.p2p.P2PChatActivity;
import com.garsavan.cubeware.utils.MD5Util;
import com.garsavan.cubeware.utils.qrcode.QrCodeUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.mail.ui.settings.addaccount.AddMailAccountActivity;
import com.garsavan.zuobiao.ui.addfriend.AddFriendActivity;
import com.garsavan.zuobiao.ui.addfriend.search.SearchUserActivity;
import com.garsavan.zuobiao.ui.addfriend.verify.SendVerifyActivity;
import com.garsavan.zuobiao.ui.addfriend.verify.selectcategory.SelectCategoryActivity;
import com.garsavan.zuobiao.ui.addfriend.verifyV2.SendVerifyV2Activity;
import com.garsavan.zuobiao.ui.application.ApplicationActivity;
import com.garsavan.zuobiao.ui.application.invitep2p.InvitedToP2pActivity;
import com.garsavan.zuobiao.ui.application.invitep2p.sender.InvitedP2pSenderActivity;
import com.garsavan.zuobiao.ui.application.invitetogroup.InvitedToGroupActivity;
import com.garsavan.zuobiao.ui.chat.group.detail.GroupContactDetailsActivity;
import com.garsavan.zuobiao.ui.chat.group.verificationdetail.VerificationGroupDetailActivity;
import com.garsavan.zuobiao.ui.chat.queryfile.query.QueryMessageFileActivity;
import com.garsavan.zuobiao.ui.contacts.contactdetail.ContactNotRegisterDetailActivity;
import com.garsavan.zuobiao.ui.contacts.frienddetail.remark.SetRemarkActivity;
import com.garsavan.zuobiao.ui.contactsv2.detail.register.ContactRegisterDetailActivity;
import com.garsavan.zuobiao.ui.contactsv2.detail.register.information.InformationActivity;
import com.garsavan.zuobiao.ui.contactsv2.detail.register.recommend.ContactGroupRecommendActivity;
import com.garsavan.zuobiao.ui.contactsv2.detail.stranger.ContactStrangerDeatilActivity;
import com.garsavan.zuobiao.ui.contactsv2.detail.stranger.information.StrangerInformationActivity;
import com.garsavan.zuobiao.ui.contactsv2.friend.FriendContactsActivity;
import com.garsavan.zuobiao.ui.contactsv2.group.GroupContactsActivity;
import com.garsavan.zuobiao.ui.contactsv2.importcontact.ImportContactActivity;
import com.garsavan.zuobiao.ui.contactsv2.mail.EmailContactsActivity;
import com.garsavan.zuobiao.ui.contactsv2.mail.SelectEmailContactsActivity;
import com.garsavan.zuobiao.ui.contactsv2.main.MainContactsFragment;
import com.garsavan.zuobiao.ui.contactsv2.sync.SyncContactDataTask;
import com.garsavan.zuobiao.ui.main.HomeActivity;
import com.garsavan.zuobiao.ui.mine.personcenter.UserQRCodeActivity;
import com.garsavan.zuobiao.ui.mine.personcenter.jobinformation.JobInformationActivity;
import com.garsavan.zuobiao.ui.report.ReportActivity;
import com.garsavan.zuobiao.ui.search.seemore.SeeMoreActivity;
import com.garsavan.zuobiao.utils.SpUtil;

import com.google.zxing.Result;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import cube.service.CubeEngine;
import standin.Screens;
import standin.StandInApp;
import standin.TestServers;
import standin.cube.AppCube;
import standin.cube.ChatSession;
import standin.cube.CubeServer;
import standin.rest.Store;

/**
 * Jobs E1-E14 (contacts and friend requests) and D5 (a friend's detail from the chat) from the contacts
 * tab of the main screen, against the REST stand-in with a second user as the other side.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class ContactsJobsTest {

    private Store.User mMe;
    private Store.User mOther;
    private String mOtherToken;
    private HomeActivity mHome;
    private ApplicationActivity mApplications;

    @Before
    public void twoUsers() throws Exception {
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
        if (CubeEngine.getInstance().isStarted()) {
            CubeEngine.getInstance().getAccountService().logout();
        }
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
        ((ViewGroup) mHome.findViewById(R.id.main_tabbar)).getChildAt(4).performClick();
        TestServers.waitFor("the contacts tab", () -> fragment() != null && fragment().getView() != null);
        return fragment();
    }

    /** The contacts tab once the sync has brought this contact into its list. */
    private MainContactsFragment contactsTab(String shows) throws Exception {
        MainContactsFragment tab = contactsTab();
        TestServers.waitFor(shows, () -> shown(tab.getView(), R.id.contacts_rv).contains(shows));
        return tab;
    }

    private MainContactsFragment fragment() {
        for (Fragment f : mHome.getSupportFragmentManager().getFragments()) {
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
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Lets the screens' delayed work (a search 500 ms after the last key) run. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the view that shows this text (or the row or item holding it). */
    static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            StringBuilder all = new StringBuilder();
            collect(root, all);
            throw new AssertionError("no view shows " + text + " in " + all);
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AbsListView) {
                AbsListView list = (AbsListView) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof AbsListView || view instanceof RecyclerView) {
            view.measure(0, 0);
            view.layout(0, 0, 1000, 10000);
        }
        if (view instanceof TextView && (text.contentEquals(((TextView) view).getText()) || text.contentEquals("" + ((TextView) view).getHint()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the screen (its window, or a dialog's) shows once the text appears. */
    static void await(Activity screen, String text) throws Exception {
        TestServers.waitFor(text, () -> find(screen.getWindow().getDecorView(), text) != null);
    }

    /** The text of the last toast (the app's toasts are text views). */
    static String toast() {
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private String mine() throws Exception {
        return TestServers.login(mMe.mobile, MD5Util.getStringMD5("mine1"));
    }

    /** The other user's friend request, and the screen of it that the verification messages open. */
    private InvitedToP2pActivity request() throws Exception {
        post(mOtherToken, "v2/application/new", "userId", String.valueOf(mMe.userId), "message", "I am Zhao");
        contactsTab();
        mApplications = Robolectric.buildActivity(ApplicationActivity.class).setup().get();
        await(mApplications, "Zhao Other");
        tap(mApplications.getWindow().getDecorView(), "Zhao Other");
        return Screens.open(mApplications, InvitedToP2pActivity.class);
    }

    /** The contacts tab's "+" menu: add friend. */
    private AddFriendActivity addFriend() throws Exception {
        (mHome == null ? contactsTab() : fragment()).getView().findViewById(R.id.toolbar_add).performClick();
        latestPopup().findViewById(R.id.add_friend_tv).performClick();
        return Screens.open(mHome, AddFriendActivity.class);
    }

    /** The add-friend screen's user search with the key typed, once the answer is shown. */
    private SearchUserActivity search(String key, String shows) throws Exception {
        AddFriendActivity add = addFriend();
        add.findViewById(R.id.search_tv).performClick();
        SearchUserActivity search = Screens.open(add, SearchUserActivity.class);
        Screens.type(search, R.id.search_edt, key);
        settle();
        TestServers.waitFor(shows, () -> find(search.findViewById(R.id.users_rv), shows) != null);
        return search;
    }

    /** The phone's address book, as the contacts provider serves it: rows of id, name, number. */
    public static class AddressBook extends ContentProvider {
        static final List<Object[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                cursor.addRow(row);
            }
            return cursor;
        }
    }

    private static View latestDialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static View latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The other user asks me to be friends and I accept (as my other device would): we are friends. */
    private void befriend() throws Exception {
        post(mOtherToken, "v2/application/new", "userId", String.valueOf(mMe.userId), "message", "hi");
        answer(mine(), 2);
    }

    /** The contacts tab's friends screen and the friend's detail it opens. */
    private ContactRegisterDetailActivity friendDetail() throws Exception {
        befriend();
        contactsTab("Zhao Other").getView().findViewById(R.id.friend_contacts_tv).performClick();
        FriendContactsActivity friends = Screens.open(mHome, FriendContactsActivity.class);
        await(friends, "Zhao Other");
        assertTrue(!find(friends.getWindow().getDecorView(), "暂无好友").isShown());
        tap(friends.getWindow().getDecorView(), "Zhao Other");
        ContactRegisterDetailActivity detail = Screens.open(friends, ContactRegisterDetailActivity.class);
        await(detail, "Zhao Other");
        return detail;
    }

    @Test
    public void e1TheContactsTabListsMyContactsFromA() throws Exception {
        post(mine(), "v2/contacts/new", "name", "Zhao Other", "phone", mOther.mobile);

        MainContactsFragment tab = contactsTab();

        TestServers.waitFor("the contact in the list", () -> shown(tab.getView(), R.id.contacts_rv).contains("Zhao Other"));
    }

    @Test
    public void e1AFriendsRowShowsItsDeviceAndWorkStatus() throws Exception {
        befriend();
        post(mOtherToken, "user/condition/update", "condition", "3");

        MainContactsFragment tab = contactsTab();

        TestServers.waitFor("the device", () -> shown(tab.getView(), R.id.contacts_rv).contains("[电脑在线]"));
        ImageView status = (ImageView) tab.getView().findViewById(R.id.contacts_rv).findViewById(R.id.work_status_iv);
        assertEquals(R.drawable.evection_work_status, shadowOf(status.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void e1TwoFriendsWithTheSameInitialsAreListedInPinyinOrderOnTheTabAndTheFriendsScreen() throws Exception {
        mOther.displayName = "赵四";
        Store.User third = TestServers.rest().getStore().newUser(Screens.newAccount(), null, "pwd");
        third.displayName = "张三";
        third.nicknameModified = true;
        post(mine(), "v2/application/new", "userId", String.valueOf(mOther.userId), "message", "hi");
        answer(mOtherToken, 2);
        post(mine(), "v2/application/new", "userId", String.valueOf(third.userId), "message", "hi");
        answer(TestServers.login(third.mobile, "pwd"), 2);

        MainContactsFragment tab = contactsTab("张三");
        TestServers.waitFor("both friends", () -> shown(tab.getView(), R.id.contacts_rv).contains("赵四"));
        String list = shown(tab.getView(), R.id.contacts_rv);
        assertTrue(list, list.indexOf("张三") < list.indexOf("赵四"));
        tab.getView().findViewById(R.id.friend_contacts_tv).performClick();
        FriendContactsActivity friends = Screens.open(mHome, FriendContactsActivity.class);
        await(friends, "赵四");
        String friendList = shown(friends.getWindow().getDecorView(), R.id.contacts_rv);
        assertTrue(friendList, friendList.indexOf("张三") < friendList.indexOf("赵四"));
    }

    /** On the friend request, opens the categories, makes a new one and chooses it. */
    private void chooseNewCategory(SendVerifyActivity verify, String name) throws Exception {
        verify.findViewById(R.id.organize_tv).performClick();
        SelectCategoryActivity category = Screens.open(verify, SelectCategoryActivity.class);
        tap(category.getWindow().getDecorView(), category.getString(R.string.zres_create_org));
        ((TextView) find(latestDialog(), category.getString(R.string.input_1_20_word))).setText(name);
        tap(latestDialog(), category.getString(R.string.confirm));
        await(category, name);
        tap(category.getWindow().getDecorView(), name);
        category.findViewById(R.id.right).performClick();
        shadowOf(verify).receiveResult(shadowOf(verify).getNextStartedActivityForResult().intent, shadowOf(category).getResultCode(), shadowOf(category).getResultIntent());
    }

    @Test
    public void e5e6SearchAUserAndSendAFriendRequestInANewCategory() throws Exception {
        SearchUserActivity search = search(mOther.mobile, "Zhao Other");
        search.findViewById(R.id.add_btn).performClick();
        SendVerifyActivity verify = Screens.open(search, SendVerifyActivity.class);
        Screens.type(verify, R.id.remark_edt, "OldZhao");
        chooseNewCategory(verify, "Colleagues");
        verify.findViewById(R.id.right).performClick();

        TestServers.waitFor("the request", () -> post(mOtherToken, "v2/application/history").toString().contains("OldZhao"));
        assertTrue(post(mine(), "category/list").toString().contains("Colleagues"));
    }

    @Test
    public void e5AKeyFindingMeAndAStrangerKeepsTheNotFriendsHeading() throws Exception {
        SearchUserActivity search = search("e", "Zhao Other");
        await(search, "Me Myself");
        String shown = shown(search.getWindow().getDecorView(), R.id.users_rv);
        assertTrue(shown, shown.contains(search.getString(R.string.not_friend) + "|"));
        assertFalse(shown, shown.contains("自己"));
    }

    @Test
    public void e5e6AfterAnUnknownNumberAFoundUserIsStillAskedToBeAFriend() throws Exception {
        SearchUserActivity search = search("13911114444", "13911114444");
        Screens.type(search, R.id.search_edt, mOther.mobile);
        settle();
        await(search, "Zhao Other");
        search.findViewById(R.id.add_btn).performClick();
        Screens.open(search, SendVerifyActivity.class);
    }

    @Test
    public void e6TheCategoryChosenBeforeIsKeptWhenTheCategoriesAreConfirmedAsShown() throws Exception {
        SearchUserActivity search = search(mOther.mobile, "Zhao Other");
        search.findViewById(R.id.add_btn).performClick();
        SendVerifyActivity verify = Screens.open(search, SendVerifyActivity.class);
        chooseNewCategory(verify, "Colleagues");

        verify.findViewById(R.id.organize_tv).performClick();
        SelectCategoryActivity again = Screens.open(verify, SelectCategoryActivity.class);
        await(again, "Colleagues");
        again.findViewById(R.id.right).performClick();
        shadowOf(verify).receiveResult(shadowOf(verify).getNextStartedActivityForResult().intent, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        assertEquals("Colleagues", ((TextView) verify.findViewById(R.id.organize_tv)).getText().toString());
    }

    @Test
    public void e6AFoundUsersProfileAsksToBeFriends() throws Exception {
        SearchUserActivity search = search(mOther.mobile, "Zhao Other");
        tap(search.findViewById(R.id.users_rv), "Zhao Other");
        ContactRegisterDetailActivity profile = Screens.open(search, ContactRegisterDetailActivity.class);
        await(profile, profile.getString(R.string.add_friend));

        profile.findViewById(R.id.call_voice_tv).performClick();
        SendVerifyActivity verify = Screens.open(profile, SendVerifyActivity.class);
        // the request goes once the user behind the cube is known; until then a tap asks to try again
        TestServers.waitFor("the user", () -> {
            verify.findViewById(R.id.right).performClick();
            return verify.isFinishing();
        });

        TestServers.waitFor("the request", () -> post(mOtherToken, "v2/application/history").toString().contains("Me Myself"));
    }

    @Test
    public void e7AnUnregisteredNumberIsAddedAsAContact() throws Exception {
        SearchUserActivity search = search("13911113333", "13911113333");
        search.findViewById(R.id.add_btn).performClick();
        SendVerifyV2Activity add = Screens.open(search, SendVerifyV2Activity.class);
        Screens.type(add, R.id.name_et, "Zhou New");
        add.findViewById(R.id.right).performClick();

        Screens.open(add, ContactStrangerDeatilActivity.class);
        assertTrue(post(mine(), "v2/contacts/list").toString().contains("13911113333"));
    }

    @Test
    public void e7ANumberAlreadyInMyContactsIsFlaggedAndAFormWithoutANameCannotBeCompleted() throws Exception {
        post(mine(), "v2/contacts/new", "name", "Sun Phone", "phone", "13900000001");
        contactsTab("Sun Phone");
        SearchUserActivity search = search("13900000001", "13900000001");
        search.findViewById(R.id.add_btn).performClick();
        SendVerifyV2Activity add = Screens.open(search, SendVerifyV2Activity.class);

        TestServers.waitFor("the warning", () -> add.findViewById(R.id.warning_phone_iv).getVisibility() == View.VISIBLE);
        Screens.type(add, R.id.name_et, "  ");
        assertTrue(!add.findViewById(R.id.right).isEnabled());
    }

    @Test
    public void e8ImportingTheAddressBook() throws Exception {
        AddressBook.ROWS.clear();
        AddressBook.ROWS.add(new Object[] {1, "Feng Book", "+86 139-1111-4444"});
        AddressBook.ROWS.add(new Object[] {2, "Chen Book", mOther.mobile});
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        AddFriendActivity add = addFriend();
        add.findViewById(R.id.add_mobile_contact_layout).performClick();
        ImportContactActivity book = Screens.open(add, ImportContactActivity.class);
        await(book, "Feng Book");
        assertTrue(!book.findViewById(R.id.import_tv).isEnabled());

        tap(book.getWindow().getDecorView(), "Feng Book");
        assertTrue(book.findViewById(R.id.import_tv).isEnabled());
        tap(book.getWindow().getDecorView(), "Chen Book");
        book.findViewById(R.id.import_tv).performClick();

        TestServers.waitFor("the import", () -> post(mine(), "v2/contacts/list").toString().contains("13911114444"));
        TestServers.waitFor("the registered one in my list", () -> shown(fragment().getView(), R.id.contacts_rv).contains("Chen Book"));

        AddressBook.ROWS.add(new Object[] {3, "Wei New", "13911115555"});
        AddFriendActivity again = addFriend();
        again.findViewById(R.id.add_mobile_contact_layout).performClick();
        ImportContactActivity reopened = Screens.open(again, ImportContactActivity.class);
        await(reopened, "Wei New");
        TestServers.waitFor("the imported rows marked", () -> !row(reopened, "Feng Book").findViewById(R.id.contact_cb).isEnabled()
                && !row(reopened, "Chen Book").findViewById(R.id.contact_cb).isEnabled());
        assertTrue(row(reopened, "Wei New").findViewById(R.id.contact_cb).isEnabled());
        reopened.findViewById(R.id.back).performClick();
        reopened.findViewById(R.id.import_tv).performClick();

        TestServers.waitFor("the new one", () -> post(mine(), "v2/contacts/list").toString().contains("13911115555"));
        assertEquals(2, post(mine(), "v2/contacts/list").toString().split("13911114444").length);
    }

    /** The row of a list that holds the text. */
    private static View row(Activity screen, String text) {
        View view = find(screen.getWindow().getDecorView(), text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void e2e9AFriendsDetailOpensTheChatAndTheVoiceCall() throws Exception {
        ContactRegisterDetailActivity detail = friendDetail();

        detail.findViewById(R.id.send_message_tv).performClick();
        Screens.open(detail, P2PChatActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        detail.findViewById(R.id.call_voice_tv).performClick();
        Screens.open(detail, P2PCallActivity.class);
    }

    @Test
    public void e9ANoteThenARemarkBothKeptOnTheServerAndOnScreenAndARemarkWithASpaceIsRefused() throws Exception {
        ContactRegisterDetailActivity detail = friendDetail();
        detail.findViewById(R.id.describe_ll).performClick();
        SetRemarkActivity note = Screens.open(detail, SetRemarkActivity.class);
        Screens.type(note, R.id.input_remark_edt, "met at work");
        note.findViewById(R.id.right).performClick();
        TestServers.waitFor("the note", () -> post(mine(), "v2/contacts/list").toString().contains("met at work"));

        detail.findViewById(R.id.set_remark_rl).performClick();
        SetRemarkActivity remark = Screens.open(detail, SetRemarkActivity.class);
        Screens.type(remark, R.id.input_remark_edt, "Old Zhao");
        remark.findViewById(R.id.right).performClick();
        assertEquals(remark.getString(R.string.remark_has_special_char), toast());
        Screens.type(remark, R.id.input_remark_edt, "老赵");
        remark.findViewById(R.id.right).performClick();

        await(detail, "老赵");
        TestServers.waitFor("both on the server", () -> {
            JSONObject contact = post(mine(), "v2/contacts/list").getJSONObject("data").getJSONArray("list").getJSONObject(0).getJSONObject("contact");
            return "老赵".equals(contact.getString("name")) && "met at work".equals(contact.getString("remarkMessage"));
        });
        TestServers.waitFor("the list", () -> shown(fragment().getView(), R.id.contacts_rv).contains("老赵"));
        // the friend's detail opened again from the list: its note as the server keeps it
        tap(fragment().getView(), "老赵");
        ContactRegisterDetailActivity again = Screens.open(mHome, ContactRegisterDetailActivity.class);
        await(again, "老赵");
        again.findViewById(R.id.describe_ll).performClick();
        assertEquals("met at work", ((TextView) Screens.open(again, SetRemarkActivity.class).findViewById(R.id.input_remark_edt)).getText().toString());
    }

    @Test
    public void e9AFriendsDetailShowsTheNicknameTheyChangeWhileItIsOpen() throws Exception {
        ContactRegisterDetailActivity detail = friendDetail();
        // the service the main screen starts, as the system creates it, hands the server's notices on
        Robolectric.buildService(com.garsavan.zuobiao.service.AppService.class).create().startCommand(0, 1);
        try (AppCube cube = new AppCube(mMe.cube, mOther.cube, null)) {
            post(mOtherToken, "user/info/update", "nickname", "Zhao Renamed");
            assertTrue("the new nickname", ChatSession.await(() -> "Zhao Renamed".equals(((TextView) detail.findViewById(R.id.nick_name_tv)).getText().toString())));
        }
    }

    @Test
    public void e9DeletingAFriendFromItsDetail() throws Exception {
        ContactRegisterDetailActivity detail = friendDetail();

        detail.findViewById(R.id.toolbar_more).performClick();
        latestPopup().findViewById(R.id.delete_tv).performClick();
        tap(latestDialog(), detail.getString(R.string.delete_contact));

        TestServers.waitFor("the contact gone", () -> !post(mine(), "v2/contacts/list").toString().contains("Zhao Other"));
    }

    @Test
    public void e3TheGroupsScreenOpensTheGroupChat() throws Exception {
        post(mOtherToken, "group/create", "members", "[" + mMe.userId + "]");
        contactsTab().getView().findViewById(R.id.group_contacts_tv).performClick();
        GroupContactsActivity groups = Screens.open(mHome, GroupContactsActivity.class);
        String name = "Zhao Other、Me Myself";
        await(groups, name);

        tap(groups.getWindow().getDecorView(), name);

        Screens.open(groups, GroupChatActivity.class);
    }

    @Test
    public void e4TheMailContactsScreenListsContactsWithAnAddress() throws Exception {
        post(mine(), "v2/contacts/new", "name", "Qian Mail", "email", "qian@example.org");
        post(mine(), "v2/contacts/new", "name", "Sun Phone", "phone", "13900000001");
        contactsTab("Qian Mail").getView().findViewById(R.id.mail_contacts_tv).performClick();

        EmailContactsActivity mail = Screens.open(mHome, EmailContactsActivity.class);

        await(mail, "Qian Mail");
        assertTrue(find(mail.getWindow().getDecorView(), "Sun Phone") == null);
        assertTrue(!find(mail.getWindow().getDecorView(), "暂无邮件联系人").isShown());
    }

    @Test
    public void e4TheMailPickerListsMailContactsAndRecentAddresses() throws Exception {
        post(mine(), "v2/contacts/new", "name", "Qian Mail", "email", "qian@example.org");
        contactsTab("Qian Mail");
        // an address a mail went to, as the mail screen keeps it after sending
        SyncContactDataTask.getInstance().addRecentlyContact(Collections.singletonList("zhou@example.org"),
                Collections.singletonList("Zhou Recent"), Collections.singletonList(1L)).toBlocking().single();

        SelectEmailContactsActivity picker = Robolectric.buildActivity(SelectEmailContactsActivity.class,
                new Intent(mHome, SelectEmailContactsActivity.class).putExtra("type", 1)).setup().get();

        await(picker, "Qian Mail");
        await(picker, "zhou@example.org");
    }

    @Test
    public void e10AcceptingAFriendRequestMakesUsFriendsOnBothSides() throws Exception {
        request().findViewById(R.id.agree_tv).performClick();

        TestServers.waitFor("the other side's friend", () -> post(mOtherToken, "friend/list").toString().contains(mMe.mobile));
        TestServers.waitFor("the new friend in my list", () -> shown(fragment().getView(), R.id.contacts_rv).contains("Zhao Other"));
    }

    @Test
    public void e10ARefusalReachesTheOtherSideAndARequestAnsweredMeanwhileCannotBeAnsweredAgain() throws Exception {
        InvitedToP2pActivity invited = request();
        assertEquals("拒绝", ((TextView) invited.findViewById(R.id.refuse_tv)).getText().toString());
        invited.findViewById(R.id.refuse_tv).performClick();
        TestServers.waitFor("the refusal", () -> post(mOtherToken, "v2/application/history").toString().contains("\"state\":3"));

        InvitedToP2pActivity again = Robolectric.buildActivity(InvitedToP2pActivity.class, invited.getIntent()).setup().get();
        again.findViewById(R.id.agree_tv).performClick();

        TestServers.waitFor("the server's answer", () -> toast() != null && !toast().isEmpty());
        assertTrue(!post(mOtherToken, "friend/list").toString().contains(mMe.mobile));
    }

    @Test
    public void e10MyOwnRequestShowsWhomIAskedAndTheirAnswer() throws Exception {
        post(mine(), "v2/application/new", "userId", String.valueOf(mOther.userId), "message", "I am Me");
        answer(mOtherToken, 3);
        contactsTab();
        mApplications = Robolectric.buildActivity(ApplicationActivity.class).setup().get();
        await(mApplications, "Zhao Other");

        tap(mApplications.getWindow().getDecorView(), "Zhao Other");
        InvitedP2pSenderActivity sent = Screens.open(mApplications, InvitedP2pSenderActivity.class);

        await(sent, "你请求添加 Zhao Other 为好友");
        await(sent, "已拒绝");
    }

    @Test
    public void e10DeletingOneRequestAndClearingTheRest() throws Exception {
        request();
        Store.User third = TestServers.rest().getStore().newUser(Screens.newAccount(), null, "pwd");
        third.displayName = "Wu Third";
        post(TestServers.login(third.mobile, "pwd"), "v2/application/new", "userId", String.valueOf(mMe.userId));
        mApplications = Robolectric.buildActivity(ApplicationActivity.class).setup().get();
        await(mApplications, "Wu Third");
        View row = find(mApplications.getWindow().getDecorView(), "Wu Third");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        tap(latestDialog(), mApplications.getString(R.string.delete_this_application));
        TestServers.waitFor("one request left", () -> post(mine(), "v2/application/history").getJSONObject("data").getJSONArray("applications").length() == 1);

        mApplications.findViewById(R.id.right).performClick();
        latestDialog().findViewById(R.id.positive_tv).performClick();

        TestServers.waitFor("none left", () -> post(mine(), "v2/application/history").getJSONObject("data").getJSONArray("applications").length() == 0);
    }

    @Test
    public void e11AStrangersDetailInvitesAndEditsTheContact() throws Exception {
        post(mine(), "v2/contacts/new", "name", "Li Stranger", "email", "li@example.org");
        MainContactsFragment tab = contactsTab("Li Stranger");
        tap(tab.getView(), "Li Stranger");
        ContactStrangerDeatilActivity detail = Screens.open(mHome, ContactStrangerDeatilActivity.class);
        await(detail, "li@example.org");

        detail.findViewById(R.id.invite_tv).performClick();
        TestServers.waitFor("the invitation", () -> "邀请已发送".equals(toast()));
        detail.findViewById(R.id.toolbar_edit).performClick();
        StrangerInformationActivity edit = Screens.open(detail, StrangerInformationActivity.class);
        edit.findViewById(R.id.right).performClick();
        Screens.type(edit, R.id.name_et, "Li Er");
        edit.findViewById(R.id.right).performClick();

        TestServers.waitFor("the new name", () -> post(mine(), "v2/contacts/list").toString().contains("Li Er"));
    }

    @Test
    public void e11DeletingAStrangerFromItsInformation() throws Exception {
        post(mine(), "v2/contacts/new", "name", "Li Stranger", "email", "li@example.org");
        MainContactsFragment tab = contactsTab("Li Stranger");
        tap(tab.getView(), "Li Stranger");
        ContactStrangerDeatilActivity detail = Screens.open(mHome, ContactStrangerDeatilActivity.class);
        await(detail, "li@example.org");
        detail.findViewById(R.id.toolbar_edit).performClick();
        StrangerInformationActivity edit = Screens.open(detail, StrangerInformationActivity.class);

        edit.findViewById(R.id.delete_Tv).performClick();
        tap(latestDialog(), edit.getString(R.string.delete_contact));

        TestServers.waitFor("the contact gone", () -> !post(mine(), "v2/contacts/list").toString().contains("Li Stranger"));
        TestServers.waitFor("gone from the list", () -> !shown(tab.getView(), R.id.contacts_rv).contains("Li Stranger"));
    }

    @Test
    public void e5SearchingAnUnknownAccountOffersToAddItAsAContactAndAnEmptySearchShowsNothing() throws Exception {
        contactsTab();
        SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
        Screens.type(search, R.id.search_edt, "13911112222");
        settle();
        await(search, "13911112222");
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_user_tv).getVisibility());

        Screens.type(search, R.id.search_edt, "  ");
        settle();
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.users_rv)).getAdapter().getItemCount());
    }

    @Test
    public void e14TheSyncBringsChangesMadeOnAnotherDeviceIntoTheList() throws Exception {
        post(mine(), "v2/contacts/new", "name", "Sun Phone", "phone", "13900000001");
        long gone = post(mine(), "v2/contacts/new", "name", "Qian Gone", "phone", "13900000002").getJSONObject("data").getJSONObject("contact").getLong("contactId");
        MainContactsFragment tab = contactsTab("Qian Gone");
        long kept = post(mine(), "v2/contacts/list").getJSONObject("data").getJSONArray("list").getJSONObject(0).getJSONObject("contact").getLong("contactId");
        post(mine(), "v2/contacts/update", "contactId", String.valueOf(kept), "name", "Sun Renamed");
        post(mine(), "v2/contacts/delete", "contactId", String.valueOf(gone));

        // as the app service starts it on a contact event
        SyncContactDataTask.getInstance().start(true);

        TestServers.waitFor("the renamed contact", () -> shown(tab.getView(), R.id.contacts_rv).contains("Sun Renamed"));
        TestServers.waitFor("the deleted one gone", () -> !shown(tab.getView(), R.id.contacts_rv).contains("Qian Gone"));
    }

    @Test
    public void e10AcceptingARequestToJoinMyGroupAndOpeningAGroupIWasAddedTo() throws Exception {
        Store.User third = TestServers.rest().getStore().newUser(Screens.newAccount(), null, "pwd");
        // a plain member invites me into their group that confirms: I agree, its owner admits me
        JSONObject theirs = post(mOtherToken, "group/create", "members", "[" + third.userId + "]").getJSONObject("data").getJSONObject("group");
        post(mOtherToken, "group/info/update", "groupId", theirs.getString("groupId"), "confirm", "1");
        post(TestServers.login(third.mobile, "pwd"), "application/group_add_members", "groupId", theirs.getString("groupId"), "memberIds", "[" + mMe.userId + "]");
        answer(mine(), 2);
        answer(mOtherToken, 2);
        JSONObject mine = post(mine(), "group/create", "members", "[" + third.userId + "]").getJSONObject("data").getJSONObject("group");
        post(mine(), "group/info/update", "groupId", mine.getString("groupId"), "confirm", "1");
        post(mOtherToken, "v2/application/new", "groupId", mine.getString("groupId"), "message", "let me in");
        contactsTab();
        mApplications = Robolectric.buildActivity(ApplicationActivity.class).setup().get();
        await(mApplications, "附加消息：let me in");

        tap(mApplications.getWindow().getDecorView(), "附加消息：let me in");
        InvitedToGroupActivity asked = Screens.open(mApplications, InvitedToGroupActivity.class);
        asked.findViewById(R.id.agree_tv).performClick();
        TestServers.waitFor("the other side in my group", () -> !post(mOtherToken, "group/get", "groupId", mine.getString("groupId")).getJSONObject("data").getJSONObject("group").isNull("selfConfig"));

        tap(mApplications.getWindow().getDecorView(), theirs.getString("groupName"));
        InvitedToGroupActivity mineAsked = Screens.open(mApplications, InvitedToGroupActivity.class);
        mineAsked.findViewById(R.id.user_layout).performClick();
        await(Screens.open(mineAsked, VerificationGroupDetailActivity.class), theirs.getString("groupName"));
    }

    /** A user of this name, to be invited. */
    private static Store.User invitee(String name) throws Exception {
        Store.User user = TestServers.rest().getStore().newUser(Screens.newAccount(), null, "pwd");
        user.displayName = name;
        return user;
    }

    /** The user of this token answers the first (oldest) application of his history on his own device (2 agrees, 3 refuses). */
    private static void answer(String token, int action) throws Exception {
        long id = post(token, "v2/application/history").getJSONObject("data").getJSONArray("applications").getJSONObject(0).getLong("id");
        post(token, "v2/application/deal", "applicationId", String.valueOf(id), "action", String.valueOf(action));
    }

    /** The owner's answer to the invitee's joining (verifyState) as the inviter's history has it. */
    private static int verifyState(String inviter, Store.User invitee) throws Exception {
        JSONArray list = post(inviter, "v2/application/history").getJSONObject("data").getJSONArray("applications");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getLong("acceptUserId") == invitee.userId) {
                return list.getJSONObject(i).getInt("verifyState");
            }
        }
        return -1;
    }

    @Test
    public void e10AsTheOwnerIAdmitOneInviteeOfAMemberAndKeepTheOtherOut() throws Exception {
        Store.User bo = invitee("Li Bo");
        Store.User cy = invitee("Li Cy");
        String group = post(mine(), "group/create", "members", "[" + mOther.userId + "]").getJSONObject("data").getJSONObject("group").getString("groupId");
        post(mine(), "group/info/update", "groupId", group, "confirm", "1", "groupName", "Tea Club");
        post(mOtherToken, "application/group_add_members", "groupId", group, "memberIds", "[" + bo.userId + "," + cy.userId + "]");
        answer(TestServers.login(bo.mobile, "pwd"), 2);
        answer(TestServers.login(cy.mobile, "pwd"), 2);
        contactsTab();
        mApplications = Robolectric.buildActivity(ApplicationActivity.class).setup().get();
        await(mApplications, "Li Bo");
        await(mApplications, "Li Cy");
        for (String name : new String[] {"Li Bo", "Li Cy"}) {
            View row = row(mApplications, name);
            assertEquals("申请加入群 Tea Club", ((TextView) row.findViewById(R.id.action_tv)).getText().toString());
            assertEquals("来自群成员Zhao Other的邀请", ((TextView) row.findViewById(R.id.addition_or_inviter_msg_tv)).getText().toString());
            assertTrue(row.findViewById(R.id.agree_btn).isEnabled());
        }

        tap(mApplications.getWindow().getDecorView(), "Li Bo");
        Screens.open(mApplications, InvitedToGroupActivity.class).findViewById(R.id.agree_tv).performClick();
        TestServers.waitFor("Li Bo admitted", () -> verifyState(mOtherToken, bo) == 2);
        tap(mApplications.getWindow().getDecorView(), "Li Cy");
        Screens.open(mApplications, InvitedToGroupActivity.class).findViewById(R.id.refuse_tv).performClick();
        TestServers.waitFor("Li Cy kept out", () -> verifyState(mOtherToken, cy) == 3);

        String members = post(mine(), "group/get", "groupId", group).toString();
        assertTrue(members.contains("\"memberId\":" + bo.userId));
        assertTrue(!members.contains("\"memberId\":" + cy.userId));
    }

    @Test
    public void e10TheDetailOfAGroupIAskedToJoinFindsItsChatFiles() throws Exception {
        Store.User third = invitee("Wu Third");
        JSONObject book = post(mOtherToken, "group/create", "members", "[" + third.userId + "]").getJSONObject("data").getJSONObject("group");
        post(mOtherToken, "group/info/update", "groupId", book.getString("groupId"), "confirm", "1", "groupName", "Book Club");
        post(mine(), "v2/application/new", "groupId", book.getString("groupId"), "message", "let me in");
        contactsTab();
        mApplications = Robolectric.buildActivity(ApplicationActivity.class).setup().get();
        await(mApplications, "你申请加入群 Book Club");
        tap(mApplications.getWindow().getDecorView(), "你申请加入群 Book Club");
        InvitedToGroupActivity invited = Screens.open(mApplications, InvitedToGroupActivity.class);
        invited.findViewById(R.id.user_layout).performClick();
        VerificationGroupDetailActivity detail = Screens.open(invited, VerificationGroupDetailActivity.class);
        await(detail, "Book Club");
        detail.findViewById(R.id.find_chat_file_rl).performClick();
        QueryMessageFileActivity files = Screens.open(detail, QueryMessageFileActivity.class);
        assertEquals(book.getString("cube"), files.getIntent().getBundleExtra("data").getString("chat_id"));
    }

    @Test
    public void e10AsTheInviterISeeMyInvitationsWaitGetAgreedAdmittedOrRefused() throws Exception {
        Store.User bo = invitee("Li Bo");
        Store.User cy = invitee("Li Cy");
        String group = post(mOtherToken, "group/create", "members", "[" + mMe.userId + "]").getJSONObject("data").getJSONObject("group").getString("groupId");
        post(mOtherToken, "group/info/update", "groupId", group, "confirm", "1", "groupName", "Chess Club");
        post(mine(), "application/group_add_members", "groupId", group, "memberIds", "[" + bo.userId + "," + cy.userId + "]");
        // and into a group whose owner does not confirm joining: Lu Qi's yes admits him at once
        Store.User qi = invitee("Lu Qi");
        String band = post(mOtherToken, "group/create", "members", "[" + mMe.userId + "]").getJSONObject("data").getJSONObject("group").getString("groupId");
        post(mOtherToken, "group/info/update", "groupId", band, "confirm", "0", "groupName", "Jazz Band");
        post(mine(), "application/group_add_members", "groupId", band, "memberIds", "[" + qi.userId + "]");
        contactsTab();
        mApplications = Robolectric.buildActivity(ApplicationActivity.class).setup().get();
        await(mApplications, "你邀请 Li Bo");
        assertEquals("等待验证", ((TextView) row(mApplications, "你邀请 Li Bo").findViewById(R.id.agree_btn)).getText().toString());
        assertEquals("加入群组 Chess Club", ((TextView) row(mApplications, "你邀请 Li Bo").findViewById(R.id.action_tv)).getText().toString());
        tap(mApplications.getWindow().getDecorView(), "你邀请 Li Bo");
        await(Screens.open(mApplications, InvitedToGroupActivity.class), "你邀请 Li Bo 加入群组 Chess Club");

        answer(TestServers.login(bo.mobile, "pwd"), 2);
        answer(TestServers.login(cy.mobile, "pwd"), 3);
        answer(TestServers.login(qi.mobile, "pwd"), 2);
        assertTrue(post(mine(), "group/get", "groupId", band).toString().contains("\"memberId\":" + qi.userId));
        mApplications = Robolectric.buildActivity(ApplicationActivity.class).setup().get();
        await(mApplications, "拒绝加入群 Chess Club");
        assertEquals("Li Cy", ((TextView) row(mApplications, "拒绝加入群 Chess Club").findViewById(R.id.friend_name_tv)).getText().toString());
        assertEquals("同意加入群 Chess Club", ((TextView) row(mApplications, "正在等待管理员验证").findViewById(R.id.action_tv)).getText().toString());
        await(mApplications, "同意加入群 Jazz Band");
        View admitted = row(mApplications, "同意加入群 Jazz Band");
        assertEquals("Lu Qi", ((TextView) admitted.findViewById(R.id.friend_name_tv)).getText().toString());
        assertEquals("已同意", ((TextView) admitted.findViewById(R.id.agree_btn)).getText().toString());
        assertTrue(admitted.findViewById(R.id.addition_or_inviter_msg_tv).getVisibility() != View.VISIBLE);

        answer(mOtherToken, 2);
        mApplications = Robolectric.buildActivity(ApplicationActivity.class).setup().get();
        await(mApplications, "Zhao Other同意该请求");
        assertEquals("Li Bo", ((TextView) row(mApplications, "Zhao Other同意该请求").findViewById(R.id.friend_name_tv)).getText().toString());
    }

    @Test
    public void e9TheDetailShowsTheQrCodeTheInformationAndTheJob() throws Exception {
        mOther.company = "Acme";
        mOther.industry = "{\"code\":1,\"name\":\"IT\"}";
        ContactRegisterDetailActivity detail = friendDetail();

        detail.findViewById(R.id.dispaly_name_tv).performClick();
        UserQRCodeActivity qr = Screens.open(detail, UserQRCodeActivity.class);
        TestServers.waitFor("the contact's code", () -> {
            Drawable shown = ((ImageView) qr.findViewById(R.id.my_qr_code_iv)).getDrawable();
            if (shown == null || !(shown.getCurrent() instanceof GlideBitmapDrawable)) {
                return false;
            }
            Result code = QrCodeUtil.scanningImage(((GlideBitmapDrawable) shown.getCurrent()).getBitmap());
            return code != null && (TestServers.rest().getBaseUrl() + "qr/user/" + mOther.userId).equals(code.getText());
        });
        detail.findViewById(R.id.message_information_ll).performClick();
        await(Screens.open(detail, InformationActivity.class), mOther.mobile);
        detail.findViewById(R.id.job_information_ll).performClick();
        await(Screens.open(detail, JobInformationActivity.class), "Acme");
    }

    @Test
    public void e9TheMailWithoutAnAccountAndAReport() throws Exception {
        ContactRegisterDetailActivity detail = friendDetail();

        detail.findViewById(R.id.send_email_tv).performClick();
        tap(latestDialog(), "添加");
        Screens.open(detail, AddMailAccountActivity.class);
        detail.findViewById(R.id.toolbar_more).performClick();
        latestPopup().findViewById(R.id.report_tv).performClick();
        Screens.open(detail, ReportActivity.class);
    }

    @Test
    public void e9TheMailButtonStaysOnForAFriendsProfileAddressAfterItsCopyIsRemovedFromTheInformation() throws Exception {
        mOther.email = "zhao@example.org";
        ContactRegisterDetailActivity detail = friendDetail();
        assertTrue(detail.findViewById(R.id.send_email_tv).isEnabled());
        detail.findViewById(R.id.message_information_ll).performClick();
        InformationActivity info = Screens.open(detail, InformationActivity.class);
        await(info, mOther.mobile);

        info.findViewById(R.id.right).performClick();
        // the contact's own copy of the address goes; the friend's profile keeps it
        ((View) find(info.getWindow().getDecorView(), "zhao@example.org").getParent().getParent()).findViewById(R.id.delete_Iv).performClick();
        info.findViewById(R.id.right).performClick();
        TestServers.waitFor("the information saved", info::isFinishing);
        settle();

        assertTrue(detail.findViewById(R.id.send_email_tv).isEnabled());
    }

    @Test
    public void e12AGroupRecommendedFromItsDetailsReachesTheChosenFriendAsACard() throws Exception {
        befriend();
        post(mOtherToken, "group/create", "members", "[" + mMe.userId + "]");
        contactsTab("Zhao Other").getView().findViewById(R.id.group_contacts_tv).performClick();
        GroupContactsActivity groups = Screens.open(mHome, GroupContactsActivity.class);
        String name = "Zhao Other、Me Myself";
        await(groups, name);
        tap(groups.getWindow().getDecorView(), name);
        GroupChatActivity chat = Screens.open(groups, GroupChatActivity.class);
        chat.findViewById(R.id.right).performClick();
        GroupContactDetailsActivity details = Screens.open(chat, GroupContactDetailsActivity.class);
        TestServers.waitFor("the group shown", () -> ((TextView) details.findViewById(R.id.group_name_tv)).getText().length() > 0);
        try (AppCube cube = new AppCube(mMe.cube, mOther.cube, null)) {
            details.findViewById(R.id.toolbar_more).performClick();
            tap(latestPopup(), "推荐群");
            ContactGroupRecommendActivity recommend = Screens.open(details, ContactGroupRecommendActivity.class);
            ((TabLayout) recommend.findViewById(R.id.forward_tab_layout)).getTabAt(1).select();
            await(recommend, "Zhao Other");
            tap(recommend.getWindow().getDecorView(), "Zhao Other");
            recommend.findViewById(R.id.right).performClick();
            TestServers.waitFor("who gets it", () -> ShadowDialog.getLatestDialog() != null && find(latestDialog(), name) != null);
            latestDialog().findViewById(R.id.positive_tv).performClick();

            JSONObject card = new JSONObject(cube.othersPull().getJSONObject(0).getString("content"));
            assertEquals(name, card.getString("name"));
            assertTrue(card.has("face"));
            assertTrue(!ShadowDialog.getLatestDialog().isShowing() && recommend.isFinishing());
        }
    }

    @Test
    public void e13AContactNotRegisteredYetIsInvitedChattedRenamedAndDeleted() throws Exception {
        post(mine(), "v2/contacts/new", "name", "Wang Unreg", "phone", "13900000009");
        contactsTab("Wang Unreg");
        // the search's "see more" of contacts, as the search screen opens it
        SeeMoreActivity.start(mHome, 22, "Wang");
        SeeMoreActivity more = Screens.open(mHome, SeeMoreActivity.class);
        await(more, "Wang Unreg");
        tap(more.getWindow().getDecorView(), "Wang Unreg");
        ContactNotRegisterDetailActivity detail = Screens.open(more, ContactNotRegisterDetailActivity.class);
        await(detail, "13900000009");

        detail.findViewById(R.id.send_message_layout).performClick();
        TestServers.waitFor("the invitation offered", () -> ShadowDialog.getLatestDialog() != null && find(latestDialog(), detail.getString(R.string.unregister_chat_send_message_tip1)) != null);
        latestDialog().findViewById(R.id.positive_tv).performClick();
        Screens.open(detail, NonRegistrationChatActivity.class);
        detail.findViewById(R.id.right).performClick();
        latestPopup().findViewById(R.id.set_remake_name_tv).performClick();
        ((TextView) latestDialog().findViewById(R.id.cet_input_your_pwd)).setText("WangEr");
        latestDialog().findViewById(R.id.tv_confirm).performClick();
        TestServers.waitFor("the new name", () -> post(mine(), "v2/contacts/list").toString().contains("WangEr"));
        TestServers.waitFor("the tab's row renamed", () -> shown(fragment().getView(), R.id.contacts_rv).contains("WangEr"));
        detail.findViewById(R.id.right).performClick();
        latestPopup().findViewById(R.id.delete_tv).performClick();

        TestServers.waitFor("the contact gone", () -> !post(mine(), "v2/contacts/list").toString().contains("13900000009"));
        TestServers.waitFor("the tab's row gone", () -> !shown(fragment().getView(), R.id.contacts_rv).contains("WangEr"));
    }

    @Test
    public void e10IJoinAGroupByAgreeingToItsInvitationAndStayOutOfAnotherByRefusingItsInviterShownOnBoth() throws Exception {
        Store.User third = TestServers.rest().getStore().newUser(Screens.newAccount(), null, "pwd");
        third.displayName = "Wu Third";
        String thirdToken = TestServers.login(third.mobile, "pwd");
        String book = post(mOtherToken, "group/create", "members", "[" + third.userId + "]").getJSONObject("data").getJSONObject("group").getString("groupId");
        post(mOtherToken, "group/info/update", "groupId", book, "groupName", "Book Club");
        post(mOtherToken, "application/group_add_members", "groupId", book, "memberIds", "[" + mMe.userId + "]");
        String chess = post(thirdToken, "group/create", "members", "[" + mOther.userId + "]").getJSONObject("data").getJSONObject("group").getString("groupId");
        post(thirdToken, "group/info/update", "groupId", chess, "groupName", "Chess Club");
        post(thirdToken, "application/group_add_members", "groupId", chess, "memberIds", "[" + mMe.userId + "]");
        contactsTab();
        mApplications = Robolectric.buildActivity(ApplicationActivity.class).setup().get();

        await(mApplications, "邀请你加入群组 Book Club");
        View row = row(mApplications, "邀请你加入群组 Book Club");
        assertEquals("Zhao Other", ((TextView) row.findViewById(R.id.friend_name_tv)).getText().toString());
        assertTrue(row.findViewById(R.id.agree_btn).isEnabled());
        row.findViewById(R.id.agree_btn).performClick();
        TestServers.waitFor("me in Book Club", () -> post(mine(), "group/list").toString().contains("Book Club"));
        tap(mApplications.getWindow().getDecorView(), "邀请你加入群组 Chess Club");
        InvitedToGroupActivity invited = Screens.open(mApplications, InvitedToGroupActivity.class);
        await(invited, "邀请你加入群 Chess Club");
        assertEquals("Wu Third", ((TextView) invited.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("拒绝", ((TextView) invited.findViewById(R.id.refuse_tv)).getText().toString());
        invited.findViewById(R.id.refuse_tv).performClick();

        TestServers.waitFor("the refusal", () -> post(thirdToken, "v2/application/history").toString().contains("\"state\":3"));
        assertTrue(!post(mine(), "group/list").toString().contains("Chess Club"));
    }

    @Test
    public void d5AFriendsDetailFromTheirAvatarInTheChatIsAFriends() throws Exception {
        ContactRegisterDetailActivity detail = friendDetail();
        detail.findViewById(R.id.send_message_tv).performClick();
        P2PChatActivity chat = Screens.open(detail, P2PChatActivity.class);
        try (AppCube cube = new AppCube(mMe.cube, mOther.cube, null)) {
            long now = System.currentTimeMillis();
            cube.othersSend(CubeServer.MESSAGING, "push", new JSONObject().put("type", "text").put("sn", now)
                    .put("from", new JSONObject().put("name", mOther.cube)).put("to", new JSONObject().put("name", mMe.cube))
                    .put("group", "").put("time", new JSONObject().put("send", now).put("timestamp", now)).put("content", "hi"));
            RecyclerView list = chat.findViewById(R.id.message_rv);
            // the app's service hands received messages on in batches, after a short delay
            assertTrue("their message", ChatSession.await(() -> {
                list.measure(0, 0);
                list.layout(0, 0, 480, 1600);
                return list.getAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1) != null;
            }));
            list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.message_left_head_iv).performClick();

            ContactRegisterDetailActivity theirs = Screens.open(chat, ContactRegisterDetailActivity.class);
            TestServers.waitFor("the detail", () -> theirs.findViewById(R.id.function_rl).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, theirs.findViewById(R.id.set_remark_rl).getVisibility());
            assertTrue(!theirs.getString(R.string.add_friend).contentEquals(((TextView) theirs.findViewById(R.id.call_voice_tv)).getText()));
        }
    }
}
