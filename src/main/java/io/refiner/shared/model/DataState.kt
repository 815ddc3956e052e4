/*
 * Both helpers run their block only in the matching state and return the same instance, so calls
 * chain: state.ifPending { }.ifFailure { }.
 */
package io.refiner.shared.model

/** The state of one API call: pending while in flight, then its data or its failure's message */
data class DataState<T>(
    val data: T? = null,
    val exception: String? = null,
    val empty: Boolean = false,
    val pending: Boolean = false
) {
    fun ifPending(block: () -> Unit): DataState<T> {
        if (pending) block()
        return this
    }

    fun ifFailure(block: () -> Unit): DataState<T> {
        if (exception != null) block()
        return this
    }
}
