/*
 * An editorial item: id, type, title, body text and keyword list.
 */
package com.callavia.android.articledetail.model

data class Article(val id: String, val type: String, val title: String, val content: String, val keywords: List<String>)
