/*
 * Common sealed parent of the connect, send and request-response failure reasons.
 */
package com.mireto.realtimekit.internal.sockrates

sealed class FailureReason
