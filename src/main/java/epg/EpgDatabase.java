/*
 * Stores programme rows per channel in one SQLite table and answers two questions about a channel:
 * the span from now to its last programme end, and which programmes overlap a window. Both public
 * queries go through read, which loads the channel's rows and drops any whose start or stop fails
 * xmltv, so later comparisons never see Long.MIN_VALUE. All comparisons happen in epoch
 * milliseconds. The yyyyMMddHHmm bounds are parsed and formatted in the device's default time
 * zone, while each XMLTV time carries its own offset.
 */
package epg;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import model.EpgProgram;

/** The programme guide (epg.db); times are XMLTV "yyyyMMddHHmmss +zzzz", rows that do not parse are skipped. */
public class EpgDatabase extends SQLiteOpenHelper {

    /** kind: the caller's variant number; every kind opens the same database. */
    public EpgDatabase(Context context, int kind) {
        // The schema version is fixed at 1, so onUpgrade is reached only if this number is raised;
        // kind is not used.
        super(context, "epg.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Title and description are NOT NULL with '' defaults, so read gets a string for every
        // column it selects.
        db.execSQL("CREATE TABLE programmes (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id TEXT NOT NULL,"
                + " start TEXT NOT NULL, stop TEXT NOT NULL, title TEXT NOT NULL DEFAULT '',"
                + " description TEXT NOT NULL DEFAULT '')");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema.
    }

    /**
     * Now and the channel's last stop as two local yyyyMMddHHmm bounds (24 characters); "" when
     * the channel has no programme ending after now.
     */
    public String getDateRange(String channelId) {
        long now = System.currentTimeMillis();
        // Starting at Long.MIN_VALUE sends a channel with no rows into the "" branch below,
        // because MIN_VALUE <= now.
        long last = Long.MIN_VALUE;
        for (EpgProgram program : read(channelId)) {
            last = Math.max(last, xmltv(program.end));
        }
        // A channel whose every programme ended at or before now also gets "".
        if (last <= now) {
            return "";
        }
        SimpleDateFormat bound = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
        // Both halves are exactly 12 characters, so a caller can split the result at index 12.
        return bound.format(new Date(now)) + bound.format(new Date(last));
    }

    /** The channel's programmes overlapping [from, to) (local yyyyMMddHHmm), by start. */
    public ArrayList<EpgProgram> getPrograms(String from, String to, String channelId) {
        SimpleDateFormat bound = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
        long fromMs;
        long toMs;
        try {
            // Parsed in the default time zone, the same zone getDateRange formats in, so its
            // output can be fed back here.
            fromMs = bound.parse(from).getTime();
            toMs = bound.parse(to).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a yyyyMMddHHmm bound: " + from + " / " + to, e);
        }
        ArrayList<EpgProgram> programs = new ArrayList<>();
        for (EpgProgram program : read(channelId)) {
            // Half-open overlap test: a programme ending exactly at from, or starting exactly at
            // to, is left out.
            if (xmltv(program.start) < toMs && xmltv(program.end) > fromMs) {
                programs.add(program);
            }
        }
        // Each comparison re-parses both starts; List.sort is stable, so equal starts keep
        // database order.
        programs.sort((a, b) -> Long.compare(xmltv(a.start), xmltv(b.start)));
        return programs;
    }

    private ArrayList<EpgProgram> read(String channelId) {
        ArrayList<EpgProgram> programs = new ArrayList<>();
        // The channel id is bound as a parameter, and try-with-resources closes the cursor even if
        // a getter throws.
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT start, stop, title, description FROM programmes WHERE channel_id = ?", new String[] {channelId})) {
            while (c.moveToNext()) {
                EpgProgram program = new EpgProgram();
                program.start = c.getString(0);
                program.end = c.getString(1);
                program.title = c.getString(2);
                program.description = c.getString(3);
                // Filtering here is what lets getDateRange and getPrograms use xmltv results
                // without checking for the sentinel.
                if (xmltv(program.start) != Long.MIN_VALUE && xmltv(program.end) != Long.MIN_VALUE) {
                    programs.add(program);
                }
            }
        }
        return programs;
    }

    /** An XMLTV time as epoch ms, Long.MIN_VALUE when it does not parse. */
    private static long xmltv(String value) {
        try {
            // The pattern needs a space before the offset, so a bare 14-digit time yields
            // MIN_VALUE; parse(String) ignores text after the match.
            return new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US).parse(value).getTime();
        } catch (ParseException e) {
            return Long.MIN_VALUE;
        }
    }
}
