package com.application.xeropan.classroom.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OutlinedInputTest {

    @Test
    public void focusRaisesAndShrinksTheHintAndBlurWithEmptyTextLowersIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        EditText other = new EditText(activity);
        OutlinedInput input = OutlinedInput_.build(activity);
        root.addView(other);
        root.addView(input);
        activity.setContentView(root);

        input.requestEditTextFocus();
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
