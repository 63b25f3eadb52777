// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): a response WeChat hands back, carried
// in the Intent that starts the app's entry activity.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
    public static final String KEY_COMMAND_TYPE = "_wxapi_command_type";
    private static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String KEY_ERR_STR = "_wxapi_baseresp_errstr";
    private static final String KEY_TRANSACTION = "_wxapi_baseresp_transaction";

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_COMMAND_TYPE, getType());
        bundle.putInt(KEY_ERR_CODE, errCode);
        bundle.putString(KEY_ERR_STR, errStr);
        bundle.putString(KEY_TRANSACTION, transaction);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERR_CODE);
        errStr = bundle.getString(KEY_ERR_STR);
        transaction = bundle.getString(KEY_TRANSACTION);
    }

    /**
     * Only ERR_OK is defined in this stub, while the OpenSDK's BaseResp.ErrCode also holds failure
     * codes such as ERR_USER_CANCEL and ERR_AUTH_DENIED.
     */
    public interface ErrCode {
        int ERR_OK = 0;
    }
}
