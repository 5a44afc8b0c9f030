package com.application.xeropan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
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
        CountDownLatch done = new CountDownLatch(1);
        String[] translation = new String[1];
        Thread[] thread = new Thread[1];
        TranslateHelper_.getInstance_(context).translateText(context, "Good morning", translatedText -> {
            translation[0] = translatedText;
            thread[0] = Thread.currentThread();
            done.countDown();
        });

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("[en] Good morning", translation[0]);
        assertNotSame(Looper.getMainLooper().getThread(), thread[0]);
    }
}
