/*
 * Detects keyboard changes by rechecking the root view's IME inset on every global layout pass,
 * and reports only transitions to the listener.
 */
package io.refiner.utils

import android.view.View
import android.view.ViewTreeObserver

/** Watches [rootView]'s layout for the keyboard showing or hiding */
internal class KeyboardHelper(private val rootView: View) {
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Calls [listener] with the keyboard's visibility each time it changes; a keyboard no taller than
     * [navigationBarHeight] counts as hidden. Replaces the listener set before.
     */
    fun setKeyboardVisibilityListener(listener: (Boolean) -> Unit, navigationBarHeight: Int) {
        // Removing the old observer first keeps at most one listener attached per helper.
        layoutListener?.let { rootView.viewTreeObserver.removeOnGlobalLayoutListener(it) }
        // Starts as null, so the first layout pass always reports, whether or not the keyboard
        // shows.
        var visible: Boolean? = null
        layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val keyboardVisible = rootView.keyboardHeight > navigationBarHeight
            if (keyboardVisible != visible) {
                visible = keyboardVisible
                listener(keyboardVisible)
            }
        }.also { rootView.viewTreeObserver.addOnGlobalLayoutListener(it) }
    }
}
