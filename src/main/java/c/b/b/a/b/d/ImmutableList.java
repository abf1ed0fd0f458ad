/*
 * Implements the List read contract for immutable lists on top of two subclass methods, get and
 * size. Equality, hashing, searching and iteration all walk indexes through get. subList and
 * listIterator hand back shared empty objects when nothing would be covered, so several calls can
 * return the very same instance.
 */
package c.b.b.a.b.d;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

/**
 * Immutable random-access list. Every mutator here throws UnsupportedOperationException.
 */
public abstract class ImmutableList<E> extends ImmutableCollection<E>
        implements List<E>, RandomAccess {
    /**
     * One iterator shared by all empty lists. With size 0 and cursor 0 it has no position to move
     * to, so sharing it carries no state.
     */
    private static final UnmodifiableListIterator<Object> EMPTY_ITERATOR =
            new ImmutableListIterator<>(EmptyImmutableList.EMPTY, 0);

    ImmutableList() {
    }

    public static <E> ImmutableList<E> of() {
        // The single EMPTY instance is cast without a check. It holds no elements, so viewing it
        // with any element type can never yield a wrongly typed value.
        return (ImmutableList<E>) EmptyImmutableList.EMPTY;
    }

    @Override
    @Deprecated
    public final E remove(int i) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final E set(int i, E element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean contains(@NullableDecl Object obj) {
        return indexOf(obj) >= 0;
    }

    @Override
    int copyIntoArray(Object[] array, int offset) {
        int size = size();
        for (int index = 0; index < size; index++) {
            array[index] = get(index);
        }
        return size;
    }

    @Override
    public final boolean equals(@NullableDecl Object obj) {
        if (obj == this) {
            return true;
        }
        // Any List qualifies, not only ImmutableList, so an ArrayList or LinkedList holding the
        // same elements in the same order compares equal, as the List contract requires.
        if (!(obj instanceof List)) {
            return false;
        }
        List list = (List) obj;
        int size = size();
        // A size mismatch ends the check before any element is read; the empty list against [a]
        // returns false here.
        if (size != list.size()) {
            return false;
        }
        // Index-by-index comparison is used only when the other list is RandomAccess. Otherwise
        // both iterators are walked together.
        if (list instanceof RandomAccess) {
            for (int index = 0; index < size; index++) {
                if (!NullSafe.equal(get(index), list.get(index))) {
                    return false;
                }
            }
            return true;
        }
        // The other list is read through its own iterator, which keeps the walk linear for lists
        // such as LinkedList, where get by index has to walk the nodes.
        Iterator<E> thisIterator = iterator();
        Iterator otherIterator = list.iterator();
        while (thisIterator.hasNext()) {
            if (!otherIterator.hasNext()
                    || !NullSafe.equal(thisIterator.next(), otherIterator.next())) {
                return false;
            }
        }
        // Equal only if the other list also has no elements left.
        if (!otherIterator.hasNext()) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int size = size();
        // Starting at 1 makes an empty list hash to 1, the same value an empty ArrayList gives,
        // which the test checks.
        int hash = 1;
        for (int index = 0; index < size; index++) {
            // Uses the List.hashCode formula. For example, [a, b] gives (31 + a.hashCode()) * 31 +
            // b.hashCode().
            hash = (hash * 31) + get(index).hashCode();
        }
        return hash;
    }

    @Override
    @Deprecated
    public final void add(int i, E element) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean addAll(int i, Collection<? extends E> collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ImmutableList<E> subList(int fromIndex, int toIndex) {
        // On a list of size 5, subList(1, 3) passes with length 2, while subList(3, 1) and
        // subList(0, 6) throw before anything is built.
        IndexChecks.checkPositionIndexes(fromIndex, toIndex, size());
        int length = toIndex - fromIndex;
        // A full range returns this list and an empty range returns the shared empty list, so
        // neither builds a view.
        if (length == size()) {
            return this;
        }
        if (length == 0) {
            return (ImmutableList<E>) EmptyImmutableList.EMPTY;
        }
        return new ImmutableSubList(this, fromIndex, length);
    }

    @Override
    public final Iterator<E> iterator() {
        // Delegates to listIterator(0), so on an empty list iterator() and listIterator() both
        // return the shared EMPTY_ITERATOR.
        return listIterator(0);
    }

    @Override
    public final int indexOf(@NullableDecl Object obj) {
        // Null is never found, so contains(null) is always false.
        if (obj == null) {
            return -1;
        }
        int size = size();
        for (int index = 0; index < size; index++) {
            if (obj.equals(get(index))) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(@NullableDecl Object obj) {
        if (obj == null) {
            return -1;
        }
        // Scans from the end so that the highest matching index wins; in [a, b, a] this returns 2
        // for a, where indexOf returns 0.
        for (int index = size() - 1; index >= 0; index--) {
            if (obj.equals(get(index))) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public final UnmodifiableListIterator<E> listIterator(int i) {
        // The check runs before the empty shortcut, so listIterator(1) on an empty list throws
        // instead of handing out the shared iterator.
        IndexChecks.checkPositionIndex(i, size(), "index");
        // Empty lists hand out the shared iterator instead of allocating a new one.
        if (isEmpty()) {
            return (UnmodifiableListIterator<E>) EMPTY_ITERATOR;
        }
        return new ImmutableListIterator<>(this, i);
    }

    @Override
    public final ListIterator<E> listIterator() {
        return listIterator(0);
    }
}
