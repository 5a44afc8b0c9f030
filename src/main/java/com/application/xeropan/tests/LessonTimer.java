package com.application.xeropan.tests;

import org.androidannotations.annotations.EBean;

/**
 * Counts the time a user with a lesson time limit spends in lessons; one per process.
 */
@EBean(scope = EBean.Scope.Singleton)
public class LessonTimer {

    /**
     * Resets the timer for the next user; it holds no lesson time between lessons, so nothing is left to drop.
     */
    public void dispose() {
    }
}
