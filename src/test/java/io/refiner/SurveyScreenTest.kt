/*
 * Checks the survey screen's WebView wiring without a real page: the sheet's expanded layout, the
 * URL it loads, the script posted once the form page finishes, link routing, console errors, and
 * inset padding. PageView records loadUrl calls, request() builds a main-frame GET, and
 * setSystemBars injects navigation bar and keyboard insets through the window's InsetsController.
 */
package io.refiner

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.net.Uri
import android.view.InsetsController
import android.view.InsetsSource
import android.view.InsetsState
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.webkit.ConsoleMessage
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.refiner.stub.RefinerApiStub
import io.refiner.ui.RefinerSurveyJavaScriptInterface
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The survey screen as a host app starts it */
@RunWith(RobolectricTestRunner::class)
class SurveyScreenTest {
    private val stub = RefinerApiStub(PROJECT)

    @After
    fun stop() = stub.close()

    /** Plays the form page's WebView: records what the fragment loads into it */
    private class PageView(context: android.content.Context) : WebView(context) {
        // loadUrl is overridden to record instead of load, so the posted JavaScript can be read
        // back as text.
        val loaded = mutableListOf<String>()
        override fun loadUrl(url: String) {
            loaded += url
        }
    }

    /**
     * A main-frame GET with a gesture and no redirect, as a tapped link would be.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun surveyOpensExpandedOnTheFormPage() {
        // backdropClose is false, so the outside tap below must leave the sheet open.
        val survey = launchSurvey(stub, backdropClose = false)
        val dialog = survey.fragment.dialog as BottomSheetDialog
        val webView = dialog.findViewById<WebView>(R.id.web_view)!!

        assertTrue(dialog.isShowing)
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, dialog.behavior.state)
        assertTrue(dialog.behavior.skipCollapsed)
        val sheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)!!
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, sheet.layoutParams.height)
        // FORM_PAGE is loaded at launch, before any message is posted.
        assertEquals(FORM_PAGE, shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled && webView.settings.domStorageEnabled)

        // backdropClose = false: a tap outside the sheet does not close it
        dialog.findViewById<View>(com.google.android.material.R.id.touch_outside)!!.performClick()
        idleMain()
        assertTrue(dialog.isShowing)
    }

    @Test
    fun pageGetsTheFormOnceLoaded() {
        val webView = launchSurvey(stub).fragment.dialog!!.findViewById<WebView>(R.id.web_view)
        val page = PageView(webView.context)
        val client = shadowOf(webView).webViewClient

        // Finishing any other page posts nothing; FORM_PAGE is what triggers the message.
        client.onPageFinished(page, "https://js.refiner.io/other.html")
        assertEquals(emptyList<String>(), page.loaded)

        client.onPageFinished(page, FORM_PAGE)
        // The first load is the postMessage carrying the form; the second is the listener script
        // that forwards page messages to the Android bridge.
        val (message, listener) = page.loaded
        // Checked as fragments, so key order and the width value do not matter. CONTEXTUAL_DATA
        // arrives as addToResponseData, the component data as data, and the styles quoted as
        // customStyles.
        for (part in listOf(
            "sender: 'refiner'", "mobileSdkVersion: '1.0.0'", "mobileSdkPlatform: 'android'", "hostDimensions: { width:",
            "addToResponseData: $CONTEXTUAL_DATA,", "name: 'form'", "data: $COMPONENT_DATA,", "customStyles: \"font-size: 14px\""
        )) {
            assertTrue(part, message.startsWith("javascript:window.parent.postMessage({") && part in message)
        }
        // The listener passes event.data through JSON.stringify, matching the String parameter of
        // postMessage.
        assertTrue(listener.contains("Android.postMessage(JSON.stringify(event.data))"))
        assertTrue(shadowOf(webView).getJavascriptInterface("Android") is RefinerSurveyJavaScriptInterface)
    }

    @Test
    fun pageGetsNothingWithoutComponentData() {
        val webView = launchSurvey(stub, componentData = null).fragment.dialog!!.findViewById<WebView>(R.id.web_view)
        val page = PageView(webView.context)
        shadowOf(webView).webViewClient.onPageFinished(page, FORM_PAGE)
        assertEquals(emptyList<String>(), page.loaded)
    }

    @Test
    fun apiLinksStayInTheWebViewOthersOpenOutside() {
        val survey = launchSurvey(stub)
        val webView = survey.fragment.dialog!!.findViewById<WebView>(R.id.web_view)
        val client = shadowOf(webView).webViewClient

        // refiner.io API and js hosts load in place, and the uppercase JS.refiner.io still counts.
        for (url in listOf("https://api.refiner.io/v1/form", "https://JS.refiner.io/page")) {
            // true means the client handled the link by loading the url itself.
            assertTrue(client.shouldOverrideUrlLoading(webView, request(url)))
            assertEquals(url, shadowOf(webView).lastLoadedUrl)
        }
        assertNull(shadowOf(survey.get()).nextStartedActivity)

        // Other hosts are also consumed (true), but they go to an outside ACTION_VIEW activity
        // while the WebView stays on the last in-app page.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://example.com/terms")))
        val opened = shadowOf(survey.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://example.com/terms", opened.action to opened.dataString)
        assertEquals("https://JS.refiner.io/page", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun consoleErrorClosesTheSheet() {
        val survey = launchSurvey(stub)
        val dialog = survey.fragment.dialog!!
        val chrome = shadowOf(dialog.findViewById<WebView>(R.id.web_view)).webChromeClient

        // A LOG-level message leaves the sheet open; the ERROR one below closes it and finishes
        // the activity.
        chrome.onConsoleMessage(ConsoleMessage("just a log", FORM_PAGE, 1, ConsoleMessage.MessageLevel.LOG))
        idleMain()
        assertTrue(dialog.isShowing)

        chrome.onConsoleMessage(ConsoleMessage("broken", FORM_PAGE, 2, ConsoleMessage.MessageLevel.ERROR))
        idleMain()
        assertFalse(dialog.isShowing)
        assertTrue(survey.get().isFinishing)
    }

    /** Plays the system: a navigation bar and a keyboard of these heights at the bottom of [window] */
    private fun setSystemBars(window: View, navigationBar: Int, keyboard: Int) {
        val controller = window.windowInsetsController as InsetsController
        // The controller's current state is copied and extended, then applied as a system change
        // would be.
        val state = InsetsState(controller.state, true)
        // Each bar is a strip of the given height at the window's bottom, and a 0-height keyboard
        // is also marked invisible.
        val bottom = { height: Int -> Rect(0, window.height - height, window.width, window.height) }
        val navigationBars = WindowInsets.Type.navigationBars()
        state.addSource(InsetsSource(InsetsSource.createId(null, 0, navigationBars), navigationBars).setFrame(bottom(navigationBar)))
        state.addSource(InsetsSource(InsetsSource.ID_IME, WindowInsets.Type.ime()).setFrame(bottom(keyboard)).setVisible(keyboard > 0))
        controller.onStateChanged(state)
        // Idles so layout listeners run before the caller checks padding.
        idleMain()
    }

