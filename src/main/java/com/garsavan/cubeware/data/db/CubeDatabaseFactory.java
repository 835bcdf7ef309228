/*
 * Hands out one shared instance per DAO type, each held in a static SoftReference so that the
 * garbage collector may reclaim an idle DAO under memory pressure. Every getter follows the same
 * steps. It checks the reference and creates the DAO under the class lock if the reference is
 * empty. It then reads the reference once more, and if the DAO was cleared in between it returns a
 * fresh, uncached instance. Callers always get a non-null DAO, but two calls may return different
 * objects.
 */
package com.garsavan.cubeware.data.db;

import com.garsavan.cubeware.data.db.dao.CubeEmojiDao;
import com.garsavan.cubeware.data.db.dao.CubeGroupDao;
import com.garsavan.cubeware.data.db.dao.CubeGroupMemberDao;
import com.garsavan.cubeware.data.db.dao.CubeMessageDao;
import com.garsavan.cubeware.data.db.dao.CubeRecentSecretSessionDao;
import com.garsavan.cubeware.data.db.dao.CubeRecentSessionDao;
import com.garsavan.cubeware.data.db.dao.CubeUserDao;

import java.lang.ref.SoftReference;

/**
 * 数据库工厂
 */
public class CubeDatabaseFactory {
    /**
     * Each field starts as a reference to null, so the first get() returns null and triggers
     * creation.
     */
    private static SoftReference<CubeUserDao> sCubeUserDao = new SoftReference<>(null);
    private static SoftReference<CubeGroupDao> sCubeGroupDao = new SoftReference<>(null);
    private static SoftReference<CubeGroupMemberDao> sCubeGroupMemberDao = new SoftReference<>(null);
    private static SoftReference<CubeMessageDao> sCubeMessageDao = new SoftReference<>(null);
    private static SoftReference<CubeRecentSessionDao> sCubeRecentSessionDao = new SoftReference<>(null);
    private static SoftReference<CubeRecentSecretSessionDao> sCubeRecentSecretSessionDao = new SoftReference<>(null);
    private static SoftReference<CubeEmojiDao> sCubeEmojiDao = new SoftReference<>(null);

    /**
     * Creation uses double-checked locking on the class; all seven getters share that one lock.
     */
    public static CubeUserDao getCubeUserDao() {
        if (sCubeUserDao.get() == null) {
            synchronized (CubeDatabaseFactory.class) {
                if (sCubeUserDao.get() == null) {
                    sCubeUserDao = new SoftReference<>(new CubeUserDao());
                }
            }
        }
        // The referent is read into a local because it can be cleared between the check above and
        // this line. The fallback instance is not stored, so a later call will try to cache a new
        // one again.
        CubeUserDao cubeUserDao = sCubeUserDao.get();
        return cubeUserDao != null ? cubeUserDao : new CubeUserDao();
    }

    public static CubeGroupDao getCubeGroupDao() {
        if (sCubeGroupDao.get() == null) {
            synchronized (CubeDatabaseFactory.class) {
                if (sCubeGroupDao.get() == null) {
                    sCubeGroupDao = new SoftReference<>(new CubeGroupDao());
                }
            }
        }
        CubeGroupDao cubeGroupDao = sCubeGroupDao.get();
        return cubeGroupDao != null ? cubeGroupDao : new CubeGroupDao();
    }

    public static CubeGroupMemberDao getCubeGroupMemberDao() {
        if (sCubeGroupMemberDao.get() == null) {
            synchronized (CubeDatabaseFactory.class) {
                if (sCubeGroupMemberDao.get() == null) {
                    sCubeGroupMemberDao = new SoftReference<>(new CubeGroupMemberDao());
                }
            }
        }
        CubeGroupMemberDao cubeGroupMemberDao = sCubeGroupMemberDao.get();
        return cubeGroupMemberDao != null ? cubeGroupMemberDao : new CubeGroupMemberDao();
    }

    public static CubeMessageDao getCubeMessageDao() {
        if (sCubeMessageDao.get() == null) {
            synchronized (CubeDatabaseFactory.class) {
                if (sCubeMessageDao.get() == null) {
                    sCubeMessageDao = new SoftReference<>(new CubeMessageDao());
                }
            }
        }
        CubeMessageDao cubeMessageDao = sCubeMessageDao.get();
        return cubeMessageDao != null ? cubeMessageDao : new CubeMessageDao();
    }

    /**
     * Same lock and fallback as the other getters; recent sessions and secret sessions have
     * separate cached DAOs.
     */
    public static CubeRecentSessionDao getCubeRecentSessionDao() {
        if (sCubeRecentSessionDao.get() == null) {
            synchronized (CubeDatabaseFactory.class) {
                if (sCubeRecentSessionDao.get() == null) {
                    sCubeRecentSessionDao = new SoftReference<>(new CubeRecentSessionDao());
                }
            }
        }
        CubeRecentSessionDao cubeRecentSessionDao = sCubeRecentSessionDao.get();
        return cubeRecentSessionDao != null ? cubeRecentSessionDao : new CubeRecentSessionDao();
    }

    public static CubeRecentSecretSessionDao getCubeRecentSecretSessionDao() {
        if (sCubeRecentSecretSessionDao.get() == null) {
            synchronized (CubeDatabaseFactory.class) {
                if (sCubeRecentSecretSessionDao.get() == null) {
                    sCubeRecentSecretSessionDao = new SoftReference<>(new CubeRecentSecretSessionDao());
                }
            }
        }
        CubeRecentSecretSessionDao cubeRecentSecretSessionDao = sCubeRecentSecretSessionDao.get();
        return cubeRecentSecretSessionDao != null ? cubeRecentSecretSessionDao : new CubeRecentSecretSessionDao();
    }

    public static CubeEmojiDao getCubeEmojiDao() {
        if (sCubeEmojiDao.get() == null) {
            synchronized (CubeDatabaseFactory.class) {
                if (sCubeEmojiDao.get() == null) {
                    sCubeEmojiDao = new SoftReference<>(new CubeEmojiDao());
                }
            }
        }
        CubeEmojiDao cubeEmojiDao = sCubeEmojiDao.get();
        return cubeEmojiDao != null ? cubeEmojiDao : new CubeEmojiDao();
    }
}
