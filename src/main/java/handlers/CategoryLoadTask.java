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
    private final PlayStreamEPGActivity a;
    private final String name;

    public CategoryLoadTask(PlayStreamEPGActivity a, Object unused) {
        this.a = a;
        this.name = a.categoryNames[a.categoryIndex];
    }

    @Override
    protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
        return ChannelRepository.getChannels(a, name.equals("FAV"), "all", a.defaultCategory, name);
    }

    @Override
    protected void onPostExecute(ArrayList<HashMap<String, String>> list) {
        a.channelsJson = new JSONArray(list);
        a.categoryTitleText.setText(name.toUpperCase());
        a.channelList.setAdapter(new EpgListAdapter(1, a, list));
        a.channelList.setOnItemClickListener((parent, view, position, id) -> {
            a.channelPosition = position;
            PlayStreamEPGActivity.scheduleChannelSwitch(a);
        });
        a.channelList.setSelection(a.channelPosition);
        loadPlayingEpg(a);
    }

    /** The playing channel's EPG: ezserver remotely; xtreamcodes and otr from the local database while ORT_PROCESS_STATUS is 0. */
    static void loadPlayingEpg(PlayStreamEPGActivity a) {
        if (SettingsLookups.settingEquals("ORT_WHICH_PANEL", "xtreamcodes", "ezserver")) {
            a.loadEzServerEpg();
        } else if ((SettingsLookups.settingEquals("ORT_WHICH_PANEL", "xtreamcodes", "xtreamcodes") || SettingsLookups.settingEquals("ORT_WHICH_PANEL", "xtreamcodes", "otr"))
                && AppSettings.getInstance().getInt("ORT_PROCESS_STATUS") == 0) {
            a.loadEpg(a.resumeStore.getEpgChannelId(a.streamId), "no");
        }
    }
}
