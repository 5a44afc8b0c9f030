/*
 * Wraps the app's Retrofit Api interface. createApi builds a proxy once app is injected, and each
 * public method forwards to it, shaping the request body where needed. restAdapter is static and
 * package-private, so ClassRoomWebServerService builds its API the same way. Any call made before
 * createApi finds api null.
 */
package com.application.xeropan.net;

import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.models.dto.DeleteProfileResponseDTO;
import com.application.xeropan.models.dto.LeagueDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProductListDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.SubscriptionPurchaseDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.dto.VerifySubscriptionRequestDTO;
import com.application.xeropan.models.enums.UserActionType;
import com.application.xeropan.models.responses.RedeemCouponRestResponse;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;

import retrofit.Callback;
import retrofit.Endpoint;
import retrofit.RestAdapter;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The app's REST API; each call answers its Callback on the main thread.
 */
@EBean
public class WebServerService {

    /**
     * Retrofit turns each annotated method into an HTTP request; with a Callback as the last
     * parameter the call is asynchronous, and the JSON answer is converted to the named DTO.
     */
    interface Api {
        @GET("/profile")
        void getProfileWithScopes(@Query("scopes") List<String> scopes, Callback<ProfileDTO> callback);

        /**
         * The body is a map of maps, sent as nested JSON objects; the caller chooses the keys.
         */
        @PUT("/settings")
        void setOption(@Body HashMap<String, HashMap<String, String>> option, Callback<OptionsDTO> callback);

        @PUT("/profile/email")
        void updateEmail(@Body Map<String, String> email, Callback<ProfileDTO> callback);

        @POST("/coupons/redeem")
        void redeemCoupon(@Body Map<String, String> code, Callback<RedeemCouponRestResponse> callback);

        /**
         * Sends no body; the answer carries DeleteProfileResponseDTO's success flag.
         */
        @DELETE("/profile")
        void deleteProfile(Callback<DeleteProfileResponseDTO> callback);

        @GET("/settings")
        void getSettings(Callback<OptionsDTO> callback);

        @GET("/leagues/classroom/{code}")
        void getLeagueForClassroom(@Path("code") String classCode, Callback<LeagueDTO> callback);

        @GET("/products")
        void getProductList(Callback<ProductListDTO> callback);

        @POST("/subscriptions/verify")
        void verifySubscription(@Body VerifySubscriptionRequestDTO request, Callback<SubscriptionPurchaseDTO> callback);

        @POST("/user/actions")
        void sendUserAction(@Body Map<String, Object> action, Callback<UserDTO> callback);
    }

    @App
    protected XeropanApplication app;

    private Api api;

    /**
     * The address is read from the settings at each request; the user's token goes along.
     */
    static RestAdapter restAdapter(XeropanApplication app) {
        return new RestAdapter.Builder()
                .setEndpoint(new Endpoint() {
                    @Override
                    public String getUrl() {
                        // Called for each request, so a changed API URL in the settings applies to
                        // later calls without rebuilding the adapter.
                        return app.getSettings().getApiUrl();
                    }

                    @Override
                    public String getName() {
                        // The name only labels the endpoint; requests use getUrl.
                        return "api";
                    }
                })
                .setRequestInterceptor(request -> {
                    // Without a token no Authorization header is added, so such requests go out
                    // unauthenticated.
                    if (app.getAccessToken() != null) {
                        request.addHeader("Authorization", "Bearer " + app.getAccessToken());
                    }
                })
                .build();
    }

    @AfterInject
    void createApi() {
        api = restAdapter(app).create(Api.class);
    }

    public void getProfileWithScopes(List<String> scopes, Callback<ProfileDTO> callback) {
        api.getProfileWithScopes(scopes, callback);
    }

    public void setOption(HashMap<String, HashMap<String, String>> option, Callback<OptionsDTO> callback) {
        api.setOption(option, callback);
    }

    public void updateEmail(String email, Callback<ProfileDTO> callback) {
        // Wraps the address as {"email": ...}, so the server gets a JSON object rather than a bare
        // string.
        api.updateEmail(Collections.singletonMap("email", email), callback);
    }

    public void redeemCoupon(String code, Callback<RedeemCouponRestResponse> callback) {
        // Sent as {"code": ...}, a one-key JSON object.
        api.redeemCoupon(Collections.singletonMap("code", code), callback);
    }

    public void deleteProfile(Callback<DeleteProfileResponseDTO> callback) {
        api.deleteProfile(callback);
    }

    public void getSettings(Callback<OptionsDTO> callback) {
        api.getSettings(callback);
    }

    public void getLeagueForClassroom(String classCode, Callback<LeagueDTO> callback) {
        api.getLeagueForClassroom(classCode, callback);
    }

    public void getProductList(Callback<ProductListDTO> callback) {
        api.getProductList(callback);
    }

    public void verifySubscription(VerifySubscriptionRequestDTO request, Callback<SubscriptionPurchaseDTO> callback) {
        api.verifySubscription(request, callback);
    }

    public void sendUserAction(UserActionType type, int count, Callback<UserDTO> callback) {
        // USER_ACTION_OPEN_SETTINGS with count 2 is sent as {"type": "USER_ACTION_OPEN_SETTINGS",
        // "count": 2}. Because the enum's name() is used, renaming a constant changes what the
        // server receives.
        Map<String, Object> action = new HashMap<>();
        action.put("type", type.name());
        action.put("count", count);
        api.sendUserAction(action, callback);
    }
}
