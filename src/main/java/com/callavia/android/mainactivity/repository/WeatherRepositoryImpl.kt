/*
 * Fetches weather data for a zipcode from the web service's weather paths. Each method builds a
 * GET URL, queues it on the shared `RequestQueue`, and suspends until its own listener class
 * parses the reply into model objects and resumes the continuation. The only fixed inputs are the
 * query values written in each method.
 */
package com.callavia.android.mainactivity.repository

import android.net.Uri
import com.android.volley.RequestQueue
import com.callavia.android.mainactivity.model.DailyWeather
import com.callavia.android.mainactivity.model.HourlyWeather
import com.callavia.android.mainactivity.model.WeatherAlert
import com.callavia.android.utilities.network.VolleyGetRequest
import javax.inject.Inject
import kotlin.coroutines.suspendCoroutine

class WeatherRepositoryImpl @Inject constructor(private val requestQueue: RequestQueue) : WeatherRepository {
    /**
     * There is no trailing slash; the paths below add "/weather/…/".
     */
    private val baseUrl = "https://www.station.example/tncms/webservice/v1"

    /**
     * Asks for 48 hourly periods and sends no "vendor" parameter, unlike `getDailyWeather` on the
     * same path.
     */
    override suspend fun getHourlyWeather(zipcode: String): List<HourlyWeather> = suspendCoroutine { continuation ->
        val responseListener = HourlyWeatherResponseListener(continuation)

        requestQueue.add(VolleyGetRequest(
            Uri.parse("$baseUrl/weather/forecast/").buildUpon()
                .appendQueryParameter("type", "hourly")
                .appendQueryParameter("period", "48")
                .appendQueryParameter("zipcode", zipcode)
                .build(), continuation, responseListener,
        ))
    }

    /**
     * Shares the forecast path with the hourly call but sets vendor "noaa", type "daily" and 7
     * periods.
     */
    override suspend fun getDailyWeather(zipcode: String): List<DailyWeather> = suspendCoroutine { continuation ->
        val responseListener = DailyWeatherResponseListener(continuation)

        requestQueue.add(VolleyGetRequest(
            Uri.parse("$baseUrl/weather/forecast/").buildUpon()
                .appendQueryParameter("vendor", "noaa")
                .appendQueryParameter("type", "daily")
                .appendQueryParameter("period", "7")
                .appendQueryParameter("zipcode", zipcode)
                .build(), continuation, responseListener,
        ))
    }

    /**
     * Uses the separate alerts path and sends only the zipcode, with no type or period.
     */
    override suspend fun getWeatherAlerts(zipcode: String): List<WeatherAlert> = suspendCoroutine { continuation ->
        val responseListener = WeatherAlertsResponseListener(continuation)

        requestQueue.add(VolleyGetRequest(
            Uri.parse("$baseUrl/weather/alerts/").buildUpon()
                .appendQueryParameter("zipcode", zipcode)
                .build(), continuation, responseListener,
        ))
    }
}
