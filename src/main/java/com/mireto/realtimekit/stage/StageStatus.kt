/*
 * Models a participant's four stage states and converts three external forms into them. The
 * converters read a plain string, a socket protocol enum and a websocket payload enum. Each
 * converter falls back to OFF_STAGE for any input it does not recognise, so none of them throws.
 */
package com.mireto.realtimekit.stage

import com.mireto.realtimekit.socket.events.payloadmodel.inbound.WebSocketStageStatus
import socket.room.StageType

enum class StageStatus {
    OFF_STAGE,
    REQUESTED_TO_JOIN_STAGE,
    ACCEPTED_TO_JOIN_STAGE,
    ON_STAGE,
    ;

    companion object {
        /**
         * Matching is exact and case-sensitive, so "OnStage" or an empty string yields OFF_STAGE.
         * The inner returns exit the function directly and give the same result as the when value.
         */
        fun fromMap(stage: String): StageStatus {
            return when (stage) {
                "offStage" ->  return OFF_STAGE
                "requestedToJoinStage" -> return REQUESTED_TO_JOIN_STAGE
                "acceptedToJoinStage" -> return ACCEPTED_TO_JOIN_STAGE
                "onStage" -> return ON_STAGE
                else -> OFF_STAGE
            }
        }


        /**
         * A null argument and STAGE_TYPE_UNSPECIFIED both map to OFF_STAGE, as does any constant
         * not listed.
         */
        fun fromStageType(stageType: StageType?): StageStatus {
            return when (stageType) {
                StageType.STAGE_TYPE_UNSPECIFIED -> StageStatus.OFF_STAGE
                StageType.STAGE_TYPE_ON_STAGE -> StageStatus.ON_STAGE
                StageType.STAGE_TYPE_APPROVED_STAGE -> StageStatus.ACCEPTED_TO_JOIN_STAGE
                StageType.STAGE_TYPE_REQUESTED_STAGE -> StageStatus.REQUESTED_TO_JOIN_STAGE
                StageType.STAGE_TYPE_OFF_STAGE -> StageStatus.OFF_STAGE
                else -> StageStatus.OFF_STAGE
            }
        }
        /**
         * Only three payload values are mapped; null and every other value become OFF_STAGE.
         */
        internal fun fromWebsocketStageStatus(webSocketStageStatus: WebSocketStageStatus?): StageStatus {
            return when (webSocketStageStatus) {
                WebSocketStageStatus.REQUESTED_TO_JOIN_STAGE -> StageStatus.REQUESTED_TO_JOIN_STAGE
                WebSocketStageStatus.ACCEPTED_TO_JOIN_STAGE -> StageStatus.ACCEPTED_TO_JOIN_STAGE
                WebSocketStageStatus.ON_STAGE -> StageStatus.ON_STAGE
                else -> StageStatus.OFF_STAGE
            }
        }
    }
}
