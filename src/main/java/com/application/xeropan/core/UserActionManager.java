/*
 * Keeps the app's stored user and settings in step with the server. app and webServerService are
 * filled in by UserActionManager_ before use. sendUserAction returns at once; the server's answer
 * arrives later in the callback, and only a non-null, valid user replaces the stored one.
 */
package com.application.xeropan.core;

import com.application.xeropan.android.AppSettings;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.UserActionType;
import com.application.xeropan.net.WebServerService;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EBean
public class UserActionManager {

    @App
    protected XeropanApplication app;

    @Bean
    protected WebServerService webServerService;

    /**
     * The server counts the action and answers with the user, which is stored.
     */
    public void sendUserAction(UserActionType type, int count) {
        webServerService.sendUserAction(type, count, new Callback<UserDTO>() {
            @Override
            public void success(UserDTO user, Response response) {
                if (user != null && user.isValid()) {
                    app.setUser(user);
                }
            }

            // A failed call is ignored: the stored user stays as it was and nothing retries.
            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Stores the user and copies its server-side options into the local settings.
     */
    public void updateLocalSettings(UserDTO user) {
        app.setUser(user);
        // user and its getUserSettings result must be non-null, or this throws after the user has
        // already been stored.
        OptionsDTO options = user.getUserSettings();
        AppSettings settings = app.getSettings();
        // Six flags are copied, one option key each; the user is stored first, so it stays set
        // even if a copy below fails.
        settings.setUserLikedOnFacebook(options.isEnabled("facebook_liked"));
        settings.setRatingCompleted(options.isEnabled("rating_complete"));
        settings.setJoinBetaTesterCompleted(options.isEnabled("join_beta_tester_complete"));
        settings.setFacebookShareCompleted(options.isEnabled("settings_facebook_share"));
        settings.setPracticeReminderEnabled(options.isEnabled("practice_reminder"));
        settings.setFollowerNotificationEnabled(options.isEnabled("follower_notifications_enabled"));
    }
}
