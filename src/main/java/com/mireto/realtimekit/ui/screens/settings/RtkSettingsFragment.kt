/*
 * Shows a settings dialog with a preview tile of the local user, camera and speaker device
 * selectors, and a close button. When the view is created, it binds the views and subscribes to
 * the view model's audio and video state. It then calls start on the view model, which posts the
 * initial states that drive the selectors. Finally it styles every view from the design tokens and
 * binds the tile to the local user of the meeting held by the UI builder.
 */
package com.mireto.realtimekit.ui.screens.settings

import android.content.res.ColorStateList
import android.os.Bundle
import android.util.StateSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider

import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.RealtimeKitUIBuilder
import com.mireto.realtimekit.ui.tokens
import com.mireto.realtimekit.ui.states.AudioState
import com.mireto.realtimekit.ui.states.VideoState
import com.mireto.realtimekit.ui.token.RtkColorTokens
import com.mireto.realtimekit.ui.token.RtkDesignTokens
import com.mireto.realtimekit.ui.view.RtkDeviceSelector
import com.mireto.realtimekit.ui.view.RtkImageButton
import com.mireto.realtimekit.ui.view.participanttile.RtkParticipantTileView

class RtkSettingsFragment : DialogFragment() {

    private lateinit var viewModel: RtkSettingsViewModel
    /**
     * All views are lateinit and are assigned only in onViewCreated, so reading them before then
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var settingsContainer: ConstraintLayout
    private lateinit var ivClose: RtkImageButton
    private lateinit var cameraSpinnerContainer: RtkDeviceSelector
    private lateinit var speakerSpinnerContainer: RtkDeviceSelector
    private lateinit var selfParticipantTileView: RtkParticipantTileView

    override fun getTheme(): Int = R.style.DialogTheme

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_rtk_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to this fragment, so it survives configuration changes but goes
        // away once the fragment is destroyed for good.
        viewModel = ViewModelProvider(this).get(RtkSettingsViewModel::class.java)
        settingsContainer = view.findViewById(R.id.containerSettings)
        settingsContainer.setBackgroundColor(tokens.colors.background.shade1000)
        ivClose = view.findViewById(R.id.ivClose)
        cameraSpinnerContainer = view.findViewById(R.id.clVideoSpinner)
        speakerSpinnerContainer = view.findViewById(R.id.clAudioSpinner)
        selfParticipantTileView = view.findViewById(R.id.rtkparticipanttileview_settings_screen)

        // When video is enabled, the camera selector is activated and shown. Any other state
        // disables it and makes it INVISIBLE, which keeps its space in the layout, unlike GONE.
        viewModel.videoStateLiveData.observe(viewLifecycleOwner) { videoState ->
            when (videoState) {
                is VideoState.VideoEnabled -> {
                    cameraSpinnerContainer.activate(viewModel.meeting)
                    cameraSpinnerContainer.visibility = View.VISIBLE
                }
                else -> {
                    cameraSpinnerContainer.disableLabel()
                    cameraSpinnerContainer.isEnabled = false
                    cameraSpinnerContainer.visibility = View.INVISIBLE
                }
            }
        }

        // Enabled and disabled audio both activate the speaker selector. Only AudioBlocked
        // disables it, and this observer never hides it.
        viewModel.audioStateLiveData.observe(viewLifecycleOwner) { audioState ->
            when (audioState) {
                is AudioState.AudioEnabled -> {
                    speakerSpinnerContainer.activate(viewModel.meeting)
                }
                is AudioState.AudioDisabled -> {
                    speakerSpinnerContainer.activate(viewModel.meeting)
                }
                is AudioState.AudioBlocked -> {
                    speakerSpinnerContainer.disableLabel()
                    speakerSpinnerContainer.isEnabled = false
                }
            }
        }

        ivClose.setOnClickListener { dismiss() }

        viewModel.start()
        applyDesignTokens(tokens)
        // The tile uses the meeting from RealtimeKitUIBuilder, the same source the view model's
        // lazy meeting reads.
        activate(RealtimeKitUIBuilder.meeting)
    }

    /**
     * Replaces the close listener set in onViewCreated, so the given callback runs instead of
     * dismiss. This must be called after onViewCreated, because ivClose is still uninitialized
     * before then.
     */
    fun setBottomSheetEnabled(onClick: () -> Unit) {
        ivClose.setOnClickListener { onClick.invoke() }
    }

    private fun activate(meeting: RealtimeKitClient) {
        selfParticipantTileView.activate(meeting.localUser)
    }

    /**
     * Each child view gets the tokens first, and the close button's tints are set afterwards, so
     * they are the last tints applied to it.
     */
    private fun applyDesignTokens(designTokens: RtkDesignTokens) {
        selfParticipantTileView.applyDesignTokens(designTokens)
        cameraSpinnerContainer.applyDesignTokens(designTokens)
        speakerSpinnerContainer.applyDesignTokens(designTokens)
        ivClose.applyDesignTokens(designTokens)
        ivClose.backgroundTintList = getCloseButtonBackgroundTintList(tokens.colors)
        ivClose.imageTintList = ColorStateList.valueOf(tokens.colors.text.onBackground.shade1000)
    }

    /**
     * In a ColorStateList the first matching state set wins, so WILD_CARD must stay last; placed
     * first, it would match the pressed state too and hide the shade1000 colour.
     */
    companion object {

        // Pressed state uses shade1000, every other state shade900.
        private fun getCloseButtonBackgroundTintList(colorTokens: RtkColorTokens) = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_pressed),
                StateSet.WILD_CARD,
            ),
            intArrayOf(
                colorTokens.background.shade1000,
                colorTokens.background.shade900,
            ),
        )
    }
}
