package com.belrifen.petdrinking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The app's start: splash, the first-run area choice, the login screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private Intent splashGoesTo() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("V1.0", ((TextView) splash.findViewById(R.id.version_tv)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchChoosesAreaThenLogsIn() {
        Intent next = splashGoesTo();
        assertEquals(AreaChooseActivity.class.getName(), next.getComponent().getClassName());

        AreaChooseActivity area = Robolectric.buildActivity(AreaChooseActivity.class, next).setup().get();
        area.findViewById(R.id.cn_rl).performClick();
        area.findViewById(R.id.title_right_tv).performClick();
        assertEquals(2, Preferences.getParam(area, "areaChoose", 1));
        Intent toLogin = shadowOf(area).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        assertEquals(login.getString(R.string.area4),
                ((TextView) login.findViewById(R.id.area_choose)).getText().toString());
        login.findViewById(R.id.register_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.getSupportFragmentManager().getFragments().get(0).isHidden());
        login.findViewById(R.id.login_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.getSupportFragmentManager().getFragments().get(1).isHidden());
    }

    @Test
    public void laterLaunchGoesToLogin() {
        Preferences.setParam(RuntimeEnvironment.getApplication(), "isFirst", false);
        Intent next = splashGoesTo();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("splash", next.getStringExtra("whichX"));
    }
}
