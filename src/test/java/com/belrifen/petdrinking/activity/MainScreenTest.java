/*
 * Robolectric tests that drive MainActivity against the CloudServer that Backend hands out: each
 * test creates a fresh account with ServiceUtils, logs in through the real LoginActivity, then
 * builds MainActivity with a "whichFrom" extra and checks what its tabs show and which screens
 * they start. Server state such as devices, offline flags, messages and expired tokens is set
 * through CloudServer before or during a test. Asynchronous replies are awaited with
 * Backend.waitUntil or Backend.settle, not with fixed looper steps. Each screen built by show is
 * recorded so closeScreens can shut it after the test, and the helpers lay lists out by hand,
 * answer permission requests and read stored preferences to compare with the UI.
 */
package com.belrifen.petdrinking.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrifen.petdrinking.Backend;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.bean.DeleteDeviceBean;
import com.belrifen.petdrinking.bean.DeviceBean;
import com.belrifen.petdrinking.bean.MainLoginBean;
import com.belrifen.petdrinking.bean.NameAndPicBean;
import com.belrifen.petdrinking.bean.PetsInfoBean;
import com.belrifen.petdrinking.bean.RegisteredBean;
import com.belrifen.petdrinking.bean.SearchAllDeviceBean;
import com.belrifen.petdrinking.bean.SetNotDisturbBean;
import com.belrifen.petdrinking.bean.SetPetsToNetBean;
import com.belrifen.petdrinking.bean.UserProtocol;
import com.belrifen.petdrinking.fragment.MainFragment;
import com.belrifen.petdrinking.fragment.MyFragment;
import com.belrifen.petdrinking.fragment.NewsFragment;
import com.belrifen.petdrinking.utils.Config;
import com.belrifen.petdrinking.utils.DateUtils;
import com.belrifen.petdrinking.utils.LoadingDialog;
import com.belrifen.petdrinking.utils.Preferences;
import com.belrifen.petdrinking.utils.ServiceUtils;
import com.belrifen.petdrinking.utils.SetTimingDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import stubserver.CloudServer;

