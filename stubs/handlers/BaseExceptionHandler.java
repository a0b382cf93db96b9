// Stand-in for Kotlin's abstract coroutine exception handler: an ExceptionHandler stored under HandlerKey.
package handlers;

import coroutines.ExceptionHandler;

public abstract class BaseExceptionHandler implements ExceptionHandler {
}
