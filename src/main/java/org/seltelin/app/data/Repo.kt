package org.seltelin.app.data

import android.content.Context
import android.util.Base64
import android.util.Log
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.UserProfileChangeRequest
import com.google.firebase.firestore.AggregateSource
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.SetOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import org.seltelin.app.work.Push
import java.text.Normalizer
import java.time.Instant
import java.util.Date

private const val GOOGLE_WEB_CLIENT_ID = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com"

object Repo {
    val auth: FirebaseAuth get() = FirebaseAuth.getInstance()
    internal val db: FirebaseFirestore get() = FirebaseFirestore.getInstance()
    val uid: String? get() = auth.currentUser?.uid

    // Foto de perfil de un profesional bajo demanda, cacheada por id. Si la lectura falla se guarda "".
    private val photoCache = mutableMapOf<String, String>()
    suspend fun proPhoto(profileId: String): String {
        // Professionals and patients share one cache, and the "p:" and "u:" prefixes keep their
        // ids from colliding. A failed read is cached as "", so it is not retried while the object
        // lives.
        val key = "p:$profileId"; photoCache[key]?.let { return it }
        val u = runCatching {
            db.collection("professionalProfiles").document(profileId).get().await().getString("photoUrl").orEmpty()
        }.getOrDefault("")
        photoCache[key] = u; return u
    }
    // Avatar de un paciente, cacheado por uid.
    suspend fun patientPhoto(uid: String): String {
        val key = "u:$uid"; photoCache[key]?.let { return it }
        val u = runCatching {
            db.collection("userProfiles").document(uid).get().await().getString("avatarUrl").orEmpty()
        }.getOrDefault("")
        photoCache[key] = u; return u
    }

    /**
     * ESTIMATE returns a local estimate for a server timestamp still pending, so a freshly written
     * item has a time instead of null and sorts as recent.
     */
    private fun at(d: DocumentSnapshot, f: String): Instant? =
        d.getTimestamp(f, DocumentSnapshot.ServerTimestampBehavior.ESTIMATE)?.toDate()?.toInstant()

    // ---- Auth ----
    suspend fun signIn(email: String, password: String) {
        val r = auth.signInWithEmailAndPassword(email.trim(), password).await()
        r.user?.let { ensureUserProfile(it) }
    }

    suspend fun register(name: String, email: String, password: String) {
        val r = auth.createUserWithEmailAndPassword(email.trim(), password).await()
        // If Firebase returns no user, no display name or profile is set.
        val user = r.user ?: return
        user.updateProfile(UserProfileChangeRequest.Builder().setDisplayName(name.trim()).build()).await()
        ensureUserProfile(user, name.trim())
    }

    // Inicio de sesión con Google vía Credential Manager: el ID token de Google se cambia por una
    // credencial de Firebase y se crea el perfil si aún no existe.
    suspend fun signInWithGoogle(activity: Context) {
        val option = GetSignInWithGoogleOption.Builder(GOOGLE_WEB_CLIENT_ID).build()
        val manager = CredentialManager.create(activity)
        val request = GetCredentialRequest.Builder().addCredentialOption(option).build()
        val result = manager.getCredential(activity, request)
        val credential = result.credential
        // Any credential other than a Google ID token ends in an exception and no Firebase
        // sign-in.
        if (credential is CustomCredential && credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
            val googleIdToken = GoogleIdTokenCredential.createFrom(credential.data).idToken
            // Only the ID token is passed; the access token is null.
            val firebaseCredential = GoogleAuthProvider.getCredential(googleIdToken, null)
            val r = auth.signInWithCredential(firebaseCredential).await()
            r.user?.let { ensureUserProfile(it) }
        } else {
            throw IllegalStateException("Credencial no reconocida")
        }
    }
    suspend fun resetPassword(email: String) { auth.sendPasswordResetEmail(email.trim()).await() }
    fun signOut() {
        Push.signOut()
        auth.signOut()
    }

