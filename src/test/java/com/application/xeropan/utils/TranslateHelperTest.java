/*
 * Checks that TranslateHelper_ translates text into the app language and delivers the result off
 * the main thread.
 */
package com.application.xeropan.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Looper;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TranslateHelperTest {

    @Test
    public void translatesIntoTheAppLanguageOffTheMainThread() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BlockingQueue<String> answer = new ArrayBlockingQueue<>(1);
        TranslateHelper_.getInstance_(context).translateText(context, "Good morning",
                translatedText -> answer.add(translatedText + (Looper.myLooper() == Looper.getMainLooper())));
        // The [en] prefix marks the target language, and false shows the callback did not run on
        // the main thread.
        assertEquals("[en] Good morningfalse", answer.poll(5, TimeUnit.SECONDS));
    }
}
