package org.seltelin.app.data

// A specialty. "match" holds the keywords that count as covering this slug.
data class Specialty(val slug: String, val label: String, val match: List<String>)
