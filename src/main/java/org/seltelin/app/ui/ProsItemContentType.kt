package org.seltelin.app.ui

// Maps an item index to the content type of the item at that index.
internal class ProsItemContentType (
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {

    override operator fun invoke(index: Int): Any? {
        // Index must lie within items; a null content type is allowed.
        return contentType(items.get(index))
    }
}
