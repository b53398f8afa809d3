/*
 * Loads article details and related content by issuing Volley GET requests against the editorial
 * webservice and suspending until the success listener resumes the coroutine with a Gson-parsed
 * model. getArticle requests a single item by id, with flags for app content and published items.
 * getRelatedContent builds a search query whose parameters depend on whether a collection id is
 * supplied.
 */
package com.callavia.android.articledetail

import android.net.Uri
import android.util.Log
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.google.gson.Gson
import com.callavia.android.articledetail.model.Article
import com.callavia.android.search.model.Search
import com.callavia.android.utilities.network.VolleyGetRequest
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ArticleDetailRepositoryImpl @Inject constructor(private val requestQueue: RequestQueue) : ArticleDetailRepository {
    private val baseUrl = "https://www.news-site.example/tncms/webservice/v1"
    override suspend fun getArticle(id: String): Article {
        return suspendCoroutine {
            val listener = object : Response.Listener<String> {
                override fun onResponse(response: String) {
                    it.resume(Gson().fromJson(response, Article::class.java))
                }
            }
            // The app_content and published_only flags are both sent as the string "true".
            val uri = Uri.parse(baseUrl + "/editorial/get/")
                .buildUpon()
                .appendQueryParameter("id", id)
                .appendQueryParameter("app_content", true.toString())
                .appendQueryParameter("published_only", true.toString())
                .build()
            // Logs the complete request URL at debug level under the tag "url".
            Log.d("url", uri.toString())
            val request = VolleyGetRequest(uri, it, listener)
            requestQueue.add(request)
        }
    }

    override suspend fun getRelatedContent(keys: String, collectionID: String?, length: Int): Search {
        return suspendCoroutine {
            val listener = object : Response.Listener<String> {
                override fun onResponse(response: String) {
                    it.resume(Gson().fromJson(response, Search::class.java))
                }
            }
            val builder = Uri.parse(baseUrl + "/editorial/search/")
                .buildUpon()
            // With a collection id, the search targets that collection, and length limits it only
            // when positive. Without one, it asks for recommendations across four content types,
            // and length is ignored.
            if (collectionID != null) {
                builder.appendQueryParameter("col", collectionID)
                if (length > 0)
                    builder.appendQueryParameter("l", length.toString())
            } else {
                builder.appendQueryParameter("recommend", true.toString())
                builder.appendQueryParameter("t", "article,video,audio,collection")
            }
            // Empty keys add no filter. Otherwise the whole string goes into a single c[]
            // parameter; for example, "politics" gives c[]=politics.
            if (keys.isNotEmpty())
                builder.appendQueryParameter("c[]", keys)

            val uri = builder.build()
            val request = VolleyGetRequest(uri, it, listener)
            requestQueue.add(request)
        }
    }
}
