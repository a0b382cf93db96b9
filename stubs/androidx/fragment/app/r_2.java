// Stand-in for an androidx Fragment: only its context, which is what a request owner needs.
package androidx.fragment.app;

import android.content.Context;

public class r_2 {
    private final Context context;

    public r_2(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
