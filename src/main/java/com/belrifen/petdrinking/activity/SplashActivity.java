/*
 * Decides where the launch screen leads and jumps there after a delay. Each resume reads saved
 * flags: a first run goes to area choice; otherwise the saved area is loaded into Config, and then
 * either login is scheduled or, with automatic login on, the stored token is sent to the server. A
 * successful reply refreshes the saved MainLoginBean and shared Config and ServiceUtils fields and
 * leads to the main screen; every other outcome leads to login. Each route ends in toGo, whose
 * delayed task starts the target and finishes the splash.
 */
package com.belrifen.petdrinking.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.kymjs.themvp.presenter.ActivityPresenter;
import com.belrifen.petdrinking.MyApplication;
import com.belrifen.petdrinking.bean.MainLoginBean;
import com.belrifen.petdrinking.bean.ProtocolAndLanguageBean;
import com.belrifen.petdrinking.deletages.SplashDelegate;
import com.belrifen.petdrinking.utils.Config;
import com.belrifen.petdrinking.utils.Preferences;
import com.belrifen.petdrinking.utils.ServiceUtils;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends ActivityPresenter<SplashDelegate> {
    /**
     * Copied from the isAutomaticLogin preference, false when unset, on every resume, and read in
     * that same pass to choose between toRefresh and the login screen.
     */
    private boolean mIs_automatic_login;
    /**
     * Handle from the auto-login request, kept so onDestroy can cancel it; it stays null when no
     * request was sent.
     */
    private Call<JsonObject> mAutoLoginCall;

    @Override
    protected Class<SplashDelegate> getDelegateClass() {
        return SplashDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
    }

    /**
     * Posts a task that opens whichActivity after milisecond ms: 3000 on the first-run,
     * plain-login and failed-call paths, and 1000 after a server reply. The Handler binds to the
     * calling thread's Looper, so callers must be on a thread that has one.
     */
    public void toGo(Class whichActivity, int milisecond) {
        //前往 主界面或者选择地区
        new Handler().postDelayed(new MyRunnable(whichActivity, this), milisecond);
    }

    // 使用弱引用持有目标界面和当前界面，避免延迟任务泄漏 Activity
    private static class MyRunnable implements Runnable {
        private final WeakReference<Class> mClass;
        private final WeakReference<SplashActivity> mActivity;

        private MyRunnable(Class clazz, SplashActivity activity) {
            this.mClass = new WeakReference<Class>(clazz);
            this.mActivity = new WeakReference<SplashActivity>(activity);
        }

        @Override
        public void run() {
            Class clazz = mClass.get();
            SplashActivity activity = mActivity.get();

            // If the splash has already been collected or is finishing (the user left it, or an
            // earlier jump already ran), the delayed jump is dropped and nothing starts.
            if (clazz != null && activity != null && !activity.isFinishing()) {
                try {
                    MainLoginBean mainLoginBean = Preferences.getObject(MyApplication.getInstance(), "mainLoginBean", MainLoginBean.class);
                    mainLoginBean.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The extra depends on the target's simple class name: main screens get whichFrom
                // and login screens get whichX, both set to splash, while AreaChooseActivity
                // matches neither and gets no extra.
                Intent i = new Intent(MyApplication.getInstance(), clazz);
                if (clazz.getSimpleName().contains("MainActivity")) {
                    i.putExtra("whichFrom", "splash");
                } else if (clazz.getSimpleName().contains("LoginActivity")) {
                    i.putExtra("whichX", "splash");
                }
                activity.startActivity(i);
                activity.finish();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        mIs_automatic_login = (boolean) Preferences.getParam(getApplicationContext(), "isAutomaticLogin", false);
        //先进行 判断是否是第一次进入app，如果是，进入 选择地区界面
        if ((boolean) Preferences.getParam(getApplicationContext(), "isFirst", true)) {
            toGo(AreaChooseActivity.class, 3000);
            // The first-run flag is written as true, so this branch is taken again on every resume
            // until something else stores false.
            Preferences.setParam(getApplicationContext(), "isFirst", true);
        } else {
            // The saved area code goes into the shared Config.area_choose before either login path
            // runs, and defaults to 1 when nothing was stored.
            Config.area_choose = (int) Preferences.getParam(getApplicationContext(), "areaChoose", 1);
            if (mIs_automatic_login) {
                toRefresh();
            } else {
                toGo(LoginActivity.class, 3000);
            }
        }

        // An empty version string leaves the label as the layout has it; a versionName of 1.2
        // shows as V1.2.
        if(!TextUtils.isEmpty(getversion())){
            viewDelegate.mVersionTv.setText("V"+getversion());
        }
    }


    /**
     * An empty token, which is also the default when none is stored, goes to login after 3000 ms;
     * otherwise the request carries protocol 3 and the saved language, falling back to
     * Config.language.
     */
    private void toRefresh(){
        String token = (String) Preferences.getParam(getApplicationContext(), "accessToken", "");

        if(token.equals("")){
            toGo(LoginActivity.class, 3000);
        }else {
            int languages = (int) Preferences.getParam(getApplicationContext(), "languages", Config.language);
            ProtocolAndLanguageBean bean = new ProtocolAndLanguageBean();
            bean.setProtocol(3);
            bean.setLanguage(languages);
            // HTTP success with body code 200 leads to the main screen after 1000 ms. Any other
            // body code, such as 401, or an unsuccessful HTTP status goes to login after 1000 ms.
            mAutoLoginCall = ServiceUtils.autoLogin(token, bean, new Callback<JsonObject>() {
                // Stays null when reading the saved bean throws, which sends the user to login
                // below.
                private MainLoginBean mMainLoginBean;

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.isSuccessful()) {
                        int code = response.body().get("code").getAsInt();
                        if (code == 200) {
                            boolean isThirdLogin = (boolean) Preferences.getParam(getApplicationContext(), "appIsThreeLogin", false);
                            //获取名字，为空，使用之前存储的
                            String name = "";
                            // A missing or JSON-null name throws inside the try and leaves name
                            // empty, so the fallback below can fill it.
                            try {
                                name = response.body().getAsJsonObject("data").get("name").getAsString();
                            } catch (Exception e) {
                            }
                            String username = response.body().getAsJsonObject("data").get("username").getAsString();

                            String avatar = response.body().getAsJsonObject("data").get("avatar").getAsString();

                            String platformApi = response.body().getAsJsonObject("data").get("url").getAsString();

                            // Only accounts flagged by appIsThreeLogin fall back to the nameThird
                            // and avatarThird preferences; for other accounts an empty server
                            // value is kept as is.
                            if (TextUtils.isEmpty(name) && isThirdLogin) {
                                name = (String) Preferences.getParam(getApplicationContext(), "nameThird", "");
                            }
                            if (TextUtils.isEmpty(avatar) && isThirdLogin) {
                                avatar = (String) Preferences.getParam(getApplicationContext(), "avatarThird", "");
                            }


                            try {
                                mMainLoginBean = Preferences.getObject(getApplicationContext(), "mainLoginBean", MainLoginBean.class);
                            } catch (Exception e) {
                            }
                            // Without a readable saved bean the profile can't be completed, so
                            // the user logs in again.
                            if (mMainLoginBean == null) {
                                toGo(LoginActivity.class, 1000);
                                return;
                            }

                            mMainLoginBean.setName(name);
                            mMainLoginBean.setUsername(username);
                            mMainLoginBean.setAvatar(avatar);
                            // The returned url becomes ServiceUtils.SECOND_URL and the username is
                            // copied to Config before the bean is saved back under mainLoginBean,
                            // so later screens read the refreshed profile.
                            ServiceUtils.SECOND_URL = platformApi;
                            Config.MAIN_USER_NAME = mMainLoginBean.getUsername();
                            //保存用户信息
                            Config.sMainLoginBean = mMainLoginBean;
                            Preferences.putObject(getApplicationContext(), "mainLoginBean", mMainLoginBean);
                            //直接更新令牌成功，登录成功，进入主界面
                            toGo(MainActivity.class, 1000);
                        } else if (code == 401) {
                            toGo(LoginActivity.class, 1000);
                        } else {
                            toGo(LoginActivity.class, 1000);
                        }
                    } else {
                        toGo(LoginActivity.class, 1000);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    toGo(LoginActivity.class, 3000);
                }
            });
            }
        }

    /**
     * A null or empty versionName and any lookup failure all give an empty string, which onResume
     * treats as no version.
     */
    private String getversion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            if (version != null && version.length() > 0) {
                return version;
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mAutoLoginCall != null){
            mAutoLoginCall.cancel();
        }
    }
}
