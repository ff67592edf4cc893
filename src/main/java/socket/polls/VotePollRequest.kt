/*
 * Holds a proto3 vote request made of a poll id string (tag 1) and an unsigned 64-bit index (tag
 * 2), and its companion ProtoAdapter sizes, encodes, decodes and redacts it. The adapter skips
 * fields still at their defaults, "" and 0, so decoding a message that lacks them gives back those
 * same defaults. Tags it does not recognise are kept as unknownFields, written back after the
 * known fields, and counted by equals, hashCode and copy.
 */
package socket.polls

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * index travels as protobuf uint64 but is held in a signed Long, so wire values of 2^63 or more
 * read back as negative numbers.
 */
public class VotePollRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "pollId",
    schemaIndex = 0,
  )
  public val poll_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#UINT64",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  public val index: Long = 0L,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<VotePollRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws; make changed instances with copy, which keeps every field not passed.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is VotePollRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (poll_id != other.poll_id) return false
    if (index != other.index) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in super.hashCode, with 0 meaning not yet computed, so a message whose
    // hash really comes out as 0 is recomputed on each call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + poll_id.hashCode()
      result = result * 37 + index.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """poll_id=${sanitize(poll_id)}"""
    result += """index=$index"""
    return result.joinToString(prefix = "VotePollRequest{", separator = ", ", postfix = "}")
  }

  public fun copy(
    poll_id: String = this.poll_id,
    index: Long = this.index,
    unknownFields: ByteString = this.unknownFields,
  ): VotePollRequest = VotePollRequest(poll_id, index, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<VotePollRequest> = object :
        ProtoAdapter<VotePollRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      VotePollRequest::class, 
      "type.googleapis.com/socket.polls.VotePollRequest", 
      PROTO_3, 
      null, 
      "socket/polls.proto"
    ) {
      override fun encodedSize(value: VotePollRequest): Int {
        var size = value.unknownFields.size
        // Must apply the same default checks as encode so the size matches the bytes written;
        // poll_id "ab" costs 1 key byte, 1 length byte and 2 data bytes, 4 in all, and index 300
        // costs 1 key byte plus a 2-byte varint, 3.
        if (value.poll_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.poll_id)
        if (value.index != 0L) size += ProtoAdapter.UINT64.encodedSizeWithTag(2, value.index)
        return size
      }

      override fun encode(writer: ProtoWriter, value: VotePollRequest) {
        if (value.poll_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.poll_id)
        if (value.index != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.index)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its buffer from the end, so these steps run backwards and the
      // bytes come out in the same order as the forward encode.
      override fun encode(writer: ReverseProtoWriter, value: VotePollRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.index != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.index)
        if (value.poll_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.poll_id)
      }

      override fun decode(reader: ProtoReader): VotePollRequest {
        var poll_id: String = ""
        var index: Long = 0L
        // forEachTag reads tags until the message ends and returns the bytes gathered by
        // readUnknownField; a repeated tag 1 or 2 overwrites the earlier value, so the last one
        // wins.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> poll_id = ProtoAdapter.STRING.decode(reader)
            2 -> index = ProtoAdapter.UINT64.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return VotePollRequest(
          poll_id = poll_id,
          index = index,
          unknownFields = unknownFields
        )
      }

      // Redaction only drops unknownFields; poll_id and index are kept as they are.
      override fun redact(value: VotePollRequest): VotePollRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
