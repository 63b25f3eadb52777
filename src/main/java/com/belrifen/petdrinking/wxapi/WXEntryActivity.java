/*
 * Receives WeChat's callback intent, both at launch and when the activity is reused through
 * onNewIntent, and passes it to IWXAPI.handleIntent, which calls back onReq or onResp. Only an
 * auth reply with ERR_OK and the state value from WeChatLoginManager goes on to fetchUser.
 * fetchUser swaps the code for a token, then fetches the profile, then writes the results to a
 * preference and to WeChatLoginManager statics. Each callback ends in finish.
 */
package com.belrifen.petdrinking.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belrifen.petdrinking.utils.Preferences;
import com.belrifen.petdrinking.utils.logger.ILogger;
import com.belrifen.petdrinking.utils.login.WeChatLoginManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.standin.OAuthWebService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started by WeChat with the sign-in answer. On success it turns the auth code into openid,
 * access token and user info, keeps them for LoginFragment.onResume (WeChatLoginManager.WX_*,
 * preference "onResponse" = {"nickname","headimgurl"}) and finishes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The last argument false means the SDK does not check the app's signature.
        api = WXAPIFactory.createWXAPI(this, WeChatLoginManager.APP_ID, false);
        // An intent the SDK does not handle closes the screen at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest callback.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // The state must match the one sent with the request, so a reply not started by this app's
        // request is only logged.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK
                && WeChatLoginManager.STATE.equals(((SendAuth.Resp) resp).state)) {
            fetchUser(((SendAuth.Resp) resp).code);
        } else {
            ILogger.d("WeChat auth not granted: " + resp.errCode);
        }
        finish();
    }

    private void fetchUser(String code) {
        try {
            JSONObject token = new JSONObject(OAuthWebService.accessToken(WeChatLoginManager.APP_ID, code));
            // Error replies carry an errcode key instead of the token fields, so they are logged
            // and nothing is stored.
            if (token.has("errcode")) {
                ILogger.d("WeChat access_token: " + token);
                return;
            }
            String openId = token.getString("openid");
            String accessToken = token.getString("access_token");
            JSONObject user = new JSONObject(OAuthWebService.userInfo(accessToken, openId));
            if (user.has("errcode")) {
                ILogger.d("WeChat userinfo: " + user);
                return;
            }
            // A missing field makes getString throw JSONException before any write below, so
            // earlier stored values stay as they were.
            JSONObject info = new JSONObject();
            info.put("nickname", user.getString("nickname"));
            info.put("headimgurl", user.getString("headimgurl"));
            Preferences.setParam(getApplicationContext(), "onResponse", info.toString());
            // These statics and the preference are what the login screen reads after this activity
            // finishes.
            WeChatLoginManager.WX_USER_ID = openId;
            WeChatLoginManager.WX_TOKEN = accessToken;
            WeChatLoginManager.WX_CODE = code;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
