/*
 * Renders the participants panel as one RecyclerView list of mixed rows: a search box, section
 * labels, waiting-room, livestream and stage-access requests, bulk accept and deny buttons, and
 * joined, on-stage and viewer participants. The caller submits a list of UiParticipantPlank items,
 * and ListAdapter diffs it with ParticipantListDiffCallback. getItemViewType reports each item's
 * viewType, onCreateViewHolder picks a holder class and layout for that type, and onBindViewHolder
 * hands the item to that holder's bind. Some rows act through the adapter's constructor callbacks,
 * while others call the meeting from RealtimeKitUIBuilder directly, so that builder must hold a
 * meeting before those rows are bound or clicked.
 */
package com.mireto.realtimekit.ui.screens.participant

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.mireto.realtimekit.RtkMeetingParticipant
import com.mireto.realtimekit.participants.RtkRemoteParticipant
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.RealtimeKitUIBuilder
import com.mireto.realtimekit.ui.tokens
import com.mireto.realtimekit.ui.token.RtkBorderRadiusToken.BorderRadiusSize
import com.mireto.realtimekit.ui.utils.ViewUtils.gone
import com.mireto.realtimekit.ui.utils.ViewUtils.visible
import com.mireto.realtimekit.ui.view.RtkParticipantAudioIndicator
import com.mireto.realtimekit.ui.view.RtkParticipantVideoIndicator
import com.mireto.realtimekit.ui.view.avatarview.RtkAvatarView

/**
 * Each constructor lambda is a hook for a row action the adapter does not carry out itself:
 * host-control clicks, search text, per-participant livestream and stage-access accept or reject,
 * and the two deny-all buttons. The holders are inner classes so that their click handlers can
 * reach these lambdas.
 */
