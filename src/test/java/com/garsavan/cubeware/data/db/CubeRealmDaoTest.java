/*
 * Runs sticker storage end to end on Realm through CubeEmojiDao. Each DAO call returns an
 * Observable, and toBlocking().single() waits for its one value so the steps run in order. Set-up
 * initialises Realm and SpUtil, stores a current user, resets CubeDatabaseHelper and empties the
 * three sticker tables. The test then inserts a package holding two stickers and two collected
 * stickers and checks what comes back through each query. It finishes by checking the deletes.
 */
package com.garsavan.cubeware.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garsavan.cubeware.data.db.dao.CubeEmojiDao;
import com.garsavan.cubeware.data.model.CubeEmojiCollect;
import com.garsavan.cubeware.data.model.CubeEmojiSingle;
import com.garsavan.cubeware.data.model.CubeEmojiStructure;
import com.garsavan.cubeware.data.model.CubeUser;
import com.garsavan.cubeware.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmList;

/**
 * A chat data job on the in-memory Realm through the cubeware DAOs and CubeDatabaseHelper: a
 * sticker package stored with its stickers and collected stickers, read back and deleted with
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class CubeRealmDaoTest {

    /**
     * One DAO serves every model class used here; the generic calls take the class to act on.
     */
    private final CubeEmojiDao emojiDao = new CubeEmojiDao();

    @Before
    public void openTheUsersDatabase() {
        Context context = RuntimeEnvironment.getApplication();
        // Realm and SpUtil are initialised and a current user stored before the helper is reset,
        // in that order.
        Realm.init(context);
        SpUtil.init(context);
        SpUtil.setCubeUser(new CubeUser("me", null, "Me", null));
        CubeDatabaseHelper.getInstance().reset();
        // Emptying all three tables makes the counts and null checks below independent of earlier
        // runs.
        emojiDao.deleteAll(CubeEmojiStructure.class).toBlocking().single();
        emojiDao.deleteAll(CubeEmojiSingle.class).toBlocking().single();
        emojiDao.deleteAll(CubeEmojiCollect.class).toBlocking().single();
    }

    /**
     * Builds an unmanaged sticker in package p1; only key, packageId and path are set.
     */
    private static CubeEmojiSingle single(String key, String path) {
        CubeEmojiSingle single = new CubeEmojiSingle();
        single.realmSet$key(key);
        single.realmSet$packageId("p1");
        single.realmSet$path(path);
        return single;
    }

    /**
     * Builds an unmanaged collected sticker whose cubeId is the package id p1; updateTime is what
     * orders the collects when read back.
     */
    private static CubeEmojiCollect collect(String path, long updateTime) {
        CubeEmojiCollect collect = new CubeEmojiCollect();
        collect.realmSet$path(path);
        collect.realmSet$cubeId("p1");
        collect.realmSet$updateTime(updateTime);
        return collect;
    }

    @Test
    public void stickerPackageIsStoredReadAndDeletedWithItsStickers() {
        CubeEmojiStructure structure = new CubeEmojiStructure();
        structure.realmSet$packageId("p1");
        RealmList<CubeEmojiSingle> emojis = new RealmList<>();
        emojis.addAll(Arrays.asList(single("k1", "/a"), single("k2", "/b")));
        structure.realmSet$emojis(emojis);
        RealmList<CubeEmojiCollect> collects = new RealmList<>();
        collects.addAll(Arrays.asList(collect("x1", 5), collect("x2", 9)));
        structure.realmSet$collects(collects);
        // Inserting the package also stores the two stickers and two collects held in its lists.
        emojiDao.insertOrUpdate(structure).toBlocking().single();

        // A sticker's stored path is found by its key alone.
        assertEquals("/a", emojiDao.queryLocalPath("k1").toBlocking().single());
        CubeEmojiStructure read = emojiDao.queryById("p1").toBlocking().single();
        assertEquals(2, read.realmGet$emojis().size());
        // The test expects collects with the larger updateTime first: x2 (9) comes before x1 (5),
        // the reverse of insertion order.
        assertEquals(Arrays.asList("x2", "x1"), Arrays.asList(read.realmGet$collects().get(0).realmGet$path(),
                read.realmGet$collects().get(1).realmGet$path()));

        // A deleted collected sticker also leaves the package's list.
        assertTrue(emojiDao.deleteEmojiByPath("p1", "x1").toBlocking().single());
        // Read back through queryAll, the package's list holds one collect, x2.
        List<CubeEmojiStructure> all = emojiDao.queryAll().toBlocking().single();
        assertEquals(1, all.get(0).realmGet$collects().size());
        assertEquals("x2", all.get(0).realmGet$collects().get(0).realmGet$path());

        // deleteEmojiByKey is given the package id, and afterwards the package and its stickers
        // are gone: k1 has no path, p1 is not found and queryAll returns an empty list.
        assertTrue(emojiDao.deleteEmojiByKey("p1").toBlocking().single());
        assertNull(emojiDao.queryLocalPath("k1").toBlocking().single());
        assertNull(emojiDao.queryById("p1").toBlocking().single());
        assertTrue(emojiDao.queryAll().toBlocking().single().isEmpty());
    }
}
