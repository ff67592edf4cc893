/*
 * Extension flags tell callers which media a meeting type may produce: audio rooms cannot produce
 * video, and every type can produce audio.
 */
package com.mireto.realtimekit.utils

import com.mireto.realtimekit.models.RtkMeetingType

 object RtkUtils {
   internal val RtkMeetingType.supportsVideoProduction: Boolean
     get() = when (this) {
       RtkMeetingType.AUDIO_ROOM -> false
       else -> true
     }

  internal val RtkMeetingType.supportsAudioProduction: Boolean
    get() = when (this) {
      else -> true
    }

}