    @Test
    fun insetsPadTheRootAndAConfigurationChangePostsTheNewSize() {
        val survey = launchSurvey(stub)
        val dialog = survey.fragment.dialog!!
        val root = dialog.findViewById<FrameLayout>(R.id.root)
        val window = root.rootView

        // Both the window and the root get the bar's 48 as bottom padding; a 200 keyboard then
        // replaces 48 instead of adding to it.
        setSystemBars(window, navigationBar = 48, keyboard = 0)
        assertEquals(48 to 48, window.paddingBottom to root.paddingBottom)
        setSystemBars(window, navigationBar = 48, keyboard = 200)
        assertEquals(200 to 200, window.paddingBottom to root.paddingBottom)
        // Hiding the keyboard again returns the padding to 48, so each change is reported, not
        // just the first.
        setSystemBars(window, navigationBar = 48, keyboard = 0)
        assertEquals(48 to 48, window.paddingBottom to root.paddingBottom)

        // A configuration change posts a message that begins with sender and hostDimensions,
        // carrying the new host size without the form data.
        survey.fragment.onConfigurationChanged(Configuration(survey.get().resources.configuration))
        val posted = shadowOf(dialog.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
        assertTrue(posted, posted.startsWith("javascript:window.parent.postMessage({sender: 'refiner',hostDimensions: { width:"))
    }
}
