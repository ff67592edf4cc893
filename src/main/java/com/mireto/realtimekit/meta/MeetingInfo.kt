/*
 * Groups the auth token, meeting config and base URL for a meeting, plus a title and start time
 * that only this module can change. Equality, hash and string form use only the three constructor
 * values, so setting meetingStartedAt or meetingTitle never changes equals or hashCode.
 */
package com.mireto.realtimekit.meta

class MeetingInfo (
    val authToken: String,
    val config: MeetingConfig,
    val baseUrl: String,
) {

    /**
     * Null until set inside the module; not part of equality.
     */
    internal var meetingStartedAt: String? = null
    internal var meetingTitle: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is MeetingInfo) {
            return false
        }
        val meetingInfo = other
        if (authToken != meetingInfo.authToken) {
            return false
        }
        // Delegates to MeetingConfig.equals, which compares the two flags rather than identity.
        if (config != meetingInfo.config) {
            return false
        }
        return baseUrl == meetingInfo.baseUrl
    }

    override fun hashCode(): Int {
        var result = authToken.hashCode()
        result = 31 * result + config.hashCode()
        result = 31 * result + baseUrl.hashCode()
        return result
    }

    override fun toString(): String {
        return "MeetingInfo(authToken=$authToken, config=$config, baseUrl=$baseUrl)"
    }


}
