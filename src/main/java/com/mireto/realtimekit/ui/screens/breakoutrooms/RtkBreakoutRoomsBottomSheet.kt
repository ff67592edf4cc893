/*
 * Shows a full-height bottom sheet where a host sets up, edits, starts and closes breakout rooms,
 * and where participants with switch permissions move between rooms. A first step picks a room
 * count, and a second step lists rooms through BreakoutRoomAdapter. Edits are staged in
 * BreakoutRoomsManager and reach the server through applyChanges, closeBreakout, the live add-room
 * path, or the apply that runs before a joinRoom move. Server state arrives through the
 * connected-meetings listener, which feeds the manager and schedules a debounced refreshRoomList.
 * refreshRoomList rebuilds the list and action bar from manager state plus cached permissions, and
 * asynchronous callbacks return through runOnMain, which drops them once the fragment is detached.
 */
package com.mireto.realtimekit.ui.screens.breakoutrooms

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewFlipper

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.mireto.realtimekit.connectedmeetings.RtkConnectedMeeting
import com.mireto.realtimekit.connectedmeetings.RtkConnectedMeetingsEventListener
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.RealtimeKitUIBuilder
import com.mireto.realtimekit.ui.getTokens
import com.mireto.realtimekit.ui.token.RtkBorderRadiusToken
import com.mireto.realtimekit.ui.view.RtkLabel
import com.mireto.realtimekit.utils.Result
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import kotlin.math.roundToInt

internal class RtkBreakoutRoomsBottomSheet : BottomSheetDialogFragment() {
    companion object {
        /**
         * Upper bound applied when typed input is committed in commitRoomCountInput; the lower
         * bound there is 1.
         */
        private const val MAX_ROOM_COUNT = 50
        /**
         * How long a live add-room request may go unanswered before the loading scrim is removed
         * and a sync error is shown.
         */
        private const val CREATE_ROOM_TIMEOUT_MS = 30_000L
    }

    /**
     * Resolved on first access and then reused for the life of this fragment instance.
     */
    private val meeting by lazy { RealtimeKitUIBuilder.getRealtimeKitUI().meeting }
    /**
     * True for a participant who cannot alter connected meetings but may switch into rooms or back
     * to the parent. Such users get a read-only list with no action bar and no add or unassign
     * controls. Permissions are read once and cached, so a change while the sheet is open is not
     * picked up.
     */
    private val canMoveBetweenMeetings by lazy(LazyThreadSafetyMode.NONE) {
        val permissions = meeting.localUser.permissions.connectedMeetings
        !permissions.canAlterConnectedMeetings &&
            (permissions.canSwitchConnectedMeetings || permissions.canSwitchToParentMeeting)
    }
    /**
     * Narrower case of the flag above: the user may return to the parent but not switch into child
     * rooms. Example: alter=false, parent=true, switch=false gives true; with switch=true this is
     * false while canMoveBetweenMeetings stays true.
     */
    private val canOnlySwitchToParent by lazy(LazyThreadSafetyMode.NONE) {
        val permissions = meeting.localUser.permissions.connectedMeetings
        !permissions.canAlterConnectedMeetings &&
            permissions.canSwitchToParentMeeting &&
            !permissions.canSwitchConnectedMeetings
    }
    /**
     * Holds the staged room list, titles and assignments; every UI action changes it, and the list
     * is then redrawn from it.
     */
    private val manager = BreakoutRoomsManager()
    /**
     * Bound to the main looper, so the debounced refresh, the creation timeout and runOnMain posts
     * all run on the UI thread; onDestroyView clears everything posted here.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Checks isAdded because a delayed refresh can fire after the fragment has left its host.
     */
    private val refreshRunnable =
        Runnable { if (isAdded) refreshRoomList() }

    // Room count configuration
    private var roomCount = 2

    // Header views
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    /**
     * Child 0 is the room-count step, child 1 the room list step.
     */
    private lateinit var viewFlipper: ViewFlipper
    private lateinit var loadingScrim: View
    private lateinit var loadingProgress: ProgressBar

    // Room config step views
    private lateinit var tvRoomCount: EditText
    private lateinit var tvDistributionHint: TextView
    private lateinit var btnDecrement: View
    private lateinit var btnIncrement: View