    suspend fun ensureUserProfile(user: FirebaseUser, preferred: String? = null) {
        val ref = db.collection("userProfiles").document(user.uid)
        // This existence check runs outside the transaction. A profile that already exists is
        // never touched again, so its username and displayName stay as first created.
        if (ref.get().await().exists()) return
        // The name is chosen from preferred, then the Auth display name, then the e-mail local
        // part, then "seltelin".
        val raw = preferred ?: user.displayName ?: user.email?.substringBefore('@') ?: "seltelin"
        // Handle: sin acentos (NFD + quitar marcas combinadas), solo [A-Za-z0-9_], "_" repetidos
        // colapsados, sin "_" en los extremos y como mucho 12 caracteres; si queda vacío, "seltelin".
        // Se le añaden los 6 últimos caracteres del uid y se corta a 20.
        val clean = Normalizer.normalize(raw, Normalizer.Form.NFD)
            .replace(Regex("[\\u0300-\\u036f]"), "")
            .replace(Regex("[^A-Za-z0-9_]"), "_")
            .replace(Regex("_+"), "_")
            .take(12).trim('_').ifBlank { "seltelin" }
        // Clean part is at most 12 characters, so with "_" and 6 uid characters the base is at
        // most 19 and take(20) never cuts it. Example: "José Luis" becomes "Jose_Luis", then
        // "Jose_Luis_" plus the last 6 characters of the uid.
        val base = "${clean}_${user.uid.takeLast(6)}".take(20)
        val usernameLower = base.lowercase()
        val usernameRef = db.collection("usernames").document(usernameLower)
        db.runTransaction { tx ->
            val taken = tx.get(usernameRef)
            // The fallback name is used only when the usernames entry belongs to another uid. An
            // entry already held by this same uid is reused and rewritten.
            val finalUsername = if (taken.exists() && taken.getString("uid") != user.uid) {
                "anx${System.currentTimeMillis().toString(36)}"
            } else base
            // Only the base name gets a usernames entry. The time-based fallback is stored in the
            // profile but never reserved in usernames.
            if (finalUsername == base) {
                tx.set(usernameRef, mapOf("uid" to user.uid, "usernameLower" to usernameLower, "createdAt" to FieldValue.serverTimestamp()))
            }
            tx.set(ref, mapOf(
                "uid" to user.uid, "username" to finalUsername, "usernameLower" to finalUsername.lowercase(),
                "displayName" to (user.displayName ?: clean).take(60),
                "bio" to "", "avatarUrl" to "",
                "createdAt" to FieldValue.serverTimestamp(), "updatedAt" to FieldValue.serverTimestamp(),
            ))
        }.await()
    }

    // ---- Mi perfil ----
    suspend fun me(): UserProfile? {
        val me = uid ?: return null
        val d = db.collection("userProfiles").document(me).get().await()
        if (!d.exists()) return null
        return UserProfile(me, d.getString("username").orEmpty(), d.getString("displayName").orEmpty(),
            d.getString("bio").orEmpty(), d.getString("avatarUrl").orEmpty())
    }
    suspend fun updateMe(p: UserProfile) {
        // update fails if the profile document does not exist. Firestore keeps displayName at 60
        // characters, while the Auth display name below is trimmed but not cut.
        db.collection("userProfiles").document(p.uid).update(mapOf(
            "displayName" to p.displayName.trim().take(60),
            "bio" to p.bio.trim().take(280),
            "updatedAt" to FieldValue.serverTimestamp(),
        )).await()
        auth.currentUser?.updateProfile(UserProfileChangeRequest.Builder().setDisplayName(p.displayName.trim()).build())?.await()
    }
    // Sube la foto a la colección pública publicImages (id `<uid>_avatar`) y guarda su URL relativa
    // en el perfil; el parámetro v cambia en cada subida.
    suspend fun uploadAvatar(base64: String, type: String): String {
        val me = uid ?: throw IllegalStateException("Sin sesión")
        val id = "${me}_avatar"
        db.collection("publicImages").document(id).set(mapOf(
            "owner" to me, "data" to base64, "contentType" to type,
            "updatedAt" to FieldValue.serverTimestamp(),
        )).await()
        // The document id is fixed per user, so each upload overwrites the previous image. Only
        // the v value changes the URL.
        val url = "/m/${id}?v=" + System.currentTimeMillis().toString(36)
        db.collection("userProfiles").document(me).update(
            mapOf("avatarUrl" to url, "updatedAt" to FieldValue.serverTimestamp())
        ).await()
        return url
    }
    // Bytes de una imagen de publicImages a partir de su URL relativa ("/m/<id>?v=…"); null si no existe.
    suspend fun publicImage(url: String): ByteArray? = db.collection("publicImages")
        .document(url.substringAfter("/m/").substringBefore('?')).get().await().getString("data")
        ?.let { Base64.decode(it, Base64.DEFAULT) }

