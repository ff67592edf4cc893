/*
 * Orders Post items by at descending, because compareValues gets its arguments swapped.
 */
package org.seltelin.app.data

internal class PostAtDescendingComparator : Comparator<Post> {
    override fun compare(o1: Post, o2: Post) = compareValues(o2.at, o1.at)
}
