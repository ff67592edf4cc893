/*
 * Serializable data-channel message made of a type string and a JSON payload map, with delivery
 * metadata stored under the payload's "_bolt" key. The bolt getter parses that object into a Bolt
 * and fills defaults for missing fields. withBolt writes a Bolt back into a copy of the payload,
 * and generates a random id when the Bolt's id is empty.
 */
package com.mireto.realtimekit.internal.media.webrtc.datachannel

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlin.random.Random

@Serializable
internal data class DCMessage(
    val type: String,
    val payload: Map<String, JsonElement>,
) {
    val bolt: Bolt? get() {
        // Yields null when "_bolt" is absent; jsonObject throws if the value is present but not a
        // JSON object.
        return payload["_bolt"]?.let { element ->
            element.jsonObject.let { boltJson ->
                Bolt(
                    id = boltJson["id"]?.jsonPrimitive?.content ?: "",
                    type = BoltSendType.fromString(boltJson["type"]?.jsonPrimitive?.content ?: ""),
                    version = boltJson["version"]?.jsonPrimitive?.content?.toDoubleOrNull() ?: Bolt.VERSION,
                    timestamp = boltJson["timestamp"]?.jsonPrimitive?.content?.toLongOrNull()
                )
            }
        }
    }

    internal fun withBolt(bolt: Bolt): DCMessage {
        // Copies the payload so the receiver's map stays untouched and a new message is returned.
        val newPayload = payload.toMutableMap()
        newPayload["_bolt"] = buildJsonObject {
            put("id", bolt.id.ifEmpty { generateId() })
            put("type", bolt.type.toString())
            put("version", bolt.version)
            bolt.timestamp?.let { put("timestamp", it) }
        }
        return DCMessage(type, newPayload)
    }

    companion object {
        /**
         * Each of the len characters is drawn uniformly from the 36 lowercase letters and digits.
         */
        internal fun generateId(len: Int = 8): String {
            val charset = ('a'..'z') + ('0'..'9')
            val builder = StringBuilder(len)
            for (i in 0 until len) {
                builder.append(charset[Random.nextInt(charset.size)])
            }
            return builder.toString()
        }
    }
}
