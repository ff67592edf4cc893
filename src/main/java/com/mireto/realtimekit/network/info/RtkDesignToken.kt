/*
 * Holds the border radius, border width and colour set from a participant preset's UI design
 * tokens, copied out by a single factory method.
 */
package com.mireto.realtimekit.network.info

import com.mireto.realtimekit.network.models.BorderRadiusType
import com.mireto.realtimekit.network.models.BorderWidthType
import com.mireto.realtimekit.network.models.ParticipantPreset
import com.mireto.realtimekit.network.models.UserPresetDesignColors

data class RtkDesignToken(
    val borderRadius: BorderRadiusType,
    val borderWidth: BorderWidthType,
    val colors: UserPresetDesignColors
) {
    companion object {
        /**
         * Reads all three values from the same nested ui.designTokens object of the preset, so the
         * token mirrors that block field for field.
         */
        internal fun fromPreset(participantPreset: ParticipantPreset): RtkDesignToken {
            return RtkDesignToken(
                borderRadius = participantPreset.ui.designTokens.borderRadius,
                borderWidth = participantPreset.ui.designTokens.borderWidth,
                colors = participantPreset.ui.designTokens.colors,
            )
        }
    }
}
