// Stand-in for Cloud Firestore's DocumentReference and DocumentSnapshot (com.google.firebase:firebase-firestore).
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore.Kind
import com.google.firebase.firestore.FirebaseFirestore.Write

class DocumentReference internal constructor(internal val fs: FirebaseFirestore, internal val path: String) {
    val id: String get() = path.substringAfterLast('/')

    fun collection(collectionPath: String) = CollectionReference(fs, "$path/$collectionPath")
    /**
     * Reads the in-memory map at once and returns a task that has already completed; Firestore's
     * get() may go to the server or the cache and completes later.
     */
    fun get(): Task<DocumentSnapshot> = Tasks.forResult(fs.read(path))
    fun set(data: Map<String, Any?>): Task<Void> = fs.commit(listOf(Write(path, Kind.SET, data)))
    fun set(data: Map<String, Any?>, options: SetOptions): Task<Void> = fs.commit(listOf(Write(path, Kind.MERGE, data)))
    fun update(data: Map<String, Any?>): Task<Void> = fs.commit(listOf(Write(path, Kind.UPDATE, data)))
    fun delete(): Task<Void> = fs.commit(listOf(Write(path, Kind.DELETE)))
}

class DocumentSnapshot internal constructor(val id: String, internal val data: Map<String, Any?>?) {
    // Server timestamps are resolved as they are written, so there is never a pending one to estimate.
    enum class ServerTimestampBehavior { ESTIMATE }

    fun exists() = data != null
    fun get(field: String): Any? = data?.get(field)
    fun getString(field: String) = get(field) as String?
    fun getLong(field: String) = (get(field) as Number?)?.toLong()
    fun getBoolean(field: String) = get(field) as Boolean?
    fun getTimestamp(field: String) = get(field) as Timestamp?
    fun getTimestamp(field: String, behavior: ServerTimestampBehavior) = getTimestamp(field)
}
