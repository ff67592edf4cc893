package org.seltelin.app

import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl

/**
 * Robolectric runs this in place of SeltelinApp (its Test-prefix rule). It only does what the
 * manifest's androidx.startup provider does on a device, which Robolectric does not start:
 * WorkManager is initialised (anew for each test's application) before SeltelinApp.onCreate
 * schedules its work.
 */
class TestSeltelinApp : SeltelinApp() {
    override fun onCreate() {
        WorkManagerImpl.setDelegate(null)
        WorkManager.initialize(this, Configuration.Builder().setExecutor { it.run() }.build())
        super.onCreate()
    }
}
