/*
 * Enumerates four waitlist states; declaration order fixes their ordinal values.
 */
package com.mireto.realtimekit.waitingroom

enum class WaitListStatus {
    NONE,
    WAITING,
    ACCEPTED,
    REJECTED
}
