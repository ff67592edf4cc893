/*
 * Holds a proto3 message with a single string path, together with the Wire adapter that encodes
 * and decodes it. The empty string is path's default and is never put on the wire. Decoding
 * therefore also starts from the empty string, so bytes without tag 1 and bytes with an empty tag
 * 1 decode to equal objects. Unknown tags ride along in unknownFields for round trips and count in
 * equals; redact clears them.
 */
package belsano.stream

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.JvmField
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

/**
 * Uploads to the platform's own storage bucket
 */
public class Bucket(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val path: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<Bucket, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Bucket) return false
    if (unknownFields != other.unknownFields) return false
    if (path != other.path) return false
    return true
  }

  /**
   * The hash is computed once as unknownFields hash times 37 plus the path hash, and it is stored
   * in the base class. A result of zero is recomputed on every call.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + path.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // path is printed even when it is empty, which gives Bucket{path=}, since a proto3 string has
    // no unset state.
    result += """path=${sanitize(path)}"""
    return result.joinToString(prefix = "Bucket{", separator = ", ", postfix = "}")
  }

  public fun copy(path: String = this.path, unknownFields: ByteString = this.unknownFields): Bucket = Bucket(path, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<Bucket> = object : ProtoAdapter<Bucket>(
      FieldEncoding.LENGTH_DELIMITED, 
      Bucket::class, 
      "type.googleapis.com/belsano.stream.Bucket", 
      PROTO_3, 
      null, 
      "belsano/stream/output.proto"
    ) {
      // With OMIT_IDENTITY, an empty path adds no bytes, so an empty Bucket with no unknown fields
      // has size 0 and encodes to nothing; both encoders apply the same test.
      override fun encodedSize(`value`: Bucket): Int {
        var size = value.unknownFields.size
        if (value.path != "") {
          size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.path)
        }
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: Bucket) {
        if (value.path != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.path)
        }
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills from the end, so the unknown fields go in first in order to land
      // after tag 1.
      override fun encode(writer: ReverseProtoWriter, `value`: Bucket) {
        writer.writeBytes(value.unknownFields)
        if (value.path != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.path)
        }
      }

      // If tag 1 appears more than once, the last value is kept.
      override fun decode(reader: ProtoReader): Bucket {
        var path: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> path = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return Bucket(
          path = path,
          unknownFields = unknownFields
        )
      }

      override fun redact(`value`: Bucket): Bucket = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
