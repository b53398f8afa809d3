/*
 * Checks video markers, the public IP and profile versions against the stub server.
 */
package com.callavia.android.mainactivity.repository

import com.callavia.android.await
import com.callavia.android.feed.model.Marker
import com.callavia.android.stubQueue
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainRepositoryTest {
    private val repository = MainRepositoryImpl(stubQueue())

    @Test
    fun markersSetUnderATokenComeBackNewestFirst() {
        await { repository.setVideoMarker("v1", 90, "viewer") }
        await { repository.setVideoMarker("v2", 15, "viewer") }
        // v2 was set last, so it comes first even though its seconds are lower.
        assertEquals(listOf(Marker("v2", 15), Marker("v1", 90)), await { repository.getRecentMarkers("viewer") })
    }

    @Test
    fun publicIpIsTheAddressTheServiceSaw() {
        // The stub answers with the address the connection came from, which is loopback here.
        assertEquals("127.0.0.1", await { repository.getPublicIp() })
    }

    @Test
    fun profileVersionsComeAsPairsInOrder() {
        // Pairs keep the server's array order, version 1 then version 2.
        assertEquals(listOf(1 to "Launch", 2 to "Winter"), await { repository.getAppManProfiles("YOUR_PROFILE_ID") })
    }
}
