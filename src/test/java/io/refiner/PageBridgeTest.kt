/*
 * Drives the survey's JavaScript bridge the way the page would: it takes the interface registered
 * as "Android" on the WebView, posts JSON strings to it, then checks what the API side recorded
 * for user-1's form. Every test first identifies user-1 so later calls carry that userId. The
 * closing tests also check the fragments, the activity and the close callback.
 */
package io.refiner

import android.content.Intent
import android.webkit.WebView
import io.refiner.stub.RefinerApiStub
import io.refiner.ui.RefinerSurveyJavaScriptInterface
import io.refiner.ui.forceClose
import io.refiner.ui.forceDismiss
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The form page's messages and the force callbacks, with the survey open, down to the API stand-in */
@RunWith(RobolectricTestRunner::class)
class PageBridgeTest {
    private val stub = RefinerApiStub(PROJECT)
    private val closed = mutableListOf<String>()
    /**
     * Lazy, so the survey launches only inside identify(), after onCloseCallback is set.
     */
    private val survey by lazy { launchSurvey(stub) }
    private val viewModel get() = survey.fragment.viewModel
    /**
     * Null until the API side has a record of this form for user-1; forceCloseOnlyCloses relies on
     * that.
     */
    private val form get() = stub.contacts[PROJECT]!!["user-1"]!!.forms[FORM_UUID]

    @Before
    fun identify() {
        Refiner.onCloseCallback = { closed += it }
        // Identify must finish first, since later calls name the user it sets.
        survey.fragment.viewModel.run { identifyUserStateFlow.await { identifyUser("user-1", null, null, null) } }
    }

    @After
    fun stop() = stub.close()

    /**
     * The default data holds only the uuid the bridge requires; tests pass fuller JSON for answers
     * or a url.
     */
    private fun page(name: String, data: String = """{"uuid":"$FORM_UUID"}""") {
        val webView = survey.fragment.dialog!!.findViewById<WebView>(R.id.web_view)
        val bridge = shadowOf(webView).getJavascriptInterface("Android") as RefinerSurveyJavaScriptInterface
        bridge.postMessage("""{"name":"$name","data":$data}""")
    }

    private fun assertClosedOnce() {
        idleMain()
        // An empty fragment list shows the sheet fragment was removed, not merely hidden.
        assertEquals(emptyList<Any>(), survey.get().supportFragmentManager.fragments)
        assertTrue(survey.get().isFinishing)
        survey.destroy()
        assertEquals(listOf(FORM_UUID), closed)
    }

    @Test
    fun pageMessagesReachTheApiAndOthersAreIgnored() {
        page("form", COMPONENT_DATA) // the library's own message, echoed back by the listener
        // An unknown trigger name is dropped by the bridge.
        page("triggerSomethingElse")
        // Awaiting the state flow keeps the assertion from racing the API call.
        viewModel.markFormAsShownStateFlow.await { page("triggerMarkFormAsShown") }
        assertEquals("shown" to 1, form!!.state to form!!.timesShown)

        val answers = """{"uuid":"$FORM_UUID","contactAttributes":{"nps":7},"accountAttributes":{"plan":"pro"}}"""
        viewModel.partialSubmitFormStateFlow.await { page("triggerPartialSubmitForm", answers) }
        assertEquals("partially-submitted", form!!.state)
        viewModel.submitFormStateFlow.await { page("triggerSubmitForm", answers) }
        // Numbers come back as Long after the JSON round trip, hence 7L.
        assertEquals(listOf("submitted", mapOf("nps" to 7L), mapOf("plan" to "pro")),
            listOf(form!!.state, form!!.contactAttributes, form!!.accountAttributes))
        // Submitting does not close the sheet.
        assertTrue(survey.fragment.dialog!!.isShowing)
    }

    @Test
    fun dismissMessageRecordsTheDismissalAndCloses() {
        page("triggerDismissForm") // the sheet closes while the call goes out
        waitUntil { form?.state == "dismissed" }
        assertClosedOnce()
    }

    @Test
    fun redirectMessageSubmitsPartiallyOpensTheUrlAndCloses() {
        page("triggerPartialSubmitFormAndRedirect", """{"uuid":"$FORM_UUID","url":"https://example.com/offer"}""")
        waitUntil { form?.state == "partially-submitted" }
        // The url goes to an outside activity, seen as the survey activity's next started intent.
        val opened = shadowOf(survey.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://example.com/offer", opened.action to opened.dataString)
        assertClosedOnce()
    }

    @Test
    fun forceDismissRecordsTheDismissalAndCloses() {
        forceDismiss!!()
        waitUntil { form?.state == "dismissed" }
        assertClosedOnce()
    }

    @Test
    fun forceCloseOnlyCloses() {
        forceClose!!()
        assertClosedOnce()
        // form stays null because closing alone sends nothing about the form.
        assertNull(form)
    }
}
