package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.producer.Producer

/**
 * Action to take on an existing [Producer] of the same type when a new producer state arrives.
 */
internal sealed class ExistingProducerAction {
    /** No existing producer to act on. */
    object None : ExistingProducerAction()

    /** Replace the track on the existing [producer]. */
    data class ReplaceTrack(val producer: Producer) : ExistingProducerAction()

    /** Remove the existing producer. */
    object Remove : ExistingProducerAction()
}
