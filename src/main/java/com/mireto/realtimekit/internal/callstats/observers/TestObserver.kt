package com.mireto.realtimekit.internal.callstats.observers

/**
 * Test Observer used for onError and result callbacks
 */
interface TestObserver {
    /**Test done
     * @param data event data
     */
    fun onDone(data: Any)

    /**Test failure
     * @param reason reason for failure of test
     * @param lastUpdatedResults last updated metrics
     */
    fun onFailure(reason: String, lastUpdatedResults: Any?)

    /**Error thrown by call stats
     * @param ex Exception
     */
    fun onError(ex: Exception)
}
