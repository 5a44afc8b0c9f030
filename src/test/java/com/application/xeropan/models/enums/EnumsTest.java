/*
 * Checks enum behaviour under Robolectric. It covers language lookup by identifier and by resource
 * id, the localized sorting of languages, and the in-app and dialog flags of notification types.
 * It also checks that Gson reads and writes the annotated wire strings rather than the constant
 * names. The sorting check needs a real Context because language names are resolved through string
 * resources.
 */
package com.application.xeropan.models.enums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EnumsTest {

    @Test
    public void languagesAreFoundByIdentifierAndSortedByLocalizedName() {
        assertEquals(LanguageSelection.TK, LanguageSelection.findByIdentifier("tr"));
        // Lookup failures surface as IllegalArgumentException, not as a null result, both for an
        // unknown identifier and for an unknown resource id.
        assertThrows(IllegalArgumentException.class, () -> LanguageSelection.findByIdentifier("xx"));
        assertThrows(IllegalArgumentException.class, () -> LanguageSelection.findByResId(R_UNKNOWN));

        Context context = RuntimeEnvironment.getApplication();
        List<LanguageSelection> sorted = LanguageSelection.getSortedLanguages(context);
        assertEquals(LanguageSelection.values().length, sorted.size());
        // AE comes first under the ordering in the test Context's locale. The loop then checks
        // that every adjacent pair of localized names is non-decreasing, ignoring case.
        assertEquals(LanguageSelection.AE, sorted.get(0));
        for (int i = 1; i < sorted.size(); i++) {
            String previous = context.getString(sorted.get(i - 1).getLanguageName());
            assertTrue(previous.compareToIgnoreCase(context.getString(sorted.get(i).getLanguageName())) <= 0);
        }
    }

    /**
     * A resource id that findByResId is expected to reject. It is used only to provoke the
     * exception.
     */
    private static final int R_UNKNOWN = 0x7f999999;

    @Test
    public void notificationTypesTellInAppAndDialog() {
        assertFalse(NotificationType.NEW_LESSON.hasNotificationInApp());
        assertTrue(NotificationType.RATE_APPLICATION.hasNotificationInApp());
        assertFalse(NotificationType.NEW_FRIEND_LOGIN.isDialog());
        assertTrue(NotificationType.CEO_MESSAGE.isDialog());
        assertFalse(NotificationType.CLASSROOM_NOTIFICATION.hasNotificationInApp() || NotificationType.CLASSROOM_NOTIFICATION.isDialog());
    }

    @Test
    public void annotatedEnumsUseTheirWireValues() {
        Gson gson = new Gson();
        // Serialization writes the annotated wire string, not the constant name DAILY, so the
        // expected JSON is that quoted string.
        assertEquals("\"daily_english\"", gson.toJson(LessonType.DAILY));
        assertEquals(LessonType.CHAT_BOT, gson.fromJson("\"chatbot_goal_group\"", LessonType.class));
        // Deserializing the string "94" yields CLASSROOM_INTERESTS_SAVED, so the mapping works for
        // numeric-looking wire values as well.
        assertEquals(NotificationType.CLASSROOM_INTERESTS_SAVED, gson.fromJson("\"94\"", NotificationType.class));
    }
}
