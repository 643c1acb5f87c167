package com.hz.hzshop.testing;

import com.hz.stubserver.ShopServer;
import com.telbevio.xpshop.entity_new.O2OOrderInfo;
import com.telbevio.xpshop.entity_new.request.LoginRequest;
import com.telbevio.xpshop.entity_new.request.RegisterCodeRequest;
import com.telbevio.xpshop.entity_new.request.RegisterRequest;
import com.telbevio.xpshop.entity_new.response.BaseResponse;
import com.telbevio.xpshop.entity_new.response.DataResponse;
import com.telbevio.xpshop.entity_new.response.LoginResponse;
import com.telbevio.xpshop.util.DataInterface;
import com.telbevio.xpshop.util.MD5Util;
import com.telbevio.xpshop.util.RestUtil;

/**
 * Members for the recommendation, commission and wealth-bag tests: a recommender whose recommended member
 * paid a bill at a merchant, and the pay password they set (setPayPassword).
 */
public abstract class RecommendingMembers extends AppTest {
    protected static final String PAY_PASSWORD = "135790";
    /** The bill the recommended member pays at merchant 1004 (full price), in cash at the counter. */
    protected static final double BILL = 1000;

    /**
     * Logs the app in as a new member A; a second new member B registers with A as recommender and pays a
     * bill of BILL in cash at a merchant, which the merchant confirms, so A earns its commission. Returns
     * {A's mobile, B's mobile, the bill's number}.
     */
    protected static String[] loginRecommenderOfPayingMember() {
        String recommender = loginNewMember();
        String member = newMobile();
        RestUtil rest = new RestUtil();
        rest.post(new RegisterCodeRequest(member), BaseResponse.class);
        rest.post(new RegisterRequest(member, MD5Util.MD5(PASSWORD), ShopServer.lastCode(member), recommender),
                BaseResponse.class);
        int memberId = rest.post(new LoginRequest(member, MD5Util.MD5(PASSWORD), "other-device"), LoginResponse.class)
                .getUser().getUserId();
        DataResponse<O2OOrderInfo> bill = DataInterface.MerPayMerchantOrder("1004", memberId, BILL, 0);
        String billNo = bill.getData().getOrderNo();
        DataInterface.OfflinePayOrder(billNo, memberId);
        ShopServer.confirmOffline(billNo, true);
        return new String[] { recommender, member, billNo };
    }
}
