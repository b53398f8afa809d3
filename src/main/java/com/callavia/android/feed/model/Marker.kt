/*
 * A video asset's marker in seconds; in JSON the id is named asset_id.
 */
package com.callavia.android.feed.model

import com.google.gson.annotations.SerializedName

data class Marker(@SerializedName("asset_id") val assetId: String, val seconds: Long)
