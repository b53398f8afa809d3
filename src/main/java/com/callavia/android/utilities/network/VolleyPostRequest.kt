/*
 * A Volley POST that carries a map as form fields and resumes a continuation on error.
 */
package com.callavia.android.utilities.network

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

/** A POST sending params as its form body; the rest is as VolleyGetRequest. */
class VolleyPostRequest<T>(
    url: String,
    private val params: Map<String, String>,
    continuation: Continuation<T>,
    listener: Response.Listener<String>,
) : StringRequest(Method.POST, url, listener, { continuation.resumeWithException(it) }) {
    // StringRequest builds its form-encoded body from getParams, so returning the map sends it.
    override fun getParams(): Map<String, String> = params
}
