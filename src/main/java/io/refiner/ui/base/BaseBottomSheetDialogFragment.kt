/*
 * Base for bottom sheets whose whole content is one layout resource, inflated without attaching to
 * the container. Subclasses call setFullscreen to stretch the sheet to the window's height and
 * open it expanded.
 */
package io.refiner.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** A bottom sheet that shows [layout] */
internal abstract class BaseBottomSheetDialogFragment(@LayoutRes private val layout: Int) : BottomSheetDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(layout, container, false)

    /** Expands the sheet to the full screen height, with no collapsed step */
    protected fun setFullscreen() {
        // Does nothing until the dialog exists or if it is not a BottomSheetDialog.
        val dialog = dialog as? BottomSheetDialog ?: return
        dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let {
            it.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            it.requestLayout()
        }
        // skipCollapsed makes a downward drag hide the sheet instead of stopping at the peek
        // height.
        dialog.behavior.skipCollapsed = true
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
