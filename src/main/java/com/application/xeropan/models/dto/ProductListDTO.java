/*
 * Server answer listing the products on offer, plus ResponseDTO's validity fields.
 */
package com.application.xeropan.models.dto;

import java.util.List;

public class ProductListDTO extends ResponseDTO {

    private List<ProductInfoDTO> products;

    public List<ProductInfoDTO> getProducts() {
        return products;
    }
}
