/*
 * Holds one session record as an immutable proto3 message with fourteen fields and converts it to
 * and from protobuf bytes through the ADAPTER object in the companion. Decoding reads tags into
 * local defaults and builds a new instance, keeping any tags it does not know as raw unknownFields
 * bytes. The size and both encode paths skip every field still at its default (empty string, zero,
 * or null settings), and decoding restores those same defaults, so such fields survive a round
 * trip unchanged. The nested settings field is measured, written, read and redacted only through
 * SessionSettings.ADAPTER. Instances never change after construction, so the hash can be cached on
 * first use and copy is the only way to derive a changed value.
 */
package ai.gateway

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireField
import com.squareup.wire.WireField.Label.OMIT_IDENTITY
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * Every field has a default that equals its proto3 identity value, so a message built with no
 * arguments encodes to zero bytes apart from unknownFields; the unknownFields argument carries
 * tags this type does not model so they are written back out unchanged.
 */
class SessionResponse(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = OMIT_IDENTITY,
        schemaIndex = 0,
    )
    val id: String = "",
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        jsonName = "associatedId",
        label = OMIT_IDENTITY,
        schemaIndex = 1,
    )
    val associated_id: String = "",
    @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = OMIT_IDENTITY,
        schemaIndex = 2,
    )
    val type: String = "",
    @field:WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = OMIT_IDENTITY,
        schemaIndex = 3,
    )
    val status: String = "",
    @field:WireField(
        tag = 5,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        jsonName = "liveParticipants",
        label = OMIT_IDENTITY,
        schemaIndex = 4,
    )
    val live_participants: Int = 0,
    @field:WireField(
        tag = 6,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        jsonName = "maxConcurrentParticipants",
        label = OMIT_IDENTITY,
        schemaIndex = 5,
    )
    val max_concurrent_participants: Int = 0,
    @field:WireField(
        tag = 7,
        adapter = "com.squareup.wire.ProtoAdapter#FLOAT",
        jsonName = "minutesConsumed",
        label = OMIT_IDENTITY,
        schemaIndex = 6,
    )
    val minutes_consumed: Float = 0.0F,
    @field:WireField(
        tag = 8,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        jsonName = "startedAt",
        label = OMIT_IDENTITY,
        schemaIndex = 7,
    )
    val started_at: String = "",
    @field:WireField(
        tag = 9,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        jsonName = "endedAt",
        label = OMIT_IDENTITY,
        schemaIndex = 8,
    )
    val ended_at: String = "",
    @field:WireField(
        tag = 10,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        jsonName = "createdAt",
        label = OMIT_IDENTITY,
        schemaIndex = 9,
    )
    val created_at: String = "",
    @field:WireField(
        tag = 11,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        jsonName = "updatedAt",
        label = OMIT_IDENTITY,
        schemaIndex = 10,
    )
    val updated_at: String = "",
    @field:WireField(
        tag = 12,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        jsonName = "meetingDisplayName",
        label = OMIT_IDENTITY,
        schemaIndex = 11,
    )
    val meeting_display_name: String = "",
    @field:WireField(
        tag = 13,
        adapter = "ai.gateway.SessionSettings#ADAPTER",
        label = OMIT_IDENTITY,
        schemaIndex = 12,
    )
    val settings: SessionSettings? = null,
    @field:WireField(
        tag = 14,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        jsonName = "organizationId",
        label = OMIT_IDENTITY,
        schemaIndex = 13,
    )
    val organization_id: String = "",
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<SessionResponse, Nothing>(ADAPTER, unknownFields) {
    // HIDDEN makes newBuilder invisible to Kotlin callers at compile time; from Kotlin, instances
    // are made with the constructor or copy instead.
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    // Always throws, so any caller that reaches it at runtime fails at once rather than getting a
    // builder.
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    // Compares all fourteen fields plus unknownFields, so two messages that decode the same known
    // fields but carried different unknown tags are not equal.
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is SessionResponse) return false
        if (unknownFields != other.unknownFields) return false
        if (id != other.id) return false
        if (associated_id != other.associated_id) return false
        if (type != other.type) return false
        if (status != other.status) return false
        if (live_participants != other.live_participants) return false
        if (max_concurrent_participants != other.max_concurrent_participants) return false
        // Here the comparison follows IEEE rules for a statically typed Float, so 0.0F and -0.0F
        // count as equal even though the encoders treat them differently.
        if (minutes_consumed != other.minutes_consumed) return false
        if (started_at != other.started_at) return false
        if (ended_at != other.ended_at) return false
        if (created_at != other.created_at) return false
        if (updated_at != other.updated_at) return false
        if (meeting_display_name != other.meeting_display_name) return false
        if (settings != other.settings) return false
        if (organization_id != other.organization_id) return false
        return true
    }

    // Combines unknownFields and every field in declaration order with the multiplier 37, the same
    // set of values that equals compares.
    override fun hashCode(): Int {
        // The inherited hashCode slot starts at 0 and means not yet computed; if a message truly
        // hashes to 0 the value is simply recomputed on each call, which gives the same result
        // because the fields cannot change.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + id.hashCode()
            result = result * 37 + associated_id.hashCode()
            result = result * 37 + type.hashCode()
            result = result * 37 + status.hashCode()
            result = result * 37 + live_participants.hashCode()
            result = result * 37 + max_concurrent_participants.hashCode()
            result = result * 37 + minutes_consumed.hashCode()
            result = result * 37 + started_at.hashCode()
            result = result * 37 + ended_at.hashCode()
            result = result * 37 + created_at.hashCode()
            result = result * 37 + updated_at.hashCode()
            result = result * 37 + meeting_display_name.hashCode()
            // A null settings contributes 0, so a message with no settings hashes the same as if
            // that step were skipped before multiplying.
            result = result * 37 + (settings?.hashCode() ?: 0)
            result = result * 37 + organization_id.hashCode()
            // Storing the result makes later calls return the cached value without walking the
            // fields again.
            super.hashCode = result
        }
        return result
    }

    // Builds a text such as SessionResponse{id=..., associated_id=..., ...}; unknownFields are
    // never printed, and numbers are printed as they are.
    override fun toString(): String {
        val result = mutableListOf<String>()
        // Each string field goes through sanitize before joining, so its contents are printed in
        // escaped form.
        result += """id=${sanitize(id)}"""
        result += """associated_id=${sanitize(associated_id)}"""
        result += """type=${sanitize(type)}"""
        result += """status=${sanitize(status)}"""
        result += """live_participants=$live_participants"""
        result += """max_concurrent_participants=$max_concurrent_participants"""
        result += """minutes_consumed=$minutes_consumed"""
        result += """started_at=${sanitize(started_at)}"""
        result += """ended_at=${sanitize(ended_at)}"""
        result += """created_at=${sanitize(created_at)}"""
        result += """updated_at=${sanitize(updated_at)}"""
        result += """meeting_display_name=${sanitize(meeting_display_name)}"""
        // Settings appears only when present, so the printed list has fourteen entries with
        // settings and thirteen without.
        if (settings != null) result += """settings=$settings"""
        result += """organization_id=${sanitize(organization_id)}"""
        return result.joinToString(prefix = "SessionResponse{", separator = ", ", postfix = "}")
    }

    // Every parameter defaults to this instance's value, including unknownFields, so copy(status =
    // "x") returns a new message that differs only in status and still carries the same unknown
    // bytes.
    fun copy(
        id: String = this.id,
        associated_id: String = this.associated_id,
        type: String = this.type,
        status: String = this.status,
        live_participants: Int = this.live_participants,
        max_concurrent_participants: Int = this.max_concurrent_participants,
        minutes_consumed: Float = this.minutes_consumed,
        started_at: String = this.started_at,
        ended_at: String = this.ended_at,
        created_at: String = this.created_at,
        updated_at: String = this.updated_at,
        meeting_display_name: String = this.meeting_display_name,
        settings: SessionSettings? = this.settings,
        organization_id: String = this.organization_id,
        unknownFields: ByteString = this.unknownFields,
    ): SessionResponse = SessionResponse(id, associated_id, type, status, live_participants,
        max_concurrent_participants, minutes_consumed, started_at, ended_at, created_at, updated_at,
        meeting_display_name, settings, organization_id, unknownFields)

    companion object {
        // JvmField exposes ADAPTER as a static field for Java callers, and the annotations on the
        // constructor parameters point at adapters by that same name.
        @JvmField
        val ADAPTER: ProtoAdapter<SessionResponse> = object : ProtoAdapter<SessionResponse>(
            FieldEncoding.LENGTH_DELIMITED,
            SessionResponse::class,
            "type.googleapis.com/ai.gateway.SessionResponse",
            PROTO_3,
            null,
            "ai/gateway.proto",
        ) {
            // Must count exactly the bytes the forward encode writes, because an enclosing message
            // uses this number as the length prefix. For example id = "ab" adds 4 bytes (one tag
            // byte, one length byte, two characters), and a negative INT32 such as
            // live_participants = -1 adds 11 bytes, since it is sign-extended to a ten-byte
            // varint.
            override fun encodedSize(`value`: SessionResponse): Int {
                // Unknown bytes are counted first and in full, since encode copies them out as
                // they are.
                var size = value.unknownFields.size
                if (value.id != "") size += STRING.encodedSizeWithTag(1, value.id)
                if (value.associated_id != "")
                        size += STRING.encodedSizeWithTag(2, value.associated_id)
                if (value.type != "") size += STRING.encodedSizeWithTag(3, value.type)
                if (value.status != "") size += STRING.encodedSizeWithTag(4, value.status)
                if (value.live_participants != 0)
                        size += INT32.encodedSizeWithTag(5, value.live_participants)
                if (value.max_concurrent_participants != 0)
                        size += INT32.encodedSizeWithTag(6, value.max_concurrent_participants)
                // Float.equals compares bit patterns, so -0.0F is not equal to 0.0F and is still
                // written, which keeps a negative zero across a round trip; only a positive zero
                // is omitted.
                if (!value.minutes_consumed.equals(0.0F))
                        size += FLOAT.encodedSizeWithTag(7, value.minutes_consumed)
                if (value.started_at != "") size += STRING.encodedSizeWithTag(8, value.started_at)
                if (value.ended_at != "") size += STRING.encodedSizeWithTag(9, value.ended_at)
                if (value.created_at != "") size += STRING.encodedSizeWithTag(10, value.created_at)
                if (value.updated_at != "") size += STRING.encodedSizeWithTag(11, value.updated_at)
                if (value.meeting_display_name != "")
                        size += STRING.encodedSizeWithTag(12, value.meeting_display_name)
                if (value.settings != null)
                        size += SessionSettings.ADAPTER.encodedSizeWithTag(13, value.settings)
                if (value.organization_id != "")
                        size += STRING.encodedSizeWithTag(14, value.organization_id)
                return size
            }

            // Writes fields in ascending tag order, skipping those at their default, then appends
            // the unknown bytes last so they keep their place after the known fields.
            override fun encode(writer: ProtoWriter, `value`: SessionResponse) {
                if (value.id != "") STRING.encodeWithTag(writer, 1, value.id)
                if (value.associated_id != "") STRING.encodeWithTag(writer, 2, value.associated_id)
                if (value.type != "") STRING.encodeWithTag(writer, 3, value.type)
                if (value.status != "") STRING.encodeWithTag(writer, 4, value.status)
                if (value.live_participants != 0) INT32.encodeWithTag(writer, 5, value.live_participants)
                if (value.max_concurrent_participants != 0)
                        INT32.encodeWithTag(writer, 6, value.max_concurrent_participants)
                if (!value.minutes_consumed.equals(0.0F))
                        FLOAT.encodeWithTag(writer, 7, value.minutes_consumed)
                if (value.started_at != "") STRING.encodeWithTag(writer, 8, value.started_at)
                if (value.ended_at != "") STRING.encodeWithTag(writer, 9, value.ended_at)
                if (value.created_at != "") STRING.encodeWithTag(writer, 10, value.created_at)
                if (value.updated_at != "") STRING.encodeWithTag(writer, 11, value.updated_at)
                if (value.meeting_display_name != "")
                        STRING.encodeWithTag(writer, 12, value.meeting_display_name)
                if (value.settings != null)
                        SessionSettings.ADAPTER.encodeWithTag(writer, 13, value.settings)
                if (value.organization_id != "")
                        STRING.encodeWithTag(writer, 14, value.organization_id)
                // The unknown bytes are already complete tag-value pairs, so they are copied as
                // raw bytes without any re-encoding.
                writer.writeBytes(value.unknownFields)
            }

            // ReverseProtoWriter fills its buffer from the end toward the front, so this path runs
            // the forward encode in reverse: unknown bytes first, then tags 14 down to 1. The
            // finished bytes come out in the same order as the forward encode.
            override fun encode(writer: ReverseProtoWriter, `value`: SessionResponse) {
                // This must come first here precisely because the forward encode writes unknown
                // bytes last.
                writer.writeBytes(value.unknownFields)
                if (value.organization_id != "")
                        STRING.encodeWithTag(writer, 14, value.organization_id)
                if (value.settings != null)
                        SessionSettings.ADAPTER.encodeWithTag(writer, 13, value.settings)
                if (value.meeting_display_name != "")
                        STRING.encodeWithTag(writer, 12, value.meeting_display_name)
                if (value.updated_at != "") STRING.encodeWithTag(writer, 11, value.updated_at)
                if (value.created_at != "") STRING.encodeWithTag(writer, 10, value.created_at)
                if (value.ended_at != "") STRING.encodeWithTag(writer, 9, value.ended_at)
                if (value.started_at != "") STRING.encodeWithTag(writer, 8, value.started_at)
                if (!value.minutes_consumed.equals(0.0F))
                        FLOAT.encodeWithTag(writer, 7, value.minutes_consumed)
                if (value.max_concurrent_participants != 0)
                        INT32.encodeWithTag(writer, 6, value.max_concurrent_participants)
                if (value.live_participants != 0) INT32.encodeWithTag(writer, 5, value.live_participants)
                if (value.status != "") STRING.encodeWithTag(writer, 4, value.status)
                if (value.type != "") STRING.encodeWithTag(writer, 3, value.type)
                if (value.associated_id != "") STRING.encodeWithTag(writer, 2, value.associated_id)
                if (value.id != "") STRING.encodeWithTag(writer, 1, value.id)
            }

            // Each local starts at the field's default, so a tag missing from the input leaves
            // that default in place, matching how the encoders omit default values.
            override fun decode(reader: ProtoReader): SessionResponse {
                var id: String = ""
                var associated_id: String = ""
                var type: String = ""
                var status: String = ""
                var live_participants: Int = 0
                var max_concurrent_participants: Int = 0
                var minutes_consumed: Float = 0.0F
                var started_at: String = ""
                var ended_at: String = ""
                var created_at: String = ""
                var updated_at: String = ""
                var meeting_display_name: String = ""
                var settings: SessionSettings? = null
                var organization_id: String = ""
                // forEachTag calls the block once per tag until the message ends and returns the
                // bytes that readUnknownField collected, which become the new message's
                // unknownFields.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // When a tag appears more than once, each read overwrites the local, so
                        // the last value read is the one kept; this holds for every branch below,
                        // settings included.
                        1 -> id = STRING.decode(reader)
                        2 -> associated_id = STRING.decode(reader)
                        3 -> type = STRING.decode(reader)
                        4 -> status = STRING.decode(reader)
                        5 -> live_participants = INT32.decode(reader)
                        6 -> max_concurrent_participants = INT32.decode(reader)
                        7 -> minutes_consumed = FLOAT.decode(reader)
                        8 -> started_at = STRING.decode(reader)
                        9 -> ended_at = STRING.decode(reader)
                        10 -> created_at = STRING.decode(reader)
                        11 -> updated_at = STRING.decode(reader)
                        12 -> meeting_display_name = STRING.decode(reader)
                        // A nested settings message is decoded whole by its own adapter and
                        // replaces any earlier settings value read in this loop.
                        13 -> settings = SessionSettings.ADAPTER.decode(reader)
                        14 -> organization_id = STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                // Built only after the whole input is read, so no partly filled message is ever
                // visible.
                return SessionResponse(
                    id = id,
                    associated_id = associated_id,
                    type = type,
                    status = status,
                    live_participants = live_participants,
                    max_concurrent_participants = max_concurrent_participants,
                    minutes_consumed = minutes_consumed,
                    started_at = started_at,
                    ended_at = ended_at,
                    created_at = created_at,
                    updated_at = updated_at,
                    meeting_display_name = meeting_display_name,
                    settings = settings,
                    organization_id = organization_id,
                    unknownFields = unknownFields,
                )
            }

            // Passes settings through its own adapter's redact and drops unknownFields entirely,
            // since their contents cannot be inspected; all other fields are kept as they are, and
            // a null settings stays null.
            override fun redact(`value`: SessionResponse): SessionResponse = value.copy(
                settings = value.settings?.let(SessionSettings.ADAPTER::redact),
                unknownFields = ByteString.EMPTY
            )
        }

        // A fixed value of 0 for the Java serialization id, used when the message is serialized
        // through Java serialization.
        private const val serialVersionUID: Long = 0L
    }
}
