/*
 * Static wrapper around one SharedPreferences file, named after the app's package and private to
 * it, with string, boolean and int reads and writes keyed by the constants below. init must run
 * before any read, write or clear, since each of them uses the stored instance; calling init again
 * keeps the first instance. Every write is committed synchronously.
 */
package com.vallavik.hajifinder.Pref;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsManager
{
    private static SharedPreferences mSharedPref;
    public static final String ISLOGIN="islogin";
    public static final String USEREMAIL="UserEmail";
    public static final String UseremailSignup="UseremailSignup";
    public static final String USERNAME="Username";
    public static final String USERID="UserId";
    public static final String USERTYPE="UserType";
    public static final String USERTOKEN="UserToken";
    public static final String FirebaseToken="firebasetoken";
    public static final String Zero="Zero";
    public static final String Zeroo="Zeroo";
    public static final String USERA="USERA";
    public static final String IS_PENDING_CONTACT_COUNTER="IS_PENDING_CONTACT_COUNTER";
    public static final String IS_NOTIFICATION_COUNTER="IS_NOTIFICATION_COUNTER";
    public static final String isFingerPrintActivity="isFingerPrintActivity";
    public static final String locationCheck="locationCheck";
    public static final String locationdate="date";
    public static final String lat="lat";
    public static final String lng="lng";
    public static final String secondlat="secondlat";
    public static final String secondlng="secondlng";

    public static final String Group_name="Group_name";

    public static final String address="address";
    public static final String city="city";
    public static final String country="country";

    public static final String ISSLIDER="ISSLIDER";

    public static final String profile_photo_path="profile_photo_path";
    public static final String user_id_text="user_id_text";
    public static final String user_full_name="user_full_name";
    public static final String profile_dob="profile_dob";
    public static final String profile_gender="profile_gender";
    public static final String profile_phone="profile_phone";
    public static final String profile_timezone="profile_timezone";

    private PrefsManager()
    {
    }
    public static void init(Context context)
    {
        if (mSharedPref == null)
            mSharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * The overload is chosen by the type of the default value; reading a key that was stored as
     * another type throws ClassCastException from SharedPreferences.
     */
    public static String read(String key, String defValue) {
        return mSharedPref.getString(key, defValue);
    }

    public static void write(String key, String value) {
        SharedPreferences.Editor prefsEditor = mSharedPref.edit();
        prefsEditor.putString(key, value);
        // commit writes to disk before returning, blocking the calling thread; its boolean success
        // result is ignored.
        prefsEditor.commit();
    }

    public static boolean read(String key, boolean defValue) {
        return mSharedPref.getBoolean(key, defValue);
    }

    public static void write(String key, boolean value) {
        SharedPreferences.Editor prefsEditor = mSharedPref.edit();
        prefsEditor.putBoolean(key, value);
        prefsEditor.commit();
    }

    /**
     * The result is boxed but never null, since getInt returns a primitive.
     */
    public static Integer read(String key, int defValue) {
        return mSharedPref.getInt(key, defValue);
    }

    /**
     * Because the parameter is an Integer, passing null throws NullPointerException when it is
     * unboxed for putInt.
     */
    public static void write(String key, Integer value) {
        mSharedPref.edit().putInt(key, value).commit();
    }

    public static void clear()
    {
        // Removes every key in the file, including any stored login flag, token and profile
        // fields.
        mSharedPref.edit().clear().commit();
    }
}