    // ---- Preferencia de correos (notifySettings/{uid}.email) ----
    // Activada por defecto: solo se considera apagada si el campo vale false.
    suspend fun emailNotifs(): Boolean {
        val me = uid ?: return true
        // Only an explicit false turns emails off. A missing document, a missing field, or no
        // session all read as on.
        return db.collection("notifySettings").document(me).get().await().getBoolean("email") != false
    }
    suspend fun setEmailNotifs(on: Boolean) {
        val me = uid ?: return
        // Merge keeps any other fields already in notifySettings/{uid}.
        db.collection("notifySettings").document(me).set(mapOf("email" to on), SetOptions.merge()).await()
    }

    // ---- Profesionales (professionalProfiles) ----
    suspend fun pros(): List<Pro> {
        val profDocs = db.collection("professionalProfiles").get().await().documents
        // Every profile is read, and unpublished ones are dropped on the client.
        val list = profDocs.map { it.toPro() }.filter { it.published }
        // Media de valoraciones desde professionalReviews; sin reseñas el perfil queda tal cual.
        // Si la lectura de reseñas falla, el directorio se ve igual sin medias.
        val byPro = runCatching { db.collection("professionalReviews").limit(2000).get().await().documents }
            .getOrNull().orEmpty().groupBy { it.getString("profileId").orEmpty() }
        return list.map { p ->
            val rs = byPro[p.id].orEmpty().mapNotNull { it.getLong("rating")?.toInt() }
            // Reviews without a rating are skipped. Example: ratings 5, 4 and 4 give avg
            // 4.333 and count 3.
            if (rs.isEmpty()) p else p.copy(avg = rs.average(), count = rs.size)
        }
    }
    suspend fun pro(id: String): Pro? {
        // Primero la ficha y después sus reseñas, de las que sale la valoración media.
        val snap = db.collection("professionalProfiles").document(id).get().await()
        if (!snap.exists()) return null
        val rv = reviews(id)
        val base = snap.toPro()
        // Unlike pros(), this reads every review of the profile without a cap, and a review
        // without a rating counts as 0 in the average.
        return if (rv.isEmpty()) base else base.copy(avg = rv.map { it.rating }.average(), count = rv.size)
    }

    // ---- Reseñas de una profesional (professionalReviews), las más recientes primero ----
    suspend fun reviews(id: String): List<Review> = db.collection("professionalReviews")
        .whereEqualTo("profileId", id).get().await().documents.map {
            Review(it.id, it.getString("uid").orEmpty(), it.getString("authorName").orEmpty(),
                (it.getLong("rating") ?: 0).toInt(), it.getString("text").orEmpty(), at(it, "createdAt"))
        }.sortedWith(ReviewAtDescendingComparator())

    // Id de una cita COMPLETADA con esta profesional (requisito para opinar). Sin sesión o sin
    // cita completada → null.
    suspend fun completedApptWith(profileId: String): String? {
        val me = uid ?: return null
        return db.collection("appointments").whereEqualTo("patientUid", me)
            .whereEqualTo("profileId", profileId).limit(30).get().await()
            .documents.firstOrNull { it.getString("status") == "completed" }?.id
    }
    // Alta de reseña; appointmentId referencia la cita completada.
    suspend fun addReview(profileId: String, rating: Int, text: String, name: String) {
        val me = uid ?: return
        // Without a session this returns silently. Without a completed appointment it throws
        // IllegalStateException.
        val apptId = completedApptWith(profileId) ?: error("Sin cita completada")
        // The id is profileId_uid, so each patient has one review per professional. Rewriting it
        // replaces every field, including createdAt.
        db.collection("professionalReviews").document("${profileId}_${me}").set(mapOf(
            "profileId" to profileId,
            "uid" to me,
            "authorName" to name.take(40),
            "appointmentId" to apptId,
            "rating" to rating.toLong(),
            "text" to text.trim().take(1000),
            "createdAt" to FieldValue.serverTimestamp(),
        )).await()                                             // set: permite corregir tu reseña
    }

