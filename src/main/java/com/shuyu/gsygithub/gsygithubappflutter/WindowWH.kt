package com.shuyu.gsygithub.gsygithubappflutter

import android.content.Context

/**
 * The window's size in pixels, from the display metrics.
 */
object WindowWH {

    /**
     * Physical pixels, not dp, for the current orientation.
     */
    fun getWindowWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getWindowHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
