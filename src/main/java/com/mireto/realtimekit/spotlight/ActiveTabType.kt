package com.mireto.realtimekit.spotlight

/**
 * [ActiveTabType] specifies what type of a tab is active in an [ActiveTab].
 */
enum class ActiveTabType {
    /**
     * One of these goes out as tabType whenever a tab is spotlit or re-sent.
     */
    SCREENSHARE,
    PLUGIN,
}
