/*
 * Tests the device screen against the in-process CloudServer stub reached through Backend. Each
 * test logs a user in, adds a fountain to the stub, fetches that device's listing through the
 * app's own service call, and opens DeviceInfoActivity with that listing. Tests change the stub's
 * device fields directly to set what the fountain reports. poll() pauses and resumes the screen so
 * a fresh status poll redraws it, and Backend.waitUntil waits until the expected state appears.
 * Commands the screen sends are checked on screen and in the stub's device fields. The @After hook
 * closes whatever device screen a test opened.
 */
package com.belrifen.petdrinking.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belrifen.petdrinking.Backend;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.bean.DeviceBean;
import com.belrifen.petdrinking.bean.MainLoginBean;
import com.belrifen.petdrinking.bean.SearchAllDeviceBean;
import com.belrifen.petdrinking.utils.Config;
import com.belrifen.petdrinking.utils.NADialog;
import com.belrifen.petdrinking.utils.ServiceUtils;
import com.belrifen.petdrinking.utils.SimpleDialog;
import com.belrifen.petdrinking.utils.TdsDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import me.next.slidebottompanel.SlideBottomPanel;

import retrofit2.Call;

import stubserver.CloudServer;

/** The device screen and what it opens: status, power, light, timers, maintenance, settings. */
@RunWith(RobolectricTestRunner.class)
public class DeviceControlTest {
    /**
     * Seconds in a day; the stub's timestamps are epoch seconds, the unit now() returns.
     */
    private static final long DAY = 86400;
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    /**
     * The stub's record for the fountain. Tests write its fields to change what the fountain
     * reports and read them back to see which commands the app sent.
     */
    private CloudServer.Device device;
    /**
     * The device's entry as the search call returns it; deviceScreenIntent() packs it into the
     * screen's intent.
     */
    private DeviceBean.DevBean devBean;
    /**
     * Kept so tests can pause, resume or recreate the screen and close it afterwards; act is the
     * activity it holds.
     */
    private ActivityController<DeviceInfoActivity> controller;
    private DeviceInfoActivity act;

    @After
    public void closeScreen() {
        // A test that never opened a device screen leaves controller null, so there is nothing to
        // close.
        if (controller != null) Backend.closeScreen(controller);
    }

