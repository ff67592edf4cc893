/*
 * Stage positions reported in peer payloads, converted to StageStatus when remote participants are
 * built.
 */
package com.mireto.realtimekit.socket.events.payloadmodel.inbound

internal enum class WebSocketStageStatus {
    OFF_STAGE,
    REQUESTED_TO_JOIN_STAGE,
    ACCEPTED_TO_JOIN_STAGE,
    ON_STAGE
}
