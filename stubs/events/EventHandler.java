// Stand-in for an event handler: a marker interface the logger implements.
package events;

public interface EventHandler {
}
