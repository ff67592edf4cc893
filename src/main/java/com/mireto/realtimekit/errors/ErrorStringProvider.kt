/*
 * Builds an error's text as ClassName(code=..., message=...): subclasses supply the name, and the
 * data part defaults to the package-level formatter.
 */
package com.mireto.realtimekit.errors

/**
 * Custom error to string provider.
 */
abstract class ErrorStringProvider<T : RtkError> {

    protected abstract fun getErrorClassName(error: T): String

    protected open fun getErrorDataString(error: T): String {
        return com.mireto.realtimekit.errors.getErrorDataString(error)
    }

    fun errorToString(error: T): String {
        return "${getErrorClassName(error)}(${getErrorDataString(error)})"
    }
}
