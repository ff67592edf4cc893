/*
 * Holds a proto3 message of two strings, algorithm and value_, plus any unrecognised bytes, and
 * converts it to and from the protobuf wire format through the companion ADAPTER. Instances are
 * immutable, and copy builds a changed one. The adapter leaves out any field equal to the empty
 * string when sizing and encoding, so on decode a missing field comes back as an empty string.
 * Tags it does not know survive a round trip in unknownFields.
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
import okio.ByteString

/**
 * Both fields default to the empty string, which OMIT_IDENTITY treats as absent on the wire. On
 * the wire value_ uses the name value, set through declaredName.
 */
public class Fingerprint(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0
  )
  public val algorithm: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    declaredName = "value",
    schemaIndex = 1
  )
  public val value_: String = "",
  unknownFields: ByteString = ByteString.EMPTY
) : Message<Fingerprint, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
  public override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * unknownFields is compared too, so two messages with the same strings but different retained
   * unknown bytes are not equal.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Fingerprint) return false
    if (unknownFields != other.unknownFields) return false
    if (algorithm != other.algorithm) return false
    if (value_ != other.value_) return false
    return true
  }

  /**
   * The result is cached in the inherited hashCode field, where 0 means not yet computed. A hash
   * that really is 0 is therefore recomputed on every call. The hash starts from unknownFields and
   * mixes in each string with multiplier 37.
   */
  public override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + algorithm.hashCode()
      result = result * 37 + value_.hashCode()
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """algorithm=${sanitize(algorithm)}"""
    result += """value_=${sanitize(value_)}"""
    return result.joinToString(prefix = "Fingerprint{", separator = ", ", postfix = "}")
  }

  public fun copy(
    algorithm: String = this.algorithm,
    value_: String = this.value_,
    unknownFields: ByteString = this.unknownFields
  ): Fingerprint = Fingerprint(algorithm, value_, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<Fingerprint> = object : ProtoAdapter<Fingerprint>(
      FieldEncoding.LENGTH_DELIMITED, 
      Fingerprint::class, 
      "type.googleapis.com/media.Fingerprint", 
      Syntax.PROTO_3, 
      null, 
      "media/common.proto"
    ) {
      // For example, algorithm "abc", an empty value_ and no unknown bytes give 1 key byte, 1
      // length byte and 3 data bytes, so 5 in total. The empty value_ adds nothing.
      public override fun encodedSize(`value`: Fingerprint): Int {
        var size = value.unknownFields.size
        if (value.algorithm != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.algorithm)
        if (value.value_ != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.value_)
        return size
      }

      // When this message is nested, encodedSize supplies its length prefix, so both methods must
      // skip exactly the same fields.
      public override fun encode(writer: ProtoWriter, `value`: Fingerprint) {
        if (value.algorithm != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.algorithm)
        if (value.value_ != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.value_)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its buffer from the end. Writing the unknown bytes, then tag 2,
      // then tag 1 produces the same byte order as the forward encode.
      public override fun encode(writer: ReverseProtoWriter, `value`: Fingerprint) {
        writer.writeBytes(value.unknownFields)
        if (value.value_ != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.value_)
        if (value.algorithm != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.algorithm)
      }

      // If a tag appears more than once, its last value wins. Unrecognised tags are kept as raw
      // bytes, which forEachTag returns.
      public override fun decode(reader: ProtoReader): Fingerprint {
        var algorithm: String = ""
        var value_: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> algorithm = ProtoAdapter.STRING.decode(reader)
            2 -> value_ = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return Fingerprint(
          algorithm = algorithm,
          value_ = value_,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are dropped; both string fields are kept.
      public override fun redact(`value`: Fingerprint): Fingerprint = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
