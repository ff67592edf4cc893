// Stand-in for Cloud Firestore's WriteBatch and Transaction (com.google.firebase:firebase-firestore).
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.FirebaseFirestore.Kind
import com.google.firebase.firestore.FirebaseFirestore.Write

class WriteBatch internal constructor(private val fs: FirebaseFirestore) {
    fun interface Function {
        fun apply(batch: WriteBatch)
    }

    private val writes = mutableListOf<Write>()

    fun set(ref: DocumentReference, data: Map<String, Any?>) = apply { writes += Write(ref.path, Kind.SET, data) }
    fun update(ref: DocumentReference, field: String, value: Any?) = apply { writes += Write(ref.path, Kind.UPDATE, mapOf(field to value)) }
    fun delete(ref: DocumentReference) = apply { writes += Write(ref.path, Kind.DELETE) }

    /**
     * commit is internal here, while Firestore's WriteBatch.commit() is public.
     */
    internal fun commit(): Task<Void> = fs.commit(writes)
}

class Transaction internal constructor(private val fs: FirebaseFirestore) {
    fun interface Function<TResult> {
        fun apply(transaction: Transaction): TResult
    }

    internal val writes = mutableListOf<Write>()

    fun get(ref: DocumentReference): DocumentSnapshot = fs.read(ref.path)
    fun set(ref: DocumentReference, data: Map<String, Any?>) = apply { writes += Write(ref.path, Kind.SET, data) }
}
