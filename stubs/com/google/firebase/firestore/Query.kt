// Stand-in for Cloud Firestore's Query, CollectionReference and QuerySnapshot (com.google.firebase:firebase-firestore).
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

open class Query internal constructor(
    internal val fs: FirebaseFirestore,
    internal val path: String,
    internal val filters: List<Pair<String, Any?>> = emptyList(),
    internal val order: Pair<String, Direction>? = null,
    internal val limit: Long? = null,
) {
    enum class Direction { ASCENDING, DESCENDING }

    fun whereEqualTo(field: String, value: Any?) = Query(fs, path, filters + (field to value), order, limit)
    fun orderBy(field: String, direction: Direction) = Query(fs, path, filters, field to direction, limit)
    fun limit(limit: Long) = Query(fs, path, filters, order, limit)
    fun count() = AggregateQuery(this)

    /**
     * Unlike Firestore, whose get() completes later after a server or cache read, this task is
     * already complete when it is returned.
     */
    fun get(): Task<QuerySnapshot> = Tasks.forResult(QuerySnapshot(fs.find(this)))
    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration = fs.listen(this, listener)
}

class CollectionReference internal constructor(fs: FirebaseFirestore, path: String) : Query(fs, path) {
    fun document(): DocumentReference = document(autoId())
    fun document(documentPath: String) = DocumentReference(fs, "$path/$documentPath")
    fun add(data: Map<String, Any?>): Task<DocumentReference> = document().let { ref -> ref.set(data); Tasks.forResult(ref) }
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>)

private const val ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
internal fun autoId(): String = String(CharArray(20) { ID_CHARS.random() })
