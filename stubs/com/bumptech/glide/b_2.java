// Stand-in for Glide's request manager: b_2.e(context).m(url) starts an image request.
package com.bumptech.glide;

import android.content.Context;

public class b_2 {
    /** The loader for a context; requests here are not tied to its lifecycle. */
    public static b_2 e(Context context) {
        return new b_2();
    }

    public n_2 m(String url) {
        return new n_2(url);
    }
}
