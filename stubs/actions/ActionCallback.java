// Stand-in for an action callback: a marker interface the logger implements.
package actions;

public interface ActionCallback {
}
