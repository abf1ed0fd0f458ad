package c.b.b.a.b.d;

/**
 * A view of e elements starting at offset d in f. Nothing is copied, and every read goes to the
 * backing list.
 */
final class o extends p {
    final p f;
    final transient int d;
    final transient int e;

    o(p list, int offset, int length) {
        this.f = list;
        this.d = offset;
        this.e = length;
    }

    @Override
    final int f() {
        return this.f.g() + this.d + this.e;
    }

    @Override
    final int g() {
        return this.f.g() + this.d;
    }

    @Override
    public final Object get(int i) {
        j.a(i, this.e, "index");
        return this.f.get(i + this.d);
    }

    @Override
    final Object[] h() {
        return this.f.h();
    }

    @Override
    public final p subList(int fromIndex, int toIndex) {
        j.c(fromIndex, toIndex, this.e);
        p list = this.f;
        int offset = this.d;
        // The offsets are added so the new sublist is cut straight from the backing list and views
        // never nest.
        return list.subList(fromIndex + offset, toIndex + offset);
    }

    @Override
    public final int size() {
        return this.e;
    }
}
