/*
 * Holds three proto3 string fields and converts them to and from protobuf wire bytes through the
 * ADAPTER in its companion object. Encoding skips any field still at its default, so a message
 * with only defaults encodes just its unknown fields. Decoding gives absent fields the default and
 * keeps unrecognised tags as raw bytes in unknownFields, which both encode methods write back out.
 * equals, hashCode and copy all carry those unknown bytes, so they survive a decode, copy and
 * encode round trip.
 */
package socket.livestreaming

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

/**
 * Every field defaults to the empty string, which proto3 treats as unset: such a field is never
 * written, and it reads back the same as a field that was absent.
 */
class StageRequest(
     @field:WireField(
       tag = 1,
       adapter = "com.squareup.wire.ProtoAdapter#STRING",
       label = WireField.Label.OMIT_IDENTITY,
       jsonName = "displayName",
       schemaIndex = 0,
     )
     val display_name: String = "",
     @field:WireField(
       tag = 2,
       adapter = "com.squareup.wire.ProtoAdapter#STRING",
       label = WireField.Label.OMIT_IDENTITY,
       jsonName = "userId",
       schemaIndex = 1,
     )
     val user_id: String = "",
     @field:WireField(
       tag = 3,
       adapter = "com.squareup.wire.ProtoAdapter#STRING",
       label = WireField.Label.OMIT_IDENTITY,
       jsonName = "peerId",
       schemaIndex = 2,
     )
     val peer_id: String = "",
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<StageRequest, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * Hidden from Kotlin callers and always throws AssertionError, so instances are built with the
     * constructor or copy instead.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    public override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is StageRequest) return false
        // Unknown fields take part in equality, so two messages with identical known fields but
        // different unrecognised bytes compare unequal.
        if (unknownFields != other.unknownFields) return false
        if (display_name != other.display_name) return false
        if (user_id != other.user_id) return false
        if (peer_id != other.peer_id) return false
        return true
    }

    public override fun hashCode(): Int {
        // The result is cached in the hashCode property inherited from Message, with 0 meaning not
        // yet computed, so a hash that really is 0 is recomputed on each call; the fields are
        // vals, so a cached value cannot go stale.
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + display_name.hashCode()
            result = result * 37 + user_id.hashCode()
            result = result * 37 + peer_id.hashCode()
            hashCode = result
        }
        return result
    }

    public override fun toString(): String {
        val result = mutableListOf<String>()
        // Unknown fields are left out of the text, and each string passes through sanitize before
        // it is shown.
        result += """display_name=${sanitize(display_name)}"""
        result += """user_id=${sanitize(user_id)}"""
        result += """peer_id=${sanitize(peer_id)}"""
        return result.joinToString(prefix = "StageRequest{", separator = ", ", postfix = "}")
    }

    /**
     * Any argument left out keeps this instance's value, including its unknown bytes.
     */
    fun copy(
        display_name: String = this.display_name,
        user_id: String = this.user_id,
        peer_id: String = this.peer_id,
        unknownFields: ByteString = this.unknownFields,
    ): StageRequest = StageRequest(display_name, user_id, peer_id, unknownFields)

    public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<StageRequest> = object : ProtoAdapter<StageRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            StageRequest::class,
            "type.googleapis.com/socket.livestreaming.StageRequest",
            Syntax.PROTO_3,
            null,
            "socket/livestreaming.proto"
        ) {
            // Must match the byte count the encode methods produce. Example: display_name "Alice"
            // with the other two fields empty costs 1 tag byte + 1 length byte + 5 characters = 7,
            // plus the size of unknownFields.
            public override fun encodedSize(value: StageRequest): Int {
                var size = value.unknownFields.size
                if (value.display_name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
                    @Suppress("USELESS_CAST")
                    value.display_name as kotlin.String)
                if (value.user_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2,
                    @Suppress("USELESS_CAST")
                    value.user_id as kotlin.String)
                if (value.peer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3,
                    @Suppress("USELESS_CAST")
                    value.peer_id as kotlin.String)
                return size
            }

            // Known fields go out in ascending tag order, and the preserved unknown bytes follow
            // them.
            public override fun encode(writer: ProtoWriter, value: StageRequest) {
                if (value.display_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
                    @Suppress("USELESS_CAST")
                    value.display_name as kotlin.String)
                if (value.user_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2,
                    @Suppress("USELESS_CAST")
                    value.user_id as kotlin.String)
                if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 3,
                    @Suppress("USELESS_CAST")
                    value.peer_id as kotlin.String)
                writer.writeBytes(value.unknownFields)
            }

            // ReverseProtoWriter builds its output from the end backwards, so the steps run in
            // reverse order: unknown bytes first, then tags 3, 2 and 1. This yields the same byte
            // order as the forward encode.
            public override fun encode(writer: ReverseProtoWriter, value: StageRequest) {
                writer.writeBytes(value.unknownFields)
                if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 3,
                    @Suppress("USELESS_CAST")
                    value.peer_id as kotlin.String)
                if (value.user_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2,
                    @Suppress("USELESS_CAST")
                    value.user_id as kotlin.String)
                if (value.display_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
                    @Suppress("USELESS_CAST")
                    value.display_name as kotlin.String)
            }

            public override fun decode(reader: ProtoReader): StageRequest {
                var display_name: String = ""
                var user_id: String = ""
                var peer_id: String = ""
                // forEachTag returns the bytes of every tag passed to readUnknownField. If a known
                // tag appears twice, the later value overwrites the earlier one.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> display_name = ProtoAdapter.STRING.decode(reader)
                        2 -> user_id = ProtoAdapter.STRING.decode(reader)
                        3 -> peer_id = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return StageRequest(
                    display_name = display_name,
                    user_id = user_id,
                    peer_id = peer_id,
                    unknownFields = unknownFields
                )
            }

            // No field is marked for redaction, so only the unknown bytes are dropped and all
            // three strings are kept as they are.
            public override fun redact(value: StageRequest): StageRequest {
                return value.copy(
                    unknownFields = ByteString.EMPTY
                )
            }
        }

        private const val serialVersionUID: Long = 0L
    }
}
