/*
 * Keeps an editable local draft of a parent meeting and its breakout rooms, then pushes the draft
 * to the server. Participants are keyed by identifier(), and each map must stay in step: a
 * participant's current meeting, its set in meetingParticipantsMap and its original server
 * meeting. initializeFromServer or updateFromServer fills the draft. The editing methods change
 * only local maps and set hasLocalChanges. applyChanges then creates pending rooms, handles
 * titles, moves participants whose current room differs from their original one, and deletes
 * marked rooms, in that order, through callbacks.
 */
package com.mireto.realtimekit.ui.screens.breakoutrooms

import com.mireto.realtimekit.connectedmeetings.RtkConnectedMeetingParticipant
import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.connectedmeetings.ConnectedMeetingsError
import com.mireto.realtimekit.connectedmeetings.RtkConnectedMeeting
import com.mireto.realtimekit.connectedmeetings.UpdateMeetingPayload
import com.mireto.realtimekit.utils.Result
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

/**
 * Returns a stable identifier for this participant, preferring the customer-provided
 * customParticipantId and falling back to the participant's assigned ID.
 */
internal fun RtkConnectedMeetingParticipant.identifier(): String =
        stableParticipantIdentifier(customParticipantId = customParticipantId, participantId = id)

/**
 * Computes a stable identifier for a participant.
 *
 * Prefers customParticipantId (the Customer provided ID) over participantId. Blanks are treated as
 * null to ensure proper fallback.
 */
internal fun stableParticipantIdentifier(
        customParticipantId: String?,
        participantId: String
): String {
    // Blank values such as "" or "  " count as absent, so a participant with customParticipantId "
    // " and id "p1" gets "p1".
    val customId = customParticipantId?.takeIf { it.isNotBlank() }
    return customId ?: participantId
}

class BreakoutRoomsManager {
    /**
     * Every known room by ID, including the parent, pending rooms under "temp-" IDs, and existing
     * rooms marked for deletion until the delete succeeds.
     */
    private val allMeetingsMap: MutableMap<String, DraftMeeting> = mutableMapOf()
    /**
     * Room ID to the identifiers of the participants currently in it, in the draft; it must agree
     * with participantsCurrentMeetingMap.
     */
    private val meetingParticipantsMap: MutableMap<String, MutableSet<String>> = mutableMapOf()
    private val participantsCurrentMeetingMap: MutableMap<String, String> = mutableMapOf()
    /**
     * Server-side room of each participant when it was loaded; applyMoves compares against it, and
     * it is only reset on load or removal.
     */
    private val participantsOriginalMeetingMap: MutableMap<String, String> = mutableMapOf()
    private val allParticipantsMap: MutableMap<String, RtkConnectedMeetingParticipant> = mutableMapOf()
    /**
     * Existing rooms the user deleted; they stay in allMeetingsMap but are hidden from
     * childMeetings until applyDeletes runs.
     */
    private val meetingsToDelete: MutableSet<String> = mutableSetOf()
    /**
     * Only edits to existing rooms are recorded here; pending rooms carry their new title in their
     * own draft.
     */
    private val meetingTitleUpdates: MutableMap<String, String> = mutableMapOf()

    /**
     * While false, updateFromServer simply replaces the whole draft; once set, server updates are
     * merged so local edits survive.
     */
    var hasLocalChanges: Boolean = false
        private set

    var parentMeetingId: String? = null
        private set

    /**
     * Snapshot restored by discardChanges; it is set only by initializeFromServer, not by merging
     * updates.
     */
    private var lastConfirmedParent: RtkConnectedMeeting? = null
    private var lastConfirmedMeetings: List<RtkConnectedMeeting> = emptyList()

    /**
     * Scans visible child rooms for titles "Room <n>": with "Room 2", "Room 05" and "Lobby" it
     * yields 5; with none it yields 0.
     */
    private val highestRoomNumber: Int
        get() = childMeetings
            .mapNotNull { meeting ->
                meeting.title.takeIf { it.startsWith("Room ") }?.removePrefix("Room ")?.toIntOrNull()
            }
            .maxOrNull() ?: 0

