package com.mireto.realtimekit.spotlight

/**
 * SpotlitActiveTab represents the active tab (e.g., screenshare or plugin) that was spotlighted by one of the users
 * @property spotlighterUserId User ID of the user who spotlighted the active tab
 * @property activeTab Spotlighted active tab
 */
class SpotlitActiveTab(val spotlighterUserId: String, val activeTab: ActiveTab) {
    /**
     * Equal only when both the spotlighter and the tab match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SpotlitActiveTab) return false

        if (spotlighterUserId != other.spotlighterUserId) return false
        if (activeTab != other.activeTab) return false

        return true
    }

    /**
     * Combines the same two fields that equals compares, so equal objects always hash alike.
     */
    override fun hashCode(): Int {
        var result = spotlighterUserId.hashCode()
        result = 31 * result + activeTab.hashCode()
        return result
    }

    override fun toString(): String {
        return "SpotlitActiveTab(spotlighterUserId=$spotlighterUserId, activeTab=$activeTab)"
    }
}
