package com.application.xeropan.tests;

import org.androidannotations.annotations.EBean;

/**
 * Counts the time a user with a lesson time limit spends in lessons; one per process.
 */
@EBean(scope = EBean.Scope.Singleton)
public class LessonTimer {

    /**
     * Drops the timer, so the next user starts with a new one.
     */
    public void dispose() {
        LessonTimer_.dispose_();
    }
}
