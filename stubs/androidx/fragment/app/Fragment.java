// Stand-in for an androidx Fragment: only its context, which is what a request owner needs.
package androidx.fragment.app;

import android.content.Context;

public class Fragment {
    private final Context context;

    public Fragment(Context context) {
        this.context = context;
    }

    /**
     * Always returns the constructor's context, where androidx gives null until the fragment is
     * attached.
     */
    public Context getContext() {
        return context;
    }
}
