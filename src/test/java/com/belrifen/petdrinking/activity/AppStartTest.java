/*
 * Drives the app's start-up screens under Robolectric: each test builds an activity, advances the
 * main looper, and builds the next screen from the intent the previous one started. splashGoesTo
 * is the shared first step. It checks the version label, runs three seconds of looper time so the
 * splash's delayed hand-off fires, and returns the started intent. Whether the splash leads to the
 * area choice or straight to login depends on the "isFirst" preference, which the later-launch
 * tests set to false before building the splash.
 */
package com.belrifen.petdrinking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

/** The app's start: splash, the first-run area choice, the login screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Returns the intent the splash started after its delay; callers read its component to see
     * which screen came next.
     */
    private Intent splashGoesTo() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("V1.0", ((TextView) splash.findViewById(R.id.version_tv)).getText().toString());
        // idleFor runs every looper task due within three seconds of paused time, so the splash's
        // delayed navigation fires without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Checked before reading the intent, so a splash that never handed off fails here rather
        // than with a null intent further on.
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchChoosesAreaThenLogsIn() {
        // Nothing in this test sets "isFirst", so the splash treats the launch as the first one.
        Intent next = splashGoesTo();
        assertEquals(AreaChooseActivity.class.getName(), next.getComponent().getClassName());

        AreaChooseActivity area = Robolectric.buildActivity(AreaChooseActivity.class, next).setup().get();
        // Picking the cn_rl row and confirming with the title bar's right text stores 2 under
        // "areaChoose"; the 1 passed to getParam only applies if nothing was stored.
        area.findViewById(R.id.cn_rl).performClick();
        area.findViewById(R.id.title_right_tv).performClick();
        assertEquals(2, Preferences.getParam(area, "areaChoose", 1));
        Intent toLogin = shadowOf(area).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        // The login screen shows the stored area choice 2 as the area4 string.
        assertEquals(login.getString(R.string.area4),
                ((TextView) login.findViewById(R.id.area_choose)).getText().toString());
        login.findViewById(R.id.register_rl).performClick();
        // idle flushes the fragment transaction the tab click posts, so the hidden state is final
        // when it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.getSupportFragmentManager().getFragments().get(0).isHidden());
        login.findViewById(R.id.login_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.getSupportFragmentManager().getFragments().get(1).isHidden());
    }

    @Test
    public void laterLaunchGoesToLogin() {
        // With "isFirst" false, the splash skips the area choice.
        Preferences.setParam(RuntimeEnvironment.getApplication(), "isFirst", false);
        Intent next = splashGoesTo();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The "whichX" extra marks this login as reached from the splash.
        assertEquals("splash", next.getStringExtra("whichX"));
    }

    @Test
    public void splashLeftWithBackBeforeTheDelayOpensNothing() {
        Preferences.setParam(RuntimeEnvironment.getApplication(), "isFirst", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Back is pressed before the three-second delay has passed, and no activity has been
        // started once it has.
        splash.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void recreatedLoginScreenKeepsOneFragmentPerTab() {
        // recreate() destroys and rebuilds the activity from its saved state, as a configuration
        // change would. Although the register tab was showing before, afterwards there must be
        // exactly two fragments, with the login fragment first and showing. So restored fragments
        // are reused, not added a second time.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        controller.get().findViewById(R.id.register_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = controller.get().getSupportFragmentManager().getFragments();
        assertEquals(2, fragments.size());
        assertSame(controller.get().getLoginFragment(), fragments.get(0));
        assertFalse(fragments.get(0).isHidden());
        assertTrue(fragments.get(1).isHidden());
    }
}
