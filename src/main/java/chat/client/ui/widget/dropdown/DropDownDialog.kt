/*
 * Shows a PopupMenu under an anchor view with one item per option, and calls back with the picked
 * option and again when the popup closes. A click is mapped back to its option through the item
 * id.
 */
package chat.client.ui.widget.dropdown

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.PopupMenu
import com.valvolor.chat.model.common.DropDownModel

/** A drop-down of options under an anchor view; each option is labelled by its string id. */
class DropDownDialog(private val context: Context, private val gravity: Int?) {

    interface OptionListener {
        fun onSelected(dropDownModel: DropDownModel?)
    }

    /**
     * A null gravity falls back to Gravity.NO_GRAVITY.
     */
    fun show(anchor: View, options: List<DropDownModel>, listener: OptionListener, onDismiss: () -> Unit) {
        val popup = PopupMenu(context, anchor, gravity ?: Gravity.NO_GRAVITY)
        // The list index becomes both the item id and its order, so options[itemId] below returns
        // the clicked option.
        options.forEachIndexed { index, option -> popup.menu.add(0, index, index, option.id) }
        popup.setOnMenuItemClickListener {
            listener.onSelected(options[it.itemId])
            // Returning true marks the click as handled.
            true
        }
        popup.setOnDismissListener { onDismiss() }
        popup.show()
    }
}
