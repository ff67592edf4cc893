/*
 * Tests the community hub (forums, posts, comments, likes, causes and expert questions) through
 * the UI against Firestore, with a few direct Repo calls. The helpers navigate, and they find a
 * post's own controls by matching nodes that sit under a node containing the post's text. Seeded
 * ids and texts end with System.nanoTime(), so one test's documents and text matches stay apart
 * from another's. The first group follows the main path of each feature; the second checks guests
 * being sent to sign in, and actions on a post deleted meanwhile.
 */
package org.seltelin.app

import android.content.Intent
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.google.firebase.Timestamp
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.seltelin.app.data.Content
import org.seltelin.app.data.Repo

class CommunityTest : AppTest() {
    /**
     * A getter: every read gives a new value, so a test reads it once into an id and reuses that
     * id inside its text.
     */
    private val n get() = System.nanoTime()
    private fun doc(c: String, id: String) = runBlocking { db.collection(c).document(id).get().await() }

    /**
     * likes and comments seed the counters; the author defaults to another user, so the signed-up
     * user is not offered delete.
     */
    private fun post(id: String, forum: String, text: String, author: String = "otra", likes: Long = 0, comments: Long = 0) =
        put("discussionPosts", id, mapOf("authorUid" to author, "authorName" to "Sol", "text" to text, "category" to forum,
            "likeCount" to likes, "commentCount" to comments, "createdAt" to Timestamp.now()))