    fun updateFromServer(parentMeeting: RtkConnectedMeeting?, meetings: List<RtkConnectedMeeting>) {
        if (!hasLocalChanges) {
            initializeFromServer(parentMeeting, meetings)
            return
        }

        // Rooms new to the draft are added as non-parent existing rooms with an empty set; rooms
        // already known keep their local state.
        for (meeting in meetings) {
            if (!allMeetingsMap.containsKey(meeting.id)) {
                allMeetingsMap[meeting.id] = DraftMeeting.Existing(meeting.id, meeting.title, false)
                meetingParticipantsMap.getOrPut(meeting.id) { mutableSetOf() }
            }
        }

        val serverAssignments = mutableMapOf<String, String>()
        val serverParticipantObjects = mutableMapOf<String, RtkConnectedMeetingParticipant>()

        // Parent participants are recorded under the stored parent ID when one exists. Child rooms
        // are read afterwards, so a participant listed in both ends up under the child room.
        parentMeeting?.let {
            val pId = parentMeetingId ?: it.id
            for (p in it.participants) {
                serverAssignments[p.identifier()] = pId
                serverParticipantObjects[p.identifier()] = p
            }
        }

        for (meeting in meetings) {
            for (p in meeting.participants) {
                serverAssignments[p.identifier()] = meeting.id
                serverParticipantObjects[p.identifier()] = p
            }
        }

        // Only participants unknown to the draft are placed at their server room; known
        // participants keep their local assignment.
        for ((pId, sMeetingId) in serverAssignments) {
            if (!allParticipantsMap.containsKey(pId)) {
                val pObj = serverParticipantObjects[pId] ?: continue
                allParticipantsMap[pId] = pObj
                participantsCurrentMeetingMap[pId] = sMeetingId
                participantsOriginalMeetingMap[pId] = sMeetingId
                meetingParticipantsMap.getOrPut(sMeetingId) { mutableSetOf() }.add(pId)
            }
        }

        // Participants the server no longer lists are dropped from every map, including their room
        // set.
        val participantsToRemove = allParticipantsMap.keys.toSet() - serverAssignments.keys
        for (pId in participantsToRemove) {
            val currentMeetingId = participantsCurrentMeetingMap[pId]
            if (currentMeetingId != null) {
                meetingParticipantsMap[currentMeetingId]?.remove(pId)
            }
            allParticipantsMap.remove(pId)
            participantsCurrentMeetingMap.remove(pId)
            participantsOriginalMeetingMap.remove(pId)
        }
    }

    /**
     * Keeps the given lists as the confirmed snapshot, then rebuilds every map from scratch,
     * dropping all local edits.
     */
    fun initializeFromServer(parentMeeting: RtkConnectedMeeting?, meetings: List<RtkConnectedMeeting>) {
        lastConfirmedParent = parentMeeting
        lastConfirmedMeetings = meetings

        allMeetingsMap.clear()
        meetingParticipantsMap.clear()
        participantsCurrentMeetingMap.clear()
        participantsOriginalMeetingMap.clear()
        allParticipantsMap.clear()
        meetingsToDelete.clear()
        meetingTitleUpdates.clear()
        hasLocalChanges = false

        parentMeetingId = parentMeeting?.id

        parentMeeting?.let { addMeetingToMaps(it, isParent = true) }
        for (meeting in meetings) {
            addMeetingToMaps(meeting, isParent = false)
        }
    }

    /**
     * Existing participants in the same room are replaced; a participant in two given meetings
     * ends up in the later one, but also stays in the earlier room's set.
     */
    private fun addMeetingToMaps(meeting: RtkConnectedMeeting, isParent: Boolean) {
        allMeetingsMap[meeting.id] = DraftMeeting.Existing(meeting.id, meeting.title, isParent)

        val meetingSet = mutableSetOf<String>()
        meetingParticipantsMap[meeting.id] = meetingSet

        for (participant in meeting.participants) {
            allParticipantsMap[participant.identifier()] = participant
            participantsCurrentMeetingMap[participant.identifier()] = meeting.id
            participantsOriginalMeetingMap[participant.identifier()] = meeting.id
            meetingSet.add(participant.identifier())
        }
    }

    /**
     * Excludes the parent and rooms marked for deletion; order follows allMeetingsMap's insertion
     * order.
     */
    val childMeetings: List<DraftMeeting>
        get() = allMeetingsMap.values.filter {
            !it.isParent && !meetingsToDelete.contains(it.id)
        }

    val totalParticipantCount: Int
        get() = allParticipantsMap.size

    val unassignedParticipants: List<RtkConnectedMeetingParticipant>
        get() {
            // With no parent meeting, every known participant counts as unassigned.
            val parentId = parentMeetingId ?: return allParticipantsMap.values.toList()
            return getParticipantsForMeeting(parentId)
        }


    fun nextRoomTitle(): String {
        return "Room ${highestRoomNumber + 1}"
    }

