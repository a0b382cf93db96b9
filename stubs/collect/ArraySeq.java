// Stand-in for an immutable-list class: a fixed list.
package collect;

public final class ArraySeq {
    public final int count;
    private final Object[] items;

    ArraySeq(Object[] items) {
        this.items = items;
        this.count = items.length;
    }

    public Object get(int index) {
        if (index < 0 || index >= count) throw new IndexOutOfBoundsException("index " + index + ", count " + count);
        return items[index];
    }
}
