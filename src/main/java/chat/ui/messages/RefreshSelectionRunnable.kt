/*
 * Flips the adapter's selection mode, then drops a trailing null placeholder if one is present and
 * refreshes the whole list.
 */
package chat.ui.messages

internal class RefreshSelectionRunnable(private val adapter: MessageAdapter?) : Runnable {
    override fun run() {
        adapter!!.isSelectionMode = !adapter.isSelectionMode
        if (!adapter.items.isEmpty() && adapter.items.last() == null) {
            adapter.items.remove(adapter.items.last())
            adapter.notifyDataSetChanged()
        }
    }

}
