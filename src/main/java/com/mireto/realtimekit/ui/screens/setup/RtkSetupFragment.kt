/*
 * Builds the pre-join setup screen of a meeting. It inflates the layout, finds the self-preview
 * tile, name input, mic and camera toggles, settings button and join button, then styles them from
 * the shared design tokens. A view model feeds four LiveData streams: two hide blocked mic or
 * camera toggles, one shows or hides the settings button, and one picks an editable name field or
 * a fixed name label. onViewCreated wires everything in a fixed order: it finds the views,
 * registers the observers, applies the tokens, binds the client's meeting to the widgets, and
 * starts the view model last. Name edits go to the view model and refresh the preview tile's name.
 */
package com.mireto.realtimekit.ui.screens.setup

import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.RealtimeKitUIBuilder
import com.mireto.realtimekit.ui.screens.settings.RtkSettingsBottomsheet
import com.mireto.realtimekit.ui.screens.settings.RtkSettingsFragment
import com.mireto.realtimekit.ui.states.AudioState
import com.mireto.realtimekit.ui.states.VideoState
import com.mireto.realtimekit.ui.token.RtkDesignTokens
import com.mireto.realtimekit.ui.tokens
import com.mireto.realtimekit.ui.utils.ViewUtils.getOrientation
import com.mireto.realtimekit.ui.utils.ViewUtils.invisible
import com.mireto.realtimekit.ui.utils.ViewUtils.setBackground
import com.mireto.realtimekit.ui.utils.ViewUtils.visible
import com.mireto.realtimekit.ui.view.RtkImageButton
import com.mireto.realtimekit.ui.view.RtkInputField
import com.mireto.realtimekit.ui.view.RtkJoinButton
import com.mireto.realtimekit.ui.view.RtkLabel
import com.mireto.realtimekit.ui.view.controlbarbuttons.RtkCameraToggleButton
import com.mireto.realtimekit.ui.view.controlbarbuttons.RtkMicToggleButton
import com.mireto.realtimekit.ui.view.participanttile.RtkParticipantTileView

/**
 * Every lateinit field is assigned only in onViewCreated. Reading one before that throws
 * UninitializedPropertyAccessException.
 */
class RtkSetupFragment : Fragment() {
    /**
     * This field is internal, so other code in the module can reach the preview tile, but only
     * after the view has been created.
     */
    internal lateinit var selfParticipantTileView: RtkParticipantTileView
    private lateinit var nameAtom: RtkInputField
    private lateinit var cameraToggleButton: RtkCameraToggleButton
    private lateinit var micToggleButton: RtkMicToggleButton
    private lateinit var settingsButton: RtkImageButton
    private lateinit var dataContainer: View
    private lateinit var joinButton: RtkJoinButton
    /**
     * This is public and scoped to this fragment through ViewModelProvider(this), so the same
     * instance survives configuration changes while the fragment lives.
     */
    lateinit var viewModel: RtkSetupViewModel
    private lateinit var selfNameRtkLabel: RtkLabel

    /**
     * This needs every view field already assigned. The join button also receives the name field,
     * so it can read whatever the user typed.
     */
    private fun activate(meeting: RealtimeKitClient) {
        selfParticipantTileView.activate(meeting.localUser)
        joinButton.activate(meeting, nameAtom)
        micToggleButton.activate(meeting)
        cameraToggleButton.activate(meeting)
    }

