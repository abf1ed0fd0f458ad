package c.b.b.a.b.d;

import java.util.AbstractCollection;
import java.util.Collection;

/**
 * Base of the immutable collections in this package. Every mutator here throws
 * UnsupportedOperationException.
 */
abstract class m<E> extends AbstractCollection<E> {

    m() {
    }

    /**
     * Copies the elements into array starting at offset and returns the offset after the last one.
     */
    abstract int d(Object[] array, int offset);

    /**
     * End offset of the elements in the array h returns.
     */
    abstract int f();

    /**
     * Start offset of the elements in the array h returns.
     */
    abstract int g();

    /**
     * The backing array.
     */
    abstract Object[] h();

    @Override
    @Deprecated
    public final boolean add(E element) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean remove(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean addAll(Collection<? extends E> collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean removeAll(Collection<?> collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean retainAll(Collection<?> collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final void clear() {
        throw new UnsupportedOperationException();
    }
}
