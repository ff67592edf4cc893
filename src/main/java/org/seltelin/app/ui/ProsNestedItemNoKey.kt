package org.seltelin.app.ui

// Default content type of a nested list item: none.
internal object ProsNestedItemNoKey : (Any?) -> Any? {

    /**
     * Null gives every nested item the same content type.
     */
    override operator fun invoke(p1: Any?): Any? {
        return null
    }
}
