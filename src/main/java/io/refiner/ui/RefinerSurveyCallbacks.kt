/*
 * Function objects that connect survey-screen events to a fragment or activity. Page callbacks
 * forward form uuids and answers to the fragment's view model, and the dismissal paths also close
 * the sheet. The keyboard listener adjusts bottom padding. The top-level forceDismiss and
 * forceClose hold whichever closers were last assigned, shared across the process.
 */
package io.refiner.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import io.refiner.shared.ext.AnySerializer
import io.refiner.utils.keyboardHeight
import kotlinx.serialization.json.Json

/** Dismisses the shown form, recording it with the API; set by [RefinerSurveyActivity] */
internal var forceDismiss: (() -> Unit)? = null

/** Closes the shown form's sheet; set by [RefinerSurveyActivity] */
internal var forceClose: (() -> Unit)? = null

/** Finishes [activity] once its survey sheet is gone */
internal class ActivityFinishCallback(private val activity: Activity) : () -> Unit {
    override fun invoke() = activity.finish()
}

internal class ForceDismissCallback(private val fragment: RefinerSurveyFragment) : () -> Unit {
    override fun invoke() {
        // Reads the uuid back from the fragment's own JSON arguments. Missing arguments, a
        // non-object or a non-string uuid skip the API call, but the sheet still closes.
        val formUuid = fragment.arguments?.getString(RefinerSurveyFragment.COMPONENT_DATA)?.let {
            (Json.decodeFromString(AnySerializer, it) as? Map<*, *>)?.get(RefinerSurveyFragment.UUID) as? String
        }
        formUuid?.let { fragment.viewModel.dismissForm(it) }
        fragment.dismiss()
    }
}

/**
 * Closes the sheet without telling the API anything about the form.
 */
internal class ForceCloseCallback(private val fragment: RefinerSurveyFragment) : () -> Unit {
    override fun invoke() = fragment.dismiss()
}

/** The page shows the form: mark it as shown */
internal class FormLoadedCallback(private val fragment: RefinerSurveyFragment) : (String) -> Unit {
    override fun invoke(formUuid: String) = fragment.viewModel.markFormAsShown(formUuid)
}

/** The page submitted the form with these contact and account attributes */
internal class FormSubmittedCallback(private val fragment: RefinerSurveyFragment) : (Any?, Any?, String) -> Unit {
    override fun invoke(contactAttributes: Any?, accountAttributes: Any?, formUuid: String) =
        fragment.viewModel.submitForm(contactAttributes, accountAttributes, formUuid)
}

/** The page sent the answers given so far */
internal class PartialSubmitCallback(private val fragment: RefinerSurveyFragment) : (Any?, Any?, String) -> Unit {
    override fun invoke(contactAttributes: Any?, accountAttributes: Any?, formUuid: String) =
        fragment.viewModel.partialSubmitForm(contactAttributes, accountAttributes, formUuid)
}

/** The user dismissed the form in the page: record it and close the sheet */
internal class FormDismissCallback(private val fragment: RefinerSurveyFragment) : (String) -> Unit {
    override fun invoke(formUuid: String) {
        // The dismissal call is started before dismiss, so it is already under way when the sheet
        // goes away.
        fragment.viewModel.dismissForm(formUuid)
        fragment.dismiss()
    }
}

/** The page redirects: open the url outside the app and close the sheet */
internal class FormNavigationCallback(private val fragment: RefinerSurveyFragment) : (String) -> Unit {
    /**
     * startActivity goes through the fragment's host, and the sheet closes after the attempt
     * whether or not an app took the url.
     */
    override fun invoke(url: String) {
        try {
            fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            // No app opens this url: the sheet still closes
        }
        fragment.dismiss()
    }
}

/** Keeps [root]'s content above the keyboard while it shows, and above the navigation bar when it hides */
internal class KeyboardVisibilityListener(
    private val root: View,
    private val navigationBarHeight: Int
) : (Boolean) -> Unit {
    override fun invoke(keyboardVisible: Boolean) {
        // Only the bottom is replaced, not added to. With a 48px bar and a 200px keyboard, the
        // padding is 200 while typing and 48 once the keyboard hides.
        val bottom = if (keyboardVisible) root.keyboardHeight else navigationBarHeight
        root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, bottom)
    }
}
