/*
 * Defines navigation destinations as a sealed interface. Destinations without arguments are data
 * objects, and those needing an id, slug or topic are data classes holding it as a String. Being
 * sealed, a `when` over Screen can be exhaustive without an else branch.
 */
package org.seltelin.app.ui

sealed interface Screen {
    data object Home : Screen
    data object Community : Screen
    data class SearchTopic(val topic: String) : Screen
    data class Cause(val slug: String) : Screen
    data class Forum(val slug: String) : Screen
    data class Post(val id: String) : Screen
    data class NewPost(val slug: String) : Screen
    data object Ask : Screen
    data class Question(val id: String) : Screen
    data object Pros : Screen
    data class ProDetail(val id: String) : Screen
    /**
     * Day and time are plain strings here, with no format checked.
     */
    data class Book(val proId: String, val day: String, val time: String) : Screen
    data class Review(val proId: String) : Screen
    data object Appts : Screen
    data class ApptDetail(val id: String) : Screen
    data object Meds : Screen
    data object Breathing : Screen
    data object Meditate : Screen
    data object Peace : Screen
    data object Help : Screen
    data object Chats : Screen
    data class Chat(val id: String) : Screen
    data object EditProfile : Screen
    data object Profile : Screen
    data object Login : Screen
}
