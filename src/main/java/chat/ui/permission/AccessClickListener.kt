/*
 * On click, runs the dialog's apply callback, then dismisses the dialog.
 */
package chat.ui.permission

import android.view.View

internal class AccessClickListener(private val dialog: GalleryPermissionDialog?) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog!!.applyCallback()
        dialog.dismiss()
    }

}
