/*
 * Holds a score reply: a responseid string and an optional NestedScore, plus unrecognised wire
 * fields kept as raw bytes. The companion ADAPTER converts it to and from protobuf bytes on tags 1
 * and 2. Its encodedSize and both encode overloads write the same fields, skipping defaults, and
 * decode rebuilds an instance from them. Instances are immutable, changed only through copy, and
 * cache their hash in the inherited hashCode field.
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
import com.squareup.wire.internal.sanitize
import media.NestedScore
import okio.ByteString

class ProducerScoreResponse @JvmOverloads constructor(
  @field:JvmField
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0
  )
  val responseid: String = "",
  @field:JvmField
  @field:WireField(
    tag = 2,
    adapter = "media.NestedScore#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1
  )
  val score: NestedScore? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<ProducerScoreResponse, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  /**
   * Always throws, so instances must be created with the constructor or copy.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ProducerScoreResponse) return false
    // Retained unrecognised bytes take part in equality, so otherwise identical responses with
    // different unknown fields differ.
    if (unknownFields != other.unknownFields) return false
    if (responseid != other.responseid) return false
    if (score != other.score) return false
    return true
  }

  override fun hashCode(): Int {
    // Zero marks the cache as empty; a result that is itself zero is recomputed on each call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + responseid.hashCode()
      result = result * 37 + (score?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // The id passes through sanitize, and score appears only when it is non-null.
    result += """responseid=${sanitize(responseid)}"""
    if (score != null) result += """score=$score"""
    return result.joinToString(prefix = "ProducerScoreResponse{", separator = ", ", postfix = "}")
  }

  fun copy(
    responseid: String = this.responseid,
    score: NestedScore? = this.score,
    unknownFields: ByteString = this.unknownFields
  ): ProducerScoreResponse = ProducerScoreResponse(responseid, score, unknownFields)

  companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    val ADAPTER: ProtoAdapter<ProducerScoreResponse> = object :
        ProtoAdapter<ProducerScoreResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      ProducerScoreResponse::class, 
      "type.googleapis.com/media.edge.ProducerScoreResponse", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(value: ProducerScoreResponse): Int {
        var size = value.unknownFields.size
        // Must match what encode writes. For example, responseid "r1" costs 4 bytes (key, length,
        // two bytes), and a null score adds nothing.
        if (value.responseid != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.responseid)
        if (value.score != null) size += NestedScore.ADAPTER.encodedSizeWithTag(2, value.score)
        return size
      }

      override fun encode(writer: ProtoWriter, value: ProducerScoreResponse) {
        // An empty responseid or a null score is left out entirely, and decode restores the same
        // defaults.
        if (value.responseid != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.responseid)
        if (value.score != null) NestedScore.ADAPTER.encodeWithTag(writer, 2, value.score)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: ProducerScoreResponse) {
        // Written back to front, so unknown fields go in first and tag 2 before tag 1; the
        // finished bytes read in the same order as the forward encode.
        writer.writeBytes(value.unknownFields)
        if (value.score != null) NestedScore.ADAPTER.encodeWithTag(writer, 2, value.score)
        if (value.responseid != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.responseid)
      }

      override fun decode(reader: ProtoReader): ProducerScoreResponse {
        // Start from the defaults so any field missing from the input stays empty or null.
        var responseid: String = ""
        var score: NestedScore? = null
        // A repeated tag 2 replaces the earlier NestedScore rather than merging with it. Any other
        // tag is read as unknown and preserved in the returned unknownFields bytes.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> responseid = ProtoAdapter.STRING.decode(reader)
            2 -> score = NestedScore.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ProducerScoreResponse(
          responseid = responseid,
          score = score,
          unknownFields = unknownFields
        )
      }

      // Redacts only the nested score and drops unrecognised bytes; responseid is kept as is.
      override fun redact(value: ProducerScoreResponse): ProducerScoreResponse = value.copy(
        score = value.score?.let(NestedScore.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
