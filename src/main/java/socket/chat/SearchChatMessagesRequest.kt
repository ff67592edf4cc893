/*
 * Carries a search over chat messages: a timestamp, a size and a from value, a reversed flag, an
 * optional channel id and a search term, plus unrecognized wire bytes in unknownFields. The
 * companion ADAPTER serializes it as proto3 and leaves out each field still at its default, except
 * channel_id, which is left out only when null. encodedSize, the two encode methods and decode
 * share one tag table, 1 for time_stamp through 6 for search_term. A field that is added or
 * renumbered must therefore change in all four, along with equals, hashCode, toString and copy.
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
import com.squareup.wire.`internal`.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * time_stamp holds an unsigned 64-bit wire value in a signed Long, so values at or above 2^63 read
 * back as negative numbers. A zero time_stamp, size or from, a false reversed and an empty
 * search_term all vanish on the wire and decode back to these same defaults.
 */
public class SearchChatMessagesRequest(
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
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "searchTerm",
    schemaIndex = 5,
  )
  public val search_term: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<SearchChatMessagesRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws; callers build instances through the constructor or copy instead.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; " +
      "see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SearchChatMessagesRequest) return false
    // Unknown fields take part in equality, so messages that differ only in unrecognized bytes are
    // not equal.
    if (unknownFields != other.unknownFields) return false
    if (time_stamp != other.time_stamp) return false
    if (size != other.size) return false
    if (from != other.from) return false
    if (reversed != other.reversed) return false
    if (channel_id != other.channel_id) return false
    if (search_term != other.search_term) return false
    return true
  }

  public override fun hashCode(): Int {
    // Zero marks a hash not yet computed, and the result is stored back into the base class for
    // later calls.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // The field order here must stay fixed, since each step multiplies the running value by 37
      // before adding the next field's hash.
      result = result * 37 + time_stamp.hashCode()
      result = result * 37 + size.hashCode()
      result = result * 37 + from.hashCode()
      result = result * 37 + reversed.hashCode()
      result = result * 37 + channel_id.hashCode()
      result = result * 37 + search_term.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """time_stamp=$time_stamp"""
    result += """size=$size"""
    result += """from=$from"""
    result += """reversed=$reversed"""
    // channel_id is printed only when present, while search_term is always printed, even when
    // empty; both go through sanitize.
    if (channel_id != null) result += """channel_id=${sanitize(channel_id)}"""
    result += """search_term=${sanitize(search_term)}"""
    return result.joinToString(prefix = "SearchChatMessagesRequest{", separator = ", ", postfix =
        "}")
  }

  /**
   * Keeps the current unknownFields unless a new value is given, so a copied message still carries
   * its unrecognized bytes into equality and encoding.
   */
  public fun copy(
    time_stamp: Long = this.time_stamp,
    size: Int = this.size,
    from: Int = this.from,
    reversed: Boolean = this.reversed,
    channel_id: String? = this.channel_id,
    search_term: String = this.search_term,
    unknownFields: ByteString = this.unknownFields,
  ): SearchChatMessagesRequest = SearchChatMessagesRequest(time_stamp, size, from, reversed,
      channel_id, search_term, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<SearchChatMessagesRequest> = object :
        ProtoAdapter<SearchChatMessagesRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      SearchChatMessagesRequest::class, 
      "type.googleapis.com/socket.chat.SearchChatMessagesRequest", 
      Syntax.PROTO_3, 
      null, 
      "socket/chat.proto"
    ) {
      // Must match encode byte for byte. Example: size 150 with everything else at its default
      // gives 3 bytes, one tag byte and a two-byte varint for 150. A negative size or from costs
      // 11 bytes, since INT32 writes negatives as ten-byte varints.
      public override fun encodedSize(`value`: SearchChatMessagesRequest): Int {
        var size = value.unknownFields.size
        if (value.time_stamp != 0L) size += ProtoAdapter.UINT64.encodedSizeWithTag(1, value.time_stamp)
        if (value.size != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.size)
        if (value.from != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(3, value.from)
        if (value.reversed != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(4, value.reversed)
        // A null channel_id adds nothing here; an empty but non-null one is still counted and
        // written, unlike search_term.
        size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.channel_id)
        if (value.search_term != "") size += ProtoAdapter.STRING.encodedSizeWithTag(6,
            value.search_term)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: SearchChatMessagesRequest): Unit {
        if (value.time_stamp != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.time_stamp)
        if (value.size != 0) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.size)
        if (value.from != 0) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.from)
        if (value.reversed != false) ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.reversed)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.channel_id)
        if (value.search_term != "") ProtoAdapter.STRING.encodeWithTag(writer, 6, value.search_term)
        // Unknown fields are appended after every known field, so bytes that were not understood
        // on input are passed along on output.
        writer.writeBytes(value.unknownFields)
      }

      // Writes back to front in reverse tag order, starting with unknown fields, so the finished
      // bytes match the forward encode's order.
      public override fun encode(writer: ReverseProtoWriter, `value`: SearchChatMessagesRequest):
          Unit {
        writer.writeBytes(value.unknownFields)
        if (value.search_term != "") ProtoAdapter.STRING.encodeWithTag(writer, 6, value.search_term)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.channel_id)
        if (value.reversed != false) ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.reversed)
        if (value.from != 0) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.from)
        if (value.size != 0) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.size)
        if (value.time_stamp != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.time_stamp)
      }

      public override fun decode(reader: ProtoReader): SearchChatMessagesRequest {
        var time_stamp: Long = 0L
        var size: Int = 0
        var from: Int = 0
        var reversed: Boolean = false
        var channel_id: String? = null
        var search_term: String = ""
        // Fields missing from the input keep the defaults set above. A repeated tag overwrites the
        // earlier value, and unhandled tags are collected into the returned unknown bytes.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // UINT64 decodes into the Long's bits unchanged, which is why large timestamps come
            // back negative.
            1 -> time_stamp = ProtoAdapter.UINT64.decode(reader)
            2 -> size = ProtoAdapter.INT32.decode(reader)
            3 -> from = ProtoAdapter.INT32.decode(reader)
            4 -> reversed = ProtoAdapter.BOOL.decode(reader)
            5 -> channel_id = ProtoAdapter.STRING.decode(reader)
            6 -> search_term = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return SearchChatMessagesRequest(
          time_stamp = time_stamp,
          size = size,
          from = from,
          reversed = reversed,
          channel_id = channel_id,
          search_term = search_term,
          unknownFields = unknownFields
        )
      }

      // Only unknownFields are cleared; the search term, channel id and all numeric fields pass
      // through unchanged.
      public override fun redact(`value`: SearchChatMessagesRequest): SearchChatMessagesRequest =
          value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
