// Stand-in for androidx LocalBroadcastManager: in-process broadcasts delivered on the main looper.
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocalBroadcasts {
    private static LocalBroadcasts instance;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BroadcastReceiver> receivers = new ArrayList<>();
    private final List<IntentFilter> filters = new ArrayList<>();

    private LocalBroadcasts(Context context) {
        this.context = context;
    }

    public static synchronized LocalBroadcasts getInstance(Context context) {
        // One per application: a new Robolectric application (a new test) does not see the receivers of the last one.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new LocalBroadcasts(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void register(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.add(receiver);
        filters.add(filter);
    }

    public synchronized void unregister(BroadcastReceiver receiver) {
        for (int i = receivers.size() - 1; i >= 0; i--) {
            if (receivers.get(i) == receiver) {
                receivers.remove(i);
                filters.remove(i);
            }
        }
    }

    /** True when at least one receiver's filter matched. */
    public synchronized boolean sendBroadcast(final Intent intent) {
        boolean matched = false;
        for (int i = 0; i < receivers.size(); i++) {
            if (filters.get(i).match(context.getContentResolver(), intent, false, "LocalBroadcasts") >= 0) {
                final BroadcastReceiver receiver = receivers.get(i);
                // A receiver unregistered before this post runs still gets the intent, whereas
                // LocalBroadcastManager skips receivers unregistered before delivery.
                main.post(() -> receiver.onReceive(context, intent));
                matched = true;
            }
        }
        return matched;
    }
}
