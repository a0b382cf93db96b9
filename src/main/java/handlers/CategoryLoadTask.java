package handlers;

import android.os.AsyncTask;

import com.google.android.gms.internal.measurement.L0_2;
import com.torsanex.appblackoutv.PlayStreamEPGActivity;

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
        if (L0_2.B("ORT_WHICH_PANEL", "xtreamcodes", "ezserver")) {
            a.loadEzServerEpg();
        } else if ((L0_2.B("ORT_WHICH_PANEL", "xtreamcodes", "xtreamcodes") || L0_2.B("ORT_WHICH_PANEL", "xtreamcodes", "otr"))
                && com.bumptech.glide.d_2.g().b("ORT_PROCESS_STATUS") == 0) {
            a.loadEpg(a.resumeStore.getEpgChannelId(a.streamId), "no");
        }
    }
}
