/*
 * Reads the middle dot-separated segment of a JWT as base64url-encoded JSON and pulls out the
 * meetingId, orgId and participantId fields. The ids come back as a Success, and a Failure with a
 * message covers a wrong segment count, bad base64 or JSON, or a missing field.
 */
package com.mireto.realtimekit.utils

import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal class AuthTokenDecoder {

    sealed interface DecodeResult {
        class Success(val payload: AuthTokenPayload) : DecodeResult
        class Failure(val message: String) : DecodeResult
    }

    class AuthTokenPayload(val meetingId: String, val orgId: String, val participantId: String)

    @OptIn(ExperimentalEncodingApi::class, ExperimentalStdlibApi::class)
    fun decode(authToken: String): DecodeResult {
        /**
         * A token like "h.p.s" gives three parts, while "h.p" or "h.p.s.x" return Failure here.
         */
        val parts = authToken.split(".")
        if (parts.size != 3) {
            return DecodeResult.Failure("Invalid JWT token. Should have 3 parts")
        }

        /**
         * Only the middle (payload) segment is read; the first and third segments are not
         * examined.
         */
        val payloadB64Str = parts[1]
        val jsonDataStr: String
        val jsonObject: JsonObject
        try {
            // The URL-safe alphabet with optional padding lets payloads decode whether or not they
            // end in '='.
            jsonDataStr = Base64
                .UrlSafe
                .withPadding(Base64.PaddingOption.ABSENT_OPTIONAL)
                .decode(payloadB64Str)
                .decodeToString()


            jsonObject = Json.parseToJsonElement(jsonDataStr).jsonObject
        } catch (e: Exception) {
            // A base64 error, a JSON syntax error or a top-level value that is not an object all
            // land here.
            return DecodeResult.Failure("Invalid JWT token. ${e.message}")
        }

        /**
         * Any JSON primitive is accepted by its text, so 42 becomes "42". An object, an array or
         * an absent key yields Failure. Surrounding whitespace is trimmed.
         */
        val meetingId = (jsonObject["meetingId"] as? JsonPrimitive)
            ?.content
            ?.trim()
            ?: return DecodeResult.Failure("Invalid meetingId in JWT token")

        val orgId = (jsonObject["orgId"] as? JsonPrimitive)
            ?.content
            ?.trim()
            ?: return DecodeResult.Failure("Invalid orgId in JWT token")

        val participantId = (jsonObject["participantId"] as? JsonPrimitive)
            ?.content
            ?.trim()
            ?: return DecodeResult.Failure("Invalid participantId in JWT token")

        return DecodeResult.Success(
            AuthTokenPayload(
                meetingId = meetingId,
                orgId = orgId,
                participantId = participantId,
            )
        )
    }
}
