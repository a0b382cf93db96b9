/*
 * Receives the outcome of a token request, with type passed back from the request unchanged.
 */
package callbacks;

/** The answer of a token request (TokenRequest), on the main thread. */
public interface TokenCallback {
    void onTokenSuccess(String response, String type);

    void onTokenError(int status, String message, String type);
}
