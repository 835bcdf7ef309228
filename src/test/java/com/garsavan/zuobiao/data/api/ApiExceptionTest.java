/*
 * Checks how ApiException turns a reply code into a message for the user, and how the login screen
 * reports a server it cannot reach. The first test needs no server: a known ResponseState code
 * gives that state's message, and an unknown code gives the Unknown message with the code added.
 * The second points the API server setting at a local port with nothing listening, logs in and
 * reads the toast shown.
 */
package com.garsavan.zuobiao.data.api;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.widget.TextView;

import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import standin.Screens;
import standin.StandInApp;
import standin.TestServers;

/**
 * A reply code other than Ok becomes an ApiException whose message tells the user what failed; a
 * server that cannot be reached is told as such.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiExceptionTest {

    @Test
    public void theCodeNamesItsStateAndAnUnknownCodeIsShownWithIt() {
        ApiException expired = new ApiException(null, ResponseState.TokenInvalid.state);
        assertEquals(ResponseState.TokenInvalid.getMessage(), expired.getErrorMessage());

        ApiException unknown = new ApiException(null, 9999);
        // The unknown code is added after the message in full-width parentheses, for example 9999
        // as （9999）.
        assertEquals(ResponseState.Unknown.getMessage() + "（9999）", unknown.getErrorMessage());
    }

    @Test
    @Config(application = StandInApp.class)
    public void aLoginToAServerThatIsNotListeningSaysTheServerFailed() throws Exception {
        int closed;
        // Port 0 lets the system pick a free port; closing the socket leaves nothing listening
        // there, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // commit writes at once, so the setting is in place before the login screen is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(ApiManager.API_SERVER, "http://127.0.0.1:" + closed + "/").commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.type(login, R.id.account_et, Screens.newAccount());
        Screens.type(login, R.id.password_et, "pwd123");
        // Clears earlier toasts, so the wait below sees only the toast from this login.
        ShadowToast.reset();
        login.findViewById(R.id.login_btn).performClick();
        TestServers.waitFor("the failure", () -> ShadowToast.getLatestToast() != null);
        assertEquals("服务器异常，请稍后再试", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }
}
