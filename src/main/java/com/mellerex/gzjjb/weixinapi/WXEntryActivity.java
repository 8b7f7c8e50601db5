package com.mellerex.gzjjb.weixinapi;

import android.app.Activity;
import android.os.Bundle;

import com.mellerex.gzjjb.update.Logger;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 通过微信开放SDK拉起小程序，参数来自MainActivity.launchPaymentApp的extras
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = getIntent().getStringExtra("appId");
        Logger.logInfo(getIntent().getStringExtra("cls"));

        IWXAPI api = WXAPIFactory.createWXAPI(this, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = getIntent().getStringExtra("miniprogramId");
        req.path = getIntent().getStringExtra("path");
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
        finish();
    }
}