    // ---- Disponibilidad: agenda protegida (professionalBusy) ----
    suspend fun busy(profileId: String): Busy {
        // Tolerante: si el documento no se puede leer o no existe, se devuelve una agenda vacía.
        val d = runCatching { db.collection("professionalBusy").document(profileId).get().await() }.getOrNull() ?: return Busy()
        if (!d.exists()) return Busy()
        // blocks: lista plana [inicio, fin, inicio, fin, ...] agrupada en pares.
        val blocks = (d.get("blocks") as? List<*>)?.mapNotNull { (it as? Number)?.toLong() }
            ?.chunked(2)?.filter { it.size == 2 }?.map { it[0] to it[1] } ?: emptyList()
        val manual = (d.get("manual") as? List<*>)?.mapNotNull { m ->
            val mm = m as? Map<*, *> ?: return@mapNotNull null
            val s = (mm["start"] as? Number)?.toLong() ?: return@mapNotNull null
            val e = (mm["end"] as? Number)?.toLong() ?: return@mapNotNull null
            s to e
        } ?: emptyList()
        // Horario semanal fijo: día de la semana con hora de inicio y fin.
        val weekly = (d.get("weekly") as? List<*>)?.mapNotNull { m ->
            val mm = m as? Map<*, *> ?: return@mapNotNull null
            val day = (mm["day"] as? Number)?.toInt() ?: return@mapNotNull null
            val s = mm["start"] as? String ?: return@mapNotNull null
            val e = mm["end"] as? String ?: return@mapNotNull null
            WeeklyBlock(day, s, e)
        } ?: emptyList()
        return Busy(blocks, manual, weekly)
    }
    // Huecos ya reservados de este profileId, como "día hora".
    suspend fun taken(profileId: String): Set<String> =
        db.collection("appointmentSlots").whereEqualTo("profileId", profileId).get().await()
            .documents.map { "${it.getString("day")} ${it.getString("time")}" }.toSet()

    // ---- Reservar: la cita se crea como pending ----
    suspend fun book(p: Pro, day: String, time: String, start: Instant, service: String, modality: String,
                     name: String, phone: String, notes: String, reason: String, firstVisit: Boolean,
                     payment: String, solidarity: Boolean = false) {
        val me = auth.currentUser ?: error("Sin sesión")
        // Dashes and colons are removed before joining. The same professional, day and time always
        // map to the same appointmentSlots document, so a second booking writes to the slot
        // already held.
        val slotId = "${p.id}_${day.replace("-", "")}${time.replace(":", "")}"
        // Lugar de la consulta: en línea → texto fijo; presencial → la dirección de la ficha,
        // si falta la zona, y si tampoco hay, "Por confirmar".
        val sede = when (modality) {
            "en línea" -> "Consulta en línea"
            else -> p.address.ifBlank { p.area.ifBlank { "Por confirmar" } }
        }
        val data = mutableMapOf<String, Any?>(
            "profileId" to p.id, "profileName" to p.name.take(140),
            "patientUid" to me.uid, "patientName" to name.trim().take(120), "patientEmail" to (me.email ?: "").take(180),
            "phone" to phone.trim().take(30), "service" to service.take(120), "modality" to modality,
            "day" to day, "time" to time, "slotId" to slotId, "notes" to notes.trim().take(600), "reason" to reason.take(60),
            "firstVisit" to firstVisit, "duration" to p.schedule.slotMinutes.coerceIn(1, 240).toLong(),
            "location" to sede.take(240), "startAt" to Timestamp(Date.from(start)),
            "status" to "pending", "createdAt" to FieldValue.serverTimestamp(), "updatedAt" to FieldValue.serverTimestamp(),
        )
        // Campos opcionales, solo si vienen: método de pago y tarifa solidaria.
        if (!payment.isBlank()) data["paymentMethod"] = payment.take(40)
        if (solidarity) data["solidarity"] = true
        val ref = db.collection("appointments").document()
        // Hueco y cita en el mismo lote: o se guardan los dos o ninguno.
        db.runBatch { b ->
            b.set(db.collection("appointmentSlots").document(slotId),
                mapOf("profileId" to p.id, "day" to day, "time" to time, "holderUid" to me.uid,
                      "createdAt" to FieldValue.serverTimestamp()))
            b.set(ref, data)
        }.await()
        // Runs only after the batch commits. A failed batch throws first and sends no
        // notification.
        Push.notify("booked", ref.id)
    }
    // Citas del paciente, en tiempo real.
    fun myAppointments(u: String): Flow<List<Appt>> = callbackFlow {
        val reg = db.collection("appointments").whereEqualTo("patientUid", u)
            .addSnapshotListener { snap, e ->
                if (e != null) { close(e); return@addSnapshotListener }
                // An error ends the flow with that exception. Cancelling the collector removes the
                // listener through awaitClose.
                if (snap != null) trySend(snap.documents.map { d -> d.toAppt() })
            }
        awaitClose { reg.remove() }
    }
    // Lectura puntual de todas las citas del paciente.
    suspend fun myAppointmentsOnce(u: String): List<Appt> =
        db.collection("appointments").whereEqualTo("patientUid", u).get().await().documents.map { d -> d.toAppt() }
    suspend fun cancel(a: Appt) {
        // The status is written first. If this update fails, the slot is kept and no notification
        // is sent.
        db.collection("appointments").document(a.id).update(
            mapOf("status" to "cancelled", "cancelledBy" to "patient", "updatedAt" to FieldValue.serverTimestamp())
        ).await()
        // Suelta el hueco para que vuelva a ser reservable; un fallo aquí no impide la cancelación.
        if (a.slotId.isNotBlank()) {
            // A failed slot delete is ignored, so the appointment can end up cancelled while its
            // slot document remains.
            runCatching { db.collection("appointmentSlots").document(a.slotId).delete().await() }
        }
        Push.notify("cancelled", a.id)
    }
    // Reporte del paciente sobre el especialista de una cita (reports).
    suspend fun report(a: Appt, text: String) {
        val me = uid ?: error("Sin sesión")
        db.collection("reports").add(mapOf(
            "appointmentId" to a.id, "profileId" to a.profileId, "uid" to me,
            "text" to text.trim().take(1000), "createdAt" to FieldValue.serverTimestamp(),
        )).await()
    }

