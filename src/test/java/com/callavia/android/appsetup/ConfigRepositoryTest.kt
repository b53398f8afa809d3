/*
 * Checks ConfigRepositoryImpl against the stub server's content: version choice for a profile,
 * main config by suffix or by full URL, live schedule parsing, a section's config leading to its
 * feed, and the error for an unknown section. Text results are parsed here as JSON, and single
 * string members are compared.
 */
package com.callavia.android.appsetup

import com.android.volley.ClientError
import com.callavia.android.appsetup.model.Config
import com.callavia.android.appsetup.model.LiveSchedule
import com.callavia.android.await
import com.callavia.android.stubQueue
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigRepositoryTest {
    /**
     * JUnit makes a new instance per test, so each test gets a new queue, while the stub server
     * behind it is shared.
     */
    private val repository = ConfigRepositoryImpl(stubQueue())

    /**
     * Reads one string member of a JSON object; an absent member throws, which fails the test.
     */
    private fun field(json: String, name: String) = JsonParser.parseString(json).asJsonObject[name].asString

    @Test
    fun profileIsTheNewestForVersionZeroElseTheChosenOne() {
        // Version 0 must give the newest profile, here version 2, while a nonzero number picks
        // that exact version.
        assertEquals("2", field(await { repository.getProfile(0) }, "version"))
        assertEquals("light", field(await { repository.getProfile(1) }, "theme"))
    }

    @Test
    fun mainConfigComesFromASuffixOrAFullUrl() {
        assertEquals("News Site", field(await { repository.getMainConfig("news") }, "site"))
        assertEquals("Weekend", field(await { repository.getMainConfig("https://www.station.example/weekend") }, "site"))
    }

    @Test
    fun liveVideoScheduleIsParsed() {
        val schedule = await { repository.getLiveVideoSchedule("https://www.news-site.example/live/schedule.json") }
        assertEquals(LiveSchedule("Morning Report", "2026-12-16T07:00", "2026-12-16T09:00"), schedule[0])
        assertEquals(listOf("Morning Report", "Evening News"), schedule.map { it.title })
    }

    @Test
    fun sectionConfigLeadsToItsFeed() {
        val section = await { repository.getSectionConfig("news") }
        assertEquals(Config("news", "News", "https://www.news-site.example/feeds/news.json"), section)
        val feed = await { repository.getSectionFeed(section.feedUrl) }
        assertEquals("Storm closes schools", JsonParser.parseString(feed).asJsonObject["items"].asJsonArray[0].asJsonObject["title"].asString)
    }

    @Test
    fun unknownSectionThrows() {
        // Volley raises ClientError for a 4xx answer, and await rethrows it.
        assertThrows(ClientError::class.java) { await { repository.getSectionConfig("nope") } }
    }
}
