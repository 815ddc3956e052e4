package io.refiner.shared.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/** The API's JSON answer */
@Serializable
data class BaseResponse(
    val message: String? = null,
    val data: JsonElement? = null
)
