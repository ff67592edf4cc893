/*
 * Holds the audio and video enable flags as a value object: equality and hash depend only on the
 * two flags, so equal configs can serve as map keys and match inside MeetingInfo comparison.
 */
package com.mireto.realtimekit.meta

class MeetingConfig(enableAudio: Boolean, enableVideo: Boolean) {
    val enableAudio: Boolean
    val enableVideo: Boolean
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is MeetingConfig) {
            return false
        }
        val config = other
        return enableAudio == config.enableAudio &&
                enableVideo == config.enableVideo
    }

    override fun hashCode(): Int {
        var result = enableAudio.hashCode()
        // Combines the two Boolean hashes with multiplier 31; with audio true and video false, 31
        // * 1231 + 1237 gives 39398.
        result = 31 * result + enableVideo.hashCode()
        return result
    }

    override fun toString(): String {
        return "MeetingConfig(enableAudio=$enableAudio, enableVideo=$enableVideo)"
    }

    /**
     * Assigns the vals declared above without initializers, so each is set exactly once here.
     */
    init {
        this.enableAudio = enableAudio
        this.enableVideo = enableVideo
    }
}
