/*
 * Loads one category's channel rows in the background. On the main thread it then publishes them
 * to the activity, both as channelsJson and as the channel list's adapter, and starts the playing
 * channel's EPG load. The category name is captured in the constructor, so changing categoryIndex
 * later does not affect a running task. The static loadPlayingEpg is shared with DelayedTask's
 * channel switch.
 */
package handlers;

import android.os.AsyncTask;

import com.torsanex.appblackoutv.PlayStreamEPGActivity;
import com.torsanex.appblackoutv.util.AppSettings;
import com.torsanex.appblackoutv.util.SettingsLookups;

import data.ChannelRepository;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/** Loads the channels of categoryNames[categoryIndex] off the main thread, then shows them and the playing channel's EPG. */
public class CategoryLoadTask extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
    private final PlayStreamEPGActivity activity;
    private final String name;

    public CategoryLoadTask(PlayStreamEPGActivity activity, Object unused) {
        this.activity = activity;
        // Read on the constructing thread; the second constructor argument is ignored.
        this.name = activity.categoryNames[activity.categoryIndex];
    }

    @Override
    protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
        // Only the name "FAV" turns on the favourites flag.
        return ChannelRepository.getChannels(activity, name.equals("FAV"), "all", activity.defaultCategory, name);
    }

    @Override
    protected void onPostExecute(ArrayList<HashMap<String, String>> list) {
        // channelsJson holds the same rows in the same order as the list, so channelPosition
        // indexes both.
        activity.channelsJson = new JSONArray(list);
        activity.categoryTitleText.setText(name.toUpperCase());
        activity.channelList.setAdapter(new EpgListAdapter(1, activity, list));
        activity.channelList.setOnItemClickListener((parent, view, position, id) -> {
            activity.channelPosition = position;
            // The switch itself is deferred through scheduleChannelSwitch rather than made here.
            PlayStreamEPGActivity.scheduleChannelSwitch(activity);
        });
        // Restores the remembered position in the new list.
        activity.channelList.setSelection(activity.channelPosition);
        loadPlayingEpg(activity);
    }

    /** The playing channel's EPG: ezserver remotely; xtreamcodes and otr from the local database while ORT_PROCESS_STATUS is 0. */
    static void loadPlayingEpg(PlayStreamEPGActivity activity) {
        // Any other panel, or a non-zero ORT_PROCESS_STATUS, loads nothing.
        if (SettingsLookups.settingEquals("ORT_WHICH_PANEL", "xtreamcodes", "ezserver")) {
            activity.loadEzServerEpg();
        } else if ((SettingsLookups.settingEquals("ORT_WHICH_PANEL", "xtreamcodes", "xtreamcodes") || SettingsLookups.settingEquals("ORT_WHICH_PANEL", "xtreamcodes", "otr"))
                && AppSettings.getInstance().getInt("ORT_PROCESS_STATUS") == 0) {
            // Passes "no"; DelayedTask kind 6 makes the same call with "yes".
            activity.loadEpg(activity.resumeStore.getEpgChannelId(activity.streamId), "no");
        }
    }
}
