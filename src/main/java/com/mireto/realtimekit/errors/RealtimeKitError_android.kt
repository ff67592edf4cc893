/*
 * Formats any RtkError as "code=<code>, message=<message>".
 */
package com.mireto.realtimekit.errors

internal fun getErrorDataString(error: RtkError): String {
    return "code=${error.code}, message=${error.message}"
}
