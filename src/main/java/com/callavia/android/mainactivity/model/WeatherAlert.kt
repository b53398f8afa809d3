/*
 * A weather alert's title, severity and expiry, all kept as text.
 */
package com.callavia.android.mainactivity.model

data class WeatherAlert(val title: String, val severity: String, val expires: String)
