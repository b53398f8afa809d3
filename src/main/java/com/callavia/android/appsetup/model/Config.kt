/*
 * Section id, title and feed URL, read from the JSON key feed_url.
 */
package com.callavia.android.appsetup.model

import com.google.gson.annotations.SerializedName

data class Config(val id: String, val title: String, @SerializedName("feed_url") val feedUrl: String)
