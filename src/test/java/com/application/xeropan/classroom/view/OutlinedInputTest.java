/*
 * Opens the classroom join dialog and checks the floating hint of its code input. Focusing shrinks
 * the hint to size 9, leaving with empty text restores 11, and leaving with text keeps it at 9.
 */
package com.application.xeropan.classroom.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.R;
import com.application.xeropan.fragments.ClassroomJoinDialogActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OutlinedInputTest {

    @Test
    public void theJoinDialogsCodeHintRisesAndShrinksOnFocusAndBlurWithEmptyTextLowersIt() {
        Activity dialog = Robolectric.buildActivity(ClassroomJoinDialogActivity_.class).setup().get();
        OutlinedInput input = dialog.findViewById(R.id.codeInput);
        // The first consent box serves only to take focus away from the input.
        View other = ((ViewGroup) dialog.findViewById(R.id.checkBoxContainer)).getChildAt(0);
        assertEquals("Class code", input.animatedTextHint.getText().toString());

        input.requestEditTextFocus();
        // Advances the main looper 200 ms so the hint change has run before its size is read.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(9f, input.animatedTextHint.getTextSize(), 0.01f);

        other.requestFocus();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(11f, input.animatedTextHint.getTextSize(), 0.01f);

        input.requestEditTextFocus();
        input.getEditTextReference().setText("ABC123");
        other.requestFocus();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(9f, input.animatedTextHint.getTextSize(), 0.01f);
    }
}
