package com.belrifen.petdrinking.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belrifen.petdrinking.Backend;
import com.belrifen.petdrinking.MyApplication;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.activity.EasyLinkAddDevices4Activity;
import com.belrifen.petdrinking.activity.MainActivity;
import com.belrifen.petdrinking.activity.SplashActivity;
import com.belrifen.petdrinking.bean.MainLoginBean;
import com.belrifen.petdrinking.fragment.MainFragment;
import com.belrifen.petdrinking.fragment.NewsFragment;
import com.belrifen.petdrinking.utils.Config;
import com.belrifen.petdrinking.utils.Preferences;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.jpush.android.api.JPushInterface;
import stubserver.CloudServer;

/** Push messages: notification, its tap, the unread badge, and the registration id. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private CloudServer server;
    private Application app;

    @Before
    public void setUp() {
        server = Backend.server();
        app = RuntimeEnvironment.getApplication();
        Config.sMainLoginBean = null;
    }

    /** Logs a new user in through the server, as a stored session would be. */
    private String logIn() throws Exception {
        String username = "GG_" + System.nanoTime();
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "app/user/101").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"username\":\"" + username + "\",\"nocheck\":1}").getBytes(StandardCharsets.UTF_8));
        }
        MainLoginBean bean = new Gson().fromJson(JsonParser.parseReader(new InputStreamReader(c.getInputStream(),
                StandardCharsets.UTF_8)).getAsJsonObject().get("data"), MainLoginBean.class);
        bean.setUsername(username);
        Config.sMainLoginBean = bean;
        Preferences.setParam(app, "accessToken", bean.getAccessToken());
        return username;
    }

    /** The broadcast the push service sends for a custom message. */
    private void push(String message, String sound) {
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, message)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"sound\":\"" + sound + "\"}"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent tapOfNotification(String message, String channel) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals(message, n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(channel, n.getChannelId());
        assertEquals(1, nm.getNotificationChannels().size());
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private boolean shows(MainActivity main, Class<?> tab) {
        return main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> tab.isInstance(f) && !f.isHidden());
    }

    @Test
    public void messageNotifiesAndTapOpensNewsOrSplash() throws Exception {
        push("Water low", "water_low");
        assertEquals(SplashActivity.class.getName(), tapOfNotification("Water low", "water_low").getComponent().getClassName());

        logIn();
        push("Filter due", "filter");
        Intent tap = tapOfNotification("Filter due", "filter");
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("jpush", tap.getStringExtra("whichFrom"));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, tap).setup();
        MainActivity main = controller.get();
        for (int round = 0; round < 2; round++) {
            if (round == 1) {
                controller.newIntent(tap); // tapped again while the main screen is open
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(shows(main, NewsFragment.class));
            // Back from the News tab goes Home, not to the exit toast
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shows(main, MainFragment.class));
            assertFalse(ShadowToast.showedToast(main.getString(R.string.press_again_to_exit)));
        }
    }

    @Test
    public void pushedCountSetsBadge() throws Exception {
        String user = logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView badge = main.findViewById(R.id.new_btv);
        Backend.waitUntil(() -> badge.getVisibility() == View.GONE);
        for (int i = 0; i < 3; i++) server.addMessage(user, "Water low", 1000 + i);
        push("Water low", "water_low");
        Backend.waitUntil(() -> badge.getVisibility() == View.VISIBLE && "3".contentEquals(badge.getText()));
        for (int i = 0; i < 97; i++) server.addMessage(user, "Water low", 2000 + i);
        push("Water low", "water_low");
        Backend.waitUntil(() -> "100".contentEquals(badge.getText()) || "99+".contentEquals(badge.getText()));
        assertEquals("99+", badge.getText().toString());
    }

    @Test
    public void addDeviceScreenSendsRegistrationId() throws Exception {
        String user = logIn();
        assertEquals("", server.pushId(user));
        Robolectric.buildActivity(EasyLinkAddDevices4Activity.class).setup();
        Backend.waitUntil(() -> MyApplication.getInstance().isExistPhshId);
        assertEquals(JPushInterface.getRegistrationID(app), server.pushId(user));
    }
}
