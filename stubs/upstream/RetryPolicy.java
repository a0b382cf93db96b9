// Stand-in for ExoPlayer's DefaultLoadErrorHandlingPolicy: the stand-in player does not retry.
package upstream;

public final class RetryPolicy {
}
