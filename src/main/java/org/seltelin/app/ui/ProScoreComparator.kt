/*
 * Sorts pros by descending score: count times 10, plus 5 with a photo, plus 3 with solidarity.
 */
package org.seltelin.app.ui

import org.seltelin.app.data.Pro

internal class ProScoreComparator : Comparator<Pro> {
    /**
     * b's score comes first, which makes the order descending: count 2 with a photo scores 25 and
     * sorts ahead of count 2 with solidarity at 23.
     */
    override fun compare(a: Pro, b: Pro) =
        (b.count * 10 + (if (b.photoUrl.isNotBlank()) 5 else 0) + (if (b.solidarityOn) 3 else 0))
            .compareTo(a.count * 10 + (if (a.photoUrl.isNotBlank()) 5 else 0) + (if (a.solidarityOn) 3 else 0))
}
