/*
 * An adapter for both the channel list and the EPG list, with kind choosing the row layout. Rows
 * are maps held by reference, not copied. The static formatTime and range are shared with
 * EpgItemClickHandler, so clicked rows and list rows show times the same way. Views are reused
 * when the list passes one back.
 */
package handlers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torsanex.appblackoutv.PlayStreamEPGActivity;
import com.torsanex.appblackoutv.R;
import com.torsanex.appblackoutv.util.AppSettings;
import com.torsanex.appblackoutv.util.Methods;

import java.util.ArrayList;
import java.util.Map;

/** Rows of maps: kind 2 EPG rows (title, start - end), kind 1 channel rows (name, logo). */
public class EpgListAdapter extends BaseAdapter {
    private final int kind;
    private final PlayStreamEPGActivity activity;
    /**
     * Raw list of Map rows shared with the caller.
     */
    private final ArrayList rows;

    public EpgListAdapter(int kind, PlayStreamEPGActivity activity, ArrayList rows) {
        this.kind = kind;
        this.activity = activity;
        this.rows = rows;
    }

    /** A 14-digit yyyyMMddHHmmss stamp as ORT_TIME_FORMAT says (12 or 24 hours); anything else as it is. */
    static String formatTime(PlayStreamEPGActivity activity, String s) {
        // Only exactly 14 digits count, so an XMLTV time with its " +zzzz" offset, or a time
        // already formatted, passes through unchanged.
        if (s == null || !s.matches("\\d{14}")) {
            return s;
        }
        // Any value other than "24", including the default "12", gives the 12-hour form.
        return AppSettings.getInstance().getString("ORT_TIME_FORMAT", "12").equals("24")
                ? Methods.formatTime24(activity, s, "yyyyMMddHHmmss") : Methods.formatTime12(s);
    }

    /** "start - end", or start alone when there is no end (the placeholder row). */
    static String range(String start, String end) {
        // Example: "10:00" and "11:00" give "10:00 - 11:00", while "10:00" and "" give "10:00".
        return end == null || end.isEmpty() ? start : start + " - " + end;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Map row = (Map) rows.get(position);
        // Every kind other than 2 gets channel rows, including the kind 1 that CategoryLoadTask
        // uses.
        if (kind == 2) {
            // kind is fixed per adapter, so a reused view always has the layout this branch
            // expects.
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.epg_row, parent, false);
            }
            String start = formatTime(activity, (String) row.get("start"));
            String end = formatTime(activity, (String) row.get("end"));
            ((TextView) view.findViewById(R.id.epg_row_title)).setText((String) row.get("title"));
            ((TextView) view.findViewById(R.id.epg_row_time)).setText(range(start, end));
        } else {
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.channel_row, parent, false);
            }
            ((TextView) view.findViewById(R.id.channel_row_name)).setText((String) row.get("name"));
            ImageView logo = (ImageView) view.findViewById(R.id.channel_row_logo);
            // Glide replaces any pending load on the reused ImageView, so a recycled row does not
            // keep the previous logo.
            Glide.with(activity).load((String) row.get("stream_icon")).centerCrop().placeholder(R.drawable.logo_placeholder).into(logo);
        }
        return view;
    }
}
