package com.belrifen.petdrinking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.belrifen.petdrinking.bean.LoginBean;
import com.belrifen.petdrinking.bean.MainLoginBean;
import com.belrifen.petdrinking.bean.RegisteredBean;
import com.belrifen.petdrinking.utils.CommonUtils;
import com.belrifen.petdrinking.utils.Config;
import com.belrifen.petdrinking.utils.Preferences;
import com.belrifen.petdrinking.utils.ServiceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import stubserver.CloudServer;

/**
 * The replacement cloud server for the tests, started once per test JVM; the app's base-URL
 * settings point at it before ServiceUtils is first loaded.
 */
public final class Backend {
    private static final AtomicInteger USERS = new AtomicInteger();
    private static CloudServer sServer;

    private Backend() {
    }

    public static synchronized CloudServer server() {
        if (sServer == null) {
            String vm = System.getProperty("java.vm.name");
            try {
                sServer = CloudServer.start(0);
                // Retrofit hands replies to the main thread only when this names Android's VM.
                System.setProperty("java.vm.name", "Dalvik");
                Class.forName("retrofit2.Platform");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            } finally {
                System.setProperty("java.vm.name", vm);
            }
            System.setProperty("petdrinking.main_url", sServer.baseUrl());
            System.setProperty("petdrinking.main_url1", sServer.baseUrl());
            System.setProperty("petdrinking.udp_url", "127.0.0.1");
        }
        return sServer;
    }

    /** Runs the main looper until the condition holds (HTTP replies arrive on other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs one of the app's ServiceUtils requests and returns the JSON body of its reply. */
    public static JsonObject call(Function<Callback<JsonObject>, Call<JsonObject>> request) {
        AtomicReference<JsonObject> reply = new AtomicReference<>();
        request.apply(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                reply.set(response.body());
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                throw new AssertionError(t);
            }
        });
        waitUntil(() -> reply.get() != null);
        return reply.get();
    }

    /**
     * Registers a fresh account on the server, logs in with it through 101 and stores the login
     * as LoginFragment.loginSuccess stores a 200 reply; returns the stored login.
     */
    public static MainLoginBean logIn() {
        server();
        String user = "user" + USERS.incrementAndGet() + "@example.com";
        RegisteredBean reg = new RegisteredBean();
        reg.setUsername(user);
        reg.setPassword("password1");
        reg.setOem("01");
        assertEquals(200, call(cb -> ServiceUtils.register(reg, cb)).get("code").getAsInt());
        LoginBean login = new LoginBean();
        login.setUsername(user);
        login.setPassword("password1");
        login.setMobile(1);
        JsonObject reply = call(cb -> ServiceUtils.login(login, cb));
        assertEquals(200, reply.get("code").getAsInt());
        MainLoginBean bean = new Gson().fromJson(reply.getAsJsonObject("data"), MainLoginBean.class);
        bean.setUsername(user);
        Context app = RuntimeEnvironment.getApplication();
        Config.sMainLoginBean = bean;
        Preferences.putObject(app, "mainLoginBean", bean);
        Preferences.setParam(app, "name", user);
        Preferences.setParam(app, "accessToken", bean.getAccessToken());
        Preferences.setParam(app, "refreshToken", bean.getRefreshToken());
        Preferences.setParam(app, "expiresIn", bean.getExpiresIn());
        Preferences.setParam(app, "appIsThreeLogin", false);
        return bean;
    }

    /** Waits until no request of the app is in flight and every reply has been handled. */
    public static void settle() {
        try {
            Field client = ServiceUtils.class.getDeclaredField("okHttpClient");
            client.setAccessible(true);
            OkHttpClient http = (OkHttpClient) client.get(null);
            if (http != null) {
                Dispatcher calls = http.dispatcher();
                waitUntil(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0
                        && shadowOf(Looper.getMainLooper()).isIdle());
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Closes a screen at the end of a test: pauses it (the main screen's 5 s poll stops), lets the
     * replies to its requests still in flight be handled, then stops and destroys it, so none of
     * its timers or replies reach a later test.
     */
    public static void closeScreen(ActivityController<?> screen) {
        screen.pause();
        settle();
        screen.stop().destroy();
    }

    /**
     * Taps a button behind the app's double-click guard (CommonUtils.isFastClick, a static on the
     * real clock) as a user would more than a second after the last guarded tap.
     */
    public static void guardedClick(View button) {
        try {
            Field last = CommonUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        button.performClick();
    }
}