    /**
     * The settings button's tints are set after its own token pass. If that pass also sets tints,
     * these explicit colours are the ones left in place.
     */
    private fun applyDesignTokens(designTokens: RtkDesignTokens) {
        selfParticipantTileView.applyDesignTokens(designTokens)
        micToggleButton.applyDesignTokens(designTokens)
        cameraToggleButton.applyDesignTokens(designTokens)
        joinButton.applyDesignTokens(designTokens)
        settingsButton.applyDesignTokens(designTokens)
        settingsButton.backgroundTintList =
            ColorStateList.valueOf(tokens.colors.background.shade900)
        settingsButton.imageTintList =
            ColorStateList.valueOf(tokens.colors.text.onBackground.shade1000)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_setup, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // This must come before the observers below, which all read LiveData from this instance.
        viewModel = ViewModelProvider(this)[RtkSetupViewModel::class.java]
        selfParticipantTileView =
            view.findViewById(R.id.rtkparticipanttileview_setup_screen)

        // The id rooView is looked up again further down as dataContainer, so both names refer to
        // the same view.
        val rootView = view.findViewById<View>(R.id.rooView)
        rootView.setBackground(
            tokens.borderRadius,
            tokens.colors.background.shade900
        )

        val RtkLabelView = view.findViewById<RtkLabel>(R.id.rtkLabelView)
        RtkLabelView.setTextColor(tokens.colors.text.onBackground.shade600)


        nameAtom = view.findViewById(R.id.textInputEditText)

        // A single line with IME_ACTION_DONE makes the keyboard offer Done instead of inserting a
        // newline.
        nameAtom.maxLines = 1
        nameAtom.isSingleLine = true
        nameAtom.imeOptions = EditorInfo.IME_ACTION_DONE

        nameAtom.setBackground(
            tokens.borderRadius,
            tokens.colors.background.shade900
        )

        cameraToggleButton = view.findViewById(R.id.rtkcameratoggle_setup_screen)
        micToggleButton = view.findViewById(R.id.rtkmictoggle_setup_screen)
        settingsButton = view.findViewById(R.id.settingsButton)
        // This is the same view as rootView above. Its later setBackgroundColor call runs after
        // the rounded background was set.
        dataContainer = view.findViewById(R.id.rooView)
        joinButton = view.findViewById(R.id.rtkjoinbutton_setup_screen)
        selfNameRtkLabel = view.findViewById(R.id.rtklabelatom_setup_self_name)
        settingsButton.setOnClickListener {

            // Portrait orientation opens a bottom sheet and any other orientation opens the
            // settings fragment. Both are shown through childFragmentManager under one tag.
            val dialog = if (requireContext().getOrientation() == Configuration.ORIENTATION_PORTRAIT) RtkSettingsBottomsheet() else RtkSettingsFragment()
            dialog.show(childFragmentManager, "RtkSetupFragment")

            // When the dialog reaches ON_DESTROY, the self tile reloads its video, so the preview
            // is redrawn after settings close.
            dialog.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    selfParticipantTileView.refreshParticipantVideo()
                }
            })
        }
        dataContainer.setBackgroundColor(tokens.colors.background.shade1000)
        // Only AudioBlocked changes anything here, hiding the mic toggle with GONE. Later enabled
        // or disabled states do not show it again.
        viewModel.audioStateLiveData.observe(viewLifecycleOwner) { audioState ->
            when (audioState) {
                AudioState.AudioBlocked -> micToggleButton.visibility = View.GONE
                AudioState.AudioDisabled, is AudioState.AudioEnabled -> {}
            }
        }

        // Video follows the same rule as audio: only VideoBlocked hides the camera toggle, and no
        // other state restores it.
        viewModel.videoStateLiveData.observe(viewLifecycleOwner) { videoState ->
            when (videoState) {
                VideoState.VideoBlocked -> cameraToggleButton.visibility = View.GONE
                is VideoState.VideoEnabled, VideoState.VideoDisabled -> {}
            }
        }

        viewModel.settingsStateLiveData.observe(viewLifecycleOwner) { settingsState ->
            when (settingsState) {
                // Disabled hides the settings button through the invisible helper, and Enabled
                // shows it again.
                RtkSetupViewModel.SettingsState.Disabled -> settingsButton.invisible()
                RtkSetupViewModel.SettingsState.Enabled -> settingsButton.visible()
            }
        }

        viewModel.setupStateLiveData.observe(viewLifecycleOwner) { setupState ->
            when (setupState) {
                is RtkSetupViewModel.SetupState.Setup -> {
                    // This flag chooses which of the two name views is visible, and the other one
                    // is hidden with GONE.
                    if (setupState.canEditDisplayName) {
                        nameAtom.visibility = View.VISIBLE
                        selfNameRtkLabel.visibility = View.GONE
                        // The name is filled in before the watcher is attached, so this initial
                        // setText does not call setName.
                        nameAtom.setText(viewModel.self.name)

                        nameAtom.addTextChangedListener(object : TextWatcher {
                            override fun beforeTextChanged(
                                s: CharSequence?,
                                start: Int,
                                count: Int,
                                after: Int
                            ) {}

                            override fun onTextChanged(
                                s: CharSequence?,
                                start: Int,
                                before: Int,
                                count: Int
                            ) {}

                            override fun afterTextChanged(s: Editable?) {
                                // Every edit sends the whole current text, so clearing the field
                                // sends an empty string. The tile then re-reads the name.
                                viewModel.setName(s.toString())
                                selfParticipantTileView.refreshParticipantName()
                            }
                        })
                    } else {
                        nameAtom.visibility = View.GONE
                        selfNameRtkLabel.visibility = View.VISIBLE
                        selfNameRtkLabel.text = viewModel.self.name
                        // The read-only label shows the current self name at a size of 24.
                        selfNameRtkLabel.setTextSize(24f)
                    }
                }
            }
        }

        applyDesignTokens(tokens)
        // This reads the meeting from the UI builder, which must be set up before this fragment's
        // view is created.
        val meeting = RealtimeKitUIBuilder.realtimeKitUI.meeting
        activate(meeting)
        // The view model starts only after the observers and widgets are bound, so any state it
        // posts finds every view assigned.
        viewModel.start()
    }

    /**
     * This only delegates to the superclass, and nothing on screen is re-read on resume.
     */
    override fun onResume() {
        super.onResume()
    }
}
