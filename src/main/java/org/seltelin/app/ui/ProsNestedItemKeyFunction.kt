package org.seltelin.app.ui

// Maps a nested item index to the key that the key lambda gives the item at that index.
internal class ProsNestedItemKeyFunction(
    private val key: (Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any    {

    override operator fun invoke(index: Int): Any {
        // Index must lie within items; an out-of-range index throws.
        return key(items.get(index))
    }
}
