/*
 * Robolectric tests that walk the fountain-adding screens. The screens run against the CloudServer
 * from Backend and a FountainDevice started on port 8888. setUp fixes shared static state and puts
 * the phone on Wi-Fi "Home" before any screen opens. Forms are opened, clicked, and checked
 * through the intent each click starts. Search screens run on real UDP and HTTP threads, so
 * runUntil advances the paused main looper in small steps while those threads reply. Every search
 * opened through openSearch is closed in tearDown, and the last started device is stopped there as
 * well.
 */
package com.belrifen.petdrinking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belrifen.petdrinking.Backend;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.bean.MainLoginBean;
import com.belrifen.petdrinking.bean.SearchAllDeviceBean;
import com.belrifen.petdrinking.bean.UdpDeviceInfo;
import com.belrifen.petdrinking.bean.WifiInfoBean;
import com.belrifen.petdrinking.port.UdpDataCallBackListener;
import com.belrifen.petdrinking.services.PassRouterUpgradeUdp;
import com.belrifen.petdrinking.utils.Config;
import com.belrifen.petdrinking.utils.Preferences;
import com.belrifen.petdrinking.utils.ServiceUtils;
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
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.CloudServer;
import stubserver.FountainDevice;

/** Adding a fountain: the intro screens, the Wi-Fi forms, EasyLink and AP pairing with the stand-in device. */
@RunWith(RobolectricTestRunner.class)
public class PairingTest {
    private CloudServer server;
    /**
     * The last device from startDevice, stopped in tearDown. It stays null in tests that start
     * none, and a test that starts a second device stops the first itself.
     */
    private FountainDevice device;
    private Application app;
    /**
     * Holds only screens opened through openSearch. Screens built with open() are not listed here,
     * so their timers are not shut down in tearDown.
     */
    private final List<ActivityController<? extends Activity>> searches = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Backend.server();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Config.area_choose is static and outlives a test, so each test resets it here instead of
        // inheriting what an earlier test chose.
        Config.area_choose = 1;
        // Forms opened without a later joinWifi therefore show "Home";
        // wifiFormFollowsThePhoneAndHandsOverTheNetwork asserts exactly that.
        joinWifi("Home");
    }

    @After
    public void tearDown() throws InterruptedException {
        // the search screens' countdowns, steps and UDP rounds stop when the screen is destroyed
        for (ActivityController<? extends Activity> search : searches) Backend.closeScreen(search);
        if (device != null) device.stop();
    }

    /** The phone's Wi-Fi: the given SSID (null: none) at 127.0.0.1, so the subnet probe goes to 127.0.0.255. */
    private void joinWifi(String ssid) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (ssid != null) shadowOf(info).setSSID(ssid);
        // The SSID is left unset when ssid is null, but the address is still set, so the phone
        // keeps an IP with no network name.
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // Open screens that listen for connectivity changes refresh from this broadcast. Idling
        // the main looper delivers it before returning, which is why callers can assert the new
        // SSID right after joinWifi.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private FountainDevice startDevice(String sn) throws Exception {
        // Overwrites the device field, so any earlier device must already be stopped;
        // failedPairingsOpenTheErrorScreen does so before each new startDevice.
        device = new FountainDevice(server, sn, 8888);
        device.start();
        return device;
    }

    /** Runs the main looper in 100 ms steps of its clock while the UDP and HTTP threads answer. */
    private static void runUntil(BooleanSupplier done) {
        // The 30 s deadline is wall-clock time, separate from the looper's clock. Each pass sleeps
        // at least 10 ms, so there are at most about 3000 passes, and the looper advances at most
        // about 300 s before the timeout.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Runs every task due within the next 100 ms of the paused looper clock, which drives
            // the screens' delayed steps and countdowns.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // Gives the background UDP and HTTP threads real time to answer between looper
                // steps.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void assertStarted(Activity from, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns. Consecutive calls therefore walk
        // the started activities in order, and an unexpected extra start shows up in the next
        // check.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume before it is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String b64(String s) {
        // Mirrors the encoding the AP form is expected to store in Config.ssid and Config.pwd.
        return Base64.getEncoder().encodeToString(s.getBytes());
    }

    /** The EasyLink Wi-Fi form filled with the given password; returns the intent next_tv starts. */
    private Intent easyLinkForm(String password) {
        // The form reads the SSID the phone is on when it opens, so callers pick the network with
        // joinWifi first.
        EasyLinkAddDevices4Activity form = open(EasyLinkAddDevices4Activity.class, new Intent());
        ((EditText) form.findViewById(R.id.password_edit)).setText(password);
        form.findViewById(R.id.next_tv).performClick();
        // Null when the click started nothing, for example when the form rejected the input.
        return shadowOf(form).getNextStartedActivity();
    }

    private <T extends Activity> T openSearch(Class<T> screen, Intent intent) {
        // The controller, not just the activity, is kept so tearDown can take the screen through
        // destroy.
        ActivityController<T> search = Robolectric.buildActivity(screen, intent).setup();
        searches.add(search);
        return search.get();
    }

    /** Runs a search screen to its end; returns the intent it finished with. */
    private Intent search(Class<? extends Activity> screen, Intent intent) {
        Activity search = openSearch(screen, intent);
        runUntil(search::isFinishing);
        // The intent is consumed here, so a caller cannot read it a second time from the same
        // screen.
        return shadowOf(search).getNextStartedActivity();
    }

    @Test
    public void introStepsLeadToTheWifiForm() {
        AddDevices1Activity one = open(AddDevices1Activity.class, new Intent());
        // The two clicks together start only one screen: after assertStarted removes that intent,
        // assertNull shows the second click added nothing.
        Backend.guardedClick(one.findViewById(R.id.next_one));
        one.findViewById(R.id.next_one).performClick();
        assertStarted(one, AddDevices2Activity.class);
        assertNull(shadowOf(one).getNextStartedActivity());

        AddDevices2Activity two = open(AddDevices2Activity.class, new Intent());
        Backend.guardedClick(two.findViewById(R.id.next_one));
        Intent toThree = shadowOf(two).getNextStartedActivity();
        // The whichX extra carries "add2" into the third step, and that intent is reused unchanged
        // to open it.
        assertEquals("add2", toThree.getStringExtra("whichX"));

        AddDevices3Activity three = open(AddDevices3Activity.class, toThree);
        Backend.guardedClick(three.findViewById(R.id.next_one));
        assertStarted(three, EasyLinkAddDevices4Activity.class);
        // assertStarted already removed the form intent, so this checks only the help screen
        // started by the second view.
        three.findViewById(R.id.how_to_repeat_tv).performClick();
        assertStarted(three, HowtoRepeatActivity.class);

        HowtoRepeatActivity howTo = open(HowtoRepeatActivity.class, new Intent());
        howTo.findViewById(R.id.repeat_success_tv).performClick();
        assertStarted(howTo, EasyLinkAddDevices4Activity.class);
        // After starting the form, the help screen also finishes itself.
        assertTrue(howTo.isFinishing());
    }

    @Test
    public void wifiFormFollowsThePhoneAndHandsOverTheNetwork() throws Exception {
        // Saved passwords are stored under the SSID as key. With only "Office" saved, the form
        // opened on "Home" shows an empty password.
        Preferences.setParam(app, "Office", "saved-pw");
        EasyLinkAddDevices4Activity form = open(EasyLinkAddDevices4Activity.class, new Intent());
        EditText password = form.findViewById(R.id.password_edit);
        assertEquals("Home", text(form, R.id.wlan_tv));
        assertEquals("", password.getText().toString());

        // The broadcast updates the already open form: the SSID label changes and the password
        // saved for "Office" fills in.
        joinWifi("Office");
        assertEquals("Office", text(form, R.id.wlan_tv));
        assertEquals("saved-pw", password.getText().toString());
        form.findViewById(R.id.eye_iv).performClick();
        // The eye icon switches the field to show the password in plain text.
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);

        joinWifi(null);
        assertEquals("", text(form, R.id.wlan_tv));
        CheckBox save = form.findViewById(R.id.save_secret_check);
        // With no SSID, the save box ends unchecked and the wifi_psd_null toast is shown.
        save.performClick();
        assertFalse(save.isChecked());
        assertEquals(form.getString(R.string.wifi_psd_null), ShadowToast.getTextOfLatestToast());
        // Next is refused with a toast and nothing starts until the phone is on a network.
        form.findViewById(R.id.next_tv).performClick();
        assertEquals(form.getString(R.string.phoneConnetToWiFi), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());

        joinWifi("Office");
        password.setText("new-pw");
        form.findViewById(R.id.next_tv).performClick();
        // The password reaches the search screen twice: as the "pwd" extra and inside the
        // WifiInfoBean with the SSID. It is also stored under "Office".
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(EasyLinkSearchDeviceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("new-pw", next.getStringExtra("pwd"));
        WifiInfoBean wifi = next.getParcelableExtra("wifiinfobean");
        assertEquals("Office", wifi.getSsid());
        assertEquals("new-pw", wifi.getPsd());
        assertEquals("new-pw", Preferences.getParam(app, "Office", ""));
    }

    @Test
    public void uncheckedSaveBoxKeepsNoPassword() {
        // Both forms share the same view ids, so one loop checks each of them.
        for (Class<? extends Activity> screen : List.of(EasyLinkAddDevices4Activity.class, APAddDevices4Activity.class)) {
            // Re-seeded on every pass because the previous pass leaves it empty.
            Preferences.setParam(app, "Home", "old-pw");
            Activity form = open(screen, new Intent());
            assertEquals("old-pw", ((EditText) form.findViewById(R.id.password_edit)).getText().toString());
            form.findViewById(R.id.save_secret_check).performClick();
            form.findViewById(R.id.next_tv).performClick();
            // The message argument names the screen, so a failure shows which form kept the
            // password.
            assertEquals(screen.getSimpleName(), "", Preferences.getParam(app, "Home", ""));
        }
    }

    @Test
    public void discoveryKeepsProbingPastFiveRounds() throws Exception {
        // The started device is what answers the discovery probes counted below.
        startDevice("PWW0000010350");
        List<UdpDeviceInfo> found = new ArrayList<>();
        PassRouterUpgradeUdp udp = new PassRouterUpgradeUdp(new UdpDataCallBackListener() {
            @Override
            public void callUdpData(List<UdpDeviceInfo> list) {
                found.addAll(list);
            }

            @Override
            public void callUdpDataString(List<String> list) {
            }
        }, 5000, app);
        try {
            // one reply per round: a pool whose five threads never end would stop at five
            udp.start();
            // Ten collected replies mean at least ten rounds ran, twice the five a fixed pool of
            // five never-ending threads could reach.
            runUntil(() -> found.size() >= 10);
        } finally {
            // In finally so the rounds stop even when runUntil times out.
            udp.onDestroy();
        }
    }

    @Test
    public void easyLinkPairsTheFountain() throws Exception {
        // The login's regid and domain are what the device must end up registered with.
        MainLoginBean login = Backend.logIn();
        FountainDevice fountain = startDevice("PWW0000010350");
        EasyLinkSearchDeviceActivity search = openSearch(EasyLinkSearchDeviceActivity.class, easyLinkForm("secret"));
        runUntil(search::isFinishing);

        // The prompt has reached step3b by the time the screen finishes.
        assertEquals(search.getString(R.string.step3b), text(search, R.id.step3_prompt_tv));
        Intent done = shadowOf(search).getNextStartedActivity();
        assertEquals(ConnectSuccessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("PWW0000010350", done.getStringExtra("sn"));
        assertEquals("Fountain 0350", done.getStringExtra("name"));
        // The device was handed the same regid and the domain as its url, so binding went through
        // the login's values.
        assertEquals(login.getRegid(), fountain.regid());
        assertEquals(login.getDomain(), fountain.url());
    }

    @Test
    public void successScreenNamesTheDevice() throws Exception {
        MainLoginBean login = Backend.logIn();
        // The device is registered for this user first, so the later rename has a server record to
        // change.
        server.addDevice(login.getUsername(), "PWW0000010351", "Fountain 0351");
        Intent intent = new Intent().putExtra("sn", "PWW0000010351").putExtra("name", "Fountain 0351");
        ConnectSuccessActivity success = open(ConnectSuccessActivity.class, intent);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Opening the success screen posts a notification; only the first notification's text is
        // checked.
        assertEquals(app.getString(R.string.mode_big11),
                shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());

        EditText name = success.findViewById(R.id.device_name_edit);
        assertEquals("Fountain 0351", name.getText().toString());
        // A name made only of spaces is rejected like an empty one and nothing is started.
        name.setText("  ");
        success.findViewById(R.id.complete_tv).performClick();
        assertEquals(success.getString(R.string.dev_name_cannot_null), ShadowToast.getTextOfLatestToast());

        name.setText("Kitchen");
        success.findViewById(R.id.complete_tv).performClick();
        // The rename goes through the server before the screen finishes, so the test waits for
        // finishing rather than checking right away.
        Backend.waitUntil(success::isFinishing);
        Intent main = shadowOf(success).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("connectSuccess", main.getStringExtra("whichFrom"));
        // The name is read back from the server's device list, not from the screen, to prove the
        // change was stored. Only the first listed device is checked.
        JsonObject list = Backend.call(cb -> ServiceUtils.searchAllDevice(allDevices(), login.getAccessToken(), cb));
        assertEquals("Kitchen", list.getAsJsonObject("data").getAsJsonArray("dev").get(0).getAsJsonObject().get("name").getAsString());
    }

    private static SearchAllDeviceBean allDevices() {
        SearchAllDeviceBean bean = new SearchAllDeviceBean();
        bean.setProtocol(3);
        bean.setDev("all");
        return bean;
    }

    @Test
    public void errorScreenRoutesByError() {
        // routes[which] holds the screen cancel_tv starts, then the one retry_tv starts. For
        // example, whichError 1 sends cancel to MainActivity and retry to the AP form.
        Class<?>[][] routes = {
                {EasyLinkAddDevices4Activity.class, APAddDevices4Activity.class},
                {MainActivity.class, APAddDevices4Activity.class},
                {EasyLinkAddDevices4Activity.class, APAddDevices4Activity.class}};
        for (int which = 0; which < 3; which++) {
            ConnectErrorActivity error = open(ConnectErrorActivity.class, new Intent().putExtra("whichError", which));
            // Only error 0 relabels the cancel view as retry, and only error 2 swaps the big
            // prompt for the server-area hint.
            if (which == 0) assertEquals(error.getString(R.string.retry), text(error, R.id.cancel_tv));
            if (which == 2) assertEquals(error.getString(R.string._choose_right_server_area), text(error, R.id.big_prompt_tv));
            error.findViewById(R.id.cancel_tv).performClick();
            assertStarted(error, routes[which][0]);
            error.findViewById(R.id.retry_tv).performClick();
            assertStarted(error, routes[which][1]);
            // Back is not consumed and does not finish the screen, so only the two buttons lead
            // away from it.
            assertFalse(error.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertFalse(error.isFinishing());
        }
    }

    @Test
    public void apModePairsTheFountain() throws Exception {
        MainLoginBean login = Backend.logIn();
        FountainDevice fountain = startDevice("PWW0000010350");
        // The form opens on "Home" and is then moved to "Office" to show it follows the phone's
        // network.
        APAddDevices4Activity form = open(APAddDevices4Activity.class, new Intent());
        joinWifi("Office");
        assertEquals("Office", text(form, R.id.wlan_tv));
        ((EditText) form.findViewById(R.id.password_edit)).setText("ap-secret");
        form.findViewById(R.id.next_tv).performClick();
        // The AP form puts the Base64 of the SSID and password into static Config fields. It also
        // saves the plain password under the SSID.
        assertEquals(b64("Office"), Config.ssid);
        assertEquals(b64("ap-secret"), Config.pwd);
        assertEquals("ap-secret", Preferences.getParam(app, "Office", ""));
        Intent toJoin = shadowOf(form).getNextStartedActivity();

        // The controller is kept so the screen can be taken through a return from the system
        // settings.
        ActivityController<ChanceDeviceWlanActivity> joinCtl = Robolectric.buildActivity(ChanceDeviceWlanActivity.class, toJoin).setup();
        joinCtl.get().findViewById(R.id.go_wifi_tv).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(joinCtl.get()).getNextStartedActivity().getAction());
        // Coming back from Wi-Fi settings through restart and resume is what starts the AP search
        // screen.
        joinCtl.pause().stop().restart().start().resume();
        Intent toSearch = shadowOf(joinCtl.get()).getNextStartedActivity();
        assertEquals(ApSearchDeviceActivity.class.getName(), toSearch.getComponent().getClassName());

        Intent done = search(ApSearchDeviceActivity.class, toSearch);
        assertEquals(ConnectSuccessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("Fountain 0350", done.getStringExtra("name"));
        assertEquals(login.getRegid(), fountain.regid());
        // In AP mode the device itself receives the home network's SSID and password, besides the
        // regid.
        assertEquals("Office", fountain.ssid());
        assertEquals("ap-secret", fountain.password());
    }

    @Test
    public void failedPairingsOpenTheErrorScreen() throws Exception {
        // bind refused: the device cannot register a regid the cloud never issued
        MainLoginBean login = Backend.logIn();
        // Built once, before the device starts and before the stored regid changes, then reused
        // for three EasyLink searches.
        Intent form = easyLinkForm("secret");
        startDevice("PWW0000010350");
        JsonObject stored = new Gson().toJsonTree(login).getAsJsonObject();
        stored.addProperty("regid", "unknown-regid");
        // A Gson round trip copies the stored login and changes only its regid, so every other
        // field stays valid.
        Preferences.putObject(app, "mainLoginBean", new Gson().fromJson(stored, MainLoginBean.class));
        // The same bind failure gives error 0 from EasyLink and error 1 from AP search.
        assertEquals(0, search(EasyLinkSearchDeviceActivity.class, form).getIntExtra("whichError", -1));
        assertEquals(1, search(ApSearchDeviceActivity.class, new Intent()).getIntExtra("whichError", -1));
        // Stopped before startDevice replaces the field with the next device.
        device.stop();

        // a device of the other area
        startDevice("PWW000200701");
        assertEquals(2, search(EasyLinkSearchDeviceActivity.class, form).getIntExtra("whichError", -1));
        device.stop();

        // nothing answers within 150 s
        EasyLinkSearchDeviceActivity search = openSearch(EasyLinkSearchDeviceActivity.class, form);
        // The looper is advanced 3 s, then 148 s more, 151 s in all, which passes the 150 s limit
        // with no device answering.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(200); // the first round binds port 8890 before the later rounds run
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(148));
        assertTrue(search.isFinishing());
        assertEquals(0, shadowOf(search).getNextStartedActivity().getIntExtra("whichError", -1));
    }

    @Test
    public void searchScreensLeaveForHome() {
        EasyLinkSearchDeviceActivity easyLink = openSearch(EasyLinkSearchDeviceActivity.class, new Intent());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed without finishing. The second one finishes and sends
        // the user to MainActivity marked "searchDevice".
        assertTrue(easyLink.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(easyLink.isFinishing());
        easyLink.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(easyLink.isFinishing());
        Intent main = shadowOf(easyLink).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("searchDevice", main.getStringExtra("whichFrom"));

        ApSearchDeviceActivity ap = openSearch(ApSearchDeviceActivity.class, new Intent());
        // On the AP search screen, the title's left icon leaves at once, with no second press
        // needed.
        ap.findViewById(R.id.title_left_iv).performClick();
        assertTrue(ap.isFinishing());
        assertStarted(ap, MainActivity.class);
    }
}
