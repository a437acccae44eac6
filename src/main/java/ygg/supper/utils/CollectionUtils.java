/*
 * Null checks for collections.
 */
package ygg.supper.utils;

import java.util.Collection;

public class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        // Returns true for null as well as for an empty collection.
        return collection == null || collection.isEmpty();
    }
}
