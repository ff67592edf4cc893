// Stand-in for libwebrtc (realtimekit.org.webrtc) EglBase: a shareable context handle without a native EGL display.
package realtimekit.org.webrtc

interface EglBase {
    interface Context

    val eglBaseContext: Context

    fun release()

    companion object {
        fun create(): EglBase =
            object : EglBase {
                override val eglBaseContext: Context = object : Context {}

                override fun release() {}
            }
    }
}
