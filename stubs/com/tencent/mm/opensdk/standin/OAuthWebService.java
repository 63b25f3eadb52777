// Stand-in for WeChat's OAuth web service (sns/oauth2/access_token and sns/userinfo), which can't
// be reached here: answers in memory, with the same JSON replies, for one stand-in account.
// Auth codes are issued by the stand-in WeChat app (StandInWXApi.sendReq) and work once.
package com.tencent.mm.opensdk.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public final class OAuthWebService {
    private static final String OPEN_ID = "oStandInWeChatUser0000000001";
    private static final String UNION_ID = "uStandInWeChatUser0000000001";
    private static final String NICKNAME = "Stand-in WeChat User";
    private static final String HEAD_IMG_URL = "";
    /**
     * WeChat's access tokens stop working once expires_in seconds have passed, but here the value
     * is only reported: a token stays in the map, and userInfo accepts it for as long as the
     * process runs.
     */
    private static final int EXPIRES_IN = 7200;

    /** code -> {app id, scope} it was granted for. */
    private static final Map<String, String[]> codes = new HashMap<>();
    /** access token -> scope. */
    private static final Map<String, String> tokens = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    private OAuthWebService() {
    }

    public static synchronized String issueCode(String appId, String scope) {
        String code = randomText(32);
        codes.put(code, new String[]{appId, scope});
        return code;
    }

    /**
     * sns/oauth2/access_token?appid=..&secret=..&code=..&grant_type=authorization_code
     * (the stand-in keeps no app secrets, so none is asked for).
     */
    public static synchronized String accessToken(String appId, String code) {
        String[] grant = code == null ? null : codes.remove(code);
        try {
            if (grant == null || !grant[0].equals(appId)) {
                return error(40029, "invalid code");
            }
            String scope = grant[1];
            String token = randomText(64);
            tokens.put(token, scope);
            // The refresh token is not stored, so it can't be used for anything here, unlike
            // WeChat, where it renews the access token through sns/oauth2/refresh_token.
            return new JSONObject()
                    .put("access_token", token)
                    .put("expires_in", EXPIRES_IN)
                    .put("refresh_token", randomText(64))
                    .put("openid", OPEN_ID)
                    .put("scope", scope)
                    .put("unionid", UNION_ID)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** sns/userinfo?access_token=..&openid=.. */
    public static synchronized String userInfo(String accessToken, String openId) {
        String scope = accessToken == null ? null : tokens.get(accessToken);
        try {
            if (scope == null || !OPEN_ID.equals(openId)) {
                return error(40001, "invalid credential, access_token is invalid or not latest");
            }
            if (!scope.contains("snsapi_userinfo")) {
                return error(48001, "api unauthorized");
            }
            return new JSONObject()
                    .put("openid", OPEN_ID)
                    .put("nickname", NICKNAME)
                    .put("sex", 0)
                    .put("province", "")
                    .put("city", "")
                    .put("country", "")
                    .put("headimgurl", HEAD_IMG_URL)
                    .put("privilege", new JSONArray())
                    .put("unionid", UNION_ID)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String error(int code, String message) throws JSONException {
        return new JSONObject().put("errcode", code).put("errmsg", message).toString();
    }

    private static String randomText(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
