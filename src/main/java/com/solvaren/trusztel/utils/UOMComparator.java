package com.solvaren.trusztel.utils;

import java.util.Comparator;

/**
 * Orders units of measure by name, ignoring case; the first one becomes the default choice.
 */
public class UOMComparator implements Comparator<String> {

    @Override
    public int compare(String a, String b) {
        return a.compareToIgnoreCase(b);
    }
}
