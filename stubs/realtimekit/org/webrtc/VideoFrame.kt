// Stand-in for libwebrtc (realtimekit.org.webrtc) video frames and buffers: pixel data lives in Java memory, textures are not read back.
package realtimekit.org.webrtc

import android.graphics.Matrix
import android.os.Handler
import java.nio.ByteBuffer

class VideoFrame(val buffer: Buffer, val rotation: Int, val timestampNs: Long) {
    interface Buffer {
        val width: Int
        val height: Int

        /** Null when the pixels cannot be read. */
        fun toI420(): I420Buffer?

        fun release()
    }

    interface I420Buffer : Buffer {
        val dataY: ByteBuffer
        val dataU: ByteBuffer
        val dataV: ByteBuffer
        val strideY: Int
        val strideU: Int
        val strideV: Int
    }

    interface TextureBuffer : Buffer {
        enum class Type { RGB }

        val type: Type
        val textureId: Int
    }

    fun release() {
        buffer.release()
    }
}

/** I420 pixels in Java byte buffers; [toI420] gives the buffer itself. */
internal class JavaI420Buffer(override val width: Int, override val height: Int) : VideoFrame.I420Buffer {
    override val strideY: Int = width
    override val strideU: Int = (width + 1) / 2
    override val strideV: Int = (width + 1) / 2
    override val dataY: ByteBuffer = ByteBuffer.allocateDirect(strideY * height)
    override val dataU: ByteBuffer = ByteBuffer.allocateDirect(strideU * ((height + 1) / 2))
    override val dataV: ByteBuffer = ByteBuffer.allocateDirect(strideV * ((height + 1) / 2))

    override fun toI420(): VideoFrame.I420Buffer = this

    override fun release() {}
}

class TextureBufferImpl(
    override val width: Int,
    override val height: Int,
    override val type: VideoFrame.TextureBuffer.Type,
    override val textureId: Int,
    val transformMatrix: Matrix,
    private val toI420Handler: Handler,
    private val yuvConverter: YuvConverter,
    private val releaseCallback: Runnable?,
) : VideoFrame.TextureBuffer {
    override fun toI420(): VideoFrame.I420Buffer? = yuvConverter.convert(this)

    override fun release() {
        releaseCallback?.run()
    }
}

/** Without a GL context the texture cannot be read, so a converted frame comes out blank at the texture's size. */
class YuvConverter {
    fun convert(inputTextureBuffer: VideoFrame.TextureBuffer): VideoFrame.I420Buffer? =
        JavaI420Buffer(inputTextureBuffer.width, inputTextureBuffer.height)

    fun release() {}
}
