package io.refiner.shared.model

/**
 * The host app's settings.
 *
 * @param projectId the Refiner project that the calls are made for
 * @param debugMode turns on WebView debugging of the form page
 * @param apiBaseUrl where the API calls go
 */
data class RefinerConfigs(
    val projectId: String,
    val debugMode: Boolean = false,
    val apiBaseUrl: String = "https://api.refiner.io/"
)
