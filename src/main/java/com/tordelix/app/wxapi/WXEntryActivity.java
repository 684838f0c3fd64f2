package com.tordelix.app.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tordelix.app.event.WeixinLoginEvent;
import com.tordelix.app.event.WeixinShareEvent;

import de.greenrobot.event.EventBus;

/**
 * Started by WeChat with the outcome of a login or a share sent by WeixinHelper. A login posts a
 * sticky WeixinLoginEvent with the auth code, a share a sticky WeixinShareEvent; errCode 0 means
 * success. Then this closes.
 */
public class WXEntryActivity extends WXCallbackActivity {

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
