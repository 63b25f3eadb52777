/*
 * Robolectric tests that drive the pet screens the way a user would and check what each screen
 * passes on, shows and saves. Each wizard step is built from the intent the previous step started,
 * so a run follows species, name, sex, birthday and weight, checking the "key" and "petsInfoBean"
 * extras on the way. Server state is seeded and read back through addPet and serverPets, under the
 * account logged in before each test. Static Config fields that tests change are reset after each
 * test, and every main screen built through myTab is recorded so it can be closed.
 */
package com.belrifen.petdrinking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrifen.petdrinking.Backend;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.bean.MyPetChoosesInfoBean;
import com.belrifen.petdrinking.bean.PetsInfoBean;
import com.belrifen.petdrinking.bean.ProtocolBean;
import com.belrifen.petdrinking.bean.SetPetsToNetBean;
import com.belrifen.petdrinking.fragment.PetsChooseFragment1;
import com.belrifen.petdrinking.fragment.PetsChooseFragment2;
import com.belrifen.petdrinking.fragment.PetsChooseFragment3;
import com.belrifen.petdrinking.fragment.PetsChooseFragment4;
import com.belrifen.petdrinking.utils.Config;
import com.belrifen.petdrinking.utils.DateUtils;
import com.belrifen.petdrinking.utils.Preferences;
import com.belrifen.petdrinking.utils.ServiceUtils;
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The add-pet wizard (PetChoose1-5), the pet info screen with its edits, the legacy wizard. */
@RunWith(RobolectricTestRunner.class)
public class PetsTest {
    /**
     * Holds every MainActivity controller built by myTab. JUnit makes a new test instance for each
     * test method, so this list only ever holds the screens of the current test.
     */
    private final List<ActivityController<MainActivity>> mains = new ArrayList<>();

    @Before
    public void logIn() {
        // Runs before every test method, so tests and helpers work against a logged-in account.
        Backend.logIn();
    }

    @After
    public void resetConfig() {
        // main screens poll the server on a timer until paused; a later test must not see them
        for (ActivityController<MainActivity> main : mains) Backend.closeScreen(main);
        // These are static fields, so they outlive the test instance. Without the reset, a test
        // that runs after the pounds test would see weights in pounds, and a leftover sPetBean
        // would carry into the next test.
        Config.weight_unit = 0;
        Config.sPetBean = null;
        Config.sMainLoginBean = null;
    }

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Adds a pet on the server (130 mode 0) as the wizard does. */
    private static void addPet(String name, int type, int birthday, int grams) {
        // Builds the same request the weight step sends. The birthday is in epoch seconds and the
        // weight is in grams, so 4500 later shows as 4.50 kg.
        SetPetsToNetBean bean = new SetPetsToNetBean();
        SetPetsToNetBean.PetBean pet = new SetPetsToNetBean.PetBean();
        bean.setProtocol(3);
        pet.setName(name);
        pet.setType(type);
        pet.setBirthday(birthday);
        pet.setWeight(grams);
        bean.setPet(pet);
        String token = (String) Preferences.getParam(app(), "accessToken", "");
        // Requires code 200, so a failed seed fails the test right here instead of in a later,
        // harder-to-read assertion.
        assertEquals(200, Backend.call(cb -> ServiceUtils.addPet(bean, token, cb)).get("code").getAsInt());
    }

    /** The user's pets as the server lists them (505). */
    private static List<PetsInfoBean.PetBean> serverPets() {
        ProtocolBean bean = new ProtocolBean();
        bean.setProtocol(3);
        String token = (String) Preferences.getParam(app(), "accessToken", "");
        // Only the "data" object of the reply is parsed. Tests use get(0) on the result, and each
        // test that does so holds a single pet at that point.
        JsonObject data = Backend.call(cb -> ServiceUtils.searchPetsInfo(bean, token, cb)).getAsJsonObject("data");
        return new Gson().fromJson(data, PetsInfoBean.class).getPet();
    }

