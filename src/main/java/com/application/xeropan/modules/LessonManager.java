/*
 * Opens a lesson screen unless the lesson counts as locked, then reports the outcome through
 * LessonCallback. Chatbot lessons go to ChatBotActivity_ with the lesson object itself. Other
 * types go to ContentActivity_ with type, id and name. The shorter overloads fill in defaults and
 * delegate to the full one.
 */
package com.application.xeropan.modules;

import android.content.Context;

import com.application.xeropan.ContentActivity_;
import com.application.xeropan.chat.ChatBotActivity_;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.SubscriptionState;
import com.application.xeropan.models.viewmodel.LessonVM;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class LessonManager {

    public interface LessonCallback {
        void onLessonStarted();

        void onLessonLocked();
    }

    public void startLesson(Context context, LessonVM lesson, int requestCode, LessonCallback lessonCallback) {
        // Defaults: no assignment, classmates' results shown as false, and no class code.
        startLesson(context, lesson, requestCode, lessonCallback, null, false, null);
    }

    public void startLesson(Context context, LessonVM lesson, int requestCode, LessonCallback lessonCallback, String assignmentId, Boolean showClassMatesResults, String classCode) {
        // A thematicId of -1 is passed when none is given.
        startLesson(context, lesson, requestCode, lessonCallback, assignmentId, showClassMatesResults, classCode, -1);
    }

    public void startLesson(Context context, LessonVM lesson, int requestCode, LessonCallback lessonCallback, String assignmentId, Boolean showClassMatesResults, String classCode, int thematicId) {
        // A null lesson or a null subscription state takes the locked branch, the same as LOCKED.
        if (lesson != null && lesson.getSubscriptionState() != null && !lesson.getSubscriptionState().equals(SubscriptionState.LOCKED)) {
            if (lesson.getLessonType().equals(LessonType.CHAT_BOT)) {
                ChatBotActivity_
                        .intent(context)
                        .assignmentId(assignmentId)
                        .classCode(classCode)
                        .lesson((LessonDTO) lesson)
                        .showClassMatesResults(showClassMatesResults)
                        .thematicId(thematicId)
                        .startForResult(requestCode);
            } else {
                ContentActivity_
                        .intent(context)
                        .lessonType(lesson.getLessonType())
                        .id(lesson.getId())
                        .classCode(classCode)
                        .assignmentId(assignmentId)
                        .title(lesson.getName())
                        .showClassMatesResults(showClassMatesResults)
                        .thematicId(thematicId)
                        .startForResult(requestCode);
            }

            // Called once the start request has been issued, whether or not the new screen has
            // shown yet.
            if (lessonCallback != null) {
                lessonCallback.onLessonStarted();
            }
        } else if (lessonCallback != null) {
            lessonCallback.onLessonLocked();
        }
    }

}
