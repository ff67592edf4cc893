/*
 * Pairs a consumer id with an optional producer state, an optional producer track and an optional
 * error code as an immutable proto3 message, converted to and from protobuf bytes through the
 * companion ADAPTER. The two nested messages are sized, encoded, decoded and redacted by
 * delegating to ProducerState.ADAPTER and ProducerTrack.ADAPTER, so their own rules apply inside
 * this message. consumer_id treats the empty string as absent, while the nested messages and
 * error_code use null for absence. Unknown tags read during decode are kept in unknownFields and
 * written back on encode.
 */
package media

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

/**
 * ConsumerState holds a Consumer's producer state and track, and an optional error code.
 */
public class ConsumerState(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "consumerId",
    schemaIndex = 0,
  )
  public val consumer_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "media.ProducerState#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "producerState",
    schemaIndex = 1,
  )
  public val producer_state: ProducerState? = null,
  @field:WireField(
    tag = 3,
    adapter = "media.ProducerTrack#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "producerTrack",
    schemaIndex = 2,
  )
  public val producer_track: ProducerTrack? = null,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "errorCode",
    schemaIndex = 3,
  )
  public val error_code: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ConsumerState, Nothing>(ADAPTER, unknownFields) {
  /**
   * Always throws AssertionError and is hidden from Kotlin; copy is the way to build a changed
   * instance.
   */
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Nested messages are compared with their own equals, and a null error_code is not equal to an
   * empty one.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ConsumerState) return false
    if (unknownFields != other.unknownFields) return false
    if (consumer_id != other.consumer_id) return false
    if (producer_state != other.producer_state) return false
    if (producer_track != other.producer_track) return false
    if (error_code != other.error_code) return false
    return true
  }

  /**
   * Cached in the inherited hashCode field with 0 as the not-yet-computed marker; each null field
   * adds 0 before the next multiply by 37.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + consumer_id.hashCode()
      result = result * 37 + (producer_state?.hashCode() ?: 0)
      result = result * 37 + (producer_track?.hashCode() ?: 0)
      result = result * 37 + (error_code?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """consumer_id=${sanitize(consumer_id)}"""
    // Null fields are left out of the text while consumer_id always appears; the nested messages
    // print through their own toString and only the strings go through sanitize.
    if (producer_state != null) result += """producer_state=$producer_state"""
    if (producer_track != null) result += """producer_track=$producer_track"""
    if (error_code != null) result += """error_code=${sanitize(error_code)}"""
    return result.joinToString(prefix = "ConsumerState{", separator = ", ", postfix = "}")
  }

  /**
   * Named arguments let a caller change one field; for example copy(error_code = null) clears the
   * error and keeps everything else, unknown fields included.
   */
  public fun copy(
    consumer_id: String = this.consumer_id,
    producer_state: ProducerState? = this.producer_state,
    producer_track: ProducerTrack? = this.producer_track,
    error_code: String? = this.error_code,
    unknownFields: ByteString = this.unknownFields,
  ): ConsumerState = ConsumerState(consumer_id, producer_state, producer_track, error_code,
      unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ConsumerState> = object : ProtoAdapter<ConsumerState>(
      FieldEncoding.LENGTH_DELIMITED, 
      ConsumerState::class, 
      "type.googleapis.com/media.ConsumerState", 
      PROTO_3, 
      null, 
      "media/common.proto"
    ) {
      // Has to agree byte for byte with what encode writes; each nested size comes from that
      // message's own adapter and covers its tag and length prefix as well as its body.
      override fun encodedSize(value: ConsumerState): Int {
        var size = value.unknownFields.size
        if (value.consumer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.consumer_id)
        if (value.producer_state != null) size += ProducerState.ADAPTER.encodedSizeWithTag(2, value.producer_state)
        if (value.producer_track != null) size += ProducerTrack.ADAPTER.encodedSizeWithTag(3, value.producer_track)
        // error_code has no OMIT_IDENTITY label and no empty-string guard, so an empty error
        // string is counted and written like any other value; only null marks it absent.
        size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.error_code)
        return size
      }

      override fun encode(writer: ProtoWriter, value: ConsumerState) {
        if (value.consumer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.consumer_id)
        if (value.producer_state != null) ProducerState.ADAPTER.encodeWithTag(writer, 2, value.producer_state)
        if (value.producer_track != null) ProducerTrack.ADAPTER.encodeWithTag(writer, 3, value.producer_track)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.error_code)
        writer.writeBytes(value.unknownFields)
      }

      // Same fields as the forward encode but handled from last to first, because the reverse
      // writer places each one in front of what it has already written.
      override fun encode(writer: ReverseProtoWriter, value: ConsumerState) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.error_code)
        if (value.producer_track != null) ProducerTrack.ADAPTER.encodeWithTag(writer, 3, value.producer_track)
        if (value.producer_state != null) ProducerState.ADAPTER.encodeWithTag(writer, 2, value.producer_state)
        if (value.consumer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.consumer_id)
      }

      override fun decode(reader: ProtoReader): ConsumerState {
        var consumer_id: String = ""
        var producer_state: ProducerState? = null
        var producer_track: ProducerTrack? = null
        var error_code: String? = null
        // Fields start at their absent values and are set as tags arrive in any order; tags other
        // than 1 to 4 are read through and gathered into unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> consumer_id = ProtoAdapter.STRING.decode(reader)
            2 -> producer_state = ProducerState.ADAPTER.decode(reader)
            3 -> producer_track = ProducerTrack.ADAPTER.decode(reader)
            4 -> error_code = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ConsumerState(
          consumer_id = consumer_id,
          producer_state = producer_state,
          producer_track = producer_track,
          error_code = error_code,
          unknownFields = unknownFields
        )
      }

      // Nested messages are replaced by their adapters' redacted forms, null ones stay null, and
      // unknown fields are dropped; consumer_id and error_code are kept unchanged.
      override fun redact(value: ConsumerState): ConsumerState = value.copy(
        producer_state = value.producer_state?.let(ProducerState.ADAPTER::redact),
        producer_track = value.producer_track?.let(ProducerTrack.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }
    private const val serialVersionUID: Long = 0L
  }
}
