/*
 * Three permission outcomes: granted, refused, or still open to a request.
 */
package com.mireto.realtimekit.media

enum class MediaPermission {
    ALLOWED,
    NOT_ALLOWED,
    CAN_REQUEST
}
