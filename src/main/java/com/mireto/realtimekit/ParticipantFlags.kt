/*
 * Holds three boolean participant flags with hand-written value equality, hashing and string
 * output. Two instances are equal exactly when all three flags match.
 */
package com.mireto.realtimekit

class ParticipantFlags(
    val recorder: Boolean,
    val hiddenParticipant: Boolean,
    val webinarHiddenParticipant: Boolean,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ParticipantFlags) return false
        if (recorder != other.recorder) return false
        if (hiddenParticipant != other.hiddenParticipant) return false
        return webinarHiddenParticipant == other.webinarHiddenParticipant
    }

    /**
     * It folds the flags in a fixed order with factor 31. For example, (true, false, false) gives
     * (1231·31+1237)·31+1237, while (false, false, true) gives a different sum.
     */
    override fun hashCode(): Int =
        (recorder.hashCode() * 31 + hiddenParticipant.hashCode()) * 31 + webinarHiddenParticipant.hashCode()

    override fun toString(): String =
        "ParticipantFlags(recorder=$recorder, hiddenParticipant=$hiddenParticipant, webinarHiddenParticipant=$webinarHiddenParticipant)"
}
