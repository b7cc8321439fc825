/*
 * Turns any Throwable from a network or parsing call into a map from field name or "message" to
 * text that can be shown to the user. Connection-level failures get a "maintenance" entry. Client
 * HTTP errors have their JSON body parsed into per-field messages. ErrorParser's result is then
 * merged on top. When nothing is found, a generic text is used, and it depends on whether the
 * device is online.
 */
package com.norteno.bannersapp.data

import com.norteno.authsdk.api.ErrorParser
import com.norteno.bannersapp.BannersApplication
import com.norteno.bannersapp.R
import com.norteno.bannersapp.data.exceptions.MaintenanceException
import com.norteno.bannersapp.data.exceptions.NoInternetException
import retrofit2.HttpException
import java.net.SocketTimeoutException
import java.nio.charset.Charset
import org.json.JSONException
import org.json.JSONObject

object ErrorMapper {

    fun getErrorMessages(error: Throwable): Map<String, String> {

        // Used only as the last fallback: an online device gets the unknown-error text, an offline
        // one the no-internet text.
        var errorText = getUnknownErrorText()
        if (!BannersApplication.isNetworkConnected()) {
            errorText = getNoInternetText()
        }

        val errorMessages = mutableMapOf<String, String>()

        // These checks run in sequence, so a later match replaces an earlier "maintenance" entry.
        if (error is MaintenanceException || error is JSONException
                || error is SocketTimeoutException) {
            errorMessages["maintenance"] = getMaintenanceText()
        }

        if (error is NoInternetException) {
            errorMessages["maintenance"] = getNoInternetText()
        }

        if (error is HttpException) {
            // Server errors (500 and above) show the maintenance text; for lower codes such as 400
            // or 422 the response body is read instead.
            if (error.code() >= 500) {
                errorMessages["maintenance"] = getMaintenanceText()
            } else {
                val body = error.response()!!.errorBody()!!.source()
                // Buffers the whole body before it is read, so the string is complete.
                body.request(Long.MAX_VALUE)
                // Read a copy of the buffered body so the original stream stays untouched
                val bodyString = body.buffer().clone().readString(Charset.forName("UTF-8"))
                errorMessages.putAll(parseErrorBody(bodyString))
            }
        }

        // Runs after the HTTP parsing, so a "message" from ErrorParser replaces any "message"
        // taken from the body.
        addErrorMessage(errorMessages, error)

        if (errorMessages.isEmpty()) {
            errorMessages["message"] = errorText
        }
        return errorMessages
    }

    fun isNotFound(error: Throwable): Boolean {
        return (error is HttpException) && error.code() == 404
    }

    /**
     * A "fields" object takes priority: {"fields":{"email":"taken"}} gives email→taken and ignores
     * a top-level "message". Malformed JSON or a non-string value ends parsing, so only the
     * entries read before that point are returned.
     */
    private fun parseErrorBody(errorBody: String): Map<String, String> {
        val errors = mutableMapOf<String, String>()
        try {
            val errorJSON = JSONObject(errorBody)
            if (errorJSON.has("fields")) {
                val fields = errorJSON.getJSONObject("fields")
                val iterator = fields.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    val value = fields.getString(key)
                    errors[key] = value
                }
            } else {
                if (errorJSON.has("message")) {
                    val message = errorJSON.getString("message")
                    errors["message"] = message
                }
            }
        } catch (e: Exception) {
        }
        return errors
    }

    /**
     * If ErrorParser returns a "message", only that entry is copied; otherwise every entry it
     * returned is merged in.
     */
    private fun addErrorMessage(errors: MutableMap<String, String>, e: Throwable) {
        val errorsMap = ErrorParser.mapErrors(e)
        if (errorsMap.containsKey("message")) {
            errors["message"] = errorsMap["message"]!!
        } else {
            errors.putAll(errorsMap)
        }
    }

    private fun getUnknownErrorText(): String {
        return BannersApplication.getFormattedString(R.string.error_unknown)
    }

    private fun getNoInternetText(): String {
        return BannersApplication.getFormattedString(R.string.no_internet_message)
    }

    private fun getMaintenanceText(): String {
        return BannersApplication.getFormattedString(R.string.maintenance)
    }

}
