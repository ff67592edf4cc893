/*
 * Orders Referral items by at descending, because compareValues gets its arguments swapped.
 */
package org.seltelin.app.data

internal class ReferralAtDescendingComparator : Comparator<Referral> {
    override fun compare(o1: Referral, o2: Referral) = compareValues(o2.at, o1.at)
}
