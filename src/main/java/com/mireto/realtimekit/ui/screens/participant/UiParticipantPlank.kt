/*
 * Sealed set of participant list entries. Each entry carries a fixed viewType from the companion,
 * so an adapter can pick a layout by reading viewType alone. Entries with per-participant data are
 * classes. Fixed rows, such as accept all, deny all and the search box, are singleton objects.
 * Joined and OnStage wrap the same UiParticipantJoined type and differ only by view type.
 */
package com.mireto.realtimekit.ui.screens.participant

internal sealed class UiParticipantPlank(val viewType: Int) {

    class Label(val label: String) : UiParticipantPlank(ITEM_LABEL)

    class WaitListed(val participant: UiParticipantWaitlisted) : UiParticipantPlank(ITEM_WAITLISTED)

    object AcceptAll : UiParticipantPlank(ITEM_ACCEPT_ALL)

    class Joined(val participant: UiParticipantJoined) : UiParticipantPlank(ITEM_JOINED)

    object SearchBox : UiParticipantPlank(ITEM_SEARCH)

    class WaitListedLivestream(val participant: UiParticipantWaitlistedLivestream) : UiParticipantPlank(ITEM_WAITLISTED_N_LIVESTREAM)

    class StageAccessRequest(val participant: UiParticipantStageAccessRequest) : UiParticipantPlank(ITEM_STAGE_ACCESS_REQUEST)

    class Viewer(val participant: UiParticipantViewer) : UiParticipantPlank(ITEM_VIEWER)

    class OnStage(val participant: UiParticipantJoined) : UiParticipantPlank(ITEM_ON_STAGE)

    object AcceptAllStageAccessRequests : UiParticipantPlank(ITEM_ACCEPT_ALL_STAGE_ACCESS_REQUESTS)

    object DenyAll : UiParticipantPlank(ITEM_DENY_ALL)

    object DenyAllStageAccessRequests : UiParticipantPlank(ITEM_DENY_ALL_STAGE_ACCESS_REQUESTS)

    /**
     * The values 0 to 11 are all distinct, one per subtype. A new subtype needs a new unused
     * value, or two kinds would share a view type.
     */
    companion object {
        const val ITEM_LABEL = 0
        const val ITEM_WAITLISTED = 1
        const val ITEM_ACCEPT_ALL = 2
        const val ITEM_JOINED = 3
        const val ITEM_SEARCH = 4
        const val ITEM_WAITLISTED_N_LIVESTREAM = 5

        const val ITEM_STAGE_ACCESS_REQUEST = 6
        const val ITEM_ON_STAGE = 7
        const val ITEM_VIEWER = 8
        const val ITEM_ACCEPT_ALL_STAGE_ACCESS_REQUESTS = 9
        const val ITEM_DENY_ALL = 10
        const val ITEM_DENY_ALL_STAGE_ACCESS_REQUESTS = 11
    }
}
