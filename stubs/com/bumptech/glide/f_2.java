// Stand-in for a preconditions helper: checkState.
package com.bumptech.glide;

public final class f_2 {
    public static void h(boolean expression) {
        if (!expression) throw new IllegalStateException();
    }
}
