/*
 * Owns the Realm setup for the current user through a lazily created singleton. It builds one
 * RealmConfiguration per user, names the file after the user id, and attaches DatabaseMigration
 * and the AllModel module. init must run first so that Realm.init has the Android context.
 * getRealm opens instances from the cached configuration. reset drops and rebuilds that
 * configuration, so later getRealm calls use the file of whichever user is current at that moment.
 * A file whose stored version can be read as 2 to 13 is deleted when the configuration is built.
 */
package com.garsavan.zuobiao.data.db;

import android.content.Context;

import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.model.models.AllModel;
import com.garsavan.zuobiao.ui.contactsv2.sync.SyncContactDataTask;
import com.garsavan.zuobiao.utils.SpUtil;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.exceptions.RealmMigrationNeededException;

public class DatabaseHelper {
    private static final String TAG = DatabaseHelper.class.getSimpleName();

    private RealmConfiguration mRealmConfiguration;

    private final RealmMigration dbMigration = new DatabaseMigration();

    private DatabaseHelper() {
    }

    /**
     * The holder class is loaded only on the first getInstance call, and JVM class initialization
     * makes that single construction happen once even across threads.
     */
    private static class DatabaseHelperHolder {
        private final static DatabaseHelper INSTANCE = new DatabaseHelper();
    }

    public static DatabaseHelper getInstance() {
        return DatabaseHelperHolder.INSTANCE;
    }

    public void init(Context context) {
        Realm.init(context);
    }

    public void reset() {
        mRealmConfiguration = null;
        mRealmConfiguration = getRealmConfiguration();
    }

    private RealmConfiguration getRealmConfiguration() {
        if (mRealmConfiguration == null) {
            synchronized (this) {
                if (mRealmConfiguration == null) {
                    User user = SpUtil.getUser();
                    // A stored User wins; otherwise SpUtil's separate user id is used. For id 1024
                    // the file name becomes 1024_zuobiao.realm.
                    long userId = user != null ? user.getUserId() : SpUtil.getUserId();
                    String dbName = userId + DatabaseConfig.DB_NAME_SUFFIX;
                    LogUtil.i(TAG, "创建数据库：" + dbName);

                    mRealmConfiguration = new RealmConfiguration
                            .Builder()
                            .name(dbName)
                            .schemaVersion(DatabaseConfig.DB_VERSION)
                            .migration(dbMigration)
                            .modules(new AllModel())
                            .build();
                    // This runs while the lock is still held, right after the build, so the
                    // old-file check happens once per built configuration and before getRealm can
                    // open the file.
                    deleteRealm(mRealmConfiguration);
                }
            }
        }
        return mRealmConfiguration;
    }

    public Realm getRealm() {
        RealmConfiguration config = getRealmConfiguration();
        if(config == null) {
            config = getRealmConfiguration();
        }

        Realm realm;
        try {
            realm = Realm.getInstance(config);
        } catch (RealmMigrationNeededException e) {
            // If opening throws RealmMigrationNeededException, the file is removed and opened
            // again, so its data is lost and a fresh file with the current schema is created.
            Realm.deleteRealm(config);
            realm = Realm.getInstance(config);
        }
        return realm;
    }

    //版本号大于 1 且小于 14 的旧数据库直接删除
    private void deleteRealm(RealmConfiguration configuration){
        try {
            DynamicRealm configuredRealm = DynamicRealm.getInstance(configuration);
            boolean isV2V14 = configuredRealm.getVersion() > 1 && configuredRealm.getVersion() < 14;
            // The instance is closed before the delete below, because Realm refuses to delete a
            // file that still has open instances.
            configuredRealm.close();

            if (isV2V14){
                resetSpUtil();
                Realm.deleteRealm(configuration);
            }
        } catch (Exception e) {
            LogUtil.e("e:" + e.getMessage());
        }
    }

    private void resetSpUtil(){
        SyncContactDataTask.getInstance().reset();
    }
}
