package c.b.b.a.b.d;

/**
 * Iterates a p list by reading each position through its get.
 */
final class n<E> extends l<E> {

    private final p<E> d;

    n(p<E> list, int i) {
        super(list.size(), i);
        this.d = list;
    }

    @Override
    protected final E a(int i) {
        return this.d.get(i);
    }
}
