package org.seltelin.app.ui

// Maps a nested item index to the content type of the item at that index.
internal class ProsNestedItemContentType (
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {

    override operator fun invoke(index: Int): Any? {
        // Index must lie within items; a null content type is allowed.
        return contentType(items.get(index))
    }
}
