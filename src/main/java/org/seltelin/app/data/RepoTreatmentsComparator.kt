package org.seltelin.app.data

import kotlin.comparisons.compareValues

// Treatments ordered by updatedAt, newest first.
internal val treatmentsNewestFirst = Comparator<Treatment> { a, b -> compareValues(b.updatedAt, a.updatedAt) }
