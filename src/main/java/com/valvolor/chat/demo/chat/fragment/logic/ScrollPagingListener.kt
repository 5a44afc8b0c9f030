/*
 * Links endless scrolling to paging: when the base listener asks for more items, the presenter
 * loads that page. onLoad is only handed to the base class.
 */
package com.valvolor.chat.demo.chat.fragment.logic

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import chat.client.ui.utils.scroll.EndlessScrollListener

class ScrollPagingListener internal constructor(
    private val presenter: ChatPresenter,
    private val layoutManager: LinearLayoutManager,
    manager: LinearLayoutManager,
    onLoad: (position: Int) -> Unit
) : EndlessScrollListener(manager, onLoad) {
    /**
     * Only page is used; totalItemsCount and view are ignored.
     */
    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
        presenter.loadPage(page)
    }
}
