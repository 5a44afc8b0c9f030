/*
 * Ties Google Play Billing to the app's server to list, price, buy and verify subscription and
 * in-app products, and to show the popups around a purchase. initComponent must run first: it
 * stores the activity and adapter and starts the BillingManager, whose listener drives later
 * steps. Once setup finishes, any cached purchases are re-verified quietly. Product lists come
 * from the server and get their prices from Play Store queries; the results are cached in
 * cachedProducts and serve the best-deal and highlighted-product lookups. A purchase moves from
 * startPurchaseFlow through the listener's onProductPurchased to verifySubscriptionWithServer and
 * handleVerificationSuccessful, which acknowledges the purchase and shows the result popup.
 * clear() releases the billing connection and the references to the activity.
 */
package com.application.xeropan.shop.logic;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.ProSubscriptionEvent;
import com.application.xeropan.core.event.ShowProBannerEvent;
import com.application.xeropan.models.DialogItemVM;
import com.application.xeropan.models.dto.PaymentTokenDTO;
import com.application.xeropan.models.dto.ProductInfoDTO;
import com.application.xeropan.models.dto.ProductListDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.SubscriptionPurchaseDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.dto.VerifySubscriptionRequestDTO;
import com.application.xeropan.models.enums.UserActionType;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.shop.helper.BillingVMWrapper;
import com.application.xeropan.shop.helper.SubscriptionTrackingHelper;
import com.application.xeropan.shop.model.BillingVM;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.UXDialogManager;
import com.application.xeropan.utils.UiUtils;
import com.kochava.base.Tracker;

import com.badoo.mobile.util.WeakHandler;

import io.branch.referral.util.BranchEvent;
import io.branch.referral.util.BRANCH_STANDARD_EVENT;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jdeferred.Deferred;
import org.jdeferred.DeferredManager;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DefaultDeferredManager;
import org.jdeferred.impl.DeferredObject;
import org.jdeferred.multiple.OneReject;
import org.jdeferred.multiple.MultipleResults;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EBean
public class SubscriptionComponent {
    /**
     * Delay in milliseconds passed to postDelayed before the play-service error popup is checked
     * for a CTA button still stuck in its loading state.
     */
    private static final int CHECK_ERROR_POPUP_BUTTON_TIME = 3000;
    private static final String TAG = SubscriptionComponent.class.getSimpleName();

    @App
    protected XeropanApplication app;
    @Bean
    protected WebServerService webServerService;
    @Bean
    protected SalesFlowManager salesFlowManager;

    /**
     * Created by startContact and destroyed and set to null by clear(). While it is null or
     * billingManagerStillAlive() is false, price queries reject and purchases are not started.
     */
    private BillingManager billingManager;

    private XActivity activity;
    private SimplePopupHelper simplePopupHelper;
    private SubscriptionManagerAdapter shopManagerAdapter;
    /**
     * Defaults to SHOP and is replaced by initComponent or setPurchaseType.
     * verifySubscriptionWithServer reads it when it fills the request and when it decides whether
     * to track a special-offer event.
     */
    private SubscriptionTrackingHelper.PurchaseType purchaseType = SubscriptionTrackingHelper.PurchaseType.SHOP;

    /**
     * Only written through setPendingError, and reset to false by clear() and by each play-service
     * error popup that is shown.
     */
    private boolean hasPendingError;

    /**
     * Filled by getProductsPriceWithDiscountedProductId after a successful price fetch. While it
     * is non-empty, getProductsWithPrice returns it without asking the server again.
     * prepareForRefresh and clear() empty it in place.
     */
    protected List<BillingVM> cachedProducts;
    /**
     * Copy of cachedProducts taken by createFallbackProducts. getProductsAsync resolves with it
     * when the server returns a valid but empty product list.
     */
    protected List<BillingVM> fallbackProducts;
    protected WeakHandler weakHandler = new WeakHandler();
    /**
     * Formatted Play Store price of the discounted product, set by
     * removeDiscountedProductFromList. While it is null, every price fetch also queries the
     * discounted product's id.
     */
    protected String discountedProductPrice;

    /**
     * Reports the result of triggerProPopupSalesFlow. onSuccess fires only after a valid user from
     * the server has been stored, and onFail fires on a network failure.
     */
    public interface TriggerProPopupSalesFlowCallback {
        void onSuccess();

        void onFail();
    }

