/*
 * Receives the form page's messages, which WebView calls off the main thread. It decodes them into
 * plain maps and re-posts the matching callback to the main looper, so fragment and view-model
 * work runs on the UI thread. Anything that is not JSON, lacks a data object or a string uuid, or
 * names an unknown trigger is dropped silently.
 */
package io.refiner.ui

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import io.refiner.shared.ext.AnySerializer
import io.refiner.ui.RefinerSurveyFragment.Companion.TRIGGER_DISMISS_FORM
import io.refiner.ui.RefinerSurveyFragment.Companion.TRIGGER_MARK_FORM_AS_SHOWN
import io.refiner.ui.RefinerSurveyFragment.Companion.TRIGGER_PARTIAL_SUBMIT_FORM
import io.refiner.ui.RefinerSurveyFragment.Companion.TRIGGER_PARTIAL_SUBMIT_FORM_AND_REDIRECT
import io.refiner.ui.RefinerSurveyFragment.Companion.TRIGGER_SUBMIT_FORM
import io.refiner.ui.RefinerSurveyFragment.Companion.URL
import io.refiner.ui.RefinerSurveyFragment.Companion.UUID
import kotlinx.serialization.json.Json

/** The form page's bridge: its messages, `{name: <trigger>, data: {uuid, contactAttributes, accountAttributes, url}}`, call back on the main thread */
internal class RefinerSurveyJavaScriptInterface(
    private val onFormLoaded: (String) -> Unit,
    private val onFormSubmitted: (Any?, Any?, String) -> Unit,
    private val onFormDismissed: (String) -> Unit,
    private val onNavigation: (String) -> Unit,
    private val onPartialSubmit: (Any?, Any?, String) -> Unit
) {
    private val mainHandler = Handler(Looper.getMainLooper())

    @JavascriptInterface
    fun postMessage(message: String) {
        // runCatching turns malformed JSON into null, and the cast drops valid JSON that is not an
        // object.
        val event = runCatching { Json.decodeFromString(AnySerializer, message) }.getOrNull() as? Map<*, *> ?: return
        val data = event["data"] as? Map<*, *> ?: return
        // Every trigger needs a uuid, even the ones that ignore it; a message whose data has no
        // uuid does nothing, whatever its name.
        val formUuid = data[UUID] as? String ?: return
        val contactAttributes = data["contactAttributes"]
        val accountAttributes = data["accountAttributes"]
        mainHandler.post {
            when (event["name"]) {
                TRIGGER_MARK_FORM_AS_SHOWN -> onFormLoaded(formUuid)
                TRIGGER_SUBMIT_FORM -> onFormSubmitted(contactAttributes, accountAttributes, formUuid)
                TRIGGER_PARTIAL_SUBMIT_FORM -> onPartialSubmit(contactAttributes, accountAttributes, formUuid)
                // The partial submit is started before onNavigation runs. Without a string url,
                // only the partial submit happens.
                TRIGGER_PARTIAL_SUBMIT_FORM_AND_REDIRECT -> {
                    onPartialSubmit(contactAttributes, accountAttributes, formUuid)
                    (data[URL] as? String)?.let(onNavigation)
                }
                TRIGGER_DISMISS_FORM -> onFormDismissed(formUuid)
            }
        }
    }
}