    // ---- Mensajes (hilo de una cita) ----
    internal fun DocumentSnapshot.toMsg() = Msg(id, getString("senderUid").orEmpty(), getString("role").orEmpty(),
        getString("text").orEmpty(), at(this, "createdAt"))
    fun messages(apptId: String): Flow<List<Msg>> = callbackFlow {
        val reg = db.collection("appointments").document(apptId).collection("messages")
            .orderBy("createdAt", Query.Direction.ASCENDING)
            .addSnapshotListener { snap, e ->
                if (e != null) { close(e); return@addSnapshotListener }
                if (snap != null) trySend(snap.documents.map { d -> d.toMsg() })
            }
        awaitClose { reg.remove() }
    }

    // Último mensaje de una cita, en tiempo real (vista previa en "Mis citas").
    fun lastMessage(apptId: String): Flow<Msg?> = callbackFlow {
        val reg = db.collection("appointments").document(apptId).collection("messages")
            .orderBy("createdAt", Query.Direction.DESCENDING).limit(1)
            .addSnapshotListener { snap, e ->
                if (e != null) { close(e); return@addSnapshotListener }
                // Emits null when the thread has no messages.
                if (snap != null) trySend(snap.documents.firstOrNull()?.toMsg())
            }
        awaitClose { reg.remove() }
    }
    // Variante suspend de lastMessage: una sola lectura, sin listener.
    suspend fun lastMessageOnce(apptId: String): Msg? =
        db.collection("appointments").document(apptId).collection("messages")
            .orderBy("createdAt", Query.Direction.DESCENDING).limit(1).get().await()
            .documents.firstOrNull()?.toMsg()
    suspend fun send(apptId: String, text: String) {
        val me = uid ?: return
        db.collection("appointments").document(apptId).collection("messages").add(
            mapOf("senderUid" to me, "role" to "patient", "text" to text.trim().take(1000),
                  "createdAt" to FieldValue.serverTimestamp())
        ).await()
        Push.notify("message", apptId)
    }

    // ---- Mi tratamiento (treatments) ----
    // Los medicamentos que no sean mapas se descartan; los campos ausentes quedan vacíos o a 0.
    private fun toMed(m: Map<*, *>) = Med(
        m["name"] as? String ?: "", m["dose"] as? String ?: "",
        m["schedule"] as? String ?: "", (m["days"] as? Number)?.toInt() ?: 0,
        m["notes"] as? String ?: "",
    )
    suspend fun treatments(u: String): List<Treatment> = db.collection("treatments")
        .whereEqualTo("patientUid", u).get().await().documents.map {
            Treatment(
                it.id, it.getString("profileName").orEmpty(), it.getString("appointmentId").orEmpty(),
                (it.get("meds") as? List<*>)?.mapNotNull { m -> (m as? Map<*, *>)?.let(::toMed) } ?: emptyList(),
                it.getString("indications").orEmpty(), it.getString("changeNote").orEmpty(),
                (it.getLong("version") ?: 1).toInt(), at(it, "updatedAt"),
            )
        }.sortedWith(treatmentsNewestFirst)
    // Historial de versiones anteriores (`treatments/{id}/history`), de la más reciente a la más antigua.
    // Si la consulta falla, se devuelve una lista vacía.
    suspend fun treatmentHistory(id: String): List<TreatmentVersion> = runCatching {
        db.collection("treatments").document(id).collection("history")
            .orderBy("version", Query.Direction.DESCENDING).get().await().documents.map {
                TreatmentVersion(
                    (it.getLong("version") ?: 0).toInt(),
                    (it.get("meds") as? List<*>)?.mapNotNull { m -> (m as? Map<*, *>)?.let(::toMed) } ?: emptyList(),
                    it.getString("changeNote").orEmpty(), it.getString("profileName").orEmpty(), at(it, "createdAt"),
                )
            }
    }.getOrDefault(emptyList())

