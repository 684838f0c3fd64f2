package com.tordelix.app.wxapi;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tordelix.app.event.WeixinPayEvent;

import de.greenrobot.event.EventBus;

/**
 * Started by WeChat with the outcome of a payment sent by WeixinPayHelper. The outcome is posted as a
 * sticky WeixinPayEvent (errCode 0 means paid) for the pay-method screens, then this closes.
 */
public class WXPayEntryActivity extends WXCallbackActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().postSticky(new WeixinPayEvent(resp.errCode == BaseResp.ErrCode.ERR_OK));
        }
        finish();
    }
}
