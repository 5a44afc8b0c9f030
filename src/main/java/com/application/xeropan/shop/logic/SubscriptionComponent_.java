/*
 * Subclass of SubscriptionComponent that fills its app, web service and sales flow fields when it
 * is built, and moves five of its methods onto other threads. The price lookup and the
 * verification success handler run on the main thread. Product loading, the pro popup sales flow
 * and server verification run on a background executor. Each override only reschedules the base
 * method with the same arguments, so the call returns at once and results come back through the
 * deferred or callback passed in.
 */
package com.application.xeropan.shop.logic;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.models.dto.ProductInfoDTO;
import com.application.xeropan.models.dto.SubscriptionPurchaseDTO;
import com.application.xeropan.models.dto.VerifySubscriptionRequestDTO;
import com.application.xeropan.models.enums.UserActionType;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.shop.model.BillingVM;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.jdeferred.Deferred;

public final class SubscriptionComponent_ extends SubscriptionComponent {
  private Context context_;

  private SubscriptionComponent_(Context context) {
    context_ = context;
    init_();
  }

  public static SubscriptionComponent_ getInstance_(Context context) {
    return new SubscriptionComponent_(context);
  }

  /**
   * The component gets a new web service and a new sales flow manager, both built on its own
   * context.
   */
  private void init_() {
    this.app = XeropanApplication_.getInstance();
    this.webServerService = WebServerService_.getInstance_(context_);
    this.salesFlowManager = SalesFlowManager_.getInstance_(context_);
  }

  @Override
  protected void getProductsPriceWithDiscountedProductId(final List<ProductInfoDTO> productInfoDTOs, final Deferred<List<BillingVM>, String, Object> deferred) {
    // Posted to the main thread with no delay, so the base method runs there whichever thread
    // calls it.
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        SubscriptionComponent_.super.getProductsPriceWithDiscountedProductId(productInfoDTOs, deferred);
      }
    }, 0L);
  }

  @Override
  protected void handleVerificationSuccessful(final Purchase purchase, final VerifySubscriptionRequestDTO request, final SubscriptionPurchaseDTO responseDTO, final ProductInfoDTO productInfoDTO, final SkuDetails productSkuDetails, final boolean isShowOnFail) {
    // Same handoff as the price lookup: the base handler always runs on the main thread.
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        SubscriptionComponent_.super.handleVerificationSuccessful(purchase, request, responseDTO, productInfoDTO, productSkuDetails, isShowOnFail);
      }
    }, 0L);
  }

  @Override
  protected void getProductsAsync(final Deferred<List<BillingVM>, String, Object> deferred) {
    // The base method runs on the background executor; the caller gets the products only through
    // the deferred.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

      @Override
      public void execute() {
        try {
          SubscriptionComponent_.super.getProductsAsync(deferred);
        } catch (final Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  public void triggerProPopupSalesFlow(final UserActionType userActionType, final TriggerProPopupSalesFlowCallback callback) {
    // Returns at once; the callback receives the outcome from the background task.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

      @Override
      public void execute() {
        try {
          SubscriptionComponent_.super.triggerProPopupSalesFlow(userActionType, callback);
        } catch (final Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  protected void verifySubscriptionWithServer(final Purchase purchase, final VerifySubscriptionRequestDTO request, final ProductInfoDTO product, final SkuDetails productSkuDetails, final boolean isShowOnFail) {
    // The server verification runs off the calling thread, with the same failure reporting as the
    // other background tasks.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

      @Override
      public void execute() {
        try {
          SubscriptionComponent_.super.verifySubscriptionWithServer(purchase, request, product, productSkuDetails, isShowOnFail);
        } catch (final Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
}
