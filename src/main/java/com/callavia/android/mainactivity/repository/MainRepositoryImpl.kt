/*
 * Turns Volley's callback requests into suspend functions. Each method builds a URL against the
 * web service, adds the request to the injected shared `RequestQueue`, and suspends until the
 * continuation is resumed. That continuation is given both to the request and to a response
 * listener made for that call. Each listener class turns the reply into the method's return type.
 * The class keeps no state beyond the queue and base URL, so calls are independent and need no set
 * order.
 */
package com.callavia.android.mainactivity.repository

import android.net.Uri
import com.android.volley.RequestQueue
import com.callavia.android.feed.model.Marker
import com.callavia.android.utilities.network.VolleyGetRequest
import com.callavia.android.utilities.network.VolleyPostRequest
import javax.inject.Inject
import kotlin.coroutines.suspendCoroutine

class MainRepositoryImpl @Inject constructor(private val requestQueue: RequestQueue) : MainRepository {
    /**
     * There is no trailing slash here, so each path added below starts with "/" and ends with "/".
     */
    private val baseUrl = "https://www.station.example/tncms/webservice/v1"

    /**
     * Sends the fields as a POST. `timestamp` goes as a decimal string, so 125L becomes "125". The
     * result is `Unit`, so returning only means the listener resumed the continuation.
     */
    override suspend fun setVideoMarker(assetId: String, timestamp: Long, authToken: String): Unit =
        suspendCoroutine { continuation ->
            val responseListener = VideoMarkerResponseListener(continuation)

            // The request is queued inside the `suspendCoroutine` block, so the continuation
            // already exists by the time either the request or the listener can resume it.
            requestQueue.add(
                VolleyPostRequest(
                    "$baseUrl/video/set_marker/",
                    mapOf(
                        "authtoken" to authToken,
                        "asset_id" to assetId,
                        "seconds" to timestamp.toString(),
                    ),
                    continuation,
                    responseListener,
                ),
            )
        }

    /**
     * Asks an outside public IP lookup service rather than `baseUrl`. `buildUpon().build()` with
     * no changes leaves the parsed URI as it was.
     */
    override suspend fun getPublicIp(): String = suspendCoroutine { continuation ->
        requestQueue.add(
            VolleyGetRequest(
                Uri.parse("https://api.ipify.org").buildUpon().build(),
                continuation,
                PublicIpResponseListener(continuation),
            ),
        )
    }

    /**
     * `profile` is sent as the "id" query parameter. `appendQueryParameter` encodes it, so "a b"
     * is sent as "a%20b".
     */
    override suspend fun getAppManProfiles(profile: String): List<Pair<Int, String>> =
        suspendCoroutine { continuation ->
            val responseListener = AppManProfilesResponseListener(continuation)

            requestQueue.add(
                VolleyGetRequest(
                    Uri.parse("$baseUrl/app/profile_versions/").buildUpon()
                        .appendQueryParameter("id", profile)
                        .build(),
                    continuation,
                    responseListener,
                ),
            )
        }

    /**
     * Here the auth token goes in the GET query string, while `setVideoMarker` puts it in the POST
     * body.
     */
    override suspend fun getRecentMarkers(authToken: String): List<Marker> =
        suspendCoroutine { continuation ->
            val responseListener = RecentMarkersResponseListener(continuation)

            requestQueue.add(
                VolleyGetRequest(
                    Uri.parse("$baseUrl/video/get_recent_markers/").buildUpon()
                        .appendQueryParameter("authtoken", authToken)
                        .build(),
                    continuation,
                    responseListener,
                ),
            )
        }
}
