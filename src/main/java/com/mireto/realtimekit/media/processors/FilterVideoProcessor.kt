/*
 * Runs a video filter on each captured frame and hands the result to the sink. With no filter,
 * frames pass through unchanged. A RawVideoFilter returns the output frame itself. A
 * BitmapVideoFilter edits a bitmap copy, which is then uploaded to a GL texture and converted back
 * to I420 with a YuvConverter. GL objects are created lazily on the frame-delivering thread, whose
 * Looper is remembered so teardown after capture stops, or after close, runs back on that thread.
 */
package com.mireto.realtimekit.media.processors

import android.graphics.Bitmap
import android.graphics.Matrix
import android.opengl.GLES20
import android.opengl.GLUtils
import android.os.Handler
import android.os.Looper
import com.mireto.realtimekit.observability.RtkLogger
import realtimekit.org.webrtc.EglBase
import realtimekit.org.webrtc.SurfaceTextureHelper
import realtimekit.org.webrtc.TextureBufferImpl
import realtimekit.org.webrtc.VideoFrame
import realtimekit.org.webrtc.VideoSink
import realtimekit.org.webrtc.YuvConverter

/**
 * Video processor that applies a [VideoFilter] to captured frames and passes the result to the sink.
 */
class FilterVideoProcessor(
    private val eglBase: EglBase,
    private val filter: VideoFilter?
) : NoDropVideoProcessor(),
    AutoCloseable {
    /**
     * Written by setSink and close but read on the capture thread, hence volatile.
     */
    @Volatile
    private var targetSink: VideoSink? = null
    private var surfaceTextureHelper: SurfaceTextureHelper? = null
    private var yuvConverter: YuvConverter? = null
    private val textures = IntArray(1)
    private var textureInitialized = false
    /**
     * Holds the last converted output buffer so it can be released before the next frame or on
     * teardown.
     */
    private var yuvBuffer: VideoFrame.I420Buffer? = null
    private var inputBuffer: VideoFrame.TextureBuffer? = null
    private var inputWidth: Int = 0
    private var inputHeight: Int = 0
    private val resourceLock = Any()
    private val filterOperationLock = Any()
    @Volatile
    private var closed: Boolean = false
    /**
     * Set by close to make the next GL teardown dispose the SurfaceTextureHelper as well.
     */
    private var disposeSurfaceTextureHelper: Boolean = false
    /**
     * Handler on the Looper of the thread delivering frames, used to run GL teardown there.
     */
    private var captureHandler: Handler? = null
    private var glTeardownScheduled = false

    override fun onCapturerStarted(success: Boolean) {
    }

    override fun onCapturerStopped() {
        scheduleGlTeardown()
    }

    override fun onFrameCaptured(frame: VideoFrame) {
        // Without a usable capture Looper, no GL work is attempted and the frame is forwarded
        // unchanged, unless the processor is closed.
        if (!prepareCaptureThread()) {
            if (!isClosed()) {
                targetSink?.onFrame(frame)
            }
            return
        }

        if (isClosed()) return

        when (filter) {
            null -> targetSink?.onFrame(frame)
            is RawVideoFilter -> {
                val helper = surfaceTextureHelper() ?: return
                val outputFrame = filter.applyFilter(
                    videoFrame = frame,
                    surfaceTextureHelper = helper
                )
                targetSink?.onFrame(outputFrame)
            }

            is BitmapVideoFilter -> {
                // If the YuvFrame conversion yields no bitmap, the original frame goes on
                // unfiltered.
                val yuvFrame = YuvFrame(frame)
                val bitmap = yuvFrame.toBitmap()
                if (bitmap == null) {
                    targetSink?.onFrame(frame)
                    return
                }

                val sink = targetSink
                // With no sink nobody would receive the result, so the bitmap is recycled without
                // filtering.
                if (sink == null) {
                    bitmap.recycle()
                    return
                }

                try {
                    // Holding this lock stops close from releasing the filter while it runs; the
                    // closed check inside skips filtering once close has begun.
                    synchronized(filterOperationLock) {
                        if (isClosed()) return
                        filter.applyFilter(bitmap)
                    }
                    // From here on, each failure falls back to the original frame, and the finally
                    // block recycles the bitmap on every path.
                    if (!initializeTexture()) {
                        sink.onFrame(frame)
                        return
                    }

                    val helper = surfaceTextureHelper() ?: return
                    val converter = yuvConverter ?: YuvConverter().also { yuvConverter = it }
                    try {
                        initialize(
                            width = bitmap.width,
                            height = bitmap.height,
                            textureHelper = helper,
                            converter = converter
                        )
                    } catch (e: Exception) {
                        resetTextureInitialization()
                        RtkLogger.error("FilterVideoProcessor: Failed to initialize frame buffer", e)
                        sink.onFrame(frame)
                        return
                    }

                    // The filtered bitmap overwrites the texture that inputBuffer wraps, so the
                    // conversion below reads this frame's pixels.
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0])
                    GLUtils.texImage2D(
                        /* target = */
                        GLES20.GL_TEXTURE_2D,
                        /* level = */
                        0,
                        /* bitmap = */
                        bitmap,
                        /* border = */
                        0
                    )
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
                    // The converted buffer is kept in yuvBuffer and released on the next frame or
                    // on teardown; the output frame carries rotation 0.
                    val outputBuffer = inputBuffer?.let { converter.convert(it) }
                    if (outputBuffer == null) {
                        sink.onFrame(frame)
                        return
                    }

                    yuvBuffer = outputBuffer
                    sink.onFrame(VideoFrame(outputBuffer, 0, frame.timestampNs))
                } finally {
                    bitmap.recycle()
                }
            }

            else -> {
                // Frames with this filter type are not passed to the sink.
                RtkLogger.error("FilterVideoProcessor: Unsupported video filter type $filter")
            }
        }
    }

    override fun setSink(sink: VideoSink?) {
        this.targetSink = sink
    }

    /**
     * Releases any resources held by the filter.
     */
    override fun close() {
        synchronized(resourceLock) {
            // A second close returns here, so the filter is released at most once.
            if (closed) return
            closed = true
            disposeSurfaceTextureHelper = true
        }
        targetSink = null
        synchronized(filterOperationLock) {
            (filter as? BitmapVideoFilter)?.release()
        }

        scheduleGlTeardown(disposeHelper = true)
    }

    private fun prepareCaptureThread(): Boolean {
        synchronized(resourceLock) {
            if (closed) return false
            if (captureHandler != null) return true
        }

        // The first frame's thread supplies the Looper; a thread without one cannot host the
        // teardown handler, so processing is skipped.
        val looper = Looper.myLooper() ?: run {
            RtkLogger.error("FilterVideoProcessor: Capture thread has no Looper")
            return false
        }
        synchronized(resourceLock) {
            // Checked again because close may have run while the Looper was looked up outside the
            // lock.
            if (closed) return false
            captureHandler = Handler(looper)
        }
        return true
    }

    private fun isClosed(): Boolean = closed

    private fun scheduleGlTeardown(disposeHelper: Boolean = false) {
        val handler = synchronized(resourceLock) {
            if (disposeHelper) {
                disposeSurfaceTextureHelper = true
            }
            if (glTeardownScheduled) return
            // Without a helper, the teardown request is dropped.
            surfaceTextureHelper ?: return
            (captureHandler ?: surfaceTextureHelper?.handler)?.also {
                glTeardownScheduled = true
            } ?: run {
                RtkLogger.error("FilterVideoProcessor: No handler was available for GL teardown")
                return
            }
        }

        if (Looper.myLooper() == handler.looper) {
            releaseGlResources()
            return
        }

        // If posting fails, the flag is cleared so a later call can try again.
        if (!handler.post { releaseGlResources() }) {
            synchronized(resourceLock) {
                glTeardownScheduled = false
            }
            RtkLogger.error("FilterVideoProcessor: Failed to schedule GL resource teardown")
        }
    }

    private fun releaseGlResources() {
        var helperToDispose: SurfaceTextureHelper? = null
        var converterToRelease: YuvConverter? = null
        synchronized(resourceLock) {
            val helper = surfaceTextureHelper
            if (helper == null) {
                glTeardownScheduled = false
                return
            }

            converterToRelease = yuvConverter
            yuvConverter = null
        }

        // Texture deletion and converter release happen here, on the handler thread chosen by
        // scheduleGlTeardown.
        resetTextureInitialization()
        converterToRelease?.release()

        synchronized(resourceLock) {
            glTeardownScheduled = false
            // Cleared so the next frame records the Looper of whichever thread delivers frames
            // then.
            captureHandler = null
            // When capture stops without close, the helper is kept for reuse; it is disposed only
            // after close or an explicit disposal request, by a task posted to its own handler.
            if (closed || disposeSurfaceTextureHelper) {
                helperToDispose = surfaceTextureHelper
                surfaceTextureHelper = null
                disposeSurfaceTextureHelper = false
            } else {
                helperToDispose = null
            }
        }
        helperToDispose?.handler?.post { helperToDispose?.dispose() }
    }

    private fun surfaceTextureHelper(): SurfaceTextureHelper? {
        synchronized(resourceLock) {
            if (closed) return null
            return surfaceTextureHelper ?: SurfaceTextureHelper
                .create("BitmapToYuv", eglBase.eglBaseContext)
                .also {
                    surfaceTextureHelper = it
                }
        }
    }

    private fun initialize(
        width: Int,
        height: Int,
        textureHelper: SurfaceTextureHelper,
        converter: YuvConverter
    ) {
        yuvBuffer?.release()
        yuvBuffer = null
        // A frame of the same size reuses the existing input buffer; only the previous output is
        // released.
        if (inputWidth == width && inputHeight == height) {
            return
        }

        inputWidth = width
        inputHeight = height
        inputBuffer?.release()
        inputBuffer = null

        val scale = Matrix()
        // preTranslate followed by preScale composes to y' = 1 - y in texture coordinates, so y=0
        // maps to 1 and y=1 maps to 0. The image is flipped vertically and x is unchanged.
        scale.preTranslate(0f, 1f)
        scale.preScale(1f, -1f)

        // The buffer has no release callback, so releasing it leaves the texture alone; the
        // texture is deleted only in resetTextureInitialization.
        inputBuffer = TextureBufferImpl(
            /* width = */
            inputWidth,
            /* height = */
            inputHeight,
            /* type = */
            VideoFrame.TextureBuffer.Type.RGB,
            /* id = */
            textures[0],
            /* transformMatrix = */
            scale,
            /* toI420Handler = */
            textureHelper.handler,
            /* yuvConverter = */
            converter,
            /* releaseCallback = */
            null
        )
    }

    private fun resetTextureInitialization() {
        yuvBuffer?.release()
        yuvBuffer = null
        inputBuffer?.release()
        inputBuffer = null
        inputWidth = 0
        inputHeight = 0

        if (textureInitialized) {
            GLES20.glDeleteTextures(1, textures, 0)
            textures[0] = 0
            textureInitialized = false
        }
    }

    private fun initializeTexture(): Boolean {
        if (textureInitialized) return true

        GLES20.glGenTextures(1, textures, 0)
        // A zero texture name means generation failed, and the caller falls back to the unfiltered
        // frame.
        if (textures[0] == 0) {
            RtkLogger.error("FilterVideoProcessor: Failed to generate texture")
            return false
        }
        textureInitialized = true

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0])
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        return true
    }
}
