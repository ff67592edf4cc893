package com.mireto.realtimekit.observability

interface IRtkLogger {
    /**
     * attr defaults to null but cause does not, so passing a cause positionally requires an attr
     * argument or null.
     */
    fun error(message: String, attr: Map<String, String?>? = null, cause: Throwable)

    /**
     * Helper if no throwable needed
     */
    fun error(message: String, attr: Map<String, String?>? = null)

    /**
     * Helper if throwable supplied without attr
     */
    fun error(message: String, cause: Throwable)

    /**
     * @param attr - additional attributes sent alongside the message
     */
    fun warn(message: String, attr: Map<String, String?>? = null, cause: Throwable)

    /**
     * Helper if no throwable needed
     */
    fun warn(message: String, attr: Map<String, String?>? = null)

    /**
     * Helper if throwable supplied without attr
     */
    fun warn(message: String, cause: Throwable)

    /**
     * debug takes no attr alongside a cause.
     */
    fun debug(message: String, cause: Throwable)

    /**
     * @see IRtkLogger.debug
     * Helper if no throwable needed
     */
    fun debug(message: String, attr: Map<String, String?>? = null)

    fun info(message: String, attr: Map<String, String?>? = null)
}
