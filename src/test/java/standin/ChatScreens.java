package standin;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.garsavan.cubeware.manager.RecentSessionManager;
import com.garsavan.cubeware.ui.chat.activity.anonymous.AnonymousChatActivity;
import com.garsavan.cubeware.ui.chat.activity.group.GroupChatActivity;
import com.garsavan.cubeware.ui.chat.activity.p2p.P2PChatActivity;
import com.garsavan.cubeware.ui.recent.activity.RecentSecretSessionActivity;
import com.garsavan.cubeware.ui.recent.fragment.RecentSessionFragment;
import com.garsavan.cubeware.utils.MD5Util;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.db.DatabaseFactory;
import com.garsavan.zuobiao.ui.contactsv2.detail.register.ContactRegisterDetailActivity;
import com.garsavan.zuobiao.ui.contactsv2.friend.FriendContactsActivity;
import com.garsavan.zuobiao.ui.contactsv2.group.GroupContactsActivity;
import com.garsavan.zuobiao.ui.contactsv2.main.MainContactsFragment;
import com.garsavan.zuobiao.ui.main.HomeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.cube.ChatSession;
import standin.rest.Store;

/** Job tests' side of the chats: a user logged in with friends, and a chat opened the ways the app opens it. */
public final class ChatScreens {

    private ChatScreens() {
    }

    /** Runs the main looper and its delayed tasks (the chat's message cache batches them) until the condition holds; fails after thirty seconds. */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            ChatSession.idle();
        }
    }

    /** A user with a nickname on the REST stand-in (password "pwd"). */
    public static Store.User user(String name) throws Exception {
        Store.User user = TestServers.rest().getStore().newUser(Screens.newAccount(), null, MD5Util.getStringMD5("pwd"));
        user.nicknameModified = true;
        user.displayName = name;
        return user;
    }

    /** `me` logged in on the login screen, friends with `friends` on the REST stand-in: the main screen once the app's contacts sync has them. */
    public static HomeActivity logIn(Store.User me, Store.User... friends) throws Exception {
        TestServers.befriend(me, friends);
        HomeActivity home = Screens.logInHome(me.mobile, "pwd");
        TestServers.waitFor("friends", () -> {
            List<?> contacts = DatabaseFactory.getContactDao().queryContactList().toBlocking().first();
            return (contacts == null ? 0 : contacts.size()) == friends.length;
        });
        return home;
    }

    /** The contacts tab (the fifth place of the tab bar) and one of its entries tapped: the screen it opens. */
    private static <T extends Activity> T contacts(HomeActivity home, int entry, Class<T> screen) throws Exception {
        ((ViewGroup) home.findViewById(R.id.main_tabbar)).getChildAt(4).performClick();
        final View[] tab = new View[1];
        TestServers.waitFor("the contacts tab", () -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof MainContactsFragment) {
                    tab[0] = f.getView();
                }
            }
            return tab[0] != null;
        });
        tab[0].findViewById(entry).performClick();
        return Screens.open(home, screen);
    }

    /** Contacts tab > friends > the friend's detail > send message: the one-to-one chat it opens. */
    public static P2PChatActivity chatWith(HomeActivity home, Store.User friend) throws Exception {
        FriendContactsActivity friends = contacts(home, R.id.friend_contacts_tv, FriendContactsActivity.class);
        tapRow(friends, R.id.contacts_rv, friend.displayName, 0);
        ContactRegisterDetailActivity detail = Screens.open(friends, ContactRegisterDetailActivity.class);
        TestServers.waitFor("the friend's detail", () -> Screens.find(detail.getWindow().getDecorView(), friend.displayName) != null);
        detail.findViewById(R.id.send_message_tv).performClick();
        return Screens.open(detail, P2PChatActivity.class);
    }

    /** Contacts tab > groups > the group's row: the group chat it opens. */
    public static GroupChatActivity groupChat(HomeActivity home, String name) throws Exception {
        GroupContactsActivity groups = contacts(home, R.id.group_contacts_tv, GroupContactsActivity.class);
        tapRow(groups, R.id.group_list_rv, name, 0);
        return Screens.open(groups, GroupChatActivity.class);
    }

    /** Taps the row of the list that shows the text (or, with a view id, that view of the row), once it shows. */
    public static void tapRow(Activity screen, int listId, String text, int viewId) throws Exception {
        RecyclerView list = screen.findViewById(listId);
        TestServers.waitFor("the row " + text, () -> row(list, text) != null);
        View row = row(list, text);
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
    }

    /** Taps the recent tab's row of the session once it is there: the screen that opens. */
    public static <T extends Activity> T fromRecent(HomeActivity home, String sessionId, Class<T> screen) throws Exception {
        RecentSessionFragment tab = recentTab(home);
        if (!ChatSession.await(() -> tab.mAdapter.findItemData(sessionId) != null)) { // the received messages are cached for a moment
            throw new AssertionError("no row of " + sessionId);
        }
        int position = tab.mAdapter.getDataList().indexOf(tab.mAdapter.findItemData(sessionId)) + tab.mAdapter.getHeaderViewCount();
        layOut(tab.mMessageRecyclerView).getLayoutManager().findViewByPosition(position).performClick();
        return Screens.open(home, screen);
    }

    /** The recent tab's secret row > the secret sessions > the only one: its secret chat. */
    public static AnonymousChatActivity secretChat(HomeActivity home) throws Exception {
        RecentSecretSessionActivity secrets = fromRecent(home, RecentSessionManager.SECRET_SESSION_ID, RecentSecretSessionActivity.class);
        RecyclerView list = secrets.findViewById(R.id.secret_session_rv);
        TestServers.waitFor("the secret session", () -> list.getAdapter().getItemCount() == 1);
        layOut(list).getChildAt(0).performClick();
        return Screens.open(secrets, AnonymousChatActivity.class);
    }

    /** The chat's message list once it shows `count` messages: the content of the one at `position`. */
    public static View message(Activity chat, int count, int position) throws Exception {
        RecyclerView list = chat.findViewById(R.id.message_rv);
        if (!ChatSession.await(() -> list.getAdapter().getItemCount() == count)) {
            throw new AssertionError(list.getAdapter().getItemCount() + " messages shown, not " + count);
        }
        View row = layOut(list).getLayoutManager().findViewByPosition(position);
        return ((ViewGroup) row.findViewById(R.id.message_content_fl)).getChildAt(0);
    }

    /** The row of the list that shows the text, or null. */
    public static View row(RecyclerView list, String text) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static RecentSessionFragment recentTab(HomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RecentSessionFragment) {
                return (RecentSessionFragment) fragment;
            }
        }
        throw new AssertionError("no recent tab");
    }

    private static RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }
}
