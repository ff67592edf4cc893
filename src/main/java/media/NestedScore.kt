/*
 * Holds one protobuf message with four scalar values (an int encoding_idx, a string rid, an int
 * score and a long ssrc) and converts it to and from proto3 bytes through the companion ADAPTER.
 * Encoding skips any field that equals its default, so zero or empty values take no bytes and
 * decode back to that same default. Both encoders produce the same layout: tags 1 to 4 in order,
 * then any unknown fields kept from decoding, and encodedSize must agree with them byte for byte.
 * Instances are immutable, copy derives changed ones, and the hash is computed once and cached in
 * the base Message.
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
import com.squareup.wire.`internal`.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * The defaults are the proto3 identity values, so a no-argument instance matches what decode
 * yields when the input has none of the known tags.
 */
class NestedScore(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "encodingIdx",
    schemaIndex = 0
  )
  val encoding_idx: Int = 0,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1
  )
  val rid: String = "",
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2
  )
  val score: Int = 0,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 3
  )
  val ssrc: Long = 0L,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<NestedScore, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  /**
   * Always throws AssertionError and is hidden from Kotlin callers, so changed instances have to
   * come from copy.
   */
  public override fun newBuilder(): Nothing =
      throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * unknownFields is compared before the known fields, so two messages with equal values but
   * different retained unknown bytes are not equal.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is NestedScore) return false
    if (unknownFields != other.unknownFields) return false
    if (encoding_idx != other.encoding_idx) return false
    if (rid != other.rid) return false
    if (score != other.score) return false
    if (ssrc != other.ssrc) return false
    return true
  }

  /**
   * The inherited hashCode field acts as a cache where 0 means not yet computed, so a combined
   * hash that happens to be 0 is recomputed on each call and still gives the same value.
   */
  public override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Each step multiplies by 37 and adds the next field in declaration order, so reordering
      // these lines changes hash values but not equality.
      result = result * 37 + encoding_idx.hashCode()
      result = result * 37 + rid.hashCode()
      result = result * 37 + score.hashCode()
      result = result * 37 + ssrc.hashCode()
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """encoding_idx=$encoding_idx"""
    // Only rid goes through sanitize before being embedded, while the numeric fields are printed
    // as they are.
    result += """rid=${sanitize(rid)}"""
    result += """score=$score"""
    result += """ssrc=$ssrc"""
    return result.joinToString(prefix = "NestedScore{", separator = ", ", postfix = "}")
  }

  fun copy(
    encoding_idx: Int = this.encoding_idx,
    rid: String = this.rid,
    score: Int = this.score,
    ssrc: Long = this.ssrc,
    unknownFields: ByteString = this.unknownFields
  ): NestedScore = NestedScore(encoding_idx, rid, score, ssrc, unknownFields)

  companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<NestedScore> = object : ProtoAdapter<NestedScore>(
      FieldEncoding.LENGTH_DELIMITED, 
      NestedScore::class, 
      "type.googleapis.com/media.NestedScore", 
      Syntax.PROTO_3, 
      null, 
      "media/common.proto"
    ) {
      // With encoding_idx = 5 and rid = "ab", the size is 2 (key byte plus one varint byte) plus 4
      // (key, length byte, two bytes) plus the unknown bytes, and a negative INT32 takes a
      // ten-byte varint, which is 11 bytes with its key.
      public override fun encodedSize(value: NestedScore): Int {
        var size = value.unknownFields.size
        if (value.encoding_idx != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.encoding_idx)
        if (value.rid != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.rid)
        if (value.score != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(3, value.score)
        if (value.ssrc != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(4, value.ssrc)
        return size
      }

      public override fun encode(writer: ProtoWriter, value: NestedScore) {
        if (value.encoding_idx != 0) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.encoding_idx)
        if (value.rid != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.rid)
        if (value.score != 0) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.score)
        if (value.ssrc != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 4, value.ssrc)
        // Unknown fields go after the known tags, so re-encoding a decoded message keeps the bytes
        // it did not recognise.
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills from the end, so writing unknown fields first and tags 4 down to
      // 1 gives the same layout as the forward encode.
      public override fun encode(writer: ReverseProtoWriter, value: NestedScore) {
        writer.writeBytes(value.unknownFields)
        if (value.ssrc != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 4, value.ssrc)
        if (value.score != 0) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.score)
        if (value.rid != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.rid)
        if (value.encoding_idx != 0) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.encoding_idx)
      }

      // Tags absent from the input keep their defaults, and a tag that repeats overwrites the
      // earlier value.
      public override fun decode(reader: ProtoReader): NestedScore {
        var encoding_idx: Int = 0
        var rid: String = ""
        var score: Int = 0
        var ssrc: Long = 0L
        // forEachTag returns the bytes collected by readUnknownField for every tag other than 1 to
        // 4.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> encoding_idx = ProtoAdapter.INT32.decode(reader)
            2 -> rid = ProtoAdapter.STRING.decode(reader)
            3 -> score = ProtoAdapter.INT32.decode(reader)
            4 -> ssrc = ProtoAdapter.INT64.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return NestedScore(
          encoding_idx = encoding_idx,
          rid = rid,
          score = score,
          ssrc = ssrc,
          unknownFields = unknownFields
        )
      }

      // Keeps all four fields and drops only unknownFields, since no field here carries a
      // redaction marker.
      public override fun redact(value: NestedScore): NestedScore = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
