/*
 * Holds a meeting_id and session_id pair as an immutable proto3 message, and the companion ADAPTER
 * converts it to and from protobuf bytes. Encoding skips any field still equal to the empty
 * string, and decoding restores the empty string for any absent tag, so empty ids round-trip
 * without taking space. Tags the adapter does not know are kept in unknownFields and written back
 * after the known fields, so a payload passed through unchanged keeps them. equals, hashCode and
 * toString all read the same two fields plus unknownFields, and copy is the way to derive a
 * changed value.
 */
package worker

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * Both ids default to the empty string, which proto3 treats as unset, and jsonName gives them the
 * names meetingId and sessionId in JSON form.
 */
class ConversationJobPayload(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "meetingId",
        schemaIndex = 0
    )
    val meeting_id: String = "",
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "sessionId",
        schemaIndex = 1
    )
    val session_id: String = "",
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<ConversationJobPayload, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN
    )
    /**
     * Always throws, and the HIDDEN level keeps Kotlin source from calling it, so Kotlin callers
     * change values through copy instead.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ConversationJobPayload) return false
        // Unknown field bytes take part in equality, so two payloads with equal ids but different
        // preserved extra tags are not equal.
        if (unknownFields != other.unknownFields) return false
        if (meeting_id != other.meeting_id) return false
        if (session_id != other.session_id) return false
        return true
    }

    override fun hashCode(): Int {
        // hashCode here is the cache held by the Message base, where zero means not yet computed,
        // so a hash that truly comes out as zero is recomputed on each call.
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + meeting_id.hashCode()
            result = result * 37 + session_id.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """meeting_id=${sanitize(meeting_id)}"""
        result += """session_id=${sanitize(session_id)}"""
        return result.joinToString(", ", prefix = "ConversationJobPayload{", postfix = "}")
    }

    fun copy(
        meeting_id: String = this.meeting_id,
        session_id: String = this.session_id,
        unknownFields: ByteString = this.unknownFields,
    ): ConversationJobPayload = ConversationJobPayload(meeting_id, session_id, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ConversationJobPayload> = object :
                ProtoAdapter<ConversationJobPayload>(
                FieldEncoding.LENGTH_DELIMITED,
                ConversationJobPayload::class,
                "type.googleapis.com/worker.ConversationJobPayload",
                Syntax.PROTO_3,
                null,
                "worker/worker.proto"
            ) {
            override fun encodedSize(`value`: ConversationJobPayload): Int {
                var size = value.unknownFields.size
                // Example: an empty meeting_id with session_id "abc" gives 5 bytes: one key byte
                // for tag 2, one length byte and three UTF-8 bytes, while meeting_id adds nothing.
                if (value.meeting_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
                    value.meeting_id)
                if (value.session_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2,
                    value.session_id)
                return size
            }

            override fun encode(writer: ProtoWriter, `value`: ConversationJobPayload) {
                if (value.meeting_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
                    value.meeting_id)
                if (value.session_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2,
                    value.session_id)
                writer.writeBytes(value.unknownFields)
            }

            // A reverse writer fills its buffer from the end, so fields go in backwards (unknown
            // bytes, then tag 2, then tag 1) to come out in the same order the forward encode
            // writes them.
            override fun encode(writer: ReverseProtoWriter, `value`: ConversationJobPayload) {
                writer.writeBytes(value.unknownFields)
                if (value.session_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2,
                    value.session_id)
                if (value.meeting_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
                    value.meeting_id)
            }

            override fun decode(reader: ProtoReader): ConversationJobPayload {
                var meeting_id: String = ""
                var session_id: String = ""
                // forEachTag walks every tag and returns the bytes gathered by readUnknownField,
                // and a repeated tag 1 or 2 overwrites the earlier value, so the last one wins.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> meeting_id = ProtoAdapter.STRING.decode(reader)
                        2 -> session_id = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return ConversationJobPayload(
                    meeting_id = meeting_id,
                    session_id = session_id,
                    unknownFields = unknownFields
                )
            }

            // Neither id is marked redacted, so redaction keeps both and only drops the preserved
            // unknown bytes.
            override fun redact(`value`: ConversationJobPayload): ConversationJobPayload =
                value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
