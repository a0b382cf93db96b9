/*
 * Records which episodes were finished in a one-table SQLite file, stamping each with the time it
 * was marked. Marking the same key again replaces its stamp.
 */
package storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torsanex.appblackoutv.util.Methods;

/** The episodes watched to the end (series_history.db). */
public class SeriesHistoryStore extends SQLiteOpenHelper {

    /** kind: the caller's variant number; every kind opens the same database. */
    public SeriesHistoryStore(Context context, int kind) {
        super(context, "series_history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Making episode_key the primary key turns the table into a set of keys, each with one
        // time.
        db.execSQL("CREATE TABLE watched_episodes (episode_key TEXT PRIMARY KEY, watched_at TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema.
    }

    public void markWatched(String key) {
        ContentValues values = new ContentValues();
        values.put("episode_key", key);
        // The stamp is whatever text Methods.getDateTime returns at the moment of the call.
        values.put("watched_at", Methods.getDateTime());
        // CONFLICT_REPLACE keeps one row per key, so a re-watched episode only gets a fresh
        // watched_at.
        getWritableDatabase().insertWithOnConflict("watched_episodes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
