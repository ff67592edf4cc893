/*
 * Callbacks for JSON messages coming from a web view and for file requests.
 */
package com.mireto.realtimekit.platform

import kotlinx.serialization.json.JsonObject

interface IRtkWebViewListener {
    fun onWebViewMessage(message: JsonObject)

    fun onFileRequest()
}
