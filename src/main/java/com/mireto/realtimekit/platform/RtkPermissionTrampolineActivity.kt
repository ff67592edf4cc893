package com.mireto.realtimekit.platform

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.mireto.realtimekit.observability.RtkLogger
import java.util.concurrent.atomic.AtomicReference

/**
 * Invisible [Activity] that hosts [Activity.requestPermissions] and hands the result to the single
 * pending callback registered through [launch].
 *
 * The [pendingCallbackRef] `compareAndSet` prevents concurrent permission requests from clobbering
 * each other.
 */
class RtkPermissionTrampolineActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Recreated from saved state: cancel the pending callback (if any) and exit immediately.
        if (savedInstanceState != null) {
            RtkLogger.debug("$TAG: restoring from saved state, cancelling pending callback")
            // A recreated instance cannot resume the request. Empty arrays are how "denied"
            // reaches the callback.
            pendingCallbackRef.getAndSet(null)?.invoke(emptyArray(), intArrayOf())
            finishAndRemoveTask()
            return
        }

        val permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS)
        // The callback is not invoked here. onDestroy reports it as denied.
        if (permissions == null) {
            RtkLogger.debug("$TAG: no permissions extra, finishing")
            finishAndRemoveTask()
            return
        }
        RtkLogger.debug("$TAG: requesting ${permissions.toList()}")
        requestPermissions(permissions, REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        RtkLogger.debug("$TAG: onRequestPermissionsResult requestCode=$requestCode permissions=${permissions.toList()} grantResults=${grantResults.toList()}")
        // Other request codes still finish the activity. onDestroy then reports the still-pending
        // callback as denied.
        if (requestCode == REQUEST_CODE) {
            // getAndSet(null) makes the callback run at most once across onCreate, this method and
            // onDestroy. It also frees the slot for the next launch.
            pendingCallbackRef.getAndSet(null)?.invoke(permissions, grantResults)
        }
        finishAndRemoveTask()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Fallback: if this Activity is destroyed without having delivered the permission
        // result, report it to the pending callback as denied.
        pendingCallbackRef.getAndSet(null)?.also { callback ->
            RtkLogger.warn("$TAG: pendingCallbackRef was not consumed before onDestroy — resuming as denied")
            callback(emptyArray(), intArrayOf())
        }
    }

    internal companion object {
        private const val EXTRA_PERMISSIONS = "rtk_permissions"
        private const val REQUEST_CODE = 112
        private const val TAG = "RtkPermissionTrampolineActivity"

        /**
         * Holds the in-flight callback lambda.
         * [launch] uses [compareAndSet] (null → callback) so it only proceeds when no request
         * is already in progress; a second concurrent call returns false and is ignored.
         */
        private val pendingCallbackRef = AtomicReference<((Array<out String>, IntArray) -> Unit)?>(null)

        /**
         * Registers [callback] as the single pending permission-result handler, then starts a new
         * instance of this Activity to display the OS permission dialog.
         *
         * Ignores the call if a previous request is still in-flight (concurrent guard).
         */
        internal fun launch(context: Context, permissions: Array<String>, callback: (Array<out String>, IntArray) -> Unit): Boolean {
            // On false the callback is never invoked, so the caller must handle the refusal
            // itself.
            if (!pendingCallbackRef.compareAndSet(null, callback)) {
                RtkLogger.warn("$TAG: permission request already in-flight, ignoring concurrent call")
                return false
            }
            context.startActivity(
                Intent(context, RtkPermissionTrampolineActivity::class.java).apply {
                    putExtra(EXTRA_PERMISSIONS, permissions)
                    // Required because context may not be an Activity.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            )
            return true
        }
    }
}
