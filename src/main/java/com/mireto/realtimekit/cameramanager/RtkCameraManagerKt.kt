/*
 * Sorts a camera into ultra-wide, wide, normal or telephoto by its horizontal field of view,
 * derived from sensor width and the first listed focal length; any missing or empty characteristic
 * gives UNKNOWN.
 */
@file:JvmName("RtkCameraManagerKt")

package com.mireto.realtimekit.cameramanager

import android.hardware.camera2.CameraCharacteristics
import com.mireto.realtimekit.media.CameraType

internal fun getCameraType(characteristics: CameraCharacteristics): CameraType {
  val focalLengths =
      characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)
          ?: return CameraType.UNKNOWN
  if (focalLengths.isEmpty()) return CameraType.UNKNOWN

  val focalLength = focalLengths[0]

  val sensor =
      characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE) ?: return CameraType.UNKNOWN

  // Horizontal field of view in degrees, from the sensor width and the first focal length
  val horizontalFov =
      Math.atan(sensor.width / (focalLength * 2.0)) * 2.0 * 180.0 / Math.PI
  // Example: a 6.4 mm wide sensor with a 4 mm lens gives 2·atan(0.8) ≈ 77°, so WIDE.
  return when {
    horizontalFov > 90 -> CameraType.ULTRA_WIDE
    horizontalFov > 60 -> CameraType.WIDE
    horizontalFov > 30 -> CameraType.NORMAL
    else -> CameraType.TELEPHOTO
  }
}
