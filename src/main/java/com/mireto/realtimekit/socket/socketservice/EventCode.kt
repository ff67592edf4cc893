package com.mireto.realtimekit.socket.socketservice

/**
 * Marks an Int that holds a socket event id (a SocketEvent.id or a media event id).
 */
internal object EventCode {
    @Target(AnnotationTarget.TYPE, AnnotationTarget.VALUE_PARAMETER)
    @Retention(AnnotationRetention.SOURCE)
    annotation class EventCodeType
}
