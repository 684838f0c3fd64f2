/*
 * Turns the JSON reply to an order submission into an AddOrderResult. The plain order fields are
 * read first. The payment_method flag then decides which payment-specific block, if any, is parsed
 * from the same JSON object with GsonResultParse. parse is the ResultParse entry point and hands
 * straight over to parseResult.
 */
package com.tordelix.app.net.api;

import com.tordelix.app.net.core.GsonResultParse;
import com.tordelix.app.net.core.ResultParse;
import com.tordelix.app.net.model.AddOrderResult;

import org.json.JSONException;
import org.json.JSONObject;

public class CartApi$AddOrderResultParse implements ResultParse
{
    public AddOrderResult parseResult(JSONObject response) throws JSONException
    {
        final AddOrderResult result = new AddOrderResult();
        // optString and optInt do not throw when a key is missing, so absent fields fall back to
        // defaults instead of failing the whole parse.
        result.setOrderNo(response.optString("order_no"));
        result.setOrderInfoUrl(response.optString("order_info_url"));
        result.setSignature(response.optString("signature"));
        
        // A missing flag defaults to -1, which matches no method. rawFromFlag then returns null
        // and the switch is skipped. A flag of 4 selects WEIXIN.
        result.setPaymentMethod(CartApi$PaymentMethod.rawFromFlag(response.optInt("payment_method", -1)));
        if (null != result.getPaymentMethod())
        {
            // only WeChat and Alipay wallet payments carry extra payment data
            switch (result.getPaymentMethod())
            {
                case WEIXIN:
                    // Here GsonResultParse gets only the target class, while the ALIPAY_WALLET
                    // branch also passes "alipay". CASH_ON_DELIVERY and ALIPAY match no case, so
                    // both sub-results stay unset.
                    GsonResultParse<AddOrderResult.WeixinResult> weixinResultParse =
                            new GsonResultParse<AddOrderResult.WeixinResult>(AddOrderResult.WeixinResult.class);
                    AddOrderResult.WeixinResult weixinResult = (AddOrderResult.WeixinResult) weixinResultParse.parse(response);
                    result.setWeixinResult(weixinResult);
                    
                    break;
                case ALIPAY_WALLET:
                    GsonResultParse<AddOrderResult.AlipayResult> alipayResultParse =
                            new GsonResultParse<AddOrderResult.AlipayResult>(AddOrderResult.AlipayResult.class, "alipay");
                    AddOrderResult.AlipayResult alipayResult = (AddOrderResult.AlipayResult) alipayResultParse.parse(response);
                    result.setAlipayResult(alipayResult);
                    
                    break;
            }
        }
        
        return result;
    }

    /**
     * parse returns Object, so code that wants the typed AddOrderResult can call parseResult
     * directly.
     */
    @Override
    public Object parse(JSONObject response) throws JSONException
    {
        return parseResult(response);
    }
}
