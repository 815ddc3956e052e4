/*
 * Turns RefinerModel calls into observable state. Each public method launches a coroutine in
 * viewModelScope, collects the flow returned by the matching RefinerModel call, and writes every
 * emitted DataState into its own MutableStateFlow, exposed read-only as a StateFlow. All flows
 * start at DataState(empty = true), so a collector sees that value first. A later call never
 * cancels an earlier one: two overlapping showForm calls both run and whichever emits last sets
 * the value. All of them stop when the view model is cleared.
 */
package io.refiner.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.refiner.shared.AppInfo
import io.refiner.shared.LibKoinComponent
import io.refiner.shared.businessmodel.RefinerModel
import io.refiner.shared.model.BaseResponse
import io.refiner.shared.model.DataState
import io.refiner.shared.model.RefinerConfigs
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.get

internal class RefinerSurveyViewModel :
    ViewModel(),
    LibKoinComponent {
    /**
     * Each view model instance creates its own RefinerModel, so every ViewModelProvider owner gets
     * a separate one.
     */
    private val refinerModel: RefinerModel = RefinerModel()
    /**
     * Resolved from Koin on first access, not at construction; with no definition registered,
     * Koin's get throws at that first access.
     */
    val appInfo: AppInfo by lazy { get<AppInfo>() }
    val refinerConfigs: RefinerConfigs by lazy { get<RefinerConfigs>() }

    /**
     * Every pair below follows one rule: only this class writes the private MutableStateFlow, and
     * outside readers see the public StateFlow. A StateFlow keeps only its latest value and skips
     * a value equal to the current one.
     */
    private val _identifyUserStateFlow =
        MutableStateFlow<DataState<BaseResponse>>(DataState(empty = true))
    val identifyUserStateFlow: StateFlow<DataState<BaseResponse>> = _identifyUserStateFlow

    private val _trackEventStateFlow =
        MutableStateFlow<DataState<BaseResponse>>(DataState(empty = true))
    val trackEventStateFlow: StateFlow<DataState<BaseResponse>> = _trackEventStateFlow

    private val _trackScreenStateFlow =
        MutableStateFlow<DataState<BaseResponse>>(DataState(empty = true))
    val trackScreenStateFlow: StateFlow<DataState<BaseResponse>> = _trackScreenStateFlow

    private val _showFormStateFlow =
        MutableStateFlow<DataState<BaseResponse>>(DataState(empty = true))
    val showFormStateFlow: StateFlow<DataState<BaseResponse>> = _showFormStateFlow

    private val _partialSubmitFormStateFlow =
        MutableStateFlow<DataState<BaseResponse>>(DataState(empty = true))
    val partialSubmitFormStateFlow: StateFlow<DataState<BaseResponse>> = _partialSubmitFormStateFlow

    private val _submitFormStateFlow =
        MutableStateFlow<DataState<BaseResponse>>(DataState(empty = true))
    val submitFormStateFlow: StateFlow<DataState<BaseResponse>> = _submitFormStateFlow

    private val _dismissFormStateFlow =
        MutableStateFlow<DataState<BaseResponse>>(DataState(empty = true))
    val dismissFormStateFlow: StateFlow<DataState<BaseResponse>> = _dismissFormStateFlow

    private val _markFormAsShownStateFlow =
        MutableStateFlow<DataState<BaseResponse>>(DataState(empty = true))
    val markFormAsShownStateFlow: StateFlow<DataState<BaseResponse>> = _markFormAsShownStateFlow

    private val _pingStateFlow =
        MutableStateFlow<DataState<BaseResponse>>(DataState(empty = true))
    val pingStateFlow: StateFlow<DataState<BaseResponse>> = _pingStateFlow

    private val _startSessionFlow =
        MutableStateFlow<DataState<BaseResponse>>(DataState(empty = true))
    val startSessionFlow: StateFlow<DataState<BaseResponse>> = _startSessionFlow

    /**
     * The coroutine is cancelled with viewModelScope, so a request still running when the view
     * model is cleared never publishes its result.
     */
    fun dismissForm(formUuid: String) {
        viewModelScope.launch {
            refinerModel.dismissForm(formUuid).collect {
                _dismissFormStateFlow.value = it
            }
        }
    }

    fun identifyUser(
        userId: String,
        contactAttributes: Any?,
        locale: String?,
        signature: String?
    ) {
        viewModelScope.launch {
            // All four arguments are passed through unchanged; nulls are left for RefinerModel to
            // handle.
            refinerModel.identifyUser(userId, contactAttributes, locale, signature)
                .collect {
                    _identifyUserStateFlow.value = it
                }
        }
    }

    fun markFormAsShown(formUuid: String) {
        viewModelScope.launch {
            refinerModel.markFormAsShown(formUuid)
                .collect {
                    _markFormAsShownStateFlow.value = it
                }
        }
    }

    fun partialSubmitForm(
        contactAttributes: Any?,
        accountAttributes: Any?,
        formUuid: String
    ) {
        viewModelScope.launch {
            refinerModel.partialSubmitForm(contactAttributes, accountAttributes, formUuid)
                .collect {
                    _partialSubmitFormStateFlow.value = it
                }
        }
    }

    fun ping() {
        viewModelScope.launch {
            // ping takes no argument; its last emitted state stays readable in pingStateFlow.
            refinerModel.ping()
                .collect {
                    _pingStateFlow.value = it
                }
        }
    }

    /**
     * Show the form with the given uuid.
     *
     * @param formUuid Form uuid
     */
    fun showForm(formUuid: String, force: Boolean) {
        viewModelScope.launch {
            // force is passed through untouched; the fragment dismisses its sheet when this flow
            // reports a pending or failed state.
            refinerModel.showForm(formUuid, force)
                .collect {
                    _showFormStateFlow.value = it
                }
        }
    }

    /**
     * Start a new user session.
     */
    fun startSession() {
        viewModelScope.launch {
            refinerModel.startSession()
                .collect {
                    _startSessionFlow.value = it
                }
        }
    }

    fun submitForm(contactAttributes: Any?, accountAttributes: Any?, formUuid: String) {
        viewModelScope.launch {
            // The fragment collects this flow with collectLatest and only logs exceptions from it.
            refinerModel.submitForm(contactAttributes, accountAttributes, formUuid)
                .collect {
                    _submitFormStateFlow.value = it
                }
        }
    }

    /**
     * Log a custom event
     *
     * @param eventName Event name
     */
    fun trackEvent(eventName: String) {
        viewModelScope.launch {
            // Each call starts an independent collection, so a second trackEvent does not wait for
            // the first and their states can interleave in trackEventStateFlow.
            refinerModel.trackEvent(eventName)
                .collect {
                    _trackEventStateFlow.value = it
                }
        }
    }

    /**
     * Log a screen view.
     *
     * @param screenName Screen name
     */
    fun trackScreen(screenName: String) {
        viewModelScope.launch {
            refinerModel.trackScreen(screenName)
                .collect {
                    _trackScreenStateFlow.value = it
                }
        }
    }
}
