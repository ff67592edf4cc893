package com.mireto.realtimekit.internal.callstats.platform

import android.os.Build

class PlatformInfo {
    /**
     * OS Name Information
     * @return String OS Name
     */
    val osName: String
        /**
         * Keeps the Java getter name getOSName instead of the default getOsName.
         */
        @JvmName("getOSName")
        get() {
            return "Android"
        }

    /**
     * OS Version Information
     * @return String OS Version
     */
    val osVersionName: String
        @JvmName("getOSVersionName")
        get() {
            return Build.VERSION.RELEASE
        }

    /**
     * useragent
     * @return String useragent
     */
    val userAgent: String
        get() {
            // Built from the API level, e.g. SDK_INT 34 gives "android-34".
            return "android-".plus(Build.VERSION.SDK_INT)
        }

    /**
     * cpu count
     * @return Int cpu count
     */
    val cpuCount: Int
        get() {
            return Runtime.getRuntime().availableProcessors()
        }

    /**
     * totalMemory
     * @return Long totalMemory
     */
    val totalMemory: Long
        get() {
            // This is the heap the runtime has currently allocated, not device RAM.
            return Runtime.getRuntime().totalMemory()
        }
}
