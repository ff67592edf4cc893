/*
 * Three video states; only VideoEnabled carries a device, which may be null.
 */
package com.mireto.realtimekit.ui.states

import com.mireto.realtimekit.media.VideoDevice

sealed class VideoState {
    class VideoEnabled(val videoDevice: VideoDevice?) : VideoState()
    object VideoBlocked : VideoState()
    object VideoDisabled : VideoState()
}
