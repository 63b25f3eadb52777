/*
 * Handles only JPush custom-message broadcasts. It first turns the message into a local
 * notification. If a token is stored, it then requests the unread count and broadcasts the parsed
 * result on the default EventBus. The stored token and EventBus are the only state it shares with
 * the rest of the app.
 */
package com.belrifen.petdrinking.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.belrifen.petdrinking.bean.NewsBean;
import com.belrifen.petdrinking.utils.NotificationUtils;
import com.belrifen.petdrinking.utils.Preferences;
import com.belrifen.petdrinking.utils.ServiceUtils;

import org.greenrobot.eventbus.EventBus;

import cn.jpush.android.api.JPushInterface;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives custom push messages: shows them as a local notification, then fetches the unread
 * count and posts it (NewsBean) on EventBus for MainActivity's badge.
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action ends here, with no notification and no network call.
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            return;
        }
        // The notification is shown even when no user is signed in; only the count below needs the
        // token.
        NotificationUtils.processCustomMessage(intent.getExtras());

        // The count needs a signed-in user.
        String token = (String) Preferences.getParam(context.getApplicationContext(), "accessToken", "");
        // TextUtils.isEmpty treats null and "" alike.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // The count arrives through the callback rather than as a return value.
        ServiceUtils.getNewsNum(token, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A reply counts only when it is an HTTP success whose JSON code is 200; any other
                // reply is dropped without notice.
                if (response.isSuccessful() && response.body() != null
                        && response.body().get("code").getAsInt() == 200) {
                    JsonObject data = response.body().getAsJsonObject("data");
                    // A missing or JSON-null data element makes Gson return null, which the check
                    // below skips.
                    NewsBean newsBean = new Gson().fromJson(data, NewsBean.class);
                    if (newsBean != null) {
                        EventBus.getDefault().post(newsBean);
                    }
                }
            }

            // A failed request posts nothing, so subscribers keep the last count they received.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }
}
