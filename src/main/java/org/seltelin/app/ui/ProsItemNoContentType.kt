package org.seltelin.app.ui

// Default content type of a list item: none.
internal object ProsItemNoContentType : (Any?) -> Any? {

    /**
     * Null gives every item the same content type.
     */
    override operator fun invoke(item: Any?): Any? {
        return null
    }
}
