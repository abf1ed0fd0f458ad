/*
 * Bidirectional list iteration built on a size and a positional get that the subclass supplies.
 * The size is fixed at construction, so the cursor range never changes afterwards.
 */
package c.b.b.a.b.d;

import java.util.NoSuchElementException;

/**
 * A list iterator over positions 0 to size. The cursor sits between elements, so nextIndex is the
 * cursor and previousIndex is one less.
 */
abstract class IndexedListIterator<E> extends UnmodifiableListIterator<E> {
    private final int size;
    private int position;

    protected IndexedListIterator(int size, int index) {
        // The start may equal size, so an iterator can begin after the last element and only move
        // backward.
        IndexChecks.checkPositionIndex(index, size, "index");
        this.size = size;
        this.position = index;
    }

    protected abstract E get(int i);

    @Override
    public final boolean hasNext() {
        return this.position < this.size;
    }

    @Override
    public final boolean hasPrevious() {
        return this.position > 0;
    }

    @Override
    public final E next() {
        if (hasNext()) {
            int i = this.position;
            // The cursor moves only after the index is taken, so next then previous return the
            // same element.
            this.position = i + 1;
            return get(i);
        }
        throw new NoSuchElementException();
    }

    @Override
    public final int nextIndex() {
        return this.position;
    }

    @Override
    public final E previous() {
        if (hasPrevious()) {
            // previous steps back before reading. From position 2 it returns element 1 and leaves
            // the cursor at 1, where next would return element 1 again.
            int i = this.position - 1;
            this.position = i;
            return get(i);
        }
        throw new NoSuchElementException();
    }

    @Override
    public final int previousIndex() {
        // At position 0 this is -1, the value ListIterator defines for having no previous element.
        return this.position - 1;
    }
}
