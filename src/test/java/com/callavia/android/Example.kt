/*
 * Walks every repository once against the stub server through one shared request queue and prints
 * each answer. Each await blocks until its call answers, so the calls run in order, and later
 * calls use earlier results: the section's feed URL and the device token. Nothing is asserted, so
 * the run fails only if a call throws or gets no answer within await's ten seconds.
 */
package com.callavia.android

import com.callavia.android.appsetup.ConfigRepositoryImpl
import com.callavia.android.articledetail.ArticleDetailRepositoryImpl
import com.callavia.android.mainactivity.repository.MainRepositoryImpl
import com.callavia.android.mainactivity.repository.NotificationRepositoryImpl
import com.callavia.android.mainactivity.repository.WeatherRepositoryImpl
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Calls each repository against the stub server and prints what comes back (README's second command). */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val queue = stubQueue()
        val config = ConfigRepositoryImpl(queue)
        println("profile: " + await { config.getProfile(0) })
        println("main config: " + await { config.getMainConfig("news") })
        println("live schedule: " + await { config.getLiveVideoSchedule("https://www.news-site.example/live/schedule.json") })
        val section = await { config.getSectionConfig("news") }
        println("section: $section")
        println("feed: " + await { config.getSectionFeed(section.feedUrl) })
        println("profile versions: " + await { MainRepositoryImpl(queue).getAppManProfiles("YOUR_PROFILE_ID") })
        val notifications = NotificationRepositoryImpl(queue)
        // The !! turns a null token into a NullPointerException, which ends the run before
        // registration.
        val token = await { notifications.getFirebaseToken() }!!
        println("device token: $token")
        // Registration comes before the topic list; its Boolean result is ignored.
        await { notifications.registerFirebaseToken(token) }
        println("topics: " + await { notifications.getSubscribedTopics(token) })
        println("daily weather: " + await { WeatherRepositoryImpl(queue).getDailyWeather("10001") })
        println("article: " + await { ArticleDetailRepositoryImpl(queue).getArticle("a1") })
    }
}
