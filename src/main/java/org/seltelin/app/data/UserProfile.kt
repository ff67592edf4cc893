/*
 * Groups a user's uid, username, display name, bio and avatar URL, all as strings.
 */
package org.seltelin.app.data

data class UserProfile(
    val uid: String,
    val username: String,
    val displayName: String,
    val bio: String,
    val avatarUrl: String
)