    // Participant config step views
    private lateinit var tvRoomsHeader: TextView
    private lateinit var btnPrimaryAction: TextView
    private lateinit var btnSecondaryAction: TextView
    private lateinit var roomAdapter: BreakoutRoomAdapter
    private lateinit var btnAddRoom: View
    private lateinit var btnUnassignAll: RtkLabel

    // Primary button backgrounds
    private lateinit var primaryBrandBg: GradientDrawable
    /**
     * Both drawables are built once in applyDesignTokens and swapped onto btnPrimaryAction by
     * updateActionBar according to session state.
     */
    private lateinit var primaryDangerBg: GradientDrawable

    /**
     * Callbacks may arrive off the main thread, so each one hops through runOnMain before touching
     * views or the manager.
     */
    private val connectedMeetingsListener = object : RtkConnectedMeetingsEventListener {
        // A meeting switch in progress closes this sheet, or its host sheet if it has one.
        override fun onChangingMeeting(id: String) = runOnMain { dismissWithMoreMenu() }
        override fun onStateUpdate(
            meetings: List<RtkConnectedMeeting>,
            parentMeeting: RtkConnectedMeeting?
        ) = runOnMain {
            // Server state is merged into the manager at once; only the redraw is deferred.
            manager.updateFromServer(parentMeeting, meetings)
            // Debounce list refreshes triggered by state updates
            mainHandler.removeCallbacks(refreshRunnable)
            mainHandler.postDelayed(refreshRunnable, 100)
        }
    }

    /**
     * Passed to the manager and to the assign picker; recomputed from the current localUser fields
     * on each read.
     */
    private val localParticipantIdentifier: String
        get() = stableParticipantIdentifier(
            meeting.localUser.customParticipantId,
            meeting.localUser.id
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        // A DialogFragment style has to be set before its dialog is built, so it comes before
        // super.onCreate.
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.bottom_sheet_breakout_rooms, container, false)

    override fun onDestroyView() {
        // Nulling the active request id makes any late createMeetings reply or timeout ignore
        // itself.
        activeLiveRoomCreationRequestId = null
        clearLiveRoomCreationTimeout()
        // Removes the debounced refresh, the creation timeout and any queued runOnMain posts in
        // one call.
        mainHandler.removeCallbacksAndMessages(null)
        // Unregistered here because the listener's callbacks redraw views that no longer exist
        // after this point.
        meeting.removeConnectedMeetingsEventListener(connectedMeetingsListener)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Make sheet fully expanded and non-draggable
        val parentSheet = view.parent as View
        // The inflated view sits inside the material sheet container. Forcing that container to
        // full height, expanding it, skipping the collapsed state and turning off dragging makes
        // the sheet fill the screen and prevents swipe dismissal.
        parentSheet.layoutParams.height =
            android.view.ViewGroup.LayoutParams.MATCH_PARENT
        val behavior = BottomSheetBehavior.from(parentSheet)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.skipCollapsed = true
        behavior.isDraggable = false

        tvTitle = view.findViewById(R.id.tvBreakoutTitle)
        ivBack = view.findViewById(R.id.ivBack)
        // loadingScrim and loadingProgress must be bound before applyDesignTokens, which styles
        // them.
        loadingScrim = view.findViewById(R.id.loadingScrim)
        loadingProgress = view.findViewById(R.id.loadingProgress)
        viewFlipper = view.findViewById(R.id.viewFlipper)

        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }

        // Order matters here. applyDesignTokens creates primaryBrandBg, which
        // setupParticipantConfigStep assigns immediately, so swapping these calls would hit an
        // uninitialized lateinit.
        applyDesignTokens(view)
        setupRoomConfigStep(view)
        setupParticipantConfigStep(view)

        // Skip config if breakout rooms are already active
        if (isLive()) showParticipantConfig()

        // Registered only after every view is bound, since its callbacks redraw them.
        meeting.addConnectedMeetingsEventListener(connectedMeetingsListener)
        // Seeds the manager from the cached connected-meetings state before the first draw, so the
        // distribution hint and the list reflect rooms that already exist.
        manager.initializeFromServer(
            meeting.connectedMeetings.parentMeeting,
            meeting.connectedMeetings.meetings
        )
        updateRoomConfigUI()
        refreshRoomList()

