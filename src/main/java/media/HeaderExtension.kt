/*
 * Holds a proto3 message with an optional direction string and a uri string, plus unrecognised
 * bytes, and converts it to and from the protobuf wire format through the companion ADAPTER.
 * Unlike uri, direction keeps track of presence. A null direction is absent and is never written,
 * while an empty direction is written and decodes back as empty rather than null. copy builds
 * changed instances, and redact clears only the unknown bytes.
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
 * direction defaults to null and, unlike uri, carries no OMIT_IDENTITY label.
 */
public class HeaderExtension(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 0
  )
  public val direction: String? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1
  )
  public val uri: String = "",
  unknownFields: ByteString = ByteString.EMPTY
) : Message<HeaderExtension, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
  public override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * A null direction equals only another null direction; an empty string is not treated as null.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is HeaderExtension) return false
    if (unknownFields != other.unknownFields) return false
    if (direction != other.direction) return false
    if (uri != other.uri) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // A null direction adds 0 to the hash. Caching works as in the other messages: a final
      // result of 0 is recomputed on each call.
      result = result * 37 + (direction?.hashCode() ?: 0)
      result = result * 37 + uri.hashCode()
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // direction is left out of the text when null, while uri is always shown, even when empty.
    if (direction != null) result += """direction=${sanitize(direction)}"""
    result += """uri=${sanitize(uri)}"""
    return result.joinToString(prefix = "HeaderExtension{", separator = ", ", postfix = "}")
  }

  public fun copy(
    direction: String? = this.direction,
    uri: String = this.uri,
    unknownFields: ByteString = this.unknownFields
  ): HeaderExtension = HeaderExtension(direction, uri, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<HeaderExtension> = object :
        ProtoAdapter<HeaderExtension>(
      FieldEncoding.LENGTH_DELIMITED, 
      HeaderExtension::class, 
      "type.googleapis.com/media.HeaderExtension", 
      Syntax.PROTO_3, 
      null, 
      "media/common.proto"
    ) {
      // encodedSizeWithTag counts nothing for a null direction. An empty, non-null direction still
      // costs 2 bytes: 1 key byte and a zero length byte.
      public override fun encodedSize(`value`: HeaderExtension): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.direction)
        if (value.uri != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.uri)
        return size
      }

      // encodeWithTag writes nothing for a null direction, which matches encodedSize. uri is
      // skipped only when it is empty.
      public override fun encode(writer: ProtoWriter, `value`: HeaderExtension) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.direction)
        if (value.uri != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.uri)
        writer.writeBytes(value.unknownFields)
      }

      // The fields go in reverse order because ReverseProtoWriter fills from the end, so the
      // output matches the forward encode byte for byte.
      public override fun encode(writer: ReverseProtoWriter, `value`: HeaderExtension) {
        writer.writeBytes(value.unknownFields)
        if (value.uri != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.uri)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.direction)
      }

      // direction stays null unless tag 1 appears. A repeated tag keeps its last value, and
      // unrecognised tags come back from forEachTag as raw bytes.
      public override fun decode(reader: ProtoReader): HeaderExtension {
        var direction: String? = null
        var uri: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> direction = ProtoAdapter.STRING.decode(reader)
            2 -> uri = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return HeaderExtension(
          direction = direction,
          uri = uri,
          unknownFields = unknownFields
        )
      }

      // Both direction and uri survive, including a null direction; only unknownFields is cleared.
      public override fun redact(`value`: HeaderExtension): HeaderExtension = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
