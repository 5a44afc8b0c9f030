package com.application.xeropan.shop.helper;

import com.android.billingclient.api.SkuDetails;
import com.application.xeropan.models.dto.ProductInfoDTO;
import com.application.xeropan.shop.model.BillingVM;

import java.util.ArrayList;
import java.util.List;

public class BillingVMWrapper {

    /**
     * Pairs each product, in the products' order, with the Play Store details of its id; a product
     * that the Play Store did not price is left out.
     */
    public static List<BillingVM> createBillingVM(List<ProductInfoDTO> productInfoDTOs, List<SkuDetails> skuDetailsList) {
        List<BillingVM> billingVMs = new ArrayList<>();
        for (ProductInfoDTO productInfoDTO : productInfoDTOs) {
            for (SkuDetails skuDetails : skuDetailsList) {
                if (skuDetails.getSku().equals(productInfoDTO.getPlayStoreId())) {
                    billingVMs.add(new BillingVM(productInfoDTO, skuDetails));
                    break;
                }
            }
        }
        return billingVMs;
    }
}
