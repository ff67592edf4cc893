/*
 * Renders the post at a list index as a PostCard whose click hands that post to onPost.
 */
package org.seltelin.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import org.seltelin.app.data.Post

class ForumPostItem(private val items: List<Post>, private val onPost: (Post) -> Unit) {
@Composable
operator fun invoke(scope: LazyItemScope, idx: Int) {
    val post = items[idx]

    PostCard(post) { onPost(post) }

}
}
