// Stand-in for Kotlin's IntProgression: first, last and step.
package ranges;

public class NumberProgression {
    public final int first, last, step;

    public NumberProgression(int first, int last, int step) {
        this.first = first;
        // last is stored as given, whereas Kotlin rounds it to the last value the step reaches.
        this.last = last;
        this.step = step;
    }
}
