/*
 * Hosts the survey bottom sheet for a single form. onCreate reuses a RefinerSurveyFragment the
 * fragment manager already holds, or builds a new one. It hands the fragment the intent extras as
 * arguments and a finish callback, shows it only when it is not yet added, and stores it in
 * forceDismiss and forceClose. It also pulls the form uuid out of the COMPONENT_DATA extra so that
 * onDestroy can pass it to Refiner.onCloseCallback.
 */
package io.refiner.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import io.refiner.R
import io.refiner.Refiner
import io.refiner.shared.ext.AnySerializer
import io.refiner.shared.ext.toJsonElement
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal class RefinerSurveyActivity : AppCompatActivity() {
    private var formId: String? = null

    /**
     * Called when the activity is starting. This is where most initialization should go: calling setContentView(int) to inflate the activity's UI, using findViewById(int) to programmatically interact with widgets in the UI, and so on.
     *
     * You can call finish() from within this function, in which case onDestroy() will be immediately called without any of the rest of the activity lifecycle ( onStart(), onResume(), onPause(), etc) executing.
     *
     * @param savedInstanceState This value may be null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_survey_refiner)

        // After recreation the fragment manager already holds the restored sheet; reusing it,
        // together with the isAdded check below, keeps a second sheet from being shown.
        val refinerSurveyDialogFragment: RefinerSurveyFragment =
            supportFragmentManager.fragments.filterIsInstance<RefinerSurveyFragment>().firstOrNull() ?: RefinerSurveyFragment()

        val componentData = intent?.extras?.getString(RefinerSurveyFragment.COMPONENT_DATA)

        // For an extra like {"uuid":"f1",...} formId becomes "f1". A missing extra or a missing
        // uuid key leaves it null, and onDestroy then reports nothing.
        formId = componentData?.let {
            Json.decodeFromString(AnySerializer, it).toJsonElement()
                .jsonObject[RefinerSurveyFragment.UUID]?.jsonPrimitive?.content
        }

        refinerSurveyDialogFragment.arguments = intent?.extras
        refinerSurveyDialogFragment.activityFinishCallback = ActivityFinishCallback(this)
        if (!refinerSurveyDialogFragment.isAdded) refinerSurveyDialogFragment.show(
            supportFragmentManager,
            refinerSurveyDialogFragment.tag
        )

        forceDismiss = ForceDismissCallback(refinerSurveyDialogFragment)
        forceClose = ForceCloseCallback(refinerSurveyDialogFragment)
    }

    /**
     * Notifies the close callback with the shown form's uuid before the activity is destroyed.
     */
    override fun onDestroy() {
        formId?.let {
            Refiner.onCloseCallback?.invoke(it)
        }

        super.onDestroy()
    }
}
