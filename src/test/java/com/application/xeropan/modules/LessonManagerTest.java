/*
 * Starts lessons through LessonManager and uses Robolectric's activity shadow to read back which
 * screen each start opened and with which extras. A LessonCallback records onLessonStarted and
 * onLessonLocked in one string, so the order of outcomes is compared in a single assertion. A
 * locked lesson and a lesson with no subscription state open nothing and report locked. A chatbot
 * lesson opens ChatBotActivity_ and a grammar lesson opens ContentActivity_, both for a result
 * with the given request code.
 */
package com.application.xeropan.modules;

import static com.application.xeropan.modules.DataProvidersTest.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.application.xeropan.ContentActivity_;
import com.application.xeropan.chat.ChatBotActivity_;
import com.application.xeropan.models.dto.LessonDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LessonManagerTest {

    @Test
    public void chatBotAndOtherLessonsOpenTheirScreenWithTheirExtrasAndLockedOnesNone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LessonManager manager = LessonManager_.getInstance_(activity);
        StringBuilder calls = new StringBuilder();
        LessonManager.LessonCallback callback = new LessonManager.LessonCallback() {
            public void onLessonStarted() {
                calls.append("started;");
            }

            public void onLessonLocked() {
                calls.append("locked;");
            }
        };
        manager.startLesson(activity, json("{id:1, lessonType:'grammar', subscriptionState:'locked'}", LessonDTO.class), 5, callback);
        // Without a subscriptionState the lesson is also reported locked, so neither start leaves
        // an Intent behind.
        manager.startLesson(activity, json("{id:2, lessonType:'grammar'}", LessonDTO.class), 5, callback);
        assertNull(shadowOf(activity).getNextStartedActivity());

        manager.startLesson(activity, json("{id:3, name:'Small talk', lessonType:'chatbot_goal_group', subscriptionState:'available'}", LessonDTO.class), 7, callback);
        ShadowActivity.IntentForResult chat = shadowOf(activity).getNextStartedActivityForResult();
        // The expected string packs together the activity class, the request code, the name of the
        // lesson extra and thematicId. The value -1 is what the four-argument overload puts in
        // thematicId.
        assertEquals(ChatBotActivity_.class.getName() + " 7 Small talk -1", chat.intent.getComponent().getClassName() + " " + chat.requestCode + " "
                + ((LessonDTO) chat.intent.getSerializableExtra("lesson")).getName() + " " + chat.intent.getIntExtra("thematicId", 0));

        // The long overload's "a1", true, "ABC123" and 12 come back as assignmentId,
        // showClassMatesResults, classCode and thematicId. lessonType arrives as GRAMMAR, the enum
        // form of the 'grammar' wire value.
        manager.startLesson(activity, json("{id:4, name:'Past simple', lessonType:'grammar', subscriptionState:'available'}", LessonDTO.class), 8, callback, "a1", true, "ABC123", 12);
        Intent content = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ContentActivity_.class.getName() + " GRAMMAR 4 Past simple a1 ABC123 true 12", content.getComponent().getClassName() + " " + content.getExtras().get("lessonType") + " " + content.getIntExtra("id", 0) + " " + content.getStringExtra("title") + " "
                + content.getStringExtra("assignmentId") + " " + content.getStringExtra("classCode") + " " + content.getExtras().get("showClassMatesResults") + " " + content.getIntExtra("thematicId", 0));
        // Two locked outcomes, then two starts, in call order.
        assertEquals("locked;locked;started;started;", calls.toString());
    }
}
