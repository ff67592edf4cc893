package com.mireto.realtimekit.utils

/**
 * Nothing on the unused side lets Success or Failure fit any matching Result.
 */
sealed class Result<out SuccessType : Any, out FailureType : Any> {
    /**
     * Typed wrapper for a successful [Result]
     */
    class Success<out R: Any>(val value: R) : Result<R, Nothing>()

    /**
     * Typed wrapper for a failed [Result]
     */
    class Failure<out R: Any>(val value: R) : Result<Nothing, R>()
}
