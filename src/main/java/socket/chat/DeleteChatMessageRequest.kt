/*
 * Holds a request to delete one chat message, identified by a chat id and an optional channel id,
 * and converts it to and from the protobuf wire format through the companion ADAPTER. The
 * constructor fields feed equals, hashCode, toString and copy, while ADAPTER reads and writes
 * those same fields under tags 1 and 2. Any tags it does not recognise are kept as unknownFields,
 * so they survive a decode followed by a re-encode. encodedSize and both encode methods must agree
 * on which fields get written.
 */
package socket.chat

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
 * chat_id treats the empty string as unset and is left off the wire when empty, while channel_id
 * treats null as unset, so an explicitly empty channel_id is still written and decodes back as an
 * empty string rather than null.
 */
class DeleteChatMessageRequest(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        jsonName = "chatId",
        schemaIndex = 0,
        label = WireField.Label.OMIT_IDENTITY
    )
    val chat_id: String = "",
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        jsonName = "channelId",
        schemaIndex = 1
    )
    val channel_id: String? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<DeleteChatMessageRequest, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN
    )
    /**
     * Builders are unavailable here: calling this always throws AssertionError, and copy is the
     * way to derive a changed instance.
     */
    override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is DeleteChatMessageRequest) return false
        // Unknown fields count toward equality, so two requests with the same ids but different
        // unrecognised bytes are not equal.
        if (unknownFields != other.unknownFields) return false
        if (chat_id != other.chat_id) return false
        if (channel_id != other.channel_id) return false
        return true
    }

    override fun hashCode(): Int {
        // The inherited hashCode field caches the result, with 0 meaning not yet computed, so a
        // message whose real hash is 0 is recomputed on every call.
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            // Each step multiplies by 37 and adds the next field's hash, and a null channel_id
            // hashes to 0, so with unknownFields hash u and chat_id hash c the result is (u*37 +
            // c)*37.
            result = result * 37 + chat_id.hashCode()
            result = result * 37 + channel_id.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """chat_id=${sanitize(chat_id)}"""
        // chat_id is always shown, even when empty, but channel_id is listed only when non-null.
        if (channel_id != null) result += """channel_id=${sanitize(channel_id)}"""
        return result.joinToString(prefix = "DeleteChatMessageRequest{", separator = ", ", postfix = "}")
    }

    /**
     * Builds a new instance and leaves the receiver unchanged, since every field is read-only.
     */
    fun copy(
        chat_id: String = this.chat_id,
        channel_id: String? = this.channel_id,
        unknownFields: ByteString = this.unknownFields
    ): DeleteChatMessageRequest = DeleteChatMessageRequest(chat_id, channel_id, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<DeleteChatMessageRequest> = object : ProtoAdapter<DeleteChatMessageRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            DeleteChatMessageRequest::class,
            "type.googleapis.com/socket.chat.DeleteChatMessageRequest",
            Syntax.PROTO_3,
            null,
            "socket/chat.proto"
        ) {
            override fun encodedSize(value: DeleteChatMessageRequest): Int {
                // Starts from the raw unknown bytes, which encode appends unchanged, then adds
                // each tagged field only where encode would write it.
                var size = value.unknownFields.size
                if (value.chat_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.chat_id)
                // The STRING adapter is called here even for a null channel_id, matching the
                // unconditional write in encode, so size and output stay in step.
                size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.channel_id)
                return size
            }

            override fun encode(writer: ProtoWriter, value: DeleteChatMessageRequest) {
                if (value.chat_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.chat_id)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.channel_id)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer fills its buffer from the end, so these steps run in the opposite
            // order to the forward encode, and the bytes still come out as tag 1, tag 2, then
            // unknown fields.
            override fun encode(writer: ReverseProtoWriter, value: DeleteChatMessageRequest) {
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.channel_id)
                if (value.chat_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.chat_id)
            }

            override fun decode(reader: ProtoReader): DeleteChatMessageRequest {
                // Starting from the defaults means that a tag missing from the input leaves
                // chat_id empty and channel_id null.
                var chat_id: String = ""
                var channel_id: String? = null
                // forEachTag collects the bytes of every tag skipped through readUnknownField and
                // returns them as the unknownFields of the result.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // If a tag repeats, each later value overwrites the earlier one, so the
                        // last occurrence wins.
                        1 -> chat_id = ProtoAdapter.STRING.decode(reader)
                        2 -> channel_id = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return DeleteChatMessageRequest(
                    chat_id = chat_id,
                    channel_id = channel_id,
                    unknownFields = unknownFields
                )
            }

            // Only the unknown fields are dropped, and both ids are kept as they are, since
            // neither field carries a redaction marker.
            override fun redact(value: DeleteChatMessageRequest): DeleteChatMessageRequest = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
