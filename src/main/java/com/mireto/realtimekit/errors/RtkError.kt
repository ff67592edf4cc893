package com.mireto.realtimekit.errors

/** RTK Error representation. Used to represent errors encountered during different phases, returned via listeners of related events. */
interface RtkError {
    /** Error code. */
    val code: Int

    /** Error message. */
    val message: String
}
