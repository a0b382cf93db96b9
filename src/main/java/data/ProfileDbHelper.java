/*
 * Keeps login profiles in profiles.db, one row per unique name. getProfile copies a row's three
 * columns unchanged into an OtrProfile, without decrypting them.
 */
package data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import profiles.OtrProfile;

/** The login profiles (profiles.db); username, password and server_url are stored encrypted. */
public class ProfileDbHelper extends SQLiteOpenHelper {

    /** kind: the caller's variant number; every kind opens the same database. */
    public ProfileDbHelper(Context context, int kind) {
        super(context, "profiles.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE profiles (name TEXT PRIMARY KEY, username TEXT NOT NULL DEFAULT '',"
                + " password TEXT NOT NULL DEFAULT '', server_url TEXT NOT NULL DEFAULT '')");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema.
    }

    /** The profile called name, or null when there is none. */
    public OtrProfile getProfile(String name) {
        // The helper's database stays open after return and only the cursor is closed, so whoever
        // owns the helper closes it.
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT username, password, server_url FROM profiles WHERE name = ?", new String[] {name})) {
            // No match gives null rather than an empty profile.
            if (!c.moveToFirst()) {
                return null;
            }
            OtrProfile profile = new OtrProfile();
            profile.username = c.getString(0);
            profile.password = c.getString(1);
            profile.serverUrl = c.getString(2);
            return profile;
        }
    }
}
