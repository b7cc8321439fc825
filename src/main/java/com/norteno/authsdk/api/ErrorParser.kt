/*
 * Turns server error bodies shaped as an "errors" array of property/message objects into
 * field-to-message pairs. mapErrors handles Rx errors thrown by Retrofit, and isRefreshTokenError
 * checks a raw OkHttp response. Both go through readBody and parseErrors. Known message keys are
 * swapped for the text held in errorMessages, always filed under the field "message".
 */
package com.norteno.authsdk.api

import com.norteno.model.ErrorMessages
import com.norteno.model.FieldError
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.HttpException
import java.nio.charset.Charset

internal object ErrorParser {

    /**
     * Set by setErrorsHolder from AuthSdk.init; until then every message is empty.
     */
    private var errorMessages: ErrorMessages = ErrorMessages()

    fun setErrorsHolder(errorsHolder:ErrorMessages){
        errorMessages = errorsHolder
    }

    /**
     * Non-HTTP errors, such as a network failure, give an empty map. If two errors name the same
     * field, the later message wins.
     */
    fun mapErrors(error: Throwable): Map<String, String> {
        if (error is HttpException) {
            val httpErrors = parseErrors(readErrorBody(error))
            val errors = mutableMapOf<String, String>()
            for (fieldError in httpErrors) {
                errors[fieldError.field] = fieldError.message
            }
            return errors
        }
        return emptyMap()
    }

    /**
     * True when at least one parsed error names the refreshToken property. A missing, unreadable
     * or unparsable body ends in the catch or yields no errors, so the result is false.
     */
    fun isRefreshTokenError(response: Response): Boolean {
        var isError = false
        try {
            val errors = parseErrors(readResponseBody(response))
            var count = 0
            for (fieldError in errors) {
                if (fieldError.field == "refreshToken") {
                    count++
                }
            }
            isError = count > 0
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return isError
    }

    /**
     * A JSON failure is printed and the errors gathered so far are returned; if the second entry
     * lacks "message", only the first is kept.
     */
    private fun parseErrors(errorBody: String): List<FieldError> {
        val errors = mutableListOf<FieldError>()
        try {
            val json = JSONObject(errorBody)
            val jsonErrors = json.getJSONArray("errors")
            val count = jsonErrors.length()
            for (i in 0 until count) {
                val jsonError = jsonErrors.getJSONObject(i)
                val field = jsonError.getString("property")
                val errMsg = jsonError.getString("message")
                // A known key adds one error under "message" and breaks the loop, dropping later
                // entries. For example, [email: "invalid", x: "login.userNotFound", y: "z"] gives
                // email→invalid and message→credentialInvalid.
                when(errMsg) {
                    "login.userNotFound" -> {
                        errors.add(FieldError("message", errorMessages.credentialInvalid))
                        break
                    }
                    "formErrors.emailAlreadyExists" -> {
                        errors.add(FieldError("message", errorMessages.emailExists))
                        break
                    }
                    "formErrors.loginAlreadyExists" -> {
                        errors.add(FieldError("message", errorMessages.loginExists))
                        break
                    }
                    "login.userNotConfirmed" -> {
                        errors.add(FieldError("message", errorMessages.accountNotConfirmed))
                        break
                    }
                    "register.alreadyConfirmed" -> {
                        errors.add(FieldError("message", errorMessages.accountAlreadyConfirmed))
                        break
                    }
                    else -> {
                        errors.add(FieldError(field, errMsg))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return errors
    }

    private fun readResponseBody(response: Response): String {
        return readBody(response.body()!!)
    }

    private fun readErrorBody(error: HttpException): String {
        return readBody(error.response()!!.errorBody()!!)
    }

    private fun readBody(body: ResponseBody): String {
        val source = body.source()
        // Reads until the stream ends so the buffer holds the whole body. The clone below then
        // reads a copy, leaving the buffered bytes in place for other readers.
        source.request(Long.MAX_VALUE) // Buffer the entire body.
        val buffer = source.buffer()

        // Decoded as UTF-8 whatever charset the response declares.
        val charset = Charset.forName("UTF-8")
        return buffer.clone().readString(charset)
    }

}