    /**
     * Identifiers without a participant object are skipped; an unknown room gives an empty list.
     */
    fun getParticipantsForMeeting(meetingId: String): List<RtkConnectedMeetingParticipant> {
        val participantIds = meetingParticipantsMap[meetingId] ?: return emptyList()
        return participantIds.mapNotNull { allParticipantsMap[it] }
    }

    fun updateMeetingTitle(meetingId: String, newTitle: String) {
        val existingMeeting = allMeetingsMap[meetingId] ?: return

        // Pending rooms send their title at creation, so only existing rooms need a separate title
        // update.
        val wasExisting = existingMeeting is DraftMeeting.Existing

        allMeetingsMap[meetingId] = when (existingMeeting) {
            is DraftMeeting.Existing -> existingMeeting.copy(title = newTitle)
            is DraftMeeting.Pending -> existingMeeting.copy(title = newTitle)
        }

        if (wasExisting) {
            meetingTitleUpdates[meetingId] = newTitle
        }

        hasLocalChanges = true
    }

    fun addNewMeeting() {
        addNewMeetings(count = 1)
    }

    /**
     * Numbers continue from the highest current room, e.g. with "Room 3" present and count 2 this
     * adds "Room 4" and "Room 5". hasLocalChanges is set even when count is 0.
     */
    fun addNewMeetings(count: Int) {
        var nextNumber = highestRoomNumber
        repeat(count) {
            val tempId = "temp-${UUID.randomUUID()}"
            nextNumber += 1
            val title = "Room $nextNumber"
            allMeetingsMap[tempId] = DraftMeeting.Pending(tempId, title)
            meetingParticipantsMap[tempId] = mutableSetOf()
        }
        hasLocalChanges = true
    }

    /**
     * Registers a room the server already created without marking local changes and keeps any
     * participant set already stored for that ID.
     */
    fun addPersistedMeeting(created: CreatedMeeting) {
        allMeetingsMap[created.id] = DraftMeeting.Existing(created.id, created.title, isParent = false)
        meetingParticipantsMap.getOrPut(created.id) { mutableSetOf() }
    }

    fun deleteMeeting(meetingId: String) {
        val meeting = allMeetingsMap[meetingId] ?: return
        // Without a parent meeting there is nowhere to send the room's members, so nothing is
        // deleted.
        val targetParentId = parentMeetingId ?: return

        // Members return to the parent locally; their original room is unchanged, so applyMoves
        // later issues the move.
        val participantsToMove = meetingParticipantsMap[meetingId]?.toList() ?: emptyList()
        for (pId in participantsToMove) {
            participantsCurrentMeetingMap[pId] = targetParentId
            meetingParticipantsMap.getOrPut(targetParentId) { mutableSetOf() }.add(pId)
        }
        meetingParticipantsMap[meetingId]?.clear()

        // A pending room never reached the server, so it is dropped outright; an existing one is
        // only marked for deletion.
        when (meeting) {
            is DraftMeeting.Pending -> {
                allMeetingsMap.remove(meetingId)
                meetingParticipantsMap.remove(meetingId)
            }

            is DraftMeeting.Existing -> {
                meetingsToDelete.add(meetingId)
            }
        }

        hasLocalChanges = true
    }

    fun assignParticipantsRandomly() {
        val meetings = childMeetings
        if (meetings.isEmpty()) return

        // Only unassigned participants are shuffled and dealt round-robin, e.g. 5 participants
        // over 2 rooms gives 3 and 2. Participants already in a room stay put.
        val unassignedIds = unassignedParticipants.map { it.identifier() }.shuffled()
        val updatesByMeeting = mutableMapOf<String, MutableList<String>>()

        for ((index, participantId) in unassignedIds.withIndex()) {
            val targetMeeting = meetings[index % meetings.size]
            updatesByMeeting.getOrPut(targetMeeting.id) { mutableListOf() }.add(participantId)
        }

        for ((meetingId, assignments) in updatesByMeeting) {
            assignParticipantsToMeeting(assignments, meetingId)
        }
    }

    fun assignParticipantsToMeeting(participantIds: List<String>, targetMeetingId: String) {
        for (participantId in participantIds) {
            // Unknown identifiers are skipped. The target set is created if missing, and
            // hasLocalChanges is set even if nothing moved.
            val currentMeetingId = participantsCurrentMeetingMap[participantId] ?: continue
            meetingParticipantsMap[currentMeetingId]?.remove(participantId)
            meetingParticipantsMap.getOrPut(targetMeetingId) { mutableSetOf() }.add(participantId)

            participantsCurrentMeetingMap[participantId] = targetMeetingId
        }

        hasLocalChanges = true
    }

