/*
 * Wraps a single MoUser with the inherited status; getter only.
 */
package com.telbevio.xpshop.entity_new.response;

import com.telbevio.xpshop.entity_new.MoUser;

public class LoginResponse extends BaseResponse {

    private MoUser user;

    public MoUser getUser() {
        return user;
    }

}
