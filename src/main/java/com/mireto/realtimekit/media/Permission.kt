/*
 * Pairs a permission type with a grant flag; the requests shown build each one with false.
 */
package com.mireto.realtimekit.media

data class Permission(val type: PermissionType, var isGranted: Boolean)
