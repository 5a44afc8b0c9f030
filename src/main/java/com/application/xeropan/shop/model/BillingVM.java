/*
 * Pairs one server product with the Play Store details for its id, and orders such pairs by store
 * price.
 */
package com.application.xeropan.shop.model;

import com.android.billingclient.api.SkuDetails;
import com.application.xeropan.models.dto.ProductInfoDTO;

/**
 * A server product with its Play Store details; products sort from the cheapest up.
 */
public class BillingVM implements Comparable<BillingVM> {

    private final ProductInfoDTO productInfoDTO;
    private final SkuDetails skuDetails;

    public BillingVM(ProductInfoDTO productInfoDTO, SkuDetails skuDetails) {
        this.productInfoDTO = productInfoDTO;
        this.skuDetails = skuDetails;
    }

    public ProductInfoDTO getProductInfoDTO() {
        return productInfoDTO;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    @Override
    public int compareTo(BillingVM other) {
        // Compares prices in micros, where 1,000,000 is one unit. For example, 990000 (0.99) sorts
        // before 1990000 (1.99); the currency is not compared.
        return Long.compare(skuDetails.getPriceAmountMicros(), other.skuDetails.getPriceAmountMicros());
    }
}
