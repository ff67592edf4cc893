/*
 * Models a proto3 message holding one boolean, success, and converts it to and from bytes through
 * the companion ADAPTER. Because false is the proto3 default, only a true value produces a field
 * on the wire. decode restores false when tag 1 is absent and keeps any other tags as
 * unknownFields, which equals, hashCode and encoding all include.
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
import okio.ByteString

class AllocRecordingResponse(
    @field:WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#BOOL", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 0)
    val success: Boolean = false,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<AllocRecordingResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * Hidden from Kotlin and always throws AssertionError; copy is the way to derive a changed
     * response.
     */
    @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is AllocRecordingResponse) return false
        if (unknownFields != other.unknownFields) return false
        return success == other.success
    }

    override fun hashCode(): Int {
        // Cached in the inherited field; 0 means not yet computed
        var result = super.hashCode
        // Computed once and stored in the inherited field; e.g. with an unknownFields hash h and
        // success true, the result is h * 37 + 1231, the JVM hash of true.
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + success.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += "success=$success"
        return result.joinToString(prefix = "AllocRecordingResponse{", separator = ", ", postfix = "}")
    }

    fun copy(
        success: Boolean = this.success,
        unknownFields: ByteString = this.unknownFields,
    ): AllocRecordingResponse = AllocRecordingResponse(success, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<AllocRecordingResponse> = object : ProtoAdapter<AllocRecordingResponse>(
            FieldEncoding.LENGTH_DELIMITED, AllocRecordingResponse::class, "type.googleapis.com/belsano.stream.AllocRecordingResponse", Syntax.PROTO_3, null, "belsano/stream.proto"
        ) {
            // A true success costs 2 bytes (1 tag byte, 1 varint byte for the value 1); false
            // costs nothing, so a response with no unknown fields has size 0.
            override fun encodedSize(value: AllocRecordingResponse): Int {
                var size = value.unknownFields.size
                if (value.success) size += BOOL.encodedSizeWithTag(1, value.success)
                return size
            }

            override fun encode(writer: ProtoWriter, value: AllocRecordingResponse) {
                if (value.success) BOOL.encodeWithTag(writer, 1, value.success)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer builds from the end, so unknown bytes are written first to land
            // after field 1, matching the forward encode.
            override fun encode(writer: ReverseProtoWriter, value: AllocRecordingResponse) {
                writer.writeBytes(value.unknownFields)
                if (value.success) BOOL.encodeWithTag(writer, 1, value.success)
            }

            override fun decode(reader: ProtoReader): AllocRecordingResponse {
                var success = false
                val token = reader.beginMessage()
                while (true) {
                    when (val tag = reader.nextTag()) {
                        -1 -> break
                        // If tag 1 appears more than once, the last value read is kept.
                        1 -> success = BOOL.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return AllocRecordingResponse(success, reader.endMessageAndGetUnknownFields(token))
            }

            // Only clears unknownFields; success itself is kept.
            override fun redact(value: AllocRecordingResponse): AllocRecordingResponse = value.copy(
                unknownFields = ByteString.EMPTY,
            )
        }
        private const val serialVersionUID: Long = 0L
    }
}
