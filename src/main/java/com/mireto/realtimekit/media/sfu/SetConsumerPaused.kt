/*
 * Maps a mute flag onto the consumer: true pauses it, false resumes it.
 */
package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.consumer.Consumer

internal suspend fun Consumer.setConsumerPaused(mute: Boolean) = if (mute) pause() else resume()
