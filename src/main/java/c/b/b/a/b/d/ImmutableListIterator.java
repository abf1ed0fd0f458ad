/*
 * Binds the cursor logic of IndexedListIterator to an ImmutableList. The size is taken once at
 * construction, and each step reads its element through the list's get.
 */
package c.b.b.a.b.d;

/**
 * Iterates an ImmutableList by reading each position through its get.
 */
final class ImmutableListIterator<E> extends IndexedListIterator<E> {

    private final ImmutableList<E> list;

    ImmutableListIterator(ImmutableList<E> list, int i) {
        super(list.size(), i);
        this.list = list;
    }

    @Override
    protected final E get(int i) {
        return this.list.get(i);
    }
}
