/*
 * A notification topic, with whether the queried token is subscribed to it.
 */
package com.callavia.android.appsetup.model

data class NotificationTopic(val id: String, val name: String, val subscribed: Boolean)
