/*
 * Turns a WebRTC VideoFrame into an upright Android Bitmap using libyuv. The frame buffer is
 * converted to I420 and its planes are wrapped in a libyuv buffer. That buffer is rotated into a
 * new buffer sized for the frame's rotation, then converted into an ABGR buffer whose bitmap is
 * returned. Any Throwable is logged and turned into null, and the finally block releases or closes
 * whatever was created.
 */
package com.mireto.realtimekit.media.processors

import android.graphics.Bitmap

import com.mireto.realtimekit.observability.RtkLogger

import io.github.crow_misia.libyuv.AbgrBuffer
import io.github.crow_misia.libyuv.I420Buffer
import io.github.crow_misia.libyuv.PlanePrimitive
import io.github.crow_misia.libyuv.RotateMode
import io.github.crow_misia.libyuv.RowStride

import realtimekit.org.webrtc.VideoFrame

internal class YuvFrame(private val videoFrame: VideoFrame?) {

    /**
     * @return Bitmap of the rotated frame, or null if videoFrame is null or the conversion fails
     */
    fun toBitmap(): Bitmap?{
        // A null frame skips the block and reaches the final return null.
        videoFrame?.let { frame ->
            runCatching {
                // A null I420 result makes runCatching succeed with null, so onFailure is not run
                // and toBitmap returns null below.
                val buffer = frame.buffer.toI420() ?: return@runCatching null
                var i420Buffer: I420Buffer? = null
                var rotatedBuffer: I420Buffer? = null
                var abgrBuffer: AbgrBuffer? = null
                try {
                    i420Buffer = createLibYuvI420Buffer(buffer)
                    rotatedBuffer = rotateLibYuvI420Buffer(i420Buffer, buffer.width, buffer.height, frame.rotation)
                    abgrBuffer = createLibYuvAbgrBuffer(rotatedBuffer)
                    val bitmap = abgrBuffer.asBitmap()
                    return bitmap
                } finally {
                    // Each buffer variable starts as null, so a failure midway only closes the
                    // buffers already created.
                    buffer.release()
                    i420Buffer?.close()
                    rotatedBuffer?.close()
                    abgrBuffer?.close()
                }
            }.onFailure {
                RtkLogger.error("YuvFrame: Failed to convert a VideoFrame", it)
                return null
            }
        }
        return null
    }

    private fun createLibYuvI420Buffer(webRtcI420Buffer: VideoFrame.I420Buffer): I420Buffer {
        // Each plane keeps its own row stride, so padded rows are read with the stride the WebRTC
        // buffer reports.
        val libYuvI420Buffer = I420Buffer.wrap(
            PlanePrimitive(RowStride(webRtcI420Buffer.strideY), webRtcI420Buffer.dataY),
            PlanePrimitive(RowStride(webRtcI420Buffer.strideU), webRtcI420Buffer.dataU),
            PlanePrimitive(RowStride(webRtcI420Buffer.strideV), webRtcI420Buffer.dataV),
            webRtcI420Buffer.width, webRtcI420Buffer.height
        )
        return libYuvI420Buffer
    }

    private fun rotateLibYuvI420Buffer(
        source: I420Buffer,
        width: Int,
        height: Int,
        rotationDegrees: Int
    ): I420Buffer {
        // Example: a 640x480 frame at 90 gives a 480x640 target with ROTATE_90. Any value not
        // listed, including 0 and 360, keeps the size and uses ROTATE_0.
        val (resultWidth, resultHeight, rotateMode) = when (rotationDegrees) {
            90, -270 -> Triple(height, width, RotateMode.ROTATE_90)
            180, -180 -> Triple(width, height, RotateMode.ROTATE_180)
            270, -90 -> Triple(height, width, RotateMode.ROTATE_270)
            else -> Triple(width, height, RotateMode.ROTATE_0)
        }
        return I420Buffer.allocate(resultWidth, resultHeight).also {
            try {
                // The new buffer is closed before rethrowing because the caller never receives it
                // on failure.
                source.rotate(it, rotateMode)
            } catch (e: Throwable) {
                it.close()
                throw e
            }
        }
    }

    private fun createLibYuvAbgrBuffer(rotatedBuffer: I420Buffer): AbgrBuffer {
        // The ABGR buffer takes its size from the already rotated buffer, so it matches the output
        // orientation.
        val abgrBuffer = AbgrBuffer.allocate(rotatedBuffer.width, rotatedBuffer.height)
        try {
            rotatedBuffer.convertTo(abgrBuffer)
        } catch (e: Throwable) {
            // The buffer is closed here because the caller only gets it when the conversion
            // succeeds.
            abgrBuffer.close()
            throw e
        }
        return abgrBuffer
    }
}
