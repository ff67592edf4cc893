/*
 * Groups a country's emergency number with its crisis lines as string triples.
 */
package org.seltelin.app.data

data class CrisisLine(
    val country: String,
    val emergency: String,
    val lines: List<Triple<String, String, String>>,
)
