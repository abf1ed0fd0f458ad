/*
 * Bounds checks shared by the lists, the sublist and the iterators. Each returns normally when the
 * value fits, and otherwise throws with a message naming the value and the allowed range.
 */
package c.b.b.a.b.d;

/**
 * Index checks that throw IndexOutOfBoundsException.
 */
final class IndexChecks {

    private IndexChecks() {
    }

    /**
     * An element index lies in [0, size).
     */
    static void checkElementIndex(int index, int size, String desc) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(desc + " " + index + " is not in [0, " + size + ")");
        }
    }

    /**
     * A position index lies in [0, size], so the position after the last element counts.
     */
    static void checkPositionIndex(int index, int size, String desc) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(desc + " " + index + " is not in [0, " + size + "]");
        }
    }

    /**
     * A position range has 0 <= start <= end <= size.
     */
    static void checkPositionIndexes(int start, int end, int size) {
        // On size 0, the range (0, 0) passes. (1, 0) fails on end < start and (0, 1) fails on end
        // > size, which are the two cases the empty-list test expects to throw.
        if (start < 0 || end < start || end > size) {
            throw new IndexOutOfBoundsException(
                    "range [" + start + ", " + end + ") is not within [0, " + size + "]");
        }
    }
}
