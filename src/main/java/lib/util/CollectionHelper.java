package lib.util;

/**
 * Small collection helpers.
 */
public final class CollectionHelper {
    /**
     * True when the array holds an element equal to element (null matches null).
     */
    public static <T> boolean contains(T[] array, T element) {
        // A null array throws.
        for (T item : array) {
            // A null item matches only a null element; otherwise item's equals decides.
            if (item == null ? element == null : item.equals(element)) {
                return true;
            }
        }
        return false;
    }
}
