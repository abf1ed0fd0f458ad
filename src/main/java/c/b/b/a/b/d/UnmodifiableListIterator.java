/*
 * Read-only base for list iterators. Subclasses supply the navigation methods, and the three write
 * methods are final here, so no subclass can turn them back on.
 */
package c.b.b.a.b.d;

import java.util.ListIterator;

/**
 * A list iterator that cannot change its list: add, set and remove throw
 * UnsupportedOperationException.
 */
abstract class UnmodifiableListIterator<E> implements ListIterator<E> {

    UnmodifiableListIterator() {
    }

    @Override
    @Deprecated
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final void set(E element) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final void add(E element) {
        throw new UnsupportedOperationException();
    }
}
