// Stand-in for Kotlin's IntRange: a progression from start to end inclusive.
package ranges;

public class NumberRange extends NumberProgression {
    public static final NumberRange EMPTY = new NumberRange(1, 0, 1);

    public NumberRange(int start, int end, int step) {
        super(start, end, step);
    }
}
