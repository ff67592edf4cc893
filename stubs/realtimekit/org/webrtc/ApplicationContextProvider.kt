// Stand-in for the application context holder of the relocated WebRTC package (realtimekit.org.webrtc): reads the running application.
package realtimekit.org.webrtc

import android.content.Context

object ApplicationContextProvider {
    /** The application of this process, as the Android runtime knows it. */
    fun getApplicationContext(): Context =
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context?
            ?: error("No application is running in this process")
}
