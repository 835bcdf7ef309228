/*
 * Tests the app's Realm data layer through ContactDao and GroupDao. Before each test, the database
 * is re-initialised and emptied of Contact, User and Group rows. The contact and group helpers
 * build unmanaged rows with chosen keys. Every DAO Observable is drained with
 * toBlocking().single(), so each write is finished before the next read runs. The assertions pin
 * down how the DAOs report outcomes: a query that matches nothing yields null rather than an empty
 * list, and a write or delete yields a boolean saying whether any row was touched.
 */
package com.garsavan.zuobiao.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garsavan.zuobiao.data.db.dao.ContactDao;
import com.garsavan.zuobiao.data.db.dao.GroupDao;
import com.garsavan.zuobiao.data.model.Contact;
import com.garsavan.zuobiao.data.model.Group;
import com.garsavan.zuobiao.data.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The rules the data jobs rest on, through the app's own DAOs and DatabaseHelper on the in-memory
 * Realm: rows saved by one job are found by the next, an upsert replaces the row with the same
 * primary key, lists come sorted, deletes remove rows, queries hand out detached copies, and
 * writes from several threads all land.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = standin.StandInApp.class)
public class RealmDaoTest {

    /**
     * JUnit makes a new test instance for each test, so these DAOs are new each time; the rows
     * they reach live in the Realm that DatabaseHelper sets up, which is why clearTables empties
     * it.
     */
    private final ContactDao contactDao = new ContactDao();
    private final GroupDao groupDao = new GroupDao();

    @Before
    public void clearTables() {
        // init must run before any DAO call, and it is handed the Robolectric application of the
        // current test.
        DatabaseHelper.getInstance().init(RuntimeEnvironment.getApplication());
        // deleteAll takes the model class, so one DAO can clear any table. User rows are cleared
        // as well because a test saves a User linked from a Contact.
        contactDao.deleteAll(Contact.class).toBlocking().single();
        contactDao.deleteAll(User.class).toBlocking().single();
        groupDao.deleteAll(Group.class).toBlocking().single();
    }

    /**
     * Builds a detached Contact with only its key and name set; the tests pass it to
     * insertOrUpdate, which writes it under that key.
     */
    private static Contact contact(long id, String name) {
        Contact contact = new Contact();
        contact.realmSet$contactId(id);
        contact.realmSet$name(name);
        return contact;
    }

    /**
     * createTimestamp is the value groupListComesNewestFirst expects the group list to be ordered
     * by.
     */
    private static Group group(long id, String name, long createTimestamp) {
        Group group = new Group();
        group.realmSet$groupId(id);
        group.realmSet$groupName(name);
        group.realmSet$createTimestamp(createTimestamp);
        return group;
    }

    @Test
    public void savedContactIsFoundByIdAndByNameIgnoringCase() {
        // insertOrUpdate emits true once the write has succeeded.
        assertTrue(contactDao.insertOrUpdate(contact(7, "Alice Wang")).toBlocking().single());
        contactDao.insertOrUpdate(contact(8, "Bob")).toBlocking().single();

        assertEquals("Alice Wang", contactDao.queryContactById(7).toBlocking().single().realmGet$name());
        // "ALICE" finds "Alice Wang", so the name query ignores case and matches part of the name.
        List<Contact> found = contactDao.queryContactByNameLike("ALICE").toBlocking().single();
        assertEquals(1, found.size());
        assertEquals(7, found.get(0).realmGet$contactId());
        // An id with no row gives null, not an exception, and a name with no match also gives null
        // instead of an empty list.
        assertNull(contactDao.queryContactById(9).toBlocking().single());
        assertNull(contactDao.queryContactByNameLike("carol").toBlocking().single());
    }

    @Test
    public void insertWithStoredPrimaryKeyReplacesTheRowAndRenameChangesIt() {
        contactDao.insertOrUpdate(contact(7, "Alice")).toBlocking().single();
        // Id 7 is written a second time here, so the table ends with 2 rows (7 and 8), not 3, and
        // row 7 carries the newer name.
        contactDao.insertOrUpdate(Arrays.asList(contact(7, "Alice Wang"), contact(8, "Bob"))).toBlocking().single();

        List<Contact> all = contactDao.queryContactList().toBlocking().single();
        assertEquals(2, all.size());
        assertEquals("Alice Wang", contactDao.queryContactById(7).toBlocking().single().realmGet$name());

        assertTrue(contactDao.renameContact(8, "Robert").toBlocking().single());
        // Renaming an id that has no row emits false and creates nothing.
        assertFalse(contactDao.renameContact(9, "Nobody").toBlocking().single());
        assertEquals("Robert", contactDao.queryContactById(8).toBlocking().single().realmGet$name());
    }