        // Refresh from server on open
        meeting.connectedMeetings.getConnectedMeetings { result ->
            if (!isAdded) return@getConnectedMeetings
            // Only a failure is handled here. isAdded is checked first because the sheet may have
            // closed while the request was in flight.
            if (result is Result.Failure) {
                val error = result.value
                Toast.makeText(
                    requireContext(),
                    "Failed to refresh breakout rooms: ${error.message}",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    // ── Design Tokens ────────────────────────────────────────────────────────

    private fun applyDesignTokens(view: View) {
        val density = requireContext().resources.displayMetrics.density
        val tokens = getTokens()

        // Radius taken from the shared border-radius tokens and converted to pixels for this
        // screen density.
        val radius = tokens.borderRadius.getRadius(RtkBorderRadiusToken.BorderRadiusSize.TWO, density)
        // Modal surface with rounded top corners
        view.findViewById<View>(R.id.breakoutRoomsRoot).background =
            GradientDrawable().apply {
                setColor(tokens.colors.background.shade900)
                // Eight values in x/y pairs for top-left, top-right, bottom-right and bottom-left,
                // so only the top corners are rounded.
                cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
            }
        view.findViewById<TextView>(R.id.btnAddRoom).setTextColor(tokens.colors.brand.shade500)

        // Black at alpha 128 of 255 dims the content while a request is pending.
        loadingScrim.setBackgroundColor(Color.argb(128, 0, 0, 0))
        loadingProgress.indeterminateTintList =
            ColorStateList.valueOf(tokens.colors.brand.shade500)

        primaryBrandBg = GradientDrawable().apply {
            setColor(tokens.colors.brand.shade500)
            // 8 dp in pixels; on a screen with density 3.0 this is 24 px.
            setCornerRadius(8 * density)
        }
        primaryDangerBg = GradientDrawable().apply {
            setColor(tokens.colors.status.danger)
            setCornerRadius(8 * density)
        }
    }

    // ── Room Config Step ─────────────────────────────────────────────────────

    private fun setupRoomConfigStep(view: View) {
        tvRoomCount = view.findViewById(R.id.tvRoomCount)
        tvDistributionHint = view.findViewById(R.id.tvDistributionHint)
        btnDecrement = view.findViewById(R.id.btnDecrement)
        btnIncrement = view.findViewById(R.id.btnIncrement)

        val density = requireContext().resources.displayMetrics.density
        // Brand button background
        view.findViewById<android.widget.TextView>(R.id.btnCreate).background =
            GradientDrawable().apply {
                setColor(getTokens().colors.brand.shade500)
                setCornerRadius(8 * density)
            }

        btnDecrement.setOnClickListener {
            // Keeps roomCount at 1 or more.
            if (roomCount > 1) {
                roomCount--
                updateRoomConfigUI()
            }
        }

        btnIncrement.setOnClickListener {
            roomCount++
            updateRoomConfigUI()
        }

        view.findViewById<android.widget.TextView>(R.id.btnCreate).setOnClickListener {
            // Commit any in-progress text edit before reading roomCount
            commitRoomCountInput()
            // Stages roomCount rooms in the manager, then moves to the list step and draws it.
            manager.addNewMeetings(roomCount)
            showParticipantConfig()
            refreshRoomList()
        }

        tvRoomCount.setOnEditorActionListener { _, actionId, _ ->
            val isDone = actionId == android.view.inputmethod.EditorInfo.IME_ACTION_DONE
            // Returning true only for Done consumes that action; other IME actions fall through to
            // default handling.
            if (isDone) commitRoomCountInput()
            isDone
        }
        // Losing focus also commits, so a value typed and then left by tapping elsewhere is still
        // applied.
        tvRoomCount.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) commitRoomCountInput()
        }

        updateRoomConfigUI()
    }

    /** Parse the edited text into [roomCount] (clamped), hide keyboard, and refresh the UI. */
    private fun commitRoomCountInput() {
        // Empty or non-numeric text leaves roomCount unchanged, and updateRoomConfigUI then writes
        // the old value back. Example: "abc" with roomCount 3 shows 3 again, "80" becomes 50, and
        // "0" becomes 1.
        val parsed = tvRoomCount.text.toString().toIntOrNull()
        if (parsed != null) {
            roomCount = parsed.coerceIn(1, MAX_ROOM_COUNT)
        }
        updateRoomConfigUI()
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(tvRoomCount.windowToken, 0)
        // On the Done path, clearFocus fires the focus listener, which commits the same text again
        // and changes nothing.
        tvRoomCount.clearFocus()
    }

    private fun updateRoomConfigUI() {
        tvRoomCount.setText("$roomCount")

        // Floored at 1 so the hint never shows zero. Example: 7 participants over 2 rooms is 3.5,
        // which rounds to 4. With 0 participants over 3 rooms, the total is lifted to 1, giving
        // 0.33, which rounds to 0 and is lifted back to 1.
        val totalParticipants = manager.totalParticipantCount.coerceAtLeast(1)
        val perRoom = (totalParticipants.toFloat() / roomCount).roundToInt().coerceAtLeast(1)
        tvDistributionHint.text = getString(R.string.rtk_breakout_distribution_hint, perRoom)

        btnDecrement.isEnabled = roomCount > 1
        // Dimmed once the count reaches the one-room minimum.
        btnDecrement.alpha = if (roomCount > 1) 1.0f else 0.4f
    }

    // ── Participant Config Step ───────────────────────────────────────────────

    private fun setupParticipantConfigStep(view: View) {
        tvRoomsHeader = view.findViewById(R.id.tvRoomsHeader)
        btnPrimaryAction = view.findViewById(R.id.btnPrimaryAction)
        btnSecondaryAction = view.findViewById(R.id.btnSecondaryAction)
        // Relies on applyDesignTokens having already run.
        btnPrimaryAction.background = primaryBrandBg

        // Each callback changes the manager and then redraws, except title edits, which update the
        // manager without a redraw. Assign first resolves the room title and falls back to the
        // generic breakout title when the id is not among the child meetings.
        roomAdapter = BreakoutRoomAdapter(
            onAssign = { roomId ->
                val roomTitle = manager.childMeetings.firstOrNull { it.id == roomId }?.title
                    ?: getString(R.string.rtk_breakout_title)
                showAssignPicker(roomId, roomTitle)
            },
            onShuffle = { roomId ->
                manager.assignParticipantsRandomly()
                refreshRoomList()
            },
            onDelete = { roomId ->
                manager.deleteMeeting(roomId)
                refreshRoomList()
            },
            onJoin = { roomId -> joinRoom(roomId) },
            onTitleChanged = { roomId, newTitle ->
                manager.updateMeetingTitle(roomId, newTitle)
            },
            onRemoveParticipant = { roomId, participantId ->
                manager.unassignParticipants(listOf(participantId))
                refreshRoomList()
            }
        )

        view.findViewById<RecyclerView>(R.id.rvRooms).apply {
            adapter = roomAdapter
        }

        btnAddRoom = view.findViewById(R.id.btnAddRoom)
        // While the session is live, the room is created on the server right away; otherwise it is
        // only staged locally through addNewMeeting.
        btnAddRoom.setOnClickListener {
            if (isLive()) {
                setLoading(true)
                // Request ids only increase. The timeout and the server reply each compare against
                // activeLiveRoomCreationRequestId, so whichever finishes first acts and the other
                // does nothing. Example: request 1 times out at 30 s and clears the id, so its
                // reply arriving at 35 s sees null and is dropped.
                val requestId = nextLiveRoomCreationRequestId + 1
                nextLiveRoomCreationRequestId = requestId
                activeLiveRoomCreationRequestId = requestId
                // Cancels any earlier timeout so only the newest request can trigger one.
                clearLiveRoomCreationTimeout()
                createRoomTimeoutRunnable = Runnable {
                    if (activeLiveRoomCreationRequestId != requestId) return@Runnable
                    // Cleared before the isAdded check so the request state resets even when the
                    // view is gone.
                    activeLiveRoomCreationRequestId = null
                    createRoomTimeoutRunnable = null
                    if (!isAdded) return@Runnable
                    setLoading(false)
                    showSyncError()
                }.also { timeoutRunnable ->
                    mainHandler.postDelayed(timeoutRunnable, CREATE_ROOM_TIMEOUT_MS)
                }
                // Asks the server for one room, titled by the manager's next-title rule.
                meeting.connectedMeetings.createMeetings(
                    listOf(manager.nextRoomTitle())
                ) { result ->
                    runOnMain {
                        if (activeLiveRoomCreationRequestId != requestId) return@runOnMain
                        activeLiveRoomCreationRequestId = null
                        // The reply arrived before the timeout, so the timeout is cancelled.
                        clearLiveRoomCreationTimeout()
                        setLoading(false)
                        when (result) {
                            is Result.Success -> {
                                // A success carrying an empty list is reported the same way as a
                                // failure.
                                val created = result.value.firstOrNull()
                                if (created == null) {
                                    showSyncError()
                                } else {
                                    // Recorded in the manager with the server-assigned id and
                                    // title.
                                    manager.addPersistedMeeting(CreatedMeeting(created.id, created.title))
                                    refreshRoomList()
                                }
                            }
                            is Result.Failure -> showSyncError()
                        }
                    }
                }
            } else {
                manager.addNewMeeting()
                refreshRoomList()
            }
        }

        btnUnassignAll = view.findViewById(R.id.btnUnassignAll)
        btnUnassignAll.setTextColor(getTokens().colors.status.danger)
        btnUnassignAll.setOnClickListener {
            manager.unassignAllParticipants()
            refreshRoomList()
        }
    }

    /**
     * Counter for live add-room requests, incremented on each tap of the add-room button.
     */
    private var nextLiveRoomCreationRequestId = 0L
    /**
     * Id of the single request still awaiting a result, or null when none is pending.
     */
    private var activeLiveRoomCreationRequestId: Long? = null
    /**
     * The pending timeout, kept so it can be cancelled when the reply arrives, when a new request
     * starts, or in onDestroyView.
     */
    private var createRoomTimeoutRunnable: Runnable? = null

    private fun clearLiveRoomCreationTimeout() {
        createRoomTimeoutRunnable?.let(mainHandler::removeCallbacks)
        createRoomTimeoutRunnable = null
    }

    // ── List Refresh ─────────────────────────────────────────────────────────

    private fun refreshRoomList() {
        // Reached from delayed and asynchronous paths, so it returns early once the fragment is
        // detached.
        if (!isAdded) return
        val childMeetings = manager.childMeetings
        tvRoomsHeader.text = getString(R.string.rtk_breakout_rooms_count, childMeetings.size)
        // Movers cannot add rooms; every other user sees the button.
        btnAddRoom.visibility = if (canMoveBetweenMeetings) View.GONE else View.VISIBLE

        val hasAnyParticipant =
            childMeetings.any { room -> manager.getParticipantsForMeeting(room.id).isNotEmpty() }
        // Shown only to non-movers, and only when at least one room has someone assigned.
        btnUnassignAll.visibility =
            if (!canMoveBetweenMeetings && childMeetings.isNotEmpty() && hasAnyParticipant) {
                View.VISIBLE
            } else {
                View.GONE
            }

        val canAlterConnectedMeetings = meeting.localUser.permissions.connectedMeetings.canAlterConnectedMeetings
        val localParticipantId = localParticipantIdentifier
        // The current meeting is looked up only for users who can join or manage rooms; for others
        // it is null and no row is marked current.
        val currentMeetingId = if (canMoveBetweenMeetings || canAlterConnectedMeetings) {
            findCurrentMeetingId()
        } else {
            null
        }
        val serverParentMeeting = meeting.connectedMeetings.parentMeeting
        // Keyed by meeting id, with the server parent's id included. A room that is missing from
        // the map or mapped to false gets no Assign button.
        val assignableCandidateAvailability = if (canAlterConnectedMeetings) {
            manager.getAssignableCandidateAvailabilityFor(
                childMeetings.map { it.id } + listOfNotNull(serverParentMeeting?.id),
                localParticipantId
            )
        } else {
            emptyMap()
        }

        // Admin view of child rooms. The first row starts expanded, delete needs at least two
        // rooms, and join buttons appear only while the session is live.
        val roomItems = childMeetings
            .mapIndexed { index, createdRoom ->
                BreakoutRoomItem(
                    id = createdRoom.id,
                    title = createdRoom.title,
                    participants = manager.getParticipantsForMeeting(createdRoom.id),
                    isExpanded = index == 0,
                    showAssignButton =
                        canAlterConnectedMeetings &&
                            assignableCandidateAvailability[createdRoom.id] == true,
                    canDelete = canAlterConnectedMeetings && childMeetings.size > 1,
                    showJoinButton = (canMoveBetweenMeetings || canAlterConnectedMeetings) && isLive(),
                    isCurrentRoom = (canMoveBetweenMeetings || canAlterConnectedMeetings) &&
                        createdRoom.id == currentMeetingId,
                    canEditTitle = canAlterConnectedMeetings,
                    isAdminMode = canAlterConnectedMeetings
                )
            }
        // A mover with parent-switch permission gets the main-room row in the else-if branch
        // below.
        val shouldShowParentRoom =
            canMoveBetweenMeetings && meeting.localUser.permissions.connectedMeetings.canSwitchToParentMeeting
        // Three layouts are possible. Parent-only switchers get a joinable main room showing all
        // its server participants, followed by child rooms with no buttons. Admins, and movers
        // allowed to reach the parent, get a main room listing unassigned participants ahead of
        // roomItems. Everyone else, and anyone when the server has no parent, gets roomItems
        // alone.
        val visibleRoomItems = if (canOnlySwitchToParent && serverParentMeeting != null) {
            listOf(
                BreakoutRoomItem(
                    id = serverParentMeeting.id,
                    title = getString(R.string.rtk_breakout_main_room),
                    participants = serverParentMeeting.participants,
                    canDelete = false,
                    showJoinButton = true,
                    isCurrentRoom = serverParentMeeting.id == currentMeetingId
                )
            ) + childMeetings.mapIndexed { index, createdRoom ->
                BreakoutRoomItem(
                    id = createdRoom.id,
                    title = createdRoom.title,
                    participants = manager.getParticipantsForMeeting(createdRoom.id),
                    isExpanded = index == 0,
                    showAssignButton = false,
                    canDelete = false,
                    showJoinButton = false,
                    isCurrentRoom = createdRoom.id == currentMeetingId
                )
            }
        } else if ((canAlterConnectedMeetings || shouldShowParentRoom) && serverParentMeeting != null) {
            // In this branch the main room shows the manager's unassigned participants rather than
            // the server's participant list.
            val unassignedParticipants = manager.unassignedParticipants
            // Shuffle appears only for admins when there is at least one room to fill and someone
            // left to place.
            listOf(
                BreakoutRoomItem(
                    id = serverParentMeeting.id,
                    title = getString(R.string.rtk_breakout_main_room),
                    participants = unassignedParticipants,
                    showAssignButton =
                        canAlterConnectedMeetings &&
                            assignableCandidateAvailability[serverParentMeeting.id] == true,
                    showShuffleButton =
                        canAlterConnectedMeetings &&
                            childMeetings.isNotEmpty() &&
                            unassignedParticipants.isNotEmpty(),
                    canDelete = false,
                    showJoinButton = isLive(),
                    isCurrentRoom = serverParentMeeting.id == currentMeetingId,
                    canEditTitle = false,
                    isAdminMode = false
                )
            ) + roomItems
        } else {
            roomItems
        }
        // The action bar is rebuilt on every refresh because its state follows the manager.
        roomAdapter.submitList(visibleRoomItems)
        updateActionBar()
    }

    // ── Action Bar ────────────────────────────────────────────────────────────

    private fun updateActionBar() {
        // Movers get no action bar at all.
        if (canMoveBetweenMeetings) {
            btnPrimaryAction.visibility = View.GONE
            btnSecondaryAction.visibility = View.GONE
            return
        }

        if (isLive()) {
            // Live with staged edits shows Discard and Update. Live without edits shows a red
            // Close. Not live shows Start. Listeners are reassigned on each refresh.
            if (manager.hasLocalChanges) {
                btnSecondaryAction.visibility = View.VISIBLE
                btnSecondaryAction.text = getString(R.string.rtk_breakout_discard_button)
                btnSecondaryAction.setTextColor(getTokens().colors.status.danger)
                btnSecondaryAction.setOnClickListener {
                    manager.discardChanges()
                    // Already on the main thread, so this runs immediately.
                    runOnMain { refreshRoomList() }
                }

                btnPrimaryAction.text = getString(R.string.rtk_breakout_update_button)
                btnPrimaryAction.background = primaryBrandBg
                btnPrimaryAction.setOnClickListener {
                    applyChanges()
                }
            } else {
                btnSecondaryAction.visibility = View.GONE

                btnPrimaryAction.text = getString(R.string.rtk_breakout_close_button)
                btnPrimaryAction.background = primaryDangerBg
                btnPrimaryAction.setOnClickListener { showCloseConfirmation() }
            }
        } else {
            btnSecondaryAction.visibility = View.GONE

            btnPrimaryAction.text = getString(R.string.rtk_breakout_start_button)
            btnPrimaryAction.background = primaryBrandBg
            btnPrimaryAction.setOnClickListener { showStartConfirmation() }
        }
    }

    // ── Navigation ────────────────────────────────────────────────────────────

    private fun handleBackNavigation() {
        // Leaving the list step with staged edits asks for confirmation first, and confirming
        // discards them. Both paths return to the count step with two rooms.
        if (manager.hasLocalChanges) {
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.rtk_breakout_back_title)
                .setMessage(R.string.rtk_breakout_back_message)
                .setPositiveButton(R.string.rtk_breakout_back_positive) { _, _ ->
                    manager.discardChanges()
                    viewFlipper.displayedChild = 0
                    tvTitle.text = getString(R.string.rtk_breakout_create_title)
                    ivBack.visibility = View.GONE
                    roomCount = 2
                    updateRoomConfigUI()
                }
                .setNegativeButton(R.string.rtk_breakout_confirm_no, null)
                .show()
        } else {
            viewFlipper.displayedChild = 0
            tvTitle.text = getString(R.string.rtk_breakout_create_title)
            ivBack.visibility = View.GONE
            roomCount = 2
            updateRoomConfigUI()
        }
    }

