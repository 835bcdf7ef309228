/*
 * Turns Android's callback-based runtime permission request into an Observable of one Boolean.
 * request first drops the permissions that are already granted and answers at once when none are
 * left. Otherwise it attaches a headless PermissionFragment under a fixed tag. That fragment asks
 * the system and emits the combined answer once onRequestPermissionsResult arrives. The helper
 * methods only preset groups of permissions.
 */
package com.garsavan.cubeware.rx;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * 运行时权限：请求一组权限，全部允许时发出 true，否则 false
 */
public class RxPermissionUtil {

    private static final String FRAGMENT_TAG = "cube_permission_fragment";
    /**
     * The fragment handles only results that carry this request code.
     */
    private static final int REQUEST_CODE = 0x5e;

    public static Observable<Boolean> requestBasicPermission(Activity activity) {
        return request(activity, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static Observable<Boolean> requestCameraPermission(Activity activity) {
        return request(activity, Manifest.permission.CAMERA);
    }

    public static Observable<Boolean> requestRecordPermission(Activity activity) {
        return request(activity, Manifest.permission.RECORD_AUDIO);
    }

    public static Observable<Boolean> requestContactsPermission(Activity activity) {
        return request(activity, Manifest.permission.READ_CONTACTS);
    }

    public static Observable<Boolean> requestLocationPermission(Activity activity) {
        return request(activity, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static Observable<Boolean> requestSMSPermission(Activity activity) {
        return request(activity, Manifest.permission.SEND_SMS);
    }

    public static Observable<Boolean> requestStoragePermission(Activity activity) {
        return request(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * 已全部允许（或系统低于 6.0）时直接发出 true；否则经一个无界面的 Fragment 向用户请求
     */
    public static Observable<Boolean> request(Activity activity, String... permissions) {
        // Below Android 6.0 permissions are granted at install time, so the answer is true without
        // asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return Observable.just(true);
        }
        final List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return Observable.just(true);
        }
        // A finishing activity cannot show the request, so the answer is false.
        if (activity.isFinishing()) {
            return Observable.just(false);
        }
        FragmentManager fm = activity.getFragmentManager();
        // Reuses the fragment already attached to this activity, so repeated calls share one
        // fragment and its pending subject.
        PermissionFragment fragment = (PermissionFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            // Runs the add at once so the fragment is attached before requestPermissions is called
            // on it.
            fm.executePendingTransactions();
        }
        // Only the missing permissions are asked for: with CAMERA granted and RECORD_AUDIO not,
        // the request names RECORD_AUDIO alone.
        return fragment.request(missing.toArray(new String[missing.size()]));
    }

    /**
     * 收 onRequestPermissionsResult 的无界面 Fragment
     */
    public static class PermissionFragment extends Fragment {

        private PublishSubject<Boolean> mSubject;

        @TargetApi(Build.VERSION_CODES.M)
        Observable<Boolean> request(String[] permissions) {
            // An earlier request that is still waiting is answered false and completed, so its
            // subscriber is not left hanging.
            if (mSubject != null) {
                mSubject.onNext(false);
                mSubject.onCompleted();
            }
            mSubject = PublishSubject.create();
            requestPermissions(permissions, REQUEST_CODE);
            return mSubject;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || mSubject == null) {
                return;
            }
            // An empty result array, as when the request is interrupted, counts as denied;
            // otherwise a single denial makes the answer false.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            PublishSubject<Boolean> subject = mSubject;
            // The field is cleared before emitting, so a subscriber that calls request again from
            // onNext starts a fresh subject instead of having it answered false.
            mSubject = null;
            subject.onNext(granted);
            subject.onCompleted();
        }
    }
}
