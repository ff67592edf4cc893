/*
 * Exception for a failed consumer creation; it carries the task's options and an isTimedOut flag
 * that starts as false.
 */
package com.mireto.realtimekit.internal.media.webrtc.consumer

internal class ConsumerCreationTaskException(
    internal val options: ConsumerCreationTaskOptions,
    internal var isTimedOut: Boolean = false,
    internal val name: String = "Consumer Creation Task Exception",
    override val message: String = "Consumer Creation Failed",
    ) : Exception(message)
