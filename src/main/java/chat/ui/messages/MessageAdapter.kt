/*
 * Shows messages in a RecyclerView, where a null entry becomes an empty placeholder row. Each
 * message row wires its text, attachment, copy and retry views and the row itself to click
 * listeners. Those listeners receive the adapter, the message and the holder. The holder, as a
 * MessageListener, supplies the Action to report and rebinds its row when selection changes.
 * isSelectionMode is read only at bind time, so rows already bound keep their click listener until
 * they are bound again.
 */
package chat.ui.messages

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import chat.R
import com.valvolor.chat.model.message.Message
import com.valvolor.chat.model.message.MessageStatus

/**
 * The message list. A null item is the placeholder row of selection mode; message rows hand their
 * clicks to the listeners of this package.
 */
class MessageAdapter(
    val actionListener: ActionListener,
    val onTextAction: (String?) -> Unit,
    val onMessageClick: (Message?) -> Unit
) : RecyclerView.Adapter<MessageAdapter.ViewHolder>() {
    /**
     * Callers change this list directly, so they must notify the adapter after each change for
     * RecyclerView to stay consistent.
     */
    val items: MutableList<Message?> = ArrayList()
    var isSelectionMode = false

    enum class Action {
        OPTIONS,
        RETRY,
        RESEND
    }

    interface ActionListener {
        fun onMessageAction(message: Message?, action: Action)
    }

    /**
     * What a row offers: its actions and its selection callbacks.
     */
    interface MessageListener {
        fun getAction(): Action
        fun getRetryAction(): Action
        fun getResendAction(): Action
        fun onSelect()
        fun onDeselect()
    }

    override fun getItemCount() = items.size

    /**
     * Type 1 marks a null item and 0 a message; onCreateViewHolder builds a bare View for type 1
     * and the layout for type 0.
     */
    override fun getItemViewType(position: Int) = if (items[position] == null) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        if (viewType == 1) View(parent.context)
        else LayoutInflater.from(parent.context).inflate(R.layout.item_message, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Null items are skipped, so bind never searches the placeholder's bare View for the
        // message widgets.
        items[position]?.let { holder.bind(it) }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view), MessageListener {

        fun bind(message: Message) {
            val adapter = this@MessageAdapter
            // Each lookup uses !!, so a layout missing one of these ids throws a
            // NullPointerException at bind time.
            val text = itemView.findViewById<TextView>(R.id.messageText)!!
            text.text = message.message
            text.setOnClickListener(MessageTextClickListener(adapter, message))
            val attachment = itemView.findViewById<TextView>(R.id.attachmentName)!!
            attachment.visibility = if (message.attachment == null) View.GONE else View.VISIBLE
            attachment.text = message.attachment?.fileName
            attachment.setOnClickListener(MessageOpenClickListener(adapter, message))
            val copy = itemView.findViewById<View>(R.id.copyButton)!!
            // The copy button copies the attachment's visibility, so it shows only when the
            // message has an attachment.
            copy.visibility = attachment.visibility
            copy.setOnClickListener(CopyClickListener(adapter, message))
            val retry = itemView.findViewById<View>(R.id.retryButton)!!
            // Only a FAILED message shows the retry button; every other status hides it.
            retry.visibility = if (message.status == MessageStatus.FAILED) View.VISIBLE else View.GONE
            retry.setOnClickListener(MessageRetryClickListener(adapter, message, this))
            retry.setOnLongClickListener(MessageRetryLongClickListener(adapter, message, this))
            // The row's activated state mirrors the message's selection flag, which is how a
            // rebind after onSelect or onDeselect shows the change.
            itemView.isActivated = message.isSelected
            // Example: with isSelectionMode true a tap goes to SelectionClickListener; with it
            // false it goes to MessageActionClickListener, which also gets the adapter.
            itemView.setOnClickListener(
                if (isSelectionMode) SelectionClickListener(message, this)
                else MessageActionClickListener(adapter, message, this)
            )
            // A SENT message gets the resend long-click listener; any other status gets the action
            // long-click listener.
            itemView.setOnLongClickListener(
                if (message.status == MessageStatus.SENT) ResendLongClickListener(adapter, message, this)
                else MessageActionLongClickListener(adapter, message, this)
            )
        }

        override fun getAction() = Action.OPTIONS

        override fun getRetryAction() = Action.RETRY

        override fun getResendAction() = Action.RESEND

        /**
         * Both selection callbacks rebind the row, which then shows the message's new flag.
         */
        override fun onSelect() {
            notifyItemChanged(bindingAdapterPosition)
        }

        override fun onDeselect() {
            notifyItemChanged(bindingAdapterPosition)
        }
    }
}
