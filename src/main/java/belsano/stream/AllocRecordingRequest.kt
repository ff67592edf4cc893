/*
 * Models a proto3 request with four scalar fields and a repeated list of LayerWrapper entries, and
 * turns it into bytes and back through the companion ADAPTER. encodedSize and both encode
 * overloads skip any field still at its default (empty string or 0) and append the kept unknown
 * field bytes, while decode rebuilds an instance from a ProtoReader. All properties are read-only,
 * so copy and redact return new instances and never change an existing one.
 */
package belsano.stream

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.redactElements
import com.squareup.wire.internal.sanitize
import okio.ByteString

class AllocRecordingRequest(
    @field:WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY, jsonName = "meetingId", schemaIndex = 0)
    val meeting_id: String = "",
    @field:WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY, jsonName = "recordingId", schemaIndex = 1)
    val recording_id: String = "",
    @field:WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY, jsonName = "callbackUrl", schemaIndex = 2)
    val callback_url: String = "",
    @field:WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#UINT32", label = WireField.Label.OMIT_IDENTITY, jsonName = "maxSeconds", schemaIndex = 3)
    val max_seconds: Int = 0,
    layers: List<LayerWrapper> = emptyList(),
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<AllocRecordingRequest, Nothing>(ADAPTER, unknownFields) {
    /**
     * Declared in the body so the stored list comes from immutableCopyOf over the constructor
     * argument rather than being that argument; being REPEATED, each element is its own tag 6
     * field on the wire.
     */
    @field:WireField(tag = 6, adapter = "belsano.stream.LayerWrapper#ADAPTER", label = WireField.Label.REPEATED, schemaIndex = 4)
    val layers: List<LayerWrapper> = immutableCopyOf("layers", layers)

    /**
     * Hidden from Kotlin callers and always throws AssertionError; use copy to derive a changed
     * instance.
     */
    @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is AllocRecordingRequest) return false
        // Unknown field bytes take part in equality, so two requests with the same known fields
        // but different unrecognized data are not equal.
        if (unknownFields != other.unknownFields) return false
        if (meeting_id != other.meeting_id) return false
        if (recording_id != other.recording_id) return false
        if (callback_url != other.callback_url) return false
        if (max_seconds != other.max_seconds) return false
        if (layers != other.layers) return false
        return true
    }

    override fun hashCode(): Int {
        // Cached in the inherited field; 0 means not yet computed
        var result = super.hashCode
        // Combines fields in the same order as equals with multiplier 37, e.g. for an
        // unknownFields hash h and a meeting_id hash m the first step gives h * 37 + m; Int
        // overflow simply wraps.
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + meeting_id.hashCode()
            result = result * 37 + recording_id.hashCode()
            result = result * 37 + callback_url.hashCode()
            result = result * 37 + max_seconds.hashCode()
            result = result * 37 + layers.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Strings pass through sanitize before being embedded; max_seconds is shown even when 0,
        // while layers appears only when non-empty.
        result += "meeting_id=${sanitize(meeting_id)}"
        result += "recording_id=${sanitize(recording_id)}"
        result += "callback_url=${sanitize(callback_url)}"
        result += "max_seconds=$max_seconds"
        if (layers.isNotEmpty()) result += "layers=$layers"
        return result.joinToString(prefix = "AllocRecordingRequest{", separator = ", ", postfix = "}")
    }

    /**
     * Goes through the primary constructor, so layers again passes through immutableCopyOf.
     */
    fun copy(
        meeting_id: String = this.meeting_id,
        recording_id: String = this.recording_id,
        callback_url: String = this.callback_url,
        max_seconds: Int = this.max_seconds,
        layers: List<LayerWrapper> = this.layers,
        unknownFields: ByteString = this.unknownFields,
    ): AllocRecordingRequest = AllocRecordingRequest(meeting_id, recording_id, callback_url, max_seconds, layers, unknownFields)

    companion object {
        // Exposed to Java as a plain static field; its constructor arguments fix length-delimited
        // encoding, the type URL, proto3 syntax and the schema path.
        @JvmField
        val ADAPTER: ProtoAdapter<AllocRecordingRequest> = object : ProtoAdapter<AllocRecordingRequest>(
            FieldEncoding.LENGTH_DELIMITED, AllocRecordingRequest::class, "type.googleapis.com/belsano.stream.AllocRecordingRequest", Syntax.PROTO_3, null, "belsano/stream.proto"
        ) {
            // Must agree with encode byte for byte, so each field is counted under the same
            // non-default test. For example meeting_id "abc" adds 5 bytes (1 tag, 1 length, 3
            // payload) and max_seconds 300 adds 3 (1 tag, 2 varint bytes).
            override fun encodedSize(value: AllocRecordingRequest): Int {
                var size = value.unknownFields.size
                if (value.meeting_id != "") size += STRING.encodedSizeWithTag(1, value.meeting_id)
                if (value.recording_id != "") size += STRING.encodedSizeWithTag(2, value.recording_id)
                if (value.callback_url != "") size += STRING.encodedSizeWithTag(4, value.callback_url)
                if (value.max_seconds != 0) size += UINT32.encodedSizeWithTag(5, value.max_seconds)
                size += LayerWrapper.ADAPTER.asRepeated().encodedSizeWithTag(6, value.layers)
                return size
            }

            override fun encode(writer: ProtoWriter, value: AllocRecordingRequest) {
                if (value.meeting_id != "") STRING.encodeWithTag(writer, 1, value.meeting_id)
                if (value.recording_id != "") STRING.encodeWithTag(writer, 2, value.recording_id)
                if (value.callback_url != "") STRING.encodeWithTag(writer, 4, value.callback_url)
                if (value.max_seconds != 0) UINT32.encodeWithTag(writer, 5, value.max_seconds)
                LayerWrapper.ADAPTER.asRepeated().encodeWithTag(writer, 6, value.layers)
                writer.writeBytes(value.unknownFields)
            }

            // ReverseProtoWriter fills its buffer from the end, so fields go in the reverse of the
            // forward order to give the same final bytes: unknown fields end up last and
            // meeting_id first.
            override fun encode(writer: ReverseProtoWriter, value: AllocRecordingRequest) {
                writer.writeBytes(value.unknownFields)
                LayerWrapper.ADAPTER.asRepeated().encodeWithTag(writer, 6, value.layers)
                if (value.max_seconds != 0) UINT32.encodeWithTag(writer, 5, value.max_seconds)
                if (value.callback_url != "") STRING.encodeWithTag(writer, 4, value.callback_url)
                if (value.recording_id != "") STRING.encodeWithTag(writer, 2, value.recording_id)
                if (value.meeting_id != "") STRING.encodeWithTag(writer, 1, value.meeting_id)
            }

            // Every field starts at its proto3 default, so a tag absent from the input leaves that
            // default in place.
            override fun decode(reader: ProtoReader): AllocRecordingRequest {
                var meetingId = ""
                var recordingId = ""
                var callbackUrl = ""
                var maxSeconds = 0
                val layers = mutableListOf<LayerWrapper>()
                val token = reader.beginMessage()
                while (true) {
                    when (val tag = reader.nextTag()) {
                        -1 -> break
                        // A repeated scalar tag overwrites the earlier value, so the last one read
                        // wins; tag 6 instead appends each occurrence to layers.
                        1 -> meetingId = STRING.decode(reader)
                        2 -> recordingId = STRING.decode(reader)
                        4 -> callbackUrl = STRING.decode(reader)
                        5 -> maxSeconds = UINT32.decode(reader)
                        6 -> layers.add(LayerWrapper.ADAPTER.decode(reader))
                        else -> reader.readUnknownField(tag)
                    }
                }
                // endMessageAndGetUnknownFields gathers the bytes of every tag passed to
                // readUnknownField, so encoding the result again carries them forward.
                return AllocRecordingRequest(meetingId, recordingId, callbackUrl, maxSeconds, layers, reader.endMessageAndGetUnknownFields(token))
            }

            // Drops unknown field bytes and redacts each LayerWrapper through its own adapter; the
            // string fields and max_seconds are copied unchanged.
            override fun redact(value: AllocRecordingRequest): AllocRecordingRequest = value.copy(
                layers = value.layers.redactElements(LayerWrapper.ADAPTER),
                unknownFields = ByteString.EMPTY,
            )
        }
        private const val serialVersionUID: Long = 0L
    }
}
