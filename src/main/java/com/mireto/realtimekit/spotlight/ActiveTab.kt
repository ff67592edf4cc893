/*
 * Immutable record of the spotlit tab, its kind and its owner.
 */
package com.mireto.realtimekit.spotlight

data class ActiveTab(
    val id: String,
    val type: ActiveTabType,
    val userId: String,
)