    // ---- Derivaciones que me enviaron ----
    suspend fun referrals(u: String): List<Referral> = db.collection("referrals")
        .whereEqualTo("patientUid", u).get().await().documents.map {
            Referral(it.id, it.getString("fromName").orEmpty(), it.getString("mode").orEmpty(),
                it.getString("targetProfileId").orEmpty(), it.getString("targetName").orEmpty(),
                it.getString("note").orEmpty(), it.getString("urgency").orEmpty(),
                it.getString("status").orEmpty(), at(it, "createdAt"))
        }.sortedWith(ReferralAtDescendingComparator())
    // Respuesta del paciente a una derivación: cambia su estado.
    suspend fun setReferral(id: String, status: String) {
        db.collection("referrals").document(id)
            .update(mapOf("status" to status, "updatedAt" to FieldValue.serverTimestamp())).await()
    }

    // ---- Muro ----
    suspend fun posts(category: String?): List<Post> {
        // The category query has no server order, so the 80 documents returned are not necessarily
        // the newest. Both branches are re-sorted locally by createdAt.
        val q = if (category != null) db.collection("discussionPosts").whereEqualTo("category", category).limit(80)
                else db.collection("discussionPosts").orderBy("createdAt", Query.Direction.DESCENDING).limit(60)
        return q.get().await().documents.map { it.toPost() }.sortedWith(PostAtDescendingComparator())
    }
    suspend fun post(id: String): Post? { val d = db.collection("discussionPosts").document(id).get().await(); return if (d.exists()) d.toPost() else null }

    /**
     * Only the first 300 likes of the user are read.
     */
    suspend fun myLikes(u: String): Set<String> = db.collection("postLikes").whereEqualTo("uid", u).limit(300)
        .get().await().documents.mapNotNull { it.getString("postId") }.toSet()
    suspend fun toggleLike(postId: String, liked: Boolean) {
        val me = uid ?: return
        val likeRef = db.collection("postLikes").document("${postId}_$me")
        val postRef = db.collection("discussionPosts").document(postId)
        db.runBatch { b ->
            if (liked) b.delete(likeRef) else b.set(likeRef, mapOf("postId" to postId, "uid" to me, "createdAt" to FieldValue.serverTimestamp()))
            // The update fails if the post does not exist, and then the like change is not written
            // either.
            b.update(postRef, "likeCount", FieldValue.increment(if (liked) -1L else 1L))  // en el mismo lote que el like
        }.await()
    }

    // ---- Comentarios ----
    suspend fun comments(postId: String): List<Comment> = db.collection("postComments").whereEqualTo("postId", postId).limit(100)
        .get().await().documents.map {
            Comment(it.id, it.getString("authorUid").orEmpty(), it.getString("authorName").orEmpty(),
                it.getString("authorUsername").orEmpty(), it.getString("text").orEmpty(), at(it, "createdAt"))
        }.sortedWith(CommentAtComparator())
    suspend fun comment(postId: String, text: String, profile: UserProfile) {
        db.runBatch { b ->
            b.set(db.collection("postComments").document(), mapOf(
                "postId" to postId, "authorUid" to profile.uid, "authorName" to profile.displayName.take(60), "authorUsername" to profile.username,
                "authorAvatarUrl" to profile.avatarUrl.take(1000),
                "text" to text.trim().take(1000), "createdAt" to FieldValue.serverTimestamp()))
            // The batch fails if the post does not exist, so no comment is stored without its
            // counter.
            b.update(db.collection("discussionPosts").document(postId), "commentCount", FieldValue.increment(1))
        }.await()  // comentario y contador en el mismo lote
    }

