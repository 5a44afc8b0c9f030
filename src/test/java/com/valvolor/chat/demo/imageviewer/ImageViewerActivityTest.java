/*
 * Exercises ImageViewerActivity through the imageUri extra. With a file URI it loads the picture,
 * saves it through MediaStore with a JPEG MIME type and finishes on close. Without the extra,
 * nothing loads and save inserts nothing. Inserts are watched through Robolectric's shadow of the
 * application's content resolver.
 */
package com.valvolor.chat.demo.imageviewer;

import static com.application.xeropan.Launcher.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.valvolor.chat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Kept as a field so both tests read the same shadow for inserts and registered output
     * streams.
     */
    private final ShadowContentResolver resolver = shadowOf(context.getContentResolver());

    @Test
    public void loadsTheImageSavesItThroughMediaStoreAndCloses() throws Exception {
        File file = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 2x2 all-red PNG in the cache folder gives the viewer a real decodable image.
            Bitmap.createBitmap(new int[] {Color.RED, Color.RED, Color.RED, Color.RED}, 2, 2, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Registers the stream for EXTERNAL_CONTENT_URI/1, the URI the test expects the first
        // MediaStore insert to yield; the bytes written there land in saved.
        resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), saved);
        Intent intent = new Intent(context, ImageViewerActivity.class).putExtra("imageUri", Uri.fromFile(file).toString());
        ImageViewerActivity activity = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();

        ImageView photo = activity.findViewById(R.id.photoView);
        // Loading is asynchronous, so the test waits for a drawable before saving.
        idleUntil(() -> photo.getDrawable() != null);
        activity.findViewById(R.id.saveButton).performClick();
        idleUntil(() -> saved.size() > 0);
        // The PNG source is saved with an image/jpeg MIME type.
        assertEquals("image/jpeg", resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));

        activity.findViewById(R.id.closeButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutTheExtraNothingLoadsAndSaveIsIgnored() throws Exception {
        ImageViewerActivity activity = Robolectric.buildActivity(ImageViewerActivity.class).setup().get();
        activity.findViewById(R.id.saveButton).performClick();
        // Waits 300 ms of real time and idles, so any pending load or save would have finished
        // before the checks.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((ImageView) activity.findViewById(R.id.photoView)).getDrawable());
        assertTrue(resolver.getInsertStatements().isEmpty());
    }
}
