// Stand-in for com.baidu.location.LocationClient (Baidu location SDK), which no registry here
// serves. There is no location service here: the location comes from a setting, the shared
// preferences file "baidu_location" (keys country, province, city, district). start() reports it
// to the listeners on the main thread as a network result (161), or as "no location" (63) when no
// city is set; the address parts are filled only when the option asks for the address.
package com.baidu.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    public static final String PREFS_NAME = "baidu_location";

    private final Context mContext;
    private final List<BDAbstractLocationListener> mListeners = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    public LocationClient(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        mListeners.remove(listener);
    }

    public void start() {
        mStarted = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) {
                    return;
                }
                BDLocation location = readLocation();
                for (BDAbstractLocationListener listener : new ArrayList<>(mListeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        mStarted = false;
    }

    private BDLocation readLocation() {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        BDLocation location = new BDLocation();
        String city = prefs.getString("city", null);
        if (city == null || city.isEmpty()) {
            location.setLocType(BDLocation.TypeNetWorkException);
            return location;
        }
        location.setLocType(BDLocation.TypeNetWorkLocation);
        if (mOption.isNeedAddress()) {
            location.setAddress(prefs.getString("country", null), prefs.getString("province", null),
                    city, prefs.getString("district", null));
        }
        return location;
    }
}
