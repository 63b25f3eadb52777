/*
 * Tests of push handling that send the broadcast the push service would send, then check the
 * notification it posts, where its tap leads, the main screen's unread badge and the registration
 * id the server receives. setUp clears the login bean so each test starts logged out until it
 * calls Backend.logIn. Every main screen goes through openMain, so closeMainScreens can shut it
 * down after the test.
 */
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
import com.belrifen.petdrinking.fragment.MainFragment;
import com.belrifen.petdrinking.fragment.NewsFragment;
import com.belrifen.petdrinking.utils.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import stubserver.CloudServer;

/** Push messages: notification, its tap, the unread badge, and the registration id. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private CloudServer server;
    private Application app;
    private final List<ActivityController<MainActivity>> mains = new ArrayList<>();

    @Before
    public void setUp() {
        server = Backend.server();
        app = RuntimeEnvironment.getApplication();
        // Logged out, so the first push in messageNotifiesAndTapOpensNewsOrSplash leads to the
        // splash screen.
        Config.sMainLoginBean = null;
    }

    /** Main screens poll the server on a timer until paused; a later test must not see them. */
    @After
    public void closeMainScreens() {
        for (ActivityController<MainActivity> main : mains) Backend.closeScreen(main);
    }

    private ActivityController<MainActivity> openMain(Intent intent) {
        mains.add(Robolectric.buildActivity(MainActivity.class, intent).setup());
        return mains.get(mains.size() - 1);
    }

    /** The broadcast the push service sends for a custom message. */
    private void push(String message, String sound) {
        // The category and package are both set to the app's own package; the extra is JSON such
        // as {"sound":"filter"}, and the tests expect that sound name as the notification channel.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, message)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"sound\":\"" + sound + "\"}"));
        // The receiver runs on the main looper, so idling lets it post the notification before the
        // test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent tapOfNotification(String message, String channel) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is read under id 0. After the second push, id 0 holds "Filter due", so
        // each push replaces the notification before it.
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals(message, n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(channel, n.getChannelId());
        // Exactly one channel is expected even after a second push with a different sound, so the
        // earlier channel does not stay.
        assertEquals(1, nm.getNotificationChannels().size());
        // The saved intent is what a tap on the notification would start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private boolean shows(MainActivity main, Class<?> tab) {
        // True when a fragment of that class exists and is not hidden, which is how the tab switch
        // is seen.
        return main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> tab.isInstance(f) && !f.isHidden());
    }

    @Test
    public void messageNotifiesAndTapOpensNewsOrSplash() {
        push("Water low", "water_low");
        assertEquals(SplashActivity.class.getName(), tapOfNotification("Water low", "water_low").getComponent().getClassName());

        Backend.logIn();
        push("Filter due", "filter");
        Intent tap = tapOfNotification("Filter due", "filter");
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("jpush", tap.getStringExtra("whichFrom"));

        ActivityController<MainActivity> controller = openMain(tap);
        MainActivity main = controller.get();
        // Round 0 checks the launch by the tap intent, and round 1 checks the same tap arriving
        // through onNewIntent.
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
    public void pushedCountSetsBadge() {
        String user = Backend.logIn().getUsername();
        MainActivity main = openMain(new Intent()).get();
        TextView badge = main.findViewById(R.id.new_btv);
        Backend.waitUntil(() -> badge.getVisibility() == View.GONE);
        for (int i = 0; i < 3; i++) server.addMessage(user, "Water low", 1000 + i);
        push("Water low", "water_low");
        // Three server messages followed by a push make the badge visible with "3".
        Backend.waitUntil(() -> badge.getVisibility() == View.VISIBLE && "3".contentEquals(badge.getText()));
        // 97 more messages bring the unread total to 100.
        for (int i = 0; i < 97; i++) server.addMessage(user, "Water low", 2000 + i);
        push("Water low", "water_low");
        // The wait also accepts "100", so a badge showing the raw count fails at the assert below
        // and does not stall the wait.
        Backend.waitUntil(() -> "100".contentEquals(badge.getText()) || "99+".contentEquals(badge.getText()));
        assertEquals("99+", badge.getText().toString());
    }

    @Test
    public void addDeviceScreenSendsRegistrationId() {
        String user = Backend.logIn().getUsername();
        // Before the add-device screen opens, the server has an empty push id for the user.
        assertEquals("", server.pushId(user));
        Robolectric.buildActivity(EasyLinkAddDevices4Activity.class).setup();
        Backend.waitUntil(() -> MyApplication.getInstance().isExistPhshId);
        assertEquals(JPushInterface.getRegistrationID(app), server.pushId(user));
    }
}
