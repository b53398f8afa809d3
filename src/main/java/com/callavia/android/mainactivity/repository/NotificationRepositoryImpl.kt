/*
 * Talks to one notification endpoint, picking the operation with an "action" query parameter:
 * register, token_refresh, topics, subscribe or unsubscribe. Every call also sends the same
 * "profile" value. Each method suspends on a Volley GET whose listener, made for that action,
 * converts the reply and resumes the continuation. `getFirebaseToken` does not touch the endpoint.
 * It asks Firebase Messaging for the device token through a Task completion listener. The other
 * methods take that token as a non-null `String`, so callers must handle a null from
 * `getFirebaseToken` before passing it on.
 */
package com.callavia.android.mainactivity.repository

import android.net.Uri
import com.android.volley.RequestQueue
import com.google.firebase.messaging.FirebaseMessaging
import com.callavia.android.appsetup.model.NotificationTopic
import com.callavia.android.utilities.network.VolleyGetRequest
import javax.inject.Inject
import kotlin.coroutines.suspendCoroutine

class NotificationRepositoryImpl @Inject constructor(private val requestQueue: RequestQueue) : NotificationRepository {
    /**
     * Unlike the other repositories, this is the full endpoint with its trailing slash, so only
     * query parameters are added to it.
     */
    private val baseUrl = "https://www.station.example/tncms/webservice/v1/app/notification/"

    /**
     * The `Boolean` result comes from `RegisterFirebaseTokenResponseListener`; this method does no
     * checking of its own.
     */
    override suspend fun registerFirebaseToken(token: String): Boolean = suspendCoroutine { continuation ->
        val responseListener = RegisterFirebaseTokenResponseListener(continuation)

        requestQueue.add(VolleyGetRequest(
            Uri.parse(baseUrl).buildUpon()
                .appendQueryParameter("action", "register")
                .appendQueryParameter("token", token)
                .appendQueryParameter("profile", "YOUR_NOTIFICATION_PROFILE_ID")
                .build(), continuation, responseListener,
        ))
    }

    /**
     * Old and new tokens go together in one request under the "token_refresh" action, so one round
     * trip covers the change.
     */
    override suspend fun updateFirebaseToken(oldToken: String, newToken: String): Boolean = suspendCoroutine { continuation ->
        val responseListener = UpdateFirebaseTokenResponseListener(continuation)

        requestQueue.add(VolleyGetRequest(
            Uri.parse(baseUrl).buildUpon()
                .appendQueryParameter("action", "token_refresh")
                .appendQueryParameter("old_token", oldToken)
                .appendQueryParameter("new_token", newToken)
                .appendQueryParameter("profile", "YOUR_NOTIFICATION_PROFILE_ID")
                .build(), continuation, responseListener,
        ))
    }

    /**
     * The "timestamp" parameter is the current time in milliseconds, so the URL differs on each
     * call, for example 1700000000000 and then 1700000005000. A response stored under an earlier
     * URL is therefore not reused.
     */
    override suspend fun getSubscribedTopics(token: String): List<NotificationTopic> = suspendCoroutine { continuation ->
        val responseListener = SubscribedTopicsResponseListener(continuation)

        requestQueue.add(VolleyGetRequest(
            Uri.parse(baseUrl).buildUpon()
                .appendQueryParameter("action", "topics")
                .appendQueryParameter("token", token)
                .appendQueryParameter("timestamp", System.currentTimeMillis().toString())
                .appendQueryParameter("profile", "YOUR_NOTIFICATION_PROFILE_ID")
                .build(), continuation, responseListener,
        ))
    }

    /**
     * The query matches `unsubscribe` apart from the action, so the two stay in step when
     * parameters change.
     */
    override suspend fun subscribe(token: String, topicId: String): Boolean = suspendCoroutine { continuation ->
        val responseListener = SubscribeResponseListener(continuation)

        requestQueue.add(VolleyGetRequest(
            Uri.parse(baseUrl).buildUpon()
                .appendQueryParameter("action", "subscribe")
                .appendQueryParameter("token", token)
                .appendQueryParameter("topic", topicId)
                .appendQueryParameter("profile", "YOUR_NOTIFICATION_PROFILE_ID")
                .build(), continuation, responseListener,
        ))
    }

    /**
     * Differs from `subscribe` only in the "unsubscribe" action and its listener type.
     */
    override suspend fun unsubscribe(token: String, topicId: String): Boolean = suspendCoroutine { continuation ->
        val responseListener = UnsubscribeResponseListener(continuation)

        requestQueue.add(VolleyGetRequest(
            Uri.parse(baseUrl).buildUpon()
                .appendQueryParameter("action", "unsubscribe")
                .appendQueryParameter("token", token)
                .appendQueryParameter("topic", topicId)
                .appendQueryParameter("profile", "YOUR_NOTIFICATION_PROFILE_ID")
                .build(), continuation, responseListener,
        ))
    }

    /**
     * Waits on Firebase's `token` Task instead of the Volley queue.
     * `FirebaseTokenCompleteListener` alone decides what the nullable result is.
     */
    override suspend fun getFirebaseToken(): String? = suspendCoroutine { continuation ->
        FirebaseMessaging.getInstance().token.addOnCompleteListener(FirebaseTokenCompleteListener(continuation))
    }
}
