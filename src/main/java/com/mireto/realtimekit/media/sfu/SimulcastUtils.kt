package com.mireto.realtimekit.media.sfu

/**
 * Computes simulcast layer frame rates based on the source frame rate.
 *
 * @param videoFrameRate The target frame rate of the video (e.g., 30 fps).
 * @return A data class containing fps for high, quarter, and 3/4 layers.
 */
fun simulcastLayerFps(videoFrameRate: Int): SimulcastLayerFps {
    val fpsH: Int
    val fpsQ: Int
    val fps3q: Int

    // Each divided rate has a floor. 30 fps gives 15, 10 and 8 (30/4 = 7 is raised to 8). 60 fps
    // gives 30, 20 and 15.
    fpsH = maxOf(15, videoFrameRate / 2)
    fpsQ = maxOf(10, videoFrameRate / 3)
    fps3q = maxOf(8, videoFrameRate / 4)

    return SimulcastLayerFps(fpsH, fpsQ, fps3q)
}
