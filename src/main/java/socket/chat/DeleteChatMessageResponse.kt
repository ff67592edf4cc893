/*
 * Holds the reply to a chat-message deletion, carrying the chat id and an optional channel id, and
 * converts it to and from the protobuf wire format through the companion ADAPTER. The constructor
 * fields drive equals, hashCode, toString and copy, and ADAPTER writes and reads them under tags 1
 * and 2. It keeps unrecognised tags in unknownFields so that they pass through a decode and
 * re-encode intact. The size calculation and both encoders must make the same choice about which
 * fields to emit.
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
 * An empty chat_id means unset and is not encoded, but channel_id uses null for unset, so an
 * empty-string channel_id is still sent and comes back as an empty string rather than null.
 */
class DeleteChatMessageResponse(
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
) : Message<DeleteChatMessageResponse, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN
    )
    /**
     * Always throws AssertionError, so copy must be used to produce a modified response.
     */
    override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is DeleteChatMessageResponse) return false
        // Unrecognised bytes are part of equality, so responses with matching ids can still
        // differ.
        if (unknownFields != other.unknownFields) return false
        if (chat_id != other.chat_id) return false
        if (channel_id != other.channel_id) return false
        return true
    }

    override fun hashCode(): Int {
        // The result is cached in the inherited hashCode field, and 0 marks it as uncomputed, so a
        // true hash of 0 is recalculated each time.
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            // Hashes are folded with a factor of 37, and a null channel_id contributes 0, so with
            // unknownFields hash u and chat_id hash c the value is (u*37 + c)*37.
            result = result * 37 + chat_id.hashCode()
            result = result * 37 + channel_id.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """chat_id=${sanitize(chat_id)}"""
        // chat_id is printed even when empty, and channel_id is printed only when present.
        if (channel_id != null) result += """channel_id=${sanitize(channel_id)}"""
        return result.joinToString(prefix = "DeleteChatMessageResponse{", separator = ", ", postfix = "}")
    }

    /**
     * Returns a fresh response, and the original stays as it was, because its fields cannot be
     * reassigned.
     */
    fun copy(
        chat_id: String = this.chat_id,
        channel_id: String? = this.channel_id,
        unknownFields: ByteString = this.unknownFields
    ): DeleteChatMessageResponse = DeleteChatMessageResponse(chat_id, channel_id, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<DeleteChatMessageResponse> = object : ProtoAdapter<DeleteChatMessageResponse>(
            FieldEncoding.LENGTH_DELIMITED,
            DeleteChatMessageResponse::class,
            "type.googleapis.com/socket.chat.DeleteChatMessageResponse",
            Syntax.PROTO_3,
            null,
            "socket/chat.proto"
        ) {
            override fun encodedSize(value: DeleteChatMessageResponse): Int {
                // The unknown bytes are counted first because encode writes them verbatim, and
                // each tagged field is added only under the same condition encode uses.
                var size = value.unknownFields.size
                if (value.chat_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.chat_id)
                // The adapter is called for channel_id whether or not it is null, mirroring
                // encode, so the computed size matches the written bytes.
                size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.channel_id)
                return size
            }

            override fun encode(writer: ProtoWriter, value: DeleteChatMessageResponse) {
                if (value.chat_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.chat_id)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.channel_id)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer builds output from the back, so the steps are reversed here to
            // produce the same layout as the forward encoder: tag 1, tag 2, then unknown fields.
            override fun encode(writer: ReverseProtoWriter, value: DeleteChatMessageResponse) {
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.channel_id)
                if (value.chat_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.chat_id)
            }

            override fun decode(reader: ProtoReader): DeleteChatMessageResponse {
                // These defaults remain whenever a tag is absent, giving an empty chat_id and a
                // null channel_id.
                var chat_id: String = ""
                var channel_id: String? = null
                // Bytes of any tag passed to readUnknownField are gathered by forEachTag and
                // become the result's unknownFields.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // A repeated tag simply reassigns the variable, so the last value read is
                        // kept.
                        1 -> chat_id = ProtoAdapter.STRING.decode(reader)
                        2 -> channel_id = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return DeleteChatMessageResponse(
                    chat_id = chat_id,
                    channel_id = channel_id,
                    unknownFields = unknownFields
                )
            }

            // Redaction removes only the unknown fields, and both ids pass through untouched.
            override fun redact(value: DeleteChatMessageResponse): DeleteChatMessageResponse = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
