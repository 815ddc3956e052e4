/*
 * Runs the host app's side end to end under Robolectric: initialize against the stub's base URL,
 * register a close callback, start the survey activity by class name, then tap outside the sheet.
 * The checks tie closing to three effects: the activity finishes, the view model's scope is
 * cancelled, and the callback gets the form's uuid once.
 */
package io.refiner

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.viewModelScope
import io.refiner.shared.model.RefinerConfigs
import io.refiner.stub.RefinerApiStub
import io.refiner.ui.RefinerSurveyActivity
import kotlinx.coroutines.isActive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The README's example: a host app shows a survey and hears it close (the user taps outside the sheet), which ends the survey's work */
@RunWith(RobolectricTestRunner::class)
class HostAppExampleTest {
    @Test
    fun hostAppShowsASurveyAndHearsItClose() = RefinerApiStub("my-project").use { api ->
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()

        // --- the host app's part ---
        Refiner.initialize(RefinerConfigs(projectId = "my-project", apiBaseUrl = api.baseUrl))
        val closedForms = mutableListOf<String>()
        Refiner.onCloseCallback = { formUuid -> closedForms += formUuid }
        // Only a class name and extras are used, and the uuid inside componentData is what the
        // close callback should report.
        host.startActivity(
            Intent().setClassName(host, "io.refiner.ui.RefinerSurveyActivity")
                .putExtra("component", "form")
                .putExtra("componentData", """{"uuid":"welcome-survey"}""")
                .putExtra("styles", "")
                .putExtra("backdropClose", true)
                .putExtra("CONTEXTUAL_DATA", """{"screen":"home"}""")
        )
        // ---

        val survey = Robolectric.buildActivity(RefinerSurveyActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        // Captured before closing, since the scope check needs this instance after the fragment is
        // gone.
        val viewModel = survey.fragment.viewModel
        // touch_outside is the dialog's backdrop; with backdropClose true, a click there closes
        // the sheet.
        survey.fragment.dialog!!.findViewById<View>(com.google.android.material.R.id.touch_outside).performClick()
        idleMain()
        assertTrue(survey.get().isFinishing)
        assertFalse(viewModel.viewModelScope.isActive) // the closed survey's collectors stop with it
        // closedForms is checked after destroy, so exactly one uuid is expected by the end of
        // teardown.
        survey.destroy()
        assertEquals(listOf("welcome-survey"), closedForms)
    }
}
