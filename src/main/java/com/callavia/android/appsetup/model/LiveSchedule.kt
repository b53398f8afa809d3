/*
 * One live video slot: title, with start and end kept as strings.
 */
package com.callavia.android.appsetup.model

data class LiveSchedule(val title: String, val start: String, val end: String)
