package com.tordelix.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tordelix.app.event.WeixinLoginEvent;
import com.tordelix.app.event.WeixinShareEvent;

import de.greenrobot.event.EventBus;

/**
 * Started by WeChat with the outcome of a login or a share sent by WeixinHelper. A login posts a
 * sticky WeixinLoginEvent with the auth code, a share a sticky WeixinShareEvent; errCode 0 means
 * success. Then this closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID);
        if (!wxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!wxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        boolean success = resp.errCode == BaseResp.ErrCode.ERR_OK;
        if (resp instanceof SendAuth.Resp) {
            EventBus.getDefault().postSticky(new WeixinLoginEvent(success, success ? ((SendAuth.Resp) resp).code : null));
        } else if (resp instanceof SendMessageToWX.Resp) {
            EventBus.getDefault().postSticky(new WeixinShareEvent(success));
        }
        finish();
    }
}
