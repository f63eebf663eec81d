/*
 * Keeps the app's local SQLite store: chat messages in five tables of similar shape, plus
 * contacts, locations and several other tables that onCreate creates. Each writer fetches the
 * writable database, inserts rows so that a clash on a key replaces the old row, and closes it.
 * Each reader runs SELECT * and maps columns by position, so the column order in onCreate must
 * match the indices the readers use. Rows are updated and deleted by matching text columns such as
 * the stored timestamp, not by key. Raising the version drops and rebuilds every table.
 */
package com.vallavik.hajifinder.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.vallavik.hajifinder.Model.ContactModel;
import com.vallavik.hajifinder.Model.LocationModelForDB;
import com.vallavik.hajifinder.Model.Messages;

import java.util.ArrayList;
import java.util.List;

/**
 * Callers need no open step: each public method fetches the database from the helper itself. The
 * file is opened lazily on the first getWritableDatabase call, and that first call is also when
 * onCreate or onUpgrade runs.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * The file name given to SQLiteOpenHelper is reused by deleteDatabase, so both act on the same
     * file.
     */
    private static final String DATABASE_NAME = "hajifinder.db";
    /**
     * SQLiteOpenHelper compares this version with the one stored in the file. Raising it runs
     * onUpgrade, which drops every table and the rows in it, so a version change costs all locally
     * stored data.
     */
    private static final int DATABASE_VER = 1;

    // Messages table columns
    private static final String Message_Table = "Messages_table";
    /**
     * Messages_table column names. onCreate and the update and delete methods build their SQL from
     * these constants. The CREATE statement spells the table name and key column literally, and
     * the INSERT in AddMessages spells every column literally. A rename here must be matched in
     * both places.
     */
    private static final String message = "Message";
    private static final String type = "type";
    private static final String groupId = "group_ID";
    private static final String from = "message_from";
    private static final String sendername = "sender_name";
    private static final String senderid = "sender_ID";
    private static final String profileimageurl = "profileimageurl";
    private static final String timestamp = "timestamp";
    private static final String receiverId = "receiver_ID";
    private static final String seen = "seen";
    /**
     * This names the key column, whose value AddMessages derives from the message timestamp. No
     * reader ever returns the key to callers.
     */
    private static final String messages_serial_id = "Messages_serial_ID";
    private static final String messageImage = "messageImage";

    // Messages show table columns
    private static final String Message_Table_show = "Messages_table_show";
    /**
     * These mirror the Messages_table columns with a _show suffix, for a second table of the same
     * shape. AddMessages_Show fills it and getAllMessages_show reads it. No method in this class
     * copies rows between the two tables.
     */
    private static final String message_show = "Message_show";
    private static final String type_show = "type_show";
    private static final String groupId_show = "group_ID_show";
    private static final String from_show = "message_from_show";
    private static final String sendername_show = "sender_name_show";
    private static final String senderid_show = "sender_ID_show";
    private static final String profileimageurl_show = "profileimageurl_show";
    private static final String timestamp_show = "timestamp_show";
    private static final String receiverId_show = "receiver_ID_show";
    private static final String seen_show = "seen_show";
    private static final String messages_serial_id_show = "Messages_serial_ID_show";
    private static final String messageImage_show = "messageImage_show";

    // Offline messages table columns
    private static final String Offiline_Message_Table = "Offline_Messages_table";
    /**
     * Offline_Messages_table columns. Here the key is an AUTOINCREMENT integer that SQLite
     * assigns, so adding the same message twice gives two rows instead of one replaced row.
     */
    private static final String offline_message = "offline_message";
    private static final String offline_type = "offline_type";
    private static final String offline_groupId = "offline_groupId";
    private static final String offline_from = "offline_from";
    private static final String offline_sendername = "offline_sender_name";
    private static final String offline_senderid = "offline_sender_id";
    private static final String offline_profileimageurl = "offline_profileimageurl";
    private static final String offline_timestamp = "offline_timestamp";
    private static final String offline_seen = "offline_seen";
    private static final String offline_receiverId = "offline_receiver_Id";
    private static final String offline_messages_serial_id = "offline_messages_serial_id";
    private static final String offline_messageImage = "offline_messageImage";

    // Group messages table columns
    private static final String Group_Message_Table = "Group_Messages_table";
    /**
     * Group message columns. There are no receiver or seen columns, so AddGroupMessages leaves
     * those fields of a message unwritten and the group readers stop at index 9.
     */
    private static final String group_message = "group_message";
    private static final String group_type = "group_type";
    private static final String group_groupId = "group_groupId";
    private static final String group_from = "group_from";
    private static final String group_sendername = "group_sender_name";
    private static final String group_senderid = "group_sender_id";
    private static final String group_profileimageurl = "group_profileimageurl";
    private static final String group_timestamp = "group_timestamp";
    private static final String group_messages_serial_id = "group_messages_serial_id";
    private static final String group_messageImage = "group_messageImage";

    // Group offline messages table columns
    private static final String Group_Offiline_Message_Table = "Group_Offline_Messages_table";
    /**
     * Group offline message columns, the same set as the group table with a group_offline prefix.
     */
    private static final String group_offline_message = "group_offline_message";
    private static final String group_offline_type = "group_offline_type";
    private static final String group_offline_groupId = "group_offline_groupId";
    private static final String group_offline_from = "group_offline_from";
    private static final String group_offline_sendername = "group_offline_sender_name";
    private static final String group_offline_senderid = "group_offline_sender_id";
    private static final String group_offline_profileimageurl = "group_offline_profileimageurl";
    private static final String group_offline_timestamp = "group_offline_timestamp";
    private static final String group_offline_messages_serial_id = "group_offline_messages_serial_id";
    private static final String group_offline_messageImage = "group_offline_messageImage";

    // Contact table
    private static final String Contact_Table = "Contact_Table";
    /**
     * This is the first column of Contact_Table, and AddContacts never puts a value for it. It
     * still takes index 0, so getAllContacts starts reading at index 1.
     */
    private static final String contact_table_id = "contact_table_id";
    /**
     * contact_id is the table's key, so AddContacts replaces any stored row with the same
     * contact_id. String.valueOf stores a null contact_id as the text "null", so all such contacts
     * land on one row.
     */
    private static final String contact_id = "contact_id";
    private static final String sub_id = "sub_id";
    /**
     * contact_sub_id is not unique, so deleteContact, which matches on it, can remove several rows
     * at once.
     */
    private static final String contact_sub_id = "contact_sub_id";
    private static final String contact_prov_id = "contact_prov_id";
    private static final String contact_name ="contact_name";
    private static final String contact_party ="contact_party";
    private static final String contact_status ="contact_status";
    private static final String contact_sdt ="contact_sdt";
    private static final String contact_udt="contact_udt";
    private static final String contact_edt ="contact_edt";
    private static final String sub_provider_ident = "sub_provider_ident";
    private static final String sub_image = "sub_image";

    // Location table
    private static final String Location_Table = "Location_Table";
    /**
     * AddLocation builds the key of Location_Table from location_time. Two locations with the same
     * time text get the same key and replace each other.
     */
    private static final String location_table_id = "location_table_id";
    private static final String userid = "userid";
    private static final String loctype = "loctype";
    private static final String team_id = "team_id";
    private static final String org_id = "org_id";
    /**
     * member_id is declared after org_id here, but onCreate puts member_id before org_id, making
     * it column 4 and org_id column 5. getAllLocations follows the table's order, not the order of
     * these constants.
     */
    private static final String member_id = "member_id";
    private static final String lat = "lat";
    private static final String lon = "lon";
    private static final String loctext = "loctext";
    private static final String location_sub_id = "location_sub_id";
    private static final String plattype = "plattype";
    private static final String whichapp = "whichapp";
    private static final String inRadius = "inRadius";
    private static final String org_lat = "org_lat";
    private static final String org_lng = "org_lng";
    private static final String org_radius = "org_radius";
    /**
     * The raw time text is kept alongside the key derived from it. deleteLocation matches on this
     * column.
     */
    private static final String location_time = "location_time";

    // User profile table
    private static final String User_Profile_Table = "User_Profile_Table";
    private static final String profile_photo_path = "profile_photo_path_user_profile";
    private static final String profile_dob = "profile_dob";
    private static final String profile_phone = "profile_phone";
    private static final String profile_gender = "profile_gender";
    private static final String profile_timezone = "profile_timezone";

    // Sitrep table
    private static final String Sitrep_Table = "Sitrep_Table";
    /**
     * Sitrep_Table has no key column, so identical rows can coexist. deleteSitreps removes every
     * row whose report_time matches.
     */
    private static final String sitrep_userid = "sitrep_userid";
    private static final String sitrep_plattype = "sitrep_plattype";
    private static final String sitrep_whichapp = "sitrep_whichapp";
    private static final String sitrep_orgid = "sitrep_orgid";
    private static final String situation_desc = "situation_desc";
    private static final String situation_address = "situation_address";
    private static final String situation_lat = "situation_lat";
    private static final String situation_lng = "situation_lng";
    private static final String file = "file";
    private static final String report_time = "report_time";

    // Visit table
    private static final String Visit_Table = "Visit_Table";
    /**
     * Visit_Table and the tables after it are only created and dropped in this class. Each of them
     * has a plain text id column plus a separate key column that has no declared type.
     */
    private static final String Visit_table_id = "Visit_table_id";
    /**
     * Visit_Table's key. Because the column has no declared type, SQLite keeps whatever type of
     * value is bound to it.
     */
    private static final String Visit_visit_id = "Visit_visit_id";
    private static final String Visit_foreign_type = "Visit_foreign_type";
    private static final String Visit_visit_title  = "Visit_visit_title";
    private static final String Visit_visit_sdt  = "Visit_visit_sdt";
    private static final String Visit_loc_id = "Visit_loc_id";
    private static final String Visit_attendees_status = "Visit_attendees_status";
    private static final String Visit_Visit_creater_name = "Visit_Visit_creater_name";
    private static final String Visit_doctor_name = "Visit_doctor_name";
    private static final String Visit_visit_desc = "Visit_visit_desc";
    private static final String Visit_loc_Latitude   = "Visit_loc_Latitude";
    private static final String Visit_loc_Longitude  = "Visit_loc_Longitude";
    private static final String Visit_loc_desc = "Visit_loc_desc";
    private static final String Visit_loctext = "Visit_loctext";
    private static final String Visit_rep_status = "Visit_rep_status";
    private static final String Visit_foreign_id = "Visit_foreign_id";

    // Organization table
    private static final String Org_Table = "Org_Table";
    private static final String Org_table_id = "Org_table_id";
    /**
     * Org_Table's key. Org_table_id beside it is an ordinary text column with no uniqueness.
     */
    private static final String Org_org_id = "Org_org_id";
    private static final String Org_org_name = "Org_org_name";
    private static final String Org_org_desc = "Org_org_desc";
    private static final String Org_org_logo = "Org_org_logo";

    // Break table
    private static final String Break_Table = "Break_Table";
    private static final String Break_table_id = "Break_table_id";
    /**
     * Break_Table's key. Break_org_id is a plain text column, so many breaks can share one
     * organization id.
     */
    private static final String Break_break_id = "Break_break_id";
    private static final String Break_org_id = "Break_org_id";
    private static final String Break_break_name = "Break_break_name";
    private static final String Break_break_desc = "Break_break_desc";
    private static final String Break_is_paid = "Break_is_paid";
    private static final String Break_start_time = "Break_start_time";
    private static final String Break_end_time = "Break_end_time";
    private static final String Break_break_duration = "Break_break_duration";

    // Notification table
    private static final String Notification_Table = "Notification_Table";
    private static final String Notification_table_id = "Notification_table_id";
    /**
     * Notification_Table's key. Notification_table_id is a plain text column.
     */
    private static final String Notification_notification_id = "Notification_notification_id";
    private static final String Notification_notification_title = "Notification_notification_title";
    private static final String Notification_notification_text = "Notification_notification_text";
    private static final String Notification_notification_status = "Notification_notification_status";
    private static final String Notification_notification_type = "Notification_notification_type";
    private static final String Notification_notification_udt = "Notification_notification_udt";
    private static final String Notification_sub_image = "Notification_sub_image";

    // Doctor table
    private static final String Doctor_Table = "Doctor_Table";
    private static final String Doctor_table_id = "Doctor_table_id";
    /**
     * Doctor_Table's key. Doctor_table_id is a plain text column.
     */
    private static final String Doctor_doctor_id = "Doctor_doctor_id";
    private static final String Doctor_doctorName = "Doctor_doctorName";
    private static final String Doctor_grade_title = "Doctor_grade_title";
    private static final String Doctor_speciality_title = "Doctor_speciality_title";
    private static final String Doctor_contact_detail_id = "Doctor_contact_detail_id";
    private static final String Doctor_contact_landline = "Doctor_contact_landline";
    private static final String Doctor_contact_email = "Doctor_contact_email";
    private static final String Doctor_contact_mobile_1 = "Doctor_contact_mobile_1";
    private static final String Doctor_contact_mobile_2 = "Doctor_contact_mobile_2";
    private static final String Doctor_q_title = "Doctor_q_title";
    private static final String Doctor_loc_text = "Doctor_loc_text";

    // Timing table
    private static final String Timing_Table = "Timing_Table";
    private static final String Timing_table_id = "Timing_table_id";
    /**
     * Timing_Table's key. The seven columns after it hold one value per weekday, Monday through
     * Sunday.
     */
    private static final String Timing_timing_id = "Timing_timing_id";
    private static final String Timing_timing_mon = "Timing_timing_mon";
    private static final String Timing_timing_tue = "Timing_timing_tue";
    private static final String Timing_timing_wed = "Timing_timing_wed";
    private static final String Timing_timing_thu = "Timing_timing_thu";
    private static final String Timing_timing_fri = "Timing_timing_fri";
    private static final String Timing_timing_sat = "Timing_timing_sat";
    private static final String Timing_timing_sun = "Timing_timing_sun";
    private static final String Timing_from_time = "Timing_from_time";
    private static final String Timing_to_time = "Timing_to_time";
    private static final String Timing_loc_text = "Timing_loc_text";
    private static final String Timing_loc_title = "Timing_loc_title";
    private static final String Timing_doctor_id = "Timing_doctor_id";
    private static final String Timing_loc_id = "Timing_loc_id";
    private static final String Timing_timing_loc_details = "Timing_timing_loc_details";
    private static final String Timing_timing_status = "Timing_timing_status";
    private static final String Timing_timing_sdt = "Timing_timing_sdt";
    private static final String Timing_timing_udt = "Timing_timing_udt";
    private static final String Timing_timing_edt = "Timing_timing_edt";
    private static final String Timing_loc_desc = "Timing_loc_desc";
    private static final String Timing_loc_area = "Timing_loc_area";
    private static final String Timing_loc_city = "Timing_loc_city";
    private static final String Timing_loc_type = "Timing_loc_type";
    private static final String Timing_loc_lat = "Timing_loc_lat";
    private static final String Timing_loc_lon = "Timing_loc_lon";


    /**
     * No cursor factory is given, and the database file is not opened here. It opens on the first
     * getWritableDatabase call from a method below.
     */
    public DataBaseHelper(Context context) {
        super(context,DATABASE_NAME,null,DATABASE_VER);
    }

    /**
     * SQLiteOpenHelper calls this once, when it finds no database file. The column order in each
     * CREATE TABLE sets the cursor indices the getAll methods read, so moving or inserting a
     * column means shifting those indices. A schema change reaches existing installs only through
     * a version bump and onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The key column has no declared type and is filled with the string AddMessages builds.
        // Because it is UNIQUE PRIMARY KEY, INSERT OR REPLACE overwrites a row with the same key
        // instead of adding a second one.
        db.execSQL("CREATE TABLE Messages_table (Messages_serial_ID UNIQUE PRIMARY KEY ," + message + " VARCHAR,"+type+" VARCHAR,"+groupId+" VARCHAR," +
                from+" VARCHAR,"+sendername+" VARCHAR,"+senderid+" VARCHAR,"+profileimageurl+" VARCHAR,"+
                timestamp+" VARCHAR,"+receiverId+" VARCHAR,"+seen+" VARCHAR,"+ messageImage +" VARCHAR)");

        // This has the same twelve-column layout as Messages_table under _show names, so
        // getAllMessages_show maps indices exactly as getAllMessages does.
        db.execSQL("CREATE TABLE Messages_table_show (Messages_serial_ID_show UNIQUE PRIMARY KEY ," + message_show + " VARCHAR,"+type_show+" VARCHAR,"+groupId_show+" VARCHAR," +
                from_show+" VARCHAR,"+sendername_show+" VARCHAR,"+senderid_show+" VARCHAR,"+profileimageurl_show+" VARCHAR,"+
                timestamp_show+" VARCHAR,"+receiverId_show+" VARCHAR,"+seen_show+" VARCHAR,"+ messageImage_show +" VARCHAR)");

        // AUTOINCREMENT makes SQLite hand out rising ids that are not reused after deletes. No
        // writer supplies this column.
        db.execSQL("CREATE TABLE Offline_Messages_table (offline_messages_serial_id INTEGER UNIQUE PRIMARY KEY AUTOINCREMENT," + offline_message + " VARCHAR,"+offline_type+" VARCHAR," +
                offline_groupId+" VARCHAR,"+offline_from+" VARCHAR,"+offline_sendername+" VARCHAR,"+offline_senderid+" VARCHAR,"+
                offline_profileimageurl+" VARCHAR,"+offline_timestamp+" VARCHAR,"+offline_receiverId+" VARCHAR,"+offline_seen+" VARCHAR,"+
                offline_messageImage+" VARCHAR)");

        // Ten columns: the id, then nine values, with messageImage last at index 9.
        db.execSQL("CREATE TABLE Group_Messages_table (group_messages_serial_id INTEGER UNIQUE PRIMARY KEY AUTOINCREMENT," + group_message + " VARCHAR,"+group_type+" VARCHAR," +
                group_groupId+" VARCHAR,"+group_from+" VARCHAR,"+group_sendername+" VARCHAR,"+group_senderid+" VARCHAR," +
                group_profileimageurl+" VARCHAR,"+group_timestamp+" VARCHAR," + group_messageImage + " VARCHAR)");

        // Same ten-column layout as Group_Messages_table, and getAllGroupOfflineMessages reads it
        // the same way.
        db.execSQL("CREATE TABLE Group_Offline_Messages_table (group_offline_messages_serial_id INTEGER UNIQUE PRIMARY KEY AUTOINCREMENT," + group_offline_message + " VARCHAR," +
                group_offline_type+" VARCHAR,"+group_offline_groupId+" VARCHAR,"+group_offline_from+" VARCHAR,"+
                group_offline_sendername+" VARCHAR,"+group_offline_senderid+" VARCHAR,"+group_offline_profileimageurl+" VARCHAR,"+
                group_offline_timestamp+" VARCHAR," + group_offline_messageImage + " VARCHAR)");

        // contact_table_id comes first and the key contact_id second, so contact data starts at
        // cursor index 1. sub_provider_ident and sub_image sit at indices 11 and 12.
        db.execSQL("CREATE TABLE Contact_Table (contact_table_id VARCHAR,contact_id UNIQUE PRIMARY KEY ," + sub_id + " VARCHAR,"+
                contact_sub_id+" VARCHAR,"+contact_prov_id+" VARCHAR,"+contact_name+" VARCHAR,"+contact_party+" VARCHAR,"+
                contact_status+" VARCHAR,"+contact_sdt+" VARCHAR,"+contact_udt+" VARCHAR,"+contact_edt+" VARCHAR,"+
                sub_provider_ident+" VARCHAR,"+sub_image+" VARCHAR)");

        // Seventeen columns, all with text affinity, coordinates included: the key, then member_id
        // before org_id, and location_time last at index 16. Comparing lat or lon in SQL compares
        // them as text.
        db.execSQL("CREATE TABLE Location_Table (location_table_id UNIQUE PRIMARY KEY ," + userid + " VARCHAR,"+
                loctype+" VARCHAR,"+ team_id +" VARCHAR,"+member_id+" VARCHAR,"+org_id+" VARCHAR,"+
                lat+" VARCHAR,"+lon+" VARCHAR,"+loctext+" VARCHAR,"+location_sub_id+" VARCHAR,"+
                plattype+" VARCHAR,"+whichapp+" VARCHAR,"+inRadius+" VARCHAR,"+
                org_lat+" VARCHAR,"+org_lng+" VARCHAR,"+org_radius+" VARCHAR,"+
                location_time +" VARCHAR)");

        // With no primary key or UNIQUE column, every insert into this table adds a new row.
        db.execSQL("CREATE TABLE Sitrep_Table (" +
                 sitrep_userid + " VARCHAR," +
                 sitrep_plattype + " VARCHAR," +
                 sitrep_whichapp + " VARCHAR," +
                 sitrep_orgid + " VARCHAR," +
                 situation_desc + " VARCHAR," +
                 situation_address + " VARCHAR," +
                 situation_lat + " VARCHAR," +
                 situation_lng + " VARCHAR," +
                 file + " VARCHAR," +
                 report_time + " VARCHAR)");

        // Visit_visit_id is the key. Visit_table_id is an ordinary column that may repeat.
        db.execSQL("CREATE TABLE Visit_Table (" +
                Visit_table_id + " VARCHAR," +
                Visit_visit_id   + " UNIQUE PRIMARY KEY ," +
                Visit_foreign_type + " VARCHAR," +
                Visit_visit_title + " VARCHAR," +
                Visit_visit_sdt + " VARCHAR," +
                Visit_loc_id + " VARCHAR," +
                Visit_attendees_status + " VARCHAR," +
                Visit_Visit_creater_name + " VARCHAR," +
                Visit_doctor_name + " VARCHAR," +
                Visit_visit_desc + " VARCHAR," +
                Visit_loc_Latitude + " VARCHAR," +
                Visit_loc_Longitude + " VARCHAR," +
                Visit_loc_desc + " VARCHAR," +
                Visit_loctext + " VARCHAR," +
                Visit_rep_status + " VARCHAR," +
                Visit_foreign_id + " VARCHAR)");

        // Org_org_id is the key, and a row holds the organization's name, description and logo
        // text.
        db.execSQL("CREATE TABLE Org_Table (" +
                Org_table_id + " VARCHAR," +
                Org_org_id + " UNIQUE PRIMARY KEY ," +
                Org_org_name + " VARCHAR," +
                Org_org_desc + " VARCHAR," +
                Org_org_logo+" VARCHAR)");

        // Break_break_id is the key. Paid flag, times and duration are all stored as text.
        db.execSQL("CREATE TABLE Break_Table (" +
                Break_table_id + " VARCHAR," +
                Break_break_id + " UNIQUE PRIMARY KEY ," +
                Break_org_id + " VARCHAR," +
                Break_break_name + " VARCHAR," +
                Break_break_desc + " VARCHAR," +
                Break_is_paid + " VARCHAR," +
                Break_start_time + " VARCHAR," +
                Break_end_time + " VARCHAR," +
                Break_break_duration + " VARCHAR)");

        // Notification_notification_id is the key. Status, type and update time are plain text
        // columns.
        db.execSQL("CREATE TABLE Notification_Table (" +
                Notification_table_id + " VARCHAR," +
                Notification_notification_id + " UNIQUE PRIMARY KEY ," +
                Notification_notification_title + " VARCHAR," +
                Notification_notification_text + " VARCHAR," +
                Notification_notification_status + " VARCHAR," +
                Notification_notification_type + " VARCHAR," +
                Notification_notification_udt + " VARCHAR," +
                Notification_sub_image + " VARCHAR)");

        // Doctor_doctor_id is the key. Phone numbers and email are kept as separate text columns.
        db.execSQL("CREATE TABLE Doctor_Table (" +
                Doctor_table_id + " VARCHAR," +
                Doctor_doctor_id + " UNIQUE PRIMARY KEY ," +
                Doctor_doctorName + " VARCHAR," +
                Doctor_grade_title + " VARCHAR," +
                Doctor_speciality_title + " VARCHAR," +
                Doctor_contact_detail_id + " VARCHAR," +
                Doctor_contact_landline + " VARCHAR," +
                Doctor_contact_email + " VARCHAR," +
                Doctor_contact_mobile_1 + " VARCHAR," +
                Doctor_contact_mobile_2 + " VARCHAR," +
                Doctor_q_title + " VARCHAR," +
                Doctor_loc_text + " VARCHAR)");

        // Timing_timing_id is the key. Timing_doctor_id and Timing_loc_id are plain text columns,
        // so many timings can refer to one doctor or place.
        db.execSQL("CREATE TABLE Timing_Table (" +
                Timing_table_id + " VARCHAR," +
                Timing_timing_id + " UNIQUE PRIMARY KEY ," +
                Timing_timing_mon + " VARCHAR," +
                Timing_timing_tue + " VARCHAR," +
                Timing_timing_wed + " VARCHAR," +
                Timing_timing_thu + " VARCHAR," +
                Timing_timing_fri + " VARCHAR," +
                Timing_timing_sat + " VARCHAR," +
                Timing_timing_sun + " VARCHAR," +
                Timing_from_time + " VARCHAR," +
                Timing_to_time + " VARCHAR," +
                Timing_loc_text + " VARCHAR," +
                Timing_loc_title + " VARCHAR," +
                Timing_doctor_id + " VARCHAR," +
                Timing_loc_id + " VARCHAR," +
                Timing_timing_loc_details + " VARCHAR," +
                Timing_timing_status + " VARCHAR," +
                Timing_timing_sdt + " VARCHAR," +
                Timing_timing_udt + " VARCHAR," +
                Timing_timing_edt + " VARCHAR," +
                Timing_loc_desc + " VARCHAR," +
                Timing_loc_area + " VARCHAR," +
                Timing_loc_city + " VARCHAR," +
                Timing_loc_type + " VARCHAR," +
                Timing_loc_lat + " VARCHAR," +
                Timing_loc_lon + " VARCHAR)");

    }

    /**
     * Runs when the stored version is lower than DATABASE_VER. It keeps no data: every table is
     * dropped and onCreate builds the empty schema again, whatever oldVersion and newVersion are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS lets the drop succeed even when an older file never had this table.
        db.execSQL("DROP TABLE IF EXISTS "+Message_Table);
        db.execSQL("DROP TABLE IF EXISTS "+Message_Table_show);
        db.execSQL("DROP TABLE IF EXISTS "+Offiline_Message_Table);
        db.execSQL("DROP TABLE IF EXISTS "+Group_Message_Table);
        db.execSQL("DROP TABLE IF EXISTS "+Group_Offiline_Message_Table);
        db.execSQL("DROP TABLE IF EXISTS "+Contact_Table);
        db.execSQL("DROP TABLE IF EXISTS "+Location_Table);
        db.execSQL("DROP TABLE IF EXISTS "+Sitrep_Table);
        db.execSQL("DROP TABLE IF EXISTS "+Visit_Table);
        db.execSQL("DROP TABLE IF EXISTS "+Org_Table);
        db.execSQL("DROP TABLE IF EXISTS "+Break_Table);
        db.execSQL("DROP TABLE IF EXISTS "+Notification_Table);
        db.execSQL("DROP TABLE IF EXISTS "+Doctor_Table);
        // Every table that onCreate creates needs a drop here. Otherwise onCreate's plain CREATE
        // TABLE fails on a table that still exists.
        db.execSQL("DROP TABLE IF EXISTS "+Timing_Table);

        // This must run after all the drops, because calling it first would hit the existing
        // tables.
        onCreate(db);

    }

    //Add Messages; the serial id is built from the parts of the timestamp
    public boolean AddMessages(List<Messages> _messages){
        // One connection serves the whole list. No transaction is opened, so each INSERT commits
        // on its own, and rows written before a failure stay in the table.
        SQLiteDatabase db  = this.getWritableDatabase();
        try {
            // An empty list writes nothing and returns true.
            for(int i=0;i<_messages.size();i++){
                String datetime_timestamp = _messages.get(i).getTimestamp();
                // A null timestamp, or one with too few parts, throws here. The catch below prints
                // it and ends the whole loop, so messages after that one are not stored, and the
                // method returns false.
                String[] parts_of_plus = datetime_timestamp.split("\\+");
                // The text before the first '+' is the clock time, and the next two pieces follow
                // it. Any '+' pieces after the third are ignored.
                String time = parts_of_plus[0];
                String milisecond = parts_of_plus[1];
                String milisecond_format = parts_of_plus[2];
                String[] spliteed_time = time.split("\\:");
                String[] spliteed_miliseconds = milisecond_format.split("\\-");
                // The key joins the three time fields, the middle piece and the three '-' fields
                // with no separators. The same timestamp always gives the same key, so storing a
                // message again replaces its row.
                String spItime=spliteed_time[0]+spliteed_time[1]+spliteed_time[2]+milisecond+spliteed_miliseconds[0]+spliteed_miliseconds[1]+spliteed_miliseconds[2];
                // Logged at error level for each message.
                Log.e("Splitted Time",spItime);
                // Bound parameters keep quotes or other SQL characters in the message text from
                // breaking the statement. The raw timestamp is stored as well, and the update and
                // delete methods match on that text, not on the key.
                db.execSQL("INSERT OR REPLACE INTO Messages_table(Messages_serial_ID,Message,type,group_ID,message_from,sender_name,sender_ID,profileimageurl,timestamp,receiver_ID,seen,messageImage)"+
                        "VALUES(?,?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{spItime,String.valueOf(_messages.get(i).getMessage()),String.valueOf(_messages.get(i).getType()),String.valueOf(_messages.get(i).getGroupId()),
                        String.valueOf(_messages.get(i).getFrom()),String.valueOf(_messages.get(i).getSendername()),String.valueOf(_messages.get(i).getSenderId()),
                        String.valueOf(_messages.get(i).getProfileimageurl()),String.valueOf(_messages.get(i).getTimestamp()),String.valueOf(_messages.get(i).getReceiverId()),
                        String.valueOf(_messages.get(i).isSeen()),String.valueOf(_messages.get(i).getMessageImage())});
            }

        }catch (Exception e){
            e.printStackTrace();
            // The exception is only printed. False tells the caller that at least one message in
            // the list was not stored.
            return false;
        }
        finally {
            // finally releases the connection on both success and failure, and it runs before the
            // return in catch takes effect.
            db.close();
        }
        return true;
    }

    //Add Messages to the show table
    public boolean AddMessages_Show(List<Messages> _messages){
        // Same steps as AddMessages, but into Messages_table_show. A message can sit in both
        // tables under the same key.
        SQLiteDatabase db  = this.getWritableDatabase();
        try {
            for(int i=0;i<_messages.size();i++){
                String datetime_timestamp = _messages.get(i).getTimestamp();
                String[] parts_of_plus = datetime_timestamp.split("\\+");
                String time = parts_of_plus[0];
                String milisecond = parts_of_plus[1];
                String milisecond_format = parts_of_plus[2];
                String[] spliteed_time = time.split("\\:");
                String[] spliteed_miliseconds = milisecond_format.split("\\-");
                // Same key as in AddMessages. Example: "1:2:3+45+6-7-8" gives "12345678".
                // Malformed timestamps throw, stop the loop and give false in the same way.
                String spItime=spliteed_time[0]+spliteed_time[1]+spliteed_time[2]+milisecond+spliteed_miliseconds[0]+spliteed_miliseconds[1]+spliteed_miliseconds[2];
                Log.e("Splitted Time",spItime);
                // INSERT OR REPLACE on Messages_serial_ID_show means re-adding a message
                // overwrites its earlier copy in this table.
                db.execSQL("INSERT OR REPLACE INTO Messages_table_show(Messages_serial_ID_show,Message_show,type_show,group_ID_show,message_from_show,sender_name_show,sender_ID_show,profileimageurl_show,timestamp_show,receiver_ID_show,seen_show,messageImage_show)" +
                        "VALUES(?,?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{spItime,String.valueOf(_messages.get(i).getMessage()),String.valueOf(_messages.get(i).getType()),String.valueOf(_messages.get(i).getGroupId()),
                        String.valueOf(_messages.get(i).getFrom()),String.valueOf(_messages.get(i).getSendername()),String.valueOf(_messages.get(i).getSenderId()),
                        String.valueOf(_messages.get(i).getProfileimageurl()),String.valueOf(_messages.get(i).getTimestamp()),String.valueOf(_messages.get(i).getReceiverId()),
                        String.valueOf(_messages.get(i).isSeen()),String.valueOf(_messages.get(i).getMessageImage())});
            }

        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        finally {
            db.close();
        }
        return true;
    }

    //Add Offline Messages
    public boolean AddOfflineMessages(List<Messages> _messages){
        SQLiteDatabase db  = this.getWritableDatabase();
        // c keeps only the row id of the last insert. It starts at 0, so an empty list returns
        // true.
        long c = 0;
        try {
            for(int i=0;i<_messages.size();i++){
                // A fresh ContentValues per message, holding the eleven value columns and no id.
                ContentValues contentValues = new ContentValues();
                contentValues.put(offline_message, String.valueOf(_messages.get(i).getMessage()));
                contentValues.put(offline_type, String.valueOf(_messages.get(i).getType()));
                contentValues.put(offline_groupId, String.valueOf(_messages.get(i).getGroupId()));
                contentValues.put(offline_from, String.valueOf(_messages.get(i).getFrom()));
                contentValues.put(offline_sendername, String.valueOf(_messages.get(i).getSendername()));
                contentValues.put(offline_senderid, String.valueOf(_messages.get(i).getSenderId()));
                contentValues.put(offline_profileimageurl, String.valueOf(_messages.get(i).getProfileimageurl()));
                contentValues.put(offline_timestamp, String.valueOf(_messages.get(i).getTimestamp()));
                contentValues.put(offline_receiverId, String.valueOf(_messages.get(i).getReceiverId()));
                contentValues.put(offline_seen, String.valueOf(_messages.get(i).isSeen()));
                contentValues.put(offline_messageImage, String.valueOf(_messages.get(i).getMessageImage()));
                // No id is put, so SQLite assigns a new one and CONFLICT_REPLACE finds nothing to
                // replace. -1 comes back for a failed insert.
                c = db.insertWithOnConflict(Offiline_Message_Table, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            }

        }catch (Exception e){
            // The catch leaves c unchanged, so the result depends on the last insert that returned
            // before the exception.
            e.printStackTrace();
        }
        finally {
            db.close();
        }
        // True unless the last recorded insert gave -1.
        if(c!=-1){
            return true;
        }else{
            return false;
        }

    }

    //Add Group Messages
    public boolean AddGroupMessages(List<Messages> _messages){
        SQLiteDatabase db  = this.getWritableDatabase();
        // Same result rule as AddOfflineMessages: c holds the outcome of the last insert only, and
        // an empty list gives true.
        long c = 0;
        try {
            for(int i=0;i<_messages.size();i++){
                ContentValues contentValues = new ContentValues();
                contentValues.put(group_message, String.valueOf(_messages.get(i).getMessage()));
                contentValues.put(group_type, String.valueOf(_messages.get(i).getType()));
                contentValues.put(group_groupId, String.valueOf(_messages.get(i).getGroupId()));
                contentValues.put(group_from, String.valueOf(_messages.get(i).getFrom()));
                contentValues.put(group_sendername, String.valueOf(_messages.get(i).getSendername()));
                contentValues.put(group_senderid, String.valueOf(_messages.get(i).getSenderId()));
                contentValues.put(group_profileimageurl, String.valueOf(_messages.get(i).getProfileimageurl()));
                contentValues.put(group_timestamp, String.valueOf(_messages.get(i).getTimestamp()));
                contentValues.put(group_messageImage, String.valueOf(_messages.get(i).getMessageImage()));
                // The message's receiver and seen fields are not written, because this table has
                // no such columns.
                c = db.insertWithOnConflict(Group_Message_Table,null,contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            db.close();
        }
        if(c!=-1){
            return true;
        }else{
            return false;
        }

    }

    //Add Offline Group Messages
    public boolean AddGroupOfflineMessages(List<Messages> _messages){
        // The return value follows the same last-insert rule as the other list writers.
        long c = 0;
        SQLiteDatabase db  = this.getWritableDatabase();
        try {
            for(int i=0;i<_messages.size();i++){
                ContentValues contentValues = new ContentValues();
                contentValues.put(group_offline_message, String.valueOf(_messages.get(i).getMessage()));
                contentValues.put(group_offline_type, String.valueOf(_messages.get(i).getType()));
                contentValues.put(group_offline_groupId, String.valueOf(_messages.get(i).getGroupId()));
                contentValues.put(group_offline_from, String.valueOf(_messages.get(i).getFrom()));
                contentValues.put(group_offline_sendername, String.valueOf(_messages.get(i).getSendername()));
                contentValues.put(group_offline_senderid, String.valueOf(_messages.get(i).getSenderId()));
                contentValues.put(group_offline_profileimageurl, String.valueOf(_messages.get(i).getProfileimageurl()));
                contentValues.put(group_offline_timestamp, String.valueOf(_messages.get(i).getTimestamp()));
                contentValues.put(group_offline_messageImage, String.valueOf(_messages.get(i).getMessageImage()));
                // The group offline table has no key besides the autoincrement id, so every call
                // adds new rows.
                c = db.insertWithOnConflict(Group_Offiline_Message_Table,null,contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            db.close();
        }
        if(c!=-1){
            return true;
        }else{
            return false;
        }

    }

    //Add Contacts
    public boolean AddContacts(ArrayList<ContactModel> _contacts){
        // c holds the result of the last insert only, so an empty list returns true.
        long c = 0;
        SQLiteDatabase db  = this.getWritableDatabase();
        try {
            for(int i=0;i<_contacts.size();i++){
                ContentValues contentValues = new ContentValues();
                // contact_id is the key, so a contact already stored under this id is replaced
                // with these values.
                contentValues.put(contact_id, String.valueOf(_contacts.get(i).contact_id));
                contentValues.put(sub_id, String.valueOf(_contacts.get(i).sub_id));
                contentValues.put(contact_sub_id, String.valueOf(_contacts.get(i).contact_sub_id));
                contentValues.put(contact_name, String.valueOf(_contacts.get(i).contact_name));
                contentValues.put(contact_party, String.valueOf(_contacts.get(i).contact_party));
                contentValues.put(contact_sdt, String.valueOf(_contacts.get(i).contact_sdt));
                contentValues.put(contact_udt, String.valueOf(_contacts.get(i).contact_udt));
                contentValues.put(contact_edt, String.valueOf(_contacts.get(i).contact_edt));
                contentValues.put(contact_status, String.valueOf(_contacts.get(i).contact_status));
                contentValues.put(sub_image, String.valueOf(_contacts.get(i).sub_image));
                contentValues.put(contact_prov_id, String.valueOf(_contacts.get(i).contact_prov_id));
                contentValues.put(sub_provider_ident, String.valueOf(_contacts.get(i).sub_provider_ident));
                // CONFLICT_REPLACE deletes the clashing row and inserts the new one. Columns not
                // put here, such as contact_table_id, are NULL in the new row.
                c = db.insertWithOnConflict(Contact_Table,null,contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            db.close();
        }
        if(c!=-1){
            return true;
        }else{
            return false;
        }

    }

    //Add a Location; the table id is built from the parts of the location time
    public boolean AddLocation(LocationModelForDB _location){
        // c starts at 0 and becomes the inserted row id, or -1 when anything fails.
        long c = 0;
        SQLiteDatabase db  = this.getWritableDatabase();
        try {
            String creation_time_stamp = _location.location_time;
            // location_time needs a space, with two '-' before it and two ':' after it. Otherwise
            // this throws, no row is written and the method returns false.
            String[] parts_of_blank = creation_time_stamp.split("\\ ");
            // The date is the text before the first space and the clock time the text after it.
            // Two spaces in a row leave an empty time, which then throws.
            String date = parts_of_blank[0];
            String local_time = parts_of_blank[1];

            String[] parts_of_colon = local_time.split("\\:");
            String[] splittedDate = date.split("\\-");

            // Example: "5-6-7 1:2:3" gives "123", then the whole time "1:2:3", then "567", so the
            // key is "1231:2:3567". The key keeps colons because parts_of_blank[1] is the unsplit
            // time.
            String spItime=parts_of_colon[0]+parts_of_colon[1]+parts_of_colon[2]+parts_of_blank[1]+splittedDate[0]+splittedDate[1]+splittedDate[2];
            ContentValues contentValues = new ContentValues();
            // The derived key goes into the key column, so two locations with identical time text
            // replace each other.
            contentValues.put(location_table_id, spItime);
            contentValues.put(userid, String.valueOf(_location.userid));
            contentValues.put(loctype, String.valueOf(_location.loctype));
            contentValues.put(team_id, String.valueOf(_location.team_id));
            contentValues.put(member_id, String.valueOf(_location.member_id));
            contentValues.put(org_id, String.valueOf(_location.org_id));
            contentValues.put(lat, String.valueOf(_location.lat));
            contentValues.put(lon, String.valueOf(_location.lon));
            contentValues.put(loctext, String.valueOf(_location.loctext));
            contentValues.put(location_sub_id, String.valueOf(_location.location_sub_id));
            contentValues.put(plattype, String.valueOf(_location.plattype));
            contentValues.put(whichapp, String.valueOf(_location.whichapp));
            contentValues.put(inRadius, String.valueOf(_location.inRadius));
            contentValues.put(org_lat, String.valueOf(_location.org_lat));
            contentValues.put(org_lng, String.valueOf(_location.org_lng));
            contentValues.put(org_radius, String.valueOf(_location.org_radius));
            // The raw time is stored as well, and deleteLocation matches on this text.
            contentValues.put(location_time, String.valueOf(_location.location_time));
            c = db.insertWithOnConflict(Location_Table,null,contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        }catch (Exception e){
            e.printStackTrace();
            // Forced to -1 so that a parsing error or an insert error both make the method return
            // false.
            c = -1;
        }
        finally {
            db.close();
        }
        if(c!=-1){
            return true;
        }else{
            return false;
        }

    }

    //Get Messages From Messages Table
    public List<Messages> getAllMessages() {
        List<Messages> _Messages = new ArrayList<>();
        // The writable database is fetched even for reading. It also creates the file and runs
        // onCreate on first use.
        SQLiteDatabase db  = this.getWritableDatabase();
        // Try-with-resources closes the cursor on every exit, the early returns included.
        try (Cursor cursor = db.rawQuery("SELECT * FROM Messages_table", null)) {
            // On a fresh cursor moveToNext lands on the first row. False means the table is empty,
            // and an empty list is returned.
            if (!cursor.moveToNext()) {
                return _Messages;
            }
            // Rewinds to the first row, so the row that moveToNext already reached is read too.
            if (cursor.moveToFirst()) {
                do {
                    Messages storedMessage = new Messages();
                    // Indices follow onCreate's column order. Index 0, the derived key, is not
                    // read back.
                    storedMessage.setMessage(cursor.getString(1));
                    storedMessage.setType(cursor.getString(2));
                    storedMessage.setGroupId(cursor.getString(3));
                    storedMessage.setFrom(cursor.getString(4));
                    storedMessage.setSendername(cursor.getString(5));
                    storedMessage.setSenderId(cursor.getString(6));
                    storedMessage.setProfileimageurl(cursor.getString(7));
                    storedMessage.setTimestamp(cursor.getString(8));
                    storedMessage.setReceiverId(cursor.getString(9));
                    // seen comes back as the text String.valueOf wrote, not as a boolean column.
                    storedMessage.setSeen(cursor.getString(10));
                    storedMessage.setMessageImage(cursor.getString(11));
                    // Adding message to list
                    _Messages.add(storedMessage);
                } while (cursor.moveToNext());
            } else {
                return null;
            }
        } catch (SQLException sq_ex) {
            // The SQLException is rethrown unchanged after the cursor has been closed.
            throw sq_ex;
        }
        db.close();
        // Rows come back in the order SQLite returns them, since the query has no ORDER BY.
        return _Messages;
    }

    //Get Messages From Messages show Table
    public List<Messages> getAllMessages_show() {
        List<Messages> _Messages = new ArrayList<>();
        // Same mapping as getAllMessages, applied to Messages_table_show.
        SQLiteDatabase db  = this.getWritableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT * FROM Messages_table_show", null)) {
            if (!cursor.moveToNext()) {
                return _Messages;
            }
            if (cursor.moveToFirst()) {
                do {
                    Messages storedMessage = new Messages();
                    storedMessage.setMessage(cursor.getString(1));
                    storedMessage.setType(cursor.getString(2));
                    storedMessage.setGroupId(cursor.getString(3));
                    storedMessage.setFrom(cursor.getString(4));
                    storedMessage.setSendername(cursor.getString(5));
                    storedMessage.setSenderId(cursor.getString(6));
                    storedMessage.setProfileimageurl(cursor.getString(7));
                    storedMessage.setTimestamp(cursor.getString(8));
                    storedMessage.setReceiverId(cursor.getString(9));
                    storedMessage.setSeen(cursor.getString(10));
                    storedMessage.setMessageImage(cursor.getString(11));
                    // Adding message to list
                    _Messages.add(storedMessage);
                } while (cursor.moveToNext());
            } else {
                return null;
            }
        } catch (SQLException sq_ex) {
            throw sq_ex;
        }
        db.close();
        return _Messages;
    }

    //Get Messages of one receiver From Messages show table
    public List<Messages> getAllMessages_show(String receiver_ID_show) {
        // The receiver id is bound as a parameter. A null argument becomes the text "null" and
        // matches only rows whose stored receiver is that text.
        String sQuery = "SELECT * FROM Messages_table_show WHERE receiver_ID_show = ?";
        List<Messages> _Messages = new ArrayList<>();
        SQLiteDatabase db  = this.getWritableDatabase();
        try (Cursor cursor = db.rawQuery(sQuery, new String[]{String.valueOf(receiver_ID_show)})) {
            if (!cursor.moveToNext()) {
                return _Messages;
            }
            // Only rows for this receiver are mapped, with the same indices as the unfiltered show
            // reader.
            if (cursor.moveToFirst()) {
                do {
                    Messages storedMessage = new Messages();
                    storedMessage.setMessage(cursor.getString(1));
                    storedMessage.setType(cursor.getString(2));
                    storedMessage.setGroupId(cursor.getString(3));
                    storedMessage.setFrom(cursor.getString(4));
                    storedMessage.setSendername(cursor.getString(5));
                    storedMessage.setSenderId(cursor.getString(6));
                    storedMessage.setProfileimageurl(cursor.getString(7));
                    storedMessage.setTimestamp(cursor.getString(8));
                    storedMessage.setReceiverId(cursor.getString(9));
                    storedMessage.setSeen(cursor.getString(10));
                    storedMessage.setMessageImage(cursor.getString(11));
                    // Adding message to list
                    _Messages.add(storedMessage);
                } while (cursor.moveToNext());
            } else {
                return null;
            }
        } catch (SQLException sq_ex) {
            throw sq_ex;
        }
        db.close();
        return _Messages;
    }

    //Get Offline Messages From offline Messages Table
    public List<Messages> getAllOfflineMessages() {
        List<Messages> _Messages = new ArrayList<>();
        SQLiteDatabase db  = this.getWritableDatabase();
        // The column order and indices here match those of Messages_table, so this mapping is the
        // same as getAllMessages.
        try (Cursor cursor = db.rawQuery("SELECT * FROM Offline_Messages_table", null)) {
            if (!cursor.moveToNext()) {
                return _Messages;
            }
            if (cursor.moveToFirst()) {
                do {
                    Messages storedMessage = new Messages();
                    // Indices follow Offline_Messages_table. Index 0 is the autoincrement id.
                    storedMessage.setMessage(cursor.getString(1));
                    storedMessage.setType(cursor.getString(2));
                    storedMessage.setGroupId(cursor.getString(3));
                    storedMessage.setFrom(cursor.getString(4));
                    storedMessage.setSendername(cursor.getString(5));
                    storedMessage.setSenderId(cursor.getString(6));
                    storedMessage.setProfileimageurl(cursor.getString(7));
                    storedMessage.setTimestamp(cursor.getString(8));
                    storedMessage.setReceiverId(cursor.getString(9));
                    storedMessage.setSeen(cursor.getString(10));
                    storedMessage.setMessageImage(cursor.getString(11));
                    // Adding message to list
                    _Messages.add(storedMessage);
                } while (cursor.moveToNext());
            } else {
                return null;
            }
        } catch (SQLException sq_ex) {
            throw sq_ex;
        }
        db.close();
        return _Messages;
    }

    //Get Group Messages From Group Messages Table
    public List<Messages> getAllGroupMessages() {
        List<Messages> _Messages = new ArrayList<>();
        SQLiteDatabase db  = this.getWritableDatabase();
        // The receiver and seen of each returned message keep whatever a new Messages object
        // holds, since nothing is read into them.
        try (Cursor cursor = db.rawQuery("SELECT * FROM Group_Messages_table", null)) {
            if (!cursor.moveToNext()) {
                return _Messages;
            }
            if (cursor.moveToFirst()) {
                do {
                    Messages storedMessage = new Messages();
                    // Group_Messages_table has no receiver or seen columns, so indices 1 to 8 and
                    // messageImage at index 9 are read.
                    storedMessage.setMessage(cursor.getString(1));
                    storedMessage.setType(cursor.getString(2));
                    storedMessage.setGroupId(cursor.getString(3));
                    storedMessage.setFrom(cursor.getString(4));
                    storedMessage.setSendername(cursor.getString(5));
                    storedMessage.setSenderId(cursor.getString(6));
                    storedMessage.setProfileimageurl(cursor.getString(7));
                    storedMessage.setTimestamp(cursor.getString(8));
                    storedMessage.setMessageImage(cursor.getString(9));
                    // Adding message to list
                    _Messages.add(storedMessage);
                } while (cursor.moveToNext());
            } else {
                return null;
            }
        } catch (SQLException sq_ex) {
            throw sq_ex;
        }
        db.close();
        return _Messages;
    }

    //Get Group Offline Messages From Group offline Messages Table
    public List<Messages> getAllGroupOfflineMessages() {
        List<Messages> _Messages = new ArrayList<>();
        SQLiteDatabase db  = this.getWritableDatabase();
        // Read with the same ten-column mapping as getAllGroupMessages.
        try (Cursor cursor = db.rawQuery("SELECT * FROM Group_Offline_Messages_table", null)) {
            if (!cursor.moveToNext()) {
                return _Messages;
            }
            if (cursor.moveToFirst()) {
                do {
                    Messages storedMessage = new Messages();
                    storedMessage.setMessage(cursor.getString(1));
                    storedMessage.setType(cursor.getString(2));
                    storedMessage.setGroupId(cursor.getString(3));
                    storedMessage.setFrom(cursor.getString(4));
                    storedMessage.setSendername(cursor.getString(5));
                    storedMessage.setSenderId(cursor.getString(6));
                    storedMessage.setProfileimageurl(cursor.getString(7));
                    storedMessage.setTimestamp(cursor.getString(8));
                    storedMessage.setMessageImage(cursor.getString(9));
                    // Adding message to list
                    _Messages.add(storedMessage);
                } while (cursor.moveToNext());
            } else {
                return null;
            }
        } catch (SQLException sq_ex) {
            throw sq_ex;
        }
        db.close();
        return _Messages;
    }

    //Get Contacts From Contact Table
    public ArrayList<ContactModel> getAllContacts() {
        ArrayList<ContactModel> _Contacts = new ArrayList<>();
        SQLiteDatabase db  = this.getWritableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT * FROM Contact_Table", null)) {
            if (!cursor.moveToNext()) {
                return _Contacts;
            }
            if (cursor.moveToFirst()) {
                do {
                    // The order of puts in AddContacts doesn't matter. What matters is the CREATE
                    // order in onCreate, which these indices follow.
                    ContactModel contact = new ContactModel();
                    contact.contact_id = cursor.getString(1);
                    contact.sub_id = cursor.getString(2);
                    contact.contact_sub_id = cursor.getString(3);
                    contact.contact_prov_id = cursor.getString(4);
                    contact.contact_name = cursor.getString(5);
                    contact.contact_party = cursor.getString(6);
                    contact.contact_status = cursor.getString(7);
                    contact.contact_sdt = cursor.getString(8);
                    contact.contact_udt = cursor.getString(9);
                    contact.contact_edt = cursor.getString(10);
                    contact.sub_provider_ident = cursor.getString(11);
                    contact.sub_image = cursor.getString(12);
                    // Adding contact to list
                    _Contacts.add(contact);
                } while (cursor.moveToNext());
            } else {
                return null;
            }
        } catch (SQLException sq_ex) {
            throw sq_ex;
        }
        db.close();
        return _Contacts;
    }

    //Get Locations From Location Table
    public ArrayList<LocationModelForDB> getAllLocations() {
        ArrayList<LocationModelForDB> _Location = new ArrayList<>();
        SQLiteDatabase db  = this.getWritableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT * FROM Location_Table", null)) {
            if (!cursor.moveToNext()) {
                return _Location;
            }
            if (cursor.moveToFirst()) {
                do {
                    LocationModelForDB location = new LocationModelForDB();
                    // Index 0, the key built from location_time, is skipped. The raw time is read
                    // from index 16.
                    location.userid = cursor.getString(1);
                    location.loctype = cursor.getString(2);
                    location.team_id = cursor.getString(3);
                    // member_id at 4 and org_id at 5, following the table order, not the order of
                    // the constants.
                    location.member_id = cursor.getString(4);
                    location.org_id = cursor.getString(5);
                    location.lat = cursor.getString(6);
                    location.lon = cursor.getString(7);
                    location.loctext = cursor.getString(8);
                    location.location_sub_id = cursor.getString(9);
                    location.plattype = cursor.getString(10);
                    location.whichapp = cursor.getString(11);
                    location.inRadius = cursor.getString(12);
                    location.org_lat = cursor.getString(13);
                    location.org_lng = cursor.getString(14);
                    location.org_radius = cursor.getString(15);
                    location.location_time = cursor.getString(16);
                    // Adding location to list
                    _Location.add(location);
                } while (cursor.moveToNext());
            } else {
                return null;
            }
        } catch (SQLException sq_ex) {
            throw sq_ex;
        }
        db.close();
        return _Location;
    }

    //Update the text of Offline Messages with the given timestamp
    public boolean updateOfflineMessagesWhenDeleted(String _message,String _time){
        // The database is not closed here. The helper keeps the open connection for the next call.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // Only the text column changes. The timestamp stays, so later calls can still find the row
        // by the same value.
        contentValues.put(offline_message,_message);

        // Every row whose offline_timestamp equals _time gets its message text replaced by _message.
        // The count is the number of rows changed, so false means no row matched. A null _time is
        // bound as the text "null" by String.valueOf.
        int updated = db.update(Offiline_Message_Table,contentValues,offline_timestamp+"=?",new String[]{String.valueOf(_time)});
        if(updated != 0) {
            return true;
        }else {
            return false;
        }
    }

    //Update the text of Messages with the given timestamp
    public boolean updateMessagesWhenDeleted(String _message,String _time){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(message,_message);
        // Matches the raw timestamp column, not the derived key. Every row with that timestamp
        // gets the new text, and false means none matched.
        int updated = db.update(Message_Table,contentValues,timestamp+"=?",new String[]{String.valueOf(_time)});
        if(updated != 0) {
            return true;
        }else {
            return false;
        }
    }

    //Update the text of show Messages with the given timestamp
    public boolean updateMessages_showWhenDeleted(String _message,String _time){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(message_show,_message);
        // Same rule on Messages_table_show. A message in both tables must be updated through both
        // methods.
        int updated = db.update(Message_Table_show,contentValues,timestamp_show+"=?",new String[]{String.valueOf(_time)});
        if(updated != 0) {
            return true;
        }else {
            return false;
        }
    }

    //Update the text of Group Messages with the given timestamp
    public boolean updateGroupMessagesWhenDeleted(String _message,String _time){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(group_message,_message);
        // Every group row with this timestamp gets the new text. The count of changed rows decides
        // the result.
        int updated = db.update(Group_Message_Table,contentValues,group_timestamp+"=?",new String[]{String.valueOf(_time)});
        if(updated != 0) {
            return true;
        }else {
            return false;
        }
    }

    //Update the text of Offline Group Messages with the given timestamp
    public boolean updateGroupOfflineMessagesWhenDeleted(String _message,String _time){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(group_offline_message,_message);
        // Same timestamp match on the group offline table. False means no row carried that
        // timestamp.
        int updated = db.update(Group_Offiline_Message_Table,contentValues,group_offline_timestamp+"=?",new String[]{String.valueOf(_time)});
        if(updated != 0) {
            return true;
        }else {
            return false;
        }
    }

    //Delete Single Row of Message Table
    public boolean deleteMessage(String _id){
        SQLiteDatabase db = this.getWritableDatabase();
        // _id is compared with the timestamp column, not with the serial key, so every row with
        // that timestamp is removed.
        int deleted = db.delete(Message_Table,timestamp+" =?",new String[]{String.valueOf(_id)});
        db.close();
        if(deleted != 0) {
            return true;
        }else {
            return false;
        }
    }

    //Delete Single Row of Message Table Show
    public boolean deleteMessage_show(String _id){
        SQLiteDatabase db = this.getWritableDatabase();
        // Same timestamp match on Messages_table_show. A copy in Messages_table is not touched.
        int deleted = db.delete(Message_Table_show,timestamp_show+" =?",new String[]{String.valueOf(_id)});
        db.close();
        if(deleted != 0) {
            return true;
        }else {
            return false;
        }
    }

    //Delete All records of Messages Table
    public boolean deleteAllMessages(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Android's delete counts removed rows only when given a where clause. "1" matches every
        // row and still returns the count, so false means the table was already empty.
        int deleted = db.delete(Message_Table,"1",null);
        db.close();
        if(deleted != 0) {
            return true;
        }else {
            return false;
        }
    }

    //Delete All records of Messages show Table
    public boolean deleteAllMessages_show(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Clears the show table only. Messages_table keeps its rows.
        int deleted = db.delete(Message_Table_show,"1",null);
        db.close();
        if(deleted != 0) {
            return true;
        }else {
            return false;
        }
    }

    //Delete Single Row of Offline Messages Table
    public boolean deleteOfflineMessages(String _id){
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every offline row whose stored timestamp equals _id, which may be several,
        // because the autoincrement key allows duplicates.
        int deleted = db.delete(Offiline_Message_Table,offline_timestamp+" =?",new String[]{String.valueOf(_id)});
        db.close();
        if(deleted != 0) {
            return true;
        }else {
            return false;
        }
    }

    //Delete All records of Offline Messages Table
    public boolean deleteAllOfflineMessages(){
        SQLiteDatabase db = this.getWritableDatabase();
        // "1" again, so the removed-row count is returned. The AUTOINCREMENT sequence is not
        // reset, so new ids keep rising.
        int deleted = db.delete(Offiline_Message_Table,"1",null);
        db.close();
        if(deleted != 0) {
            return true;
        }else {
            return false;
        }
    }

    //Delete Single Row of Group Messages Table
    public boolean deleteGroupMessages(String _id){
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every group row with this timestamp.
        int deleted = db.delete(Group_Message_Table,group_timestamp+" =?",new String[]{String.valueOf(_id)});
        db.close();
        if(deleted != 0) {
            return true;
        }else {
            return false;
        }
    }

    //Delete All records of Group Messages Table
    public boolean deleteAllGroupMessages(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Clears the group table and reports whether anything was there.
        int deleted = db.delete(Group_Message_Table,"1",null);
        db.close();
        if(deleted != 0) {
            return true;
        }else {
            return false;
        }
    }

    //Delete Single Row of Group Offline Messages Table
    public boolean deleteGroupOfflineMessages(String _id){
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every group offline row with this timestamp.
        int deleted = db.delete(Group_Offiline_Message_Table,group_offline_timestamp+" =?",new String[]{String.valueOf(_id)});
        db.close();
        if(deleted != 0) {
            return true;
        }else {
            return false;
        }
    }

    //Delete All records of Group Offline Messages Table
    public boolean deleteAllGroupOfflineMessages(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Clears the group offline table. The result is false when it was already empty.
        int deleted = db.delete(Group_Offiline_Message_Table,"1",null);
        db.close();
        if(deleted != 0) {
            return true;
        }else {
            return false;
        }
    }

    //Delete Contacts with the given contact sub id
    public boolean deleteContact(String _id){
        SQLiteDatabase db = this.getWritableDatabase();
        // Matches contact_sub_id, not the contact_id key, so several contacts can go in one call.
        int deleted = db.delete(Contact_Table,contact_sub_id+" =?",new String[]{String.valueOf(_id)});
        db.close();
        if(deleted != 0) {
            return true;
        }else {
            return false;
        }
    }

    //Delete All records of Contact Table
    public boolean deleteAllContacts(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Clears all contacts, and the count decides the result.
        int deleted = db.delete(Contact_Table,"1",null);
        db.close();
        if(deleted != 0) {
            return true;
        }else {
            return false;
        }
    }

    //Delete Locations with the given location time
    public boolean deleteLocation(String _time){
        SQLiteDatabase db = this.getWritableDatabase();
        // Matches the raw location_time text, not the derived key.
        int deleted = db.delete(Location_Table,location_time+" =?",new String[]{String.valueOf(_time)});
        db.close();
        if(deleted != 0) {
            return true;
        }else {
            return false;
        }
    }

    //Delete All records of Location Table
    public boolean deleteAllLocations(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Clears the location table, and the count decides the result.
        int deleted = db.delete(Location_Table,"1",null);
        db.close();
        if(deleted != 0) {
            return true;
        }else {
            return false;
        }
    }

    //Delete Sitreps with the given report time
    public boolean deleteSitreps(String _time){
        SQLiteDatabase db = this.getWritableDatabase();
        // Sitrep_Table has no key, so every row with this report_time is removed.
        int deleted = db.delete(Sitrep_Table,report_time+" =?",new String[]{String.valueOf(_time)});
        db.close();
        if(deleted != 0) {
            return true;
        }else {
            return false;
        }
    }

    //Delete All records of Sitrep Table
    public boolean deleteAllSitreps(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Clears the sitrep table, and false means it held no rows.
        int deleted = db.delete(Sitrep_Table,"1",null);
        db.close();
        if(deleted != 0) {
            return true;
        }else {
            return false;
        }
    }


    //Delete Whole DataBase
    public void deleteDatabase(Context mContext){
        // Opening first gives the helper a connection, creating the file if it is absent, that
        // finally can close after the file is gone.
        SQLiteDatabase db = this.getWritableDatabase();
        try{
            // Context.deleteDatabase removes the file along with its journal files. The next
            // getWritableDatabase then creates a fresh file and runs onCreate.
            mContext.deleteDatabase(DATABASE_NAME);
        }catch (SQLException e) {
        }
        finally{
            // Releases the helper's connection, which would otherwise still point at the removed
            // file.
            db.close();
        }
    }

}
