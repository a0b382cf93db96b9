/*
 * Shows the clicked EPG row's title, time range and description in the activity's status text, and
 * sets remoteFlag to "yes". Rows are maps read by key. For kind 0 the raw stamps go through
 * EpgListAdapter.formatTime; for kind 1 the times are shown as stored.
 */
package handlers;

import android.view.View;
import android.widget.AdapterView;

import com.torsanex.appblackoutv.PlayStreamEPGActivity;

import java.util.Map;

/** A click on an EPG row shows its title, times and description; 0 local rows (stamps), 1 EzServer rows (formatted). */
public class EpgItemClickHandler implements AdapterView.OnItemClickListener {
    private final PlayStreamEPGActivity activity;
    private final int kind;

    public EpgItemClickHandler(PlayStreamEPGActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter must return a Map; a missing title or description prints as "null".
        Map row = (Map) parent.getItemAtPosition(position);
        String start = (String) row.get("start");
        String end = (String) row.get("end");
        if (kind == 0) {
            start = EpgListAdapter.formatTime(activity, start);
            end = EpgListAdapter.formatTime(activity, end);
        }
        // range drops the " - " when end is empty.
        activity.statusText.setText(row.get("title") + "\n" + EpgListAdapter.range(start, end) + "\n" + row.get("description"));
        activity.statusText.setVisibility(View.VISIBLE);
        activity.remoteFlag = "yes";
    }
}
