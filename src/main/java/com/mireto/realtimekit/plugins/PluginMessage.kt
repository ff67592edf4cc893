package com.mireto.realtimekit.plugins

import kotlinx.serialization.json.JsonObject

/**
 * A message a plugin's web view sent to its host, as the JSON object it arrived in.
 */
class PluginMessage(val message: JsonObject)
