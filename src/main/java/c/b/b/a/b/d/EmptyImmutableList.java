/*
 * Holds the one zero-element list that ImmutableList.of and empty sublists return. Its array
 * exists only so that the internal-array hooks of ImmutableCollection have something to return.
 */
package c.b.b.a.b.d;

/**
 * size() is always 0, so internalArrayEnd and internalArrayStart are 0 and copyIntoArray copies no
 * elements.
 */
final class EmptyImmutableList<E> extends ImmutableList<E> {

    /**
     * The shared empty list, returned by ImmutableList.of() and by empty sublists.
     */
    static final ImmutableList<Object> EMPTY = new EmptyImmutableList<>(new Object[0], 0);
    final transient Object[] array;

    EmptyImmutableList(Object[] array, int size) {
        this.array = array;
    }

    @Override
    public final E get(int i) {
        // With a bound of 0 every index fails here, so the array read below is never reached, and
        // get(0) and get(-1) both throw IndexOutOfBoundsException.
        IndexChecks.checkElementIndex(i, 0, "index");
        return (E) this.array[i];
    }

    @Override
    final int copyIntoArray(Object[] array, int offset) {
        System.arraycopy(this.array, 0, array, 0, 0);
        return 0;
    }

    @Override
    final int internalArrayEnd() {
        return 0;
    }

    @Override
    final int internalArrayStart() {
        return 0;
    }

    @Override
    final Object[] internalArray() {
        return this.array;
    }

    @Override
    public final int size() {
        return 0;
    }
}
