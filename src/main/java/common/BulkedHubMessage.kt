/*
 * Wraps a list of BaseHubMessage values as one protobuf message so several hub messages travel in
 * a single payload. The class keeps an immutable copy of the list plus any unrecognized bytes. The
 * companion ADAPTER converts it to and from the wire format by passing each element to
 * BaseHubMessage.ADAPTER under field tag 1. Equality, hashing and copy all include unknownFields,
 * so two decoded values that differ only in unknown fields are not equal.
 */
package common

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
import kotlin.DeprecationLevel
import okio.ByteString

class BulkedHubMessage(
    messages: List<BaseHubMessage> = emptyList(),
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<BulkedHubMessage, Nothing>(ADAPTER, unknownFields) {
    @WireField(
        tag = 1,
        adapter = "common.BaseHubMessage#ADAPTER",
        label = WireField.Label.REPEATED,
        schemaIndex = 0,
    )
    /**
     * The constructor argument is copied into an immutable list, so later changes to the caller's
     * list do not reach this message.
     */
    val messages: List<BaseHubMessage> = immutableCopyOf("messages", messages)

    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * No builder exists for this type; instances come from the constructor or copy, and calling
     * this throws AssertionError.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is BulkedHubMessage) return false
        if (unknownFields != other.unknownFields) return false
        if (messages != other.messages) return false
        return true
    }

    /**
     * The hash is computed once and cached in the base class field, where zero means not yet
     * computed, so a hash that really is zero is recomputed on each call. With unknownFields hash
     * u and list hash m the result is u * 37 + m.
     */
    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + messages.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // An empty list leaves the field out, so a message with no elements prints as
        // BulkedHubMessage{}.
        if (messages.isNotEmpty()) result += """messages=$messages"""
        return result.joinToString(
            prefix = "BulkedHubMessage{", separator = ", ", postfix = "}"
        )
    }

    fun copy(messages: List<BaseHubMessage> = this.messages, unknownFields: ByteString =
    this.unknownFields): BulkedHubMessage = BulkedHubMessage(messages, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<BulkedHubMessage> = object :
                ProtoAdapter<BulkedHubMessage>(
            FieldEncoding.LENGTH_DELIMITED, 
            BulkedHubMessage::class, 
            "type.googleapis.com/common.BulkedHubMessage", 
            Syntax.PROTO_3, 
            null, 
            "common.proto"
        ) {
            // The size is the raw unknown-field bytes plus, for each element, its tag, length
            // prefix and encoded body, and it must match what encode actually writes.
            override fun encodedSize(value: BulkedHubMessage): Int {
                var size = value.unknownFields.size
                size += BaseHubMessage.ADAPTER.asRepeated().encodedSizeWithTag(1, value.messages)
                return size
            }

            override fun encode(writer: ProtoWriter, value: BulkedHubMessage) {
                // Known fields are written first and the kept unknown bytes are appended after
                // them.
                BaseHubMessage.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.messages)
                writer.writeBytes(value.unknownFields)
            }

            // ReverseProtoWriter fills its output from the end backwards, so writing unknownFields
            // first here puts them last in the final bytes, which gives the same layout as the
            // forward encoder.
            override fun encode(writer: ReverseProtoWriter, value: BulkedHubMessage) {
                writer.writeBytes(value.unknownFields)
                BaseHubMessage.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.messages)
            }

            override fun decode(reader: ProtoReader): BulkedHubMessage {
                val messages = mutableListOf<BaseHubMessage>()
                // forEachTag walks every field in the input. Each tag 1 entry is decoded as one
                // element and appended in arrival order, and every other tag is kept as unknown
                // bytes, which forEachTag returns at the end.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> messages.add(BaseHubMessage.ADAPTER.decode(reader))
                        else -> reader.readUnknownField(tag)
                    }
                }
                return BulkedHubMessage(
                    messages = messages,
                    unknownFields = unknownFields
                )
            }

            // Redaction redacts every element through BaseHubMessage.ADAPTER and drops the unknown
            // bytes entirely.
            override fun redact(value: BulkedHubMessage): BulkedHubMessage = value.copy(
                messages = value.messages.redactElements(BaseHubMessage.ADAPTER),
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
