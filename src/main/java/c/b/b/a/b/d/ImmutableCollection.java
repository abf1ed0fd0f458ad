/*
 * Read-only collection base. AbstractCollection builds read methods such as isEmpty and toArray
 * from the subclass's size and iterator. The four package-private hooks let a list describe its
 * elements as a slice of a backing array, and a sublist reports that slice as an offset into its
 * parent's array.
 */
package c.b.b.a.b.d;

import java.util.AbstractCollection;
import java.util.Collection;

/**
 * Base of the immutable collections in this package. Every mutator here throws
 * UnsupportedOperationException.
 */
abstract class ImmutableCollection<E> extends AbstractCollection<E> {

    ImmutableCollection() {
    }

    /**
     * Copies the elements into array starting at offset and returns the offset after the last one.
     */
    abstract int copyIntoArray(Object[] array, int offset);

    /**
     * End offset of the elements in the array internalArray returns.
     */
    abstract int internalArrayEnd();

    /**
     * Start offset of the elements in the array internalArray returns.
     */
    abstract int internalArrayStart();

    /**
     * The backing array.
     */
    abstract Object[] internalArray();

    /**
     * Final as well as deprecated, so callers get a compile-time warning and no subclass can
     * override a mutator to allow writes. The same holds for the five mutators below.
     */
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
