package com.belrifen.petdrinking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.belrifen.petdrinking.Backend;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.bean.MainLoginBean;
import com.belrifen.petdrinking.utils.Config;
import com.belrifen.petdrinking.utils.Preferences;
import com.belrifen.petdrinking.utils.ServiceUtils;
import com.belrifen.petdrinking.utils.UsagePolicyDialog;
import com.belrifen.petdrinking.utils.login.WeChatLoginManager;
import com.belrifen.petdrinking.wxapi.WXEntryActivity;
import com.facebook.login.LoginManager;
import com.google.gson.JsonObject;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import stubserver.CloudServer;

/** Facebook, Google and WeChat sign-in from the login screen, through the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    private CloudServer server;
    /**
     * Kept so the WeChat tests can pause and resume the login screen around the entry screen, as
     * happens when that screen covers it.
     */
    private ActivityController<LoginActivity> controller;
    private LoginActivity login;

    @Before
    public void setUp() {
        server = Backend.server();
        // WX_CODE is static, so a code left by an earlier test is cleared; the refusal test relies
        // on it staying empty.
        WeChatLoginManager.WX_CODE = "";
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        login = controller.get();
    }

    private void click(int id) {
        login.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the login to leave the screen and returns where it went. */
    private String wentTo() {
        Backend.waitUntil(() -> login.isFinishing());
        // getNextStartedActivity gives null if the login started nothing, so the test then fails
        // on the null.
        return shadowOf(login).getNextStartedActivity().getComponent().getClassName();
    }

    private void loggedInAs(String username) {
        assertEquals(username, Config.sMainLoginBean.getUsername());
        // getParam returns an Object here, so it is compared with a boxed true.
        assertEquals(true, Preferences.getParam(login, "appIsThreeLogin", false));
        // made on first use, holding the stand-in push id the login sent
        assertEquals(JPushInterface.getRegistrationID(login), server.pushId(username));
    }

    /** A first sign-in on this phone (no login stored yet) goes to the pet choice first. */
    @Test
    public void facebookLogin() {
        click(R.id.facebook_iv);
        assertEquals(PetChoose1Activity.class.getName(), wentTo());
        loggedInAs("FB_" + LoginManager.STAND_IN_USER_ID);
    }

    /** Runs the sign-in screen the login started and hands its result back as the system would. */
    private void googleSignIn() {
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        // The Google sign-in must have been started for a result with request code 81.
        assertEquals(81, started.requestCode);
        Activity hub = Robolectric.buildActivity(SignInHubActivity.class, started.intent).setup().get();
        assertTrue(hub.isFinishing());
        // Hands the hub's result code and intent to the login screen's result handling, as the
        // system would after the hub closes.
        shadowOf(login).receiveResult(started.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
    }

    @Test
    public void googleLogin() {
        click(R.id.google_iv);
        googleSignIn();
        assertEquals(PetChoose1Activity.class.getName(), wentTo());
        loggedInAs("GG_100000000000000000001");
        assertEquals("Stand-in Google User", Preferences.getParam(login, "nameThird", ""));
    }

    /** Runs the WeChat entry screen the login started; the login screen resumes behind it. */
    private void weChatSignIn() {
        click(R.id.wechat_iv);
        Intent toEntry = shadowOf(login).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), toEntry.getComponent().getClassName());
        // The pause and resume bracket the entry screen's whole life, which ends at once inside
        // setup.
        controller.pause();
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, toEntry).setup().get().isFinishing());
        controller.resume();
    }

    @Test
    public void weChatLogin() {
        weChatSignIn();
        assertEquals(PetChoose1Activity.class.getName(), wentTo());
        loggedInAs("WX_oStandInWeChatUser0000000001");
        assertEquals("Stand-in WeChat User", Preferences.getParam(login, "nameThird", ""));
    }

    @Test
    public void weChatUserWhoDeclinesTheTermsStaysOnTheLoginScreen() {
        weChatSignIn();
        // This test needs the screen the login moves to next, so it waits for the login to finish.
        Backend.waitUntil(() -> login.isFinishing());
        PetChoose1Activity choice = Robolectric.buildActivity(PetChoose1Activity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // The tiaoguo button goes on from the pet choice to the main screen.
        choice.findViewById(R.id.tiaoguo).performClick();
        ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class, shadowOf(choice).getNextStartedActivity()).setup();
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UsagePolicyDialog);
        // Empties the main screen's queue of started intents, so the next read gives only what the
        // cancel tap starts.
        while (shadowOf(main.get()).getNextStartedActivity() != null) {
        }
        // Tapping quxiao_tv in the usage-policy dialog declines the terms.
        ShadowDialog.getLatestDialog().findViewById(R.id.quxiao_tv).performClick();
        Intent toLogin = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        // Closes the main screen before the new login screen is checked.
        Backend.closeScreen(main);
        assertNull(shadowOf(again).getNextStartedActivity());
        assertFalse(again.isFinishing());
        String token = (String) Preferences.getParam(login, "accessToken", "");
        // Asks the server directly; an isAgree of 0 shows that no agreement was recorded for this
        // user.
        JsonObject terms = Backend.call(cb -> ServiceUtils.getUserProtocol(token, cb));
        assertEquals(0, terms.getAsJsonObject("data").get("isAgree").getAsInt());
    }

    @Test
    public void refusedSignInsStayAndAccountSwitchGoesToPetChoice() throws Exception {
        // Google sign-in cancelled: no account comes back
        click(R.id.google_iv);
        // The Google request is popped as a plain started intent; only the intent is needed to
        // send back the cancellation.
        Intent request = shadowOf(login).getNextStartedActivity();
        // A cancelled result with no data makes the login screen show the "account==null" toast.
        shadowOf(login).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("account==null", ShadowToast.getTextOfLatestToast());

        // WeChat auth denied by the user: the entry screen closes, back on the login screen nothing happens
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = -4;
        denied.state = WeChatLoginManager.STATE;
        Bundle extras = new Bundle();
        // Writes the denied response into extras the way the WeChat SDK delivers it to the entry
        // screen.
        denied.toBundle(extras);
        controller.pause();
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(login, WXEntryActivity.class).putExtras(extras)).setup().get().isFinishing());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // After the denial no code is stored and nothing is started.
        assertTrue(WeChatLoginManager.WX_CODE.isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());

        // another account was stored on this phone: the new one goes to the pet choice first
        MainLoginBean other = new MainLoginBean();
        other.setUsername("other@mail.com");
        // A stored login bean for a different username makes this a sign-in by another account on
        // the same phone.
        Preferences.putObject(RuntimeEnvironment.getApplication(), "mainLoginBean", other);
        click(R.id.facebook_iv);
        assertEquals(PetChoose1Activity.class.getName(), wentTo());
    }
}
