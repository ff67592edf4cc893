/*
 * Carries a chat payload and its payload_type as a proto3 message, converted to and from bytes by
 * the companion ADAPTER. Both fields use implicit presence, so 0 and "" are never written. An
 * all-default request therefore encodes to no bytes beyond its unknownFields. decode fills in the
 * defaults first and overwrites them with whatever tags arrive.
 */
package socket.chat

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.JvmField
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

public class SendChatMessageToRoomRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "payloadType",
    schemaIndex = 0,
  )
  public val payload_type: Int = 0,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  public val payload: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<SendChatMessageToRoomRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Unknown bytes count toward equality. Two requests with the same payload can therefore differ
   * once one has passed through decode carrying extra tags.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SendChatMessageToRoomRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (payload_type != other.payload_type) return false
    if (payload != other.payload) return false
    return true
  }

  /**
   * Example with no unknown bytes: payload_type 1 and a payload hash of 4 give (0*37+1)*37+4 = 41.
   * The result is stored, so later calls return it directly.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + payload_type.hashCode()
      result = result * 37 + payload.hashCode()
      super.hashCode = result
    }
    return result
  }

  /**
   * Both fields are always printed, even at their defaults.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """payload_type=$payload_type"""
    result += """payload=${sanitize(payload)}"""
    return result.joinToString(prefix = "SendChatMessageToRoomRequest{", separator = ", ", postfix = "}")
  }

  public fun copy(
    payload_type: Int = this.payload_type,
    payload: String = this.payload,
    unknownFields: ByteString = this.unknownFields,
  ): SendChatMessageToRoomRequest = SendChatMessageToRoomRequest(payload_type, payload, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<SendChatMessageToRoomRequest> =
        object : ProtoAdapter<SendChatMessageToRoomRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      SendChatMessageToRoomRequest::class, 
      "type.googleapis.com/socket.chat.SendChatMessageToRoomRequest", 
      PROTO_3, 
      null, 
      "socket/chat.proto"
    ) {
      // Example: payload_type 3 with tag 1 costs 2 bytes (key 8, value 3). Payload "abc" with tag
      // 2 costs 5 (key 18, length 3, three data bytes), so 7 in all. A default request returns
      // just unknownFields.size.
      override fun encodedSize(`value`: SendChatMessageToRoomRequest): Int {
        var size = value.unknownFields.size
        if (value.payload_type != 0) {
          size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.payload_type)
        }
        if (value.payload != "") {
          size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.payload)
        }
        return size
      }

      // The skip conditions match encodedSize exactly; changing one without the other breaks the
      // length written for nested copies.
      override fun encode(writer: ProtoWriter, `value`: SendChatMessageToRoomRequest) {
        if (value.payload_type != 0) {
          ProtoAdapter.INT32.encodeWithTag(writer, 1, value.payload_type)
        }
        if (value.payload != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 2, value.payload)
        }
        writer.writeBytes(value.unknownFields)
      }

      // Mirrors the forward encode backwards, so the finished bytes still read tag 1, then tag 2,
      // then the unknown fields.
      override fun encode(writer: ReverseProtoWriter, `value`: SendChatMessageToRoomRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.payload != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 2, value.payload)
        }
        if (value.payload_type != 0) {
          ProtoAdapter.INT32.encodeWithTag(writer, 1, value.payload_type)
        }
      }

      // Tags 1 and 2 map to payload_type and payload here, unlike the peers request, where these
      // fields sit at 2 and 3. Any other tag goes to unknownFields.
      override fun decode(reader: ProtoReader): SendChatMessageToRoomRequest {
        var payload_type: Int = 0
        var payload: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> payload_type = ProtoAdapter.INT32.decode(reader)
            2 -> payload = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return SendChatMessageToRoomRequest(
          payload_type = payload_type,
          payload = payload,
          unknownFields = unknownFields
        )
      }

      // Clears unknownFields and keeps payload_type and payload unchanged.
      override fun redact(`value`: SendChatMessageToRoomRequest): SendChatMessageToRoomRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
