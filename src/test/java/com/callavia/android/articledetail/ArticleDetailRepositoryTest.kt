/*
 * Checks article lookup and related-content search against the stub data, comparing only the total
 * and the row ids.
 */
package com.callavia.android.articledetail

import com.callavia.android.articledetail.model.Article
import com.callavia.android.await
import com.callavia.android.stubQueue
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ArticleDetailRepositoryTest {
    private val repository = ArticleDetailRepositoryImpl(stubQueue())

    /**
     * Reduces a Search to its total and row ids, for example 3 to [a1, a2].
     */
    private fun related(keys: String, collectionID: String?, length: Int) =
        await { repository.getRelatedContent(keys, collectionID, length) }.let { it.total to it.rows.map { row -> row.id } }

    @Test
    fun articleHasItsFields() {
        assertEquals(
            Article("a1", "article", "Storm closes schools", "Snow is coming.", listOf("weather", "schools")),
            await { repository.getArticle("a1") },
        )
    }

    @Test
    fun collectionItemsAreCappedOnlyByAPositiveLength() {
        assertEquals(3 to listOf("a1", "a2"), related("", "c1", 2))
        // Length 2 keeps two rows while the total stays 3; length 0 returns all three rows, so 0
        // is no cap.
        assertEquals(3 to listOf("a1", "a2", "a3"), related("", "c1", 0))
    }

    @Test
    fun recommendationsKeepTheAskedTypesAndKeywords() {
        assertEquals(3 to listOf("a1", "a2", "a3"), related("", null, 0))
        // Empty keys keep all three rows; weather narrows the result to the two that share that
        // keyword.
        assertEquals(2 to listOf("a1", "a2"), related("weather", null, 0))
    }
}
