/*
 * Coupon redemption answer: the updated user plus ResponseDTO's valid flag and error message.
 */
package com.application.xeropan.models.responses;

import com.application.xeropan.models.dto.ResponseDTO;
import com.application.xeropan.models.dto.UserDTO;

public class RedeemCouponRestResponse extends ResponseDTO {

    private UserDTO user;

    public UserDTO getUser() {
        return user;
    }
}
