// Stand-in for Kotlin's addSuppressed and checkRadix helpers.
package com.bumptech.glide;

public final class c_2 {
    private c_2() {
    }

    /** Adds exception as suppressed to target, unless they are the same. */
    public static void a(Throwable target, Throwable exception) {
        if (target != exception) target.addSuppressed(exception);
    }

    /** The radix when it lies in 2..36. */
    public static int f(int radix) {
        if (radix < Character.MIN_RADIX || radix > Character.MAX_RADIX) {
            throw new IllegalArgumentException("radix " + radix + " was not in valid range 2..36");
        }
        return radix;
    }
}
