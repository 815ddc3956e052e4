/*
 * STAND-IN for the Refiner survey API host, which can't be had here. It is not the real service:
 * a small JDK HTTP server on 127.0.0.1 that the tests start on a free port and point
 * RefinerConfigs.apiBaseUrl at. It serves only the ten paths that RefinerModel calls and keeps
 * everything in memory, for the projects that it is started with; every answer is computed from that state.
 */
package io.refiner.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import io.refiner.shared.ext.AnySerializer
import io.refiner.shared.ext.toJsonElement
import kotlinx.serialization.json.Json
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap

class RefinerApiStub(private vararg val projects: String) : AutoCloseable {
    class ApiError(val status: Int, message: String) : Exception(message)

    /** What one contact (an identified user of a project) did */
    class Contact(val id: String) {
        var attributes: Any? = null
        var locale: String? = null
        var signature: String? = null
        val events = mutableListOf<String>()
        val screens = mutableListOf<String>()
        var sessions = 0
        var pings = 0
        val forms = mutableMapOf<String, Form>()
    }

    /** One form's state for a contact: "shown", "partially-submitted", "submitted" or "dismissed" */
    class Form {
        var state: String? = null
        var timesShown = 0
        var contactAttributes: Any? = null
        var accountAttributes: Any? = null
    }

    /** Contacts by project id and contact id */
    val contacts = ConcurrentHashMap<String, ConcurrentHashMap<String, Contact>>()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        handle("identify-user") { projectContacts, body ->
            val id = body["userId"] as? String ?: throw ApiError(400, "userId is required")
            val contact = projectContacts.getOrPut(id) { Contact(id) }
            contact.attributes = body["contactAttributes"]
            contact.locale = body["locale"] as? String
            contact.signature = body["signature"] as? String
            mapOf("contactId" to id, "attributes" to contact.attributes)
        }
        handleContact("track-event") { contact, body ->
            contact.events += body["event"].toString()
            mapOf("events" to contact.events)
        }
        handleContact("track-screen") { contact, body ->
            contact.screens += body["screen"].toString()
            mapOf("screens" to contact.screens)
        }
        handleContact("start-session") { contact, _ -> mapOf("sessions" to ++contact.sessions) }
        handleContact("ping") { contact, _ -> mapOf("pings" to ++contact.pings) }
        handleForm("show-form") { form, body ->
            val closed = form.state == "submitted" || form.state == "dismissed"
            if (closed && body["force"] != true) throw ApiError(409, "Form was already ${form.state}")
            mapOf("show" to true)
        }
        handleForm("mark-form-as-shown") { form, _ ->
            form.state = "shown"
            mapOf("timesShown" to ++form.timesShown)
        }
        handleForm("partial-submit-form") { form, body -> answer(form, body, "partially-submitted") }
        handleForm("submit-form") { form, body -> answer(form, body, "submitted") }
        handleForm("dismiss-form") { form, _ -> form.state = "dismissed"; emptyMap() }
        server.start()
    }

    private fun answer(form: Form, body: Map<*, *>, state: String): Map<String, Any?> {
        form.state = state
        form.contactAttributes = body["contactAttributes"]
        form.accountAttributes = body["accountAttributes"]
        return mapOf("contactAttributes" to form.contactAttributes, "accountAttributes" to form.accountAttributes)
    }

    private fun handleForm(path: String, work: (Form, Map<*, *>) -> Map<String, Any?>) =
        handleContact(path) { contact, body ->
            val uuid = body["formUuid"] as? String ?: throw ApiError(400, "formUuid is required")
            val form = contact.forms.getOrPut(uuid) { Form() }
            mapOf("formUuid" to uuid) + work(form, body) + mapOf("state" to form.state)
        }

    private fun handleContact(path: String, work: (Contact, Map<*, *>) -> Map<String, Any?>) =
        handle(path) { projectContacts, body ->
            val contact = projectContacts[body["userId"]]
                ?: throw ApiError(400, "No identified contact: call identify-user first")
            work(contact, body)
        }

    private fun handle(path: String, work: (MutableMap<String, Contact>, Map<*, *>) -> Map<String, Any?>) {
        server.createContext("/$path") { exchange ->
            val (status, answer) = try {
                if (exchange.requestMethod != "POST" || exchange.requestURI.path != "/$path") throw ApiError(404, "Not found")
                val body = Json.decodeFromString(AnySerializer, exchange.requestBody.readBytes().decodeToString()) as Map<*, *>
                val project = body["projectId"] as? String
                if (project == null || project !in projects) throw ApiError(401, "Unknown project: $project")
                synchronized(this) {
                    200 to mapOf("message" to "OK", "data" to work(contacts.getOrPut(project) { ConcurrentHashMap() }, body))
                }
            } catch (e: ApiError) {
                e.status to mapOf("message" to e.message)
            }
            reply(exchange, status, answer)
        }
    }

    private fun reply(exchange: HttpExchange, status: Int, answer: Map<String, Any?>) {
        val bytes = answer.toJsonElement().toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    override fun close() = server.stop(0)
}
