/*
 * Wraps the maximum number of participants shown per grid page, and instances compare by that
 * single number.
 */
package com.mireto.realtimekit.network.info

class GridInfo(
    val maxParticipantsPerPage: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GridInfo) return false

        return maxParticipantsPerPage == other.maxParticipantsPerPage
    }

    override fun hashCode(): Int {
        // The count itself serves as the hash, so equal instances always hash alike.
        return maxParticipantsPerPage
    }

    override fun toString(): String {
        return "GridInfo(maxParticipantsPerPage=$maxParticipantsPerPage)"
    }
}