    /** Scrolls the screen's list until [text] is composed and shown. */
    private fun scrollTo(text: String, substring: Boolean = false) {
        // Waits for idle first so the list exists before scrolling.
        compose.waitForIdle()
        // Scrolls the first scrollable node; performScrollToNode throws when no child matches, and
        // the topic search below relies on that to retry.
        compose.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText(text, substring))
    }

    /** Community tab, then a forum, cause or question on it. */
    private fun openFromHub(name: String) { click("Foros"); waitFor("Comunidad"); scrollTo(name); click(name) }

    /** The system back, [times] over. */
    private fun back(times: Int = 1) = repeat(times) {
        // Presses back on the UI thread through the dispatcher and waits for idle after each
        // press, so screens settle before the next one.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }; compose.waitForIdle()
    }

    /** Floating buttons keep their label out of the merged tree. */
    private fun tapFab(label: String) { compose.waitForIdle(); compose.onNode(hasText(label), useUnmergedTree = true).performClick() }

    /**
     * The field is the editable node whose label or hint contains the given text.
     */
    private fun type(field: String, text: String) =
        compose.onNode(hasSetTextAction() and hasText(field, substring = true)).performTextInput(text)

    /**
     * Matches m only inside a node whose text contains the post's text, that is, inside that
     * post's card.
     */
    private fun inCard(postText: String, m: SemanticsMatcher) = m and hasAnyAncestor(hasText(postText, substring = true))
    private fun likeButton(postText: String, desc: String) = compose.onNode(inCard(postText, hasContentDescription(desc)))
    /**
     * True when one merged node contains the post text together with a text equal to the count, so
     * "4" does not match "14".
     */
    private fun showsCount(postText: String, likes: Int) =
        compose.onAllNodes(hasText(postText, substring = true) and hasText("$likes")).fetchSemanticsNodes().isNotEmpty()
    private fun showsInCard(postText: String, m: SemanticsMatcher) = compose.onAllNodes(inCard(postText, m)).fetchSemanticsNodes().isNotEmpty()

    // ---------- one test per job ----------

    @Test fun hubShowsForumsCausesAndInfo() {
        click("Foros")
        // Every forum name, cause title and these three headings must be reachable by scrolling;
        // scrollTo throws if one is not.
        for (t in Content.forums.map { it.name } + Content.causes.map { it.title } +
            listOf("Espacios moderados", "Causas que impulsamos", "Pregunta de forma anónima")) scrollTo(t, substring = true)
    }

    @Test fun forumLikeAndUnlikeAreRemembered() {
        val uid = signUp(); val id = "pl$n"; val text = "Hoy extrañé a mi abuela $id"
        // Seeded with 2 likes, so liking shows 3 and unliking 2, on screen and in likeCount.
        post(id, "duelo", text, likes = 2)
        openFromHub("Duelo y pérdidas"); waitFor(text)
        likeButton(text, "Me gusta").performClick()
        // Once liked, the button's description switches to the unlike label.
        compose.waitUntil { showsInCard(text, hasContentDescription("Quitar me gusta")) }
        assertTrue(showsCount(text, 3))
        assertEquals(3L, doc("discussionPosts", id).getLong("likeCount"))
        // A like is stored as postId_uid, one document per user and post.
        assertTrue(doc("postLikes", "${id}_$uid").exists())
        back(); openFromHub("Duelo y pérdidas"); waitFor(text)          // read again from Firestore
        likeButton(text, "Quitar me gusta").performClick()
        compose.waitUntil { showsInCard(text, hasContentDescription("Me gusta")) }
        assertTrue(showsCount(text, 2))
        assertEquals(2L, doc("discussionPosts", id).getLong("likeCount"))
        assertFalse(doc("postLikes", "${id}_$uid").exists())
    }

    @Test fun postShowsCommentsTakesOneAndItsAuthorDeletesIt() {
        val uid = signUp(name = "Marta"); val id = "pc$n"; val text = "Me cuesta levantarme $id"
        // The signed-up user is the author, so delete is offered; the one seeded comment matches
        // commentCount 1.
        post(id, "animo", text, author = uid, comments = 1)
        put("postComments", "c$n", mapOf("postId" to id, "authorName" to "Luz", "text" to "Te leo, no estás sola", "createdAt" to Timestamp.now()))
        openFromHub("Ánimo y depresión"); click(text); waitFor("Te leo, no estás sola")
        type("Escribe un comentario", "Gracias por leerme")
        click("Comentar"); waitFor("Gracias por leerme"); waitFor("2 comentarios", substring = true)
        assertEquals(2L, doc("discussionPosts", id).getLong("commentCount"))
        // Deleting the post returns to its forum and removes the post document.
        click("Borrar"); waitFor("Ánimo y depresión"); compose.waitForIdle()
        assertFalse(doc("discussionPosts", id).exists())
        assertFalse(shows(text))
    }

    @Test fun newPostIsPublishedInTheForum() {
        val uid = signUp(name = "Marta"); val text = "Escribo a mi abuelo cartas $n"
        openFromHub("Duelo y pérdidas")
        // The floating button's label lives only in the unmerged tree, so tapFab searches that
        // tree.
        tapFab("Publicar")
        // The new post's field is labelled by the forum's first prompt.
        type(Content.forum("duelo")!!.prompts.first(), text)
        click("Publicar"); waitFor(text)
        val saved = runBlocking { db.collection("discussionPosts").whereEqualTo("text", text).get().await() }.documents.single()
        // The category is the forum slug, and author uid and name come from the sign-up.
        assertEquals(listOf("duelo", uid, "Marta"), listOf("category", "authorUid", "authorName").map { saved.getString(it) })
    }

    @Test fun askAQuestionAnonymously() {
        val uid = signUp(name = "Marta"); val title = "¿Es normal no dormir antes de un examen? $n"
        click("Foros"); tapFab("Preguntar")
        type("Tu pregunta", title)
        click("Preguntar"); waitFor("Comunidad"); scrollTo(title)
        val saved = runBlocking { db.collection("expertQuestions").whereEqualTo("title", title).get().await() }.documents.single()
        // This form stores the author's uid but shows the name as "Anónimo".
        assertEquals(listOf(uid, "Anónimo"), listOf(saved.getString("authorUid"), saved.getString("authorName")))
    }

    @Test fun questionShowsItsAnswersAndOpensTheProfessional() {
        val q = "q$n"; val pro = "pro$n"; val title = "¿Cómo acompaño a mi hermano? $q"; val topic = "Duelo $q"
        // The profile's topics hold the question's topic, and its area is the text used to find
        // its card in results.
        put("professionalProfiles", pro, mapOf("displayName" to "Dra. Inés Robles", "bio" to "Acompaño a familias $pro",
            "area" to "Cholula $q", "topics" to listOf(topic)))
        put("expertQuestions", q, mapOf("title" to title, "topic" to topic, "authorName" to "Anónimo", "answerCount" to 1L, "createdAt" to Timestamp.now()))
        put("expertAnswers", "a$n", mapOf("questionId" to q, "profileId" to pro, "profileName" to "Dra. Inés Robles",
            "profileSpecialty" to "Psicóloga", "text" to "Escúchalo sin juzgar", "createdAt" to Timestamp.now()))
        openFromHub(title); waitFor("Escúchalo sin juzgar")
        // The question's topic, and a professional's topic on the detail, open the professionals on that topic.
        fun prosOnTopic() { waitFor("Nombre, tema o ciudad"); compose.waitUntil(5_000) { runCatching { scrollTo("Cholula $q") }.isSuccess } }
        // Results load asynchronously, so prosOnTopic retries scrolling to the area text for up to
        // 5 s; back returns to the question.
        click(topic); prosOnTopic(); back()
        // Opens the answering professional's profile; its topic chip leads to the same search.
        click("Ver perfil", substring = true)
        waitFor("Acompaño a familias $pro", substring = true)
        click(topic); prosOnTopic()
    }

    @Test fun causeSupportAndWithdraw() {
        val uid = signUp()
        // Another user's support is seeded so the count starts at 1; support ids are the cause
        // slug, an underscore and the uid.
        put("causeSupports", "sin-estigma_otra", mapOf("causeSlug" to "sin-estigma", "uid" to "otra"))
        openFromHub("Hablar sin miedo"); waitFor("1 persona apoya esta causa")
        click("Apoyar esta causa"); waitFor("2 personas apoyan esta causa")
        assertTrue(doc("causeSupports", "sin-estigma_$uid").exists())
        click("Retirar mi apoyo"); waitFor("1 persona apoya esta causa")
        assertFalse(doc("causeSupports", "sin-estigma_$uid").exists())
    }

    @Test fun petitionLinkFromTheHome() {
        scrollTo("Firmar en Change.org"); click("Firmar en Change.org")
        // The petition opens ACTION_VIEW with the content's petition URL.
        val i = shadowOf(compose.activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to Content.petitionUrl, i.action to i.dataString)
    }

    // ---------- rules and error paths ----------

    @Test fun aGuestSeesCountsButIsSentToSignInToLikeCommentSupportOrAsk() {
        val id = "pg$n"; val text = "Respirar cuatro tiempos $id"
        post(id, "ansiedad", text, likes = 4)
        openFromHub("Ansiedad"); waitFor(text)
        // A guest sees the post and its count but no like button.
        assertFalse(showsInCard(text, hasContentDescription("Me gusta")))
        click(text); waitFor("Inicia sesión para comentar")
        assertFalse(shows("Comentar") || shows("Borrar"))
        click("Inicia sesión para comentar"); waitFor("Correo electrónico")
        // The count read before the guest taps and compared after shows that the tap wrote no
        // support.
        val supporters = runBlocking { Repo.supportCount("atencion-publica") }
        // Three backs leave sign-in, the post and the forum, back to the hub.
        back(3); openFromHub("Psicología en el centro de salud"); click("Apoyar esta causa"); waitFor("Correo electrónico")
        assertEquals(supporters, runBlocking { Repo.supportCount("atencion-publica") })
        // Asking a question also sends a guest to sign in.
        back(2); click("Foros"); tapFab("Preguntar"); waitFor("Correo electrónico")
    }

    @Test fun aPostDeletedMeanwhileTakesNoLikeNorCommentAndShowsAsGone() {
        val uid = signUp(); val id = "pf$n"; val text = "Ya no está $id"
        post(id, "ansiedad", text, likes = 4)
        openFromHub("Ansiedad"); click(text); waitFor("Comentarios")
        type("Escribe un comentario", "Hola")
        // Deleted after the post screen loaded, so the screen still offers the comment.
        runBlocking { db.collection("discussionPosts").document(id).delete().await() }
        click("Comentar")
        // The failed comment shows a toast and leaves no comment document.
        compose.waitUntil { ShadowToast.getTextOfLatestToast() == "No se pudo comentar." }
        assertTrue(runBlocking { db.collection("postComments").whereEqualTo("postId", id).get().await() }.documents.isEmpty())
        // Seeded again under the same id so the forum lists it, then deleted again before the
        // like.
        post(id, "ansiedad", text, likes = 4)
        back(2); openFromHub("Ansiedad"); waitFor(text)
        runBlocking { db.collection("discussionPosts").document(id).delete().await() }
        likeButton(text, "Me gusta").performClick()
        compose.waitForIdle()
        // The like is undone: still the like label, still 4, and no like document.
        assertTrue(showsInCard(text, hasContentDescription("Me gusta")))
        assertTrue(showsCount(text, 4))
        assertFalse(doc("postLikes", "${id}_$uid").exists())
        // Opening the deleted post shows that it is no longer available.
        click(text); waitFor("Esta publicación ya no está disponible.")
    }

    @Test fun aQuestionAskedNotAnonymouslyCarriesTheName() {
        signUp(name = "Marta"); val title = "Pregunta con nombre $n"
        // With false as the fourth argument, the question keeps the author's signed-up name.
        runBlocking { Repo.ask(title, "", "", false, Repo.me()!!) }
        val saved = runBlocking { db.collection("expertQuestions").whereEqualTo("title", title).get().await() }.documents.single()
        assertEquals("Marta", saved.getString("authorName"))
    }
}
