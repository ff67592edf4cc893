/*
 * Runs once per process before any activity: it sets up Firebase with options built in code, loads
 * Content, creates notification channels and schedules CheckWorker, in that order.
 */
package org.seltelin.app

import android.app.Application
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import org.seltelin.app.data.Content
import org.seltelin.app.work.Alerts
import org.seltelin.app.work.CheckWorker

open class SeltelinApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // Init Firebase manually unless an app is already set up.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(
                this,
                FirebaseOptions.Builder()
                    .setApiKey("YOUR_API_KEY")
                    .setApplicationId("YOUR_APPLICATION_ID")
                    .setProjectId("YOUR_PROJECT_ID")
                    .setGcmSenderId("YOUR_SENDER_ID")
                    .setStorageBucket("YOUR_STORAGE_BUCKET")
                    .build()
            )
        }
        Content.load(this)
        // On API 26+ a notification is only shown if its channel exists, so channels are created
        // before any work can post one.
        Alerts.createChannels(this)   // notification channels
        CheckWorker.schedule(this)
    }
}
