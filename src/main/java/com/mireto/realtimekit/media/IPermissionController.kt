package com.mireto.realtimekit.media

/**
 * Offers a suspending request that returns whether everything asked for was granted, and a
 * callback form for callers that react to the outcome instead. isPermissionGranted and
 * isPermissionUndetermined do not suspend, so they can be called outside a coroutine.
 */
interface IPermissionController {

    /**
     * Requests specified permissions (Audio and/or Video) from the user if not already granted.
     *
     * @param audioEnabled a boolean indicating whether to request the permission to use the microphone
     * @param videoEnabled a boolean indicating whether to request the permission to use the camera
     *
     * @return a boolean indicating whether all requested permissions are granted
     */
    suspend fun askPermissions(
        audioEnabled: Boolean,
        videoEnabled: Boolean,
    ): Boolean

    /**
     * Requests specified permissions (Audio and/or Video).
     *
     * @param audioEnabled a boolean indicating whether to request the permission to use the microphone
     * @param videoEnabled a boolean indicating whether to request the permission to use the camera
     * @param onPermissionGranted a callback to be called when the permissions are granted
     * @param onPermissionDenied a callback to be called when the permissions are denied
     */
    suspend fun askPermissions(
        audioEnabled: Boolean,
        videoEnabled: Boolean,
        onPermissionGranted: () -> Unit,
        onPermissionDenied: () -> Unit
    )

    /**
     * Checks if a permission has been granted.
     *
     * @param permissionType the type of permission to check
     * @return a boolean indicating whether the permission is granted
     */
    fun isPermissionGranted(permissionType: PermissionType): Boolean

    /**
     * Checks if a permission is in an undetermined state.
     *
     * @param permissionType the type of permission to check
     * @return a boolean indicating whether the permission is in an undetermined state
     */
    fun isPermissionUndetermined(permissionType: PermissionType): Boolean
}
