// Stand-in for Kotlin's Intrinsics and coroutine fallback: null checks, int compare, uncaught-exception hand-off.
package support;

import context.ExecutionContext;

public final class RuntimeSupport {
    private RuntimeSupport() {
    }

    public static void checkNotNullParameter(Object value, String name) {
        // The message lacks the calling method's name, which Kotlin's Intrinsics puts in it.
        if (value == null) throw new NullPointerException("Parameter specified as non-null is null: parameter " + name);
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        if (value == null) throw new NullPointerException(expression + " must not be null");
    }

    public static int compare(int a, int b) {
        return Integer.compare(a, b);
    }

    /** Hands the exception to the current thread's uncaught-exception handler. */
    public static void handleUncaughtException(ExecutionContext context, Throwable ex) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, ex);
    }
}