/** The main screen: its tabs, the device list, the messages and the My tab, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private static int sAccounts;
    /**
     * Filled only by show(); closeScreens walks it after each test. A test that destroys one of
     * these screens itself removes it first, so the same controller is not closed twice.
     */
    private final List<ActivityController<MainActivity>> controllers = new ArrayList<>();
    /**
     * Set only by login(), not by the two-argument overload, so it names the account from the
     * latest registration.
     */
    private String user;
    /**
     * Derived from the same counter value as user, so the two serials belong to this account
     * alone; tests that need a third device append "C" to snA.
     */
    private String snA;
    private String snB;

    /** Registers a new account on the server and logs in with it on the real login screen. */
    private void login() {
        // Called for its effect before the first request; the returned server is not needed here.
        Backend.server();
        user = "main" + (++sAccounts) + "@example.com";
        snA = "SN" + sAccounts + "A";
        snB = "SN" + sAccounts + "B";
        RegisteredBean reg = new RegisteredBean();
        reg.setUsername(user);
        reg.setPassword("password1");
        // Backend.call turns the callback-style ServiceUtils call into a JSON reply; anything but
        // code 200 stops the test here, before any screen is built.
        assertEquals(200, Backend.call(cb -> ServiceUtils.register(reg, cb)).get("code").getAsInt());
        // The ordinary email login button; the third-party test passes facebook_iv to the overload
        // instead.
        login(user, R.id.login_btn);
    }

    /** Logs in on the real login screen, with the typed account or (facebook_iv) the Facebook stand-in. */
    private void login(String name, int button) {
        Backend.server();
        // setup() runs the activity through create, start and resume, so its views exist before
        // the fields are filled in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_name_edit)).setText(name);
        ((EditText) login.findViewById(R.id.password_edit)).setText("password1");
        Backend.guardedClick(login.findViewById(button));
        // The login screen finishes itself after a successful login, and the steps below read the
        // access token it stored, so they must wait for that.
        Backend.waitUntil(login::isFinishing);
        // the terms consent the main screen would ask a new account for, given with the app's own call
        UserProtocol agree = new UserProtocol();
        agree.setProtocol(3);
        agree.setIsAgree(1);
        // token() is read only after the login screen finished, so the consent goes out under the
        // new account's token; a code other than 200 fails the helper.
        assertEquals(200, Backend.call(cb -> ServiceUtils.setUserProtocol(agree, token(), cb)).get("code").getAsInt());
    }

    /**
     * Returns the access token the app keeps under "accessToken", or "" when none is stored. Tests
     * compare it before and after expiring tokens on the server to see that the app renewed it.
     */
    private static String token() {
        return (String) Preferences.getParam(RuntimeEnvironment.getApplication(), "accessToken", "");
    }

    /**
     * The "whichFrom" extra picks the first tab: in these tests "login" opens on home, "jpush" on
     * the messages tab, and "language" and "petchoose5" on the My tab. Idling the main looper runs
     * the work posted during setup, so the first fragment is attached before the screen is
     * returned.
     */
    private MainActivity show(String whichFrom) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("whichFrom", whichFrom);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Recorded before anything can fail, so closeScreens still closes this screen if the test
        // breaks later.
        controllers.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /**
     * Registers and logs in a fresh account, then opens the screen for it; this overwrites user,
     * snA and snB.
     */
    private MainActivity open(String whichFrom) {
        login();
        return show(whichFrom);
    }

    /**
     * Runs after every test, failed ones included, so no screen from one test keeps polling into
     * the next.
     */
    @After
    public void closeScreens() {
        // stops the device list's 5 s poll
        for (ActivityController<MainActivity> c : controllers) Backend.closeScreen(c);
    }

    /**
     * 1920 px is tall enough for the device lists here; the message tests pass 20000 so that every
     * row gets bound.
     */
    private static List<View> rows(RecyclerView list, Predicate<List<View>> ready) {
        return rows(list, 1920, ready);
    }

    /** Lays the list out at the given height and returns its rows once the condition on them holds. */
    private static List<View> rows(RecyclerView list, int height, Predicate<List<View>> ready) {
        // The same list is cleared and refilled on each poll, so only the children from the last
        // layout, the one where the condition held, are returned.
        List<View> rows = new ArrayList<>();
        Backend.waitUntil(() -> {
            // A RecyclerView creates children only for rows that fit its height, so each poll
            // measures and lays it out at 1080 px wide and the given height; this binds rows for
            // whatever the adapter holds at that moment.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, height);
            rows.clear();
            for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
            // The caller's condition decides readiness, e.g. r.size() == 2 waits until both
            // devices have been bound as rows.
            return ready.test(rows);
        });
        return rows;
    }

    /** Answers the screen's latest permission request the way the system does. */
    private static String[] answerPermissions(MainActivity main, int result) {
        // Every pending started intent is taken in turn and only the last permission request is
        // kept; other intents started meanwhile are used up. If no request was started, request
        // stays null and the lookup on the next line throws.
        Intent request = null;
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            // The action the permission request intent carries, which is what the shadow records
            // as a started activity.
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) request = i;
        }
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // Each requested permission gets the same answer; a mix of granted and denied is not
        // modelled.
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        // Granting in the shadow application as well makes later permission checks pass, so in the
        // add-device test a click after the grant opens the next screen without a new request.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(main.getApplication()).grantPermissions(names);
        // The names and results go back as an activity result with the request's own extras, the
        // form the framework turns into onRequestPermissionsResult.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        shadowOf(Looper.getMainLooper()).idle();
        // Returned so callers can check which permission was asked for, e.g. [0] being
        // POST_NOTIFICATIONS for the request made on opening.
        return names;
    }

    /** A slow finger drag up the list and release, so the list goes idle again without a fling. */
    private static void drag(RecyclerView list) {
        // The finger goes down at y 900 and then moves 50 px per event with event times 1000 ms
        // apart, about 50 px per second, far too slow for a fling.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 900, 0));
        for (int y = 850; y > 0; y -= 50) {
            // t is read as the first argument before the increment, so each move's down time is
            // the previous event's time and its event time is 1000 ms later.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t += 1000, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // Release at y 0 another 1000 ms on: 900 px dragged in all, enough to reach the end of the
        // list's last page.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 0, 0));
    }

    /**
     * The unread-message badge on the bottom bar.
     */
    private static TextView badge(MainActivity main) {
        return main.findViewById(R.id.new_btv);
    }

    /** Runs the action and waits for the toast it ends in. */
    private static void expectToast(int message, Runnable action) {
        // Clearing first means a toast shown before the action cannot satisfy the wait.
        ShadowToast.reset();
        action.run();
        // Resolved through the application, so locale qualifiers such as "ar" apply to the
        // expected text as they do to the app's own.
        String text = RuntimeEnvironment.getApplication().getString(message);
        Backend.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Reads the login bean the app keeps under "mainLoginBean"; any exception from getObject
     * becomes an AssertionError carrying it as the cause, so callers need no throws clause.
     */
    private static MainLoginBean stored() {
        try {
            return Preferences.getObject(RuntimeEnvironment.getApplication(), "mainLoginBean", MainLoginBean.class);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Takes the earliest pending started intent and drops the rest, so a later call sees only
     * intents started after this one; returns null when none is pending. Calling it once and
     * ignoring the result just empties the queue.
     */
    private static Intent next(MainActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        shadowOf(main).clearNextStartedActivities();
        return next;
    }

    /**
     * The header picture bean under "deviceAndPicMain"; its device name field holds the account it
     * belongs to, which the header test checks.
     */
    private static NameAndPicBean headerPic() {
        try {
            return Preferences.getObject(RuntimeEnvironment.getApplication(), "deviceAndPicMain", NameAndPicBean.class);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Tabs are switched by hiding and showing fragments, so the first fragment that is not hidden
     * is the current tab; null if all are hidden.
     */
    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) return f;
        }
        return null;
    }

    /**
     * Down and up together form one back press; idling lets any fragment change or toast it posts
     * take effect before the caller checks.
     */
    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsFollowWhichFromTheBarAndBack() {
        // Opened from "language", the screen starts on the My tab.
        MainActivity main = open("language");
        assertTrue(shown(main) instanceof MyFragment);
        int[] bar = {R.id.news_ll, R.id.home_ll, R.id.my_ll};
        Class<?>[] tabs = {NewsFragment.class, MainFragment.class, MyFragment.class};
        // bar and tabs are parallel arrays: each bar item, clicked in turn, must show the matching
        // fragment.
        for (int i = 0; i < bar.length; i++) {
            main.findViewById(bar[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(tabs[i].isInstance(shown(main)));
        }
        // Back on the My tab returns to home instead of leaving the screen.
        back(main);
        assertTrue(shown(main) instanceof MainFragment);
        // Back on home only warns with a toast.
        back(main);
        assertEquals(main.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        // a second press more than 2 s later (by the wall clock the app reads) only warns again
        try {
            // Looper time does not move the wall clock, so the test really sleeps; 2100 ms is past
            // the 2 s window by 100 ms.
            Thread.sleep(2100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        ShadowToast.reset();
        back(main);
        // The late press counts as a new first press: it warns again and starts a new window,
        // which the next press falls within.
        assertEquals(main.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void recreatedScreenKeepsOneFragmentPerTabAndClosedOnesDropLateReplies() {
        MainActivity main = open("login");
        main.findViewById(R.id.news_ll).performClick();
        main.findViewById(R.id.my_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Lets the replies for the tabs just visited be handled before the screen is recreated.
        Backend.settle();
        ActivityController<MainActivity> c = controllers.get(0);
        // Recreation saves state and restores the three tab fragments; the counts below require
        // that the new activity reuses them rather than adding a second copy of any tab.
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Class<?>[] tabs = {MainFragment.class, NewsFragment.class, MyFragment.class};
        for (Class<?> tab : tabs) {
            assertEquals(1, c.get().getSupportFragmentManager().getFragments().stream().filter(tab::isInstance).count());
        }
        // After recreation the home tab is shown again, although My was the tab in front before
        // it.
        assertTrue(shown(c.get()) instanceof MainFragment);
        // the quiet-hours switch pressed just before the screen closes
        c.get().findViewById(R.id.my_ll).performClick();
        Backend.settle();
        SwitchCompat sw = c.get().findViewById(R.id.msg_switch);
        // The screen is torn down right after this click, so the reply to the quiet-hours change
        // reaches a destroyed screen; the test only needs that to pass without an exception.
        sw.setPressed(true);
        sw.performClick();
        // Removed before destroying, so closeScreens does not close this controller a second time.
        controllers.remove(c);
        c.pause().stop().destroy();
        Backend.settle();
        // screens closed before their replies land: the unread count, the messages tab's first page
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("whichFrom", "login");
        // These two controllers are never added to controllers, since they are already destroyed
        // when the line ends.
        Robolectric.buildActivity(MainActivity.class, intent).create().destroy();
        Robolectric.buildActivity(MainActivity.class, new Intent(intent).putExtra("whichFrom", "jpush")).create().start().stop().destroy();
        Backend.settle();
    }

    @Test
    public void deviceListShowsStateAndOpensOnlineDevices() {
        // A fresh account has no devices when the screen opens.
        MainActivity main = open("login");
        assertTrue(shown(main) instanceof MainFragment);
        RecyclerView list = main.findViewById(R.id.recycleview);
        // The empty-list view shows once the first device load has come back empty; devices are
        // added only after that.
        Backend.waitUntil(() -> main.findViewById(R.id.no_device_rl).getVisibility() == View.VISIBLE);
        CloudServer server = Backend.server();
        server.addDevice(user, snA, "Kitchen");
        server.addDevice(user, snB, "Hall");
        // Line state 0 marks Hall offline; the text and colour checks below rely on it.
        server.setLine(snB, 0);
        // the 5 s poll picks the new devices up, a pull on the list as well
        rows(list, r -> r.size() == 2);
        server.addDevice(user, snA + "C", "Porch");
        SwipeRefreshLayout pull = main.findViewById(R.id.refresh_srl);
        try {
            // SwipeRefreshLayout offers no public way to fire its listener, so the private field
            // is read by reflection and onRefresh is called directly, with no pull gesture.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Calling the listener directly does not turn the spinner on, so this shows the screen's
        // refresh handler sets it itself.
        assertTrue(pull.isRefreshing());
        // Waits for Porch's status text as well, so the third row is fully bound, not just
        // present.
        List<View> rows = rows(list, r -> r.size() == 3 && text(r.get(2), R.id.device_item_line_tv).length() > 0);
        Backend.waitUntil(() -> !pull.isRefreshing());
        assertEquals(View.GONE, main.findViewById(R.id.no_device_rl).getVisibility());
        assertEquals("Kitchen", text(rows.get(0), R.id.device_item_name_tv));
        assertEquals(main.getString(R.string.is_working), text(rows.get(0), R.id.device_item_line_tv));
        assertEquals("Hall", text(rows.get(1), R.id.device_item_name_tv));
        assertEquals(main.getString(R.string.device_line_off), text(rows.get(1), R.id.device_item_line_tv));
        // An offline device's name is drawn in the line_off colour.
        assertEquals(main.getColor(R.color.line_off), ((TextView) rows.get(1).findViewById(R.id.device_item_name_tv)).getCurrentTextColor());
        assertEquals("Porch", text(rows.get(2), R.id.device_item_name_tv));

        // Drops intents started while opening, so the null check below sees only what the offline
        // row's click starts.
        shadowOf(main).clearNextStartedActivities();
        // Tapping an offline device only shows the offline toast and opens nothing.
        rows.get(1).findViewById(R.id.items_rl).performClick();
        assertEquals(main.getString(R.string.device_line_off), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        rows.get(0).findViewById(R.id.items_rl).performClick();
        // An online row opens DeviceInfoActivity with its serial, its name and the whole device
        // bean as a parcelable.
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(snA, info.getStringExtra("sn"));
        assertEquals("Kitchen", info.getStringExtra("name"));
        assertEquals(snA, info.<DeviceBean.DevBean>getParcelableExtra("deviceInfo").getSn());
    }

    /** Logs in with an online and an offline device and opens the main screen on their rows. */
    private MainActivity twoDevices() {
        // Devices are added before the screen opens, so its first load already returns both rows,
        // Kitchen online and Hall offline.
        login();
        Backend.server().addDevice(user, snA, "Kitchen");
        Backend.server().addDevice(user, snB, "Hall");
        Backend.server().setLine(snB, 0);
        return show("login");
    }

    private static List<View> deviceRows(MainActivity main) {
        return rows(main.findViewById(R.id.recycleview), r -> r.size() == 2);
    }

    @Test
    public void swipeMenuOpensSettingsRenamesAndDeletes() {
        MainActivity main = twoDevices();
        List<View> rows = deviceRows(main);
        shadowOf(main).clearNextStartedActivities();
        // On the online row the settings button opens DeviceSettingActivity; on the offline row
        // below, the same button opens a rename dialog instead.
        rows.get(0).findViewById(R.id.setting_tv).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(snA, settings.<DeviceBean.DevBean>getParcelableExtra("deviceInfo").getSn());

        rows.get(1).findViewById(R.id.setting_tv).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.add_name), text(rename.findViewById(android.R.id.content), R.id.name_tv));
        ((EditText) rename.findViewById(R.id.name_edit)).setText("  ");
        // A name of only spaces counts as empty: a toast appears and the dialog stays open.
        rename.findViewById(R.id.queren_tv).performClick();
        assertEquals(main.getString(R.string.name_cannot_null), ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());
        ((EditText) rename.findViewById(R.id.name_edit)).setText("Porch");
        rename.findViewById(R.id.queren_tv).performClick();
        // Waits until the list is rebound with the new name from the server.
        rows(main.findViewById(R.id.recycleview), r -> r.size() == 2 && text(r.get(1), R.id.device_item_name_tv).equals("Porch"));

        // Deleting Kitchen needs the confirmation dialog; afterwards only Porch is left and the
        // server no longer has the serial bound.
        rows.get(0).findViewById(R.id.delete_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.queren_tv).performClick();
        List<View> left = rows(main.findViewById(R.id.recycleview), r -> r.size() == 1);
        assertEquals("Porch", text(left.get(0), R.id.device_item_name_tv));
        assertFalse(Backend.server().isBound(snA));
    }

    @Test
    public void headerPictureFromAlbumOrCameraIsKeptPerAccount() {
        MainActivity main = open("login");
        ImageView header = main.findViewById(R.id.mian_frag_bg_iv);
        main.findViewById(R.id.main_pic_change_iv).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Picking from the album stores the picture as a 100 by 100 file whose path goes into the
        // header bean with the account name.
        popup.getContentView().findViewById(R.id.tv_photo).performClick();
        // Waits for both the popup closing and the header drawable being set.
        Backend.waitUntil(() -> !popup.isShowing() && header.getDrawable() != null);
        String album = headerPic().getMainPic();
        assertEquals(user, headerPic().getDeviceName());
        Bitmap picture = BitmapFactory.decodeFile(album);
        assertEquals(100, picture.getWidth());
        assertEquals(100, picture.getHeight());

        main.findViewById(R.id.main_pic_change_iv).performClick();
        // The camera path replaces the stored file, so the stored path changes.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_photograph).performClick();
        Backend.waitUntil(() -> !album.equals(headerPic().getMainPic()));

        // the same account sees it again, another one does not
        String owner = user;
        // A new screen for the same account loads the stored picture into the header.
        MainActivity again = show("login");
        Backend.waitUntil(() -> ((ImageView) again.findViewById(R.id.mian_frag_bg_iv)).getDrawable() != null);
        // open() logs in a new account and overwrites user, which is why the previous name was
        // saved in owner first.
        MainActivity other = open("login");
        assertNotEquals(owner, user);
        // One second of looper time lets any late picture load run before the header is checked as
        // empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(((ImageView) other.findViewById(R.id.mian_frag_bg_iv)).getDrawable());
    }

    @Test
    public void addDeviceNeedsWifiGpsAndLocationPermission() {
        MainActivity main = open("login");
        // the notification request made on opening is answered without opening the add-device screen
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, answerPermissions(main, PackageManager.PERMISSION_GRANTED)[0]);
        // Answering the opening request starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
        // On a mobile connection the add button only asks, by toast, for Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        main.findViewById(R.id.add_device_iv).performClick();
        assertEquals(main.getString(R.string.phoneConnetToWiFi), ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        LocationManager lm = main.getSystemService(LocationManager.class);
        // On Wi-Fi with GPS off, the add button sends the user to the location settings.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        main.findViewById(R.id.add_device_iv).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        main.findViewById(R.id.add_device_iv).performClick();
        // With Wi-Fi and GPS on, coarse location is asked for first; granting it opens
        // AddDevices1Activity.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, answerPermissions(main, PackageManager.PERMISSION_GRANTED)[0]);
        assertEquals(AddDevices1Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // with the permission held the screen opens at once
        main.findViewById(R.id.add_device_iv).performClick();
        assertEquals(AddDevices1Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreadBadgeCountsUpTo99Plus() {
        login();
        // Timestamps are in seconds: three messages ten minutes old, one second apart.
        for (int i = 0; i < 3; i++) Backend.server().addMessage(user, "m" + i, System.currentTimeMillis() / 1000 - 600 - i);
        MainActivity main = show("login");
        // Waits for the first unread count from the server to show as "3".
        Backend.waitUntil(() -> badge(main).getVisibility() == View.VISIBLE && badge(main).getText().toString().equals("3"));
        // reading the messages empties the count
        main.findViewById(R.id.news_ll).performClick();
        // The badge hides as soon as the messages tab is chosen, before the looper runs.
        assertEquals(View.GONE, badge(main).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // Three messages plus the footer row.
        rows(main.findViewById(R.id.recycle), r -> r.size() == 4);
        // the count the news tab asks for once its messages are shown lands before the new ones
        Backend.settle();
        // 120 new unread messages, over the badge's two-digit limit.
        for (int i = 0; i < 120; i++) Backend.server().addMessage(user, "n" + i, System.currentTimeMillis() / 1000 - 300 - i);
        // Switching to My, not messages, so reading does not clear the count; above 99 the badge
        // reads "99+".
        main.findViewById(R.id.my_ll).performClick();
        Backend.waitUntil(() -> badge(main).getVisibility() == View.VISIBLE);
        assertEquals("99+", badge(main).getText().toString());
    }

    @Test
    public void messagesWithDateHeadersPageOlderAndClear() {
        login();
        // Two days ago at 10:00 on the hour, with 25 messages one hour apart going back: msg10
        // falls at 00:00 the same day and msg11 at 23:00 the day before, which is why row 11
        // carries the next date header.
        long newest = ZonedDateTime.now().minusDays(2).withHour(10).truncatedTo(ChronoUnit.HOURS).toEpochSecond();
        for (int i = 0; i < 25; i++) Backend.server().addMessage(user, "msg" + i, newest - i * 3600L);
        // "jpush" opens the screen on the messages tab.
        MainActivity main = show("jpush");
        assertTrue(shown(main) instanceof NewsFragment);
        RecyclerView list = main.findViewById(R.id.recycle);
        // 20 messages and the footer; a date header opens the list and each new day (11 h back)
        List<View> rows = rows(list, 20000, r -> r.size() == 21);
        assertEquals("msg0", text(rows.get(0), R.id.big_tv));
        assertEquals(DateUtils.getDateToString(newest), text(rows.get(0), R.id.items_time_tv));
        // Rows within the same day have no time view at all, so the lookup returns null rather
        // than a hidden view.
        assertNull(rows.get(10).findViewById(R.id.items_time_tv));
        assertEquals(DateUtils.getDateToString(newest - 11 * 3600L), text(rows.get(11), R.id.items_time_tv));

        // The first drag reaches the last row and asks for the next page.
        drag(list);
        // stopping at the last row again before the reply asks for no second copy of the page
        drag(list);
        // All 25 messages and the footer.
        rows = rows(list, 20000, r -> r.size() == 26);
        assertEquals("msg24", text(rows.get(24), R.id.big_tv));
        Backend.settle();
        // Once every reply has been handled the count is still 26, so the second drag added no
        // duplicate page.
        assertEquals(26, list.getAdapter().getItemCount());

        // The title's right button clears the messages after confirmation, leaving the empty view
        // shown and the list gone.
        main.findViewById(R.id.title_right_tv).performClick();
        Dialog clear = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.are_your_sure_clean_msg), text(clear.findViewById(android.R.id.content), R.id.msg_tv));
        clear.findViewById(R.id.queren_tv).performClick();
        Backend.waitUntil(() -> main.findViewById(R.id.msg_kong_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    /**
     * Runs under the "ar" locale, so the language row must show the Arabic language name.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "ar")
    public void myTabShowsProfileAndPetsAndOpensItsRows() {
        login();
        SetPetsToNetBean add = new SetPetsToNetBean();
        add.setProtocol(3);
        SetPetsToNetBean.PetBean tom = new SetPetsToNetBean.PetBean();
        tom.setName("Tom");
        tom.setType(100);
        tom.setWeight(4000);
        add.setPet(tom);
        assertEquals(200, Backend.call(cb -> ServiceUtils.addPet(add, token(), cb)).get("code").getAsInt());
        // "petchoose5" opens the screen on the My tab.
        MainActivity main = show("petchoose5");
        assertTrue(shown(main) instanceof MyFragment);
        assertEquals(user, text(main.getWindow().getDecorView(), R.id.user_email_tv));
        assertEquals(user, text(main.getWindow().getDecorView(), R.id.account_user_name));
        assertEquals(user.split("@")[0], text(main.getWindow().getDecorView(), R.id.user_name_tv));
        assertEquals(user.split("@")[0], text(main.getWindow().getDecorView(), R.id.name_tv));
        assertEquals(main.getString(R.string.big_kg_text), text(main.getWindow().getDecorView(), R.id.unit_tv));
        assertEquals(main.getString(R.string.language_arabic), text(main.getWindow().getDecorView(), R.id.language_tv));
        assertEquals(main.getString(R.string.area1), text(main.getWindow().getDecorView(), R.id.server_tv));
        assertEquals("V1.0", text(main.getWindow().getDecorView(), R.id.version_tv));
        // An email account has a password row; the third-party test expects it hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.psd_rl).getVisibility());

        // One pet row plus a trailing add-pet row, which opens PetChoose1Activity with "which" set
        // to "myfrag".
        List<View> pets = rows(main.findViewById(R.id.pets_recycle), r -> r.size() == 2);
        assertEquals("1", text(main.getWindow().getDecorView(), R.id.pets_num_tv));
        assertEquals("Tom", text(pets.get(0), R.id.pet_name_tv));
        // Empties the started-intent queue so the next call returns only the pet click's intent.
        next(main);
        pets.get(0).findViewById(R.id.pet_pic_iv).performClick();
        Intent pet = next(main);
        assertEquals(PetsInfoActivity.class.getName(), pet.getComponent().getClassName());
        assertEquals("Tom", pet.<PetsInfoBean.PetBean>getParcelableExtra("petBean").getName());
        pets.get(1).findViewById(R.id.pet_pic_iv).performClick();
        Intent addPet = next(main);
        assertEquals(PetChoose1Activity.class.getName(), addPet.getComponent().getClassName());
        assertEquals("myfrag", addPet.getStringExtra("which"));

        main.findViewById(R.id.psd_rl).performClick();
        Intent psd = next(main);
        assertEquals(ChangePsdActivity.class.getName(), psd.getComponent().getClassName());
        assertEquals(user, psd.getStringExtra("username"));
        // The last two rows both open TermsDetailedActivity and differ only in the int extra
        // "which": 0 for the agreement and 1 for the policy, as i - 3 gives.
        int[] rowIds = {R.id.unit_switch_rl, R.id.language_rl, R.id.help_rl, R.id.agreement_rl, R.id.policy_rl};
        Class<?>[] screens = {UnitChangeActivity.class, LanguageChangeActivity.class, HelpAndFeedBackActivity.class,
                TermsDetailedActivity.class, TermsDetailedActivity.class};
        for (int i = 0; i < rowIds.length; i++) {
            main.findViewById(rowIds[i]).performClick();
            Intent row = next(main);
            assertEquals(screens[i].getName(), row.getComponent().getClassName());
            if (i >= 3) assertEquals(i - 3, row.getIntExtra("which", -1));
        }
    }

    @Test
    public void nicknameAndAvatarAreKeptByTheServer() throws Exception {
        MainActivity main = open("language");
        main.findViewById(R.id.name_rl).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.add_nickname), text(rename.findViewById(android.R.id.content), R.id.name_tv));
        ((EditText) rename.findViewById(R.id.name_edit)).setText("");
        // An empty nickname is refused with a toast and the dialog stays open.
        rename.findViewById(R.id.queren_tv).performClick();
        assertEquals(main.getString(R.string.Nick_name_cannot_null), ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());
        ((EditText) rename.findViewById(R.id.name_edit)).setText("Neo");
        rename.findViewById(R.id.queren_tv).performClick();
        Backend.waitUntil(() -> text(main.getWindow().getDecorView(), R.id.user_name_tv).equals("Neo"));
        // The new nickname also lands in the stored login bean.
        assertEquals("Neo", stored().getName());

        main.findViewById(R.id.user_iv).performClick();
        // The album pick stores a local file path as the avatar; the file must decode as a 100 by
        // 100 picture.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_photo).performClick();
        Backend.waitUntil(() -> stored().getAvatar() != null && !stored().getAvatar().isEmpty());
        byte[] picked = Files.readAllBytes(new File(stored().getAvatar()).toPath());
        Bitmap square = BitmapFactory.decodeByteArray(picked, 0, picked.length);
        assertEquals(100, square.getWidth());
        assertEquals(100, square.getHeight());

        // a new login brings both back from the server, the picture as a URL it serves
        login(user, R.id.login_btn);
        // After a fresh login the avatar is a URL under the server's base address, and the bytes
        // it serves equal the uploaded file.
        String url = stored().getAvatar();
        assertTrue(url, url.startsWith(Backend.server().baseUrl()));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(picked, in.readAllBytes());
        }
        MainActivity again = show("language");
        // A new screen shows the nickname the server sent back at login.
        assertEquals("Neo", text(again.getWindow().getDecorView(), R.id.user_name_tv));
    }

    @Test
    public void noDisturbSwitchAndPeriod() {
        MainActivity main = open("language");
        View root = main.getWindow().getDecorView();
        // Before quiet hours are switched on, the period shows as the whole day, 00:00~23:59.
        Backend.waitUntil(() -> text(root, R.id.no_disturb_tv).equals("00:00~23:59"));
        SwitchCompat sw = main.findViewById(R.id.msg_switch);
        assertFalse(sw.isChecked());
        // While the switch is off the period row is not clickable, and tapping it opens no timing
        // dialog.
        assertFalse(main.findViewById(R.id.no_disturb_rl).isClickable());
        main.findViewById(R.id.no_disturb_rl).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof SetTimingDialog);

        // The switch is marked pressed for the click and released after, as every switch click in
        // this file does.
        sw.setPressed(true);
        sw.performClick();
        sw.setPressed(false);
        Backend.waitUntil(() -> main.findViewById(R.id.no_disturb_rl).isClickable());
        assertTrue(sw.isChecked());

        main.findViewById(R.id.no_disturb_rl).performClick();
        Dialog timing = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.no_disturb_times), text(timing.findViewById(android.R.id.content), R.id.work_msg_tv));
        int[] pickers = {R.id.start_hour, R.id.start_min, R.id.end_hour, R.id.end_min};
        // Each try sets start hour, start minute, end hour and end minute: all zeros gives
        // please_add_true_time, 7:05 to 7:05 gives _err_same_time, and 22:30 to 07:00, over
        // midnight, is accepted.
        int[][] tries = {{0, 0, 0, 0}, {7, 5, 7, 5}, {22, 30, 7, 0}};
        int[] messages = {R.string.please_add_true_time, R.string._err_same_time};
        for (int t = 0; t < tries.length; t++) {
            for (int i = 0; i < 4; i++) ((NumberPicker) timing.findViewById(pickers[i])).setValue(tries[t][i]);
            timing.findViewById(R.id.queren_tv).performClick();
            if (t < messages.length) assertEquals(main.getString(messages[t]), ShadowToast.getTextOfLatestToast());
        }
        // A valid period closes the dialog and updates the row.
        Backend.waitUntil(() -> !timing.isShowing());
        assertEquals("22:30~07:00", text(root, R.id.no_disturb_tv));

        MainActivity again = show("language");
        // A new screen reads both the period and the switch state back from the server.
        Backend.waitUntil(() -> text(again.getWindow().getDecorView(), R.id.no_disturb_tv).equals("22:30~07:00"));
        assertTrue(((SwitchCompat) again.findViewById(R.id.msg_switch)).isChecked());
    }

    @Test
    public void quietHoursBeanKeepsItsTimesThroughAParcel() {
        SetNotDisturbBean bean = new SetNotDisturbBean();
        bean.setProtocol(3);
        bean.setEn(1);
        bean.setTime(Arrays.asList(1350, 420));
        Parcel parcel = Parcel.obtain();
        bean.writeToParcel(parcel, 0);
        // Rewound to the start before the CREATOR reads the written fields back.
        parcel.setDataPosition(0);
        SetNotDisturbBean copy = SetNotDisturbBean.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(1, copy.getEn());
        // The time list comes back with the same values in the same order.
        assertEquals(Arrays.asList(1350, 420), copy.getTime());
    }

    @Test
    public void thirdPartyAccountHasNoPasswordRowAndLogsOut() {
        // The typed name is empty; the facebook_iv button logs in without it.
        login("", R.id.facebook_iv);
        MainActivity main = show("language");
        // A third-party account has no password row, and its displayed name is the stored
        // "nameThird" value.
        assertEquals(View.GONE, main.findViewById(R.id.psd_rl).getVisibility());
        assertEquals(Preferences.getParam(main, "nameThird", "x"), text(main.getWindow().getDecorView(), R.id.user_name_tv));
        String oldToken = token();

        // Logout needs confirmation; it then clears the automatic-login flag, the stored name and
        // the static login bean, and starts LoginActivity with "whichX" set to "logout".
        main.findViewById(R.id.log_out_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.check_logout), text(dialog.findViewById(android.R.id.content), R.id.tishi_msg_tv));
        dialog.findViewById(R.id.queren_tv).performClick();
        Backend.waitUntil(main::isFinishing);
        Intent toLogin = next(main);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals("logout", toLogin.getStringExtra("whichX"));
        assertEquals(false, Preferences.getParam(main, "isAutomaticLogin", true));
        assertEquals("", Preferences.getParam(main, "name", "x"));
        assertNull(Config.sMainLoginBean);
        // the server no longer takes the old token
        SearchAllDeviceBean all = new SearchAllDeviceBean();
        all.setProtocol(3);
        all.setDev("all");
        // The server answers 401 to the token from before logout.
        assertEquals(401, Backend.call(cb -> ServiceUtils.searchAllDevice(all, oldToken, cb)).get("code").getAsInt());
    }

    @Test
    public void expiredTokenRefusalsAndDeniedLocationShowTheirMessages() {
        MainActivity main = twoDevices();
        // Uses up the notification request made on opening, so the location request later is the
        // only one pending.
        answerPermissions(main, PackageManager.PERMISSION_GRANTED);
        List<View> rows = deviceRows(main);
        // a rename with an expired token fails and renews the token
        String oldToken = token();
        // Each refusal below renews the token, so tokens are expired again before every step that
        // must fail.
        Backend.server().expireAccessTokens();
        expectToast(R.string.change_psd_error, () -> {
            rows.get(1).findViewById(R.id.setting_tv).performClick();
            Dialog rename = ShadowDialog.getLatestDialog();
            ((EditText) rename.findViewById(R.id.name_edit)).setText("Porch");
            rename.findViewById(R.id.queren_tv).performClick();
        });
        Backend.waitUntil(() -> !token().equals(oldToken));
        // a device already removed elsewhere cannot be deleted from its stale row
        DeleteDeviceBean gone = new DeleteDeviceBean();
        gone.setProtocol(3);
        gone.setOp(2);
        gone.setSn(snA);
        assertEquals(200, Backend.call(cb -> ServiceUtils.deleteDevice(gone, token(), cb)).get("code").getAsInt());
        expectToast(R.string.delete_fail, () -> {
            rows.get(0).findViewById(R.id.delete_tv).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.queren_tv).performClick();
        });
        // location permission refused for good: the way to the app settings is offered
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(main.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        main.findViewById(R.id.add_device_iv).performClick();
        // A refused location permission leads to an app-settings screen, matched by the end of its
        // class name.
        answerPermissions(main, PackageManager.PERMISSION_DENIED);
        Intent settings = next(main);
        assertTrue(settings.getComponent().getClassName().endsWith("AppSettingsDialogHolderActivity"));

        main.findViewById(R.id.my_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View root = main.getWindow().getDecorView();
        // Waits until the My tab's data has loaded before names are compared.
        Backend.waitUntil(() -> text(root, R.id.no_disturb_tv).length() > 0);
        String name = text(root, R.id.user_name_tv);
        Backend.server().expireAccessTokens();
        expectToast(R.string.change_psd_error, () -> {
            main.findViewById(R.id.name_rl).performClick();
            Dialog rename = ShadowDialog.getLatestDialog();
            ((EditText) rename.findViewById(R.id.name_edit)).setText("Neo");
            rename.findViewById(R.id.queren_tv).performClick();
        });
        // The refused rename leaves the shown name unchanged.
        assertEquals(name, text(root, R.id.user_name_tv));
        Backend.server().expireAccessTokens();
        SwitchCompat sw = main.findViewById(R.id.msg_switch);
        expectToast(R.string.change_fail, () -> {
            sw.setPressed(true);
            sw.performClick();
            sw.setPressed(false);
        });
        // The refused change puts the switch back to off.
        assertFalse(sw.isChecked());
        Backend.server().expireAccessTokens();
        expectToast(R.string.please_request_again, () -> {
            main.findViewById(R.id.user_iv).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_photograph).performClick();
        });
        // The refused upload leaves the stored avatar empty and dismisses the loading dialog.
        assertEquals("", stored().getAvatar());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Backend.server().expireAccessTokens();
        expectToast(R.string.please_request_again, () -> {
            main.findViewById(R.id.log_out_tv).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.queren_tv).performClick();
        });
        // The refused logout keeps the screen open and dismisses its loading dialog.
        assertFalse(main.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // the messages tab's first page refused: its spinner stops
        Backend.server().expireAccessTokens();
        expectToast(R.string.please_request_again, () -> main.findViewById(R.id.news_ll).performClick());
        // The messages tab is now in front, and its pull spinner must be off after the refused
        // first page.
        assertFalse(((SwipeRefreshLayout) shown(main).requireView().findViewById(R.id.refresh_srl)).isRefreshing());
    }
}
