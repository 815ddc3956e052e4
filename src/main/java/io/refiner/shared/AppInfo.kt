package io.refiner.shared

/** What the library tells the form page about itself */
data class AppInfo(
    val sdkVersion: String = "1.0.0",
    val platform: String = "android"
)
