/*
 * Contract for the theme colors the UI reads, each as an Int color; ColorRepo produces them with
 * Color.parseColor from a RealtimeKitDesignToken.
 */
package com.mireto.realtimekit.ui.designtokens

interface ColorRepoType {
    fun getBackgroundColor(): Int

    fun getTextColorOnBg(): Int

    fun getTextColorOnBrand(): Int

    fun getIconColor(): Int

    fun getBrandColor(): Int

    fun getStatusColorDanger(): Int

    fun getStatusColorSuccess(): Int

    fun getStatusColorWarning(): Int

    fun getNameTagColor(): Int

    fun getVideoBackGroundColor(): Int

    fun getSettingViewBackground(): Int
}
