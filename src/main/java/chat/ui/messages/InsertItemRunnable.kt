/*
 * Inserts a null placeholder at the referenced position, notifies the adapter of that insertion
 * and flips its selection mode.
 */
package chat.ui.messages

import kotlin.jvm.internal.Ref

internal class InsertItemRunnable(private val adapter: MessageAdapter?, private val positionRef: Ref.IntRef?) : Runnable {
    override fun run() {
        adapter!!.items.add(positionRef!!.element, null)
        adapter.notifyItemInserted(positionRef.element)
        adapter.isSelectionMode = !adapter.isSelectionMode
    }

}
