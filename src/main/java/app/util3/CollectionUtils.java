/*
 * Null-tolerant list helpers where null or empty input yields the shared immutable empty list
 * rather than null.
 */
package app.util3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class CollectionUtils {

    public static <T> List<T> copyToList(List<T> input) {
        // The new ArrayList means later changes to input don't reach the returned list.
        return isNullOrEmpty(input) ? Collections.emptyList() : new ArrayList<T>(input);
    }

    public static <T> List<T> nullToEmpty(List<T> input) {
        return input != null ? input : Collections.<T>emptyList();
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

}
