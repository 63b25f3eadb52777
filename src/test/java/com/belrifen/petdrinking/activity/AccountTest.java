/*
 * Tests the login, register, forgotten-password, splash auto-login, token-refresh, terms and
 * change-password screens under Robolectric, against the CloudServer started by Backend. They type
 * into the real EditTexts and tap the real buttons. Server replies arrive on other threads, so
 * each step runs the main looper until a toast or a started activity appears. Each test makes its
 * own accounts, with unique e-mails, through the app's register call, so tests share no users.
 * Every MainActivity opened is kept and closed after the test so its polling stops.
 */
package com.belrifen.petdrinking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belrifen.petdrinking.Backend;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.bean.ChangNickNameBean;
import com.belrifen.petdrinking.bean.MainLoginBean;
import com.belrifen.petdrinking.bean.RegisteredBean;
import com.belrifen.petdrinking.utils.Preferences;
import com.belrifen.petdrinking.utils.ServiceUtils;
import com.belrifen.petdrinking.utils.UsagePolicyDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.CloudServer;

/** The account jobs: login, register, forgotten password, auto-login, token refresh, terms, password change. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * One server for all tests; it also hands back passwords and reset codes for the assertions.
     */
    private CloudServer server;
    private final List<ActivityController<MainActivity>> mains = new ArrayList<>();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = Backend.server();
        // Written before any screen opens, so every test starts from the same value of this
        // preference.
        Preferences.setParam(app, "isFirst", false);
    }

    /** Main screens poll the server on a timer until paused; a later test must not see them. */
    @After
    public void closeMainScreens() {
        // closeScreen pauses each screen, waits for its pending replies, then stops and destroys
        // it.
        for (ActivityController<MainActivity> main : mains) Backend.closeScreen(main);
    }

    @Test
    public void emailLoginStoresSessionAndOpensMainOrPetChoice() {
        // Two fresh accounts, so each gets its own first login.
        String a = newAccount("password1"), b = newAccount("password2");
        // the first login on this phone (no login stored yet) goes to the pet choice first
        Intent next = logIn(openLogin(null), a, "password1");
        assertEquals(PetChoose1Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("login", next.getStringExtra("which"));
        assertEquals(a, stored().getUsername());
        assertEquals(a, pref("name"));
        // The stored password entry, if there is one, must not contain the plain password.
        assertFalse(pref("psd").contains("password1"));
        assertEquals(true, Preferences.getParam(app, "isAutomaticLogin", false));
        // Both tokens from the 200 reply must be stored and non-empty.
        assertFalse(pref("accessToken").isEmpty() || pref("refreshToken").isEmpty());

        // A second account's first login also goes to the pet choice, even though a login is
        // already stored; its second login goes straight to the main screen.
        next = logIn(openLogin(null), b, "password2");
        assertEquals(PetChoose1Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("login", next.getStringExtra("which"));
        next = logIn(openLogin(null), b, "password2");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("login", next.getStringExtra("whichFrom"));
    }

    @Test
    public void loginRefusesBadInputWrongPasswordAndUnknownUser() {
        String a = newAccount("password1");
        // Opened as after a logout. None of the refused attempts may start another screen.
        LoginActivity login = openLogin("logout");
        // The cases follow the app's order of checks: empty e-mail, empty password, e-mail format,
        // then wrong password and unknown user.
        assertEquals(text(R.string.email_none), loginToast(login, "", "password1"));
        assertEquals(text(R.string.password_none), loginToast(login, a, ""));
        assertEquals(text(R.string.email_error), loginToast(login, "not-an-email", "password1"));
        assertEquals(text(R.string.psd_email_error), loginToast(login, a, "password9"));
        assertEquals(text(R.string.user_not_exist), loginToast(login, "nobody" + a, "password1"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerShowsSuccessAndLogsInWithTheNewAccount() {
        // nanoTime keeps the address unique among tests that share the server.
        String a = "new" + System.nanoTime() + "@mail.test";
        LoginActivity login = openLogin(null);
        // The login tab's password field is filled before switching tabs; registration must still
        // succeed.
        type(field(login, 0, R.id.password_edit), "stale text");
        // Switches to the register tab. Idling lets the switch finish before the tab's fields are
        // used.
        login.findViewById(R.id.register_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Ticks the agreement box. Without it the register tap only shows the agree-policy toast,
        // as the next test checks.
        field(login, 1, R.id.scb).performClick();
        fillRegister(login, a, "password3", "password3");
        Backend.guardedClick(field(login, 1, R.id.register_now_btn));
        // Success ends in a started screen, which is what the wait watches; the toast is read
        // afterwards.
        Backend.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(text(R.string.register_success), lastToast());
        assertEquals(PetChoose1Activity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(a, stored().getUsername());
        assertFalse(pref("psd").contains("password3"));
    }

    @Test
    public void registerChecksInTheCodesOrderAndRefusesATakenEmail() {
        String a = newAccount("password1");
        LoginActivity login = openLogin(null);
        login.findViewById(R.id.register_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text(R.string.email_null), registerToast(login, "", "password1", "password2"));
        // The toast count before the bad e-mail with mismatched passwords. It must not change,
        // since that case only shows the inline mismatch text.
        int shown = ShadowToast.shownToastCount();
        fillRegister(login, "bad", "password1", "password2");
        Backend.guardedClick(field(login, 1, R.id.register_now_btn));
        assertEquals(shown, ShadowToast.shownToastCount());
        assertEquals(View.VISIBLE, field(login, 1, R.id.password_wrong_tv).getVisibility());
        // Password checks come before the e-mail format check: with the e-mail "bad", the empty
        // password and the 7-character one are refused first.
        assertEquals(text(R.string.password_none), registerToast(login, "bad", "", ""));
        assertEquals(text(R.string.invalid_password), registerToast(login, "bad", "passwor", "passwor"));
        assertEquals(text(R.string.email_error), registerToast(login, "bad", "password1", "password1"));
        // A well-formed but taken e-mail is still stopped by the unticked agreement box before the
        // server is asked.
        assertEquals(text(R.string._reg_agree_policy), registerToast(login, a, "password1", "password1"));
        field(login, 1, R.id.scb).performClick();
        // Once the box is ticked, the server refuses the existing account.
        assertEquals(text(R.string.error_account_register), registerToast(login, a, "password1", "password1"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedCode() {
        String a = newAccount("password1");
        LoginActivity login = openLogin(null);
        // The e-mail typed here is carried to the forgot-password screen, as the email_edit
        // assertion checks.
        type(field(login, 0, R.id.user_name_edit), a);
        field(login, 0, R.id.forget_tv).performClick();
        Intent toForget = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPasswordActivity.class.getName(), toForget.getComponent().getClassName());
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, toForget).setup().get();
        assertEquals(a, ((EditText) forget.findViewById(R.id.email_edit)).getText().toString());

        TextView obtain = forget.findViewById(R.id.obtain_tv);
        // Asking for a code locks the button and changes its label.
        assertEquals(text(R.string.captcha_have_send), toastAfter(obtain));
        assertEquals(text(R.string.captcha_valid), obtain.getText().toString());
        // Still locked after 299 s and free again after 301 s, so the lock lasts between 299 and
        // 301 s of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(299));
        assertFalse(obtain.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(obtain.isClickable());
        assertEquals(text(R.string.obtain), obtain.getText().toString());

        // resetCode reads back the code the server mailed to this account.
        fillReset(forget, a, server.resetCode(a), "password4", "password4");
        forget.findViewById(R.id.title_right_tv).performClick();
        Backend.waitUntil(() -> shadowOf(forget).peekNextStartedActivity() != null);
        assertEquals(text(R.string.changePSDsuccess), lastToast());
        Intent toLogin = shadowOf(forget).getNextStartedActivity();
        // The reset screen passes "other" as whichX to the login screen it opens.
        assertEquals("other", toLogin.getStringExtra("whichX"));
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        // the first login on this phone: on to the pet choice
        assertEquals(PetChoose1Activity.class.getName(), logIn(again, a, "password4").getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordChecksFieldsUserAndCode() {
        String a = newAccount("password1");
        // Starts with "bad" as the e-mail, as if it came from the login screen, so the first tap
        // fails the format check.
        Intent start = new Intent(app, ForgetPasswordActivity.class).putExtra("user_name", "bad");
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, start).setup().get();
        View obtain = forget.findViewById(R.id.obtain_tv);
        View save = forget.findViewById(R.id.title_right_tv);
        assertEquals(text(R.string.email_error), toastAfter(obtain));
        type(forget.findViewById(R.id.email_edit), "nobody" + a);
        assertEquals(text(R.string.user_not_exist), toastAfter(obtain));
        type(forget.findViewById(R.id.email_edit), a);
        assertEquals(text(R.string.captcha_have_send), toastAfter(obtain));

        // Save checks run in order: an empty password field, an empty code, mismatched passwords,
        // password length, then a wrong code from the server.
        fillReset(forget, a, "", "", "password2");
        assertEquals(text(R.string.emailORpsd_none), toastAfter(save));
        fillReset(forget, a, "", "password2", "password2");
        assertEquals(text(R.string.please_login_code), toastAfter(save));
        fillReset(forget, a, "1", "password2", "password3");
        assertEquals(text(R.string.invalid_password_match), toastAfter(save));
        assertEquals(View.VISIBLE, forget.findViewById(R.id.inconsistent_tv).getVisibility());
        fillReset(forget, a, "1", "passwor", "passwor");
        assertEquals(text(R.string.invalid_password), toastAfter(save));
        // An extra digit keeps the code's form but makes it wrong, so only the server refuses it.
        // The password must stay as it was.
        fillReset(forget, a, server.resetCode(a) + "0", "password2", "password2");
        assertEquals(text(R.string.verification_code_error), toastAfter(save));
        assertEquals("password1", server.password(a));
    }

    @Test
    public void splashAutoLoginRefreshesTheStoredProfileOrFallsBackToLogin() {
        String a = newAccount("password1");
        // Logging in stores the tokens and the login that the splash screen reuses.
        logIn(openLogin(null), a, "password1");
        ChangNickNameBean nick = new ChangNickNameBean();
        nick.setUsername(a);
        nick.setName("Tom");
        // Renames the account on the server directly, so the splash refresh has a new name to
        // bring back.
        assertEquals(200, Backend.call(cb -> ServiceUtils.changeNickName(nick, pref("accessToken"), cb)).get("code").getAsInt());

        // The splash reloads the profile with the stored token and replaces the stored login's
        // name with the server's.
        Intent next = splashGoesTo();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("splash", next.getStringExtra("whichFrom"));
        assertEquals("Tom", stored().getName());
        assertEquals(a, stored().getUsername());

        // the token still logs in but the stored login is gone: log in again
        Preferences.removeParam(app, "mainLoginBean");
        next = splashGoesTo();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("splash", next.getStringExtra("whichX"));

        // An invalid token also sends the splash to the login screen.
        Preferences.setParam(app, "accessToken", "not-a-token");
        next = splashGoesTo();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("splash", next.getStringExtra("whichX"));
    }

    @Test
    public void expiredAccessTokenIsRefreshedAndTheNextCallSucceeds() {
        String a = newAccount("password1");
        logIn(openLogin(null), a, "password1");
        ChangePsdActivity change = openChangePsd(new Intent().putExtra("username", a));
        // nothing runs on the main looper from here to the tap, so the tap sends the expired token
        String oldToken = pref("accessToken"), oldRefresh = pref("refreshToken");
        // From now on, every access token already issued is refused as expired.
        server.expireAccessTokens();
        fillChange(change, "password1", "password2", "password2");
        // The first save fails with please_request_again while the app refreshes the tokens.
        assertEquals(text(R.string.please_request_again), toastAfter(change.findViewById(R.id.title_right_tv)));
        // Waits for the new access token to be stored; the refresh token must have been replaced
        // too.
        Backend.waitUntil(() -> !oldToken.equals(pref("accessToken")));
        assertFalse(oldRefresh.equals(pref("refreshToken")));
        // The same save then succeeds with the new token.
        assertEquals(text(R.string.passwordModfySuccess), toastAfter(change.findViewById(R.id.title_right_tv)));
    }

    @Test
    public void newAccountMustAcceptTheTermsOnTheMainScreen() {
        String a = newAccount("password1");
        // A new account's first login goes through the pet choice, and then the main screen shows
        // the terms dialog.
        MainActivity main = openMain(skipPetChoice(logIn(openLogin(null), a, "password1")));
        Dialog terms = termsDialog();
        // Back and outside taps cannot dismiss the dialog; one of its buttons must be used.
        assertFalse(shadowOf(terms).isCancelable());
        // Clears screens the main screen started by itself, so the next reads see only what the
        // links start.
        forgetStartedScreens();
        terms.findViewById(R.id.terms_top_tv).performClick();
        // The top link starts a screen with which 0; the bottom link starts the terms detail
        // screen with which 1.
        assertEquals(0, shadowOf(main).getNextStartedActivity().getIntExtra("which", -1));
        terms.findViewById(R.id.terms_bottom_tv).performClick();
        Intent toTerms = shadowOf(main).getNextStartedActivity();
        assertEquals(TermsDetailedActivity.class.getName(), toTerms.getComponent().getClassName());
        assertEquals(1, toTerms.getIntExtra("which", -1));
        // Declining returns to the login screen, finishes the main screen and turns auto-login
        // off.
        terms.findViewById(R.id.quxiao_tv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals(false, Preferences.getParam(app, "isAutomaticLogin", true));

        // Logs in again and accepts this time; settle lets the acceptance request finish before
        // the next login.
        openMain(logIn(openLogin(null), a, "password1"));
        termsDialog().findViewById(R.id.queren_tv).performClick();
        Backend.settle();
        openMain(logIn(openLogin(null), a, "password1"));
        Backend.settle();
        // Once the terms are accepted, a later login no longer shows the dialog.
        assertNull(showingTerms());
    }

    @Test
    public void passwordChangedFromTheMyTabLetsTheNewOneLogIn() {
        String a = newAccount("password1");
        MainActivity main = openMain(skipPetChoice(logIn(openLogin(null), a, "password1")));
        // Switches to the My tab, whose password row opens the change screen.
        main.findViewById(R.id.my_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        forgetStartedScreens();
        main.findViewById(R.id.psd_rl).performClick();
        ChangePsdActivity change = openChangePsd(shadowOf(main).getNextStartedActivity());
        fillChange(change, "password1", "password5", "password5");
        assertEquals(text(R.string.passwordModfySuccess), toastAfter(change.findViewById(R.id.title_right_tv)));
        // A successful change closes the change screen.
        assertTrue(change.isFinishing());
        assertFalse(pref("psd").contains("password5"));
        // This account has already been through the pet choice, so logging in with the new
        // password goes to the main screen.
        assertEquals(MainActivity.class.getName(), logIn(openLogin(null), a, "password5").getComponent().getClassName());
    }

    @Test
    public void changePasswordChecksFieldsAndTheOldPassword() {
        String a = newAccount("password1");
        logIn(openLogin(null), a, "password1");
        ChangePsdActivity change = openChangePsd(new Intent().putExtra("username", a));
        View save = change.findViewById(R.id.title_right_tv);
        // Save checks run in order: empty current password, empty new one, empty repeat, mismatch,
        // length (6 characters is refused), then the server's check of the old password.
        fillChange(change, "", "password2", "password2");
        assertEquals(text(R.string.now_psd_none), toastAfter(save));
        fillChange(change, "password1", "", "password2");
        assertEquals(text(R.string.new_psd_none), toastAfter(save));
        fillChange(change, "password1", "password2", "");
        assertEquals(text(R.string.repeat_psd_none), toastAfter(save));
        fillChange(change, "password1", "password2", "password3");
        assertEquals(text(R.string.invalid_password_match), toastAfter(save));
        fillChange(change, "password1", "pass12", "pass12");
        assertEquals(text(R.string.invalid_password), toastAfter(save));
        fillChange(change, "password9", "password2", "password2");
        assertEquals(text(R.string.error_old_password), toastAfter(save));
        // None of the refused saves changed the password on the server.
        assertEquals("password1", server.password(a));
    }

    // ---- helpers ----

    /** Registers a fresh e-mail on the server (the app's register call) and returns it. */
    private String newAccount(String password) {
        // nanoTime gives a new address on each call.
        String email = "user" + System.nanoTime() + "@mail.test";
        RegisteredBean bean = new RegisteredBean();
        bean.setUsername(email);
        bean.setPassword(password);
        assertEquals(200, Backend.call(cb -> ServiceUtils.register(bean, cb)).get("code").getAsInt());
        return email;
    }

    /** The pet choice a first login on this phone opens; its skip button goes on to the main screen. */
    private static Intent skipPetChoice(Intent toPetChoice) {
        assertEquals(PetChoose1Activity.class.getName(), toPetChoice.getComponent().getClassName());
        PetChoose1Activity choice = Robolectric.buildActivity(PetChoose1Activity.class, toPetChoice).setup().get();
        // The tap records the next intent the pet choice starts, which is returned.
        choice.findViewById(R.id.tiaoguo).performClick();
        return shadowOf(choice).getNextStartedActivity();
    }

    private MainActivity openMain(Intent intent) {
        // setup runs create, start and resume; the controller is kept for closeMainScreens.
        mains.add(Robolectric.buildActivity(MainActivity.class, intent).setup());
        return mains.get(mains.size() - 1).get();
    }

    private LoginActivity openLogin(String whichX) {
        // A null whichX still adds the extra, with a null value.
        Intent intent = new Intent(app, LoginActivity.class).putExtra("whichX", whichX);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Logs in on the login tab and returns the screen it opens. */
    private Intent logIn(LoginActivity login, String email, String password) {
        type(field(login, 0, R.id.user_name_edit), email);
        type(field(login, 0, R.id.password_edit), password);
        // Clears earlier starts so the wait below sees only the screen this login opens.
        forgetStartedScreens();
        Backend.guardedClick(field(login, 0, R.id.login_btn));
        // A successful login shows as a started screen, and by then the login screen must be
        // finishing.
        Backend.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(login.isFinishing());
        return shadowOf(login).getNextStartedActivity();
    }

    /** Types into the login tab and taps login; returns the toast it shows. */
    private String loginToast(LoginActivity login, String email, String password) {
        type(field(login, 0, R.id.user_name_edit), email);
        type(field(login, 0, R.id.password_edit), password);
        // A refused login shows a toast; one that goes through starts a screen, so either ends the
        // wait.
        return toastAfter(() -> Backend.guardedClick(field(login, 0, R.id.login_btn)), login);
    }

    private void fillRegister(LoginActivity login, String email, String password, String again) {
        type(field(login, 1, R.id.register_email_edit), email);
        type(field(login, 1, R.id.register_password_edit), password);
        type(field(login, 1, R.id.register_password_again_edit), again);
    }

    private String registerToast(LoginActivity login, String email, String password, String again) {
        fillRegister(login, email, password, again);
        return toastAfter(() -> Backend.guardedClick(field(login, 1, R.id.register_now_btn)), login);
    }

    private static void fillReset(Activity forget, String email, String code, String password, String again) {
        type(forget.findViewById(R.id.email_edit), email);
        type(forget.findViewById(R.id.code_edit), code);
        type(forget.findViewById(R.id.newpassword_edit), password);
        type(forget.findViewById(R.id.againnewpassword_edit), again);
    }

    private ChangePsdActivity openChangePsd(Intent intent) {
        // setClass sets the target, so a bare Intent and one taken from the main screen both open
        // ChangePsdActivity.
        intent.setClass(app, ChangePsdActivity.class);
        return Robolectric.buildActivity(ChangePsdActivity.class, intent).setup().get();
    }

    private static void fillChange(Activity change, String now, String password, String again) {
        type(change.findViewById(R.id.now_psd_edit), now);
        type(change.findViewById(R.id.new_psd_edit), password);
        type(change.findViewById(R.id.again_new_psd_edit), again);
    }

    private Intent splashGoesTo() {
        forgetStartedScreens();
        // Started with no extras, so the splash works only from stored preferences.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Backend.waitUntil(() -> {
            // Each poll also moves looper time on by 100 ms, so delayed steps of the splash run as
            // well as replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        return shadowOf(splash).getNextStartedActivity();
    }

    private static Dialog termsDialog() {
        // The dialog may appear only after server replies, so the wait polls.
        Backend.waitUntil(() -> showingTerms() != null);
        return showingTerms();
    }

    private static Dialog showingTerms() {
        // Goes through the dialogs shown so far; only a UsagePolicyDialog still showing counts.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof UsagePolicyDialog && d.isShowing()) return d;
        }
        return null;
    }

    /** Screens started so far (e.g. the main screen's permission request) are not the ones a step waits for. */
    private static void forgetStartedScreens() {
        // Empties the application's queue of started activities. The loop needs no body because
        // getNextStartedActivity removes the entry it returns.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    private static View field(LoginActivity login, int tab, int id) {
        // Fragment 0 is the login tab and fragment 1 the register tab, in the fragment manager's
        // order.
        return login.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(id);
    }

    private static void type(View edit, String text) {
        ((EditText) edit).setText(text);
    }

    private String toastAfter(View button) {
        // No login screen is passed, so only a new toast ends the wait.
        return toastAfter(button::performClick, null);
    }

    /** Runs the action and waits for the next toast (or, for a login, the next screen). */
    private String toastAfter(Runnable action, LoginActivity login) {
        int shown = ShadowToast.shownToastCount();
        action.run();
        // The count taken before the action makes sure a new toast was shown, not an old one read
        // again.
        Backend.waitUntil(() -> ShadowToast.shownToastCount() > shown
                || (login != null && shadowOf(login).peekNextStartedActivity() != null));
        return lastToast();
    }

    /** Text of the latest toast, plain or the app's custom eplay_toast view. */
    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // No toast shown yet gives an empty string.
        if (toast == null) return "";
        View view = toast.getView();
        // Custom toasts keep their text in prompt_tv; plain toasts fall back to the shadow's text.
        TextView prompt = view == null ? null : view.findViewById(R.id.prompt_tv);
        return prompt != null ? prompt.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private String text(int id) {
        return app.getString(id);
    }

    private String pref(String key) {
        // A missing key reads as an empty string.
        return (String) Preferences.getParam(app, key, "");
    }

    private MainLoginBean stored() {
        try {
            return Preferences.getObject(app, "mainLoginBean", MainLoginBean.class);
        } catch (Exception e) {
            // A failed read of the stored login fails the test.
            throw new AssertionError(e);
        }
    }
}
