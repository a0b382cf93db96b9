/*
 * Concatenates five strings in order into a fresh StringBuilder for further appending; a null part
 * appears as "null".
 */
package builders;

public final class TextBuilder {
    /** A StringBuilder holding the five texts in order. */
    public static StringBuilder start(String a, String b, String c, String d, String e) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }
}
