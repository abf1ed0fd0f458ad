package c.b.b.a.b.d;

import java.util.NoSuchElementException;

/**
 * A list iterator over positions 0 to size. The cursor sits between elements, so nextIndex is the
 * cursor and previousIndex is one less.
 */
abstract class l<E> extends s<E> {
    private final int b;
    private int c_4;

    protected l(int size, int index) {
        j.b(index, size, "index");
        this.b = size;
        this.c_4 = index;
    }

    protected abstract E a(int i);

    @Override
    public final boolean hasNext() {
        return this.c_4 < this.b;
    }

    @Override
    public final boolean hasPrevious() {
        return this.c_4 > 0;
    }

    @Override
    public final E next() {
        if (hasNext()) {
            int i = this.c_4;
            // The cursor moves only after the index is taken, so next then previous return the
            // same element.
            this.c_4 = i + 1;
            return a(i);
        }
        throw new NoSuchElementException();
    }

    @Override
    public final int nextIndex() {
        return this.c_4;
    }

    @Override
    public final E previous() {
        if (hasPrevious()) {
            int i = this.c_4 - 1;
            this.c_4 = i;
            return a(i);
        }
        throw new NoSuchElementException();
    }

    @Override
    public final int previousIndex() {
        return this.c_4 - 1;
    }
}
