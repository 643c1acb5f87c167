/*
 * Wraps the merchant service's HTTP endpoints as static calls that each return one typed
 * DataResponse. Every method creates a new HttpUtil for a fixed URL, clears its parameters and
 * calls postJSON with either a request object or a hand-built JSON string. It also passes a
 * TypeToken that carries the full generic response type, and the raw DataResponse returned is cast
 * to the declared type. The string builders share decimalFormat for money and score values and
 * escapeJson for free text; no other state is kept between calls.
 */
package com.telbevio.xpshop.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbevio.xpshop.entity_new.Merchant;
import com.telbevio.xpshop.entity_new.MerchantEvaluate;
import com.telbevio.xpshop.entity_new.MerchantInfo;
import com.telbevio.xpshop.entity_new.MerchantPhoto;
import com.telbevio.xpshop.entity_new.MerchantType;
import com.telbevio.xpshop.entity_new.O2OIndex;
import com.telbevio.xpshop.entity_new.O2OOrderInfo;
import com.telbevio.xpshop.entity_new.OpenCitys;
import com.telbevio.xpshop.entity_new.request.MerchantEvaluateRequest;
import com.telbevio.xpshop.entity_new.request.MerchantInfoRequest;
import com.telbevio.xpshop.entity_new.request.MerchantPhotoRequest;
import com.telbevio.xpshop.entity_new.request.O2OIndexRequest;
import com.telbevio.xpshop.entity_new.request.O2OMerchantListRequest;
import com.telbevio.xpshop.entity_new.response.DataResponse;
import com.telbevio.xpshop.entity_new.response.PageDataResponse;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class DataInterface {

    /**
     * Formats with at least one integer digit and exactly two decimals, using US symbols so the
     * separator is always a dot whatever the device locale. For example, 12.5 becomes 12.50 and
     * 0.004 becomes 0.00; a comma separator would make the number invalid JSON.
     */
    static DecimalFormat decimalFormat = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));

    // 转义后可放入JSON字符串的文本
    private static String escapeJson(String value) {
        String quoted = new Gson().toJson(String.valueOf(value));
        return quoted.substring(1, quoted.length() - 1);
    }

    // 首页o2o商家
    public static DataResponse<O2OIndex> getO2OIndex(O2OIndexRequest request) {
        String url = "http://api.shop.example/MerchantService.asmx/O2OIndex";
        HttpUtil httpUtil = new HttpUtil(url);
        httpUtil.clearParams();
        // The anonymous TypeToken subclass keeps the nested generic type at runtime, which a plain
        // class literal cannot express.
        return (DataResponse) httpUtil.postJSON(request , new TypeToken<DataResponse<O2OIndex>>() {
        });
    }

    // 获取开通城市列表
    public static DataResponse<OpenCitys> getOpenCitys() {
        String url = "http://api.shop.example/MerchantService.asmx/OpenCitys";
        HttpUtil httpUtil = new HttpUtil(url);
        httpUtil.clearParams();
        // Takes no parameters and posts an empty string as the body.
        return (DataResponse) httpUtil.postJSON("" , new TypeToken<DataResponse<OpenCitys>>() {
        });
    }

    //商户列表
    public static DataResponse<PageDataResponse<Merchant>> GetMerchantByLocation(O2OMerchantListRequest request) {
        String url = "http://api.shop.example/MerchantService.asmx/GetMerchantByLocation";
        HttpUtil httpUtil = new HttpUtil(url);
        httpUtil.clearParams();
        return (DataResponse) httpUtil.postJSON(request , new TypeToken<DataResponse<PageDataResponse<Merchant>>>() {
        });
    }

    // 获取商家所有所属分类
    public static DataResponse<List<MerchantType>> AllMerchantTypes() {
        String url = "http://api.shop.example/MerchantService.asmx/AllMTypes";
        HttpUtil httpUtil = new HttpUtil(url);
        httpUtil.clearParams();
        return (DataResponse) httpUtil.postJSON("" , new TypeToken<DataResponse<List<MerchantType>>>() {
        });
    }

    // 商家详情
    public static DataResponse<MerchantInfo> GetMerchantDetail(String merchantId) {
        // The id is wrapped in a request object for postJSON, whereas the methods from
        // EvaluateLike on build their JSON text by hand.
        MerchantInfoRequest request = new MerchantInfoRequest(merchantId);
        String url = "http://api.shop.example/MerchantService.asmx/GetMerchantDetail";
        HttpUtil httpUtil = new HttpUtil(url);
        httpUtil.clearParams();
        return (DataResponse) httpUtil.postJSON(request , new TypeToken<DataResponse<MerchantInfo>>() {
        });
    }

    // 商家相册
    public static DataResponse<PageDataResponse<MerchantPhoto>> GetMerchantPhotos(String merchantId, int page) {
        // page is carried in the request object so the server returns one page of photos.
        MerchantPhotoRequest request = new MerchantPhotoRequest(merchantId, page);
        String url = "http://api.shop.example/MerchantService.asmx/MerchantPhotos";
        HttpUtil httpUtil = new HttpUtil(url);
        httpUtil.clearParams();
        return (DataResponse) httpUtil.postJSON(request , new TypeToken<DataResponse<PageDataResponse<MerchantPhoto>>>() {
        });
    }

    // 商家评论
    public static DataResponse<PageDataResponse<MerchantEvaluate>> GetMerchantEvaluates(String merchantId, int page) {
        MerchantEvaluateRequest request = new MerchantEvaluateRequest(merchantId, page);
        String url = "http://api.shop.example/MerchantService.asmx/MerchantEvaluates";
        HttpUtil httpUtil = new HttpUtil(url);
        httpUtil.clearParams();
        return (DataResponse) httpUtil.postJSON(request , new TypeToken<DataResponse<PageDataResponse<MerchantEvaluate>>>() {
        });
    }

    // 点赞
    public static DataResponse<String> GetEvaluateLike(int evalId, int memberId) {
        String url = "http://api.shop.example/MerchantService.asmx/EvaluateLike";
        HttpUtil httpUtil = new HttpUtil(url);
        httpUtil.clearParams();
        // Numbers are concatenated without quotes: evalId 5 and memberId 9 give
        // {"evalId":5,"memberId":9}.
        String json =  "{\"evalId\":" + evalId + ",\"memberId\":" + memberId + "}";
        return (DataResponse) httpUtil.postJSON(json , new TypeToken<DataResponse<String>>() {
        });
    }

    // 获取商家折扣
    public static DataResponse<Double> GetMerchantDiscount(String merchantId) {
        String url = "http://api.shop.example/MerchantService.asmx/GetMerchantDiscount";
        HttpUtil httpUtil = new HttpUtil(url);
        httpUtil.clearParams();
        String json = "{\"merchantId\":\"" + merchantId + "\"}";
        return (DataResponse) httpUtil.postJSON(json , new TypeToken<DataResponse<Double>>() {
        });
    }

    // 创建订单
    public static DataResponse<O2OOrderInfo> MerPayMerchantOrder(String merchantId, int memberId, double tatolPrice, double noDiscountMoney) {
        String url = "http://api.shop.example/MerchantService.asmx/MerPayMerchantOrder";
        HttpUtil httpUtil = new HttpUtil(url);
        httpUtil.clearParams();
        // The two prices use Java's default double text rather than decimalFormat. So 12.5 is sent
        // as 12.5, and ten million as 1.0E7, an exponent form JSON also accepts.
        String json = "{\"merchantId\":\"" + merchantId + "\"," +
                "\"memberId\":" + memberId + "," +
                "\"tatolPrice\":" + tatolPrice + "," +
                "\"noDiscountMoney\":" + noDiscountMoney + "}";
        return (DataResponse) httpUtil.postJSON(json, new TypeToken<DataResponse<O2OOrderInfo>>() {});
    }

    // 获取支付串
    public static DataResponse<String> GetOrderPrepay(String orderNo, int payType) {
        String url = "http://api.shop.example/MerchantService.asmx/OrderPrepay";
        HttpUtil httpUtil = new HttpUtil(url);
        httpUtil.clearParams();
        // merchantId is sent as an empty string; only orderNo and payType vary.
        String json = "{\"merchantId\":\"\"," +
                "\"orderNo\":\"" + orderNo + "\"," +
                "\"payType\":" + payType + "}";
        return (DataResponse) httpUtil.postJSON(json, new TypeToken<DataResponse<String>>() {});
    }

    // 支付完成确认
    public static DataResponse<String> ConfirmOrderPayInfo(String orderNo, String tradeNo, int payType) {
        String url = "http://api.shop.example/MerchantService.asmx/ConfirmOrderPayInfo";
        HttpUtil httpUtil = new HttpUtil(url);
        httpUtil.clearParams();
        String json = "{\"merchantId\":\"\"," +
                "\"tradeNo\":\"" + tradeNo + "\"," +
                "\"orderNo\":\"" + orderNo + "\"," +
                "\"payType\":" + payType + "}";
        return (DataResponse) httpUtil.postJSON(json, new TypeToken<DataResponse<String>>() {
        });
    }

    // 线下支付
    public static DataResponse<String> OfflinePayOrder(String orderNo, int memberId) {
        String url = "http://api.shop.example/MerchantService.asmx/OfflinePayOrder";
        HttpUtil httpUtil = new HttpUtil(url);
        httpUtil.clearParams();
        String json = "{\"memberId\":" + memberId + "," +
                "\"orderNo\":\"" + orderNo + "\"}";
        return (DataResponse) httpUtil.postJSON(json, new TypeToken<DataResponse<String>>() {
        });
    }

    // 余额支付
    public static DataResponse<String> BalancePayOrder(String orderNo, int memberId, double balance, double huibi, String payPwd) {
        String url = "http://api.shop.example/MerchantService.asmx/BalancePayOrder";
        HttpUtil httpUtil = new HttpUtil(url);
        httpUtil.clearParams();
        // balance and huibi go through decimalFormat, so 3 is sent as 3.00 and 2.5 as 2.50. payPwd
        // is the one text value escaped here.
        String json = "{\"memberId\":" + memberId + "," +
                "\"orderNo\":\"" + orderNo + "\"," +
                "\"balance\":" + decimalFormat.format(balance) + "," +
                "\"huibi\":" + decimalFormat.format(huibi) + "," +
                "\"payPwd\":\"" + escapeJson(payPwd) + "\"}";
        return (DataResponse) httpUtil.postJSON(json, new TypeToken<DataResponse<String>>() {
        });
    }


    // 添加o2o订单评价
    public static DataResponse<O2OOrderInfo> AddEvaluateOrder(String orderNo, int memberId, String content, double score, double avgPrice, List<String> imgkeys) {
        String url = "http://api.shop.example/MerchantService.asmx/AddEvaluateOrder";
        HttpUtil httpUtil = new HttpUtil(url);
        httpUtil.clearParams();
        // Builds imgkeys as JSON array text: keys a and b give ["a","b"], an empty list gives [],
        // and a null list leaves keyStr null, so the concatenation below writes the JSON literal
        // null.
        String keyStr = "";
        if (imgkeys != null) {
            for (String string : imgkeys) {
                // A comma goes before every key except the first.
                if (keyStr.length() > 0) {
                    keyStr = keyStr + ",";
                }
                keyStr = keyStr + "\"" + string + "\"";
            }
            keyStr = "[" + keyStr + "]";
        } else {
            keyStr = null;
        }
        // content is free text and goes through escapeJson; score 4.5 is sent as 4.50.
        String json = "{\"memberId\":" + memberId + "," +
                "\"orderNo\":\"" + orderNo + "\"," +
                "\"content\":\"" + escapeJson(content) + "\"," +
                "\"score\":" + decimalFormat.format(score) + "," +
                "\"avgPrice\":" + decimalFormat.format(avgPrice) + "," +
                "\"imgkeys\":" + keyStr + "}";
        return (DataResponse) httpUtil.postJSON(json, new TypeToken<DataResponse<O2OOrderInfo>>() {
        });
    }

    // 获取o2o订单记录
    public static DataResponse<PageDataResponse<O2OOrderInfo>> O2OMemberOrders(int memberId, int orderStatus, int page) {
        String url = "http://api.shop.example/MerchantService.asmx/O2OMemberOrders";
        HttpUtil httpUtil = new HttpUtil(url);
        httpUtil.clearParams();
        // For example, memberId 9, orderStatus 1 and page 2 give
        // {"memberId":9,"orderStatus":1,"page":2}.
        String json = "{\"memberId\":" + memberId + "," +
                "\"orderStatus\":" + orderStatus + "," +
                "\"page\":"+ page+ "}";

        return (DataResponse) httpUtil.postJSON(json, new TypeToken<DataResponse<PageDataResponse<O2OOrderInfo>>>() {
        });
    }

    // 取消o2o订单
    public static DataResponse<String> CancellationOrder(int memberId, String orderNo) {

        String url = "http://api.shop.example/MerchantService.asmx/CancellationOrder";
        HttpUtil httpUtil = new HttpUtil(url);
        httpUtil.clearParams();
        String json = "{\"memberId\":" + memberId + "," +
                "\"orderNo\":\"" + orderNo + "\"}";

        return (DataResponse) httpUtil.postJSON(json, new TypeToken<DataResponse<PageDataResponse<O2OOrderInfo>>>() {
        });
    }

    // 获取热词
    public static DataResponse<List<String>> GetHotSearch() {
        String url = "http://api.shop.example/MerchantService.asmx/HotSearch";
        HttpUtil httpUtil = new HttpUtil(url);
        httpUtil.clearParams();
        // Like the other calls without parameters, the body posted is an empty string.
        String json = "";
        return (DataResponse) httpUtil.postJSON(json, new TypeToken<DataResponse<List<String>>>() {
        });
    }

}
