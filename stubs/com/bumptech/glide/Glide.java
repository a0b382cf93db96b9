// Stand-in for Glide's entry point: Glide.with(context).load(url) starts an image request.
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    /** The loader for a context; requests here are not tied to its lifecycle. */
    public static Glide with(Context context) {
        return new Glide();
    }

    public RequestBuilder load(String url) {
        return new RequestBuilder(url);
    }
}
