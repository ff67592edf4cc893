package org.seltelin.app.ui

// Default content type of a list item: none.
internal object ProsItemNoKey : (Any?) -> Any? {

    /**
     * Null gives every item the same content type.
     */
    override operator fun invoke(p1: Any?): Any? {
        return null
    }
}
