package com.mireto.realtimekit.network.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Decoded by constant name; a value matching no constant or JsonNames entry fails decoding.
 */
@Serializable
enum class WaitingRoomType {
    SKIP,

    /**
     * can join the meeting only after the host accepts their entry
     */
    ON_ACCEPT,

    SKIP_ON_ACCEPT,

    /**
     * Also decoded from its alternative JSON name.
     */
    @JsonNames("SKIP_ON_PRIVILEGED_USER_ENTRY", "ON_PRIVILEGED_USER_ENTRY")
    ON_PRIVILEGED_USER_ENTRY
}
