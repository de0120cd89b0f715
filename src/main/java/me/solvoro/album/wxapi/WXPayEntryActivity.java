/*
 * WeChat creates this screen with a result intent. The SDK parses the intent and delivers the
 * response to onResp, and the screen finishes right away without showing any content. Requests
 * coming from WeChat are ignored.
 */
package me.solvoro.album.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.album.EventBus;

/**
 * WeChat hands a payment's result to this screen; the response is posted on the app's EventBus,
 * where VipActivity reads it.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID").handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // The raw BaseResp is posted as it is, so subscribers select it by its type.
        EventBus.getDefault().post(resp);
    }
}
