/*
 * Turns each survey action into a JSON POST to the configured API, exposed as a cold Flow: nothing
 * is sent until it is collected, and each collection sends the request again. Every body has the
 * same shape: projectId, then the process-wide identifiedUserId set by identifyUser, then the
 * call's own fields. Configs come lazily from the library Koin, so Refiner.initialize must have
 * run before the first request.
 */
package io.refiner.shared.businessmodel

import io.refiner.shared.LibKoinComponent
import io.refiner.shared.ext.toJsonElement
import io.refiner.shared.model.BaseResponse
import io.refiner.shared.model.DataState
import io.refiner.shared.model.RefinerConfigs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.serialization.json.Json
import org.koin.core.component.get
import java.net.HttpURLConnection
import java.net.URL

/** Sends the survey's calls to the API: each flow emits pending, then the parsed answer or the failure's message. */
internal class RefinerModel : LibKoinComponent {
    /**
     * Resolved on first use and then kept, so a later Refiner.initialize does not change this
     * instance's project or base URL.
     */
    private val refinerConfigs: RefinerConfigs by lazy { get<RefinerConfigs>() }

    fun identifyUser(
        userId: String,
        contactAttributes: Any?,
        locale: String?,
        signature: String?
    ): Flow<DataState<BaseResponse>> {
        // Stored when identifyUser is called, not when its flow runs, so any later call carries
        // this userId even before the identify answer arrives.
        identifiedUserId = userId
        return post(
            "identify-user",
            "contactAttributes" to contactAttributes,
            "locale" to locale,
            "signature" to signature
        )
    }

    fun trackEvent(eventName: String) = post("track-event", "event" to eventName)

    fun trackScreen(screenName: String) = post("track-screen", "screen" to screenName)

    fun showForm(formUuid: String, force: Boolean) = post("show-form", "formUuid" to formUuid, "force" to force)

    fun markFormAsShown(formUuid: String) = post("mark-form-as-shown", "formUuid" to formUuid)

    fun partialSubmitForm(contactAttributes: Any?, accountAttributes: Any?, formUuid: String) =
        post("partial-submit-form", *formAnswers(contactAttributes, accountAttributes, formUuid))

    fun submitForm(contactAttributes: Any?, accountAttributes: Any?, formUuid: String) =
        post("submit-form", *formAnswers(contactAttributes, accountAttributes, formUuid))

    fun dismissForm(formUuid: String) = post("dismiss-form", "formUuid" to formUuid)

    fun ping() = post("ping")

    fun startSession() = post("start-session")

    /**
     * The three submit fields, spread into post as its vararg. Null attributes stay in the map and
     * are sent as JSON null.
     */
    private fun formAnswers(contactAttributes: Any?, accountAttributes: Any?, formUuid: String) = arrayOf(
        "formUuid" to formUuid,
        "contactAttributes" to contactAttributes,
        "accountAttributes" to accountAttributes
    )

    /** POSTs the project, the identified user and [params] as JSON to `<base URL><path>`, off the main thread. */
    private fun post(path: String, vararg params: Pair<String, Any?>): Flow<DataState<BaseResponse>> = flow {
        emit(DataState(pending = true))
        // The call's fields come after projectId and userId, so a param with either key would
        // replace it. Before any identify, ping() sends {"projectId":"p","userId":null}.
        val body = mapOf("projectId" to refinerConfigs.projectId, "userId" to identifiedUserId, *params)
        val state = try {
            val connection = URL(refinerConfigs.apiBaseUrl + path).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toJsonElement().toString().toByteArray()) }
            // Any 2xx status counts as success. Otherwise the error body is read, and errorStream
            // may be null; the failure then carries that body's message, or "HTTP 404" when there
            // is none.
            val success = connection.responseCode in 200..299
            val answer = (if (success) connection.inputStream else connection.errorStream)
                ?.use { it.readBytes().decodeToString() }
                ?.let { json.decodeFromString(BaseResponse.serializer(), it) }
            if (success) {
                DataState(data = answer)
            } else {
                DataState(exception = answer?.message ?: "HTTP ${connection.responseCode}")
            }
        } catch (e: Exception) {
            DataState(exception = e.message ?: e.toString())
        }
        emit(state)
    }.flowOn(Dispatchers.IO)

    private companion object {
        // Answers may carry fields BaseResponse lacks; those are skipped instead of failing the
        // decode.
        val json = Json { ignoreUnknownKeys = true }

        /** The user last identified, named in every later call of any view model */
        @Volatile
        var identifiedUserId: String? = null
    }
}
