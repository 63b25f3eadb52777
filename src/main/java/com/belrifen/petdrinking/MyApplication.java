package com.belrifen.petdrinking;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.belrifen.petdrinking.utils.Config;
import com.belrifen.petdrinking.utils.LanguageManager;
import com.belrifen.petdrinking.utils.Preferences;
import com.belrifen.petdrinking.utils.ServiceUtils;

import cn.jpush.android.api.JPushInterface;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Application singleton: restores the stored language, reports Wi-Fi changes to the screen that
 * listens for them, and renews the access token.
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    /**
     * True once the push registration id is known to the server.
     */
    public boolean isExistPhshId = false;

    private WifiConnectChangeListener mWifiConnectChangeListener;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LanguageManager.setLanguage(this);
        registerNetworkReceiver();
    }

    /**
     * Every connectivity change passes the current SSID, in the platform's quoted form, to the
     * listener set at that moment.
     */
    private void registerNetworkReceiver() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (mWifiConnectChangeListener != null) {
                    mWifiConnectChangeListener.haveChange(getCurrentSsid());
                }
            }
        };
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    private String getCurrentSsid() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return "";
        }
        return info.getSSID();
    }

    public void setExistPhshId(boolean existPhshId) {
        isExistPhshId = existPhshId;
    }

    /**
     * Null stops the reports.
     */
    public void setWifiConnectChangeListener(WifiConnectChangeListener listener) {
        this.mWifiConnectChangeListener = listener;
    }

    public interface WifiConnectChangeListener {
        void haveChange(String ssid);
    }

    /**
     * [0] user id (the account name), [1] channel id (none is used), [2] push registration id.
     */
    public String[] getUserIdAndChannelId() {
        String userId;
        if (Config.sMainLoginBean != null && Config.sMainLoginBean.getUsername() != null) {
            userId = Config.sMainLoginBean.getUsername();
        } else {
            userId = (String) Preferences.getParam(this, Preferences.PreKey.USER_INFO_NAME, "");
        }
        return new String[]{userId, "", JPushInterface.getRegistrationID(this)};
    }

    /**
     * Asks for a new access token with the stored refresh token and stores what the server
     * returns.
     */
    public void toRefreshToken() {
        ServiceUtils.refresh(this, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful() || response.body().get("code").getAsInt() != 200) {
                    return;
                }
                JsonObject data = response.body().getAsJsonObject("data");
                JsonElement accessToken = data.get("accessToken");
                JsonElement refreshToken = data.get("refreshToken");
                JsonElement expiresIn = data.get("expiresIn");
                if (accessToken != null && !accessToken.isJsonNull()) {
                    Preferences.setParam(MyApplication.this, Preferences.PreKey.ACCESS_TOKEN, accessToken.getAsString());
                }
                if (refreshToken != null && !refreshToken.isJsonNull()) {
                    Preferences.setParam(MyApplication.this, Preferences.PreKey.REFRESH_TOKEN, refreshToken.getAsString());
                }
                if (expiresIn != null && !expiresIn.isJsonNull()) {
                    // Long, the type the login screen stores it with.
                    Preferences.setParam(MyApplication.this, Preferences.PreKey.EXPIRESIN, expiresIn.getAsLong());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }
}
