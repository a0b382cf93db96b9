// Stand-in for LibVLC's Media: a URI with its ":name=value" options.
package org.videolan.libvlc;

import android.net.Uri;

import java.util.ArrayList;

public class Media {
    final Uri uri;
    final ArrayList<String> options = new ArrayList<>();
    boolean hwDecoderEnabled;

    public Media(LibVLC libVlc, Uri uri) {
        this.uri = uri;
    }

    public void addOption(String option) {
        options.add(option);
    }

    public void setHWDecoderEnabled(boolean enabled, boolean force) {
        // force is ignored and no option is added, whereas LibVLC's call adds decoder options to
        // the media.
        hwDecoderEnabled = enabled;
    }

    /** The value of the last option starting with prefix, or null. */
    String option(String prefix) {
        String value = null;
        for (String o : options) {
            if (o != null && o.startsWith(prefix)) value = o.substring(prefix.length());
        }
        return value;
    }

    /** The file of a ":sout=" option: the last dst= inside standard{...}, or null. */
    String recordPath() {
        String sout = option(":sout=");
        int standard = sout == null ? -1 : sout.indexOf("standard{");
        if (standard < 0 || sout.lastIndexOf("dst=") < standard) return null;
        return sout.substring(sout.lastIndexOf("dst=") + 4).split("[,}]", 2)[0];
    }
}
