/*
 * Holds a single int32 audio level as a protobuf message under proto3 rules, handled by the Wire
 * runtime. The OMIT_IDENTITY label drives the encoding: the adapter writes nothing when the level
 * is 0, and decoding starts from 0, so an absent field and an explicit 0 cannot be told apart.
 * Both encoders and encodedSize apply the same zero check, and these must stay in agreement.
 * Unknown tags are kept through decode and encode, and only redaction drops them.
 */
package media.node

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * audio_level defaults to 0, which is the identity value that the adapter skips when writing.
 */
public class AudioLevelsRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    jsonName = "audioLevel",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val audio_level: Int = 0,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<AudioLevelsRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is AudioLevelsRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (audio_level != other.audio_level) return false
    return true
  }

  /**
   * Int.hashCode is the int itself, so level 5 with empty unknown fields gives (empty hash) * 37 +
   * 5.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + audio_level.hashCode()
      super.hashCode = result
    }
    return result
  }

  /**
   * Unlike the list and map messages, the level is always printed, even when it is 0.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """audio_level=$audio_level"""
    return result.joinToString(prefix = "AudioLevelsRequest{", separator = ", ", postfix = "}")
  }

  public fun copy(
    audio_level: Int = this.audio_level,
    unknownFields: ByteString = this.unknownFields,
  ): AudioLevelsRequest = AudioLevelsRequest(audio_level, unknownFields)

  public companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    public val ADAPTER: ProtoAdapter<AudioLevelsRequest> = object : ProtoAdapter<AudioLevelsRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      AudioLevelsRequest::class, 
      "type.googleapis.com/media.node.AudioLevelsRequest",
      Syntax.PROTO_3, 
      null, 
      "media/hub_node.proto"
    ) {
      // A value of 0 adds nothing. For 5, the size is 1 tag byte plus 1 varint byte, which is 2. A
      // negative int32 is written as a 10-byte varint, so -1 takes 11 bytes.
      override fun encodedSize(value: AudioLevelsRequest): Int {
        var size = value.unknownFields.size
        if (value.audio_level != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(1,
            value.audio_level)
        return size
      }

      override fun encode(writer: ProtoWriter, value: AudioLevelsRequest) {
        // This zero check must match the one in encodedSize, or the declared length and the bytes
        // actually written would differ.
        if (value.audio_level != 0) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.audio_level)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: AudioLevelsRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.audio_level != 0) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.audio_level)
      }

      // Starting at 0 means a message without tag 1 decodes to level 0. If tag 1 repeats, the last
      // value wins.
      override fun decode(reader: ProtoReader): AudioLevelsRequest {
        var audio_level: Int = 0
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> audio_level = ProtoAdapter.INT32.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return AudioLevelsRequest(
          audio_level = audio_level,
          unknownFields = unknownFields
        )
      }

      // An int field has nothing to redact, so only the unknown field bytes are cleared.
      override fun redact(value: AudioLevelsRequest): AudioLevelsRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
