package handlers;

import android.view.View;
import android.widget.AdapterView;

import com.torsanex.appblackoutv.PlayStreamEPGActivity;

import java.util.Map;

/** A click on an EPG row shows its title, times and description; 0 local rows (stamps), 1 EzServer rows (formatted). */
public class EpgItemClickHandler implements AdapterView.OnItemClickListener {
    private final PlayStreamEPGActivity a;
    private final int kind;

    public EpgItemClickHandler(PlayStreamEPGActivity a, int kind) {
        this.a = a;
        this.kind = kind;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map row = (Map) parent.getItemAtPosition(position);
        String start = (String) row.get("start");
        String end = (String) row.get("end");
        if (kind == 0) {
            start = EpgListAdapter.formatTime(a, start);
            end = EpgListAdapter.formatTime(a, end);
        }
        a.statusText.setText(row.get("title") + "\n" + EpgListAdapter.range(start, end) + "\n" + row.get("description"));
        a.statusText.setVisibility(View.VISIBLE);
        a.remoteFlag = "yes";
    }
}
