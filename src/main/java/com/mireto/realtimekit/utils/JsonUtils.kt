/*
 * Converts between arbitrary Kotlin values and kotlinx JsonElement trees in both directions, with
 * helpers to carry JSON as UTF-8 ByteStrings. serializeAny walks maps, lists and arrays
 * recursively, and toJsonObject calls back into it for each entry. deserialize maps each element
 * to a Kotlin value, using getPrimitiveValue for primitives.
 */
package com.mireto.realtimekit.utils

import com.mireto.realtimekit.observability.RtkLogger
import kotlinx.datetime.Instant
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull
import okio.ByteString
import okio.ByteString.Companion.encodeUtf8

internal object JsonUtils {
    /**
     * Together with decodeFromByteString, this round-trips a JsonElement through its UTF-8 text.
     */
    fun Json.encodeToByteString(jsonElement: JsonElement): ByteString {
        return encodeToString(jsonElement).encodeUtf8()
    }

    fun Json.decodeFromByteString(byteString: ByteString): JsonElement {
        return parseToJsonElement(byteString.utf8())
    }

    /**
     * Strings are checked first, so the JSON string "true" stays a String. Numbers are tried from
     * narrowest to widest: 5 gives Int, 3000000000 gives Long, and 1.5 gives Double.
     */
    fun JsonPrimitive.getPrimitiveValue(): Any? {
        if (isString) {
            return content
        }

        booleanOrNull?.let {
            return it
        }

        intOrNull?.let {
            return it
        }

        longOrNull?.let {
            return it
        }

        doubleOrNull?.let {
            return it
        }

        floatOrNull?.let {
            return it
        }

        // A primitive that matches none of the parses above ends here, for example JsonNull with
        // content "null". Then int throws NumberFormatException and null is returned.
        try {
            return int.toUInt()
        } catch (e: NumberFormatException) {
            return null
        }
    }

    fun Map<*, *>.toJsonObject(): JsonObject {
        return buildJsonObject {
            for ((key, value) in this@toJsonObject) {
                // Entries with non-String keys are silently dropped.
                if (key !is String) continue
                // A value serializeAny cannot handle becomes a descriptive string rather than
                // aborting the whole object.
                put(key, serializeAny(value) ?: JsonPrimitive("not supported format $value"))
            }
        }
    }

    @OptIn(ExperimentalSerializationApi::class)
    fun serializeAny(data: Any?): JsonElement? {
        return try {
            when (data) {
                null -> JsonNull

                is JsonElement -> data

                is Instant -> data.toString().let(::JsonPrimitive)

                is Map<*, *> -> data.toJsonObject()

                is List<*> ->
                    buildJsonArray {
                        // A null result for an unsupported element becomes JsonNull, so the
                        // element count is preserved.
                        data.forEach { add(serializeAny(it) ?: JsonNull) }
                    }

                is Array<*> ->
                    buildJsonArray {
                        data.forEach { add(serializeAny(it) ?: JsonNull) }
                    }

                is Boolean -> JsonPrimitive(data)
                is String -> JsonPrimitive(data)
                is Char -> JsonPrimitive(data.toString())
                is Number -> JsonPrimitive(data)
                is UInt -> JsonPrimitive(data)
                else -> platformDateToInstant(data)?.toString()?.let(::JsonPrimitive)
                    .also {
                        if (it == null) {
                            RtkLogger.warn("JsonUtils: Unsupported JSON value type ${data::class.simpleName}")
                        }
                    }
            }
        } catch (e: Exception) {
            // Any exception is logged and turned into null, which callers replace with a
            // placeholder or JsonNull.
            RtkLogger.warn("JsonUtils: Failed to serialize JSON value", e)
            null
        }
    }

    /**
     * Objects come back as Map<String, Any?> and arrays as List<Any?>. A serialized Instant
     * returns as its String form, not as an Instant.
     */
    fun deserialize(jsonElement: JsonElement): Any? {
        return when (jsonElement) {
            is JsonNull -> null
            is JsonPrimitive -> jsonElement.getPrimitiveValue()
            is JsonObject -> jsonElement.mapValues { deserialize(it.value) }
            is JsonArray -> jsonElement.map { deserialize(it) }
        }
    }
}
