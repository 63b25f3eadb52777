package com.belrifen.petdrinking.utils.login;

import android.app.Activity;

import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.utils.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in: sends the auth request. The answer arrives in wxapi.WXEntryActivity, which
 * fills WX_CODE, WX_USER_ID and WX_TOKEN; LoginFragment.onResume then does the third-party login.
 */
public class WeChatLoginManager {
    /** App id registered with WeChat (no resource holds one). */
    public static final String APP_ID = "wx0000000000000000";
    public static final String SCOPE = "snsapi_userinfo";
    public static final String STATE = "wechat_login";

    public static String WX_CODE = "";
    public static String WX_USER_ID = "";
    public static String WX_TOKEN = "";

    private static WeChatLoginManager instance;

    private WeChatLoginManager() {
    }

    public static synchronized WeChatLoginManager getInstance() {
        if (instance == null) {
            instance = new WeChatLoginManager();
        }
        return instance;
    }

    public void wx_Login(Activity activity) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID, true);
        api.registerApp(APP_ID);
        if (!api.isWXAppInstalled()) {
            new ToastUtil().Short(activity, R.string.not_install_WeChat).show();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = SCOPE;
        req.state = STATE;
        api.sendReq(req);
    }
}
