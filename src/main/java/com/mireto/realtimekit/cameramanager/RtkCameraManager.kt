/*
 * Lists every camera the system camera service reports as a VideoDevice, combining the facing
 * direction read here with a lens class from getCameraType. Each call queries the service again,
 * so the result follows cameras as they are added or removed.
 */
package com.mireto.realtimekit.cameramanager

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import com.mireto.realtimekit.media.CameraType
import com.mireto.realtimekit.media.VideoDevice
import com.mireto.realtimekit.media.VideoDeviceType

class RtkCameraManager(context: Context) {
  val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager

  fun getCameraDevices(): List<VideoDevice> {
    val cameraIds = cameraManager.cameraIdList
    return cameraIds.map { id ->
      val characteristics = cameraManager.getCameraCharacteristics(id)
      val cameraType = getCameraType(characteristics)
      // A missing LENS_FACING value becomes -1, which matches no constant and so yields UNKNOWN.
      val deviceType =
          when (characteristics.get(CameraCharacteristics.LENS_FACING) ?: -1) {
            CameraCharacteristics.LENS_FACING_FRONT -> VideoDeviceType.FRONT
            CameraCharacteristics.LENS_FACING_BACK -> VideoDeviceType.REAR
            CameraCharacteristics.LENS_FACING_EXTERNAL -> VideoDeviceType.EXTERNAL
            else -> VideoDeviceType.UNKNOWN
          }
      VideoDevice(id = id, type = deviceType, cameraType = cameraType)
    }
  }
}
