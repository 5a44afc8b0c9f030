package com.application.xeropan.shop.logic;

import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.models.dto.ProductInfoDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.UserActionType;
import com.application.xeropan.models.enums.ProfileScopes;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.utils.SimplePopupHelper;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EBean
public class SalesFlowManager {

    @App
    protected XeropanApplication app;

    @Bean
    protected WebServerService webServerService;

    private final List<SimplePopupHelper> popupHelpers = new ArrayList<>();

    /**
     * Fetches the user's profile; a valid one is stored before the promise resolves with it, a
     * failed request rejects it.
     */
    public Promise<ProfileDTO, RetrofitError, Object> refreshUser() {
        Deferred<ProfileDTO, RetrofitError, Object> deferred = new DeferredObject<>();
        deferred.done(profileDTO -> {
            if (profileDTO != null && profileDTO.isValid()) {
                app.setUser(profileDTO.getUser());
            }
        });
        webServerService.getProfileWithScopes(ProfileScopes.getForSimpleUser(), settle(deferred));
        return deferred.promise();
    }

    /**
     * Reports one user action; the promise resolves with the user that the server answers.
     */
    public Promise<UserDTO, RetrofitError, Object> sendUserAction(UserActionType userActionType) {
        Deferred<UserDTO, RetrofitError, Object> deferred = new DeferredObject<>();
        webServerService.sendUserAction(userActionType, 1, settle(deferred));
        return deferred.promise();
    }

    /**
     * The callback that resolves the deferred with the server's answer or rejects it with the error.
     */
    private static <T> Callback<T> settle(Deferred<T, RetrofitError, Object> deferred) {
        return new Callback<T>() {
            @Override
            public void success(T result, Response response) {
                deferred.resolve(result);
            }

            @Override
            public void failure(RetrofitError error) {
                deferred.reject(error);
            }
        };
    }

    public ProductInfoDTO getBestDealProduct() {
        return app.getUser() != null && app.getUser().getState() != null ? app.getUser().getState().getBestDealProduct() : null;
    }

    public boolean hasBestDealProduct() {
        return getBestDealProduct() != null;
    }

    public String getBestDealProductId() {
        return hasBestDealProduct() ? getBestDealProduct().getPlayStoreId() : null;
    }

    /**
     * The Play Store id of the subscription that the user pays for, if any.
     */
    public String getPurchasedSubscriptionId() {
        ProductInfoDTO productInfo = app.getUser().getState().getPayment().getProductInfo();
        return productInfo != null ? productInfo.getPlayStoreId() : null;
    }

    /**
     * Keeps the helper so that closeDialogs closes its popups too.
     */
    public void addPopupHelper(SimplePopupHelper simplePopupHelper) {
        popupHelpers.add(simplePopupHelper);
    }

    public void closeDialogs() {
        for (SimplePopupHelper simplePopupHelper : popupHelpers) {
            simplePopupHelper.closeDialogs();
        }
        popupHelpers.clear();
    }
}
