package com.mireto.realtimekit.platform

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.content.ContextCompat

import com.mireto.realtimekit.media.Permission
import com.mireto.realtimekit.media.PermissionType

/**
 * Helper class to manage non-media permissions on Android in a simple way.
 */
internal class RtkAndroidPlatformPermissions(private val activity: Activity) : IRtkPlatformPermissionUtils {
    /**
     * Helper method to check if all provided permissions are granted.
     * @param permissions List of permissions to check.
     */
    override fun arePermissionsGranted(permissions: List<Permission>): Boolean =
        permissions.all { isPermissionGrantedInternal(activity, it.type) }

    /**
     * Helper method to trigger permission request on Android platform.
     * @param permissions List of permissions to request.
     * @param onPermissionsGranted Callback invoked if all selected permissions are granted.
     * @param onPermissionsDenied Callback invoked if any selected permission(s) are denied.
     */
    override fun askPermissions(
        permissions: List<Permission>,
        onPermissionsGranted: () -> Unit,
        onPermissionsDenied: () -> Unit,
    ): Boolean =
        RtkPermissionTrampolineActivity.launch(
            activity,
            permissions.map { it.type }
                .mapNotNull(::getPlatformPermission)
                .toTypedArray(),
        ) { _, grantResults ->
            if ((grantResults.isNotEmpty() || arePermissionsGranted(permissions)) &&
                grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                // An empty result (request cancelled or interrupted) counts as denied, as does any
                // single refusal, unless nothing needed asking (storage from Android 11).
                onPermissionsGranted()
            } else {
                onPermissionsDenied()
            }
        }

    /**
     * Helper method to check if a permission is granted.
     * @param permission [PermissionType] to check.
     */
    override fun isPermissionGranted(permission: PermissionType): Boolean =
        isPermissionGrantedInternal(activity, permission)

    /**
     * Helper method to check if bluetooth permission request is needed.
     */
    override fun shouldRequestBluetoothPermission(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    /**
     * The mapping depends on the running API level, so one PermissionType may check different
     * Android permissions on different devices.
     */
    private fun getPlatformPermission(permission: PermissionType): String? =
        when (permission) {
            PermissionType.CAMERA -> Manifest.permission.CAMERA
            PermissionType.MICROPHONE -> Manifest.permission.RECORD_AUDIO
            PermissionType.STORAGE ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // From Android 11 (R) storage has no runtime permission: the app writes its
                    // own files and shared media without one, so nothing is asked or checked.
                    null
                } else {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                }
            PermissionType.BLUETOOTH ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // BLUETOOTH_CONNECT exists from Android 12 (S); this threshold must match
                    // shouldRequestBluetoothPermission.
                    Manifest.permission.BLUETOOTH_CONNECT
                } else {
                    Manifest.permission.BLUETOOTH
                }
        }

    /**
     * Checks use the same mapping as requests, so a granted request is reported as granted here. A
     * type without a runtime permission is granted.
     */
    private fun isPermissionGrantedInternal(
        context: Context,
        permission: PermissionType,
    ): Boolean =
        getPlatformPermission(permission)?.let { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED } ?: true
}