    /** A registered user logged in through 101 (stored as the login screen does), owning a fountain with this sn. */
    private void loggedInWithFountain(String sn) {
        CloudServer server = Backend.server();
        MainLoginBean bean = Backend.logIn();
        server.addDevice(bean.getUsername(), sn, "Fountain");
        device = server.device(sn);
        // A baseline TDS, shown as "045" on the first draw of the live-status test.
        device.tds = 45;
        SearchAllDeviceBean all = new SearchAllDeviceBean();
        all.setProtocol(3);
        all.setDev("all");
        // Searches every device of the logged-in user with protocol 3, through the app's own
        // ServiceUtils and that user's access token; "data" is the list object.
        JsonObject list = Backend.call(cb -> ServiceUtils.searchAllDevice(all, bean.getAccessToken(), cb)).getAsJsonObject("data");
        // The first entry of the returned list becomes the listing the device screen is opened
        // with.
        devBean = new Gson().fromJson(list, DeviceBean.class).getDev().get(0);
        // the app is the one on screen, so the screen draws what the polls bring
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Afterwards ActivityManager reports one task, and the device screen is at its top.
        task.topActivity = new ComponentName(app, DeviceInfoActivity.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }

    /**
     * Opens the device screen as the home list's row does and waits for status and timer, then
     * for the poll's first repeat (1 s on; each status draw swaps the header's shade).
     */
    private void openDeviceScreen() {
        // Closes a screen left by an earlier call first, so a test that switches fountains has
        // only one device screen live.
        closeScreen();
        controller = Robolectric.buildActivity(DeviceInfoActivity.class, deviceScreenIntent()).setup();
        act = controller.get();
        // The water counter text is filled only by a status reply, and the timer row matches the
        // stub's timingTime only after the timer reply. Together they show that both first replies
        // have been drawn.
        Backend.waitUntil(() -> !text(R.id.yuji_huanshui_tv).isEmpty()
                && text(R.id.change_work_number_tv).equals(range(device.timingTime)));
        // Records the shade after the first draw. The wait ends once a later draw has swapped it,
        // so changes a test makes to the device afterwards are picked up by a poll after that
        // first one.
        int shade = headerColor();
        Backend.waitUntil(() -> headerColor() != shade);
    }

    private Intent deviceScreenIntent() {
        // A static name the screen reads, set before the activity is built.
        Config.DEVICE_NAME = devBean.getName();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The listing goes in as a Parcelable under "deviceInfo", next to plain "sn" and "name"
        // extras.
        bundle.putParcelable("deviceInfo", devBean);
        intent.putExtras(bundle);
        intent.putExtra("sn", devBean.getSn());
        intent.putExtra("name", devBean.getName());
        intent.setClass(app, DeviceInfoActivity.class);
        return intent;
    }

    /** Waits for the next status poll (the first comes 1 s after a resume) to show what the condition wants. */
    private void poll(BooleanSupplier shown) {
        // The pause/resume cycle schedules a fresh poll, so fields changed on the stub just before
        // are picked up by it.
        controller.pause().resume();
        Backend.waitUntil(shown);
    }

    /**
     * Formats minutes since midnight as "HH:MM~HH:MM"; for example {510, 1350} gives 510/60=8 and
     * 510%60=30, then 1350/60=22 and 1350%60=30, so "08:30~22:30".
     */
    private static String range(int[] minutes) {
        return String.format("%02d:%02d~%02d:%02d", minutes[0] / 60, minutes[0] % 60, minutes[1] / 60, minutes[1] % 60);
    }

    private String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * getCreatedFromResId gives the resource id the drawable was loaded from, so image checks
     * compare ids, not pixels.
     */
    private static int imageRes(View v) {
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    private int color(int res) {
        return act.getResources().getColor(res);
    }

    private int headerColor() {
        // The header's background must be a ColorDrawable; any other background makes this cast
        // throw.
        return ((ColorDrawable) act.findViewById(R.id.color_change_ll).getBackground()).getColor();
    }

    /** [start, end, colour] of the tint on the TDS value's padding zeros, or null without one. */
    private int[] tint() {
        CharSequence t = ((TextView) act.findViewById(R.id.tds_tv)).getText();
        // Text that is not Spanned carries no tint at all.
        if (!(t instanceof Spanned)) return null;
        Spanned s = (Spanned) t;
        ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
        // Exactly one colour span counts as a tint; none or several give null. For example, "007"
        // yields {0, 2, colour} for its two padding zeros.
        return spans.length != 1 ? null : new int[]{s.getSpanStart(spans[0]), s.getSpanEnd(spans[0]), spans[0].getForegroundColor()};
    }

    private int textColor(int id) {
        return ((TextView) act.findViewById(id)).getCurrentTextColor();
    }

    private int visibility(int id) {
        return act.findViewById(id).getVisibility();
    }

    private static Dialog latestDialog() {
        // Idling first lets a dialog that a click posted be created before the shadow is asked for
        // the newest one.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /**
     * Sets hours and minutes on the four pickers, then confirms. For example, 23:15 to 06:45 is
     * stored as 23*60+15=1395 and 6*60+45=405 minutes.
     */
    private static void pick(Dialog dialog, int startHour, int startMin, int endHour, int endMin) {
        ((NumberPicker) dialog.findViewById(R.id.start_hour)).setValue(startHour);
        ((NumberPicker) dialog.findViewById(R.id.start_min)).setValue(startMin);
        ((NumberPicker) dialog.findViewById(R.id.end_hour)).setValue(endHour);
        ((NumberPicker) dialog.findViewById(R.id.end_min)).setValue(endMin);
        click(dialog, R.id.queren_tv);
    }

    /** A switch changed by the user's finger, as the screen's pressed-guard expects. */
    private void touch(int id) {
        CompoundButton b = act.findViewById(id);
        // Pressed only for the click itself, and released right after, so later programmatic
        // changes to the switch are not seen as a touch.
        b.setPressed(true);
        b.performClick();
        b.setPressed(false);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static long now() {
        // Epoch seconds, the same unit as the stub's watertime, filtertime and motortime.
        return System.currentTimeMillis() / 1000;
    }

    @Test
    public void liveStatusShowsPowerTdsLevelCountersAndLight() {
        loggedInWithFountain("PWW0000010350");
        // Just over two days since the last water change: the screen rounds the remaining time up
        // to 3 days and shows 60%.
        device.watertime = (int) (now() - 2 * DAY - 60);
        // Dimming on; the range shown comes from the stub's default section {1320, 420}, where
        // 1320/60=22 and 420/60=7, hence "22:00~07:00".
        device.ledmode = 1;
        openDeviceScreen();
        assertEquals(devBean.getName(), text(R.id.title_center_tv));
        assertEquals(R.mipmap.kaiguan_kai2x, imageRes(act.findViewById(R.id.kaiguan_iv)));
        assertEquals("045", text(R.id.tds_tv));
        assertEquals(act.getString(R.string.tds_tishi1), text(R.id.tds_tishi_tv));
        assertEquals(View.VISIBLE, visibility(R.id.normal_water_level_rl));
        assertEquals(View.GONE, visibility(R.id.low_water_level_rl));
        assertEquals("Change in 3 days", text(R.id.yuji_huanshui_tv));
        assertEquals("60%", text(R.id.percent_water_tv));
        assertEquals("Clean in 30 days", text(R.id.yuji_lvxin_tv));
        assertEquals("Clean in 60 days", text(R.id.yuji_mada_tv));
        assertTrue(((CompoundButton) act.findViewById(R.id.adjust_light_switch)).isChecked());
        assertEquals("22:00~07:00", text(R.id.adjust_light_number_tv));
        assertEquals(R.mipmap.zhishideng_kai2x, imageRes(act.findViewById(R.id.zhishideng_iv)));

        // the fountain reports something else: the next poll redraws
        device.switchX = 0;
        device.tds = 130;
        device.led = 0;
        // Waits for the new TDS to appear, which shows this poll has been drawn; the other fields
        // came in the same reply.
        poll(() -> text(R.id.tds_tv).equals("130"));
        assertEquals(R.mipmap.kaiguan_guan2x, imageRes(act.findViewById(R.id.kaiguan_iv)));
        // 130 is above 100, so the value turns orange with the third hint.
        assertEquals(color(R.color.orange), textColor(R.id.tds_tv));
        assertEquals(act.getString(R.string.tds_tishi3), text(R.id.tds_tishi_tv));
        assertEquals(R.mipmap.zhishideng_guan2x, imageRes(act.findViewById(R.id.zhishideng_iv)));
    }

    @Test
    public void tdsBandsPadTintAndHintTheValue() {
        loggedInWithFountain("PWW0000010350");
        // TDS is padded to three digits, and the padding zeros take the lighter "_50" shade of the
        // value's band. At 0 all three digits are padding, so the tint spans 0..3.
        device.tds = 0;
        openDeviceScreen();
        assertEquals("000", text(R.id.tds_tv));
        assertArrayEquals(new int[]{0, 3, color(R.color.shen_blue_wave_50)}, tint());
        device.tds = 7;
        poll(() -> text(R.id.tds_tv).equals("007"));
        // Up to 50 the band is blue; 7 has two padding zeros.
        assertArrayEquals(new int[]{0, 2, color(R.color.shen_blue_wave_50)}, tint());
        assertEquals(color(R.color.shen_blue_wave), textColor(R.id.tds_tv));

        device.tds = 51;
        poll(() -> text(R.id.tds_tv).equals("051"));
        // From 51 the band is green, with one padding zero.
        assertArrayEquals(new int[]{0, 1, color(R.color.green_50)}, tint());
        assertEquals(color(R.color.green), textColor(R.id.tds_tv));
        assertEquals(act.getString(R.string.tds_tishi2), text(R.id.tds_tishi_tv));
        device.tds = 100;
        poll(() -> text(R.id.tds_tv).equals("100"));
        // At 100 there is no padding, so there is no tint; the value is still green.
        assertNull(tint());
        assertEquals(color(R.color.green), textColor(R.id.tds_tv));
        device.tds = 101;
        poll(() -> text(R.id.tds_tv).equals("101"));
        // From 101 the value turns orange with the third hint.
        assertEquals(color(R.color.orange), textColor(R.id.tds_tv));
        assertEquals(act.getString(R.string.tds_tishi3), text(R.id.tds_tishi_tv));

        // Japanese bands: 0-120 is still good water, shown without padding from 100 on
        int language = Config.language;
        Config.language = 7;
        try {
            device.tds = 110;
            poll(() -> text(R.id.tds_tv).equals("110"));
            assertEquals(color(R.color.shen_blue_wave), textColor(R.id.tds_tv));
            assertEquals(act.getString(R.string.tds_tishi1), text(R.id.tds_tishi_tv));
        } finally {
            // Config.language is static, so it is restored even if an assertion fails, and later
            // tests keep the default.
            Config.language = language;
        }
    }

    @Test
    public void waterLevelsLightTheStepsAndShowLowWaterPanels() {
        loggedInWithFountain("PWW0000010350");
        openDeviceScreen();
        int white = color(R.color.white), plain = color(R.color.textColor);
        // With the stub's starting level, the first three of the four steps are lit white.
        assertArrayEquals(new int[]{white, white, white, plain}, steps());
        device.level = 3;
        // Each poll is waited on by the step that should change colour. Level 3 lights two steps,
        // level 2 lights one.
        poll(() -> textColor(R.id.pianshao_tv) == white);
        assertArrayEquals(new int[]{white, white, plain, plain}, steps());
        device.level = 2;
        poll(() -> textColor(R.id.duanque_tv) == white);
        assertArrayEquals(new int[]{white, plain, plain, plain}, steps());
        assertEquals(View.VISIBLE, visibility(R.id.normal_water_level_rl));

        device.level = 0;
        // Level 0 lights no step, and shows both low-water panels in place of the normal one.
        poll(() -> visibility(R.id.low_water_level_rl) == View.VISIBLE);
        assertEquals(View.VISIBLE, visibility(R.id.low_water_level_bg_rl));
        assertEquals(View.GONE, visibility(R.id.normal_water_level_rl));
        assertArrayEquals(new int[]{plain, plain, plain, plain}, steps());
        // level 1: low-water panels too, and the first step blinks
        device.level = 1;
        // A text colour of 0 (fully transparent) is one phase of the first step's blink; the wait
        // at 388 sees the other, plain phase.
        poll(() -> textColor(R.id.duanque_tv) == 0);
        assertEquals(View.VISIBLE, visibility(R.id.low_water_level_rl));
        Backend.waitUntil(() -> textColor(R.id.duanque_tv) == plain);
    }

    private int[] steps() {
        return new int[]{textColor(R.id.duanque_tv), textColor(R.id.pianshao_tv), textColor(R.id.zhengcang_tv), textColor(R.id.chongzu_tv)};
    }

    @Test
    public void countersExpireAfterTheirLastFullDay() {
        loggedInWithFountain("PWW0000010350");
        // Each counter starts 120 seconds short of its full cycle of 5, 30 or 60 days, and each
        // still reads "1 days".
        device.watertime = (int) (now() - 5 * DAY + 120);
        device.filtertime = (int) (now() - 30 * DAY + 120);
        device.motortime = (int) (now() - 60 * DAY + 120);
        openDeviceScreen();
        assertEquals("Change in 1 days", text(R.id.yuji_huanshui_tv));
        assertEquals("Clean in 1 days", text(R.id.yuji_lvxin_tv));
        assertEquals("Clean in 1 days", text(R.id.yuji_mada_tv));
        assertEquals(color(R.color.white), textColor(R.id.yuji_huanshui_tv));

        // At exactly the full cycle each counter reads as expired, and the texts turn red.
        device.watertime = (int) (now() - 5 * DAY);
        device.filtertime = (int) (now() - 30 * DAY);
        device.motortime = (int) (now() - 60 * DAY);
        poll(() -> text(R.id.yuji_mada_tv).equals(act.getString(R.string.motor_has_expired)));
        assertEquals(act.getString(R.string.water_has_expired), text(R.id.yuji_huanshui_tv));
        assertEquals(act.getString(R.string.mode_big2), text(R.id.yuji_lvxin_tv));
        int red = color(R.color.red);
        for (int id : new int[]{R.id.yuji_huanshui_tv, R.id.percent_water_tv, R.id.yuji_lvxin_tv, R.id.yuji_mada_tv}) {
            assertEquals(red, textColor(id));
        }
        // The motor percentage drops to 0%, and the water row's arrow switches to the red image.
        assertEquals("0%", text(R.id.percent_motor_tv));
        assertEquals(R.mipmap.btn_more_right_red2x, imageRes(act.findViewById(R.id.water_right_iv)));
        // the red arrows blink
        Backend.waitUntil(() -> visibility(R.id.water_right_iv) == View.GONE);
        Backend.waitUntil(() -> visibility(R.id.water_right_iv) == View.VISIBLE);
    }

    @Test
    public void workingTimerShown() {
        loggedInWithFountain("PWW0000010350");
        device.timingEn = 1;
        // 510 and 1350 minutes since midnight, shown as 08:30~22:30.
        device.timingTime = new int[]{510, 1350};
        openDeviceScreen();
        assertTrue(((CompoundButton) act.findViewById(R.id.work_switch)).isChecked());
        assertEquals("08:30~22:30", text(R.id.change_work_number_tv));
    }

    @Test
    public void powerOffAsksFirstOnGoesDirect() {
        loggedInWithFountain("PWW0000010350");
        openDeviceScreen();
        // While the fountain is on, a tap asks for confirmation first; cancelling closes the
        // dialog and sends nothing.
        act.findViewById(R.id.kaiguan_iv).performClick();
        Dialog ask = latestDialog();
        assertEquals(act.getString(R.string.make_sure_to_close), ((TextView) ask.findViewById(R.id.tishi_msg_tv)).getText().toString());
        click(ask, R.id.quxiao_tv);
        assertFalse(ask.isShowing());
        act.findViewById(R.id.kaiguan_iv).performClick();
        click(latestDialog(), R.id.queren_tv);
        // Confirming sends power off: the stub's switchX becomes 0, and the header takes the
        // switched-off colour.
        Backend.waitUntil(() -> imageRes(act.findViewById(R.id.kaiguan_iv)) == R.mipmap.kaiguan_guan2x);
        assertEquals(0, device.switchX);
        assertEquals(color(R.color.device_info_switch_off), headerColor());

        act.findViewById(R.id.kaiguan_iv).performClick();
        // Switching back on raises no SimpleDialog confirmation; the command goes straight out.
        assertFalse(latestDialog() instanceof SimpleDialog);
        Backend.waitUntil(() -> imageRes(act.findViewById(R.id.kaiguan_iv)) == R.mipmap.kaiguan_kai2x);
        assertEquals(1, device.switchX);
        assertEquals(color(R.color.shen_blue_wave), headerColor());
    }

    @Test
    public void indicatorLightAndTimedDimming() {
        loggedInWithFountain("PWW0000010350");
        device.ledmode = 1;
        openDeviceScreen();
        CompoundButton dimming = act.findViewById(R.id.adjust_light_switch);
        // Tapping the indicator light turns it off, with led 0. This also clears ledmode and
        // unchecks the dimming switch.
        act.findViewById(R.id.zhishideng_iv).performClick();
        Backend.waitUntil(() -> imageRes(act.findViewById(R.id.zhishideng_iv)) == R.mipmap.zhishideng_guan2x);
        assertEquals(0, device.led);
        assertEquals(0, device.ledmode);
        assertFalse(dimming.isChecked());
        act.findViewById(R.id.zhishideng_iv).performClick();
        // Turning it on again sends led 10.
        Backend.waitUntil(() -> imageRes(act.findViewById(R.id.zhishideng_iv)) == R.mipmap.zhishideng_kai2x);
        assertEquals(10, device.led);

        touch(R.id.adjust_light_switch);
        Backend.waitUntil(() -> device.ledmode == 1);
        assertTrue(dimming.isChecked());
        // Turning dimming on sends ledmode 1 together with the default section 22:00 to 07:00.
        assertArrayEquals(new int[]{1320, 420}, device.section);

        act.findViewById(R.id.adjust_light_rl).performClick();
        Dialog period = latestDialog();
        assertEquals(act.getString(R.string.set_time_light_10), ((TextView) period.findViewById(R.id.work_msg_tv)).getText().toString());
        // The dialog opens at the current section: 1320 minutes is hour 22, 420 minutes is hour 7.
        assertEquals(22, ((NumberPicker) period.findViewById(R.id.start_hour)).getValue());
        assertEquals(7, ((NumberPicker) period.findViewById(R.id.end_hour)).getValue());
        pick(period, 23, 15, 6, 45);
        Backend.waitUntil(() -> text(R.id.adjust_light_number_tv).equals("23:15~06:45"));
        // 23:15 to 06:45 is sent as 1395 and 405 minutes, and dimming stays on.
        assertArrayEquals(new int[]{1395, 405}, device.section);
        assertEquals(1, device.ledmode);
        assertTrue(dimming.isChecked());
        assertFalse(period.isShowing());
    }

    @Test
    public void workingTimerSavedReReadAndSwitched() {
        loggedInWithFountain("PWW0000010350");
        openDeviceScreen();
        act.findViewById(R.id.working_timing_rl).performClick();
        Dialog period = latestDialog();
        assertEquals(act.getString(R.string.set_time_working), ((TextView) period.findViewById(R.id.work_msg_tv)).getText().toString());
        // Opens at the default timer {480, 1200}; 1200/60 gives end hour 20.
        assertEquals(20, ((NumberPicker) period.findViewById(R.id.end_hour)).getValue());
        pick(period, 7, 5, 21, 40);
        Backend.waitUntil(() -> !period.isShowing());
        assertEquals("07:05~21:40", text(R.id.change_work_number_tv));
        assertTrue(((CompoundButton) act.findViewById(R.id.work_switch)).isChecked());
        assertEquals(1, device.timingEn);
        // 7*60+5=425 and 21*60+40=1300. Saving also sets timingEn to 1.
        assertArrayEquals(new int[]{425, 1300}, device.timingTime);
        // the timer is read back 200 ms later: from then on the dialog opens at the saved times
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The read-back lands at an unknown moment, so the dialog is reopened until it opens at
        // the saved start hour.
        Backend.waitUntil(() -> {
            latestDialog().dismiss();
            act.findViewById(R.id.working_timing_rl).performClick();
            return ((NumberPicker) latestDialog().findViewById(R.id.start_hour)).getValue() == 7;
        });
        assertEquals(40, ((NumberPicker) latestDialog().findViewById(R.id.end_min)).getValue());
        click(latestDialog(), R.id.quxiao_tv);

        touch(R.id.work_switch);
        // Switching the timer off only clears timingEn; the saved times stay.
        Backend.waitUntil(() -> device.timingEn == 0);
        assertArrayEquals(new int[]{425, 1300}, device.timingTime);
        assertFalse(((CompoundButton) act.findViewById(R.id.work_switch)).isChecked());
    }

    @Test
    public void timingDialogsRejectAllZeroAndSameTimes() throws Exception {
        loggedInWithFountain("PWW0000010350");
        openDeviceScreen();
        for (int row : new int[]{R.id.adjust_light_rl, R.id.working_timing_rl}) {
            act.findViewById(row).performClick();
            Dialog period = latestDialog();
            // all four pickers get the app's divider colour
            for (int id : new int[]{R.id.start_hour, R.id.start_min, R.id.end_hour, R.id.end_min}) {
                assertEquals(color(R.color.colorPrimary), divider(period, id));
            }
            // An all-zero range is refused with a toast, and so is a range whose start equals its
            // end; the dialog stays open.
            pick(period, 0, 0, 0, 0);
            assertEquals(act.getString(R.string.please_add_true_time), toast());
            pick(period, 6, 30, 6, 30);
            assertEquals(act.getString(R.string._err_same_time), toast());
            assertTrue(period.isShowing());
            click(period, R.id.quxiao_tv);
        }
        // After both dialogs are cancelled, the stub still holds the defaults, so neither refused
        // range was sent.
        assertArrayEquals(new int[]{1320, 420}, device.section);
        assertArrayEquals(new int[]{480, 1200}, device.timingTime);
    }

    /**
     * Reads NumberPicker's private selection divider by reflection. Any drawable that is not a
     * ColorDrawable gives 0, so the colour check fails plainly instead of throwing.
     */
    private static int divider(Dialog dialog, int id) throws Exception {
        Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
        field.setAccessible(true);
        Object drawable = field.get(dialog.findViewById(id));
        return drawable instanceof ColorDrawable ? ((ColorDrawable) drawable).getColor() : 0;
    }

    @Test
    public void tdsExplanationAndLowWaterHint() {
        loggedInWithFountain("PWW0000010350");
        // Level 1 makes the low-water panel visible, so it can be tapped.
        device.level = 1;
        openDeviceScreen();
        act.findViewById(R.id.tds_tv).performClick();
        assertTrue(latestDialog() instanceof TdsDialog);
        latestDialog().dismiss();
        act.findViewById(R.id.low_water_level_rl).performClick();
        Dialog hint = latestDialog();
        assertEquals(act.getString(R.string._tds_hint), ((TextView) hint.findViewById(R.id.tishi_msg_tv)).getText().toString());
        click(hint, R.id.confirm_tv);
        assertFalse(hint.isShowing());

        // a fountain without colour TDS: no hint line, one colour, the plain explanation
        loggedInWithFountain("PWW0000011500");
        device.tds = 75;
        openDeviceScreen();
        // For this fountain the TDS hint line is hidden. 75 is drawn blue with one tinted padding
        // zero, while the first fountain would show green there.
        assertEquals(View.GONE, visibility(R.id.tds_tishi_tv));
        assertEquals(color(R.color.shen_blue_wave), textColor(R.id.tds_tv));
        assertArrayEquals(new int[]{0, 1, color(R.color.shen_blue_wave_50)}, tint());
        act.findViewById(R.id.tds_tv).performClick();
        Dialog na = latestDialog();
        assertTrue(na instanceof NADialog);
        assertEquals(act.getString(R.string._about_tds), ((TextView) na.findViewById(R.id.title)).getText().toString());
        assertEquals(act.getString(R.string._tds_directions), ((TextView) na.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void maintenanceGuideResetsEachCounter() {
        loggedInWithFountain("PWW0000010350");
        device.watertime = (int) (now() - 6 * DAY);
        device.filtertime = (int) (now() - 10 * DAY);
        device.motortime = (int) (now() - 20 * DAY);
        openDeviceScreen();
        // Columns: the row to tap, the "which" extra, the expected "tiqian" flag, the confirmation
        // prompt, the counter view, its text after the reset, and the cycle length named in the
        // guide.
        Object[][] items = {
                {R.id.change_water_rl, 1, true, R.string.prompt_change_water_count, R.id.yuji_huanshui_tv, "Change in 5 days", "5"},
                {R.id.change_filter_rl, 2, false, R.string.prompt_change_filter_count_advance, R.id.yuji_lvxin_tv, "Clean in 30 days", "30"},
                {R.id.change_motor_rl, 3, false, R.string.prompt_change_motor_count_advance, R.id.yuji_mada_tv, "Clean in 60 days", "60"},
        };
        // Guide pages for which = 1, 2, 3, indexed with which - 1.
        int[] pages = {2, 3, 2};
        for (Object[] item : items) {
            act.findViewById((int) item[0]).performClick();
            Intent next = shadowOf(act).getNextStartedActivity();
            assertEquals(CleanRecordingActivity.class.getName(), next.getComponent().getClassName());
            int which = (int) item[1];
            assertEquals(which, next.getIntExtra("which", 0));
            // The default passed is the opposite of the expected value, so a missing extra fails
            // instead of passing by chance.
            assertEquals(item[2], next.getBooleanExtra("tiqian", !(boolean) item[2]));
            assertEquals(devBean.getSn(), next.getStringExtra("sn"));

            CleanRecordingActivity clean = Robolectric.buildActivity(CleanRecordingActivity.class, next).setup().get();
            String guide = ((TextView) clean.findViewById(R.id.clean_long_tv)).getText().toString();
            // The cycle length must appear in the guide as a separate word.
            assertTrue(guide, guide.contains(" " + item[6] + " "));
            ViewPager pager = clean.findViewById(R.id.viewpager);
            assertEquals(pages[which - 1], pager.getAdapter().getCount());
            View confirm = clean.findViewById(R.id.confirm);
            // The confirm button stays invisible until the last guide page is shown.
            assertEquals(View.INVISIBLE, confirm.getVisibility());
            pager.setCurrentItem(pages[which - 1] - 1);
            assertEquals(View.VISIBLE, confirm.getVisibility());
            confirm.performClick();
            Dialog ask = latestDialog();
            assertEquals(clean.getString((int) item[3]), ((TextView) ask.findViewById(R.id.tishi_msg_tv)).getText().toString());
            click(ask, R.id.queren_tv);
            // Confirming the prompt resets the counter and closes the guide. The next
            // device-screen poll then shows the full cycle again.
            Backend.waitUntil(clean::isFinishing);
            poll(() -> text((int) item[4]).equals(item[5]));
        }
    }

    @Test
    public void deviceSettingsRenameAboutAndDelete() {
        loggedInWithFountain("PWW0000010350");
        openDeviceScreen();
        act.findViewById(R.id.shezhi_iv).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(DeviceSettingActivity.class.getName(), next.getComponent().getClassName());
        DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class, next).setup().get();
        assertEquals("V1.0", ((TextView) settings.findViewById(R.id.device_ver_tv)).getText().toString());

        settings.findViewById(R.id.rename_rl).performClick();
        Dialog rename = latestDialog();
        assertEquals(devBean.getName(), ((EditText) rename.findViewById(R.id.name_edit)).getText().toString());
        ((EditText) rename.findViewById(R.id.name_edit)).setText("  ");
        click(rename, R.id.queren_tv);
        assertEquals(settings.getString(R.string.name_cannot_null), toast());
        ((EditText) rename.findViewById(R.id.name_edit)).setText("Kitchen");
        click(rename, R.id.queren_tv);
        Backend.waitUntil(() -> "Kitchen".equals(((TextView) settings.findViewById(R.id.device_name_tv)).getText().toString()));
        assertEquals("Kitchen", device.name);
        // The device screen picks up the new name when it resumes.
        controller.pause().resume();
        assertEquals("Kitchen", text(R.id.title_center_tv));

        settings.findViewById(R.id.about_rl).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // The about screen lists sn, sak, mac and ip as the stub holds them.
        assertEquals(device.sn, ((TextView) about.findViewById(R.id.sn)).getText().toString());
        assertEquals(device.sak, ((TextView) about.findViewById(R.id.ak)).getText().toString());
        assertEquals(device.mac, ((TextView) about.findViewById(R.id.mac)).getText().toString());
        assertEquals(device.ip, ((TextView) about.findViewById(R.id.ip_address)).getText().toString());

        settings.findViewById(R.id.device_delete_tv).performClick();
        click(latestDialog(), R.id.queren_tv);
        // Deletion finishes asynchronously, so the test waits until the settings screen has
        // started something.
        Backend.waitUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent home = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("deviceSetting", home.getStringExtra("whichFrom"));
        // Home opens as a new task that clears the old one, and the stub no longer has the device
        // bound.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertFalse(Backend.server().isBound(device.sn));
    }

    @Test
    public void controlsBeforeTheFirstStatusArrives() throws Exception {
        loggedInWithFountain("PWW0000010350");
        device.switchX = 0;
        closeScreen();
        // the server holds the screen's first requests: its status request is dropped unanswered,
        // and no poll follows
        synchronized (Backend.server()) {
            // Cancelling the status call and the poll timer inside the lock leaves the screen with
            // no status ever drawn.
            controller = Robolectric.buildActivity(DeviceInfoActivity.class, deviceScreenIntent()).setup();
            act = controller.get();
            ((Call<?>) field(act, "mStatuscall")).cancel();
            ((Timer) field(act, "mTimer")).cancel();
        }
        Backend.settle();
        // With no status drawn, a power tap sends switch-on directly and shows the on image, even
        // though the stub reports off.
        act.findViewById(R.id.kaiguan_iv).performClick();
        Backend.settle();
        assertEquals(1, device.switchX);
        assertEquals(R.mipmap.kaiguan_kai2x, imageRes(act.findViewById(R.id.kaiguan_iv)));
        // The dimming touch leaves ledmode at 0, and led reads 10.
        touch(R.id.adjust_light_switch);
        Backend.settle();
        assertEquals(0, device.ledmode);
        assertEquals(10, device.led);
    }

    /**
     * getDeclaredField only searches the object's own class, so the name must be declared in that
     * class, not in a superclass.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void emptyDimmingSectionAndTimerRange() {
        loggedInWithFountain("PWW0000010350");
        openDeviceScreen();
        // Empty section and timer arrays arrive with the next poll; the new TDS value is how the
        // test knows that poll has been drawn.
        device.section = new int[0];
        device.timingTime = new int[0];
        device.tds = 77;
        poll(() -> text(R.id.tds_tv).equals("077"));
        Backend.settle();
        // With no timer range, the row falls back to 08:00~20:00.
        assertEquals("08:00~20:00", text(R.id.change_work_number_tv));
        touch(R.id.adjust_light_switch);
        Backend.settle();
        // With no section, the dimming touch leaves ledmode at 0; both period dialogs still open.
        assertEquals(0, device.ledmode);
        for (int row : new int[]{R.id.adjust_light_rl, R.id.working_timing_rl}) {
            act.findViewById(row).performClick();
            Dialog period = latestDialog();
            assertTrue(period.isShowing());
            click(period, R.id.quxiao_tv);
        }
    }

    @Test
    public void maintenanceResetWithExpiredTokenClosesTheSpinner() {
        loggedInWithFountain("PWW0000010350");
        for (int which = 1; which <= 3; which++) {
            // Tokens are expired before each cleaning screen is opened, so each reset request
            // meets an expired token.
            Backend.server().expireAccessTokens();
            Intent intent = new Intent(app, CleanRecordingActivity.class);
            intent.putExtra("which", which);
            intent.putExtra("sn", device.sn);
            ActivityController<CleanRecordingActivity> clean = Robolectric.buildActivity(CleanRecordingActivity.class, intent).setup();
            clean.get().findViewById(R.id.confirm).performClick();
            click(latestDialog(), R.id.queren_tv);
            // The spinner is the newest dialog right after the confirm click.
            Dialog spinner = ShadowDialog.getLatestDialog();
            assertTrue(spinner.isShowing());
            Backend.settle();
            assertEquals(app.getString(R.string.please_request_again), toast());
            // The failed request shows the please_request_again toast and closes the spinner, and
            // the cleaning screen stays open.
            assertFalse(spinner.isShowing());
            assertFalse(clean.get().isFinishing());
            Backend.closeScreen(clean);
        }
    }

    @Test
    public void renamedDeviceIsShownAndHandedOnByItsNewName() {
        loggedInWithFountain("PWW0000010350");
        openDeviceScreen();
        act.findViewById(R.id.shezhi_iv).performClick();
        // Passing the intent through a parcel gives the settings screen its own copy of the
        // listing, as a real hand-off between screens would.
        ActivityController<DeviceSettingActivity> settings = Robolectric.buildActivity(DeviceSettingActivity.class, parceled(shadowOf(act).getNextStartedActivity())).setup();
        TextView name = settings.get().findViewById(R.id.device_name_tv);
        settings.get().findViewById(R.id.rename_rl).performClick();
        Dialog rename = latestDialog();
        ((EditText) rename.findViewById(R.id.name_edit)).setText("Kitchen");
        click(rename, R.id.queren_tv);
        Backend.waitUntil(() -> "Kitchen".equals(name.getText().toString()));
        settings.get().findViewById(R.id.about_rl).performClick();
        // The about screen receives the listing with the new name under "bean".
        DeviceBean.DevBean about = shadowOf(settings.get()).getNextStartedActivity().getParcelableExtra("bean");
        assertEquals("Kitchen", about.getName());
        // The new name also survives the settings screen pausing and resuming.
        settings.pause().resume();
        assertEquals("Kitchen", name.getText().toString());

        // back on the device screen: the settings open with the new name
        Backend.closeScreen(settings);
        controller.pause().resume();
        act.findViewById(R.id.shezhi_iv).performClick();
        // After resuming, the device screen hands the renamed listing to settings under
        // "deviceInfo".
        DeviceBean.DevBean handed = shadowOf(act).getNextStartedActivity().getParcelableExtra("deviceInfo");
        assertEquals("Kitchen", handed.getName());
    }

    /** The intent as another screen receives it: its extras copied through a parcel. */
    private static Intent parceled(Intent intent) {
        Parcel p = Parcel.obtain();
        try {
            // The intent is written, the parcel is rewound to its start, and the intent is read
            // back.
            intent.writeToParcel(p, 0);
            p.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }

    @Test
    public void panelTogglesAndBackHidesItFirst() {
        loggedInWithFountain("PWW0000010350");
        openDeviceScreen();
        SlideBottomPanel panel = act.findViewById(R.id.sbp);
        // The to_top control toggles the bottom panel. While the panel shows, the arrow points
        // down and its label is hidden.
        act.findViewById(R.id.to_top).performClick();
        assertTrue(panel.isPanelShowing());
        assertEquals(R.mipmap.to_down, imageRes(act.findViewById(R.id.to_top)));
        assertEquals(View.INVISIBLE, visibility(R.id.to_top_tv));
        act.findViewById(R.id.to_top).performClick();
        assertFalse(panel.isPanelShowing());
        assertEquals(R.mipmap.to_top, imageRes(act.findViewById(R.id.to_top)));
        assertEquals(View.VISIBLE, visibility(R.id.to_top_tv));

        act.findViewById(R.id.to_top).performClick();
        // Back first hides an open panel and leaves the screen open; only the next back finishes
        // it.
        act.onBackPressed();
        assertFalse(panel.isPanelShowing());
        assertFalse(act.isFinishing());
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }
}