    @Test
    public void groupListComesNewestFirst() {
        // The timestamps go in as 100, 300, 200 and must come back as 300, 200, 100, so the order
        // comes from createTimestamp descending and not from insertion.
        groupDao.insertOrUpdate(Arrays.asList(group(1, "old", 100), group(2, "newest", 300), group(3, "middle", 200)))
                .toBlocking().single();

        List<Group> groups = groupDao.queryGroupList().toBlocking().single();
        assertEquals(Arrays.asList("newest", "middle", "old"),
                Arrays.asList(groups.get(0).realmGet$groupName(), groups.get(1).realmGet$groupName(),
                        groups.get(2).realmGet$groupName()));
    }

    @Test
    public void deletesRemoveOnlyTheRowsAsked() {
        contactDao.insertOrUpdate(Arrays.asList(contact(1, "a"), contact(2, "b"), contact(3, "c"))).toBlocking().single();

        assertTrue(contactDao.delete(2).toBlocking().single());
        // The second delete of id 2 finds nothing and emits false.
        assertFalse(contactDao.delete(2).toBlocking().single());
        assertNull(contactDao.queryContactById(2).toBlocking().single());

        // The list holds one existing id (3) and one missing id (42); it emits true because at
        // least one row went. An empty list emits false.
        assertTrue(contactDao.deleteContactList(Arrays.asList(3L, 42L)).toBlocking().single());
        assertFalse(contactDao.deleteContactList(new ArrayList<Long>()).toBlocking().single());
        List<Contact> left = contactDao.queryContactList().toBlocking().single();
        assertEquals(1, left.size());
        assertEquals(1, left.get(0).realmGet$contactId());

        contactDao.deleteAll(Contact.class).toBlocking().single();
        // Once the table is empty, the list query gives null, matching the behaviour of the
        // single-row queries.
        assertNull(contactDao.queryContactList().toBlocking().single());
    }

    @Test
    public void queriesHandOutDetachedCopiesWithTheirLinks() {
        User user = new User();
        user.realmSet$userId(70);
        user.realmSet$displayName("Alice");
        Contact saved = contact(7, "Alice");
        saved.realmSet$user(user);
        contactDao.insertOrUpdate(saved).toBlocking().single();
        // This edit comes after the save; the reads below still see "Alice", so insertOrUpdate
        // stored the values as they were at save time.
        saved.realmSet$name("changed after saving");

        Contact copy = contactDao.queryContactById(7).toBlocking().single();
        // The queried contact is not managed by Realm, so its setters run outside any transaction
        // without failing.
        assertFalse(copy.isManaged());
        assertEquals("Alice", copy.realmGet$name());
        assertEquals("Alice", copy.realmGet$user().realmGet$displayName());
        copy.realmSet$name("changed copy");
        copy.realmGet$user().realmSet$displayName("changed user");

        // A fresh read still shows the original names, so edits made on a returned copy, and on
        // the User linked from it, never reach the stored rows.
        Contact again = contactDao.queryContactById(7).toBlocking().single();
        assertEquals("Alice", again.realmGet$name());
        assertEquals("Alice", again.realmGet$user().realmGet$displayName());
    }

    @Test
    public void writesFromTwoThreadsAllLand() throws Exception {
        final int perThread = 50;
        // The barrier holds both threads until each is ready, so their writes overlap instead of
        // running one after the other.
        final CyclicBarrier start = new CyclicBarrier(2);
        final CountDownLatch done = new CountDownLatch(2);
        final AtomicReference<Throwable> failure = new AtomicReference<>();
        for (int t = 0; t < 2; t++) {
            // Thread 0 writes ids 0–49 and thread 1 writes ids 1000–1049; the ranges never
            // collide, so 100 distinct rows are expected.
            final long base = t * 1000L;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        start.await();
                        for (int i = 0; i < perThread; i++) {
                            contactDao.insertOrUpdate(contact(base + i, "c" + (base + i))).toBlocking().single();
                            // Each rename follows its own insert on the same thread, so every row
                            // should end with the name "renamed".
                            contactDao.renameContact(base + i, "renamed").toBlocking().single();
                        }
                    } catch (Throwable e) {
                        // An exception on a worker thread would not fail the test by itself, so it
                        // is kept here and rethrown on the test thread.
                        failure.set(e);
                    } finally {
                        // Counting down in finally means done.await() returns even when a thread
                        // fails; otherwise the test would hang.
                        done.countDown();
                    }
                }
            }).start();
        }
        // The wait has no timeout; it returns only after both threads have counted down.
        done.await();
        if (failure.get() != null) {
            throw new AssertionError(failure.get());
        }
        List<Contact> all = contactDao.queryContactList().toBlocking().single();
        // 2 threads × 50 inserts gives 100 rows.
        assertEquals(2 * perThread, all.size());
        for (Contact c : all) {
            assertEquals("renamed", c.realmGet$name());
        }
    }
}
