// Stand-in for a result callback: a marker interface the logger implements.
package results;

public interface ResultCallback {
}
