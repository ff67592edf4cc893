// Stand-in for libwebrtc (realtimekit.org.webrtc) SurfaceTextureHelper: owns the thread that texture work runs on.
package realtimekit.org.webrtc

import android.os.Handler
import android.os.HandlerThread

class SurfaceTextureHelper private constructor(private val thread: HandlerThread) {
    val handler: Handler = Handler(thread.looper)

    fun dispose() {
        thread.quitSafely()
    }

    companion object {
        fun create(threadName: String, sharedContext: EglBase.Context?): SurfaceTextureHelper? =
            SurfaceTextureHelper(HandlerThread(threadName).apply { start() })
    }
}
