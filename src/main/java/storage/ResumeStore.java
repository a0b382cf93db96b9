/*
 * Keeps one playback position per resume key in its own SQLite file, tagged with a group name. It
 * also looks up EPG channel ids by opening the separate channel list database. Positions come in
 * as decimal strings, are written as integers with replace on conflict, and are read back as int.
 * A missing key reads as 0.
 */
package storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import data.ChannelRepository;

/** Resume points of VOD and series streams (resume.db), in ms. */
public class ResumeStore extends SQLiteOpenHelper {
    /**
     * Kept so that getEpgChannelId can open the channel repository when it is called.
     */
    private final Context context;

    public ResumeStore(Context context) {
        super(context, "resume.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Making resume_key the primary key is what lets CONFLICT_REPLACE overwrite an older point
        // for the same key.
        db.execSQL("CREATE TABLE resume_points (resume_key TEXT PRIMARY KEY, group_name TEXT NOT NULL,"
                + " position INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema.
    }

    /** Stores (or replaces) the point of key; group is the show or channel it belongs to. */
    public void addResume(String group, String key, String position) {
        ContentValues values = new ContentValues();
        values.put("resume_key", key);
        values.put("group_name", group);
        // Long.parseLong throws NumberFormatException on non-numeric text before anything is
        // written. For example, "125000" is stored as 125000.
        values.put("position", Long.parseLong(position));
        // Replace removes any row with the same key and inserts this one, so each key holds at
        // most one point.
        getWritableDatabase().insertWithOnConflict("resume_points", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteResume(String key) {
        // Deleting a key that is not stored removes nothing and raises no error.
        getWritableDatabase().delete("resume_points", "resume_key = ?", new String[] {key});
    }

    /** The stored point of key, 0 when none. */
    public int getResumePosition(String key) {
        // try-with-resources closes the cursor on both return paths.
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT position FROM resume_points WHERE resume_key = ?", new String[] {key})) {
            // moveToFirst is false when no row matches, which gives the default 0.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** The EPG channel id of a stream, from the channel list; "" when none. */
    public String getEpgChannelId(String streamId) {
        // A new repository is made on each call and closed in finally, so every lookup opens and
        // closes the channel database.
        ChannelRepository repo = new ChannelRepository(context);
        try (Cursor c = repo.getReadableDatabase().rawQuery(
                "SELECT epg_channel_id FROM channels WHERE stream_id = ?", new String[] {streamId})) {
            // If several rows share the stream id, the first row returned is used.
            return c.moveToFirst() ? c.getString(0) : "";
        } finally {
            repo.close();
        }
    }
}
