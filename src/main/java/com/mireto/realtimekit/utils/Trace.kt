/*
 * Forwards each call unchanged to androidx.tracing.Trace, inlined so callers add no frame;
 * beginSection must be closed by endSection on the same thread, and async sections pair by name
 * and cookie.
 */
package com.mireto.realtimekit.utils

internal object Trace {
  inline fun beginAsyncSection(methodName: String, cookie: Int) =
    androidx.tracing.Trace.beginAsyncSection(methodName,cookie)

  inline fun beginSection(sectionName: String) =
    androidx.tracing.Trace.beginSection(sectionName)

  inline fun endAsyncSection(methodName: String,cookie: Int) =
    androidx.tracing.Trace.endAsyncSection(methodName,cookie)

  inline fun endSection() =
    androidx.tracing.Trace.endSection()

  inline fun isEnabled(): Boolean =
    androidx.tracing.Trace.isEnabled()

  inline fun setCounter(counterName: String,counterValue: Int) =
    androidx.tracing.Trace.setCounter(counterName, counterValue)

}
