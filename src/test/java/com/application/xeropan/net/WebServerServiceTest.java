package com.application.xeropan.net;

import static com.application.xeropan.Launcher.answerOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.application.xeropan.Launcher;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.UserActionManager_;
import com.application.xeropan.models.dto.DeleteProfileResponseDTO;
import com.application.xeropan.models.dto.LeagueDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProductListDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.SubscriptionPurchaseDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.dto.VerifySubscriptionRequestDTO;
import com.application.xeropan.models.enums.ProfileScopes;
import com.application.xeropan.models.enums.UserActionType;
import com.application.xeropan.models.responses.RedeemCouponRestResponse;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import retrofit.RetrofitError;

@RunWith(RobolectricTestRunner.class)
public class WebServerServiceTest {

    private ApiServer apiServer;

    @After
    public void stop() {
        apiServer.stop();
    }

    @Test
    public void everyEndpointReachesTheServerAsTheLoggedInUser() throws Exception {
        apiServer = Launcher.startApiServerAndLogIn();
        XeropanApplication app = XeropanApplication_.getInstance();
        WebServerService service = WebServerService_.getInstance_(app);

        assertEquals("Demo Student", ((ProfileDTO) answerOf(c -> service.getProfileWithScopes(ProfileScopes.getForSimpleUser(), c))).getUser().getName());
        HashMap<String, HashMap<String, String>> option = new HashMap<>();
        option.put("option", new HashMap<>());
        option.get("option").put("rating_complete", "true");
        assertTrue(((OptionsDTO) answerOf(c -> service.setOption(option, c))).isEnabled("rating_complete"));
        OptionsDTO settings = (OptionsDTO) answerOf(service::getSettings);
        assertTrue(settings.isEnabled("rating_complete") && !settings.isEnabled("facebook_liked"));

        assertEquals("new@example.com", ((ProfileDTO) answerOf(c -> service.updateEmail("new@example.com", c))).getUser().getEmail());
        assertFalse(((ProfileDTO) answerOf(c -> service.updateEmail("not an address", c))).isValid());
        assertFalse(((RedeemCouponRestResponse) answerOf(c -> service.redeemCoupon("FREE-PRO", c))).isValid());
        assertFalse(((SubscriptionPurchaseDTO) answerOf(c -> service.verifySubscription(new VerifySubscriptionRequestDTO(null), c))).isValid());
        assertEquals(3, ((ProductListDTO) answerOf(service::getProductList)).getProducts().size());
        assertEquals("English 7.b", ((LeagueDTO) answerOf(c -> service.getLeagueForClassroom("ABC123", c))).getName());

        UserActionManager_.getInstance_(app).sendUserAction(UserActionType.USER_ACTION_OPEN_SETTINGS, 1);
        Launcher.idleUntil(() -> "new@example.com".equals(app.getUser().getEmail()));
        assertEquals("new@example.com", app.getUser().getEmail());
        UserDTO user = app.getUser();
        user.setUserSettings(settings);
        UserActionManager_.getInstance_(app).updateLocalSettings(user);
        assertTrue(app.getSettings().IsRatingCompleted());

        assertTrue(((DeleteProfileResponseDTO) answerOf(service::deleteProfile)).isSuccess());
        assertEquals(403, ((RetrofitError) answerOf(service::getSettings)).getResponse().getStatus());
    }
}
