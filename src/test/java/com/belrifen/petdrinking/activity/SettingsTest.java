/*
 * Robolectric tests that walk the main screen's My tab to the unit, language, help-and-feedback
 * and terms screens, then check the results in the static Config fields, the stored preferences,
 * the app's locale, toasts and the feedback kept by the stub server. Each test logs in through
 * Backend before it runs. A tapped row's started intent is popped by myTabRow, and open checks its
 * target class and builds that screen by hand, because Robolectric does not launch started
 * activities itself. Every main screen is opened through openMain so that resetConfig can close
 * it, and resetConfig also puts the static Config fields back to their defaults.
 */
package com.belrifen.petdrinking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.belrifen.petdrinking.Backend;
import com.belrifen.petdrinking.MyApplication;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.bean.MyPetChoosesInfoBean;
import com.belrifen.petdrinking.utils.Config;
import com.belrifen.petdrinking.utils.Preferences;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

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
import java.util.Locale;

import stubserver.CloudServer;

/** The My tab's settings and information screens: unit, language, help & feedback, terms. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Server handle, read back by the feedback tests to see what was stored.
     */
    private CloudServer mServer;
    private String mUser;
    /**
     * Each controller opened by openMain, kept so resetConfig can close it and tests can pause and
     * resume it.
     */
    private final List<ActivityController<MainActivity>> mMains = new ArrayList<>();

    @Before
    public void logIn() {
        mServer = Backend.server();
        mUser = Backend.logIn().getUsername();
    }

    @After
    public void resetConfig() {
        // main screens poll the server on a timer until paused; a later test must not see them
        for (ActivityController<MainActivity> main : mMains) Backend.closeScreen(main);
        // Config fields are static and outlive a single test, so unit, language and the logged-in
        // bean go back to 0, 0 and null here.
        Config.weight_unit = 0;
        Config.language = 0;
        Config.sMainLoginBean = null;
    }

    private static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    private MainActivity openMain(Intent intent) {
        // setup() takes the activity through create, start and resume, so the main screen is live
        // when it is returned.
        mMains.add(Robolectric.buildActivity(MainActivity.class, intent).setup());
        return mMains.get(mMains.size() - 1).get();
    }

    /** Opens the main screen, goes to the My tab and taps the given row; returns what it started. */
    private Intent myTabRow(MainActivity main, int row) {
        main.findViewById(R.id.my_ll).performClick();
        // Runs queued main-looper work so the tab switch's fragment change commits before the row
        // is looked up in it.
        shadowOf(Looper.getMainLooper()).idle();
        myTab(main).findViewById(row).performClick();
        // Pops the intent the row started; it is null if the tap started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    private static View myTab(MainActivity main) {
        // Takes the first visible fragment, which after the switch is the My tab; get() throws if
        // no fragment is visible.
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.isVisible()).findFirst().get().getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Checks the target class first, so a row that opens the wrong screen fails with a clear
        // name mismatch and not a cast error.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void unitIsChosenAndShown() {
        MainActivity main = openMain(new Intent());
        // The same intent is reused to open the unit screen twice.
        Intent toUnit = myTabRow(main, R.id.unit_switch_rl);

        UnitChangeActivity unit = open(UnitChangeActivity.class, toUnit);
        unit.findViewById(R.id.lb_rl).performClick();
        // Choosing lb and saving with the right title button sets weight_unit to 1 and closes the
        // screen.
        unit.findViewById(R.id.title_right_tv).performClick();
        assertEquals(1, Config.weight_unit);
        assertTrue(unit.isFinishing());

        unit = open(UnitChangeActivity.class, toUnit);
        unit.findViewById(R.id.kg_rl).performClick();
        // Choosing kg and then leaving with the back icon closes the screen but keeps weight_unit
        // at 1, so the choice is dropped unless it is saved.
        unit.findViewById(R.id.title_left_iv).performClick();
        assertEquals(1, Config.weight_unit);
        assertTrue(unit.isFinishing());

        // Pauses and resumes the main screen, as coming back from the unit screen would, before
        // the My tab label is read.
        mMains.get(0).pause().resume();
        assertEquals(unit.getString(R.string.big_lb_text), text(myTab(main), R.id.unit_tv));
        // An empty pet bean is enough for the weight screen, which reads its unit label from
        // Config.
        MyPetChoosesInfoBean pet = new MyPetChoosesInfoBean();
        PetChoose5Activity petWeight = Robolectric.buildActivity(PetChoose5Activity.class,
                new Intent(app(), PetChoose5Activity.class).putExtra("petsInfoBean", pet)).setup().get();
        assertEquals(unit.getString(R.string.lb), text(petWeight.getWindow().getDecorView(), R.id.unit_tv));
    }

    @Test
    public void languageIsSwitchedAndRestoredOnNextStart() {
        MainActivity main = openMain(new Intent());
        Intent toLanguage = myTabRow(main, R.id.language_rl);

        // Each pair is a row id and the Config.language code it must set; the locales array gives
        // the locale expected at the same index, for example chinese_traditional_rl gives 16 and
        // "zh-TW".
        int[][] rows = {{R.id.english_rl, 0}, {R.id.chinese_rl, 1}, {R.id.chinese_traditional_rl, 16},
                {R.id.japan_traditional_rl, 7}, {R.id.spanish_traditional_rl, 5}, {R.id.thailand_traditional_rl, 17}};
        String[] locales = {"en", "zh-CN", "zh-TW", "ja", "es", "th-TH"};
        LanguageChangeActivity screen = null;
        for (int i = 0; i < rows.length; i++) {
            screen = open(LanguageChangeActivity.class, toLanguage);
            screen.findViewById(rows[i][0]).performClick();
            screen.findViewById(R.id.title_right_tv).performClick();
            assertEquals(rows[i][1], Config.language);
            // The default of -1 makes a missing "languages" preference fail instead of matching
            // code 0.
            assertEquals(rows[i][1], Preferences.getParam(app(), "languages", -1));
            assertEquals(locales[i], app().getResources().getConfiguration().getLocales().get(0).toLanguageTag());
            assertTrue(screen.isFinishing());
        }

        // Only the last screen, the Thai one, is checked for the restart intent it started.
        Intent reopen = shadowOf(screen).getNextStartedActivity();
        assertEquals("language", reopen.getStringExtra("whichFrom"));
        // The flags are compared exactly, so any extra flag on the restart intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, reopen.getFlags());
        assertEquals(MainActivity.class.getName(), reopen.getComponent().getClassName());
        MainActivity again = openMain(reopen);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(again.getString(R.string.language_thailand), text(myTab(again), R.id.language_tv));

        // The next start: a new process has the default Config.language until MyApplication restores it.
        Config.language = 0;
        // Calling onCreate again on the same application object acts as a new process start, which
        // must read 17 back from the preference and apply th-TH.
        app().onCreate();
        assertEquals(17, Config.language);
        assertEquals(new Locale("th", "TH"), app().getResources().getConfiguration().getLocales().get(0));
    }

    private HelpAndFeedBackActivity feedbackScreen() {
        MainActivity main = openMain(new Intent());
        return open(HelpAndFeedBackActivity.class, myTabRow(main, R.id.help_rl));
    }

    /**
     * Fills both fields and then taps submit; the screen's checks and sending run from that click.
     */
    private static void submit(Activity screen, String body, String email) {
        ((EditText) screen.findViewById(R.id.feedback_body)).setText(body);
        ((EditText) screen.findViewById(R.id.feedback_email)).setText(email);
        screen.findViewById(R.id.submit).performClick();
    }

    @Test
    public void feedbackIsSentAndKept() {
        HelpAndFeedBackActivity screen = feedbackScreen();
        // The padded body and email check that the server gets trimmed values, with the email
        // stored under "title".
        submit(screen, "  The fountain light stays on.  ", " me@example.com ");
        Backend.waitUntil(screen::isFinishing);
        assertEquals(screen.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
        // The server keeps feedback as JSON strings, and the last one is the entry this test just
        // sent.
        JsonObject kept = new Gson().fromJson(mServer.feedback().get(mServer.feedback().size() - 1), JsonObject.class);
        assertEquals(mUser, kept.get("username").getAsString());
        assertEquals("me@example.com", kept.get("title").getAsString());
        assertEquals("The fountain light stays on.", kept.get("content").getAsString());
    }

    @Test
    public void feedbackChecksAndRejectedToken() {
        HelpAndFeedBackActivity screen = feedbackScreen();
        int sent = mServer.feedback().size();
        // Each row gives a body, an email and the toast expected. The order shows the order of the
        // checks: a blank body fails before a bad email does, and "short" passes the body check
        // but then fails on the email. Finally "  too short " trims to 9 characters, which is
        // under 10.
        Object[][] cases = {
                {"   ", "bad", R.string.question_null},
                {"short", " ", R.string.email_null},
                {"short", "me@example", R.string.email_error},
                {"  too short ", "me@example.com", R.string.at_least_10_words},
        };
        for (Object[] c : cases) {
            submit(screen, (String) c[0], (String) c[1]);
            assertEquals(screen.getString((Integer) c[2]), ShadowToast.getTextOfLatestToast());
        }
        // Runs anything the failed submits posted, so the count below would include a send that
        // slipped through.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, mServer.feedback().size());
        assertFalse(screen.isFinishing());

        // A rejected token (401): the token is renewed without a word, the screen stays open.
        int toasts = ShadowToast.shownToastCount();
        Preferences.setParam(app(), "accessToken", "rejected");
        submit(screen, "The fountain light stays on.", "me@example.com");
        // Waits until the stored token differs from "rejected", which shows that a renewal took
        // place.
        Backend.waitUntil(() -> !"rejected".equals(Preferences.getParam(app(), "accessToken", "")));
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertFalse(screen.isFinishing());
        // The server holds no new feedback after the renewal, so the rejected submission has not
        // been stored.
        assertEquals(sent, mServer.feedback().size());
    }

    private static void assertShowsPage(Intent intent, String url, int title) {
        TermsDetailedActivity page = open(TermsDetailedActivity.class, intent);
        assertEquals(page.getString(title), text(page.getWindow().getDecorView(), R.id.title_center_tv));
        ViewGroup content = page.findViewById(R.id.content_ll);
        // The WebView is the first child of the first child of content_ll, so this lookup depends
        // on that layout nesting.
        WebView web = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The back icon must close the page.
        page.findViewById(R.id.title_left_iv).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void termsPagesOpenFromMyTabAndList() throws Exception {
        MainActivity main = openMain(new Intent());
        assertShowsPage(myTabRow(main, R.id.agreement_rl), TermsDetailedActivity.USER_TERMS, R.string._user_agreement);
        assertShowsPage(myTabRow(main, R.id.policy_rl), TermsDetailedActivity.USER_PRIVACY, R.string._privacy_policy);
        for (String url : new String[]{TermsDetailedActivity.USER_TERMS, TermsDetailedActivity.USER_PRIVACY}) {
            String page = new String(app().getAssets().open(url.substring("file:///android_asset/".length())).readAllBytes());
            assertTrue(page.contains("<title>"));
        }

        // Built without an intent, because the list screen needs no extras.
        TermsListsActivity list = Robolectric.buildActivity(TermsListsActivity.class).setup().get();
        list.findViewById(R.id.terms_rl).performClick();
        Intent terms = shadowOf(list).getNextStartedActivity();
        // "which" is 0 for terms and 1 for privacy; the default of -1 makes a missing extra fail.
        assertEquals(0, terms.getIntExtra("which", -1));
        assertShowsPage(terms, TermsDetailedActivity.USER_TERMS, R.string._user_agreement);
        list.findViewById(R.id.privacy_rl).performClick();
        Intent privacy = shadowOf(list).getNextStartedActivity();
        assertEquals(1, privacy.getIntExtra("which", -1));
        assertShowsPage(privacy, TermsDetailedActivity.USER_PRIVACY, R.string._privacy_policy);
    }
}
