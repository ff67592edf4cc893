/*
 * Carries a success flag, a text message and an opaque byte payload as an immutable proto3
 * message, and the companion ADAPTER converts it to and from protobuf bytes. Each field is left
 * out of the encoding while it holds its default (false, empty string or empty bytes), and
 * decoding fills in that default for any missing tag, so a response holding only defaults encodes
 * to just its unknown bytes. Unrecognized tags are gathered into unknownFields on decode and
 * written back after the known fields. equals and hashCode cover all three fields plus
 * unknownFields, and copy stands in for the builder, which always throws.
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
 * The bytes field is named data_ in Kotlin, but declaredName keeps it as data in the schema, and
 * unlike the payload message no jsonName is set on any field.
 */
class GenericWorkerResponse(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 0
    )
    val success: Boolean = false,
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 1
    )
    val message: String = "",
    @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#BYTES",
        declaredName = "data",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 2
    )
    val data_: ByteString = ByteString.EMPTY,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<GenericWorkerResponse, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN
    )
    /**
     * Throws on every call, and the HIDDEN deprecation keeps Kotlin code from reaching it, which
     * leaves copy as the way to derive a changed response.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is GenericWorkerResponse) return false
        // Preserved unknown bytes count toward equality, so responses that differ only in extra
        // tags compare unequal.
        if (unknownFields != other.unknownFields) return false
        if (success != other.success) return false
        if (message != other.message) return false
        if (data_ != other.data_) return false
        return true
    }

    override fun hashCode(): Int {
        // Uses the hash cached on the Message base, where zero marks it as not computed, and the
        // fold multiplies by 37 before adding each field in declaration order.
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + success.hashCode()
            result = result * 37 + message.hashCode()
            result = result * 37 + data_.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """success=$success"""
        result += """message=${sanitize(message)}"""
        // data_ is printed through the ByteString toString, while sanitize is applied only to the
        // string field.
        result += """data_=$data_"""
        return result.joinToString(", ", prefix = "GenericWorkerResponse{", postfix = "}")
    }

    fun copy(
        success: Boolean = this.success,
        message: String = this.message,
        data_: ByteString = this.data_,
        unknownFields: ByteString = this.unknownFields,
    ): GenericWorkerResponse = GenericWorkerResponse(success, message, data_, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<GenericWorkerResponse> = object :
                ProtoAdapter<GenericWorkerResponse>(
                FieldEncoding.LENGTH_DELIMITED,
                GenericWorkerResponse::class,
                "type.googleapis.com/worker.GenericWorkerResponse",
                Syntax.PROTO_3,
                null,
                "worker/worker.proto"
            ) {
            override fun encodedSize(`value`: GenericWorkerResponse): Int {
                var size = value.unknownFields.size
                // Example: success true, message "ok" and an empty data_ gives 2 bytes for tag 1
                // (key plus one varint byte) and 4 for tag 2 (key, length and two bytes), 6 in
                // total plus any unknown bytes.
                if (value.success != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(1,
                    value.success)
                if (value.message != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2,
                    value.message)
                if (value.data_ != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(3,
                    value.data_)
                return size
            }

            override fun encode(writer: ProtoWriter, `value`: GenericWorkerResponse) {
                if (value.success != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1,
                    value.success)
                if (value.message != "") ProtoAdapter.STRING.encodeWithTag(writer, 2,
                    value.message)
                if (value.data_ != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 3,
                    value.data_)
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, `value`: GenericWorkerResponse) {
                // Fields are written in reverse order because the reverse writer prepends, so the
                // result matches the byte order of the forward encode above.
                writer.writeBytes(value.unknownFields)
                if (value.data_ != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 3,
                    value.data_)
                if (value.message != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.message)
                if (value.success != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.success)
            }

            override fun decode(reader: ProtoReader): GenericWorkerResponse {
                var success: Boolean = false
                var message: String = ""
                var data_: ByteString = ByteString.EMPTY
                // Absent tags leave the defaults above in place, a tag seen twice keeps its last
                // value, and any other tag is read into the returned unknownFields.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> success = ProtoAdapter.BOOL.decode(reader)
                        2 -> message = ProtoAdapter.STRING.decode(reader)
                        3 -> data_ = ProtoAdapter.BYTES.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return GenericWorkerResponse(
                    success = success,
                    message = message,
                    data_ = data_,
                    unknownFields = unknownFields
                )
            }

            // No field is marked redacted, so success, message and data_ all survive and only
            // unknownFields is cleared.
            override fun redact(`value`: GenericWorkerResponse): GenericWorkerResponse =
                value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        // Fixed at zero for Java serialization of the message.
        private const val serialVersionUID: Long = 0L
    }
}
