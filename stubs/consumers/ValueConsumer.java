// Stand-in for a value consumer (java.util.function.Consumer-style): a marker interface the logger implements.
package consumers;

public interface ValueConsumer {
}
