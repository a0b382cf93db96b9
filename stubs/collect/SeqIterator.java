// Stand-in for an immutable-list iterator: walks an ArraySeq.
package collect;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class SeqIterator implements Iterator<Object> {
    private final ArraySeq seq;
    private int next;

    SeqIterator(ArraySeq seq) {
        this.seq = seq;
    }

    @Override
    public boolean hasNext() {
        return next < seq.count;
    }

    @Override
    public Object next() {
        if (!hasNext()) throw new NoSuchElementException();
        return seq.get(next++);
    }
}