    suspend fun createPost(category: String, title: String, text: String, profile: UserProfile) {
        val data = mutableMapOf<String, Any?>(
            "authorUid" to profile.uid, "authorName" to profile.displayName.take(60), "authorUsername" to profile.username,
            "authorAvatarUrl" to profile.avatarUrl.take(1000),
            "text" to text.trim().take(1000), "category" to category, "createdAt" to FieldValue.serverTimestamp(), "likeCount" to 0L, "commentCount" to 0L)
        // El título es opcional: sin título se omite el campo.
        title.trim().takeIf { it.isNotEmpty() }?.let { data["title"] = it.take(120) }
        db.collection("discussionPosts").add(data).await()
    }
    suspend fun deletePost(id: String) { db.collection("discussionPosts").document(id).delete().await() }

    // ---- Preguntas a expertos y sus respuestas ----
    suspend fun questions(): List<Question> = db.collection("expertQuestions").orderBy("createdAt", Query.Direction.DESCENDING).limit(80)
        .get().await().documents.map { it.toQuestion() }
    suspend fun question(id: String): Question? { val d = db.collection("expertQuestions").document(id).get().await(); return if (d.exists()) d.toQuestion() else null }
    suspend fun answers(qid: String): List<Answer> = db.collection("expertAnswers").whereEqualTo("questionId", qid).limit(50)
        .get().await().documents.map {
            Answer(it.id, it.getString("profileId").orEmpty(), it.getString("profileName").orEmpty(),
                it.getString("profileSpecialty").orEmpty(), it.getString("text").orEmpty(), at(it, "createdAt"))
        }.sortedWith(AnswerAtComparator())
    suspend fun ask(title: String, body: String, topic: String, anonymous: Boolean, profile: UserProfile) {
        db.collection("expertQuestions").add(mapOf(
            "title" to title.trim().take(160), "body" to body.trim().take(2000), "topic" to topic.take(40),
            "anonymous" to anonymous, "authorUid" to profile.uid, "authorName" to (if (anonymous) "Anónimo" else profile.displayName).take(40),
            "answerCount" to 0L, "createdAt" to FieldValue.serverTimestamp())).await()
    }

    // ---- Apoyar causas (causeSupports, id `${slug}_${uid}`) ----
    // Si el recuento falla, se devuelve 0.
    suspend fun supportCount(slug: String): Long = runCatching {
        // Counts on the server. A failed count returns 0, the same as no supports.
        db.collection("causeSupports").whereEqualTo("causeSlug", slug).count().get(AggregateSource.SERVER).await().count
    }.getOrDefault(0L)
    suspend fun supports(slug: String): Boolean {
        val me = uid ?: return false
        return db.collection("causeSupports").document("${slug}_$me").get().await().exists()
    }
    suspend fun setSupport(slug: String, on: Boolean) {
        val me = uid ?: return
        val ref = db.collection("causeSupports").document("${slug}_$me")
        // The id slug_uid makes repeated calls idempotent: on keeps a single document and off
        // deletes it.
        if (on) ref.set(mapOf("causeSlug" to slug, "uid" to me, "createdAt" to FieldValue.serverTimestamp())).await()
        else ref.delete().await()
    }

