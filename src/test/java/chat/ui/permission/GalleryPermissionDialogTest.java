/*
 * For each permission type, and for null, shows the dialog in a fresh activity. It checks the
 * rationale text and the button label. It then checks that pressing the button runs the callback
 * while the dialog is still showing, and that the fragment is removed afterwards.
 */
package chat.ui.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.valvolor.chat.model.enums.PermissionDialogType;
import com.valvolor.chat.view.custom.CustomButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import chat.R;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class GalleryPermissionDialogTest {

    @Test
    public void bindsEachTypesRationaleAndRunsCallbackBeforeDismissing() {
        // Paired by index with rationales; the 0 entry means the null type expects an empty
        // description.
        PermissionDialogType[] types = {PermissionDialogType.CAMERA, PermissionDialogType.GALLERY, PermissionDialogType.FILES, null};
        int[] rationales = {R.string.chat_camera_permission_rationale, R.string.chat_gallery_permission_rationale, R.string.chat_files_permission_rationale, 0};
        for (int i = 0; i < types.length; i++) {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            // One-element arrays let the lambda reach the dialog and record a result, since a Java
            // lambda may capture only effectively final locals.
            GalleryPermissionDialog[] dialog = new GalleryPermissionDialog[1];
            boolean[] shownDuringCallback = new boolean[1];
            dialog[0] = new GalleryPermissionDialog(() -> {
                shownDuringCallback[0] = dialog[0].getDialog().isShowing();
                return Unit.INSTANCE;
            });
            dialog[0].setPermissionType(types[i]);
            dialog[0].show(activity.getSupportFragmentManager(), "permission");
            // Runs the pending fragment transaction so requireView has a view.
            shadowOf(Looper.getMainLooper()).idle();

            TextView description = dialog[0].requireView().findViewById(R.id.permissionDescription);
            assertEquals(rationales[i] == 0 ? "" : activity.getString(rationales[i]), description.getText().toString());
            CustomButton button = dialog[0].requireView().findViewById(R.id.applyButton);
            assertEquals(activity.getString(R.string.chat_provide_access), button.getText().toString());

            button.performClick();
            // Lets the dismissal finish before isAdded is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shownDuringCallback[0]);
            assertFalse(dialog[0].isAdded());
        }
    }
}
