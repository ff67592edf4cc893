/*
 * Result of GridState.calculateTransitions: the peer ids to activate and to deactivate.
 */
package com.mireto.realtimekit.participants

data class GridTransition(
    val toActivate: Set<String>,
    val toDeactivate: Set<String>
)