    /**
     * Fills the bean the way the earlier steps would have; a gender of 0 stands for "not chosen
     * yet" before the sex step.
     */
    private static MyPetChoosesInfoBean wizardBean(String species, String name, int gender) {
        MyPetChoosesInfoBean bean = new MyPetChoosesInfoBean();
        bean.setSpecies(species);
        bean.setName(name);
        bean.setGender(gender);
        return bean;
    }

    /**
     * The key names the step a screen is opened as. The tests expect "pet" for the name step,
     * "pet2" for sex, "pet3" for birthday and "pet4" for weight, as seen in the intents the steps
     * start.
     */
    private static Intent step(String key, MyPetChoosesInfoBean bean) {
        return new Intent().putExtra("key", key).putExtra("petsInfoBean", bean);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Intents taken from next() carry a component, so a screen that started the wrong activity
        // fails here. Intents built by hand in a test have none and skip this check.
        if (intent.getComponent() != null) {
            assertEquals(screen.getName(), intent.getComponent().getClassName());
        }
        // setup() runs create, start and resume, so the returned screen is already showing its
        // views.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent next(Activity screen) {
        // Removes the intent from the started queue, so a second call sees the next one or null.
        // Tests use the null result to show that a screen stayed put.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Runs the work the click posted to the main looper, so the toasts, started intents and
        // fragment changes it caused are in place before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity screen, int id) {
        click(screen.getWindow().getDecorView(), id);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Only sets the text. The screen reads it when its button is clicked or its back key is
     * pressed.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void back(Activity screen) {
        // Calls the screen's key handler directly, so tests cover the screens that handle back in
        // onKeyDown.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the birthday wheel to the given date, as a user's turn of the day wheel reports it. */
    private static void pickDate(Activity screen, Calendar date) {
        // Calendar months run 0 to 11 while DateEntity takes 1 to 12, hence the +1. The child at
        // index 4 is taken as the day wheel.
        DateWheelLayout wheel = screen.findViewById(R.id.date_picker);
        int day = date.get(Calendar.DAY_OF_MONTH);
        wheel.setDefaultValue(DateEntity.target(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, day));
        NumberPicker days = (NumberPicker) wheel.getChildAt(4);
        // Calls the day wheel's change listener directly, with the picked day as the old value and
        // the wheel's current value as the new one. The screen's age text and stored birthday are
        // then read from what the listener saw.
        shadowOf(days).getOnValueChangeListener().onValueChange(days, day, days.getValue());
    }

    private static Calendar ago(int field, int amount) {
        // Keeps the current time of day. For example, ago(Calendar.YEAR, 2) is this moment two
        // years earlier.
        Calendar c = Calendar.getInstance();
        c.add(field, -amount);
        return c;
    }

    /** The wheel's date as the app stores it: epoch seconds of its local midnight. */
    private static long midnight(Calendar date) {
        // Month and day are not zero-padded, so the third of March gives a string ending in
        // "-3-3". The helper's result is divided by 1000 to turn it into epoch seconds.
        return DateUtils.getStringToDate(date.get(Calendar.YEAR) + "-" + (date.get(Calendar.MONTH) + 1)
                + "-" + date.get(Calendar.DAY_OF_MONTH)) / 1000;
    }

    private static String toast() {
        // A toast stays the latest until another one appears or ShadowToast.reset is called. That
        // is why checks that repeat the same message reset it first.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The pet list of the My tab once it shows the given number of pets. */
    private static RecyclerView myPets(MainActivity main, int pets) {
        RecyclerView list = main.findViewById(R.id.pets_recycle);
        // The adapter always counts one item more than there are pets, so a list with one pet has
        // two items. The wait ends once the server reply has filled the list.
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == pets + 1);
        // A RecyclerView makes no child views until it is measured and laid out. The fixed size
        // gives getChildAt a cell to return.
        list.measure(0, 0);
        list.layout(0, 0, 2000, 400);
        return list;
    }

    private ActivityController<MainActivity> myTab(Intent intent) {
        // Added to mains so resetConfig can close it after the test.
        mains.add(Robolectric.buildActivity(MainActivity.class, intent).setup());
        return mains.get(mains.size() - 1);
    }

    private ActivityController<MainActivity> myTab() {
        // Opens the main screen as it is opened after the weight step, with "petchoose5" as the
        // source.
        return myTab(new Intent().putExtra("whichFrom", "petchoose5"));
    }

    /** Taps the first pet cell of the My tab. */
    private static ActivityController<PetsInfoActivity> openFirstPet(MainActivity main) {
        // Waits for exactly one pet, taps its picture and builds the info screen from the intent
        // that tap started. The controller is returned so tests can pause and resume the screen.
        click(myPets(main, 1).getChildAt(0), R.id.pet_pic_iv);
        Intent intent = next(main);
        assertEquals(PetsInfoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PetsInfoActivity.class, intent).setup();
    }

    @Test
    public void speciesPickStartsNameStepOrSkipsToMain() {
        // Coming from the My tab, the skip button is hidden and the back arrow shows. iv1 passes
        // "cat" as the species to the name step.
        PetChoose1Activity fromMy = open(PetChoose1Activity.class, new Intent().putExtra("which", "myfrag"));
        assertEquals(View.GONE, fromMy.findViewById(R.id.tiaoguo).getVisibility());
        assertEquals(View.VISIBLE, fromMy.findViewById(R.id.title_left_iv).getVisibility());
        click(fromMy, R.id.iv1);
        Intent toName = next(fromMy);
        assertEquals(PetChoose2Activity.class.getName(), toName.getComponent().getClassName());
        assertEquals("pet", toName.getStringExtra("key"));
        assertEquals("cat", toName.<MyPetChoosesInfoBean>getParcelableExtra("petsInfoBean").getSpecies());

        // Coming from login, skipping goes straight to the main screen with "petChoose" as the
        // source and closes the species screen.
        PetChoose1Activity fromLogin = open(PetChoose1Activity.class, new Intent().putExtra("which", "login"));
        assertEquals(View.VISIBLE, fromLogin.findViewById(R.id.tiaoguo).getVisibility());
        click(fromLogin, R.id.tiaoguo);
        Intent toMain = next(fromLogin);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals("petChoose", toMain.getStringExtra("whichFrom"));
        assertTrue(fromLogin.isFinishing());
    }

    @Test
    public void nameStepPassesTrimmedName() {
        PetChoose2Activity name = open(PetChoose2Activity.class, step("pet", wizardBean("dog", null, 0)));
        assertEquals(name.getString(R.string.add_pets), text(name, R.id.title_center_tv));
        // The leading and trailing spaces check that the name is trimmed before it is passed on.
        type(name, R.id.frag2_edit, "  Rex ");
        click(name, R.id.frag2_next_tv);
        Intent toSex = next(name);
        assertEquals(PetChoose3Activity.class.getName(), toSex.getComponent().getClassName());
        assertEquals("pet2", toSex.getStringExtra("key"));
        MyPetChoosesInfoBean bean = toSex.getParcelableExtra("petsInfoBean");
        assertEquals("Rex", bean.getName());
        assertEquals("dog", bean.getSpecies());
    }

    @Test
    public void sexStepMapsChoiceToTypeCode() {
        int[] ids = {R.id.gong_jueyu_iv, R.id.gong_no_jueyu_iv, R.id.mu_jueyu_iv, R.id.mu_no_jueyu_iv};
        // codes[s][i] is the type code expected for ids[i] with species[s]. For example, dog with
        // mu_jueyu_iv gives 204, and cat with it gives 103; the later tests rely on both values.
        int[][] codes = {{101, 100, 103, 102}, {201, 200, 204, 202}};
        String[] species = {"cat", "dog"};
        for (int s = 0; s < 2; s++) {
            for (int i = 0; i < ids.length; i++) {
                // Each choice gets a fresh screen, because one click already starts the birthday
                // step.
                PetChoose3Activity sex = open(PetChoose3Activity.class, step("pet2", wizardBean(species[s], "Rex", 0)));
                click(sex, ids[i]);
                Intent toBirthday = next(sex);
                assertEquals("pet3", toBirthday.getStringExtra("key"));
                assertEquals(codes[s][i], toBirthday.<MyPetChoosesInfoBean>getParcelableExtra("petsInfoBean").getGender());
            }
        }
    }

    @Test
    public void birthdayStepPassesPickedDate() {
        PetChoose4Activity birthday = open(PetChoose4Activity.class, step("pet3", wizardBean("cat", "Tom", 102)));
        // Two years back shows as "2" followed by the years string. The stored value is the picked
        // day's local midnight, not the current time.
        Calendar date = ago(Calendar.YEAR, 2);
        pickDate(birthday, date);
        assertEquals("2" + birthday.getString(R.string.years), text(birthday, R.id.years_tv));
        click(birthday, R.id.title_right_tv);
        Intent toWeight = next(birthday);
        assertEquals("pet4", toWeight.getStringExtra("key"));
        assertEquals(midnight(date), toWeight.<MyPetChoosesInfoBean>getParcelableExtra("petsInfoBean").getBirthday());
    }

    @Test
    public void ageTextInYearsMonthsOrUnderThirtyDays() {
        // One screen is reused across three dates, so each pickDate must refresh the age text on
        // its own. 100 days back shows as 3 months, and 10 days back shows the under-30-days
        // message.
        PetChoose4Activity birthday = open(PetChoose4Activity.class, step("pet3", wizardBean("dog", "Rex", 200)));
        pickDate(birthday, ago(Calendar.YEAR, 12));
        assertEquals("12" + birthday.getString(R.string.years), text(birthday, R.id.years_tv));
        pickDate(birthday, ago(Calendar.DAY_OF_MONTH, 100));
        assertEquals("3" + birthday.getString(R.string._month), text(birthday, R.id.years_tv));
        pickDate(birthday, ago(Calendar.DAY_OF_MONTH, 10));
        assertEquals(birthday.getString(R.string._err_less_than_30_days), text(birthday, R.id.years_tv));
    }

    @Test
    public void wizardAddsPetThatMyTabLists() {
        PetChoose1Activity species = open(PetChoose1Activity.class, new Intent().putExtra("which", "myfrag"));
        // iv2 picks dog: the stored type 204 is the dog row for mu_jueyu_iv in the sex-step table.
        click(species, R.id.iv2);
        PetChoose2Activity name = open(PetChoose2Activity.class, next(species));
        type(name, R.id.frag2_edit, "Rex");
        click(name, R.id.frag2_next_tv);
        PetChoose3Activity sex = open(PetChoose3Activity.class, next(name));
        click(sex, R.id.mu_jueyu_iv);
        PetChoose4Activity birthday = open(PetChoose4Activity.class, next(sex));
        // Goes on with no date picked, so the wheel's starting value is used as the birthday.
        click(birthday, R.id.title_right_tv);
        PetChoose5Activity weight = open(PetChoose5Activity.class, next(birthday));
        assertEquals(weight.getString(R.string.kg), text(weight, R.id.unit_tv));
        type(weight, R.id.weight_edit, "4.25");
        click(weight, R.id.title_right_tv);
        // Saving is a server round trip, and the weight step only starts the main screen after the
        // reply. The next intent therefore has to be waited for.
        Backend.waitUntil(() -> shadowOf(weight).peekNextStartedActivity() != null);
        Intent toMain = next(weight);
        assertEquals("petchoose5", toMain.getStringExtra("whichFrom"));

        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        MainActivity main = myTab(toMain).get();
        RecyclerView pets = myPets(main, 1);
        assertEquals("Rex", ((TextView) pets.getChildAt(0).findViewById(R.id.pet_name_tv)).getText().toString());
        PetsInfoBean.PetBean stored = serverPets().get(0);
        assertEquals(204, stored.getType());
        // 4.25 kg is stored as 4250 grams.
        assertEquals(4250, stored.getWeight());
    }

    @Test
    public void wizardRefusesEmptyValuesAndTakenName() {
        PetChoose2Activity name = open(PetChoose2Activity.class, step("pet", wizardBean("cat", null, 0)));
        // A name of spaces alone counts as empty once trimmed.
        type(name, R.id.frag2_edit, "   ");
        click(name, R.id.frag2_next_tv);
        assertEquals(name.getString(R.string.need_write_pets_name), toast());
        assertNull(next(name));

        // Seeds a pet named "Dup" so the later save with that name is refused by the server.
        addPet("Dup", 100, 0, 3000);
        MyPetChoosesInfoBean bean = wizardBean("cat", "Dup", 100);
        bean.setBirthday(1000);
        PetChoose5Activity weight = open(PetChoose5Activity.class, step("pet4", bean));
        type(weight, R.id.weight_edit, "1.55");
        ((EditText) weight.findViewById(R.id.weight_edit)).append("5");
        assertEquals("1.55", text(weight, R.id.weight_edit));
        for (String empty : new String[] {"", "0"}) {
            ShadowToast.reset();
            type(weight, R.id.weight_edit, empty);
            // Both an empty field and "0" count as no weight.
            click(weight, R.id.title_right_tv);
            assertEquals(weight.getString(R.string._err_pet_no_weight), toast());
        }
        type(weight, R.id.weight_edit, "2");
        click(weight, R.id.title_right_tv);
        String taken = weight.getString(R.string._err_nickname_exists);
        // The name clash only shows after the server answers, so the test waits for the toast. The
        // unchanged pet count then shows nothing was added.
        Backend.waitUntil(() -> taken.equals(toast()));
        assertNull(next(weight));
        assertEquals(1, serverPets().size());

        // In edit mode an empty value keeps the screen open.
        Config.sPetBean = new PetsInfoBean.PetBean();
        PetChoose2Activity editName = open(PetChoose2Activity.class,
                new Intent().putExtra("key", "petInfo").putExtra("name", "Dup"));
        type(editName, R.id.frag2_edit, "");
        // In edit mode, leaving the name step through the title arrow checks the value, and an
        // empty one keeps the screen open.
        click(editName, R.id.title_left_iv);
        assertEquals(name.getString(R.string.need_write_pets_name), toast());
        assertFalse(editName.isFinishing());
        PetChoose5Activity editWeight = open(PetChoose5Activity.class, new Intent().putExtra("key", "petInfo"));
        ShadowToast.reset();
        type(editWeight, R.id.weight_edit, "");
        // The weight edit screen checks its value on the back key.
        back(editWeight);
        assertEquals(weight.getString(R.string._err_pet_no_weight), toast());
        assertFalse(editWeight.isFinishing());
    }

    @Test
    public void poundsAreStoredAsGramsAndShownBack() {
        Config.weight_unit = 1;
        MyPetChoosesInfoBean bean = wizardBean("dog", "Bella", 202);
        bean.setBirthday(1000);
        // With weight_unit 1, the weight step shows and reads pounds.
        PetChoose5Activity weight = open(PetChoose5Activity.class, step("pet4", bean));
        assertEquals(weight.getString(R.string.lb), text(weight, R.id.unit_tv));
        type(weight, R.id.weight_edit, "3.5");
        click(weight, R.id.title_right_tv);
        Backend.waitUntil(() -> shadowOf(weight).peekNextStartedActivity() != null);
        // 1 kg is 2.2 lb: 3.5 lb / 2.2 * 1000 = 1590 g
        assertEquals(1590, serverPets().get(0).getWeight());

        ActivityController<PetsInfoActivity> info = openFirstPet(myTab().get());
        // 1590 g shown in pounds is 1590 / 1000 * 2.2 = 3.498, which rounds to 3.50 at two
        // decimals.
        assertEquals("3.50" + weight.getString(R.string.lb), text(info.get(), R.id.weight_tv));
        click(info.get(), R.id.weight_rl);
        PetChoose5Activity edit = open(PetChoose5Activity.class, next(info.get()));
        assertEquals("3.50", text(edit, R.id.weight_edit));
        Config.weight_unit = 0;
        // The info screen reads the unit again when it resumes, so switching weight_unit to 0
        // shows 1590 g as 1.59 kg.
        info.pause().resume();
        assertEquals("1.59" + weight.getString(R.string.kg), text(info.get(), R.id.weight_tv));
    }

    @Test
    public void petInfoEditsAreShownAndSaved() {
        Calendar born = ago(Calendar.YEAR, 3);
        // Type 100 shows as the gentleman text. The birthday is three years back in epoch seconds,
        // and 4500 g shows as 4.50 kg.
        addPet("Tom", 100, (int) (born.getTimeInMillis() / 1000), 4500);
        ActivityController<PetsInfoActivity> controller = openFirstPet(myTab().get());
        PetsInfoActivity info = controller.get();
        assertEquals("Tom", text(info, R.id.nickname_tv));
        assertEquals(info.getString(R.string.gentleman), text(info, R.id.gender_tv));
        assertEquals("3" + info.getString(R.string.years), text(info, R.id.year_tv));
        assertEquals("4.50" + info.getString(R.string.kg), text(info, R.id.weight_tv));

        // Each sub-screen below applies its edit when left, through the title arrow or a sex
        // choice. The info screen only shows the edits after it resumes, and only sends them to
        // the server on its title-right button.
        click(info, R.id.nickname_rl);
        PetChoose2Activity name = open(PetChoose2Activity.class, next(info));
        assertEquals("Tom", text(name, R.id.frag2_edit));
        type(name, R.id.frag2_edit, "Tommy ");
        click(name, R.id.title_left_iv);
        assertTrue(name.isFinishing());
        click(info, R.id.gender_rl);
        PetChoose3Activity sex = open(PetChoose3Activity.class, next(info));
        // For a cat, mu_jueyu_iv is type 103, which the server shows below. The trailing space in
        // "Tommy " is trimmed before saving.
        click(sex, R.id.mu_jueyu_iv);
        assertTrue(sex.isFinishing());
        click(info, R.id.year_rl);
        PetChoose4Activity birthday = open(PetChoose4Activity.class, next(info));
        assertEquals("3" + info.getString(R.string.years), text(birthday, R.id.years_tv));
        Calendar newBirthday = ago(Calendar.YEAR, 1);
        pickDate(birthday, newBirthday);
        click(birthday, R.id.title_left_iv);
        click(info, R.id.weight_rl);
        PetChoose5Activity weight = open(PetChoose5Activity.class, next(info));
        assertEquals("4.50", text(weight, R.id.weight_edit));
        type(weight, R.id.weight_edit, "5.5");
        click(weight, R.id.title_left_iv);
        assertTrue(weight.isFinishing());

        controller.pause().resume();
        assertEquals("Tommy", text(info, R.id.nickname_tv));
        assertEquals(info.getString(R.string.princess_jueyu), text(info, R.id.gender_tv));
        assertEquals("1" + info.getString(R.string.years), text(info, R.id.year_tv));
        assertEquals("5.50" + info.getString(R.string.kg), text(info, R.id.weight_tv));
        click(info, R.id.title_right_tv);
        String saved = info.getString(R.string.change_success);
        // The screen closes only after the server confirms the save, so the test waits for the
        // success toast.
        Backend.waitUntil(() -> saved.equals(toast()));
        assertTrue(info.isFinishing());
        PetsInfoBean.PetBean stored = serverPets().get(0);
        assertEquals("Tommy", stored.getName());
        assertEquals(103, stored.getType());
        assertEquals(5500, stored.getWeight());
        // The birthday saved is the local midnight of the day picked one year back.
        assertEquals(midnight(newBirthday), stored.getBirthday());
    }

    @Test
    public void petPhotoIsUploadedAndDeleteRemovesPet() {
        addPet("Max", 201, 0, 6000);
        ActivityController<MainActivity> main = myTab();
        PetsInfoActivity info = openFirstPet(main.get()).get();

        // The photo is picked from a popup window. The wait ends once the server lists a picture
        // url for the pet, and the popup must be closed by then.
        click(info, R.id.pic_rl);
        android.widget.PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        click(popup.getContentView(), R.id.tv_photo);
        Backend.waitUntil(() -> !serverPets().get(0).getUrl().isEmpty());
        assertFalse(popup.isShowing());
        // The url held in Config.sPetBean is checked as a path to a file on the device.
        assertTrue(new File(Config.sPetBean.getUrl()).exists());

        click(info, R.id.delete_tv);
        // Deleting asks for confirmation in a dialog. queren_tv is clicked inside that dialog's
        // own window.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.queren_tv);
        Backend.waitUntil(info::isFinishing);
        assertTrue(serverPets().isEmpty());
        // The main screen reloads its list on resume. Waiting for zero pets means the list is back
        // to its one extra item.
        main.pause().resume();
        myPets(main.get(), 0);
    }

    @Test
    public void legacyWizardStepsForwardAndBack() {
        AddPetsInfoActivity wizard = open(AddPetsInfoActivity.class, new Intent());
        // steps[i] is the fragment expected to show before forward[i] is clicked in it.
        Class<?>[] steps = {PetsChooseFragment1.class, PetsChooseFragment2.class,
                PetsChooseFragment3.class, PetsChooseFragment4.class};
        int[] forward = {R.id.iv1, R.id.frag2_next_tv, R.id.gong_jueyu_iv, R.id.title_right_tv};
        for (int i = 0; i < steps.length; i++) {
            assertEquals(steps[i], shown(wizard).getClass());
            click(shown(wizard).requireView(), forward[i]);
        }
        // the last step has no step after it: its button leaves it showing
        assertEquals(PetsChooseFragment4.class, shown(wizard).getClass());
        // Back goes through the steps in reverse, from the third to the first.
        for (int i = steps.length - 2; i >= 0; i--) {
            back(wizard);
            assertEquals(steps[i], shown(wizard).getClass());
        }
        // Back on the first step leaves the wizard for the main screen, with "addpetsInfo" as the
        // source.
        back(wizard);
        Intent toMain = next(wizard);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals("addpetsInfo", toMain.getStringExtra("whichFrom"));
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void legacyWizardKeepsItsStepOnReturnAndRecreate() {
        ActivityController<AddPetsInfoActivity> wizard = Robolectric.buildActivity(AddPetsInfoActivity.class).setup();
        click(shown(wizard.get()).requireView(), R.id.iv1);
        click(shown(wizard.get()).requireView(), R.id.frag2_next_tv);
        assertEquals(PetsChooseFragment3.class, shown(wizard.get()).getClass());
        // the user leaves the app and comes back
        wizard.pause().stop().restart().start().resume();
        assertEquals(PetsChooseFragment3.class, shown(wizard.get()).getClass());
        // a rotation restores the three steps; none is added over them
        wizard.recreate();
        // Recreating the activity may post fragment work, so the main looper is idled before the
        // step is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PetsChooseFragment3.class, shown(wizard.get()).getClass());
        // After recreation the manager holds only the three restored steps.
        assertEquals(3, wizard.get().getSupportFragmentManager().getFragments().size());
        // Back still goes to the step before the restored one.
        back(wizard.get());
        assertEquals(PetsChooseFragment2.class, shown(wizard.get()).getClass());
    }

    /**
     * Returns the one visible fragment, or null if none is visible. Two visible at once fail the
     * test, so callers can trust the result to be the single shown step.
     */
    private static Fragment shown(AddPetsInfoActivity wizard) {
        Fragment visible = null;
        for (Fragment f : wizard.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertNull(visible);
                visible = f;
            }
        }
        return visible;
    }
}
