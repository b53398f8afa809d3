/*
 * A search result: total matches and the rows, possibly fewer.
 */
package com.callavia.android.search.model

import com.callavia.android.articledetail.model.Article

data class Search(val total: Int, val rows: List<Article>)
