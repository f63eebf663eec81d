/*
 * Exercises the local database helper table by table: five message tables, contacts, locations and
 * sitreps, each test on a helper built over the Robolectric application. Rows come from the
 * factory methods at the bottom, whose fixed field values let one list comparison check every
 * column read back. The tests then pin down how each table keys or appends duplicates, and what
 * boolean each add, update and delete returns: true when rows were written or matched, false when
 * nothing matched or input was malformed.
 */
package com.vallavik.hajifinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vallavik.hajifinder.DataBase.DataBaseHelper;
import com.vallavik.hajifinder.Model.ContactModel;
import com.vallavik.hajifinder.Model.LocationModelForDB;
import com.vallavik.hajifinder.Model.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {
    private DataBaseHelper db;

    @Before
    public void setUp() {
        // A new helper per test; the delete-all test relies on every table starting empty.
        db = new DataBaseHelper(RuntimeEnvironment.getApplication());
    }

    @Test
    public void messagesAreKeyedByTheTimestampsPartsAndAMalformedOneStopsTheLoop() {
        // "1:2:3+45+6-7-8" and "12:3:4+5+6-7-8" both glue to the key "12345678".
        assertTrue(db.AddMessages(Arrays.asList(message("first", "1:2:3+45+6-7-8", "r1"), message("second", "12:3:4+5+6-7-8", "r1"))));
        // The second message replaced the first under the shared key, so one row remains and it
        // holds the later text.
        List<Messages> stored = db.getAllMessages();
        assertEquals(1, stored.size());
        assertMessage(stored.get(0), "second", "12:3:4+5+6-7-8", "r1", true);

        // The show table stops at the malformed "10:00" timestamp: a and b before it are stored,
        // lost after it is never written, and the call returns false.
        assertFalse(db.AddMessages_Show(Arrays.asList(message("a", "1:1:1+1+1-1-1", "r1"), message("b", "2:2:2+2+2-2-2", "r2"),
                message("bad", "10:00", "r1"), message("lost", "3:3:3+3+3-3-3", "r1"))));
        assertEquals(2, db.getAllMessages_show().size());
        // The receiver-filtered read returns only rows whose receiver id matches; of a and b only
        // b has r2.
        List<Messages> forR2 = db.getAllMessages_show("r2");
        assertEquals(1, forR2.size());
        assertMessage(forR2.get(0), "b", "2:2:2+2+2-2-2", "r2", true);
    }

    @Test
    public void offlineAndGroupMessagesAppendAndAreUpdatedOrDeletedByTimestamp() {
        // The same timestamp twice; these three tables append instead of keying by timestamp, so
        // each keeps both rows.
        List<Messages> twice = Arrays.asList(message("m", "t1", "r1"), message("m", "t1", "r1"));
        assertTrue(db.AddOfflineMessages(twice));
        assertTrue(db.AddGroupMessages(twice));
        assertTrue(db.AddGroupOfflineMessages(twice));
        assertEquals(2, db.getAllOfflineMessages().size());
        assertMessage(db.getAllOfflineMessages().get(1), "m", "t1", "r1", true);
        // Passing a null receiver also makes assertMessage expect no seen value for this group
        // row.
        assertMessage(db.getAllGroupMessages().get(0), "m", "t1", null, true);
        assertEquals(2, db.getAllGroupOfflineMessages().size());

        // Updates match on the timestamp string and return true when some row matched; the reads
        // below check different indexes of the duplicated t1 rows.
        assertTrue(db.updateOfflineMessagesWhenDeleted("deleted", "t1"));
        assertTrue(db.updateGroupMessagesWhenDeleted("deleted", "t1"));
        assertTrue(db.updateGroupOfflineMessagesWhenDeleted("deleted", "t1"));
        // No row carries t2, so the update reports false rather than failing.
        assertFalse(db.updateGroupMessagesWhenDeleted("deleted", "t2"));
        assertEquals("deleted", db.getAllOfflineMessages().get(1).getMessage());
        assertEquals("deleted", db.getAllGroupMessages().get(1).getMessage());
        assertEquals("deleted", db.getAllGroupOfflineMessages().get(0).getMessage());

        db.AddMessages(Arrays.asList(message("x", "1:1:1+1+1-1-1", "r1")));
        db.AddMessages_Show(Arrays.asList(message("x", "1:1:1+1+1-1-1", "r1")));
        // The keyed tables are updated by the formatted timestamp as set on the message, not by
        // the glued key.
        assertTrue(db.updateMessagesWhenDeleted("gone", "1:1:1+1+1-1-1"));
        assertTrue(db.updateMessages_showWhenDeleted("gone", "1:1:1+1+1-1-1"));
        assertFalse(db.updateMessages_showWhenDeleted("gone", "9:9:9+9+9-9-9"));
        assertEquals("gone", db.getAllMessages().get(0).getMessage());
        assertEquals("gone", db.getAllMessages_show().get(0).getMessage());

        // Each delete returns true when it removed something, matching by the same timestamp
        // string.
        assertTrue(db.deleteMessage("1:1:1+1+1-1-1"));
        assertTrue(db.deleteMessage_show("1:1:1+1+1-1-1"));
        assertTrue(db.deleteOfflineMessages("t1"));
        assertTrue(db.deleteGroupMessages("t1"));
        assertTrue(db.deleteGroupOfflineMessages("t1"));
        // Both t1 rows went with the first call, so a second call finds nothing and returns false.
        assertFalse(db.deleteGroupOfflineMessages("t1"));
        assertEquals(0, db.getAllGroupOfflineMessages().size());
    }

    @Test
    public void contactsReplaceByContactIdAndAreDeletedByContactSubId() {
        // Contacts sharing a contact_id replace one another, the later one winning: four inserts
        // leave three rows, and id "1" holds "New".
        ArrayList<ContactModel> contacts = new ArrayList<>(Arrays.asList(contact("1", "Old", "5"), contact("1", "New", "5"),
                contact("2", "Other", "5"), contact("3", "Kept", "6")));
        assertTrue(db.AddContacts(contacts));
        ArrayList<ContactModel> stored = db.getAllContacts();
        assertEquals(3, stored.size());
        ContactModel first = stored.get(0);
        // One list covers all twelve columns, so a column written to or read from the wrong field
        // shows up as a single mismatch.
        assertEquals(Arrays.asList("1", "sub", "5", "prov", "New", "party", "status", "sdt", "udt", "edt", "ident", "image"),
                Arrays.asList(first.contact_id, first.sub_id, first.contact_sub_id, first.contact_prov_id, first.contact_name, first.contact_party,
                        first.contact_status, first.contact_sdt, first.contact_udt, first.contact_edt, first.sub_provider_ident, first.sub_image));
        // deleteContact matches contact_sub_id, not contact_id: "5" removes both rows carrying it
        // (ids "1" and "2"), leaving "Kept"; a repeat finds none and returns false.
        assertTrue(db.deleteContact("5"));
        assertFalse(db.deleteContact("5"));
        assertEquals("Kept", db.getAllContacts().get(0).contact_name);
    }

    @Test
    public void locationsAreKeyedByTheirTimeReadBackInOrderAndDeletedByTime() {
        // Locations are keyed by location_time; the second insert at the same time replaces the
        // first and still returns true.
        assertTrue(db.AddLocation(location("2024-01-02 03:04:05", "21.1")));
        assertTrue(db.AddLocation(location("2024-01-02 03:04:05", "21.2")));
        assertTrue(db.AddLocation(location("2024-01-03 03:04:05", "21.3")));
        // A time that does not parse is refused with false and stores nothing, so two rows remain.
        assertFalse(db.AddLocation(location("malformed", "21.4")));
        ArrayList<LocationModelForDB> stored = db.getAllLocations();
        assertEquals(2, stored.size());
        // The first row read back is the earlier time, holding the replacing latitude 21.2.
        LocationModelForDB first = stored.get(0);
        assertEquals(Arrays.asList("u", "gps", "team", "member", "org", "21.2", "39.0", "text", "locsub", "2", "haji", "1", "21.0", "39.5", "300", "2024-01-02 03:04:05"),
                Arrays.asList(first.userid, first.loctype, first.team_id, first.member_id, first.org_id, first.lat, first.lon, first.loctext, first.location_sub_id,
                        first.plattype, first.whichapp, first.inRadius, first.org_lat, first.org_lng, first.org_radius, first.location_time));
        // Deletion goes by location_time, leaving only the 21.3 row.
        assertTrue(db.deleteLocation("2024-01-02 03:04:05"));
        assertEquals("21.3", db.getAllLocations().get(0).lat);
    }

    @Test
    public void deleteAllReportsWhetherRowsWentAndDeleteDatabaseLeavesAFreshOne() {
        // On empty tables every bulk delete returns false, so the result tells whether rows were
        // removed, not whether the call ran.
        assertFalse(db.deleteAllMessages());
        assertFalse(db.deleteAllMessages_show());
        assertFalse(db.deleteAllOfflineMessages());
        assertFalse(db.deleteAllGroupMessages());
        assertFalse(db.deleteAllGroupOfflineMessages());
        assertFalse(db.deleteAllContacts());
        assertFalse(db.deleteAllLocations());
        assertFalse(db.deleteAllSitreps());
        assertFalse(db.deleteSitreps("2024-01-02 03:04:05"));

        List<Messages> one = Arrays.asList(message("m", "1:1:1+1+1-1-1", "r1"));
        db.AddMessages(one);
        db.AddMessages_Show(one);
        db.AddOfflineMessages(one);
        db.AddGroupMessages(one);
        db.AddGroupOfflineMessages(one);
        db.AddContacts(new ArrayList<>(Arrays.asList(contact("1", "C", "5"))));
        db.AddLocation(location("2024-01-02 03:04:05", "21.1"));
        assertTrue(db.deleteAllMessages());
        assertTrue(db.deleteAllMessages_show());
        assertTrue(db.deleteAllOfflineMessages());
        assertTrue(db.deleteAllGroupMessages());
        assertTrue(db.deleteAllGroupOfflineMessages());
        assertTrue(db.deleteAllContacts());
        assertTrue(db.deleteAllLocations());

        db.AddMessages(one);
        db.AddContacts(new ArrayList<>(Arrays.asList(contact("1", "C", "5"))));
        // After deleteDatabase the same helper instance reads empty tables and accepts new rows,
        // so callers need not build a new one.
        db.deleteDatabase(RuntimeEnvironment.getApplication());
        assertEquals(0, db.getAllMessages().size());
        assertEquals(0, db.getAllContacts().size());
        assertTrue(db.AddMessages(one));
        assertEquals(1, db.getAllMessages().size());
    }

    /**
     * Only text, timestamp and receiver vary per case; every other field gets a fixed value that
     * assertMessage expects back.
     */
    private static Messages message(String text, String timestamp, String receiver) {
        Messages message = new Messages();
        message.setMessage(text);
        message.setType("type");
        message.setGroupId("group");
        message.setFrom("from");
        message.setSendername("sender");
        message.setSenderId("senderId");
        message.setProfileimageurl("image");
        message.setTimestamp(timestamp);
        message.setReceiverId(receiver);
        message.setSeen("seen");
        message.setMessageImage("messageImage");
        return message;
    }

    /** Checks every column a getter reads back; group rows have no receiver or seen. */
    private static void assertMessage(Messages message, String text, String timestamp, String receiver, boolean withImage) {
        // Nine getters go into one list so a failure shows every column at once.
        assertEquals(Arrays.asList(text, "type", "group", "from", "sender", "senderId", "image", timestamp, receiver),
                Arrays.asList(message.getMessage(), message.getType(), message.getGroupId(), message.getFrom(), message.getSendername(),
                        message.getSenderId(), message.getProfileimageurl(), message.getTimestamp(), message.getReceiverId()));
        assertEquals(receiver == null ? null : "seen", message.isSeen());
        assertEquals(withImage ? "messageImage" : null, message.getMessageImage());
    }

    /**
     * Apart from id, name and contact_sub_id each field holds a short form of its own name, so a
     * swapped column reads as the wrong word.
     */
    private static ContactModel contact(String contactId, String name, String contactSubId) {
        ContactModel contact = new ContactModel();
        contact.contact_id = contactId;
        contact.sub_id = "sub";
        contact.contact_sub_id = contactSubId;
        contact.contact_prov_id = "prov";
        contact.contact_name = name;
        contact.contact_party = "party";
        contact.contact_status = "status";
        contact.contact_sdt = "sdt";
        contact.contact_udt = "udt";
        contact.contact_edt = "edt";
        contact.sub_provider_ident = "ident";
        contact.sub_image = "image";
        return contact;
    }

    /**
     * Only the time, which is the key, and the latitude, which tells replaced rows apart, vary per
     * call.
     */
    private static LocationModelForDB location(String time, String lat) {
        LocationModelForDB location = new LocationModelForDB();
        location.userid = "u";
        location.loctype = "gps";
        location.team_id = "team";
        location.member_id = "member";
        location.org_id = "org";
        location.lat = lat;
        location.lon = "39.0";
        location.loctext = "text";
        location.location_sub_id = "locsub";
        location.plattype = "2";
        location.whichapp = "haji";
        location.inRadius = "1";
        location.org_lat = "21.0";
        location.org_lng = "39.5";
        location.org_radius = "300";
        location.location_time = time;
        return location;
    }
}
