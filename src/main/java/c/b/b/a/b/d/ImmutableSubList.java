/*
 * Window over a nonempty, partial range of another ImmutableList, created by
 * ImmutableList.subList. Its size is the length, and each index is shifted by the offset before
 * the backing list is read.
 */
package c.b.b.a.b.d;

/**
 * A view of length elements starting at offset in list. Nothing is copied, and every read goes to
 * the backing list.
 */
final class ImmutableSubList extends ImmutableList {
    final ImmutableList list;
    final transient int offset;
    final transient int length;

    ImmutableSubList(ImmutableList list, int offset, int length) {
        this.list = list;
        this.offset = offset;
        this.length = length;
    }

    @Override
    final int internalArrayEnd() {
        // Offsets add onto the parent's start: a parent starting at 2, with offset 3 and length 4,
        // covers slots 5 up to but not including 9 of the shared array.
        return this.list.internalArrayStart() + this.offset + this.length;
    }

    @Override
    final int internalArrayStart() {
        return this.list.internalArrayStart() + this.offset;
    }

    @Override
    public final Object get(int i) {
        // The index is checked against this view's length, so an index past the window throws even
        // when the backing list has more elements at that position.
        IndexChecks.checkElementIndex(i, this.length, "index");
        return this.list.get(i + this.offset);
    }

    @Override
    final Object[] internalArray() {
        return this.list.internalArray();
    }

    @Override
    public final ImmutableList subList(int fromIndex, int toIndex) {
        IndexChecks.checkPositionIndexes(fromIndex, toIndex, this.length);
        // Going through the backing list's subList also applies its shortcuts. A range covering
        // the whole backing list returns that list, and an empty range returns the shared empty
        // list.
        ImmutableList list = this.list;
        int offset = this.offset;
        // The offsets are added so the new sublist is cut straight from the backing list and views
        // never nest.
        return list.subList(fromIndex + offset, toIndex + offset);
    }

    @Override
    public final int size() {
        return this.length;
    }
}
