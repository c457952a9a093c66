/*
 * Holds one Comparable and reports whether a given value compares equal to it, meaning compareTo
 * returns zero.
 */
package com.rentavik.lib.util.calendar;

final class BooleanParser<T> {
    private final Comparable<T> mCompareTo;

    BooleanParser(final Comparable<T> compareTo) {
        mCompareTo = compareTo;
    }

    boolean compare(final T targetValue) {
        return mCompareTo.compareTo(targetValue) == 0;
    }
}
