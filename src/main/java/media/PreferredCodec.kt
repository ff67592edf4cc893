/*
 * Holds an optional audio codec string and an optional video codec string as an immutable proto3
 * message, and turns it into protobuf bytes and back through the ADAPTER in its companion object.
 * Unrecognized tags read during decode are kept as raw bytes in unknownFields, so they are written
 * out again on encode. equals, hashCode and copy all include those preserved bytes, and hashCode
 * caches its result in the inherited hashCode field.
 */
package media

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
 * Both fields are nullable, so null means the tag was absent; Wire's encodeWithTag writes nothing
 * for a null value, while an empty string is still written.
 */
class PreferredCodec(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 0,
  )
  val audio: String? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 1,
  )
  val video: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PreferredCodec, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * This override throws AssertionError on every call, and the HIDDEN deprecation hides it from
   * Kotlin callers; use copy to derive a changed message.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PreferredCodec) return false
    // Two messages with the same audio and video but different preserved unknown bytes compare as
    // unequal.
    if (unknownFields != other.unknownFields) return false
    if (audio != other.audio) return false
    if (video != other.video) return false
    return true
  }

  override fun hashCode(): Int {
    // A cached value of 0 means the hash has not been computed yet, so a hash that comes out as 0
    // is computed again on the next call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // A null field adds 0. For example, with an unknown-bytes hash h, audio null and a video
      // hash v, the result is (h*37+0)*37+v.
      result = result * 37 + (audio?.hashCode() ?: 0)
      result = result * 37 + (video?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Null fields are left out of the text, so a message with neither field prints as
    // PreferredCodec{}.
    if (audio != null) result += """audio=${sanitize(audio)}"""
    if (video != null) result += """video=${sanitize(video)}"""
    return result.joinToString(
      prefix = "PreferredCodec{",
      separator = ", ",
      postfix = "}",
    )
  }

  fun copy(
    audio: String? = this.audio,
    video: String? = this.video,
    unknownFields: ByteString = this.unknownFields,
  ): PreferredCodec = PreferredCodec(audio, video, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<PreferredCodec> = object : ProtoAdapter<PreferredCodec>(
      FieldEncoding.LENGTH_DELIMITED, 
      PreferredCodec::class, 
      "type.googleapis.com/media.PreferredCodec", 
      Syntax.PROTO_3, 
      null, 
      "media/common.proto"
    ) {
      // This must agree byte for byte with what encode writes; a null field adds 0.
      override fun encodedSize(value: PreferredCodec): Int {
        var size = value.unknownFields.size
        size += STRING.encodedSizeWithTag(1, value.audio)
        size += STRING.encodedSizeWithTag(2, value.video)
        return size
      }

      override fun encode(writer: ProtoWriter, value: PreferredCodec) {
        STRING.encodeWithTag(writer, 1, value.audio)
        STRING.encodeWithTag(writer, 2, value.video)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so the steps run in the opposite order
      // to yield the same bytes: audio, then video, then unknown fields.
      override fun encode(writer: ReverseProtoWriter, value: PreferredCodec) {
        writer.writeBytes(value.unknownFields)
        STRING.encodeWithTag(writer, 2, value.video)
        STRING.encodeWithTag(writer, 1, value.audio)
      }

      override fun decode(reader: ProtoReader): PreferredCodec {
        var audio: String? = null
        var video: String? = null
        // forEachTag returns the bytes of every tag handed to readUnknownField. If a tag appears
        // twice, the later value wins.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> audio = STRING.decode(reader)
            2 -> video = STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PreferredCodec(
          audio = audio,
          video = video,
          unknownFields = unknownFields
        )
      }

      // Redaction only drops the unknown bytes; audio and video are kept as they are.
      override fun redact(value: PreferredCodec): PreferredCodec = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
    
    private const val serialVersionUID: Long = 0L
  }
}