    private fun showParticipantConfig() {
        viewFlipper.displayedChild = 1
        tvTitle.text = getString(R.string.rtk_breakout_title)
        // Once the session is live, the user cannot go back to the count step.
        ivBack.visibility = if (!isLive()) View.VISIBLE else View.GONE
        ivBack.setOnClickListener { handleBackNavigation() }
    }

    /**
     * Read fresh from the server-backed state on every call, so the result can change between
     * refreshes.
     */
    private fun isLive(): Boolean = meeting.connectedMeetings.isActive

    @Suppress("DEPRECATION")
    private fun joinRoom(targetRoomId: String) {
        // Null means the local user is in no child room and there is no parent, leaving no source
        // meeting for the move.
        val currentId = findCurrentMeetingId()
        if (currentId == null) {
            showSyncError()
            return
        }
        // Joining the room the user is already in does nothing.
        if (currentId == targetRoomId) return

        setLoading(true)

        // Apply pending local changes before moving
        if (manager.hasLocalChanges) {
            // Staged edits are pushed first, and the move follows only if that succeeds. The
            // current meeting is then read again instead of reusing currentId.
            manager.applyChanges(meeting) { error ->
                runOnMain {
                    if (!isAdded) {
                        setLoading(false)
                        return@runOnMain
                    }
                    if (error != null) {
                        setLoading(false)
                        showSyncError()
                        return@runOnMain
                    }
                    val updatedCurrentId = findCurrentMeetingId()
                    if (updatedCurrentId == null) {
                        setLoading(false)
                        return@runOnMain
                    }
                    performMove(updatedCurrentId, targetRoomId)
                }
            }
            return
        }

        if (!isAdded) {
            setLoading(false)
            return
        }

        performMove(currentId, targetRoomId)
    }

