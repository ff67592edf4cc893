/*
 * Wraps one string-keyed map of ConsumerState values as a proto3 message. The ADAPTER in the
 * companion object writes each map entry as its own tag-1 record through a lazily built map
 * adapter that pairs the STRING key adapter with ConsumerState.ADAPTER. On decode, all tag-1
 * records are merged into one map. Unknown tags are carried through as raw bytes, and redact both
 * drops them and applies ConsumerState redaction to every value.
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
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.redactElements
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * The map parameter is not a property here; the body property below is built from it through
 * immutableCopyOf.
 */
class ProducerIdToConsumerMap(
  map: Map<String, ConsumerState> = emptyMap(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ProducerIdToConsumerMap, Nothing>(ADAPTER, unknownFields) {
  /**
   * The annotation is on the body property because that property, not the constructor parameter,
   * holds the field; keyAdapter says how keys are encoded.
   */
  @field:WireField(
    tag = 1,
    adapter = "media.ConsumerState#ADAPTER",
    schemaIndex = 0,
    keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
  )
  val map: Map<String, ConsumerState> = immutableCopyOf("map", map)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ProducerIdToConsumerMap) return false
    if (unknownFields != other.unknownFields) return false
    // Map equality compares entries regardless of their order, so maps built in different orders
    // with the same pairs are equal.
    if (map != other.map) return false
    return true
  }

  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + map.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // An empty map is left out of the text, so an empty message prints as
    // ProducerIdToConsumerMap{}.
    if (map.isNotEmpty()) result += """map=$map"""
    return result.joinToString(
      prefix = "ProducerIdToConsumerMap{",
      separator = ", ",
      postfix = "}",
    )
  }

  fun copy(
    map: Map<String, ConsumerState> = this.map,
    unknownFields: ByteString = this.unknownFields,
  ): ProducerIdToConsumerMap = ProducerIdToConsumerMap(map, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ProducerIdToConsumerMap> = object : ProtoAdapter<ProducerIdToConsumerMap>(
      FieldEncoding.LENGTH_DELIMITED, 
      ProducerIdToConsumerMap::class, 
      "type.googleapis.com/media.ProducerIdToConsumerMap", 
      Syntax.PROTO_3, 
      null, 
      "media/common.proto"
    ) {
      // The map adapter is built on first use rather than when this adapter object is created.
      private val mapAdapter: ProtoAdapter<Map<String, ConsumerState>> by lazy {
        ProtoAdapter.newMapAdapter(STRING, ConsumerState.ADAPTER)
      }

      override fun encodedSize(value: ProducerIdToConsumerMap): Int {
        var size = value.unknownFields.size
        // Each entry adds its own tagged record, so an empty map adds 0 bytes.
        size += mapAdapter.encodedSizeWithTag(1, value.map)
        return size
      }

      override fun encode(writer: ProtoWriter, value: ProducerIdToConsumerMap) {
        mapAdapter.encodeWithTag(writer, 1, value.map)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: ProducerIdToConsumerMap) {
        writer.writeBytes(value.unknownFields)
        // Unknown bytes go first here because this writer fills from the end; the final order is
        // map entries, then unknown fields.
        mapAdapter.encodeWithTag(writer, 1, value.map)
      }

      override fun decode(reader: ProtoReader): ProducerIdToConsumerMap {
        // A mutable map is needed because each tag-1 record holds one entry and putAll merges them
        // in turn. For example, records (a,s1), (b,s2), (a,s3) give {a=s3, b=s2}.
        val map = mutableMapOf<String, ConsumerState>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> map.putAll(mapAdapter.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return ProducerIdToConsumerMap(
          map = map,
          unknownFields = unknownFields
        )
      }

      // Keys are kept; each ConsumerState value is redacted through its own adapter, and the
      // unknown bytes are dropped.
      override fun redact(value: ProducerIdToConsumerMap): ProducerIdToConsumerMap = value.copy(
        map = value.map.redactElements(ConsumerState.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }
    
    private const val serialVersionUID: Long = 0L
  }
}
