/*
 * Exercises RefinerSurveyViewModel's calls against a stub server per test, reading both the parsed
 * answers and the server's stored contact state. viewModel() re-initializes Refiner before
 * building a new view model, so each one uses the project and base URL passed to it. Failures are
 * expected as DataState.exception strings returned from await.
 */
package io.refiner

import io.refiner.shared.model.RefinerConfigs
import io.refiner.stub.RefinerApiStub
import io.refiner.ui.RefinerSurveyViewModel
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The view model's ten calls, through RefinerModel, against the API stand-in */
@RunWith(RobolectricTestRunner::class)
class RefinerApiTest {
    private val stub = RefinerApiStub(PROJECT)

    @After
    fun stop() = stub.close()

    private fun viewModel(projectId: String = PROJECT, apiBaseUrl: String = stub.baseUrl): RefinerSurveyViewModel {
        Refiner.initialize(RefinerConfigs(projectId = projectId, apiBaseUrl = apiBaseUrl))
        return RefinerSurveyViewModel()
    }

    private fun RefinerSurveyViewModel.identify(userId: String) =
        identifyUserStateFlow.await { identifyUser(userId, mapOf("email" to "$userId@example.com", "age" to 30), "fr", "sig") }

    @Test
    fun userCallsReachTheApi() {
        val viewModel = viewModel()
        // The answer's data stays a JsonElement, so its fields are read as JsonPrimitive.
        val identified = viewModel.identify("user-1").data!!.data!!.jsonObject
        assertEquals(JsonPrimitive("user-1"), identified["contactId"])

        val events = viewModel.trackEventStateFlow.await { viewModel.trackEvent("purchase") }
        val screens = viewModel.trackScreenStateFlow.await { viewModel.trackScreen("checkout") }
        val sessions = viewModel.startSessionFlow.await { viewModel.startSession() }
        val pings = viewModel.pingStateFlow.await { viewModel.ping() }
        // A second ping: the stored count reaches 2 while the first answer still says 1.
        viewModel.pingStateFlow.await { viewModel.ping() }

        assertEquals(listOf(JsonPrimitive("purchase")), events.data!!.data!!.jsonObject["events"]!!.jsonArray)
        assertEquals(listOf(JsonPrimitive("checkout")), screens.data!!.data!!.jsonObject["screens"]!!.jsonArray)
        assertEquals(JsonPrimitive(1), sessions.data!!.data!!.jsonObject["sessions"])
        assertEquals(JsonPrimitive(1), pings.data!!.data!!.jsonObject["pings"])
        val contact = stub.contacts[PROJECT]!!["user-1"]!!
        // age was sent as Int 30 and reads back as 30L, since whole JSON numbers decode to Long.
        assertEquals(mapOf("email" to "user-1@example.com", "age" to 30L), contact.attributes)
        assertEquals("fr" to "sig", contact.locale to contact.signature)
        assertEquals(2, contact.pings)
    }

    @Test
    fun formCallsReachTheApiAndAClosedFormIsShownOnlyWhenForced() {
        val viewModel = viewModel()
        viewModel.identify("user-2")
        // A lambda, so each read sees the server's current record instead of a snapshot.
        val form = { stub.contacts[PROJECT]!!["user-2"]!!.forms[FORM_UUID]!! }

        // A first, unforced show is allowed, so there is no exception.
        assertNull(viewModel.showFormStateFlow.await { viewModel.showForm(FORM_UUID, false) }.exception)
        viewModel.markFormAsShownStateFlow.await { viewModel.markFormAsShown(FORM_UUID) }
        assertEquals("shown", form().state)
        val partial = viewModel.partialSubmitFormStateFlow.await {
            // Attributes may be any JSON-able value, so a list works as account attributes.
            viewModel.partialSubmitForm(mapOf("nps" to 9), listOf("acme"), FORM_UUID)
        }
        assertEquals(JsonPrimitive("partially-submitted"), partial.data!!.data!!.jsonObject["state"])
        viewModel.submitFormStateFlow.await { viewModel.submitForm(mapOf("nps" to 10), mapOf("plan" to "pro"), FORM_UUID) }
        assertEquals("submitted", form().state)
        assertEquals(mapOf("nps" to 10L) to mapOf("plan" to "pro"), form().contactAttributes to form().accountAttributes)

        // After submit, an unforced show fails with the server's message as the exception, while
        // force true lets it through.
        val refused = viewModel.showFormStateFlow.await { viewModel.showForm(FORM_UUID, false) }
        assertEquals("Form was already submitted", refused.exception)
        assertNull(viewModel.showFormStateFlow.await { viewModel.showForm(FORM_UUID, true) }.exception)

        // form-2 was never shown; dismissing alone is enough to block an unforced show.
        viewModel.dismissFormStateFlow.await { viewModel.dismissForm("form-2") }
        val dismissed = viewModel.showFormStateFlow.await { viewModel.showForm("form-2", false) }
        assertEquals("Form was already dismissed", dismissed.exception)
    }

    @Test
    fun failuresComeBackAsTheStateException() {
        // For an unknown project id, the server's error message becomes the exception.
        val unknownProject = viewModel(projectId = "nobody")
        assertEquals("Unknown project: nobody", unknownProject.identify("user-3").exception)

        val viewModel = viewModel()
        viewModel.identify("user-3")
        RefinerApiStub(PROJECT).use { otherServer ->
            // the user identified with the first server is unknown to this one
            val noContact = viewModel(apiBaseUrl = otherServer.baseUrl)
            // userId is still user-3 from the earlier identify, because identifiedUserId is shared
            // by all models.
            val state = noContact.trackEventStateFlow.await { noContact.trackEvent("purchase") }
            assertEquals("No identified contact: call identify-user first", state.exception)
        }

        // The server is closed before the call, so the connection fails and the exception's own
        // message is reported, with no data.
        val unreachable = viewModel(apiBaseUrl = stub.baseUrl.also { stub.close() })
        val state = unreachable.pingStateFlow.await { unreachable.ping() }
        // Only non-emptiness is checked, since the wording comes from the platform's network
        // error.
        assertTrue(state.exception!!.isNotEmpty() && state.data == null)
    }
}
