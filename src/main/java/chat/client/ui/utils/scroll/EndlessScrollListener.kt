package chat.client.ui.utils.scroll

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page when the list is scrolled to within a few rows of its end, once per
 * growth of the list.
 */
abstract class EndlessScrollListener(
    private val layoutManager: LinearLayoutManager,
    private val onLoad: (Int) -> Unit
) : RecyclerView.OnScrollListener() {
    private var currentPage = 1
    private var previousTotal = 0
    private var loading = false

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val total = layoutManager.itemCount
        if (loading && total > previousTotal) {
            loading = false
            previousTotal = total
        }
        if (!loading && layoutManager.findLastVisibleItemPosition() + THRESHOLD >= total) {
            loading = true
            currentPage++
            onLoadMore(currentPage, total, recyclerView)
        }
    }

    open fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
        onLoad(page)
    }

    companion object {
        const val THRESHOLD = 3
    }
}
