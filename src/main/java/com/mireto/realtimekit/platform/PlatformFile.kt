/*
 * Holds a file's name, bytes, size and optional MIME type, with equality, hashing and printing
 * that treat the byte array by content rather than by reference.
 */
package com.mireto.realtimekit.platform

class PlatformFile(
    val name: String,
    val content: ByteArray,
    val size: Long,
    val mimeType: String?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as PlatformFile

        if (name != other.name) return false
        // Arrays compare by reference with !=, so contentEquals is needed for two copies of the
        // same bytes to be equal.
        if (!content.contentEquals(other.content)) return false
        if (size != other.size) return false
        if (mimeType != other.mimeType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        // contentHashCode keeps the hash consistent with the content-based equals.
        result = 31 * result + content.contentHashCode()
        result = 31 * result + size.hashCode()
        result = 31 * result + (mimeType?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // contentToString prints every byte, so large files give very long strings.
        return "PlatformFile(name=$name, content=${content.contentToString()}, size=$size, mimeType=$mimeType)"
    }
}
