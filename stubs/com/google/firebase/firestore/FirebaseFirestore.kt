// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore): one in-memory database per process.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import com.google.firebase.Timestamp
import java.util.TreeMap

class FirebaseFirestore private constructor() {
    // Document path ("coll/id", "coll/id/sub/id") -> fields. Stored maps are never changed in place.
    private val docs = TreeMap<String, Map<String, Any?>>()
    private val watches = mutableListOf<Watch>()

    fun collection(path: String) = CollectionReference(this, path)

    // Reads and writes run under the database lock; the writes are applied together at the end.
    fun <T> runTransaction(function: Transaction.Function<T>): Task<T> = synchronized(this) {
        // The function runs once, under the database lock; Firestore may run it again when
        // documents it read change in the meantime.
        val tx = Transaction(this)
        try {
            val r = function.apply(tx)
            val done = commit(tx.writes)
            if (done.isSuccessful) Tasks.forResult<T>(r) else Tasks.forException<T>(done.exception!!)
        } catch (e: Exception) {
            Tasks.forException(e)
        }
    }

    fun runBatch(function: WriteBatch.Function): Task<Void> = WriteBatch(this).also { function.apply(it) }.commit()

    internal class Write(val path: String, val kind: Kind, val data: Map<String, Any?> = emptyMap())
    internal enum class Kind { SET, MERGE, UPDATE, DELETE }

    internal fun read(path: String): DocumentSnapshot = synchronized(this) { DocumentSnapshot(path.substringAfterLast('/'), docs[path]) }

    // All writes are checked against the state they build up; one failure leaves the database untouched.
    internal fun commit(writes: List<Write>): Task<Void> = synchronized(this) {
        val staged = LinkedHashMap<String, Map<String, Any?>?>()
        for (w in writes) {
            val old = if (w.path in staged) staged[w.path] else docs[w.path]
            if (w.kind == Kind.UPDATE && old == null) return Tasks.forException(FirebaseFirestoreException("No document to update: ${w.path}"))
            // MERGE and UPDATE both replace whole top-level fields and keep dotted keys as literal
            // names; Firestore merges nested maps on a merge and reads dotted update keys as field
            // paths.
            staged[w.path] = when (w.kind) {
                Kind.DELETE -> null
                Kind.SET -> resolve(w.data, emptyMap())
                else -> old.orEmpty() + resolve(w.data, old.orEmpty())
            }
        }
        for ((p, d) in staged) if (d == null) docs.remove(p) else docs[p] = d
        // Listeners run synchronously on the committing thread while the lock is still held;
        // Firestore delivers snapshots later, on the main thread by default.
        watches.toList().forEach { it.fire() }
        Tasks.forResult(null)
    }

    private fun resolve(data: Map<String, Any?>, old: Map<String, Any?>): Map<String, Any?> = data.mapValues { (k, v) ->
        when (v) {
            is FieldValue.ServerTimestamp -> Timestamp.now()
            is FieldValue.Increment -> ((old[k] as? Number)?.toLong() ?: 0L) + v.by
            else -> v
        }
    }

    internal fun find(q: Query): List<DocumentSnapshot> = synchronized(this) {
        val prefix = q.path + "/"
        var list = docs.tailMap(prefix).entries.takeWhile { it.key.startsWith(prefix) }
            .filter { it.key.indexOf('/', prefix.length) < 0 }
            .filter { e -> q.filters.all { (f, v) -> f in e.value && same(e.value[f], v) } }
        q.order?.let { (f, dir) ->
            list = list.filter { f in it.value }.sortedWith { a, b -> cmp(a.value[f], b.value[f]) }
            if (dir == Query.Direction.DESCENDING) list = list.reversed()
        }
        q.limit?.let { list = list.take(it.toInt()) }
        list.map { DocumentSnapshot(it.key.substring(prefix.length), it.value) }
    }

    private fun rank(v: Any?) = when (v) { null -> 0; is Boolean -> 1; is Number -> 2; is Timestamp -> 3; is String -> 4; is List<*> -> 5; else -> 6 }
    private fun cmp(a: Any?, b: Any?): Int = (rank(a) - rank(b)).takeIf { it != 0 } ?: when (a) {
        is Boolean -> a.compareTo(b as Boolean)
        is Number -> a.toDouble().compareTo((b as Number).toDouble())
        is Timestamp -> a.compareTo(b as Timestamp)
        is String -> a.compareTo(b as String)
        else -> 0
    }
    private fun same(a: Any?, b: Any?) = if (a is Number && b is Number) cmp(a, b) == 0 else a == b

    // A query listener: fires at registration and after each commit that changes its result.
    private inner class Watch(val query: Query, val listener: EventListener<QuerySnapshot>) : ListenerRegistration {
        var last: List<Pair<String, Map<String, Any?>?>>? = null
        fun fire() {
            val docs = find(query)
            val now = docs.map { it.id to it.data }
            if (now == last) return
            last = now
            listener.onEvent(QuerySnapshot(docs), null)
        }
        override fun remove() { synchronized(this@FirebaseFirestore) { watches.remove(this) } }
    }

    internal fun listen(q: Query, listener: EventListener<QuerySnapshot>): ListenerRegistration = synchronized(this) {
        Watch(q, listener).also { watches += it; it.fire() }
    }

    companion object {
        private val instance = FirebaseFirestore()
        fun getInstance(): FirebaseFirestore = instance
    }
}

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

interface ListenerRegistration {
    fun remove()
}

/**
 * Carries only a message: unlike Firestore's exception, there is no code such as NOT_FOUND for a
 * failed update.
 */
class FirebaseFirestoreException(message: String) : FirebaseException(message)

class SetOptions private constructor() {
    companion object {
        private val MERGE = SetOptions()
        fun merge(): SetOptions = MERGE
    }
}

// Sentinels resolved when a write is applied.
abstract class FieldValue internal constructor() {
    internal class ServerTimestamp : FieldValue()
    internal class Increment(val by: Long) : FieldValue()

    companion object {
        fun serverTimestamp(): FieldValue = ServerTimestamp()
        fun increment(l: Long): FieldValue = Increment(l)
    }
}

enum class AggregateSource { SERVER }

class AggregateQuery internal constructor(private val query: Query) {
    fun get(source: AggregateSource): Task<AggregateQuerySnapshot> = Tasks.forResult(AggregateQuerySnapshot(query.fs.find(query).size.toLong()))
}

class AggregateQuerySnapshot internal constructor(val count: Long)
