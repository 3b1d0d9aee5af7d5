/*
 * Receives WeChat callbacks: onCreate builds the API object with the app id from resources and
 * hands it the launching intent, and onNewIntent does the same for later intents. A request just
 * closes the activity. A response is sent on as a local broadcast with its error code under
 * "resultCode", and then the activity closes.
 */
package com.zenmevo.resident.gki7i522b4ite5onez.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenmevo.resident.gki7i522b4ite5onez.R;
import com.zenmevo.resident.gki7i522b4ite5onez.share.ShareModule;

/**
 * WeChat returns a share's result here; it goes on to ShareModule as the local broadcast
 * "share_callback".
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, getString(R.string.zenmevo_wechatappid), true);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so getIntent returns the newest intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent(ShareModule.SHARE_CALLBACK);
        // errCode is passed on as is, and receivers of the broadcast read it under this key.
        intent.putExtra("resultCode", resp.errCode);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // Closes right after forwarding, so the activity does not stay open.
        finish();
    }
}
