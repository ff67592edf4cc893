/*
 * Turns a participant list into GridChildData entries, keeping input order. Each entry gives a
 * span out of the 12-column GridLayoutManager and a GridViewType that PeersPageAdapter turns into
 * a tile size. Strip mode gives every participant the same type and a span of 1. Grid mode picks
 * one shared span and type from the participant count and the orientation flag.
 */
package com.mireto.realtimekit.ui.view.grid

import com.mireto.realtimekit.RtkMeetingParticipant

internal class PeerHelper {
    /**
     * isPortrait is whatever the caller computed, and forceRender is copied unchanged into every
     * entry so that PeerAdapterDiffUtil can compare it.
     */
    fun getChildren(data: List<RtkMeetingParticipant>, forHorizontal: Boolean = false, forceRender: Boolean = false, isPortrait: Boolean = false): List<GridChildData> {
        val children: MutableList<GridChildData> = ArrayList()
        // The strip accepts any count, including zero. Its LinearLayoutManager has no spans, so
        // the span of 1 is not used for layout.
        if (forHorizontal) {
            val type = if (isPortrait) GridViewType.HalfWidthFullHeight else GridViewType.FullWidthHalfHeight
            for (participant in data) children.add(GridChildData(participant, 1, type, forceRender))
        } else {
            // Grid mode handles only 1 to 9 participants. For 0 or more than 9 no case matches and
            // an empty list comes back.
            when (data.size) {
                1 -> {
                    // A single participant spans all 12 columns and the full height.
                    children.add(GridChildData(data[0], 12, GridViewType.FullWidthFullHeight, forceRender))
                    return children
                }
                2 -> {
                    // With two participants, portrait stacks them (span 12 each, half height);
                    // otherwise they sit side by side (span 6, full height).
                    val pair = if (isPortrait) Pair(GridViewType.FullWidthHalfHeight, 12) else Pair(GridViewType.HalfWidthFullHeight, 6)
                    children.add(GridChildData(data[0], pair.second, pair.first, forceRender))
                    children.add(GridChildData(data[1], pair.second, pair.first, forceRender))
                    return children
                }
                3 -> {
                    // With three participants, portrait uses span 6, giving rows of 2 and 1 with
                    // half-height tiles; otherwise all three fit one row at span 4 and full
                    // height.
                    val pair = if (isPortrait) Pair(GridViewType.HalfWidthHalfHeight, 6) else Pair(GridViewType.ThirdWidthFullHeight, 4)
                    children.add(GridChildData(data[0], pair.second, pair.first, forceRender))
                    children.add(GridChildData(data[1], pair.second, pair.first, forceRender))
                    children.add(GridChildData(data[2], pair.second, pair.first, forceRender))
                    return children
                }
                4 -> {
                    // Four participants form a 2 by 2 grid in both orientations.
                    val pair = Pair(GridViewType.HalfWidthHalfHeight, 6)
                    children.add(GridChildData(data[0], pair.second, pair.first, forceRender))
                    children.add(GridChildData(data[1], pair.second, pair.first, forceRender))
                    children.add(GridChildData(data[2], pair.second, pair.first, forceRender))
                    children.add(GridChildData(data[3], pair.second, pair.first, forceRender))
                    return children
                }
                5 -> {
                    // With five participants, portrait span 6 gives rows of 2, 2 and 1 at third
                    // height. Otherwise span 4 gives rows of 3 and 2 at half height.
                    val pair = if (isPortrait) Pair(GridViewType.HalfWidthThirdHeight, 6) else Pair(GridViewType.ThirdWidthHalfHeight, 4)
                    children.add(GridChildData(data[0], pair.second, pair.first, forceRender))
                    children.add(GridChildData(data[1], pair.second, pair.first, forceRender))
                    children.add(GridChildData(data[2], pair.second, pair.first, forceRender))
                    children.add(GridChildData(data[3], pair.second, pair.first, forceRender))
                    children.add(GridChildData(data[4], pair.second, pair.first, forceRender))
                    return children
                }
                6 -> {
                    // Six participants form three rows of two.
                    val type = GridViewType.HalfWidthThirdHeight
                    children.add(GridChildData(data[0], 6, type, forceRender))
                    children.add(GridChildData(data[1], 6, type, forceRender))
                    children.add(GridChildData(data[2], 6, type, forceRender))
                    children.add(GridChildData(data[3], 6, type, forceRender))
                    children.add(GridChildData(data[4], 6, type, forceRender))
                    children.add(GridChildData(data[5], 6, type, forceRender))
                    return children
                }
                7 -> {
                    // Seven to nine participants all use third-width, third-height tiles, three
                    // per row; for example, seven gives rows of 3, 3 and 1.
                    val type = GridViewType.ThirdWidthThirdHeight
                    children.add(GridChildData(data[0], 4, type, forceRender))
                    children.add(GridChildData(data[1], 4, type, forceRender))
                    children.add(GridChildData(data[2], 4, type, forceRender))
                    children.add(GridChildData(data[3], 4, type, forceRender))
                    children.add(GridChildData(data[4], 4, type, forceRender))
                    children.add(GridChildData(data[5], 4, type, forceRender))
                    children.add(GridChildData(data[6], 4, type, forceRender))
                    return children
                }
                8 -> {
                    val type = GridViewType.ThirdWidthThirdHeight
                    children.add(GridChildData(data[0], 4, type, forceRender))
                    children.add(GridChildData(data[1], 4, type, forceRender))
                    children.add(GridChildData(data[2], 4, type, forceRender))
                    children.add(GridChildData(data[3], 4, type, forceRender))
                    children.add(GridChildData(data[4], 4, type, forceRender))
                    children.add(GridChildData(data[5], 4, type, forceRender))
                    children.add(GridChildData(data[6], 4, type, forceRender))
                    children.add(GridChildData(data[7], 4, type, forceRender))
                    return children
                }
                9 -> {
                    val type = GridViewType.ThirdWidthThirdHeight
                    children.add(GridChildData(data[0], 4, type, forceRender))
                    children.add(GridChildData(data[1], 4, type, forceRender))
                    children.add(GridChildData(data[2], 4, type, forceRender))
                    children.add(GridChildData(data[3], 4, type, forceRender))
                    children.add(GridChildData(data[4], 4, type, forceRender))
                    children.add(GridChildData(data[5], 4, type, forceRender))
                    children.add(GridChildData(data[6], 4, type, forceRender))
                    children.add(GridChildData(data[7], 4, type, forceRender))
                    children.add(GridChildData(data[8], 4, type, forceRender))
                    return children
                }
            }
        }
        // Reached only from the strip branch or when no count matched.
        return children
    }
}
