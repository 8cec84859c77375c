package org.synovel.utils;

import java.util.Collection;

/**
 * Puts the separator only between elements: ["a","b"] with "," gives "a,b"; an empty collection
 * gives "" and a null element is written as "null".
 */
public class CollectionsUtils {

    private CollectionsUtils() {

    }

    public static String join(Collection<?> pcollection, String pseparator) {
        return ArraysUtils.join(pcollection.toArray(), pseparator);
    }
}
