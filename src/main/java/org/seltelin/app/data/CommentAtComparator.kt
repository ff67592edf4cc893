/*
 * Orders Comment items by their at field in ascending order.
 */
package org.seltelin.app.data

internal class CommentAtComparator : Comparator<Comment> {
    override fun compare(o1: Comment, o2: Comment) = compareValues(o1.at, o2.at)
}
