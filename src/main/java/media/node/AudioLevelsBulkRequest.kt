/*
 * Wraps a map from string keys to int32 audio levels as a protobuf message under the Wire runtime.
 * The companion ADAPTER encodes the map as field 1 through a map adapter that is built lazily on
 * first use, and it decodes, sizes and redacts the message. Decoding merges every field 1
 * occurrence into one map, so for a repeated key the value read last is kept. equals and hashCode
 * cover the map plus the retained unknown field bytes.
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
import com.squareup.wire.internal.immutableCopyOf
import kotlin.DeprecationLevel
import okio.ByteString

public class AudioLevelsBulkRequest(
  audio_levels: Map<String, Int> = emptyMap(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<AudioLevelsBulkRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * A protobuf map field: keys use the STRING adapter and values use the INT32 adapter, under tag
   * 1.
   */
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    jsonName = "audioLevels",
    keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 0,
  )
  public val audio_levels: Map<String, Int> = immutableCopyOf("audio_levels", audio_levels)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is AudioLevelsBulkRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (audio_levels != other.audio_levels) return false
    return true
  }

  /**
   * Same cached scheme as the other messages: 0 means not computed yet, and the result is
   * unknownFields hash * 37 + map hash.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + audio_levels.hashCode()
      super.hashCode = result
    }
    return result
  }

  /**
   * An empty map is left out, so a default instance prints as AudioLevelsBulkRequest{}.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (audio_levels.isNotEmpty()) result += """audio_levels=$audio_levels"""
    return result.joinToString(prefix = "AudioLevelsBulkRequest{", separator = ", ", postfix = "}")
  }

  public fun copy(
    audio_levels: Map<String, Int> = this.audio_levels,
    unknownFields: ByteString = this.unknownFields,
  ): AudioLevelsBulkRequest = AudioLevelsBulkRequest(audio_levels, unknownFields)

  public companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    public val ADAPTER: ProtoAdapter<AudioLevelsBulkRequest> = object :
        ProtoAdapter<AudioLevelsBulkRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      AudioLevelsBulkRequest::class, 
      "type.googleapis.com/media.node.AudioLevelsBulkRequest",
      Syntax.PROTO_3, 
      null, 
      "media/hub_node.proto"
    ) {
      // Unknown bytes plus the tagged size of every map entry; it must agree with what encode
      // writes.
      override fun encodedSize(value: AudioLevelsBulkRequest): Int {
        var size = value.unknownFields.size
        size += audio_levelsAdapter.encodedSizeWithTag(1, value.audio_levels)
        return size
      }

      override fun encode(writer: ProtoWriter, value: AudioLevelsBulkRequest) {
        audio_levelsAdapter.encodeWithTag(writer, 1, value.audio_levels)
        writer.writeBytes(value.unknownFields)
      }

      // Reverse writer order: unknown bytes first, then the map, which mirrors the forward
      // encoder.
      override fun encode(writer: ReverseProtoWriter, value: AudioLevelsBulkRequest) {
        writer.writeBytes(value.unknownFields)
        audio_levelsAdapter.encodeWithTag(writer, 1, value.audio_levels)
      }

      // On the wire each tag 1 occurrence holds a single key/value entry, and putAll merges it.
      // For example, entries ("a", 3) and then ("a", 7) leave a = 7.
      override fun decode(reader: ProtoReader): AudioLevelsBulkRequest {
        var audio_levels: MutableMap<String, Int> = mutableMapOf()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> audio_levels.putAll(audio_levelsAdapter.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        // The mutable map goes straight to the constructor, which stores it through
        // immutableCopyOf rather than as is.
        return AudioLevelsBulkRequest(
          audio_levels = audio_levels,
          unknownFields = unknownFields
        )
      }

      // The map values have no redaction of their own, so only the unknown field bytes are
      // dropped.
      override fun redact(value: AudioLevelsBulkRequest): AudioLevelsBulkRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )

      // Built lazily on first use and then shared by encodedSize, both encoders and decode.
      private val audio_levelsAdapter: ProtoAdapter<Map<String, Int>> by lazy {
        ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.INT32) }
    }
  }
}