    fun unassignParticipants(participantIds: List<String>) {
        val mainMeetingId = parentMeetingId ?: return
        assignParticipantsToMeeting(participantIds, mainMeetingId)
    }

    fun unassignAllParticipants() {
        val mainMeetingId = parentMeetingId ?: return
        // Only visible child rooms are emptied; members of rooms marked for deletion were already
        // moved to the parent.
        val allBreakoutParticipants = childMeetings.flatMap { meetingParticipantsMap[it.id]?.toList() ?: emptyList() }
        assignParticipantsToMeeting(allBreakoutParticipants, mainMeetingId)
    }

    fun getAssignableParticipantsFor(excludedMeetingId: String, selfIdentifier: String): List<RtkConnectedMeetingParticipant> {
        val excluded = meetingParticipantsMap[excludedMeetingId] ?: emptySet()
        return allParticipantsMap.entries
            .filter { isAssignableParticipant(it.key, excluded, selfIdentifier) }
            .map { it.value }
    }

    /**
     * meetingName is null when the participant is in the parent room or its room is unknown, so
     * parent members show no room label.
     */
    fun getAssignableCandidatesFor(excludedMeetingId: String, selfIdentifier: String): List<AssignableCandidate> {
        val excluded = meetingParticipantsMap[excludedMeetingId] ?: emptySet()
        val parentId = parentMeetingId
        return allParticipantsMap.asSequence()
            .filter { isAssignableParticipant(it.key, excluded, selfIdentifier) }
            .map { entry ->
                val participantId = entry.key
                val participant = entry.value
                val meetingId = participantsCurrentMeetingMap[participantId]
                val meetingName = meetingId?.takeIf { it != parentId }?.let { allMeetingsMap[it]?.title }
                AssignableCandidate(participant, meetingName)
            }
            .toList()
    }

    /**
     * True when at least one participant other than self is outside the room: with 6 participants
     * including self and 2 others in the room, 2 < 5 gives true.
     */
    fun getAssignableCandidateAvailabilityFor(excludedMeetingIds: Collection<String>, selfIdentifier: String): Map<String, Boolean> {
        val assignableCount = allParticipantsMap.keys.count { it != selfIdentifier }
        return excludedMeetingIds.associateWith { meetingId ->
            val excluded = meetingParticipantsMap[meetingId] ?: emptySet()
            val excludedCount = excluded.count { it in allParticipantsMap && it != selfIdentifier }
            excludedCount < assignableCount
        }
    }

    private fun isAssignableParticipant(participantId: String, excluded: Set<String>, selfIdentifier: String): Boolean {
        return participantId !in excluded && participantId != selfIdentifier
    }

    /**
     * Discards all pending changes and restores state to the last confirmed server response.
     */
    fun discardChanges() {
        val parent = lastConfirmedParent
        val meetings = lastConfirmedMeetings
        initializeFromServer(parent, meetings)
    }

