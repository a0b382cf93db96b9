// Stand-in for an immutable-list factory: of(item) and the empty iterator.
package collect;

public final class ImmutableSeq {
    public static final SeqIterator EMPTY_ITERATOR = new SeqIterator(ArraySeq.EMPTY);

    public static ArraySeq of(Object item) {
        if (item == null) throw new NullPointerException("at index 0");
        return new ArraySeq(new Object[] {item});
    }
}
