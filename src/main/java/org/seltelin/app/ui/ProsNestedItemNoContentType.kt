package org.seltelin.app.ui

// Default content type of a nested list item: none.
internal object ProsNestedItemNoContentType : (Any?) -> Any? {

    /**
     * Null gives every nested item the same content type.
     */
    override operator fun invoke(item: Any?): Any? {
        return null
    }
}
