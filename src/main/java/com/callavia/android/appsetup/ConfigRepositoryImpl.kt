/*
 * Fetches app setup data over HTTP by wrapping Volley GET requests in suspending functions: each
 * method builds a Uri, queues a VolleyGetRequest on the injected RequestQueue, and suspends until
 * the success listener resumes the coroutine with the response. The profile and section requests
 * go to fixed webservice endpoints with profile and platform query parameters. The main config,
 * schedule and feed requests take caller-supplied paths or URLs. The schedule and section methods
 * parse the body with Gson into model types before resuming, while the others return the raw
 * string. Nothing is shared between calls except the queue and the base URL.
 */
package com.callavia.android.appsetup

import android.net.Uri
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.callavia.android.appsetup.model.Config
import com.callavia.android.appsetup.model.LiveSchedule
import com.callavia.android.utilities.network.VolleyGetRequest
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ConfigRepositoryImpl @Inject constructor(private val requestQueue: RequestQueue) : ConfigRepository {
    /**
     * Root used only by getProfile and getSectionConfig; the other methods build their own URLs.
     */
    private val baseUrl = "https://www.news-site.example/tncms/webservice/v1"
    override suspend fun getProfile(versionSelected: Int): String {
        // The continuation goes to the listener, which resumes it with the raw body, and is also
        // passed to VolleyGetRequest.
        return suspendCoroutine {
            val listener = object : Response.Listener<String> {
                override fun onResponse(response: String) {
                    it.resume(response)
                }
            }

            val builder = Uri.parse(baseUrl + "/app/config/").buildUpon()
            builder.appendQueryParameter("id", "YOUR_PROFILE_ID")
            builder.appendQueryParameter("platform", "android")
            // A version of 0 leaves the parameter out entirely, while any other value is sent as
            // given; for example, 3 adds version=3.
            if (versionSelected != 0)
                builder.appendQueryParameter("version",versionSelected.toString())
            val uri = builder.build()
            val request = VolleyGetRequest(uri,it, listener)
            requestQueue.add(request)
        }
    }

    override suspend fun getMainConfig(suffix: String): String {
        return suspendCoroutine {
            val listener = object : Response.Listener<String> {
                override fun onResponse(response: String) {
                    it.resume(response)
                }
            }
            val uri = Uri.parse(
                (if (suffix.contains("http"))StringBuilder() else StringBuilder("https://www.news-site.example/"))
                    .append(suffix)
                    .append("/index.json").toString()
            )
                .buildUpon()
                .build()
            val request = VolleyGetRequest(uri, it, listener)
            requestQueue.add(request)
        }
    }

    override suspend fun getLiveVideoSchedule(url: String): List<LiveSchedule> {
        return suspendCoroutine {
            val listener = object : Response.Listener<String> {
                override fun onResponse(response: String) {
                    // The TypeToken keeps the List element type that erasure would otherwise drop,
                    // so Gson builds LiveSchedule objects rather than generic maps.
                    val type = object : TypeToken<List<LiveSchedule>>() {}.type
                    it.resume(Gson().fromJson<List<LiveSchedule>>(response, type))
                }
            }
            val uri = Uri.parse(url)
                .buildUpon()
                .build()
            val request = VolleyGetRequest(uri, it, listener)
            requestQueue.add(request)
        }
    }

    override suspend fun getSectionFeed(url: String): String {
        return suspendCoroutine {
            val listener = object : Response.Listener<String> {
                override fun onResponse(response: String) {
                    it.resume(response)
                }
            }
            val uri = Uri.parse(url)
                .buildUpon()
                .build()
            val request = VolleyGetRequest(uri, it, listener)
            requestQueue.add(request)
        }
    }

    override suspend fun getSectionConfig(id: String): Config {
        return suspendCoroutine {
            val listener = object : Response.Listener<String> {
                override fun onResponse(response: String) {
                    // Parsing runs inside the listener callback, so the caller receives a Config
                    // object rather than the JSON text.
                    it.resume(Gson().fromJson(response, Config::class.java))
                }
            }

            // Uses the same endpoint root as getProfile, but the profile goes in profile_id while
            // the section id goes in id.
            val builder = Uri.parse(baseUrl + "/app/section/").buildUpon()
            builder.appendQueryParameter("profile_id", "YOUR_PROFILE_ID")
            builder.appendQueryParameter("platform", "android")
            builder.appendQueryParameter("id", id)
            val uri = builder.build()
            val request = VolleyGetRequest(uri,it, listener)
            requestQueue.add(request)
        }
    }
}
