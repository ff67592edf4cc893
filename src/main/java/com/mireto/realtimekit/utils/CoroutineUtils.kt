package com.mireto.realtimekit.utils

import com.mireto.realtimekit.errors.RtkError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal object CoroutineUtils {
    /**
     * Launches a coroutine in this scope that passes the error of [result], or null on success, to [onResult].
     */
    fun <ErrorT : RtkError> CoroutineScope.dispatchResult(
        result: Result<Unit, ErrorT>,
        onResult: (error: ErrorT?) -> Unit
    ) {
        // onResult runs on the scope's dispatcher. It never runs if the scope is already
        // cancelled.
        launch {
            when (result) {
                is Result.Success -> {
                    onResult(null)
                }

                is Result.Failure -> {
                    onResult(result.value)
                }
            }
        }
    }
}
