/*
 * Asks the platform for camera, microphone and, when the platform calls for it, Bluetooth
 * permission. It also remembers which camera and microphone types have been asked for, so the
 * undetermined state can still be judged when the platform gives no answer. Both askPermissions
 * overloads wrap askPermissionsImpl in a cancellable coroutine: one reports through callbacks and
 * the other returns a Boolean. askPermissionsImpl first offers one combined request to the
 * platform. If the platform does not handle it, the method asks for audio and camera separately
 * and merges the two results, while a lock guards the shared requested set.
 */
package com.mireto.realtimekit.media

import com.mireto.realtimekit.platform.IRtkPlatformUtilsProvider
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal class PermissionController(private val platformUtilsProvider: IRtkPlatformUtilsProvider) : IPermissionController {
    /**
     * Holds the types asked for through this controller, whatever the answer; entries are only
     * added, never removed.
     */
    private val requestedPermissions = mutableSetOf<PermissionType>()
    private val requestedPermissionsLock = ReentrantLock()

    override fun isPermissionUndetermined(permissionType: PermissionType): Boolean {
        // A non-null platform answer wins outright; null means the platform cannot tell, so the
        // local record decides.
        platformUtilsProvider.permissionUtils.isPermissionUndetermined(permissionType)?.let {
            return it
        }
        // Undetermined here means never asked through this controller and not granted now; for
        // example, a camera granted in settings but never requested gives false.
        return requestedPermissionsLock.withLock {
            !requestedPermissions.contains(permissionType)
        } && !isPermissionGranted(permissionType)
    }

    override fun isPermissionGranted(permissionType: PermissionType): Boolean {
        return platformUtilsProvider.permissionUtils.isPermissionGranted(permissionType)
    }

    override suspend fun askPermissions(isAudioEnabled: Boolean, isVideoEnabled: Boolean,
                                        onPermissionGranted: () -> Unit, onPermissionDenied: () -> Unit) {
        // Suspends until one callback runs; on cancellation the denied callback is invoked, so
        // callers see a denial rather than silence.
        suspendCancellableCoroutine<Unit> {
            it.invokeOnCancellation {
                onPermissionDenied()
            }
            askPermissionsImpl(isAudioEnabled, isVideoEnabled,
                    {
                        onPermissionGranted()
                        it.resume(Unit)
                    },
                    {
                        onPermissionDenied()
                        it.resume(Unit)
                    }
            )
        }
    }

    override suspend fun askPermissions(isAudioEnabled: Boolean, isVideoEnabled: Boolean): Boolean {
        return suspendCancellableCoroutine { continuation ->
            continuation.invokeOnCancellation {
                continuation.resume(false)
            }
            askPermissionsImpl(isAudioEnabled, isVideoEnabled,
                    {
                        // The isActive check keeps a late platform callback from resuming a
                        // continuation that was already cancelled or resumed.
                        if (continuation.isActive) continuation.resume(true)
                    },
                    {
                        if (continuation.isActive) continuation.resume(false)
                    }
            )
        }
    }

    private fun askPermissionsImpl(isAudioEnabled: Boolean, isVideoEnabled: Boolean,
                                   onPermissionGranted: () -> Unit, onPermissionDenied: () -> Unit){
        // Set once a combined-request callback has run, so a platform that reports more than once
        // still reaches the caller's callback only once.
        var onGrantedOrDenied = false
        var isCameraGranted: Boolean? = null
        var isAudioGranted: Boolean? = null

        val permissionsToRequest = mutableListOf<PermissionType>()

        if (isVideoEnabled) {
            permissionsToRequest.add(PermissionType.CAMERA)
        }
        if (isAudioEnabled) {
            permissionsToRequest.add(PermissionType.MICROPHONE)
        }
        // Bluetooth is added only when the platform asks for it and it is not yet granted; its
        // outcome plays no part in the separate-request path.
        if (platformUtilsProvider.permissionUtils.shouldRequestBluetoothPermission() &&
                !isPermissionGranted(PermissionType.BLUETOOTH)) {
            permissionsToRequest.add(PermissionType.BLUETOOTH)
        }

        val onPermissionsGranted = { isGranted : () -> Unit ->
            if (!onGrantedOrDenied) {
                requestedPermissionsLock.withLock {
                    if (isVideoEnabled) {
                        requestedPermissions.add(PermissionType.CAMERA)
                    }

                    if (isAudioEnabled) {
                        requestedPermissions.add(PermissionType.MICROPHONE)
                    }
                }
                isGranted()
                onGrantedOrDenied = true
            }
        }

        val onPermissionsDenied = { isDenied : () -> Unit ->
            if (!onGrantedOrDenied) {
                requestedPermissionsLock.withLock {
                    if (isVideoEnabled) {
                        requestedPermissions.add(PermissionType.CAMERA)
                    }

                    if (isAudioEnabled) {
                        requestedPermissions.add(PermissionType.MICROPHONE)
                    }
                }
                isDenied()
                onGrantedOrDenied = true
            }
        }

        // Decides only once every enabled permission has a result. With audio and video on, an
        // audio grant alone leaves the camera result null, so nothing fires until the camera
        // result arrives. Two true results then grant, while any false result denies.
        val askPermissionsCall = {
            if (isAudioEnabled) {
                if (isVideoEnabled) {
                    if (isCameraGranted != null && isAudioGranted != null) {
                        if (isAudioGranted!! && isCameraGranted!!) {
                            onPermissionGranted()
                        } else {
                            onPermissionDenied()
                        }
                    }
                } else {
                    if (isAudioGranted != null) {
                        if (isAudioGranted!!) {
                            onPermissionGranted()
                        } else {
                            onPermissionDenied()
                        }
                    }
                }
            } else {
                if (isVideoEnabled) {
                    if (isCameraGranted != null) {
                        if (isCameraGranted!!) {
                            onPermissionGranted()
                        } else {
                            onPermissionDenied()
                        }
                    }
                } else {
                    // Having nothing enabled counts as a denial.
                    onPermissionDenied()
                }
            }
        }

        // Returns whether the platform took the combined request; if it did, only its callbacks
        // decide the outcome.
        val isAskByPlatformImpl = platformUtilsProvider.permissionUtils
                .askPermissions(
                    permissionsToRequest.map { Permission(type = it, isGranted = false) },
                        {
                            onPermissionsGranted(onPermissionGranted)
                        },
                        {
                            onPermissionsDenied(onPermissionDenied)
                        })

        // The platform did not handle the combined request, so ask for each permission separately
        if (!isAskByPlatformImpl) {
            // With neither enabled, the fallback denies at once without asking the platform again.
            if (!isAudioEnabled && !isVideoEnabled) {
                askPermissionsCall.invoke()
            } else {
                // Short-circuits when audio is off, so askAudioPermissions is never called.
                val isAskByPlatformAudioImpl = isAudioEnabled && platformUtilsProvider.permissionUtils.askAudioPermissions({
                    // Each separate callback records its type as requested, stores its result and
                    // re-runs the merge, which waits for the other result when video is also on.
                    requestedPermissionsLock.withLock {
                        requestedPermissions.add(PermissionType.MICROPHONE)
                    }
                    isAudioGranted = true
                    askPermissionsCall.invoke()
                },
                {
                    requestedPermissionsLock.withLock {
                        requestedPermissions.add(PermissionType.MICROPHONE)
                    }
                    isAudioGranted = false
                    askPermissionsCall.invoke()
                })

                // Counts as handled if either separate request was taken by the platform; with
                // video off, it is just the audio result.
                val isAskByPlatformCameraImpl = if (isVideoEnabled) { platformUtilsProvider.permissionUtils.askCameraPermissions({
                    requestedPermissionsLock.withLock {
                        requestedPermissions.add(PermissionType.CAMERA)

                    }
                    isCameraGranted = true
                    askPermissionsCall.invoke()
                },
                {
                    requestedPermissionsLock.withLock {
                        requestedPermissions.add(PermissionType.CAMERA)

                    }
                    isCameraGranted = false
                    askPermissionsCall.invoke()
                }) || isAskByPlatformAudioImpl } else {  isAskByPlatformAudioImpl }

                // If the platform took neither separate request, no callback will come, so the
                // caller is denied here.
                if(!isAskByPlatformCameraImpl){
                    onPermissionDenied.invoke()
                }
            }
        }
    }

    /**
     * Empty body; calling it has no effect.
     */
    fun init() {}

}
