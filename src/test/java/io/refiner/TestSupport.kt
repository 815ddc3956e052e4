/*
 * Launches the survey activity under Robolectric with Refiner pointed at a local API stub, and
 * waits for asynchronous answers by driving the main looper. A test calls launchSurvey first, then
 * reaches the screen's fragment through the controller. It then wraps each call in await, which
 * builds on waitUntil and idleMain.
 */
package io.refiner

import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import io.refiner.shared.model.DataState
import io.refiner.shared.model.RefinerConfigs
import io.refiner.stub.RefinerApiStub
import io.refiner.ui.RefinerSurveyActivity
import io.refiner.ui.RefinerSurveyFragment
import kotlinx.coroutines.flow.StateFlow
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

const val PROJECT = "project-1"
const val FORM_UUID = "form-1"
const val COMPONENT_DATA = """{"uuid":"$FORM_UUID","questions":[]}"""
const val CONTEXTUAL_DATA = """{"plan":"pro"}"""
const val FORM_PAGE = "https://js.refiner.io/v001/render/index.html"

/** Starts the survey screen as a host app does, against [stub] */
internal fun launchSurvey(
    stub: RefinerApiStub,
    backdropClose: Boolean = true,
    componentData: String? = COMPONENT_DATA
): ActivityController<RefinerSurveyActivity> {
    // Initialization comes before the activity is built, so that setup() already sees the stub's
    // base URL.
    Refiner.initialize(RefinerConfigs(projectId = PROJECT, apiBaseUrl = stub.baseUrl))
    val intent = Intent(RuntimeEnvironment.getApplication(), RefinerSurveyActivity::class.java)
        .putExtra("component", "form")
        .putExtra("componentData", componentData)
        .putExtra("styles", "font-size: 14px")
        .putExtra("backdropClose", backdropClose)
        .putExtra("CONTEXTUAL_DATA", CONTEXTUAL_DATA)
    // setup() takes the activity through create, start, resume and visible before returning.
    return Robolectric.buildActivity(RefinerSurveyActivity::class.java, intent).setup()
}

internal val ActivityController<RefinerSurveyActivity>.fragment: RefinerSurveyFragment
    get() = get().supportFragmentManager.fragments.filterIsInstance<RefinerSurveyFragment>().single()

fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/** Runs [action], then the main looper until this flow holds the call's final state */
fun <T> StateFlow<DataState<T>>.await(action: () -> Unit): DataState<T> {
    val before = value
    action()
    // The identity check ignores the old state even if it is still current. StateFlow drops a
    // value equal to the one it holds, so an action whose result equals the previous state never
    // passes and fails at the deadline.
    waitUntil { value !== before && !value.pending }
    return value
}

/** Runs the main looper until [done] holds, as the API stand-in answers on its own thread */
fun waitUntil(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done()) {
        // After 10 000 ms, check throws IllegalStateException with this message.
        check(System.currentTimeMillis() < deadline) { "no answer in time" }
        // The sleep leaves the stub's thread time to answer, and idleMain then runs whatever it
        // posted to the main looper.
        Thread.sleep(5)
        idleMain()
    }
}
