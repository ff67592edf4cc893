/*
 * Callbacks for changes to livestream data, plugins, screen shares, meeting metadata and the local
 * user's permissions. Every method has an empty default body, so an implementer overrides only
 * what it needs.
 */
package com.mireto.realtimekit.events

import com.mireto.realtimekit.livestream.RtkLivestreamData
import com.mireto.realtimekit.network.info.RtkDesignToken
import com.mireto.realtimekit.network.info.SelfPermissions
import com.mireto.realtimekit.participants.RtkRemoteParticipant
import com.mireto.realtimekit.plugins.RtkPlugin

interface RtkDataUpdateListener {

    fun onLivestreamUpdate(livestream: RtkLivestreamData) {}

    fun onPluginsUpdates(plugins: List<RtkPlugin>) {}

    fun onScreenShareUpdate(screenShares: List<RtkRemoteParticipant>) {}

    /**
     * Meeting metadata comes as separate values, with the start timestamp passed as a String.
     */
    fun onMetaUpdate(
        meetingId: String,
        meetingTitle: String,
        meetingStartedTimestamp: String,
        roomType: String,
        designToken: RtkDesignToken
    ) {}

    fun onSelfPermissionsUpdate(permission: SelfPermissions) {}
}