    // ---- Tarifa solidaria: plazas libres según scarcitySettings/solidarityQuota y solidarityHolds ----
    suspend fun solidarityLeft(profileId: String): Int = withContext(Dispatchers.IO) {
        // This settings read is outside runCatching, so a failure here propagates to the caller.
        val s = db.collection("scarcitySettings").document("solidarityQuota").get().await()
        // Enabled unless the field is explicitly false. A missing document or field means enabled,
        // with max 1 and a cooldown of 183 days.
        val enabled = s.getBoolean("enabled") != false
        if (!enabled) return@withContext 0
        val max = (s.getLong("max") ?: 1).toInt()
        val cooldown = (s.getLong("cooldownDays") ?: 183).toInt()
        val now = System.currentTimeMillis()
        var left = runCatching {
            val holds = db.collection("solidarityHolds").whereEqualTo("profileId", profileId).get().await().documents
            // Holds with a missing or empty appointmentSlug, or with "solicited", count as pending
            // whatever their age.
            val pending = holds.count {
                val slug = it.getString("appointmentSlug") ?: ""
                slug.isEmpty() || slug == "solicited"
            }
            // The cooldown is converted from days to milliseconds. The default of 183 days gives
            // 15,811,200,000 ms.
            val cd = cooldown * 86_400_000L
            // A "solicited" hold inside the cooldown is already in pending, so it is not added again.
            val recent = holds.count {
                val ts = at(it, "createdAt")?.toEpochMilli() ?: return@count false
                it.getString("appointmentSlug") == "solicited" && now - ts < cd
            }
            val slugs = holds.mapNotNull { it.getString("appointmentSlug")?.takeIf { v -> v.isNotEmpty() && v != "solicited" } }
            // Appointment reads run in parallel. One that fails is dropped and counts as neither
            // completed nor recent.
            val infos = slugs.map { slug ->
                async { runCatching { db.collection("appointments").document(slug).get().await() }.getOrNull() }
            }.awaitAll().filterNotNull()
            val completed = infos.count { it.getString("status") == "completed" && it.getBoolean("solidarity") == true }
            // A completed solidarity appointment inside the cooldown is already in completed, so
            // it is not added again. Example: max 1 and one such appointment gives 1 - 1 = 0.
            val recentCompleted = infos.count {
                if (it.getString("status") != "completed" || it.getBoolean("solidarity") != true) return@count false
                // completedAt is preferred, with createdAt as the fallback. An appointment with
                // neither never counts as recent.
                val ts = at(it, "completedAt")?.toEpochMilli() ?: at(it, "createdAt")?.toEpochMilli() ?: return@count false
                now - ts < cd
            }
            maxOf(0, max - (pending + completed))
        }.onFailure { e -> Log.w("Repo", "solidarityLeft: fallo leyendo las reservas solidarias", e) }.getOrDefault(max)
        // Cupo extra temporal: mientras no caduque, las plazas libres no bajan de "extra".
        s.getTimestamp("extraUntil")?.toDate()?.let { until ->
            val extra = (s.getLong("extra") ?: 0).toInt()
            // Applies even when the hold reads failed. It only raises left, never lowers it, and
            // only while extraUntil is in the future.
            if (extra > 0 && until.time > now) left = maxOf(left, extra)
        }
        left
    }

    // ---- Check-in de ánimo ----
    suspend fun moods(): List<Pair<String, Int>> {
        val me = uid ?: return emptyList()
        return db.collection("moodCheckins").whereEqualTo("uid", me).limit(60)
            .get().await().documents.mapNotNull { d -> d.getString("day")?.let { it to (d.getLong("mood") ?: 0).toInt() } }
    }
    suspend fun setMood(day: String, mood: Int, note: String? = null) {
        val me = uid ?: error("Sin sesión")
        // Un documento por usuario y día; se reescribe entero.
        val data = mutableMapOf<String, Any>("uid" to me, "day" to day, "mood" to mood.toLong(), "createdAt" to FieldValue.serverTimestamp())
        note?.let { data["note"] = it }
        // set without merge replaces the whole document, so a call without a note removes a note
        // saved earlier for that day.
        db.collection("moodCheckins").document("${me}_$day").set(data).await()
    }
    // Nota guardada con el check-in de ese día, si la hay.
    suspend fun moodNote(day: String): String? {
        val me = uid ?: return null
        return db.collection("moodCheckins").document("${me}_$day").get().await().getString("note")
    }
    // Nota previa del paciente para una cita: recortada y con un máximo de 800 caracteres.
    suspend fun setPreNote(id: String, text: String) {
        db.collection("appointments").document(id).update(mapOf(
            "preNote" to text.trim().take(800),
            "preNoteAt" to FieldValue.serverTimestamp(),
            "updatedAt" to FieldValue.serverTimestamp(),
        )).await()
    }

    // ---- Actualizaciones de la app ----
    suspend fun latestApp(): AppUpdate? = withContext(Dispatchers.IO) {
        runCatching {
            val d = db.collection("ayAppUpdates").whereEqualTo("platform", "android")
                .orderBy("createdAt", Query.Direction.DESCENDING).limit(1).get().await().documents.firstOrNull()
                ?: return@withContext null
            AppUpdate((d.getLong("versionCode") ?: 0L).toInt(), d.getString("version").orEmpty(), d.getString("url").orEmpty(),
                d.getString("title").orEmpty(), d.getString("notes").orEmpty().lines().filter { it.isNotBlank() },
                (d.get("sizeMb") as? Number)?.toDouble() ?: 0.0)
        }.getOrNull()
    }
}
