package c.b.b.a.b.d;

/**
 * size() is always 0, so f and g are 0 and d copies no elements.
 */
final class q<E> extends p<E> {

    /**
     * The shared empty list, returned by p.k() and by empty sublists.
     */
    static final p<Object> d = new q<>(new Object[0], 0);
    final transient Object[] e;

    q(Object[] array, int size) {
        this.e = array;
    }

    @Override
    public final E get(int i) {
        j.a(i, 0, "index");
        return (E) this.e[i];
    }

    @Override
    final int d(Object[] array, int offset) {
        System.arraycopy(this.e, 0, array, 0, 0);
        return 0;
    }

    @Override
    final int f() {
        return 0;
    }

    @Override
    final int g() {
        return 0;
    }

    @Override
    final Object[] h() {
        return this.e;
    }

    @Override
    public final int size() {
        return 0;
    }
}
