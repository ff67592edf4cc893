package com.mireto.realtimekit.ui.view.nametagview

import androidx.annotation.IntDef

@IntDef(
    AudioVisualizerPosition.START,
    AudioVisualizerPosition.END
)
/**
 * Source retention makes this a lint-only check; at runtime any Int can be passed where this type
 * is expected.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class AudioVisualizerPosition {
    companion object {

        /**
         * Audio Visualizer will be displayed at the beginning(i.e. on the left)
         * of the Name Text View.
         */
        const val START = 0

        /**
         * Audio Visualizer will be displayed after(i.e. on the right) the
         * Name Text View.
         */
        const val END = 1
    }
}
