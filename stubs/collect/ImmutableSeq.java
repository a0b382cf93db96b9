// Stand-in for an immutable-list factory: of(item).
package collect;

public final class ImmutableSeq {
    public static ArraySeq of(Object item) {
        if (item == null) throw new NullPointerException("at index 0");
        return new ArraySeq(new Object[] {item});
    }
}
