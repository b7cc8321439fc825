/*
 * Gson adapter for java.util.Date that accepts either the date-time or the date-only pattern when
 * reading and always writes date-time. Both patterns use the device's default time zone, since
 * none is set on the formatters.
 */
package com.norteno.bannersapp.data.deserializers

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Dates of the main API: "yyyy-MM-dd HH:mm:ss" (as the auth API), or a plain "yyyy-MM-dd" as the
 * birth date is sent. Written in the long form; null both ways.
 */
class DateTypeAdapter : TypeAdapter<Date>() {

    override fun write(out: JsonWriter, value: Date?) {
        if (value == null) out.nullValue() else out.value(format(DATE_TIME).format(value))
    }

    override fun read(reader: JsonReader): Date? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        val text = reader.nextString()
        return try {
            format(DATE_TIME).parse(text)
        } catch (e: ParseException) {
            // Reached only when the long pattern fails: a date-only text such as "1990-05-17" is
            // read here as local midnight, and text matching neither pattern throws from this
            // second parse.
            format(DATE).parse(text)
        }
    }

    // SimpleDateFormat is not thread-safe, so each call gets its own.
    private fun format(pattern: String) = SimpleDateFormat(pattern, Locale.US)

    companion object {
        const val DATE_TIME = "yyyy-MM-dd HH:mm:ss"
        const val DATE = "yyyy-MM-dd"
    }
}
