/*
 * Describes a proto3 request for one page of chat messages and converts it to and from protobuf
 * bytes through the companion ADAPTER. The Message base class uses that adapter to serialize
 * instances. encodedSize and both encode overloads apply the same rule: the four scalar fields are
 * skipped at their zero values, and the two nullable fields are skipped when null. decode rebuilds
 * an instance from those bytes and keeps any tags it does not recognise in unknownFields, so that
 * re-encoding writes them back out.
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
 * The scalar fields default to proto3 zero values (0, 0, 0, false), so "unset" and "zero" cannot
 * be told apart. The nullable channel_id and filters are the only fields whose absence is visible.
 * unknownFields holds raw bytes for tags 7 and up, or any other tag this class does not model.
 */
public class GetPaginatedChatMessageRoomRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#UINT64",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "timeStamp",
    schemaIndex = 0,
  )
  public val time_stamp: Long = 0L,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  public val size: Int = 0,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2,
  )
  public val from: Int = 0,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 3,
  )
  public val reversed: Boolean = false,
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "channelId",
    schemaIndex = 4,
  )
  public val channel_id: String? = null,
  @field:WireField(
    tag = 6,
    adapter = "socket.chat.GetPaginatedChatMessageFilters#ADAPTER",
    schemaIndex = 5,
  )
  public val filters: GetPaginatedChatMessageFilters? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<GetPaginatedChatMessageRoomRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * Builds a new instance from any overridden fields plus the current ones. Because the result is
   * a new object, it computes its own cached hash code.
   */
  public fun copy(
    time_stamp: Long = this.time_stamp,
    size: Int = this.size,
    from: Int = this.from,
    reversed: Boolean = this.reversed,
    channel_id: String? = this.channel_id,
    filters: GetPaginatedChatMessageFilters? = this.filters,
    unknownFields: ByteString = this.unknownFields,
  ): GetPaginatedChatMessageRoomRequest = GetPaginatedChatMessageRoomRequest(time_stamp, size, from,
      reversed, channel_id, filters, unknownFields)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * This method is hidden from Kotlin callers and always throws, so copy is the only way to derive
   * a modified request.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * unknownFields takes part in equality, so two requests with identical known fields but
   * different unrecognised bytes are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetPaginatedChatMessageRoomRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (time_stamp != other.time_stamp) return false
    if (size != other.size) return false
    if (from != other.from) return false
    if (reversed != other.reversed) return false
    if (channel_id != other.channel_id) return false
    if (filters != other.filters) return false
    return true
  }

  /**
   * The result is cached in the inherited hashCode field, and 0 means "not computed yet". A
   * combination that really hashes to 0 is therefore recomputed on every call, which is harmless.
   * Null channel_id or filters contribute 0.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + time_stamp.hashCode()
      result = result * 37 + size.hashCode()
      result = result * 37 + from.hashCode()
      result = result * 37 + reversed.hashCode()
      result = result * 37 + (channel_id?.hashCode() ?: 0)
      result = result * 37 + (filters?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  /**
   * The four scalars are always printed, even at their defaults, but null channel_id and filters
   * are left out. channel_id is passed through sanitize before it is joined into the text.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """time_stamp=$time_stamp"""
    result += """size=$size"""
    result += """from=$from"""
    result += """reversed=$reversed"""
    if (channel_id != null) result += """channel_id=${sanitize(channel_id)}"""
    if (filters != null) result += """filters=$filters"""
    return result.joinToString(prefix = "GetPaginatedChatMessageRoomRequest{", separator = ", ",
        postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<GetPaginatedChatMessageRoomRequest> = object :
        ProtoAdapter<GetPaginatedChatMessageRoomRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      GetPaginatedChatMessageRoomRequest::class, 
      "type.googleapis.com/socket.chat.GetPaginatedChatMessageRoomRequest", 
      Syntax.PROTO_3, 
      null, 
      "socket/chat.proto"
    ) {
      // The byte count must match exactly what encode writes, so it repeats the same
      // skip-at-default checks. Example: size=20 with everything else at its default gives 1 key
      // byte for tag 2 plus 1 varint byte for 20, so 2 bytes in total. Null channel_id and filters
      // add 0 here.
      override fun encodedSize(value: GetPaginatedChatMessageRoomRequest): Int {
        var size = value.unknownFields.size
        if (value.time_stamp != 0L) size += ProtoAdapter.UINT64.encodedSizeWithTag(1, value.time_stamp)
        if (value.size != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.size)
        if (value.from != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(3, value.from)
        if (value.reversed != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(4, value.reversed)
        size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.channel_id)
        size += GetPaginatedChatMessageFilters.ADAPTER.encodedSizeWithTag(6, value.filters)
        return size
      }

      // Fields are written in ascending tag order and unrecognised bytes go last. Null channel_id
      // and filters write nothing through encodeWithTag.
      override fun encode(writer: ProtoWriter, value: GetPaginatedChatMessageRoomRequest) {
        if (value.time_stamp != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.time_stamp)
        if (value.size != 0) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.size)
        if (value.from != 0) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.from)
        if (value.reversed != false) ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.reversed)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.channel_id)
        GetPaginatedChatMessageFilters.ADAPTER.encodeWithTag(writer, 6, value.filters)
        writer.writeBytes(value.unknownFields)
      }

      // A ReverseProtoWriter fills its buffer from the end backwards, so every step is in the
      // reverse order of the forward encode. This makes the finished bytes the same layout: tags 1
      // to 6, then unknownFields.
      override fun encode(writer: ReverseProtoWriter, value: GetPaginatedChatMessageRoomRequest) {
        writer.writeBytes(value.unknownFields)
        GetPaginatedChatMessageFilters.ADAPTER.encodeWithTag(writer, 6, value.filters)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.channel_id)
        if (value.reversed != false) ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.reversed)
        if (value.from != 0) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.from)
        if (value.size != 0) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.size)
        if (value.time_stamp != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.time_stamp)
      }

      // Each local starts at the same default the constructor uses, so a missing tag leaves the
      // default in place. If a tag repeats, the last value read wins.
      override fun decode(reader: ProtoReader): GetPaginatedChatMessageRoomRequest {
        var time_stamp: Long = 0L
        var size: Int = 0
        var from: Int = 0
        var reversed: Boolean = false
        var channel_id: String? = null
        var filters: GetPaginatedChatMessageFilters? = null
        // forEachTag gathers the bytes of every tag sent to readUnknownField and returns them as a
        // ByteString, which becomes unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> time_stamp = ProtoAdapter.UINT64.decode(reader)
            2 -> size = ProtoAdapter.INT32.decode(reader)
            3 -> from = ProtoAdapter.INT32.decode(reader)
            4 -> reversed = ProtoAdapter.BOOL.decode(reader)
            5 -> channel_id = ProtoAdapter.STRING.decode(reader)
            6 -> filters = GetPaginatedChatMessageFilters.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return GetPaginatedChatMessageRoomRequest(
          time_stamp = time_stamp,
          size = size,
          from = from,
          reversed = reversed,
          channel_id = channel_id,
          filters = filters,
          unknownFields = unknownFields
        )
      }

      // Only the nested filters is redacted, via its own adapter. Unrecognised bytes are dropped,
      // and the scalar values and channel_id are copied unchanged.
      override fun redact(value: GetPaginatedChatMessageRoomRequest): GetPaginatedChatMessageRoomRequest = value.copy(
        filters = value.filters?.let(GetPaginatedChatMessageFilters.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
