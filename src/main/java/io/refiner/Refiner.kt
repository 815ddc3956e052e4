/*
 * Entry point for the host app. initialize must run before any survey work, because library
 * components resolve their configs from the Koin it builds.
 */
package io.refiner

import io.refiner.shared.AppInfo
import io.refiner.shared.LibKoinContext
import io.refiner.shared.model.RefinerConfigs
import org.koin.dsl.koinApplication
import org.koin.dsl.module

object Refiner {
    /** Called with the uuid of the form whose survey screen was closed */
    var onCloseCallback: ((String) -> Unit)? = null

    /** Hands the host app's settings to the library's own Koin context. */
    fun initialize(refinerConfigs: RefinerConfigs) {
        // Each call replaces the previous Koin, so components created afterwards see the latest
        // configs.
        LibKoinContext.koin = koinApplication {
            modules(
                module {
                    single { AppInfo() }
                    single { refinerConfigs }
                }
            )
        }.koin
    }
}
