/*
 * Full-screen, frameless dialog explaining why a permission is needed, with one button that runs
 * the caller's callback and then dismisses. The permission type should be set before onStart,
 * which fills in the matching rationale text and wires the button on every start.
 */
package chat.ui.permission

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import chat.R
import com.valvolor.chat.model.enums.PermissionDialogType
import com.valvolor.chat.view.custom.CustomButton

class GalleryPermissionDialog(internal val applyCallback: () -> Unit) : DialogFragment() {
    /**
     * Null until set; a null type leaves the description empty.
     */
    private var permissionType: PermissionDialogType? = null

    fun setPermissionType(permissionType: PermissionDialogType?) {
        this.permissionType = permissionType
    }

    private fun bindAccessButton() {
        // The button is left unbound when the fragment has no context.
        context?.let {
            val button = view?.findViewById<CustomButton>(R.id.applyButton)
            button!!.setup(it.getString(R.string.chat_provide_access), AccessClickListener(this@GalleryPermissionDialog))
        }
    }

    private fun bindDescription() {
        view?.findViewById<TextView>(R.id.permissionDescription)?.setText(when (permissionType) {
            PermissionDialogType.CAMERA -> context?.resources?.getString(R.string.chat_camera_permission_rationale)
            PermissionDialogType.GALLERY -> context?.resources?.getString(R.string.chat_gallery_permission_rationale)
            PermissionDialogType.FILES -> context?.resources?.getString(R.string.chat_files_permission_rationale)
            null -> ""
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs once the dialog exists, so its window can take the animation style and be stretched
        // to fill the screen.
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimation
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the current theme but removes the frame; this has to happen before the dialog is
        // built.
        setStyle(STYLE_NO_FRAME, theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Removes the title bar and gives the window a white background before the layout is
        // inflated.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        return inflater.inflate(R.layout.fragment_gallery_permission_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()
        bindDescription()
        bindAccessButton()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
