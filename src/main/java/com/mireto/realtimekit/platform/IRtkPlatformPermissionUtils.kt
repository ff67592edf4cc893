package com.mireto.realtimekit.platform

import com.mireto.realtimekit.media.Permission
import com.mireto.realtimekit.media.PermissionType

/**
 * Interface for providing permissions request implementation.
 *
 * Once a permission is granted or denied, the corresponding callback is invoked.
 */
interface IRtkPlatformPermissionUtils {

    /**
     * Ask audio permissions. If the permission is undetermined, you are expected to show dialog to user and start audio call after allowed permission.
     *
     * @param onPermissionsGranted  callback invoked when all permissions are granted.
     * @param onPermissionsDenied   callback invoked when one of the permission is denied.
     * @return true if the permissions are already granted, false if you are required to ask for permissions.
     */
    fun askAudioPermissions(onPermissionsGranted: () -> Unit, onPermissionsDenied: () -> Unit): Boolean = false

    /**
     * Ask camera permission. If the permission is undetermined, you are expected to show dialog to user and start video call after allowed permission.
     *
     * @param onPermissionsGranted  callback invoked when camera permission is granted.
     * @param onPermissionsDenied   callback invoked when camera permission is denied.
     * @return true if the permissions are already granted, false if you are required to ask for permissions.
     */
    fun askCameraPermissions(onPermissionsGranted: () -> Unit, onPermissionsDenied: () -> Unit): Boolean = false

    /**
     * Ask audio and camera permission. If the permission is undetermined, you are expected to show dialog to user and start call after allowed permission.
     *
     * @param permissions           platform permissions for audio and camera.
     * @param onPermissionsGranted  callback invoked when all permissions are granted.
     * @param onPermissionsDenied   callback invoked when one of the permission is denied.
     * @return true if the permissions are already granted, false if you are required to ask for permissions.
     */
    fun askPermissions(permissions: List<Permission>, onPermissionsGranted: () -> Unit, onPermissionsDenied: () -> Unit): Boolean

    /**
     * Check if given permission is granted or not.
     *
     * @param permission permission type
     */
    fun isPermissionGranted(permission: PermissionType): Boolean

    /**
     * Checks if the Bluetooth permission should be requested
     */
    fun shouldRequestBluetoothPermission(): Boolean = false

    /**
     * Checks whether the given permissions are granted.
     * @param permissions           permissions to check
     * @return                      true if the permissions are granted, false otherwise.
     */
    fun arePermissionsGranted(permissions: List<Permission>): Boolean

    /**
     * Returns device permission state.
     *
     * @return returns true if permission has not been asked, false otherwise, or null if unknown.
     */
    fun isPermissionUndetermined(permission: PermissionType): Boolean? = null

}
