/*
 * Starts a WeChat Pay payment by filling a PayReq with the order fields the caller supplies and
 * sending it through the WeChat Open SDK. If WeChat is not installed it shows a toast, posts a
 * sticky failed WeixinPayEvent and returns false. Otherwise it registers the app and returns true
 * once the request is sent, without checking sendReq's result.
 */
package com.tordelix.app.wxapi;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tordelix.app.R;
import com.tordelix.app.event.WeixinPayEvent;

import de.greenrobot.event.EventBus;

public class WeixinPayHelper {

    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * All arguments go onto the request unchanged, including sign; nothing here computes or checks
     * them.
     */
    public boolean pay(Context context, String partnerId, String prepayId, String packageValue, String nonceStr,
            String timeStamp, String sign) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID);

        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, R.string.share_not_installed_wechat, Toast.LENGTH_SHORT).show();
            EventBus.getDefault().postSticky(new WeixinPayEvent(false));
            return false;
        }

        if (null != wxApi) {
            wxApi.registerApp(WECHAT_APP_ID);
        }

        PayReq req = new PayReq();
        req.appId = WECHAT_APP_ID;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        wxApi.sendReq(req);

        return true;
    }
}
