// Stand-in for Firebase Cloud Messaging, which can't be had here (its token comes from Google's
// servers): one random token per instance, handed out as a completed Task of play-services-tasks.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {
    /**
     * Completes at once; Firebase's token task awaits its servers.
     */
    val token: Task<String> = Tasks.forResult(UUID.randomUUID().toString())

    companion object {
        private val default = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = default
    }
}
