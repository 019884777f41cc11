/*
 * Context extensions that read the platform status and navigation bar heights in pixels, plus a
 * toast shortcut through ToastUtil.
 */
package com.evvenix.lol.ui.rune.views

import android.content.Context
import com.evvenix.support.component.util.ToastUtil

fun Context.getStatusBarHeight(): Int {
    // Stays -1 when getIdentifier finds no such resource and returns 0.
    var result = -1
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    if(resourceId > 0) {
        result = resources.getDimensionPixelSize(resourceId)
    }
    return result
}

fun Context.getNavigationBarHeight() = resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height", "dimen", "android"))

fun Context.showToast(string: String) {
    ToastUtil.showToast(this, string)
}
