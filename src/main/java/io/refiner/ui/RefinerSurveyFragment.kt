/*
 * Shows one survey form in a WebView inside a bottom-sheet dialog. onCreate copies the form
 * arguments into fields and starts collecting the view model's state flows. onViewCreated starts
 * loading the render page, wires inset and keyboard handling, then configures the WebView. When
 * the render page finishes, the client posts the component data, styles and host dimensions into
 * it and forwards the page's message events to the JavaScript interface, whose callback objects
 * receive the form events. Any dismissal invokes activityFinishCallback.
 */
package io.refiner.ui

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import co.touchlab.kermit.Logger
import io.refiner.R
import io.refiner.shared.model.BaseResponse
import io.refiner.shared.model.DataState
import io.refiner.ui.base.BaseBottomSheetDialogFragment
import io.refiner.utils.KeyboardHelper
import io.refiner.utils.isKeyboardVisible
import io.refiner.utils.keyboardHeight
import io.refiner.utils.screenRectDp
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal class RefinerSurveyFragment : BaseBottomSheetDialogFragment(R.layout.fragment_survey_refiner) {
    /** To notify the Activity that it can finish the [Activity] */
    var activityFinishCallback: (() -> Unit)? = null

    /**
     * Assigned in onViewCreated; onConfigurationChanged reads it, so a configuration change before
     * the view exists would throw UninitializedPropertyAccessException.
     */
    private lateinit var webView: WebView
    /**
     * Built from the root view in onViewCreated; while it is null, setKeyboardListener registers
     * nothing.
     */
    private var keyboardHelper: KeyboardHelper? = null

    /** An internal instance of [RefinerSurveyViewModel] to handle viewModel related stuffs */
    internal val viewModel by lazy { ViewModelProvider(this).get(RefinerSurveyViewModel::class.java) }

    /** Store the Form component name */
    private var component: String? = null

    /** Store the Form ComponentData attributes */
    private var componentData: String? = null

    /** Custom styles passed to the form */
    private var styles: String? = null

    /** Additional data to add in response data */
    private var contextualData: String? = null

    /** configuring WebView */
    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun configureWebView(webView: WebView) {
        webView.setBackgroundColor(
            ContextCompat.getColor(
                webView.context,
                android.R.color.transparent
            )
        )
        val webSettings = webView.settings
        val cookieManager = CookieManager.getInstance()
        modifyWebSettings(webView, webSettings, cookieManager)

        // Add JavaScript interface to capture postMessage events
        webView.addJavascriptInterface(
            RefinerSurveyJavaScriptInterface(
                onFormLoaded = FormLoadedCallback(this),
                onFormSubmitted = FormSubmittedCallback(this),
                onFormDismissed = FormDismissCallback(this),
                onNavigation = FormNavigationCallback(this),
                onPartialSubmit = PartialSubmitCallback(this)
            ),
            ANDROID
        )

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                // Post the component data & custom styles message for the WebView to consume
                if (url == "https://${JS_REFINER_IO}/v001/render/index.html" && !componentData.isNullOrEmpty()) {
                    val mobileSdkVersion = viewModel.appInfo.sdkVersion
                    val mobileSdkPlatform = viewModel.appInfo.platform

                    // The message is JavaScript source, not JSON. contextualData and componentData
                    // are spliced in unquoted, so each must already be a valid expression such as
                    // a JSON object. A null contextualData becomes null, and a null component
                    // becomes the string 'null'. A screen of 411 by 891 dp yields hostDimensions {
                    // width:411, height:891}.
                    val postMessageToWebView =
                        "postMessage({" +
                                "sender: 'refiner'," +
                                "mobileSdkVersion: '${mobileSdkVersion}'," +
                                "mobileSdkPlatform: '${mobileSdkPlatform}'," +
                                "hostDimensions: { " +
                                "width:${screenRectDp.width()}, " +
                                "height:${screenRectDp.height()}" +
                                "}," +
                                "addToResponseData: " + (contextualData ?: "null") + "," +
                                "name: '${component ?: "null"}'," +
                                "data: ${componentData}," +
                                "customStyles: \"$styles\"" +
                                "   }, '*');"
                    // A javascript: URL runs the script inside the loaded page; window.parent is
                    // the page's own window when it is the top-level document.
                    view?.loadUrl("javascript:window.parent.$postMessageToWebView")
                    // Forwards every message event the page window receives to the interface
                    // registered under ANDROID. event.data is serialised with JSON.stringify, so
                    // the form events reach the Kotlin callbacks as strings.
                    view?.loadUrl(
                        "javascript:(function() {" +
                                "window.parent.addEventListener (" +
                                "'message', function(event) { " +
                                "${ANDROID}.postMessage(JSON.stringify(event.data))" +
                                ";});" +
                                "})()"
                    )
                }
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // With a null request, toString() on the null url yields the text null and host is
                // null, which matches neither allowed host.
                val uri = request?.url.toString()
                val host = request?.url?.host

                // Allow links within the WebView that match certain conditions
                if (host.equals(API_REFINER_IO, ignoreCase = true) ||
                    host.equals(JS_REFINER_IO, ignoreCase = true)
                ) {
                    // Allowed hosts are loaded again in this WebView explicitly, because returning
                    // true below stops the WebView from loading the request itself.
                    view?.loadUrl(uri)
                } else {
                    // Open external links in a browser
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                    // Any other host goes to whichever app handles ACTION_VIEW for the URI; if no
                    // such app exists, the exception is swallowed.
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        // No app opens this link: the survey stays open
                    }
                }
                return true
            }
        }

        webView.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                // Any JavaScript console error in the page dismisses the sheet, which through
                // onDismiss also invokes activityFinishCallback.
                if (consoleMessage?.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    dismiss()
                }
                return super.onConsoleMessage(consoleMessage)
            }
        }
    }

    /** Reads the form arguments and starts collecting the view model's state flows. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The arguments are the host activity's intent extras, and absent keys leave the fields
        // null. getBoolean defaults to false, so without BACKDROP_CLOSE the sheet cannot be
        // cancelled by a tap outside or by the back key.
        arguments?.let { bundle ->
            bundle.getString(COMPONENT)?.let { component = it }
            bundle.getString(COMPONENT_DATA)?.let {
                componentData = it
            }
            bundle.getString(STYLES)?.let { styles = it }
            isCancelable = bundle.getBoolean(BACKDROP_CLOSE)
            // This key is a string literal rather than a companion constant, so callers must use
            // exactly "CONTEXTUAL_DATA".
            bundle.getString("CONTEXTUAL_DATA")?.let {
                contextualData = it
            }
        }

        // These collectors run in viewModelScope, so they live until the view model is cleared,
        // not until the view goes away. Each StateFlow first delivers its current value, which
        // starts as DataState(empty = true).
        viewModel
            .viewModelScope
            .launch {
                // collect form showUpdate events
                viewModel.showFormStateFlow.collect {
                    it
                        .ifPending { dismiss() }
                        .ifFailure { dismiss() }
                }
            }

        viewModel
            .viewModelScope
            .launch {
                // collect markFormAsShown events
                viewModel.markFormAsShownStateFlow.collect {
                }
            }

        viewModel
            .viewModelScope
            .launch {
                // collect submitForm events
                viewModel.submitFormStateFlow.collectLatest {
                    logException(it)
                }
            }

        viewModel
            .viewModelScope
            .launch {
                // collect partial submitForm events
                viewModel.partialSubmitFormStateFlow.collectLatest {
                    logException(it)
                }
            }
    }

    /** Called when the dialog is dismissed. */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // onDismiss runs for cancel, dismiss() and forced dismissal alike, so within this class
        // this is the single place activityFinishCallback is invoked.
        activityFinishCallback?.invoke()
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Suppress("ktlint:standard:max-line-length")
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        webView = view.findViewById(R.id.web_view)
        val root = view.findViewById<FrameLayout>(R.id.root)
        keyboardHelper = KeyboardHelper(root.rootView)

        webView.loadUrl("https://${JS_REFINER_IO}/v001/render/index.html")
        // Each time insets are applied, the navigation bar height is measured and the keyboard
        // listener is registered again with that height.
        setInsetsListener(root) { height ->
            setKeyboardListener(root, height)
        }

        setFullscreen()
        configureWebView(webView)
    }

    /** Refiner - Config Web View */
    @SuppressLint("SetJavaScriptEnabled")
    private fun modifyWebSettings(
        webView: WebView,
        webSettings: WebSettings,
        cookieManager: CookieManager
    ) {
        // JavaScript is required for the render page, the injected scripts and the ANDROID
        // interface; DOM storage lets the page keep local state.
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.displayZoomControls = false
        webSettings.defaultTextEncodingName = "UTF_8"
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        cookieManager.setAcceptThirdPartyCookies(webView, true)
        // Remote debugging of WebView contents is turned on only when refinerConfigs.debugMode is
        // true, and this static call applies to every WebView in the app process.
        WebView.setWebContentsDebuggingEnabled(viewModel.refinerConfigs.debugMode)
    }

    private fun setInsetsListener(root: FrameLayout, onNavigationBarHeightCalculated: (Int) -> Unit) {
        ViewCompat
            .setOnApplyWindowInsetsListener(root.rootView) { view, insets ->
                val navigationBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                // Bottom padding follows the keyboard while it is visible and the navigation bar
                // otherwise. With a bar of 48 and the keyboard hidden the padding is 48; with a
                // keyboard of 800 showing it is 800.
                val finalMargin = if (!view.isKeyboardVisible) {
                    navigationBarHeight
                } else {
                    view.keyboardHeight
                }
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, finalMargin)
                onNavigationBarHeightCalculated.invoke(navigationBarHeight)

                // Returning CONSUMED stops these insets from reaching child views, so only this
                // padding accounts for the bars.
                WindowInsetsCompat.CONSUMED
            }
    }

    /** Keyboard App: Set the Keyboard Listener on Root View */
    private fun setKeyboardListener(root: FrameLayout, navigationBarHeight: Int) {
        keyboardHelper?.setKeyboardVisibilityListener(KeyboardVisibilityListener(root, navigationBarHeight), navigationBarHeight)
    }

    /** Refiner - Post new hostDimensions message to WebView when ConfigurationChanged is called */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        setFullscreen()

        val postMessageToWebView =
            "postMessage({" +
                    "sender: 'refiner'," +
                    "hostDimensions: { " +
                    "width:${screenRectDp.width()}, " +
                    "height:${screenRectDp.height()} " +
                    "}}, '*');"
        webView.loadUrl("javascript:window.parent.$postMessageToWebView")
    }

    private fun logException(dataState: DataState<BaseResponse>) {
        // A null exception makes isNotEmpty() yield null, which is not true, so only non-null,
        // non-empty exceptions are logged at debug level.
        if (dataState.exception?.isNotEmpty() == true) {
            Logger.d { dataState.exception.toString() }
        }
    }

    companion object {
        private const val TAG = "RefinerSurveyFragment"

        private const val API_REFINER_IO = "api.refiner.io"
        private const val JS_REFINER_IO = "js.refiner.io"
        private const val ANDROID = "Android"
        internal const val TRIGGER_PARTIAL_SUBMIT_FORM = "triggerPartialSubmitForm"
        internal const val TRIGGER_PARTIAL_SUBMIT_FORM_AND_REDIRECT = "triggerPartialSubmitFormAndRedirect"

        const val COMPONENT = "component"
        const val BACKDROP_CLOSE = "backdropClose"

        internal const val UUID = "uuid"

        const val STYLES = "styles"
        const val COMPONENT_DATA = "componentData"
        const val URL = "url"

        internal const val TRIGGER_MARK_FORM_AS_SHOWN = "triggerMarkFormAsShown"
        internal const val TRIGGER_SUBMIT_FORM = "triggerSubmitForm"
        internal const val TRIGGER_DISMISS_FORM = "triggerDismissForm"
    }
}
