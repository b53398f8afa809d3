/*
 * One hour's forecast: time text, temperature and conditions description.
 */
package com.callavia.android.mainactivity.model

data class HourlyWeather(val time: String, val temperature: Int, val conditions: String)
