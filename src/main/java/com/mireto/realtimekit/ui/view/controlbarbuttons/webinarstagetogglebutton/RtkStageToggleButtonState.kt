package com.mireto.realtimekit.ui.view.controlbarbuttons.webinarstagetogglebutton

/**
 * Every state is a singleton object, so a when over this sealed class can be exhaustive without an
 * else branch.
 */
internal sealed class RtkStageToggleButtonState {
    /**
     * On stage
     */
    object OnStage : RtkStageToggleButtonState()

    object NotAllowedToJoin : RtkStageToggleButtonState()

    object CanRequestToJoin : RtkStageToggleButtonState()

    /**
     * Sending a request
     */
    object RequestingToJoin : RtkStageToggleButtonState()

    /**
     * Waiting for the acceptance
     */
    object RequestedToJoin : RtkStageToggleButtonState()

    /**
     * Accepted to join the stage
     */
    object AllowedToJoin : RtkStageToggleButtonState()

    /**
     * Switching to on stage
     */
    object JoiningStage : RtkStageToggleButtonState()

    /**
     * Switching to off stage
     */
    object LeavingStage : RtkStageToggleButtonState()

    object CancellingRequest : RtkStageToggleButtonState()
}
