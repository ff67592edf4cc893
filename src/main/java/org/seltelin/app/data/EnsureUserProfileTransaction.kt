/*
 * A Firestore transaction body that claims a username reservation document for the signed-in user
 * and writes that user's profile document in the same transaction. It reads the reservation before
 * any write, as Firestore transactions require. If another uid already holds the reservation, it
 * throws, which aborts the transaction so neither document is written. Otherwise both documents
 * are replaced with set.
 */
package org.seltelin.app.data

import com.google.firebase.firestore.FieldValue

internal class EnsureUserProfileTransaction(
    private val reservation: com.google.firebase.firestore.DocumentReference,
    private val user: com.google.firebase.auth.FirebaseUser,
    private val username: String,
    private val lower: String,
    private val ref: com.google.firebase.firestore.DocumentReference,
    private val base: kotlin.jvm.internal.Ref.ObjectRef<String>
): com.google.firebase.firestore.Transaction.Function<Void?> {
    override fun apply(tx: com.google.firebase.firestore.Transaction): Void? {

        val resSnap = tx.get(reservation)

        // A missing reservation, or one already held by this uid, passes, so running it again for
        // the same user succeeds.
        if (resSnap.exists() && resSnap.getString("uid") != user.uid) {

            throw IllegalStateException("No pudimos reservar tu @usuario.")

        }

        tx.set(

            reservation,

            mapOf(

                "uid" to user.uid,

                "username" to username,

                "usernameLower" to lower,

                "createdAt" to FieldValue.serverTimestamp()

            )

        )



        // Display name falls back to base's element when the auth name is null or blank, then is
        // cut to 60 characters. The avatar URL is cut to 1000, and both counters start at 0.
        tx.set(

            ref,

            mapOf(

                "uid" to user.uid,

                "username" to username,

                "usernameLower" to lower,

                "displayName" to (user.displayName?.takeIf { it.isNotBlank() } ?: base.element).take(60),

                "bio" to "",

                "avatarUrl" to (user.photoUrl?.toString() ?: "").take(1000),

                "coverUrl" to "",

                "createdAt" to FieldValue.serverTimestamp(),

                "updatedAt" to FieldValue.serverTimestamp(),

                "followersCount" to 0L,

                "followingCount" to 0L

            )

        )

        return null
    }
}
