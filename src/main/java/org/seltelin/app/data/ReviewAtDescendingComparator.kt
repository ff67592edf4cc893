/*
 * Orders Review items by at descending, because compareValues gets its arguments swapped.
 */
package org.seltelin.app.data

internal class ReviewAtDescendingComparator : Comparator<Review> {
    override fun compare(o1: Review, o2: Review) = compareValues(o2.at, o1.at)
}
