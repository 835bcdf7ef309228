package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.garsavan.cubeware.ui.chat.activity.group.GroupChatActivity;
import com.garsavan.cubeware.ui.chat.activity.p2p.P2PChatActivity;
import com.garsavan.cubeware.utils.MD5Util;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.db.DatabaseFactory;
import com.garsavan.zuobiao.ui.contactsv2.detail.register.ContactRegisterDetailActivity;
import com.garsavan.zuobiao.ui.contactsv2.friend.FriendContactsActivity;
import com.garsavan.zuobiao.ui.contactsv2.group.GroupContactsActivity;
import com.garsavan.zuobiao.ui.contactsv2.main.MainContactsFragment;
import com.garsavan.zuobiao.ui.main.HomeActivity;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.cube.AppCube;
import standin.cube.CubeServer;
import standin.rest.Store;

/**
 * Job tests' way into a chat as the app opens one: users made friends on the REST stand-in, the
 * login, the contacts tab's friends and groups, and what the other user's device sends the app's.
 */
public final class ChatOpen {

    private static long lastSn;

    private ChatOpen() {
    }

    /** Runs the main looper and its delayed tasks (the chat's message cache batches them) until the condition holds; fails after thirty seconds. */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** A user with a nickname on the REST stand-in (password "pwd"). */
    public static Store.User user(String name) throws Exception {
        Store.User user = TestServers.rest().getStore().newUser(Screens.newAccount(), null, MD5Util.getStringMD5("pwd"));
        user.nicknameModified = true;
        user.displayName = name;
        return user;
    }

    /** `me` logged in on the login screen, friends with the others: the main screen once the contacts sync has brought them. */
    public static HomeActivity logIn(Store.User me, Store.User... friends) throws Exception {
        TestServers.befriend(me, friends);
        HomeActivity home = Screens.logInHome(me.mobile, "pwd");
        TestServers.waitFor("the friends", () -> {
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

    private static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * A message the other user's device (`from`) sends `to` (a user; with "group" in extra, a group),
     * once the server has taken it; with bytes, its file uploaded after (file name in extra's "file"): its sn.
     */
    public static synchronized long othersSend(AppCube cube, String from, String to, String type, JSONObject extra, byte[] file) throws Exception {
        long sn = lastSn = Math.max(System.currentTimeMillis(), lastSn + 1);
        JSONObject message = new JSONObject(extra.toString()).put("type", type).put("sn", sn).put("to", new JSONObject().put("name", to));
        cube.othersSend(CubeServer.MESSAGING, "push", message);
        cube.othersReceive(CubeServer.MESSAGING, "push-ack");
        if (file == null) {
            return sn;
        }
        String boundary = "b0undary";
        HttpURLConnection upload = (HttpURLConnection) new URL(cube.server.getHttpBase() + "/message/upload/").openConnection();
        upload.setDoOutput(true);
        upload.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = upload.getOutputStream();
        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"tracker\"\r\n\r\n" + from + "," + to
                + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                + extra.getJSONObject("file").getString("name") + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(file);
        out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        if (upload.getResponseCode() != 200) {
            throw new AssertionError("upload: " + upload.getResponseCode());
        }
        upload.getInputStream().close();
        return sn;
    }
}
