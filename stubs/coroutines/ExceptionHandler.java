// Stand-in for Kotlin's CoroutineExceptionHandler: handles an exception of a context.
package coroutines;

import context.ExecutionContext;

public interface ExceptionHandler {
    void handleException(ExecutionContext context, Throwable exception);
}
