/*
 * Drives PlayStreamEPGActivity under Robolectric from a JSON scenario. launch reads the file named
 * by the scenario system property. start then seeds the shared preferences and SQLite databases
 * before the activity is built, so its creation sees them. act next feeds a broadcast, key presses
 * and clicks, in that order, and finally shownTexts and a drawn bitmap report what is on screen.
 * After each step, run advances the paused main looper in 100 ms slices while sleeping briefly in
 * real time, so background threads can post their results.
 */
package com.torsanex.appblackoutv.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import broadcast.LocalBroadcasts;
import data.ChannelRepository;
import data.ProfileDbHelper;
import epg.EpgDatabase;
import storage.RecordingStore;
import storage.ResumeStore;
import storage.SeriesHistoryStore;

import com.torsanex.appblackoutv.PlayStreamEPGActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts PlayStreamEPGActivity on the Robolectric host from a scenario file (-Dscenario=PATH), runs it, prints
 * the shown texts and writes a PNG of the window. The scenario format is in the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ScenarioLauncher {

    @Test
    public void launch() throws Exception {
        // Without a -Dscenario property the path is null and Paths.get throws, so the test fails
        // before any app state is touched.
        String path = System.getProperty("scenario");
        JSONObject scenario = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        PlayStreamEPGActivity activity = start(scenario);
        act(activity, scenario);
        for (String text : shownTexts(activity)) {
            System.out.println("TEXT: " + text);
        }
        // With no "png" key the image goes to target/scenario.png; a relative path is resolved
        // against the working directory.
        String shot = scenario.optString("png", "target/scenario.png");
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; drawing the decor view captures the
        // activity window only, not a dialog, which has its own window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // getAbsoluteFile makes sure a bare file name still has a parent folder to create.
        new File(shot).getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + Paths.get(shot).toAbsolutePath());
    }

    /** Stores the prefs, runs the SQL on the app's databases and starts the activity with the extras. */
    public static PlayStreamEPGActivity start(JSONObject scenario) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Mode 0 is MODE_PRIVATE, and this is the same file name AppSettings reads, so the stored
        // values reach the app's settings.
        SharedPreferences.Editor editor = app.getSharedPreferences("com.torsanex.appblackoutv", 0).edit();
        JSONObject prefs = scenario.optJSONObject("prefs");
        // A missing "prefs" object gives an empty iterator, so nothing is stored.
        for (Iterator<String> keys = prefs == null ? new ArrayList<String>().iterator() : prefs.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = prefs.get(key);
            // Only JSON booleans and whole numbers within int range keep their type; everything
            // else is stored as its string form. That includes longs, decimals, nested objects and
            // JSON null, which becomes "null". For example, 1.5 is stored as "1.5".
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else {
                editor.putString(key, String.valueOf(value));
            }
        }
        // commit writes synchronously, so the values are in place before the activity is built.
        editor.commit();
        // Each store creates its tables when first opened, so the statements find them.
        for (SQLiteOpenHelper store : new SQLiteOpenHelper[] {new ResumeStore(app), new SeriesHistoryStore(app, 0),
                new RecordingStore(app, 3), new ProfileDbHelper(app, 0), new EpgDatabase(app, 1), new ChannelRepository(app)}) {
            // Opening writably runs onCreate on a new database so its tables exist; closing at
            // once leaves no helper holding a connection.
            store.getWritableDatabase();
            store.close();
        }
        JSONObject sql = scenario.optJSONObject("sql");
        for (Iterator<String> names = sql == null ? new ArrayList<String>().iterator() : sql.keys(); names.hasNext(); ) {
            String name = names.next();
            // Each key of "sql" is a database file name in the app's database directory; an
            // unknown name creates an empty database.
            SQLiteDatabase db = app.openOrCreateDatabase(name, 0, null);
            JSONArray statements = sql.getJSONArray(name);
            for (int i = 0; i < statements.length(); i++) {
                // Statements run one by one without a transaction, so a failing statement throws
                // after the earlier ones have already taken effect.
                db.execSQL(statements.getString(i));
            }
            db.close();
        }
        Intent intent = new Intent(app, PlayStreamEPGActivity.class);
        // A missing "extras" object gives an empty Bundle; every extra is a String.
        intent.putExtras(bundle(scenario.optJSONObject("extras")));
        // setup carries the activity through creation to a resumed, visible state before it is
        // returned.
        PlayStreamEPGActivity activity = Robolectric.buildActivity(PlayStreamEPGActivity.class, intent).setup().get();
        // One second of looper time, that is 10 steps of 100 ms, lets work posted during setup
        // run.
        run(1);
        return activity;
    }

    /** Sends the broadcast, the keys and the clicks, running the main looper between, then runs it for "seconds". */
    public static void act(PlayStreamEPGActivity activity, JSONObject scenario) throws Exception {
        if (scenario.has("broadcast")) {
            // The broadcast goes through LocalBroadcasts with this action, and the "broadcast"
            // object becomes its string extras.
            Intent intent = new Intent("PlayStreamEPGActivityProgramAndMessageReceiver");
            intent.putExtras(bundle(scenario.getJSONObject("broadcast")));
            LocalBroadcasts.getInstance(activity).sendBroadcast(intent);
            run(0.5);
        }
        JSONArray keys = scenario.optJSONArray("keys");
        if (keys != null && keys.length() > 0) {
            // A key from a remote takes a device out of touch mode (windows opened later too), so requestFocus works.
            ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(false);
            // The window that is already shown must be told directly; the instrumentation setting
            // above does not reach it.
            activity.getWindow().getDecorView().getViewRootImpl().touchModeChanged(false);
            // run(0) only drains due tasks, so the mode change settles before the first key.
            run(0);
        }
        for (int i = 0; keys != null && i < keys.length(); i++) {
            // Key names come without the prefix: "DPAD_CENTER" becomes KEYCODE_DPAD_CENTER. An
            // unknown name yields KEYCODE_UNKNOWN.
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + keys.getString(i));
            // Only the key-up is sent, and it goes straight to the activity's onKeyUp rather than
            // through the view hierarchy, so views' own key handlers are not called.
            activity.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
            run(0.5);
        }
        JSONArray clicks = scenario.optJSONArray("clicks");
        for (int i = 0; clicks != null && i < clicks.length(); i++) {
            // Clicks name views by resource entry name; getIdentifier returns 0 for a name it does
            // not know.
            int id = activity.getResources().getIdentifier(clicks.getString(i), "id", activity.getPackageName());
            activity.findViewById(id).performClick();
            run(0.5);
        }
        // Then waits the scenario's extra "seconds", 0 by default.
        run(scenario.optDouble("seconds", 0));
    }

    /** Runs the main looper for this many seconds of its clock, giving background threads real time too. */
    public static void run(double seconds) throws InterruptedException {
        // Each step sleeps 20 ms of real time and then advances the looper clock by 100 ms, so 2.5
        // seconds takes 25 steps. A fraction of a tenth rounds up: 0.05 gives step 0 < 0.5, which
        // is one step.
        for (long step = 0; step < seconds * 10; step++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The final sleep and idle run whatever is due now without moving the clock, which is all
        // run(0) does.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of every shown TextView and Button of the window and of a showing dialog. */
    public static List<String> shownTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        // Only the latest dialog Robolectric recorded is read, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown also checks ancestors, so a hidden parent hides its whole subtree and stops the
        // recursion there.
        if (!view.isShown()) {
            return;
        }
        // Buttons and EditTexts are TextViews too, and empty texts are skipped. Texts come
        // depth-first, parents before children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static Bundle bundle(JSONObject values) throws Exception {
        Bundle bundle = new Bundle();
        for (Iterator<String> keys = values == null ? new ArrayList<String>().iterator() : values.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // getString turns JSON numbers and booleans into their text, so every bundle value is
            // a String.
            bundle.putString(key, values.getString(key));
        }
        return bundle;
    }
}
