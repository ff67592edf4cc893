package org.seltelin.app.ui

/**
 * Equality and copy compare title, about and the ordered steps by value.
 */
private data class Practice(val title: String, val about: String, val steps: List<String>)
