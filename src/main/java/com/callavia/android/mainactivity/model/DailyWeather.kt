/*
 * One day's forecast: date text, high and low temperatures, conditions.
 */
package com.callavia.android.mainactivity.model

data class DailyWeather(val date: String, val high: Int, val low: Int, val conditions: String)