internal class RtkParticipantsAdapter(
  private val onHostControlsClicked: (RtkMeetingParticipant) -> Unit,
  private val onSearchTextChanged: (String) -> Unit,
  private val onLivestreamRequestAcceptClicked: (RtkRemoteParticipant) -> Unit,
  private val onLivestreamRequestRejectClicked: (RtkRemoteParticipant) -> Unit,
  private val onStageAccessRequestAcceptClicked: (RtkRemoteParticipant) -> Unit,
  private val onStageAccessRequestRejectClicked: (RtkRemoteParticipant) -> Unit,
  private val onDenyAllWaitingRoomClicked: () -> Unit,
  private val onDenyAllStageAccessRequestsClicked: () -> Unit,
) : ListAdapter<UiParticipantPlank, RtkParticipantsAdapter.BaseViewHolder>(ParticipantListDiffCallback) {

  companion object {

    /**
     * Tells DiffUtil which old and new planks are the same row and whether a same row needs
     * rebinding. Both methods first require an equal viewType, so a plank that changes kind counts
     * as a removal plus an insertion, not as an update.
     */
    private val ParticipantListDiffCallback = object : DiffUtil.ItemCallback<UiParticipantPlank>() {
      override fun areItemsTheSame(oldItem: UiParticipantPlank, newItem: UiParticipantPlank): Boolean {
        // This check also means every newItem cast below targets the same subtype as oldItem,
        // provided each subtype reports its own viewType; two subtypes sharing a viewType would
        // make the cast throw ClassCastException.
        if (oldItem.viewType != newItem.viewType) return false
        // Participant rows are matched by participant id, so a participant whose name or state
        // changes keeps its row and is animated as a change. Labels are matched by their text, so
        // renaming a label replaces that row.
        return when (oldItem) {
          // Rows with no participant carry nothing that tells two of them apart, so a matching
          // type alone makes them the same item.
          UiParticipantPlank.AcceptAll -> true

          is UiParticipantPlank.AcceptAllStageAccessRequests -> true

          is UiParticipantPlank.Joined -> (newItem as UiParticipantPlank.Joined).participant.id == oldItem.participant.id

          is UiParticipantPlank.Label -> (newItem as UiParticipantPlank.Label).label == oldItem.label

          is UiParticipantPlank.WaitListed -> (newItem as UiParticipantPlank.WaitListed).participant.id == oldItem.participant.id

          is UiParticipantPlank.WaitListedLivestream -> (newItem as UiParticipantPlank.WaitListedLivestream).participant.id == oldItem.participant.id

          is UiParticipantPlank.OnStage -> (newItem as UiParticipantPlank.OnStage).participant.id == oldItem.participant.id

          is UiParticipantPlank.Viewer -> (newItem as UiParticipantPlank.Viewer).participant.id == oldItem.participant.id

          UiParticipantPlank.SearchBox -> true

          is UiParticipantPlank.StageAccessRequest -> (newItem as UiParticipantPlank.StageAccessRequest).participant.id == oldItem.participant.id

          UiParticipantPlank.DenyAll -> true

          UiParticipantPlank.DenyAllStageAccessRequests -> true
        }
      }

      // DiffUtil calls this only for pairs that areItemsTheSame accepted, so participant rows
      // already share an id here. Returning false makes RecyclerView rebind that row with the new
      // plank.
      override fun areContentsTheSame(oldItem: UiParticipantPlank, newItem: UiParticipantPlank): Boolean {
        if (oldItem.viewType != newItem.viewType) return false
        // Request and viewer rows rebind only on a change of name, id or isLast; their audio and
        // video state is not compared.
        return when (oldItem) {
          UiParticipantPlank.AcceptAll -> true
          is UiParticipantPlank.AcceptAllStageAccessRequests -> true
          is UiParticipantPlank.Joined -> {
            val newParticipant = (newItem as UiParticipantPlank.Joined).participant
            // A joined row is rebound when name, audio, video, pinned or last-row state changes.
            newParticipant.name == oldItem.participant.name &&
              newParticipant.audioEnabled == oldItem.participant.audioEnabled &&
              newParticipant.videoEnabled == oldItem.participant.videoEnabled &&
              newParticipant.pinned == oldItem.participant.pinned &&
              newParticipant.isLast == oldItem.participant.isLast
          }

          is UiParticipantPlank.Label -> (newItem as UiParticipantPlank.Label).label == oldItem.label
          is UiParticipantPlank.WaitListed -> (newItem as UiParticipantPlank.WaitListed).participant.name == oldItem.participant.name &&
            (newItem as UiParticipantPlank.WaitListed).participant.id == oldItem.participant.id &&
            (newItem as UiParticipantPlank.WaitListed).participant.isLast == oldItem.participant.isLast

          is UiParticipantPlank.WaitListedLivestream -> (newItem as UiParticipantPlank.WaitListedLivestream).participant.name == oldItem.participant.name &&
            (newItem as UiParticipantPlank.WaitListedLivestream).participant.id == oldItem.participant.id &&
            (newItem as UiParticipantPlank.WaitListedLivestream).participant.isLast == oldItem.participant.isLast

          is UiParticipantPlank.OnStage -> {
            // Compares the same fields as a joined row plus the id. For example, when an on-stage
            // participant unmutes, audioEnabled differs and only that row is rebound.
            val newParticipant = (newItem as UiParticipantPlank.OnStage).participant
            newParticipant.id == oldItem.participant.id &&
              newParticipant.name == oldItem.participant.name &&
              newParticipant.audioEnabled == oldItem.participant.audioEnabled &&
              newParticipant.videoEnabled == oldItem.participant.videoEnabled &&
              newParticipant.pinned == oldItem.participant.pinned &&
              newParticipant.isLast == oldItem.participant.isLast
          }

          is UiParticipantPlank.Viewer -> (newItem as UiParticipantPlank.Viewer).participant.name == oldItem.participant.name &&
            (newItem as UiParticipantPlank.Viewer).participant.id == oldItem.participant.id &&
            (newItem as UiParticipantPlank.Viewer).participant.isLast == oldItem.participant.isLast

          // The search box is always the same item with the same contents, so list updates never
          // rebind it, and its EditText keeps its text and focus while results change.
          UiParticipantPlank.SearchBox -> true
          is UiParticipantPlank.StageAccessRequest -> (newItem as UiParticipantPlank.StageAccessRequest).participant.name == oldItem.participant.name &&
            (newItem as UiParticipantPlank.StageAccessRequest).participant.id == oldItem.participant.id &&
            (newItem as UiParticipantPlank.StageAccessRequest).participant.isLast == oldItem.participant.isLast

          // Deny-all rows bind nothing per item, so they never need rebinding.
          UiParticipantPlank.DenyAll -> true
          UiParticipantPlank.DenyAllStageAccessRequests -> true
        }
      }
    }
  }

  /**
   * Returning the plank's own viewType gives RecyclerView a separate pool of recycled holders per
   * row kind, so a holder is only handed a plank of the kind it was created for.
   */
  override fun getItemViewType(position: Int): Int {
    return getItem(position).viewType
  }

  override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
    val plank = getItem(position)
    // Each holder's bind casts the plank to its own subtype; this holds because the holder was
    // created by onCreateViewHolder for this same view type.
    holder.bind(plank)
  }

  // viewType values are the ones reported by UiParticipantPlank.viewType
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
    // Several kinds share one layout: the three request kinds use the waiting-list row, the three
    // participant kinds use the participant row, and both accept-all and both deny-all kinds share
    // their button layouts. The holder class is what gives each kind its behaviour. Views are
    // inflated with attachToRoot false because RecyclerView attaches them itself.
    return when (viewType) {
      UiParticipantPlank.ITEM_LABEL -> {
        LabelViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.participant_label_item, parent, false))
      }

      UiParticipantPlank.ITEM_WAITLISTED -> {
        WaitListedParticipantViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.participant_waitlisted_item, parent, false))
      }

      UiParticipantPlank.ITEM_WAITLISTED_N_LIVESTREAM -> {
        WaitListedLivestreamParticipantViewHolder(
          LayoutInflater.from(parent.context).inflate(R.layout.participant_waitlisted_item, parent, false),
        )
      }

      UiParticipantPlank.ITEM_STAGE_ACCESS_REQUEST -> {
        StageAccessRequestParticipantViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.participant_waitlisted_item, parent, false))
      }

      UiParticipantPlank.ITEM_ON_STAGE -> {
        OnStageParticipantViewHolder(
          LayoutInflater.from(parent.context).inflate(R.layout.participant_item, parent, false),
        )
      }

      UiParticipantPlank.ITEM_VIEWER -> {
        ViewerViewHolder(
          LayoutInflater.from(parent.context).inflate(R.layout.participant_item, parent, false),
        )
      }

      UiParticipantPlank.ITEM_JOINED -> {
        JoinedParticipantViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.participant_item, parent, false))
      }

      UiParticipantPlank.ITEM_SEARCH -> {
        SearchBoxViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.participant_search_box, parent, false))
      }

      UiParticipantPlank.ITEM_ACCEPT_ALL -> {
        AcceptAllViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.plank_participant_accept_all, parent, false))
      }

      // Stage-access accept-all reuses the waiting-room accept-all layout, so both holders look up
      // the same btnAcceptAll button.
      UiParticipantPlank.ITEM_ACCEPT_ALL_STAGE_ACCESS_REQUESTS -> {
        AcceptAllStageAccessRequestsViewHolder(
          LayoutInflater.from(parent.context).inflate(R.layout.plank_participant_accept_all, parent, false),
        )
      }

      // Both deny-all kinds use DenyAllViewHolder and differ only in the callback passed here.
      // Because recycling is per view type, a holder built for one kind never serves the other.
      UiParticipantPlank.ITEM_DENY_ALL -> {
        DenyAllViewHolder(
          LayoutInflater.from(parent.context).inflate(R.layout.plank_participant_deny_all, parent, false),
          onClick = onDenyAllWaitingRoomClicked,
        )
      }

      UiParticipantPlank.ITEM_DENY_ALL_STAGE_ACCESS_REQUESTS -> DenyAllViewHolder(
        view = LayoutInflater.from(parent.context).inflate(R.layout.plank_participant_deny_all, parent, false),
        onClick = onDenyAllStageAccessRequestsClicked,
      )

      else -> {
        // Thrown for any viewType without a branch above, for example a new plank subtype that was
        // not added here.
        throw IllegalArgumentException("PlankType $viewType not supported")
      }
    }
  }

  /**
   * Common base so the adapter binds every row through one call; each subclass casts the plank to
   * its own subtype.
   */
  internal abstract inner class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(plank: UiParticipantPlank)
  }

  internal inner class AcceptAllViewHolder(view: View) : BaseViewHolder(view) {
    private val btnAcceptAll: Button = view.findViewById(R.id.btnAcceptAll)
    /**
     * Resolved on first access, so the meeting is read from RealtimeKitUIBuilder when the button
     * is first clicked, not when the holder is built.
     */
    private val meeting by lazy { RealtimeKitUIBuilder.realtimeKitUI.meeting }
    override fun bind(plank: UiParticipantPlank) {
      val plank = plank as UiParticipantPlank.AcceptAll
      // A new rounded background is built on each bind from the current design tokens, with the
      // corner radius computed using the display density of this row's context.
      val shape = GradientDrawable().apply {
        setColor(tokens.colors.background.shade800)
        cornerRadius = tokens.borderRadius.getRadius(BorderRadiusSize.ONE, itemView.context.resources.displayMetrics.density)
      }
      btnAcceptAll.background = shape
      btnAcceptAll.setTextColor(tokens.colors.status.success)
      btnAcceptAll.setOnClickListener {
        // Acts on the meeting directly instead of through an adapter callback, accepting every
        // pending waiting-room request in one call.
        meeting.participants.acceptAllWaitingRoomRequests()
      }
    }
  }

  internal inner class AcceptAllStageAccessRequestsViewHolder(view: View) : BaseViewHolder(view) {
    private val btnAcceptAll: Button = view.findViewById(R.id.btnAcceptAll)
    private val meeting by lazy { RealtimeKitUIBuilder.realtimeKitUI.meeting }
    override fun bind(plank: UiParticipantPlank) {
      val plank = plank as UiParticipantPlank.AcceptAllStageAccessRequests
      val shape = GradientDrawable().apply {
        setColor(tokens.colors.background.shade800)
        cornerRadius = tokens.borderRadius.getRadius(BorderRadiusSize.ONE, itemView.context.resources.displayMetrics.density)
      }
      btnAcceptAll.background = shape
      btnAcceptAll.setTextColor(tokens.colors.status.success)
      btnAcceptAll.setOnClickListener {
        // The user ids are read from stage.accessRequests at click time, so requests that arrived
        // after the row was bound are included; with no pending requests an empty list is passed.
        meeting.stage.grantAccess(
          meeting.stage.accessRequests.map { it.userId },
        )
      }
    }
  }

  /**
   * The click target is fixed at construction, so the row's action never changes on rebind.
   */
  internal inner class DenyAllViewHolder(view: View, onClick: () -> Unit) : BaseViewHolder(view) {
    private val btnDenyAll: Button = view.findViewById(R.id.btnDenyAll)
    override fun bind(plank: UiParticipantPlank) {
    }

    /**
     * Styling and the click listener are set once here because bind uses nothing from the plank,
     * so the button keeps the colours it had when the holder was created.
     */
    init {
      val shape = GradientDrawable().apply {
        setColor(tokens.colors.background.shade800)
        cornerRadius = tokens.borderRadius.getRadius(BorderRadiusSize.ONE, view.context.resources.displayMetrics.density)
      }
      btnDenyAll.background = shape
      btnDenyAll.setTextColor(tokens.colors.status.danger)
      btnDenyAll.setOnClickListener {
        onClick()
      }
    }
  }

  /**
   * Row for a joined participant; host controls appear only when the local user can perform
   * participant host controls.
   */
  internal inner class JoinedParticipantViewHolder(view: View) : BaseViewHolder(view) {
    private val tvName: TextView = view.findViewById(R.id.tvParticipantName)
    private val davAvatar: RtkAvatarView = view.findViewById(R.id.davAvatar)
    private val ivMic: RtkParticipantAudioIndicator = view.findViewById(R.id.ivMic)
    private val ivCamera: RtkParticipantVideoIndicator = view.findViewById(R.id.ivCameraIndicator)
    private val divider: View = view.findViewById(R.id.divider)
    private val ivPinned: View = view.findViewById(R.id.ivPinned)
    private val ivParticipantHostControls: ImageView = view.findViewById(R.id.ivParticipantHostControls)
    /**
     * First read during bind, when the host-control permission is checked.
     */
    private val meeting by lazy { RealtimeKitUIBuilder.realtimeKitUI.meeting }

    init {
      // Tokens are applied to the avatar once per holder; each bind only activates it for the
      // participant shown.
      davAvatar.applyDesignTokens(tokens)
    }

    override fun bind(plank: UiParticipantPlank) {
      val plank = plank as UiParticipantPlank.Joined
      // Checked on every bind, so a permission change shows only when the row is next rebound; the
      // diff callback does not compare permissions, so it does not cause that rebind by itself.
      if (meeting.localUser.canDoParticipantHostControls()) {
        ivParticipantHostControls.visible()
        ivParticipantHostControls.setOnClickListener {
          // The lambda captures this bind's plank, and each rebind replaces the listener, so a
          // recycled holder reports the participant it currently shows.
          onHostControlsClicked(plank.participant.rtkParticipant)
        }
        itemView.setOnClickListener {
          onHostControlsClicked(plank.participant.rtkParticipant)
        }
      } else {
        // Without host controls, a row click listener from an earlier bind of this holder is
        // cleared.
        itemView.setOnClickListener(null)
        // setOnClickListener, even with null, marks the view clickable, so clickability is
        // switched off again to stop the row reacting to touches.
        itemView.isClickable = false
        ivParticipantHostControls.gone()
      }
      ivMic.visible()
      ivCamera.visible()
      ivMic.activate(plank.participant.rtkParticipant)
      ivCamera.activate(plank.participant.rtkParticipant)
      tvName.text = plank.participant.name
      davAvatar.activate(plank.participant.rtkParticipant)
      // Tints and text colour are reapplied from the current tokens on every bind.
      ivCamera.imageTintList = ColorStateList.valueOf(tokens.colors.text.onBackground.shade1000)
      ivParticipantHostControls.imageTintList = ColorStateList.valueOf(tokens.colors.text.onBackground.shade1000)
      tvName.setTextColor(tokens.colors.text.onBackground.shade1000)
      // A plank marked isLast hides its divider; for example, in three participant planks where
      // only the third is marked, the first two show a divider and the third does not.
      if (plank.participant.isLast) {
        divider.gone()
      } else {
        divider.visible()
      }
      // The pin icon reads isPinned from the SDK participant at bind time, while the diff compares
      // the plank's pinned flag. A pin change therefore appears once a submitted plank's pinned
      // value differs and the row is rebound.
      if (plank.participant.rtkParticipant.isPinned) {
        ivPinned.visible()
      } else {
        ivPinned.gone()
      }
    }
  }

  internal inner class LabelViewHolder(view: View) : BaseViewHolder(view) {
    private val tvLabel: TextView = view.findViewById(R.id.tvLabel)
    override fun bind(plank: UiParticipantPlank) {
      val plank = plank as UiParticipantPlank.Label
      tvLabel.text = plank.label
    }
  }

  /**
   * Same row as the joined participant, but host controls are also offered to a local user whose
   * host permissions can accept requests.
   */
  internal inner class OnStageParticipantViewHolder(view: View) : BaseViewHolder(view) {
    private val tvName: TextView = view.findViewById(R.id.tvParticipantName)
    private val davAvatar: RtkAvatarView = view.findViewById(R.id.davAvatar)
    private val ivMic: RtkParticipantAudioIndicator = view.findViewById(R.id.ivMic)
    private val ivCamera: RtkParticipantVideoIndicator = view.findViewById(R.id.ivCameraIndicator)
    private val divider: View = view.findViewById(R.id.divider)
    private val ivPinned: View = view.findViewById(R.id.ivPinned)
    private val ivParticipantHostControls: ImageView = view.findViewById(R.id.ivParticipantHostControls)
    private val meeting by lazy { RealtimeKitUIBuilder.realtimeKitUI.meeting }
    init {
      davAvatar.applyDesignTokens(tokens)
    }

    override fun bind(plank: UiParticipantPlank) {
      val plank = plank as UiParticipantPlank.OnStage
      // canAcceptRequests is compared with true, so a null permission counts as false.
      if (meeting.localUser.canDoParticipantHostControls() || meeting.localUser.permissions.host.canAcceptRequests == true) {
        ivParticipantHostControls.visible()
        ivParticipantHostControls.setOnClickListener {
          onHostControlsClicked(plank.participant.rtkParticipant)
        }
        itemView.setOnClickListener {
          onHostControlsClicked(plank.participant.rtkParticipant)
        }
      } else {
        itemView.setOnClickListener(null)
        itemView.isClickable = false
        ivParticipantHostControls.gone()
      }
      ivMic.visible()
      ivCamera.visible()
      ivMic.activate(plank.participant.rtkParticipant)
      ivCamera.activate(plank.participant.rtkParticipant)
      tvName.text = plank.participant.name
      davAvatar.activate(plank.participant.rtkParticipant)
      ivCamera.imageTintList = ColorStateList.valueOf(tokens.colors.text.onBackground.shade1000)
      ivParticipantHostControls.imageTintList = ColorStateList.valueOf(tokens.colors.text.onBackground.shade1000)
      tvName.setTextColor(tokens.colors.text.onBackground.shade1000)
      if (plank.participant.isLast) {
        divider.gone()
      } else {
        divider.visible()
      }
      if (plank.participant.rtkParticipant.isPinned) {
        ivPinned.visible()
      } else {
        ivPinned.gone()
      }
    }
  }

  /**
   * Search row whose text is held by the EditText and never set from the plank, so it lasts only
   * as long as this holder's view.
   */
  internal inner class SearchBoxViewHolder(view: View) : BaseViewHolder(view) {
    private val etSearchBox: EditText = view.findViewById(R.id.etSearchBox)
    private var searchWatcher: TextWatcher? = null
    override fun bind(plank: UiParticipantPlank) {
      val plank = plank as UiParticipantPlank.SearchBox
      val shape = GradientDrawable().apply {
        setColor(tokens.colors.background.shade900)
        cornerRadius = tokens.borderRadius.getRadius(BorderRadiusSize.ONE, itemView.context.resources.displayMetrics.density)
      }
      etSearchBox.background = shape
      etSearchBox.setTextColor(tokens.colors.text.onBackground.shade1000)
      etSearchBox.setHintTextColor(tokens.colors.text.onBackground.shade800)
      // The TextWatcher from an earlier bind is replaced on each bind. Every text change reports the full current text,
      // converted with toString, to onSearchTextChanged.
      etSearchBox.removeTextChangedListener(searchWatcher)
      val watcher =
        object : TextWatcher {
          override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
          }

          override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Reports the whole field, not the edit: typing "n" after "a" reports "an". A null s
            // becomes the string "null" through Kotlin's toString on a nullable value.
            onSearchTextChanged(s.toString())
          }

          override fun afterTextChanged(s: Editable?) {
          }
        }
      // Kept so the next bind can remove this exact watcher; without it, each rebind would add
      // another watcher and every keystroke would be reported once per bind.
      searchWatcher = watcher
      etSearchBox.addTextChangedListener(watcher)
    }
  }

  /**
   * Stage-access request row on the waiting-list layout; accept and reject are passed to the
   * adapter's callbacks and not acted on here.
   */
  internal inner class StageAccessRequestParticipantViewHolder(view: View) : BaseViewHolder(view) {
    private val tvName: TextView = view.findViewById(R.id.tvParticipantName)
    /**
     * In the shared waiting-list layout the avatar has the tvInitials id and the divider the view1
     * id.
     */
    private val davAvatar: RtkAvatarView = view.findViewById(R.id.tvInitials)
    private val ivAccept: ImageView = view.findViewById(R.id.ivAccept)
    private val ivReject: ImageView = view.findViewById(R.id.ivReject)
    private val divider: View = view.findViewById(R.id.view1)
    override fun bind(plank: UiParticipantPlank) {
      val plank = plank as UiParticipantPlank.StageAccessRequest
      // Listeners are replaced on each bind, so a click always refers to the participant of the
      // latest plank bound to this holder.
      ivAccept.setOnClickListener {
        onStageAccessRequestAcceptClicked(plank.participant.rtkParticipant)
      }
      ivReject.setOnClickListener {
        onStageAccessRequestRejectClicked(plank.participant.rtkParticipant)
      }
      val shape = GradientDrawable().apply {
        setColor(tokens.colors.background.shade800)
        cornerRadius = tokens.borderRadius.getRadius(BorderRadiusSize.ONE, itemView.context.resources.displayMetrics.density)
      }
      ivAccept.background = shape
      ivReject.background = shape
      ivAccept.imageTintList = ColorStateList.valueOf(tokens.colors.status.success)
      ivReject.imageTintList = ColorStateList.valueOf(tokens.colors.status.danger)
      tvName.text = plank.participant.name
      davAvatar.activate(plank.participant.rtkParticipant)
      if (plank.participant.isLast) {
        divider.gone()
      } else {
        divider.visible()
      }
    }

    /**
     * Kotlin runs this after the property initializers declared above it, so davAvatar has already
     * been found when the tokens are applied.
     */
    init {
      davAvatar.applyDesignTokens(tokens)
    }
  }

  /**
   * Viewer row on the participant layout; viewers show no mic or camera indicator, and
   * host-control clicks pass rtkMeetingParticipant instead of rtkParticipant.
   */
  internal inner class ViewerViewHolder(view: View) : BaseViewHolder(view) {
    private val tvName: TextView = view.findViewById(R.id.tvParticipantName)
    private val davAvatarView: RtkAvatarView = view.findViewById(R.id.davAvatar)
    private val ivMic: RtkParticipantAudioIndicator = view.findViewById(R.id.ivMic)
    private val ivCamera: RtkParticipantVideoIndicator = view.findViewById(R.id.ivCameraIndicator)
    private val divider: View = view.findViewById(R.id.divider)
    private val ivPinned: View = view.findViewById(R.id.ivPinned)
    private val ivParticipantHostControls: ImageView = view.findViewById(R.id.ivParticipantHostControls)
    private val meeting by lazy { RealtimeKitUIBuilder.realtimeKitUI.meeting }
    init {
      davAvatarView.applyDesignTokens(tokens)
    }

    override fun bind(plank: UiParticipantPlank) {
      val plank = plank as UiParticipantPlank.Viewer
      // Same permission rule as the on-stage row: host controls or a true canAcceptRequests, with
      // null treated as false.
      if (meeting.localUser.canDoParticipantHostControls() || meeting.localUser.permissions.host.canAcceptRequests == true) {
        ivParticipantHostControls.visible()
        ivParticipantHostControls.setOnClickListener {
          onHostControlsClicked(plank.participant.rtkMeetingParticipant)
        }
        itemView.setOnClickListener {
          onHostControlsClicked(plank.participant.rtkMeetingParticipant)
        }
      } else {
        itemView.setOnClickListener(null)
        itemView.isClickable = false
        ivParticipantHostControls.gone()
      }
      // Both indicators are hidden on every bind and never activated for a viewer.
      ivMic.gone()
      ivCamera.gone()
      tvName.text = plank.participant.name
      davAvatarView.activate(plank.participant.rtkMeetingParticipant)
      ivCamera.imageTintList = ColorStateList.valueOf(tokens.colors.text.onBackground.shade1000)
      ivParticipantHostControls.imageTintList = ColorStateList.valueOf(tokens.colors.text.onBackground.shade1000)
      tvName.setTextColor(tokens.colors.text.onBackground.shade1000)
      if (plank.participant.isLast) {
        divider.gone()
      } else {
        divider.visible()
      }
      // As in the other participant rows, the pin icon follows the SDK participant's isPinned read
      // at bind time.
      if (plank.participant.rtkMeetingParticipant.isPinned) {
        ivPinned.visible()
      } else {
        ivPinned.gone()
      }
    }
  }

  /**
   * Livestream request row; each click prints a line with the participant's name through println
   * and then calls the adapter's livestream callback.
   */
  internal inner class WaitListedLivestreamParticipantViewHolder(view: View) : BaseViewHolder(view) {
    private val tvName: TextView = view.findViewById(R.id.tvParticipantName)
    private val ivPhoto: RtkAvatarView = view.findViewById(R.id.tvInitials)
    private val ivAccept: ImageView = view.findViewById(R.id.ivAccept)
    private val ivReject: ImageView = view.findViewById(R.id.ivReject)
    private val divider: View = view.findViewById(R.id.view1)

    override fun bind(plank: UiParticipantPlank) {
      val plank = plank as UiParticipantPlank.WaitListedLivestream
      // The name printed and the participant passed are those of the plank captured at this bind.
      ivAccept.setOnClickListener {
        println("RealtimeKitClient | WaitListedLivestreamParticipantViewHolder bind accept ${plank.participant.rtkParticipant.name}")
        onLivestreamRequestAcceptClicked(plank.participant.rtkParticipant)
      }
      ivReject.setOnClickListener {
        println("RealtimeKitClient | WaitListedLivestreamParticipantViewHolder bind reject ${plank.participant.rtkParticipant.name}")
        onLivestreamRequestRejectClicked(plank.participant.rtkParticipant)
      }
      val shape = GradientDrawable().apply {
        setColor(tokens.colors.background.shade800)
        cornerRadius = tokens.borderRadius.getRadius(BorderRadiusSize.ONE, itemView.context.resources.displayMetrics.density)
      }
      ivAccept.background = shape
      ivReject.background = shape
      ivAccept.imageTintList = ColorStateList.valueOf(tokens.colors.status.success)
      ivReject.imageTintList = ColorStateList.valueOf(tokens.colors.status.danger)
      tvName.text = plank.participant.name
      ivPhoto.activate(plank.participant.rtkParticipant)
      if (plank.participant.isLast) {
        divider.gone()
      } else {
        divider.visible()
      }
    }

    init {
      ivPhoto.applyDesignTokens(tokens)
    }
  }

  /**
   * Waiting-room row; unlike the other request rows it accepts or rejects through the meeting
   * directly, keyed by the plank's participant id.
   */
  internal inner class WaitListedParticipantViewHolder(view: View) : BaseViewHolder(view) {
    private val tvName: TextView = view.findViewById(R.id.tvParticipantName)
    private val ivPhoto: RtkAvatarView = view.findViewById(R.id.tvInitials)
    private val ivAccept: ImageView = view.findViewById(R.id.ivAccept)
    private val ivReject: ImageView = view.findViewById(R.id.ivReject)
    private val divider: View = view.findViewById(R.id.view1)
    /**
     * First read when accept or reject is clicked, since bind itself does not use the meeting.
     */
    private val meeting by lazy { RealtimeKitUIBuilder.realtimeKitUI.meeting }
    override fun bind(plank: UiParticipantPlank) {
      val plank = plank as UiParticipantPlank.WaitListed
      ivAccept.setOnClickListener {
        // Uses the id captured at this bind, so a click after the list changed but before a rebind
        // still targets the participant that was shown.
        meeting.participants.acceptWaitingRoomRequest(plank.participant.id)
      }
      ivReject.setOnClickListener {
        meeting.participants.rejectWaitingRoomRequest(plank.participant.id)
      }
      val shape = GradientDrawable().apply {
        setColor(tokens.colors.background.shade800)
        cornerRadius = tokens.borderRadius.getRadius(BorderRadiusSize.ONE, itemView.context.resources.displayMetrics.density)
      }
      ivAccept.background = shape
      ivReject.background = shape
      ivAccept.imageTintList = ColorStateList.valueOf(tokens.colors.status.success)
      ivReject.imageTintList = ColorStateList.valueOf(tokens.colors.status.danger)
      tvName.text = plank.participant.name
      ivPhoto.activate(plank.participant.rtkParticipant)
      if (plank.participant.isLast) {
        divider.gone()
      } else {
        divider.visible()
      }
    }

    /**
     * Applied once per holder; each bind then activates the avatar for the current participant.
     */
    init {
      ivPhoto.applyDesignTokens(tokens)
    }
  }
}
