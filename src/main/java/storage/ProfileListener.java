/*
 * Adds nothing: it passes the context and variant number straight to the profiles database helper.
 */
package storage;

import android.content.Context;

import data.ProfileDbHelper;

/** The profiles database as the player opens it. */
public class ProfileListener extends ProfileDbHelper {
    public ProfileListener(Context context, int kind) {
        super(context, kind);
    }
}
