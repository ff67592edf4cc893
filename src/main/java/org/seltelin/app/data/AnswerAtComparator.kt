/*
 * Orders Answer items by their at field in ascending order.
 */
package org.seltelin.app.data

internal class AnswerAtComparator : Comparator<Answer> {
    override fun compare(o1: Answer, o2: Answer) = compareValues(o1.at, o2.at)
}
