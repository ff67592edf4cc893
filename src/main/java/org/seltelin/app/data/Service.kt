package org.seltelin.app.data

// A service a professional offers. price may be null; online says whether it is offered online.
data class Service(val name: String, val price: Long?, val online: Boolean)
