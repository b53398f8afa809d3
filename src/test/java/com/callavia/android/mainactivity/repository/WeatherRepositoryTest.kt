/*
 * Checks that hourly forecasts, daily forecasts and alerts for one zipcode come back as the stub
 * data's model lists, field for field and in order.
 */
package com.callavia.android.mainactivity.repository

import com.callavia.android.await
import com.callavia.android.mainactivity.model.DailyWeather
import com.callavia.android.mainactivity.model.HourlyWeather
import com.callavia.android.mainactivity.model.WeatherAlert
import com.callavia.android.stubQueue
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WeatherRepositoryTest {
    private val repository = WeatherRepositoryImpl(stubQueue())

    @Test
    fun forecastsComeParsedInOrder() {
        // Data-class equality compares every field, so a misnamed JSON member shows up as a
        // mismatch.
        assertEquals(
            listOf(HourlyWeather("09:00", 28, "Snow"), HourlyWeather("10:00", 31, "Cloudy")),
            await { repository.getHourlyWeather("10001") },
        )
        assertEquals(
            listOf(DailyWeather("2026-12-16", 34, 25, "Snow"), DailyWeather("2026-12-17", 38, 29, "Sunny")),
            await { repository.getDailyWeather("10001") },
        )
    }

    @Test
    fun alertsComeForTheZipcode() {
        // Exactly one alert is expected for this zipcode.
        assertEquals(
            listOf(WeatherAlert("Winter Storm Warning", "Severe", "2026-12-17T06:00")),
            await { repository.getWeatherAlerts("10001") },
        )
    }
}
