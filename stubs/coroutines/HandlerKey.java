// Stand-in for CoroutineExceptionHandler.Key: the context key of the exception handler.
package coroutines;

public final class HandlerKey {
    public static final HandlerKey INSTANCE = new HandlerKey();

    private HandlerKey() {
    }
}
