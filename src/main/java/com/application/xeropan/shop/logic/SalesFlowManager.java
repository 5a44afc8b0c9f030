package com.application.xeropan.shop.logic;

import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.enums.ProfileScopes;
import com.application.xeropan.net.WebServerService;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EBean
public class SalesFlowManager {

    @App
    protected XeropanApplication app;

    @Bean
    protected WebServerService webServerService;

    /**
     * Fetches the user's profile; a valid one is stored before the promise resolves with it, a
     * failed request rejects it.
     */
    public Promise<ProfileDTO, RetrofitError, Object> refreshUser() {
        Deferred<ProfileDTO, RetrofitError, Object> deferred = new DeferredObject<>();
        webServerService.getProfileWithScopes(ProfileScopes.getForSimpleUser(), new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profileDTO, Response response) {
                if (profileDTO != null && profileDTO.isValid()) {
                    app.setUser(profileDTO.getUser());
                }
                deferred.resolve(profileDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                deferred.reject(error);
            }
        });
        return deferred.promise();
    }
}
