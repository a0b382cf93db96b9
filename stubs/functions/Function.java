// Stand-in for a function object (Kotlin Function-style): a marker interface the logger implements.
package functions;

public interface Function {
}
