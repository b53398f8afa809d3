/*
 * Routes the tests' Volley traffic to one stub server and makes suspend repository calls blocking.
 * stubServer is a top-level lazy val, so its in-memory markers and subscriptions persist across
 * all test classes in a JVM.
 */
package com.callavia.android

import android.os.Looper
import com.android.volley.RequestQueue
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.Volley
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StubServer
import java.io.File

/** One stub server for the whole run, with stubs/content.json. */
val stubServer by lazy { StubServer(File("stubs/content.json")) }

/** A queue whose requests go to the stub server: the scheme and host of each URL are replaced by its base URL. */
fun stubQueue(): RequestQueue = Volley.newRequestQueue(
    RuntimeEnvironment.getApplication(),
    HurlStack { url -> url.replaceFirst(Regex("^https://[^/]+"), stubServer.baseUrl) },
)

/**
 * Runs a suspend call from the main looper's thread, where Volley and Tasks deliver, idling that
 * looper until the call completes (10 s at most), then returns its result or throws its exception.
 */
fun <T> await(call: suspend () -> T): T {
    var result: Result<T>? = null
    // Unconfined starts the call on this thread at once; it then stays suspended until a listener
    // resumes it from a looper message.
    CoroutineScope(Dispatchers.Unconfined).launch { result = runCatching { call() } }
    repeat(1000) {
        if (result == null) {
            // Robolectric holds main-looper messages, so response delivery runs only when this
            // idles the looper.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
    return checkNotNull(result) { "no answer in 10 s" }.getOrThrow()
}