    @Suppress("DEPRECATION")
    private fun performMove(sourceMeetingId: String, targetRoomId: String) {
        // Moves only the local user, identified by userId, the same field findCurrentMeetingId
        // matches on.
        val userId = meeting.localUser.userId

        meeting.connectedMeetings.moveParticipants(
            sourceMeetingId,
            targetRoomId,
            listOf(userId)
        ) { error ->
            runOnMain {
                // Loading is cleared before the isAdded check.
                setLoading(false)
                if (!isAdded) return@runOnMain

                if (error != null) {
                    showSyncError()
                } else {
                    dismissWithMoreMenu()
                }
            }
        }
    }

    private fun runOnMain(block: () -> Unit) {
        // The block runs inline on the main thread and is posted otherwise. Either way it is
        // skipped once the fragment is removed, and any posts still queued are cleared in
        // onDestroyView.
        val action = { if (isAdded) block() }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            mainHandler.post(action)
        }
    }

    private fun setLoading(isLoading: Boolean) {
        loadingScrim.visibility = if (isLoading) View.VISIBLE else View.GONE
        loadingProgress.visibility = if (isLoading) View.VISIBLE else View.GONE
        // Disabling the three action buttons keeps a second request from starting while one is
        // pending.
        btnPrimaryAction.isEnabled = !isLoading
        btnSecondaryAction.isEnabled = !isLoading
        btnAddRoom.isEnabled = !isLoading
    }

    // ── Actions ───────────────────────────────────────────────────────────────

    @Suppress("DEPRECATION")
    private fun applyChanges() {
        setLoading(true)
        // Used both to start a session and to push edits to a live one; on success the sheet
        // closes.
        manager.applyChanges(meeting) { error ->
            runOnMain {
                setLoading(false)
                if (!isAdded) return@runOnMain
                if (error != null) {
                    showSyncError()
                } else {
                    dismissWithMoreMenu()
                }
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun closeBreakout() {
        setLoading(true)
        // Ids of every child room the manager currently lists.
        val ids = manager.childMeetings.map { it.id }
        meeting.connectedMeetings.deleteMeetings(ids) { error ->
            runOnMain {
                setLoading(false)
                if (!isAdded) return@runOnMain
                if (error == null) {
                    dismissWithMoreMenu()
                } else {
                    // A close failure shows its own message instead of the generic sync error.
                    Toast.makeText(
                        requireContext(),
                        R.string.rtk_breakout_close_error,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    // ── Dialogs ───────────────────────────────────────────────────────────────

    private fun showStartConfirmation() {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.rtk_breakout_confirm_start_title)
            .setMessage(R.string.rtk_breakout_confirm_start_message)
            .setPositiveButton(R.string.rtk_breakout_confirm_yes) { _, _ -> applyChanges() }
            .setNegativeButton(R.string.rtk_breakout_confirm_no, null)
            .show()
    }

    private fun showCloseConfirmation() {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.rtk_breakout_confirm_close_title)
            .setMessage(R.string.rtk_breakout_confirm_close_message)
            .setPositiveButton(R.string.rtk_breakout_confirm_yes) { _, _ -> closeBreakout() }
            .setNegativeButton(R.string.rtk_breakout_confirm_no, null)
            .show()
    }

    private fun showAssignPicker(targetRoomId: String, targetRoomTitle: String) {
        val localParticipantId = localParticipantIdentifier
        // The manager computes the candidates for this room, given the local participant
        // identifier.
        val candidates = manager.getAssignableCandidatesFor(
            targetRoomId,
            localParticipantId
        )
        // An empty candidate list shows a toast instead of opening an empty picker.
        if (candidates.isEmpty()) {
            Toast.makeText(
                requireContext(),
                getString(R.string.rtk_breakout_no_assignable_participants),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        // Opened as a child fragment. The chosen ids are staged into the target room and the list
        // is redrawn.
        RtkBreakoutAssignPickerBottomSheet.show(
            childFragmentManager,
            targetRoomId,
            targetRoomTitle,
            candidates,
            localParticipantId
        ) { selectedIds ->
            manager.assignParticipantsToMeeting(selectedIds, targetRoomId)
            refreshRoomList()
        }
    }

    private fun dismissWithMoreMenu() {
        // When another bottom sheet hosts this one, that host is dismissed instead, and this child
        // goes with it. State loss is allowed because this runs from asynchronous callbacks that
        // may arrive after state is saved.
        val parent = parentFragment as? BottomSheetDialogFragment
        if (parent != null) {
            if (parent.isAdded) {
                parent.dismissAllowingStateLoss()
            }
        } else if (isAdded) {
            dismissAllowingStateLoss()
        }
    }

    private fun showSyncError() {
        if (!isAdded) return
        Toast.makeText(requireContext(), R.string.rtk_breakout_sync_error, Toast.LENGTH_SHORT)
            .show()
    }

    /**
     * Scans child meetings for the local userId and falls back to the parent's id, or null when
     * there is no parent. Example: a user in room B returns B, and a user in no child room returns
     * the parent id.
     */
    private fun findCurrentMeetingId(): String? {
        val localUserId = meeting.localUser.userId
        meeting.connectedMeetings.meetings.forEach { connectedMeeting ->
            if (connectedMeeting.participants.any { participant -> participant.id == localUserId }) {
                return connectedMeeting.id
            }
        }
        return meeting.connectedMeetings.parentMeeting?.id
    }
}
