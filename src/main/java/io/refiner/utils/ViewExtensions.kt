/*
 * Reads keyboard state and screen size for the survey screen. Without root insets, the keyboard
 * extensions report hidden: false and 0.
 */
package io.refiner.utils

import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import kotlin.math.roundToInt

/** Whether the keyboard shows, from the view's root window insets */
val View.isKeyboardVisible: Boolean
    get() = ViewCompat.getRootWindowInsets(this)?.isVisible(WindowInsetsCompat.Type.ime()) == true

/** The keyboard's height in pixels, from the view's root window insets; 0 while it is hidden */
val View.keyboardHeight: Int
    get() = ViewCompat.getRootWindowInsets(this)?.getInsets(WindowInsetsCompat.Type.ime())?.bottom ?: 0

/** The screen's size in dp */
val screenRectDp: Rect
    get() = Resources.getSystem().displayMetrics.run {
        // Pixels divided by density and rounded: 1080 px at density 2.75 gives 393 dp.
        Rect(0, 0, (widthPixels / density).roundToInt(), (heightPixels / density).roundToInt())
    }
