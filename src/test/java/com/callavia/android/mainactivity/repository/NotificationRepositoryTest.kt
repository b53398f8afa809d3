/*
 * Runs one token through register, subscribe, token refresh and unsubscribe, and checks that
 * subscribing with an unregistered token reports false.
 */
package com.callavia.android.mainactivity.repository

import com.callavia.android.await
import com.callavia.android.stubQueue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationRepositoryTest {
    private val repository = NotificationRepositoryImpl(stubQueue())

    /**
     * Keeps the ids of topics marked subscribed, in the server's topic order.
     */
    private fun subscribedTopics(token: String) =
        await { repository.getSubscribedTopics(token) }.filter { it.subscribed }.map { it.id }

    @Test
    fun deviceTokenSubscribesMovesToANewTokenAndUnsubscribes() {
        // checkNotNull fails the test if no token came back.
        val token = checkNotNull(await { repository.getFirebaseToken() })
        assertTrue(await { repository.registerFirebaseToken(token) })
        assertTrue(await { repository.subscribe(token, "weather") })
        assertEquals(listOf("weather"), subscribedTopics(token))

        // After the refresh, the weather subscription must appear under the new token.
        assertTrue(await { repository.updateFirebaseToken(token, "$token-new") })
        assertEquals(listOf("weather"), subscribedTopics("$token-new"))
        assertTrue(await { repository.unsubscribe("$token-new", "weather") })
        assertEquals(listOf<String>(), subscribedTopics("$token-new"))
    }

    @Test
    fun anUnregisteredTokenCannotSubscribe() {
        // false is an answer, not an exception: the stub accepts topics only for registered
        // tokens.
        assertFalse(await { repository.subscribe("never-registered", "weather") })
    }
}