    /**
     * Schedules a check for CHECK_ERROR_POPUP_BUTTON_TIME ms later. If the popup's CTA is still
     * loading at that moment, it stops the loading with buttonText and rebinds the button to close
     * the dialogs. The runnable reads simplePopupHelper when it runs, so after clear() has set it
     * to null the check does nothing.
     */
    private void cancelPlayServiceErrorPopupIfIsGetStuck(String buttonText) {
        if (weakHandler != null) {
            weakHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (simplePopupHelper != null && simplePopupHelper.getPopUpCta() != null && simplePopupHelper.getPopUpCta().isInLoadingState()) {
                        simplePopupHelper.getPopUpCta().finishButtonLoading(buttonText);
                        simplePopupHelper.getPopUpCta().bind(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (simplePopupHelper != null) {
                                    simplePopupHelper.closeDialogs();
                                }
                            }
                        });
                    }
                }
            }, CHECK_ERROR_POPUP_BUTTON_TIME);
        }
    }

    /**
     * Closes this component's popups first and then tells the adapter whether the close followed a
     * successful payment.
     */
    private void closeDialog(boolean onSuccessfulPayment) {
        if (simplePopupHelper != null) {
            simplePopupHelper.closeDialogs();
        }
        if (shopManagerAdapter != null) {
            shopManagerAdapter.onCloseDialog(onSuccessfulPayment);
        }
    }

    private List<BillingVM> createBillingVM(List<ProductInfoDTO> productInfoDTOs, List<SkuDetails> skuDetailsList) {
        return BillingVMWrapper.createBillingVM(productInfoDTOs, skuDetailsList);
    }

    /**
     * Returns the first cached product whose Play Store id equals the best-deal id from
     * SalesFlowManager. Returns null when the cache is null or empty or nothing matches, which
     * makes getBestDealProductWithPrice query the Play Store instead.
     */
    private BillingVM findBestDealProductInCachedProducts() {
        if (cachedProducts != null && cachedProducts.size() > 0) {
            for (BillingVM product : cachedProducts) {
                if (product.getProductInfoDTO().getPlayStoreId().equals(salesFlowManager.getBestDealProductId())) {
                    return product;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Walks the list in order. A subscription is returned only if it is marked best deal. The
     * first non-subscription product stops the walk and hands off to
     * findHighlightedProductWithLifetime. Example: for [monthly sub (not best), lifetime, yearly
     * sub (best)], the walk reaches lifetime at index 1 and returns the first element of the
     * sorted [monthly, yearly]. Returns null for a null or empty list.
     */
    private BillingVM findHighlightedProduct(List<BillingVM> products) {
        if (products != null && products.size() > 0) {
            for (BillingVM billingVM : products) {
                if (billingVM.getProductInfoDTO().isSubscription()) {
                    if (billingVM.getProductInfoDTO().isBestDeal()) {
                        return billingVM;
                    }
                } else {
                    return findHighlightedProductWithLifetime(products, billingVM);
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Removes billingVM from the list that was passed in, so the caller's list, cachedProducts
     * included, is changed. It then sorts what remains in BillingVM's natural order and returns
     * the first element. An exception from remove or sort is printed and the method carries on to
     * get(0).
     */
    private BillingVM findHighlightedProductWithLifetime(List<BillingVM> products, BillingVM billingVM) {
        try {
            products.remove(billingVM);
            Collections.sort(products);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return products.get(0);
    }

    /**
     * Unlike the subscription query, no in-app ids counts as success and resolves with null. The
     * combined query in getProductsPriceWithDiscountedProductId therefore still completes when the
     * server lists only subscriptions. A jdeferred Deferred throws if it is settled twice, so
     * every resolve and reject here is guarded by isPending.
     */
    private Promise<List<SkuDetails>, String, Object> getInnAppProductPriceFromGoogleStore(List<String> innApsProductIds) {
        final Deferred<List<SkuDetails>, String, Object> deferred = new DeferredObject<>();
        if (innApsProductIds == null || innApsProductIds.size() == 0) {
            if (deferred.isPending() && !deferred.isResolved()) {
                deferred.resolve(null);
            }
        } else if (billingManagerStillAlive()) {
            billingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, innApsProductIds, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    // Resolves only when the response code is OK and the list is non-empty. An
                    // empty list and every other response code are rejections with different
                    // messages.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                        if (skuDetailsList.size() != 0) {
                            if (deferred.isPending() && !deferred.isResolved()) {
                                deferred.resolve(skuDetailsList);
                            }
                        } else if (deferred.isPending() && !deferred.isRejected()) {
                            deferred.reject("Empty sku list!");
                        }
                    } else if (deferred.isPending() && !deferred.isRejected()) {
                        deferred.reject("Google error");
                    }
                }
            });
        } else if (deferred.isPending() && !deferred.isRejected()) {
            deferred.reject("Billing manager is not alive!");
        }
        deferred.promise();
        return deferred;
    }

    /**
     * A user registered with a provider is greeted by name; any other user is shown their
     * invitation code.
     */
    private String getMessageForSuccessfulPaymentPopup() {
        if (app.getUser() != null && app.getUser().isRegisteredWithProvider()) {
            return activity.getResourcesForString().getString(R.string.shop_successful_payment_message, app.getUser().getName());
        } else {
            return activity.getResourcesForString().getString(R.string.shop_successful_payment_message_time_traveller, app.getUser().getInvitationCode());
        }
    }

    /**
     * Same settlement rules as the in-app query, except that a null or empty id list rejects at
     * once instead of resolving. The callback runs when the Play Store answers, so the returned
     * Deferred may still be pending when the method returns.
     */
    private Promise<List<SkuDetails>, String, Object> getSubscriptionPriceFromGoogleStore(List<String> subsProductIds) {
        final Deferred<List<SkuDetails>, String, Object> deferred = new DeferredObject<>();
        if (subsProductIds == null || subsProductIds.size() == 0) {
            if (deferred.isPending() && !deferred.isRejected()) {
                deferred.reject("Empty or missing product list can't be queried from PlayStore!");
            }
        } else if (billingManagerStillAlive()) {
            billingManager.querySkuDetailsAsync(BillingClient.SkuType.SUBS, subsProductIds, (billingResult, skuDetailsList) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    if (skuDetailsList.size() != 0) {
                        if (deferred.isPending() && !deferred.isResolved()) {
                            deferred.resolve(skuDetailsList);
                        }
                    } else if (deferred.isPending() && !deferred.isRejected()) {
                        deferred.reject("Empty sku list!");
                    }
                } else if (deferred.isPending() && !deferred.isRejected()) {
                    deferred.reject("Google error");
                }
            });
        } else if (deferred.isPending() && !deferred.isRejected()) {
            deferred.reject("Billing manager is not alive!");
        }
        deferred.promise();
        return deferred;
    }

    /**
     * Runs from onBillingClientSetupFinished. Each purchase the billing client still holds is
     * re-sent to the server with no product info and isShowOnFail false, so no price is added and
     * a failed verification shows no error dialog.
     */
    private void queryCachedPurchase() {
        if (billingManager == null || !billingManagerStillAlive()) {
            return;
        }
        Purchase.PurchasesResult result = billingManager.queryCachedPurchase();
        Log.d(TAG, "query purchased subscriptions called");
        if (result != null && result.getPurchasesList() != null && result.getPurchasesList().size() != 0) {
            for (Purchase purchase : result.getPurchasesList()) {
                // The request carries only the first SKU of the purchase.
                VerifySubscriptionRequestDTO request = new VerifySubscriptionRequestDTO(
                        new PaymentTokenDTO(purchase.getOrderId(),
                                purchase.getPackageName(),
                                purchase.getSkus().get(0),
                                purchase.getPurchaseToken(),
                                purchase.getSignature()));
                Log.d(TAG, "query purchased subscriptions execute");
                verifySubscriptionWithServer(purchase, request, null, null, false);
            }
        }
    }

    /**
     * Saves the formatted price of the first SKU matching discountedProductId and removes that SKU
     * so it is not turned into a shop product. The break is required, because removing from a list
     * during a for-each and then iterating again throws ConcurrentModificationException.
     */
    private void removeDiscountedProductFromList(List<SkuDetails> skuDetailsList, String discountedProductId) {
        if (skuDetailsList != null && skuDetailsList.size() > 0) {
            for (SkuDetails skuDetails : skuDetailsList) {
                if (skuDetails.getSku().equals(discountedProductId)) {
                    discountedProductPrice = UiUtils.formatPriceFromPlayStore(skuDetails, null, false);
                    skuDetailsList.remove(skuDetails);
                    break;
                }
            }
        }
    }

    /**
     * Shows the success popup and registers it with SalesFlowManager. It then refreshes the user
     * and tells the adapter once the refresh is done. The refresh runs alongside the popup, so the
     * adapter may be told before or after the user dismisses it.
     */
    private void showSuccessfulPaymentPopup() {
        if (activity != null) {
            try {
                // Any exception from the chain of getters on the user's payment or from tracking
                // is ignored, so the popup is still shown.
                AnalyticsManager_.getInstance_(activity).trackEvent(AnalyticsManager.CTAEvent.SUCCESSFUL_PRO_PURCHASE.setLabel(app.getUser().getState().getPayment().getProductInfo().getAnalyticKey()));
            } catch (Exception ex) {
            }
            UXDialogManager dialog = new UXDialogManager.Builder()
                    .setTitle(activity.getResourcesForString().getString(R.string.shop_successful_payment_popup_title))
                    .setMessage(getMessageForSuccessfulPaymentPopup())
                    .setNextButtonText(activity.getResourcesForString().getString(R.string.successful_payment_popup_ok))
                    .setNextButtonListener(new UXDialogManager.DialogWithCheckBoxHandler.DialogNextCallback() {
                        @Override
                        public void onNext(List<DialogItemVM> selected) {
                            // Closes this component's dialogs and SalesFlowManager's dialogs
                            // before the adapter is told, so the adapter sees the popups already
                            // gone.
                            closeDialog(true);
                            salesFlowManager.closeDialogs();
                            if (shopManagerAdapter != null) {
                                shopManagerAdapter.onSuccessfulPaymentDialogOkClicked();
                            }
                        }
                    }).setCancelCallback(new UXDialogManager.DialogWithCheckBoxHandler.DialogCancelCallback() {
                        @Override
                        public void onCancel() {
                            salesFlowManager.closeDialogs();
                            if (shopManagerAdapter != null) {
                                shopManagerAdapter.onSuccessfulPaymentDialogCancelClicked();
                            }
                        }
                    }).showCloseButton().build();

            simplePopupHelper.showUXDialog(activity, dialog, false);
            salesFlowManager.addPopupHelper(simplePopupHelper);

            DeferredManager deferredManager = new DefaultDeferredManager();
            Promise<ProfileDTO, RetrofitError, Object> refreshUserPromise = salesFlowManager.refreshUser();
            refreshUserPromise.done(new DoneCallback<ProfileDTO>() {
                @Override
                public void onDone(ProfileDTO result) {
                    if (activity != null) {
                        if (shopManagerAdapter != null) {
                            shopManagerAdapter.userRefreshedAfterSuccessfulPayment();
                        }
                    }
                }
            });
            deferredManager.when(refreshUserPromise);
        }
    }

    /**
     * Builds the BillingManager with a listener that routes billing events back into this
     * component and the adapter. Connection state changes are only logged.
     */
    private void startContact() {
        if (activity != null) {
            billingManager = new BillingManager(activity, new BillingManager.BillingUpdatesListener() {

                @Override
                public void onBillingClientSetupFinished() {
                    Log.d(TAG, "onBillingClientSetupFinished: Billing ready");
                    // Cached purchases are verified before the adapter is told that setup has
                    // finished.
                    queryCachedPurchase();
                    if (shopManagerAdapter != null) {
                        shopManagerAdapter.doOnBillingClientSetupFinished();
                    }
                }

                @Override
                public void onConnectionStateChange(boolean readyState) {
                    Log.d(TAG, "onConnectionStateChange: ");
                }

                @Override
                public void onError(int code) {
                    if (shopManagerAdapter != null) {
                        shopManagerAdapter.doOnPlayServiceError(code);
                    }
                }

                @Override
                public void onProductPurchased(Purchase purchase, ProductInfoDTO productInfoDTO, SkuDetails skuDetails) {
                    // Shows a loading overlay on the shop fragment, but only when it is attached,
                    // while the server verifies the purchase.
                    if (activity.getShopFragment() != null && activity.getShopFragment().isAdded()) {
                        activity.getShopFragment().showXLoading(200, 0.5f);
                    }
                    VerifySubscriptionRequestDTO request = new VerifySubscriptionRequestDTO(
                            new PaymentTokenDTO(purchase.getOrderId(),
                                    purchase.getPackageName(),
                                    purchase.getSkus().get(0),
                                    purchase.getPurchaseToken(),
                                    purchase.getSignature()));
                    // A fresh purchase passes its product and SKU details so price and currency
                    // are sent and IAP analytics can run. isShowOnFail true lets failures show a
                    // retry dialog.
                    verifySubscriptionWithServer(purchase, request, productInfoDTO, skuDetails, true);
                }

                @Override
                public void onPurchaseCancelled(boolean isUserCancelled) {
                    if (shopManagerAdapter != null) {
                        shopManagerAdapter.setScreenEnabled(true);
                        shopManagerAdapter.doOnPurchaseCancelled(isUserCancelled);
                    }
                }
            });
        }
    }

    private void trackAnalytics(String productId) {
        try {
            AnalyticsManager_.getInstance_(activity).trackEvent(AnalyticsManager.CTAEvent.PLAN_IN_CART.setLabel(productId));
        } catch (Exception ex) {
        }
    }

    /**
     * The connection counts as usable only when a manager exists and its client response code is
     * 0. Every Play Store query and every purchase start checks this first.
     */
    public boolean billingManagerStillAlive() {
        return billingManager != null && billingManager.getBillingClientResponseCode() == 0;
    }

    /**
     * Destroys the billing connection, empties both product lists and drops the activity, adapter
     * and popup helper. initComponent must run again before purchases work.
     */
    public void clear() {
        if (billingManager != null) {
            billingManager.destroy();
            billingManager = null;
        }
        if (cachedProducts != null) {
            cachedProducts.clear();
        }
        if (fallbackProducts != null) {
            fallbackProducts.clear();
        }
        shopManagerAdapter = null;
        activity = null;
        simplePopupHelper = null;
        hasPendingError = false;
    }

    /**
     * Takes a shallow copy, so emptying cachedProducts later through prepareForRefresh or clear()
     * leaves the fallback intact. Does nothing while the cache is null.
     */
    public void createFallbackProducts() {
        if (cachedProducts != null) {
            fallbackProducts = new ArrayList<>(cachedProducts);
        }
    }

    /**
     * Settles from the cache when the best-deal product is already priced. Otherwise it queries
     * the Play Store for that single subscription id and pairs the result with SalesFlowManager's
     * best-deal ProductInfoDTO. Rejects at once when SalesFlowManager reports no best deal, and
     * passes on the query's rejection message.
     */
    public Promise<BillingVM, String, Object> getBestDealProductWithPrice() {
        final Deferred<BillingVM, String, Object> deferred = new DeferredObject<>();
        if (salesFlowManager.hasBestDealProduct()) {
            BillingVM billingVM = findBestDealProductInCachedProducts();
            if (billingVM != null) {
                if (deferred.isPending() && !deferred.isResolved()) {
                    deferred.resolve(billingVM);
                }
            } else {
                List<String> productIds = new ArrayList<>();
                productIds.add(salesFlowManager.getBestDealProductId());
                SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
                skuDetailsParamsBuilder.setSkusList(productIds);
                skuDetailsParamsBuilder.setType(BillingClient.SkuType.SUBS);

                DeferredManager deferredManager = new DefaultDeferredManager();
                Promise<List<SkuDetails>, String, Object> skuDetailPromise = getSubscriptionPriceFromGoogleStore(productIds);
                deferredManager.when(skuDetailPromise);
                skuDetailPromise.done(new DoneCallback<List<SkuDetails>>() {
                    @Override
                    public void onDone(List<SkuDetails> skuDetailsList) {
                        if (skuDetailsList != null && skuDetailsList.size() > 0) {
                            List<BillingVM> productList = createBillingVM(Collections.singletonList(salesFlowManager.getBestDealProduct()), skuDetailsList);
                            if (productList != null && productList.size() > 0) {
                                if (deferred.isPending() && !deferred.isResolved()) {
                                    deferred.resolve(productList.get(0));
                                }
                            }
                        }
                    }
                });
                skuDetailPromise.fail(new FailCallback<String>() {
                    @Override
                    public void onFail(String result) {
                        if (deferred.isPending() && !deferred.isRejected()) {
                            deferred.reject(result);
                        }
                    }
                });
            }
        } else {
            if (deferred.isPending() && !deferred.isRejected()) {
                deferred.reject("There is no best deal product!");
            }
        }
        deferred.promise();
        return deferred;
    }

    public String getDiscountedProductPrice() {
        return discountedProductPrice;
    }

    /**
     * Looks in the cache first. On a miss it loads the full priced product list and searches that,
     * resolving even when the search returns null. Any failure while loading becomes the rejection
     * "Error".
     */
    public Promise<BillingVM, String, Object> getHighlightedProductOnShop() {
        final Deferred<BillingVM, String, Object> deferred = new DeferredObject<>();
        BillingVM billingVM = findHighlightedProduct(cachedProducts);
        if (billingVM != null) {
            if (deferred.isPending() && !deferred.isResolved()) {
                deferred.resolve(billingVM);
            }
        } else {
            DeferredManager deferredManager = new DefaultDeferredManager();
            Promise<List<BillingVM>, String, Object> productPromise = getProductsWithPrice();
            deferredManager.when(productPromise);
            productPromise.done(new DoneCallback<List<BillingVM>>() {
                @Override
                public void onDone(List<BillingVM> billingVMs) {
                    BillingVM billingVM = findHighlightedProduct(billingVMs);
                    if (deferred.isPending() && !deferred.isResolved()) {
                        deferred.resolve(billingVM);
                    }
                }
            });
            productPromise.fail(new FailCallback<String>() {
                @Override
                public void onFail(String result) {
                    if (deferred.isPending() && !deferred.isRejected()) {
                        deferred.reject("Error");
                    }
                }
            });
        }
        deferred.promise();
        return deferred;
    }

    /**
     * Runs on a background thread. A valid, non-empty server list goes on to Play Store pricing. A
     * valid but empty list resolves with fallbackProducts when they exist. An invalid response or
     * a network failure shows an error dialog whose retry calls this method again with the same
     * Deferred, so the original caller still receives the result.
     */
    @Background
    protected void getProductsAsync(final Deferred<List<BillingVM>, String, Object> deferred) {
        webServerService.getProductList(new Callback<ProductListDTO>() {
            @Override
            public void success(ProductListDTO productListDTO, Response response) {
                if (productListDTO != null && productListDTO.isValid()) {
                    if (productListDTO.getProducts() != null && productListDTO.getProducts().size() != 0) {
                        getProductsPriceWithDiscountedProductId(productListDTO.getProducts(), deferred);
                    } else {
                        if (fallbackProducts != null) {
                            deferred.resolve(fallbackProducts);
                        }
                    }
                } else if (activity != null) {
                    // Falls back to an empty message when neither the response nor its error text
                    // is present.
                    String errorMessage = productListDTO != null && productListDTO.getErrorMessage() != null ? productListDTO.getErrorMessage() : "";
                    activity.handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                        @Override
                        public void onRetry() {
                            if (activity != null) {
                                getProductsAsync(deferred);
                            }
                        }
                    }));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (activity != null) {
                    String errorMessage = error != null && error.getCause() != null ? error.getCause().toString() : "";
                    activity.handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                        @Override
                        public void onRetry() {
                            getProductsAsync(deferred);
                        }
                    }));
                }
            }
        });
    }

    /**
     * Posted to the UI thread. It splits the Play Store ids into subscription and in-app lists,
     * prices both lists together, caches the resulting BillingVMs and resolves the caller's
     * Deferred. The discounted product id is read from the first product only, so the list must be
     * non-empty, which getProductsAsync checks.
     */
    @UiThread
    protected void getProductsPriceWithDiscountedProductId(List<ProductInfoDTO> productInfoDTOs, Deferred<List<BillingVM>, String, Object> deferred) {
        List<String> subProductIds = new ArrayList<>();
        List<String> inAppProductIds = new ArrayList<>();

        final String discountedProductId = productInfoDTOs.get(0).getDiscountedProductId();
        for (ProductInfoDTO productInfoDTO : productInfoDTOs) {
            if (productInfoDTO.isSubscription()) {
                subProductIds.add(productInfoDTO.getPlayStoreId());
            } else {
                inAppProductIds.add(productInfoDTO.getPlayStoreId());
            }
        }
        if (discountedProductPrice == null) {
            // Example: with products [A sub, B sub, C in-app], discounted id D and no saved price,
            // the queries are subs [D, A, B] and in-app [C]. The results flatten to [D, A, B, C],
            // D is stripped out with its price saved, and BillingVMs are built from A, B and C.
            subProductIds.add(0, discountedProductId);
        }

        DeferredManager deferredManager = new DefaultDeferredManager();
        // The combined promise completes only when both queries resolve, and fails on the first
        // rejection. A Play Store error on either list therefore fails the whole fetch.
        Promise productsPricePromise = deferredManager.when(
                getSubscriptionPriceFromGoogleStore(subProductIds),
                getInnAppProductPriceFromGoogleStore(inAppProductIds)
        );
        productsPricePromise.done(new DoneCallback<MultipleResults>() {
            @Override
            public void onDone(MultipleResults result) {
                if (result != null && result.size() > 0) {
                    List<SkuDetails> aggregatedResultList = new ArrayList<>();
                    for (int i = 0; i < result.size(); i++) {
                        // The instanceof check skips the null result that the in-app query
                        // resolves with when there are no in-app ids.
                        if (result.get(i) != null && result.get(i).getResult() instanceof ArrayList) {
                            aggregatedResultList.addAll((ArrayList<SkuDetails>) result.get(i).getResult());
                        }
                    }
                    if (discountedProductPrice == null || discountedProductPrice.isEmpty()) {
                        removeDiscountedProductFromList(aggregatedResultList, discountedProductId);
                    }
                    List<BillingVM> billingProductList = createBillingVM(productInfoDTOs, aggregatedResultList);
                    cachedProducts = billingProductList;

                    if (deferred != null && deferred.isPending()) {
                        deferred.resolve(billingProductList);
                    }
                }
            }
        });
        productsPricePromise.fail((FailCallback<OneReject>) errorInfo -> {
            if (deferred != null && deferred.isPending()) {
                deferred.reject("There is an error during fetch play store products.");
            }
            Log.d(TAG, "There is an error during fetch play store products.");
        });
    }

    /**
     * Always refreshes the user from the server first. Only after that succeeds does it return the
     * cached products or, when there are none, fetch them through getProductsAsync. A failed
     * refresh rejects without touching the product lists.
     */
    public Promise<List<BillingVM>, String, Object> getProductsWithPrice() {
        final Deferred<List<BillingVM>, String, Object> deferred = new DeferredObject<>();
        DeferredManager deferredManager = new DefaultDeferredManager();
        Promise<ProfileDTO, RetrofitError, Object> refreshUserPromise = salesFlowManager.refreshUser();
        deferredManager.when(refreshUserPromise);
        refreshUserPromise.done(new DoneCallback<ProfileDTO>() {
            @Override
            public void onDone(ProfileDTO profileDTO) {
                if (cachedProducts == null || cachedProducts.size() == 0) {
                    getProductsAsync(deferred);
                } else {
                    deferred.resolve(cachedProducts);
                }
            }
        });
        refreshUserPromise.fail(new FailCallback<RetrofitError>() {
            @Override
            public void onFail(RetrofitError result) {
                if (deferred.isPending() && !deferred.isRejected()) {
                    deferred.reject("Something wrong with user refresh");
                    Log.d(TAG, "onFail: ");
                }
            }
        });
        deferred.promise();
        return deferred;
    }

    /**
     * Uses the best-deal product when one with a non-empty id exists, and otherwise the shop's
     * highlighted product. A null product from either path is turned into the rejection "There is
     * no product!", so resolve always carries a non-null BillingVM.
     */
    public Promise<BillingVM, String, Object> getSpecialProduct() {
        final Deferred<BillingVM, String, Object> deferred = new DeferredObject<>();
        DeferredManager deferredManager = new DefaultDeferredManager();
        if (hasBestDealProduct()) {
            Promise<BillingVM, String, Object> bestDealProductPromise = getBestDealProductWithPrice();
            deferredManager.when(bestDealProductPromise);
            bestDealProductPromise.done(new DoneCallback<BillingVM>() {
                @Override
                public void onDone(BillingVM billingVM) {
                    if (billingVM != null) {
                        if (deferred.isPending() && !deferred.isResolved()) {
                            deferred.resolve(billingVM);
                        }
                    } else {
                        if (deferred.isPending() && !deferred.isRejected()) {
                            deferred.reject("There is no product!");
                        }
                    }
                }
            });
            bestDealProductPromise.fail(new FailCallback<String>() {
                @Override
                public void onFail(String result) {
                    if (deferred.isPending() && !deferred.isRejected()) {
                        deferred.reject(result);
                    }
                }
            });
        } else {
            Promise<BillingVM, String, Object> highlightedProductPromise = getHighlightedProductOnShop();
            deferredManager.when(highlightedProductPromise);
            highlightedProductPromise.done(new DoneCallback<BillingVM>() {
                @Override
                public void onDone(BillingVM billingVM) {
                    if (billingVM != null) {
                        if (deferred.isPending() && !deferred.isResolved()) {
                            deferred.resolve(billingVM);
                        }
                    } else {
                        if (deferred.isPending() && !deferred.isRejected()) {
                            deferred.reject("There is no product!");
                        }
                    }
                }
            });
            highlightedProductPromise.fail(new FailCallback<String>() {
                @Override
                public void onFail(String result) {
                    if (deferred.isPending() && !deferred.isRejected()) {
                        deferred.reject(result);
                    }
                }
            });
        }
        deferred.promise();
        return deferred;
    }

    /**
     * Shows the play-service error popup with its default text. Does nothing after clear().
     */
    public void handlePlayServiceError() {
        if (activity != null) {
            handlePlayServiceError(
                    activity.getResourcesForString().getString(R.string.play_service_error_popup_ok),
                    activity.getResourcesForString().getString(R.string.play_service_error_popup_title),
                    activity.getResourcesForString().getString(R.string.play_service_error_popup_message));
        }
    }

    /**
     * Shows an error dialog whose retry repeats the same verification with failures shown. It also
     * re-enables the screen, so the user is not left locked while the dialog is open.
     */
    protected void handleVerificationFailed(Purchase purchase, VerifySubscriptionRequestDTO request, ProductInfoDTO productInfoDTO, SkuDetails productSkuDetails, String reason) {
        activity.handleError(new DialogMessage(reason, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
            @Override
            public void onRetry() {
                if (activity != null) {
                    verifySubscriptionWithServer(purchase, request, productInfoDTO, productSkuDetails, true);
                }
            }
        }));
        if (shopManagerAdapter != null) {
            shopManagerAdapter.setScreenEnabled(true);
        }
    }

    /**
     * Runs on the UI thread. A valid server response acknowledges the purchase, and only in the
     * acknowledgement callback stores the new user, shows the success popup and posts
     * ProSubscriptionEvent. Analytics run only when product and SKU details are present, which is
     * true for fresh purchases and false for re-verified cached ones.
     */
    @UiThread
    protected void handleVerificationSuccessful(Purchase purchase, VerifySubscriptionRequestDTO request, SubscriptionPurchaseDTO responseDTO, ProductInfoDTO productInfoDTO, SkuDetails productSkuDetails, boolean isShowOnFail) {
        if (responseDTO.isValid()) {
            billingManager.acknowledgePurchase(purchase, result -> {
                if (activity != null) {
                    app.setUser(responseDTO.getUser());
                    showSuccessfulPaymentPopup();
                    ServiceBus.triggerEvent(new ProSubscriptionEvent(true));
                }
            });
            if (productInfoDTO != null && productSkuDetails != null) {
                try {
                    AnalyticsManager_.getInstance_(activity).trackIap(productInfoDTO, productSkuDetails, responseDTO);
                } catch (Exception e) {
                }
                // Trial subscriptions also report a trial event to the Kochava and Branch
                // trackers. Their exceptions are printed so that tracking cannot break the
                // purchase flow.
                if (productInfoDTO.hasTrialPeriod()) {
                    try {
                        Tracker.sendEvent(new Tracker.Event(AnalyticsManager.CTAEvent.TRIAL_SUBSCRIPTION.name()));
                        BranchEvent trialEvent = new BranchEvent(BRANCH_STANDARD_EVENT.PURCHASE);
                        trialEvent.setCustomerEventAlias("trial_subscription");
                        trialEvent.setTransactionID(responseDTO.getTransactionId());
                        trialEvent.addCustomDataProperty("product_Id", productInfoDTO.getAnalyticKey());
                        trialEvent.logEvent(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (shopManagerAdapter != null) {
                shopManagerAdapter.setScreenEnabled(true);
            }
        } else {
            // Even a rejected verification acknowledges a purchase that is not yet acknowledged.
            // The error dialog then appears only when the caller asked for failures to be shown.
            if (!purchase.isAcknowledged()) {
                billingManager.acknowledgePurchase(purchase, (result) -> {
                    if (activity != null) {

                    }
                });
            }
            if (isShowOnFail) {
                handleVerificationFailed(
                        purchase,
                        request,
                        productInfoDTO,
                        productSkuDetails,
                        responseDTO.getErrorMessage() != null ? responseDTO.getErrorMessage() : ""
                );
            }
        }
    }

    /**
     * Stricter than SalesFlowManager's own flag, because it also requires a non-null, non-empty
     * best-deal id. getSpecialProduct uses this check to choose the best-deal path.
     */
    public boolean hasBestDealProduct() {
        return salesFlowManager.hasBestDealProduct() && salesFlowManager.getBestDealProductId() != null && !salesFlowManager.getBestDealProductId().isEmpty();
    }

    public boolean hasPendingError() {
        return hasPendingError;
    }

    /**
     * Must be called before any purchase or price query. It creates a fresh popup helper and opens
     * a new billing connection through startContact, whose listener reads the adapter and activity
     * set here.
     */
    public void initComponent(SubscriptionManagerAdapter adapter, SubscriptionTrackingHelper.PurchaseType purchaseType, XActivity activity) {
        this.shopManagerAdapter = adapter;
        this.purchaseType = purchaseType;
        this.activity = activity;
        simplePopupHelper = new SimplePopupHelper();
        startContact();
    }

    /**
     * Fills the manage-subscription link template with the purchased subscription id, or an empty
     * string when none is known. Failing to start the activity is only logged.
     */
    public void openPlayStoreAndManageSubscriptions() {
        if (activity != null) {
            String productId = salesFlowManager.getPurchasedSubscriptionId() != null
                    ? salesFlowManager.getPurchasedSubscriptionId() : "";
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(activity.getResourcesForString()
                                .getString(R.string.open_play_store_and_manage_subscription_link, productId)));
                activity.startActivity(intent);
            } catch (Exception ex) {
                Log.d("ProBannerView-->", "Google Play can not open");
            }
        }
    }

    /**
     * Empties the cache in place so the next getProductsWithPrice call asks the server again. The
     * fallback copy is kept.
     */
    public void prepareForRefresh() {
        if (cachedProducts != null) {
            cachedProducts.clear();
        }
    }

    public void setPendingError(boolean hasPendingError) {
        this.hasPendingError = hasPendingError;
    }

    public void setPurchaseType(SubscriptionTrackingHelper.PurchaseType type) {
        purchaseType = type;
    }

    /**
     * Shows the payment's end date in the message, or "-" when it is null. Only the OK button
     * closes this component's dialogs and notifies the adapter; cancelling closes only
     * SalesFlowManager's dialogs.
     */
    public void showUnsuccessfulPaymentPopup() {
        if (activity != null) {
            String endDate = app.getUser().getState().getPayment().getEndDate();
            UXDialogManager dialog = new UXDialogManager.Builder()
                    .setTitle(activity.getResourcesForString().getString(R.string.shop_unsuccessful_payment_popup_title))
                    .setMessage(activity.getResourcesForString().getString(R.string.shop_unsuccessful_payment_popup_message, endDate == null ? "-" : endDate))
                    .setNextButtonText(activity.getResourcesForString().getString(R.string.unsuccessful_payment_popup_ok))
                    .setNextButtonListener(new UXDialogManager.DialogWithCheckBoxHandler.DialogNextCallback() {
                        @Override
                        public void onNext(List<DialogItemVM> selected) {
                            closeDialog(false);
                            salesFlowManager.closeDialogs();
                            if (shopManagerAdapter != null) {
                                shopManagerAdapter.onUnSuccessfulPaymentDialogClosed();
                            }
                        }
                    }).setCancelCallback(new UXDialogManager.DialogWithCheckBoxHandler.DialogCancelCallback() {
                        @Override
                        public void onCancel() {
                            salesFlowManager.closeDialogs();
                        }
                    }).showCloseButton().build();

            salesFlowManager.addPopupHelper(simplePopupHelper);
            simplePopupHelper.showUXDialog(activity, dialog, true);
        }
    }

    /**
     * Picks the special product and starts buying it straight away. A failure shows an error
     * dialog whose retry restarts the whole flow, product lookup included.
     */
    public void startBestDealOrHighlightedProductAutoPurchaseFlow() {
        DeferredManager deferredManager = new DefaultDeferredManager();
        Promise<BillingVM, String, Object> specialProductPromise = getSpecialProduct();
        deferredManager.when(specialProductPromise);
        specialProductPromise.done(new DoneCallback<BillingVM>() {
            @Override
            public void onDone(BillingVM billingVM) {
                if (billingVM != null) {
                    startPurchaseFlow(billingVM);
                }
            }
        });
        specialProductPromise.fail(new FailCallback<String>() {
            @Override
            public void onFail(String result) {
                if (activity != null) {
                    activity.handleError(new DialogMessage(result, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                        @Override
                        public void onRetry() {
                            if (activity != null) {
                                startBestDealOrHighlightedProductAutoPurchaseFlow();
                            }
                        }
                    }));
                }
            }
        });
    }

    /**
     * Needs SKU details, product info and a live billing connection, and otherwise does nothing.
     * It disables the screen after launching the flow; the cancel callback or the verification
     * handling enables it again.
     */
    public void startPurchaseFlow(BillingVM selectedDeal) {
        if (selectedDeal != null && selectedDeal.getSkuDetails() != null && selectedDeal.getProductInfoDTO() != null) {
            if (billingManagerStillAlive()) {
                billingManager.startPurchaseFlow(selectedDeal.getSkuDetails(), selectedDeal.getProductInfoDTO());
                if (shopManagerAdapter != null) {
                    shopManagerAdapter.setScreenEnabled(false);
                }
                try {
                    trackAnalytics(selectedDeal.getProductInfoDTO().getAnalyticKey());
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Runs on a background thread. It reports the user action to the server, and on a valid user
     * stores it, calls onSuccess and posts ShowProBannerEvent. A network failure calls onFail and
     * shows an error dialog whose retry sends the same action again.
     */
    @Background
    public void triggerProPopupSalesFlow(UserActionType userActionType, TriggerProPopupSalesFlowCallback callback) {
        DeferredManager deferredManager = new DefaultDeferredManager();
        Promise<UserDTO, RetrofitError, Object> userActionPromise = salesFlowManager.sendUserAction(userActionType);
        deferredManager.when(userActionPromise);
        userActionPromise.done(new DoneCallback<UserDTO>() {
            @Override
            public void onDone(UserDTO userDTO) {
                if (userDTO != null && userDTO.isValid()) {
                    app.setUser(userDTO);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    ServiceBus.triggerEvent(new ShowProBannerEvent());
                }
            }
        });
        userActionPromise.fail(new FailCallback<RetrofitError>() {
            @Override
            public void onFail(RetrofitError error) {
                if (callback != null) {
                    callback.onFail();
                }
                String errorMessage = error != null && error.getCause() != null ? error.getCause().toString() : "";
                activity.handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        triggerProPopupSalesFlow(userActionType, callback);
                    }
                }));
            }
        });
    }

    /**
     * Runs on a background thread. When SKU details exist, the request gets the currency and the
     * price converted from micros, so 4990000 micros becomes 4.99. SPECIAL_OFFER is sent to the
     * server as SHOP. Verification failures surface only when isShowOnFail is true.
     */
    @Background
    protected void verifySubscriptionWithServer(final Purchase purchase, final VerifySubscriptionRequestDTO request, final ProductInfoDTO product, final SkuDetails productSkuDetails, final boolean isShowOnFail) {
        if (productSkuDetails != null) {
            request.setCurrency(productSkuDetails.getPriceCurrencyCode());
            request.setPrice(productSkuDetails.getPriceAmountMicros() / 1000000d);
            request.setPurchaseType(purchaseType != null && purchaseType.equals(SubscriptionTrackingHelper.PurchaseType.SPECIAL_OFFER)
                    ? SubscriptionTrackingHelper.PurchaseType.SHOP : purchaseType);
        }
        webServerService.verifySubscription(request, new Callback<SubscriptionPurchaseDTO>() {
            @Override
            public void success(SubscriptionPurchaseDTO responseDTO, Response response) {
                handleVerificationSuccessful(purchase, request, responseDTO, product, productSkuDetails, isShowOnFail);
            }

            @Override
            public void failure(RetrofitError error) {
                if (isShowOnFail) {
                    String errorMessage = error != null && error.getCause() != null ? error.getCause().toString() : "";
                    handleVerificationFailed(purchase, request, product, productSkuDetails, errorMessage);
                }
            }
        });
        // The special-offer event is tracked as soon as the request has been sent, without waiting
        // for the server's result.
        if (purchaseType != null && purchaseType.equals(SubscriptionTrackingHelper.PurchaseType.SPECIAL_OFFER)) {
            try {
                AnalyticsManager_.getInstance_(activity).trackEvent(AnalyticsManager.CTAEvent.SPECIAL_OFFER);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Schedules the stuck-button check before showing the popup, so the check starts its countdown
     * as the popup opens. It re-enables the screen and clears the pending-error flag because the
     * error is now being shown.
     */
    public void handlePlayServiceError(String buttonText, String title, String message) {
        if (activity != null) {
            UXDialogManager dialog = new UXDialogManager.Builder().setTitle(title)
                    .setMessage(message)
                    .setNextButtonText(buttonText)
                    .setNextButtonListener(new UXDialogManager.DialogWithCheckBoxHandler.DialogNextCallback() {
                        @Override
                        public void onNext(List<DialogItemVM> selected) {
                            if (simplePopupHelper != null) {
                                simplePopupHelper.closeDialogs();
                            }
                        }
                    })
                    .showCloseButton()
                    .build();

            cancelPlayServiceErrorPopupIfIsGetStuck(buttonText);
            simplePopupHelper.showUXDialog(activity, dialog, false);

            if (shopManagerAdapter != null) {
                shopManagerAdapter.setScreenEnabled(true);
            }
            hasPendingError = false;
        }
    }
}
