// Stand-in for a string helper: text followed by a number.
package format;

public final class TextFormat {
    public static String concat(String text, int value) {
        return text + value;
    }
}
