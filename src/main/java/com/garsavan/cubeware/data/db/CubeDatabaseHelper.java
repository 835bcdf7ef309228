/*
 * Builds a Realm configuration for the stored current user, naming the file after that user's
 * cubeId plus the configured suffix, and opens Realm instances from it. The configuration is
 * created lazily and then kept until reset discards it and builds it again. Right after building,
 * if the file's stored schema version is 2 to 5, the file is deleted instead of being migrated.
 * Other versions are left for Realm to open with CubeDatabaseMigration.
 */
package com.garsavan.cubeware.data.db;

import com.garsavan.cubeware.data.model.CubeUser;
import com.garsavan.cubeware.data.model.models.CubeModel;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.SpUtil;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;

/**
 * 数据库管理
 */
public class CubeDatabaseHelper {
    private static final String TAG = CubeDatabaseHelper.class.getSimpleName();
    /**
     * One migration object is shared by every configuration this helper builds, so its
     * synchronized migrate and its remembered target version still apply after reset.
     */
    private final RealmMigration dbMigration = new CubeDatabaseMigration();
    private static final CubeDatabaseHelper sInstance = new CubeDatabaseHelper();
    private RealmConfiguration mRealmConfiguration;

    private CubeDatabaseHelper() {
    }

    public static CubeDatabaseHelper getInstance() {
        return sInstance;
    }

    /**
     * The cached value is cleared first so that getRealmConfiguration builds a new one from the
     * user now stored in SpUtil, instead of returning the old one.
     */
    public void reset() {
        mRealmConfiguration = null;
        mRealmConfiguration = getRealmConfiguration();
    }

    private RealmConfiguration getRealmConfiguration() {
        if (mRealmConfiguration == null) {
            synchronized (this) {
                if (mRealmConfiguration == null) {
                    CubeUser currentUser = SpUtil.getCubeUser();
                    if (currentUser == null) {
                        // With no stored user there is no file name to build, so null is returned,
                        // nothing is cached, and the next call tries again.
                        return null;
                    }
                    // Example: cubeId "u100" gives the file name "u100_cubeware.realm".
                    String dbName = currentUser.getCubeId() + CubeDatabaseConfig.DB_NAME_SUFFIX;

                    LogUtil.i("创建数据库：" + dbName);
                    mRealmConfiguration = new RealmConfiguration.Builder()
                            .name(dbName)
                            .schemaVersion(CubeDatabaseConfig.DB_VERSION)
                            .modules(new CubeModel())
                            .migration(dbMigration)
                            .build();
                    // The old-version check runs while the lock is still held, so a file at
                    // version 2 to 5 is removed before any Realm can be opened from this
                    // configuration.
                    deleteRealm(mRealmConfiguration);
                }
            }
        }
        return mRealmConfiguration;
    }

    public Realm getRealm() {
        RealmConfiguration configuration = getRealmConfiguration();
        if (configuration == null) {
            configuration = getRealmConfiguration();
        }
        return Realm.getInstance(configuration);
    }

    private void deleteRealm(RealmConfiguration realmConfiguration) {
        deleteRealm(realmConfiguration, true);
    }

    private void deleteRealm(RealmConfiguration realmConfiguration, boolean retry) {
        try {
            // Opens the file as a DynamicRealm only to read its stored schema version.
            DynamicRealm dynamicRealm = DynamicRealm.getInstance(realmConfiguration);
            boolean whetherDeleteOldDb = isVersionNeedDeleteDB(dynamicRealm.getVersion());
            // The DynamicRealm is closed before the delete, because Realm will not delete a file
            // that still has open instances.
            dynamicRealm.close();
            if (whetherDeleteOldDb) {
                Realm.deleteRealm(realmConfiguration);
            }
        } catch (Exception e) {
            LogUtil.e("e:" + e.getMessage());
            // Retries once. The second call passes false, so a repeated failure is only logged and
            // the configuration is still returned.
            if (retry) {
                deleteRealm(realmConfiguration, false);
            }
        }
    }

    /**
     * 是否删除老版本的数据库，版本2-5需要删除
     */
    private boolean isVersionNeedDeleteDB(long version) {
        // Returns true only for versions 2, 3, 4 and 5; version 1 and versions 6 and above are
        // kept.
        if (version <= 1 || version >= 6) {
            return false;
        }

        return true;
    }
}
