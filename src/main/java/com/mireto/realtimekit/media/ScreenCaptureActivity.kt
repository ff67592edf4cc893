/*
 * Gets the user's consent for screen capture. onCreate launches the system consent screen. On
 * consent, onActivityResult stores the returned data in MediaProjectionIntentHolder and starts
 * ScreenCaptureService in the foreground with it. On refusal it calls screenShareCallback with
 * null. The activity finishes after any result.
 */
package com.mireto.realtimekit.media

import android.app.Activity
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import com.shepeliev.webrtckmp.MediaProjectionIntentHolder

internal class ScreenCaptureActivity : Activity() {

    companion object {
        internal var screenShareCallback: ((intent: Intent?) -> Unit)? = null
    }

    private val mMediaProjectionManager: MediaProjectionManager by lazy {
        getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Request code 100 must match the check in onActivityResult.
        startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(), 100)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                if (data !== null) {
                    //Store this data for later. this is a parcelable intent which contains projection results
                    MediaProjectionIntentHolder.intent = data
                    startForegroundService(ScreenCaptureService.getIntent(this, RESULT_OK, data))
                }
            } else {
                //Send the error callback back
                screenShareCallback?.invoke(null)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
        // Runs for every request code, so the activity closes after one result.
        finish()
    }

    override fun onDestroy() {
        // The callback lives in the companion, so clearing it here affects every caller.
        screenShareCallback = null
        super.onDestroy()
    }
}
