// Stand-in for Glide's request builder: shows a placeholder, then the URL's image loaded off the main thread.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class RequestBuilder {
    private final String url;
    private boolean centerCrop;
    private int placeholder;

    RequestBuilder(String url) {
        this.url = url;
    }

    public RequestBuilder centerCrop() {
        centerCrop = true;
        return this;
    }

    public RequestBuilder placeholder(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    /** The placeholder now, the loaded image later; a failed load keeps the placeholder. */
    public void into(final ImageView view) {
        // Sets the view's scale type, where Glide crops the bitmap itself.
        if (centerCrop) view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (placeholder != 0) view.setImageResource(placeholder);
        if (url == null || url.isEmpty()) return;
        final Handler main = new Handler(Looper.getMainLooper());
        // Has no main-thread check and doesn't cancel an earlier load into the same view, both of
        // which Glide does.
        new Thread(() -> {
            try (InputStream in = new URL(url).openConnection().getInputStream()) {
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) main.post(() -> view.setImageBitmap(bitmap));
            } catch (Exception e) {
                // keep the placeholder
            }
        }, "image-load").start();
    }
}
