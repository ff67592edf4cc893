/*
 * Holds one participant with the span, tile type and forceRender flag of its grid cell.
 */
package com.mireto.realtimekit.ui.view.grid

import com.mireto.realtimekit.RtkMeetingParticipant

class GridChildData(
    val participant: RtkMeetingParticipant,
    val span: Int,
    val type: GridViewType,
    val forceRender: Boolean
)
