/*
 * A proto3 message carrying two boolean flags, audio and video, with a companion ProtoAdapter that
 * sizes, encodes, decodes and redacts it. A flag that is false is left off the wire, and a missing
 * tag decodes back to false, so false and absent cannot be told apart. Tags the decoder does not
 * recognize are kept as unknownFields and written back out on encode, so they survive a round
 * trip. The hash is computed lazily and cached in the base class.
 */
package media.edge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import okio.ByteString

/**
 * / Which kinds of media tracks to subscribe to.
 */
public class TrackSubscriptionKind(
  /**
   * / Audio stream.
   */
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  @JvmField
  public val audio: Boolean = false,
  /**
   * / Video stream.
   */
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  @JvmField
  public val video: Boolean = false,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<TrackSubscriptionKind, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Builders are hidden from Kotlin callers and always throw; use the constructor or copy instead.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Unknown bytes take part in equality, so two messages with the same flags but different
   * unrecognized tags are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is TrackSubscriptionKind) return false
    if (unknownFields != other.unknownFields) return false
    if (audio != other.audio) return false
    if (video != other.video) return false
    return true
  }

  /**
   * The hash is cached in the base class field, with 0 meaning not yet computed, so a message
   * whose hash really is 0 recomputes it on every call. With unknown-field hash u, audio=true and
   * video=false, the result is (u*37+1231)*37+1237, because Boolean hashes are 1231 for true and
   * 1237 for false.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + audio.hashCode()
      result = result * 37 + video.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """audio=$audio"""
    result += """video=$video"""
    return result.joinToString(prefix = "TrackSubscriptionKind{", separator = ", ", postfix = "}")
  }

  public fun copy(audio: Boolean = this.audio, video: Boolean = this.video, unknownFields:
      ByteString = this.unknownFields): TrackSubscriptionKind = TrackSubscriptionKind(audio, video,
      unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<TrackSubscriptionKind> = object :
        ProtoAdapter<TrackSubscriptionKind>(
      FieldEncoding.LENGTH_DELIMITED, 
      TrackSubscriptionKind::class, 
      "type.googleapis.com/media.edge.TrackSubscriptionKind", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      // Each true flag costs one key byte plus one varint byte, so audio=true and video=true with
      // no unknown fields gives 4.
      override fun encodedSize(`value`: TrackSubscriptionKind): Int {
        var size = value.unknownFields.size
        if (value.audio != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.audio)
        if (value.video != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.video)
        return size
      }

      // The forward writer emits fields in ascending tag order, then appends the preserved unknown
      // bytes.
      override fun encode(writer: ProtoWriter, `value`: TrackSubscriptionKind) {
        if (value.audio != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.audio)
        if (value.video != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.video)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so the steps run in the opposite order
      // to produce the same byte layout as the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: TrackSubscriptionKind) {
        writer.writeBytes(value.unknownFields)
        if (value.video != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.video)
        if (value.audio != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.audio)
      }

      // Each flag starts at the proto3 default of false; if a tag repeats, the last value read
      // wins.
      override fun decode(reader: ProtoReader): TrackSubscriptionKind {
        var audio: Boolean = false
        var video: Boolean = false
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> audio = ProtoAdapter.BOOL.decode(reader)
            2 -> video = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return TrackSubscriptionKind(
          audio = audio,
          video = video,
          unknownFields = unknownFields
        )
      }

      // Redaction only drops the unknown bytes; both flags are kept.
      override fun redact(`value`: TrackSubscriptionKind): TrackSubscriptionKind = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
