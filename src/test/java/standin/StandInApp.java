package standin;

import android.preference.PreferenceManager;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.zuobiao.App;
import com.garsavan.zuobiao.data.api.ApiManager;
import com.garsavan.zuobiao.utils.SpUtil;

import java.io.IOException;

/**
 * App as it starts on a phone whose settings api_server and cube_server point at the REST and Cube
 * stand-ins: the settings are written before App.onCreate, so nothing App starts (statistics, token refresh) reaches for
 * the hosts the code names. Tests boot it with @Config(application = StandInApp.class).
 */
public class StandInApp extends App {

    @Override
    public void onCreate() {
        try {
            // a new process, as on a phone: FileProvider keeps the roots of the first data folder it saw,
            // and each test has a data folder of its own
            java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
            // a fresh install: the default preferences outlive a test's application, and a login an
            // earlier test left in them would have the launcher log that user in again with its token
            if (SpUtil.isInit()) {
                SpUtil.setBoolean("is_login", false);
                SpUtil.clear("user_info");
            }
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString(ApiManager.API_SERVER, TestServers.rest().getBaseUrl())
                    .putString(CubeUI.CUBE_SERVER, TestServers.cube().getHttpBase()).commit();
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
