/*
 * Carries a latitude and longitude as two doubles and converts them to and from proto3 bytes
 * through ADAPTER in its companion. The Message base class is given ADAPTER and the unrecognised
 * bytes, so encoding goes through encodedSize and encode and reading goes through decode. Values
 * are stored as given; nothing checks that they lie in any range.
 */
package media.edge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.JvmField
import okio.ByteString

/**
 * A coordinate equal to 0.0 is left off the wire and read back as 0.0 when absent; unknownFields
 * keeps fields with other tags so they survive a decode and re-encode.
 */
public class GeoLocation(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#DOUBLE",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val latitude: Double = 0.0,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#DOUBLE",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  public val longitude: Double = 0.0,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<GeoLocation, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GeoLocation) return false
    // Unknown bytes are compared too, so identical coordinates with different unknown fields are
    // not equal.
    if (unknownFields != other.unknownFields) return false
    if (latitude != other.latitude) return false
    if (longitude != other.longitude) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is computed once and stored in the base class; zero marks it as not yet computed.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + latitude.hashCode()
      result = result * 37 + longitude.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Coordinates are printed as Kotlin formats doubles, with no sanitize step since they cannot
    // hold text.
    result += """latitude=$latitude"""
    result += """longitude=$longitude"""
    return result.joinToString(prefix = "GeoLocation{", separator = ", ", postfix = "}")
  }

  /**
   * Arguments left out keep the current values, unknownFields included.
   */
  public fun copy(
    latitude: Double = this.latitude,
    longitude: Double = this.longitude,
    unknownFields: ByteString = this.unknownFields,
  ): GeoLocation = GeoLocation(latitude, longitude, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<GeoLocation> = object : ProtoAdapter<GeoLocation>(
      FieldEncoding.LENGTH_DELIMITED, 
      GeoLocation::class, 
      "type.googleapis.com/media.edge.GeoLocation", 
      PROTO_3, 
      null, 
      "media/edge/room_state.proto"
    ) {
      override fun encodedSize(`value`: GeoLocation): Int {
        var size = value.unknownFields.size
        // The test uses equals, which compares bit patterns, so -0.0 counts as non-zero and is
        // written while 0.0 is skipped. Each written coordinate costs 9 bytes, one tag byte and
        // eight fixed bytes, so a point with both set takes 18 bytes plus the unknown ones.
        if (!value.latitude.equals(0.0)) {
          size += ProtoAdapter.DOUBLE.encodedSizeWithTag(1, value.latitude)
        }
        if (!value.longitude.equals(0.0)) {
          size += ProtoAdapter.DOUBLE.encodedSizeWithTag(2, value.longitude)
        }
        return size
      }

      // Makes the same skip choices as encodedSize, so the length given to an enclosing message
      // matches the bytes written here.
      override fun encode(writer: ProtoWriter, `value`: GeoLocation) {
        if (!value.latitude.equals(0.0)) {
          ProtoAdapter.DOUBLE.encodeWithTag(writer, 1, value.latitude)
        }
        if (!value.longitude.equals(0.0)) {
          ProtoAdapter.DOUBLE.encodeWithTag(writer, 2, value.longitude)
        }
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: GeoLocation) {
        // The reverse writer builds from the end, hence unknown bytes first, then tag 2, then tag
        // 1, giving the forward byte order.
        writer.writeBytes(value.unknownFields)
        if (!value.longitude.equals(0.0)) {
          ProtoAdapter.DOUBLE.encodeWithTag(writer, 2, value.longitude)
        }
        if (!value.latitude.equals(0.0)) {
          ProtoAdapter.DOUBLE.encodeWithTag(writer, 1, value.latitude)
        }
      }

      override fun decode(reader: ProtoReader): GeoLocation {
        var latitude: Double = 0.0
        var longitude: Double = 0.0
        // A coordinate sent twice keeps the last value read; any other tag is copied into
        // unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> latitude = ProtoAdapter.DOUBLE.decode(reader)
            2 -> longitude = ProtoAdapter.DOUBLE.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return GeoLocation(
          latitude = latitude,
          longitude = longitude,
          unknownFields = unknownFields
        )
      }

      // Only unknown bytes are dropped; both coordinates are kept.
      override fun redact(`value`: GeoLocation): GeoLocation = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    // Fixed version for Java serialization.
    private const val serialVersionUID: Long = 0L
  }
}
