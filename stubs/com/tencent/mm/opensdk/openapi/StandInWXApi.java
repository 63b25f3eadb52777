// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk) together with the WeChat app itself:
// an auth request is granted at once for a stand-in account, without network, by starting the
// app's entry activity <app package>.wxapi.WXEntryActivity with a response carrying an auth code.
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.standin.OAuthWebService;

class StandInWXApi implements IWXAPI {
    private final Context context;
    private String appId;
    private boolean registered;

    StandInWXApi(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        this.appId = appId;
        registered = true;
        return true;
    }

    /** The stand-in WeChat is part of this build, so it is always there. */
    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!registered || !(req instanceof SendAuth.Req) || TextUtils.isEmpty(((SendAuth.Req) req).scope)) {
            return false;
        }
        SendAuth.Req auth = (SendAuth.Req) req;
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = OAuthWebService.issueCode(appId, auth.scope);
        resp.state = auth.state;
        resp.transaction = auth.transaction;
        Bundle extras = new Bundle();
        resp.toBundle(extras);

        String pkg = context.getPackageName();
        Intent intent = new Intent();
        intent.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
        intent.putExtras(extras);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || handler == null) {
            return false;
        }
        if (extras.getInt(BaseResp.KEY_COMMAND_TYPE, 0) == ConstantsAPI.COMMAND_SENDAUTH) {
            handler.onResp(new SendAuth.Resp(extras));
            return true;
        }
        return false;
    }
}
