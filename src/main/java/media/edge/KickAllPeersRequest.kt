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

public class KickAllPeersRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "kickAll",
    schemaIndex = 0,
  )
  public val kick_all: Boolean = false,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<KickAllPeersRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is KickAllPeersRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (kick_all != other.kick_all) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + kick_all.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """kick_all=$kick_all"""
    return result.joinToString(prefix = "KickAllPeersRequest{", separator = ", ", postfix = "}")
  }

  public fun copy(kick_all: Boolean = this.kick_all, unknownFields: ByteString = this.unknownFields): KickAllPeersRequest = KickAllPeersRequest(kick_all, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<KickAllPeersRequest> =
        object : ProtoAdapter<KickAllPeersRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      KickAllPeersRequest::class, 
      "type.googleapis.com/media.edge.KickAllPeersRequest", 
      PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(`value`: KickAllPeersRequest): Int {
        var size = value.unknownFields.size
        if (value.kick_all != false) {
          size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.kick_all)
        }
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: KickAllPeersRequest) {
        if (value.kick_all != false) {
          ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.kick_all)
        }
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: KickAllPeersRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.kick_all != false) {
          ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.kick_all)
        }
      }

      override fun decode(reader: ProtoReader): KickAllPeersRequest {
        var kick_all: Boolean = false
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> kick_all = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return KickAllPeersRequest(
          kick_all = kick_all,
          unknownFields = unknownFields
        )
      }

      override fun redact(`value`: KickAllPeersRequest): KickAllPeersRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