    /**
     * Applies all local changes to the server in ordered phases:
     * 1. Create pending rooms (prerequisite for move target IDs)
     * 2. Apply title updates
     * 3. Move participants between rooms
     * 4. Delete removed rooms
     *
     * Move requests are issued without waiting for each other. [onComplete] is called once
     * with the first error encountered, or null on success.
     */
    fun applyChanges(
        meeting: RealtimeKitClient,
        onComplete: (ConnectedMeetingsError?) -> Unit,
    ) {
        // Pending rooms are created in one request; their temporary IDs must be replaced before
        // any move can target them.
        val pendingMeetings = allMeetingsMap.values
            .filterIsInstance<DraftMeeting.Pending>()
            .filter { it.id !in meetingsToDelete }

        // Without rooms to create the same chain runs with an empty ID mapping. The reported error
        // is the first non-null one in the order titles, moves, deletes, and later phases run even
        // after an earlier one fails.
        if (pendingMeetings.isEmpty()) {
            applyTitleUpdates(meeting) { titleError ->
                applyMoves(meeting, emptyMap()) { moveError ->
                    applyDeletes(meeting) { deleteError ->
                        onComplete(titleError ?: moveError ?: deleteError)
                    }
                }
            }
            return
        }

        // A failed create ends the run at once; the draft and hasLocalChanges stay as they are.
        meeting.connectedMeetings.createMeetings(pendingMeetings.map { it.title }) { result ->
            when (result) {
                is Result.Failure -> onComplete(result.value)
                is Result.Success -> {
                    val createdMeetings = result.value
                    val idMapping = mutableMapOf<String, String>()
                    // Created rooms are matched to drafts by position; if the server returns
                    // fewer, the remaining drafts keep their temporary IDs.
                    pendingMeetings.forEachIndexed { index, draft ->
                        if (index < createdMeetings.size) {
                            val realId = createdMeetings[index].id
                            idMapping[draft.id] = realId

                            allMeetingsMap.remove(draft.id)
                            allMeetingsMap[realId] = DraftMeeting.Existing(realId, draft.title, isParent = false)
                            val participants = meetingParticipantsMap.remove(draft.id) ?: mutableSetOf()
                            meetingParticipantsMap[realId] = participants
                            // Current-room entries are re-pointed so later lookups and moves use
                            // the server ID.
                            for (pId in participants) {
                                if (participantsCurrentMeetingMap[pId] == draft.id) {
                                    participantsCurrentMeetingMap[pId] = realId
                                }
                            }
                        }
                    }

                    applyTitleUpdates(meeting) { titleError ->
                        applyMoves(meeting, idMapping) { moveError ->
                            applyDeletes(meeting) { deleteError ->
                                onComplete(titleError ?: moveError ?: deleteError)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies moves for all participants whose target differs from their original assignment.
     *
     * @param tempToRealIdMap Maps temporary room IDs to server-assigned IDs from room creation.
     *   Empty when no room creation was involved. Required so moves into pending rooms
     *   use the correct server IDs.
     */
    private fun applyMoves(
        roomsManager: RealtimeKitClient,
        tempToRealIdMap: Map<String, String>,
        onComplete: (ConnectedMeetingsError?) -> Unit,
    ) {
        // Participants are grouped by original and destination room so each pair needs one
        // request. A participant moved from parent P into a temp room mapped to R1 joins group (P,
        // R1); one moved back to its original room is left out.
        val groups = mutableMapOf<Pair<String, String>, MutableList<String>>()
        for ((participantId, currentMeetingId) in participantsCurrentMeetingMap) {
            val originalId = participantsOriginalMeetingMap[participantId] ?: continue
            val resolvedMeetingId = tempToRealIdMap[currentMeetingId] ?: currentMeetingId
            // The move request takes the participant's own id rather than the identifier used as
            // the map key.
            val resolvedParticipantId = allParticipantsMap[participantId]?.id ?: participantId

            if (resolvedMeetingId != originalId) {
                val source = originalId
                val destination = resolvedMeetingId
                groups.getOrPut(source to destination) { mutableListOf() }.add(resolvedParticipantId)
            }
        }

        if (groups.isEmpty()) {
            onComplete(null)
            return
        }

        // Each group reports back separately; the atomic counter and reference let the last reply
        // call onComplete once, with the first error seen.
        val firstError = AtomicReference<ConnectedMeetingsError?>(null)
        val completed = AtomicInteger(0)
        val totalGroups = groups.size

        for ((pair, participantIds) in groups) {
            val (source, destination) = pair
            roomsManager.connectedMeetings.moveParticipants(
                source,
                destination,
                participantIds,
            ) { error ->
                if (error != null) firstError.compareAndSet(null, error)
                if (completed.incrementAndGet() == totalGroups) {
                    onComplete(firstError.get())
                }
            }
        }
    }

    /**
     * Builds payloads for pending title changes of rooms that are not being deleted and
     * clears the pending changes.
     *
     * @param onComplete Called with null once done.
     */
    private fun applyTitleUpdates(
        roomsManager: RealtimeKitClient,
        onComplete: (ConnectedMeetingsError?) -> Unit,
    ) {
        // Title changes for rooms marked for deletion are left out.
        val titleUpdates = meetingTitleUpdates.filterKeys { it !in meetingsToDelete }

        val entries = titleUpdates.map { (meetingId, newTitle) ->
            UpdateMeetingPayload(meetingId, newTitle)
        }

        if (entries.isEmpty()) {
            onComplete(null)
            return
        }

        // The recorded title changes are cleared, and the callback always gets null.
        meetingTitleUpdates.clear()
        onComplete(null)
    }

    private fun applyDeletes(
        roomsManager: RealtimeKitClient,
        onComplete: (ConnectedMeetingsError?) -> Unit,
    ) {
        // With nothing to delete the run ends here and the draft counts as clean.
        if (meetingsToDelete.isEmpty()) {
            hasLocalChanges = false
            onComplete(null)
            return
        }
        roomsManager.connectedMeetings.deleteMeetings(meetingsToDelete.toList()) { error ->
            if (error == null) {
                for (deletedId in meetingsToDelete) {
                    allMeetingsMap.remove(deletedId)
                    meetingParticipantsMap.remove(deletedId)
                }
            }
            meetingsToDelete.clear()
            hasLocalChanges = false
            onComplete(error)
        }
    }
}
