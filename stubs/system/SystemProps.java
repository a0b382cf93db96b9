// Stand-in for kotlinx.coroutines' SystemProps holder: a class whose initialisation the property readers force.
package system;

public final class SystemProps {
    /** Set when the class is initialised: the processor count that property defaults build on. */
    public static int initState = Runtime.getRuntime().availableProcessors();

    private SystemProps() {
    }
}
