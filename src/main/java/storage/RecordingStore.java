/*
 * An SQLite helper with one row per saved recording. The table is created on first open, and this
 * class only appends rows through addRecording.
 */
package storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The recordings made from live streams (recordings.db). */
public class RecordingStore extends SQLiteOpenHelper {

    /** kind: the caller's variant number; every kind opens the same database. */
    public RecordingStore(Context context, int kind) {
        // Schema version 1 with no cursor factory. The file is created on the first
        // getWritableDatabase call, not here.
        super(context, "recordings.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id autoincrements, so ids are not reused after deletes. Only path is required, and size
        // and date_time are stored as text.
        db.execSQL("CREATE TABLE recordings (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT NOT NULL,"
                + " name TEXT, url TEXT, status TEXT, size TEXT, date_time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema.
    }

    /**
     * Stores all six values as given. A null path breaks the NOT NULL rule, and insert reports
     * that by returning -1, which this method ignores, rather than by throwing.
     */
    public void addRecording(String path, String name, String url, String status, String size, String dateTime) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        values.put("name", name);
        values.put("url", url);
        values.put("status", status);
        values.put("size", size);
        values.put("date_time", dateTime);
        getWritableDatabase().insert("recordings", null, values);
    }
}
