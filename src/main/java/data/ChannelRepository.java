/*
 * Opens channels.db through a short-lived helper in each static query, closes it before returning,
 * and maps rows to string maps keyed by column name. getChannels picks one of three queries by
 * category. It merges the rows into an insertion-ordered map keyed by stream_id, so a channel
 * matched twice keeps its first position. getCategories adds a synthetic recent-search entry that
 * getChannels recognises by name. getRecentSearches supplies the terms for that entry and for
 * Methods.getRecentSearches.
 */
package data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/** The channel list (channels.db): channels, their categories and the recent search terms. */
public final class ChannelRepository extends SQLiteOpenHelper {
    /**
     * These are the columns every channel map carries; num, category_id and favourite are left
     * out.
     */
    private static final String COLUMNS = "name, stream_icon, stream_id, epg_channel_id, direct_source";

    public ChannelRepository(Context context) {
        super(context, "channels.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Apart from stream_id, every text column is NOT NULL with a default of '', so rows
        // inserted with only some columns still read back as strings.
        db.execSQL("CREATE TABLE channels (num INTEGER NOT NULL DEFAULT 0, stream_id TEXT PRIMARY KEY,"
                + " name TEXT NOT NULL DEFAULT '', stream_icon TEXT NOT NULL DEFAULT '',"
                + " epg_channel_id TEXT NOT NULL DEFAULT '', direct_source TEXT NOT NULL DEFAULT '',"
                + " category_id TEXT NOT NULL DEFAULT '', favourite INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE categories (num INTEGER NOT NULL DEFAULT 0, category_id TEXT PRIMARY KEY,"
                + " category_name TEXT NOT NULL)");
        // AUTOINCREMENT keeps ids rising, so ordering by _id follows insertion order.
        db.execSQL("CREATE TABLE recent_searches (_id INTEGER PRIMARY KEY AUTOINCREMENT, term TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema.
    }

    /**
     * The channels of categoryName in order (num, or name when sort is not "default"): "FAV" or
     * favourites gives the favourites, "recent search" the channels whose name contains a recent
     * search term, term by term, newest term first. type is not filtered on ("all" is passed).
     */
    public static ArrayList<HashMap<String, String>> getChannels(Context context, boolean favourites, String type,
            String sort, String categoryName) {
        // Only "default" sorts by num; any other value, null included, sorts by name ignoring
        // ASCII case.
        String order = " ORDER BY " + ("default".equals(sort) ? "num" : "name COLLATE NOCASE");
        LinkedHashMap<String, HashMap<String, String>> found = new LinkedHashMap<>();
        ChannelRepository repo = new ChannelRepository(context);
        try {
            SQLiteDatabase db = repo.getReadableDatabase();
            // The recent-search check comes first, so it wins even when favourites is true.
            if ("recent search".equalsIgnoreCase(categoryName)) {
                for (String term : getRecentSearches(context)) {
                    // Each term becomes a LIKE pattern wrapped in %, so a % or _ inside a term
                    // acts as a wildcard. The term "news" matches "World News HD" because LIKE
                    // ignores ASCII case. Terms run newest first, and a channel found by an
                    // earlier term keeps its place.
                    addRows(found, db.rawQuery("SELECT " + COLUMNS + " FROM channels WHERE name LIKE ?" + order,
                            new String[] {"%" + term + "%"}));
                }
            } else if (favourites || "FAV".equals(categoryName)) {
                addRows(found, db.rawQuery("SELECT " + COLUMNS + " FROM channels WHERE favourite = 1" + order, null));
            } else {
                // The category is matched by name, not id, so two categories sharing a name have
                // their channels merged.
                addRows(found, db.rawQuery("SELECT " + COLUMNS + " FROM channels WHERE category_id IN"
                        + " (SELECT category_id FROM categories WHERE category_name = ?)" + order,
                        new String[] {categoryName}));
            }
        } finally {
            // The helper is closed only after every cursor is drained; addRows closes each cursor
            // itself.
            repo.close();
        }
        // An unknown category, or one without channels, gives an empty list.
        return new ArrayList<>(found.values());
    }

    /** The categories in order (num), with {category_id "-1", category_name "recent search"} at index 1. */
    public static ArrayList<HashMap<String, String>> getCategories(Context context) {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        ChannelRepository repo = new ChannelRepository(context);
        try (Cursor c = repo.getReadableDatabase().rawQuery(
                "SELECT category_id, category_name FROM categories ORDER BY num", null)) {
            while (c.moveToNext()) {
                list.add(category(c.getString(0), c.getString(1)));
            }
        } finally {
            repo.close();
        }
        // Math.min keeps the index valid. With no categories the entry goes to index 0, and with
        // one it goes after it. Otherwise it sits between the first and second: [A, B] becomes [A,
        // recent search, B].
        list.add(Math.min(1, list.size()), category("-1", "recent search"));
        return list;
    }

    /** The recent search terms, newest first. */
    public static ArrayList<String> getRecentSearches(Context context) {
        ArrayList<String> terms = new ArrayList<>();
        ChannelRepository repo = new ChannelRepository(context);
        // Higher _id means inserted later, so this is newest first; duplicate terms are kept.
        try (Cursor c = repo.getReadableDatabase().rawQuery("SELECT term FROM recent_searches ORDER BY _id DESC", null)) {
            while (c.moveToNext()) {
                terms.add(c.getString(0));
            }
        } finally {
            repo.close();
        }
        return terms;
    }

    private static void addRows(LinkedHashMap<String, HashMap<String, String>> found, Cursor c) {
        try {
            while (c.moveToNext()) {
                HashMap<String, String> row = new HashMap<>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.put(c.getColumnName(i), c.getString(i));
                }
                // putIfAbsent keeps the first row for each stream_id, so order follows the first
                // query or term that matched; a null stream_id is a valid key as well.
                found.putIfAbsent(row.get("stream_id"), row);
            }
        } finally {
            c.close();
        }
    }

    private static HashMap<String, String> category(String id, String name) {
        HashMap<String, String> map = new HashMap<>();
        map.put("category_id", id);
        map.put("category_name", name);
        return map;
    }
}
