/*
 * Components implementing LibKoinComponent resolve get() from LibKoinContext.koin instead of the
 * host app's global Koin.
 */
package io.refiner.shared

import org.koin.core.Koin
import org.koin.core.component.KoinComponent

/** The library's own Koin, kept apart from the host app's global one; filled by [io.refiner.Refiner.initialize] */
internal object LibKoinContext {
    lateinit var koin: Koin
}

internal interface LibKoinComponent : KoinComponent {
    override fun getKoin(): Koin = LibKoinContext.koin
}
