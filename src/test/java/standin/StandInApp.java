package standin;

import android.preference.PreferenceManager;

import com.garsavan.zuobiao.App;
import com.garsavan.zuobiao.data.api.ApiManager;

import java.io.IOException;

/**
 * App as it starts on a phone whose setting api_server points at the REST stand-in: the setting
 * is written before App.onCreate, so nothing App starts (statistics, token refresh) reaches for
 * the hosts the code names. Tests boot it with @Config(application = StandInApp.class).
 */
public class StandInApp extends App {

    @Override
    public void onCreate() {
        try {
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString(ApiManager.API_SERVER, TestServers.rest().getBaseUrl()).commit();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
