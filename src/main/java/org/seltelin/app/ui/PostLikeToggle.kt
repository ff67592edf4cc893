package org.seltelin.app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import org.seltelin.app.data.Repo

class PostLikeToggle(private val id: String, private val was: Boolean, private val liked: MutableState<Boolean>, private val likes: MutableIntState) {
suspend operator fun invoke(scope: CoroutineScope) {
    val r = runCatching { Repo.toggleLike(id, was) }
    // On failure, restore the like state and count from before the toggle
    r.onFailure {
        liked.value = was
        // If the post was liked before, the count goes back up by one (4 becomes 5); otherwise it
        // goes down by one.
        likes.intValue = likes.intValue + if (was) 1 else -1
    }
}
}
