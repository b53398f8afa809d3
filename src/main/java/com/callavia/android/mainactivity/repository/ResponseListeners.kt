/*
 * Bridges Volley and Play Services callbacks into coroutines: each listener holds the Continuation
 * of a suspended caller and resumes it with the response turned into the caller's type.
 * ParsingResponseListener does the resume, and its subclasses only choose the parser: the raw
 * text, nothing, a Gson list, a pair list or the success flag. A Volley Response.Listener only
 * ever sees successful answers; pairing one with VolleyGetRequest or VolleyPostRequest and the
 * same continuation lets the error side resume it with the exception instead, so every outcome
 * ends the suspension.
 */
package com.callavia.android.mainactivity.repository

import com.android.volley.Response
import com.callavia.android.appsetup.model.NotificationTopic
import com.callavia.android.feed.model.Marker
import com.callavia.android.mainactivity.model.DailyWeather
import com.callavia.android.mainactivity.model.HourlyWeather
import com.callavia.android.mainactivity.model.WeatherAlert
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** Resumes the continuation with the response body, parsed. */
open class ParsingResponseListener<T>(
    private val continuation: Continuation<T>,
    private val parse: (String) -> T,
) : Response.Listener<String> {
    /**
     * The parse runs on the delivery thread before resume, so the caller continues with the
     * finished value; a continuation may be resumed only once.
     */
    override fun onResponse(response: String) = continuation.resume(parse(response))
}

/**
 * Because T is reified, the anonymous TypeToken keeps the full generic type, such as
 * List<HourlyWeather>, so Gson builds model objects rather than maps.
 */
private inline fun <reified T> parseList(response: String): T = Gson().fromJson(response, object : TypeToken<T>() {}.type)

/** {"success": true} or false */
private fun parseSuccess(response: String) = JsonParser.parseString(response).asJsonObject["success"].asBoolean

/**
 * The lambda {} maps any body to Unit, so the caller resumes as soon as a successful answer
 * arrives, whatever it says.
 */
class VideoMarkerResponseListener(continuation: Continuation<Unit>) : ParsingResponseListener<Unit>(continuation, {})

/**
 * Identity parse: the caller gets the body text unchanged.
 */
class PublicIpResponseListener(continuation: Continuation<String>) : ParsingResponseListener<String>(continuation, { it })

/** [{"version": 2, "name": "…"}] as (version, name) pairs */
class AppManProfilesResponseListener(continuation: Continuation<List<Pair<Int, String>>>) :
    ParsingResponseListener<List<Pair<Int, String>>>(continuation, { response ->
        JsonParser.parseString(response).asJsonArray.map {
            // Order is kept; for example [{"version":1,"name":"Launch"}] gives listOf(1 to
            // "Launch").
            Pair(it.asJsonObject["version"].asInt, it.asJsonObject["name"].asString)
        }
    })

class RecentMarkersResponseListener(continuation: Continuation<List<Marker>>) :
    ParsingResponseListener<List<Marker>>(continuation, { parseList(it) })

class HourlyWeatherResponseListener(continuation: Continuation<List<HourlyWeather>>) :
    ParsingResponseListener<List<HourlyWeather>>(continuation, { parseList(it) })

class DailyWeatherResponseListener(continuation: Continuation<List<DailyWeather>>) :
    ParsingResponseListener<List<DailyWeather>>(continuation, { parseList(it) })

class WeatherAlertsResponseListener(continuation: Continuation<List<WeatherAlert>>) :
    ParsingResponseListener<List<WeatherAlert>>(continuation, { parseList(it) })

class SubscribedTopicsResponseListener(continuation: Continuation<List<NotificationTopic>>) :
    ParsingResponseListener<List<NotificationTopic>>(continuation, { parseList(it) })

/**
 * The four Boolean listeners below pass the server's success flag through, so false is an ordinary
 * result, not an exception.
 */
class RegisterFirebaseTokenResponseListener(continuation: Continuation<Boolean>) :
    ParsingResponseListener<Boolean>(continuation, ::parseSuccess)

class UpdateFirebaseTokenResponseListener(continuation: Continuation<Boolean>) :
    ParsingResponseListener<Boolean>(continuation, ::parseSuccess)

class SubscribeResponseListener(continuation: Continuation<Boolean>) :
    ParsingResponseListener<Boolean>(continuation, ::parseSuccess)

class UnsubscribeResponseListener(continuation: Continuation<Boolean>) :
    ParsingResponseListener<Boolean>(continuation, ::parseSuccess)

/** Resumes with the task's result when it succeeded, else with null. */
class FirebaseTokenCompleteListener(private val continuation: Continuation<String?>) : OnCompleteListener<String> {
    // task.result is read only after isSuccessful is checked, because reading the result of a
    // failed task throws.
    override fun onComplete(task: Task<String>) = continuation.resume(if (task.isSuccessful) task.result else null)
}
