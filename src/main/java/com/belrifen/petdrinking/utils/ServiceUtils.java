/*
 * Sends account, device, pet and message requests to a REST backend through Retrofit, over one
 * shared OkHttp client. Most public methods turn a bean into a JSON body with Gson; the two
 * picture uploads build multipart parts from a file path instead. Each method then picks a host,
 * builds a Retrofit around setOkHttpClient(), creates the matching UtilServices interface and
 * enqueues the call. Results never come back as return values: they reach the caller's Callback,
 * and the returned Call is only a handle. The lazily built client is the only state that all
 * methods share, and a synchronized getter guards it.
 */
package com.belrifen.petdrinking.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.belrifen.petdrinking.bean.ChangNickNameBean;
import com.belrifen.petdrinking.bean.ChangeDeviceNameBean;
import com.belrifen.petdrinking.bean.ChangePsdBean;
import com.belrifen.petdrinking.bean.ChangePsdOldNewBean;
import com.belrifen.petdrinking.bean.DeleteDeviceBean;
import com.belrifen.petdrinking.bean.DeviceOnOffBean;
import com.belrifen.petdrinking.bean.FeedBackBean;
import com.belrifen.petdrinking.bean.LedModeBean;
import com.belrifen.petdrinking.bean.LoginBean;
import com.belrifen.petdrinking.bean.LogoutBean;
import com.belrifen.petdrinking.bean.ProAndSnBean;
import com.belrifen.petdrinking.bean.ProtocolAndLanguageBean;
import com.belrifen.petdrinking.bean.ProtocolBean;
import com.belrifen.petdrinking.bean.PushInfoBean;
import com.belrifen.petdrinking.bean.RefreshTokenBean;
import com.belrifen.petdrinking.bean.RegisteredBean;
import com.belrifen.petdrinking.bean.SearchAllDeviceBean;
import com.belrifen.petdrinking.bean.SearchUserMsgBean;
import com.belrifen.petdrinking.bean.SendObtainBean;
import com.belrifen.petdrinking.bean.SetNotDisturbBean;
import com.belrifen.petdrinking.bean.SetPetsToNetBean;
import com.belrifen.petdrinking.bean.SetWorkingTimingBean;
import com.belrifen.petdrinking.bean.TestBean;
import com.belrifen.petdrinking.bean.ThirdLoginBean;
import com.belrifen.petdrinking.bean.UserProtocol;
import com.belrifen.petdrinking.services.UtilServices;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Every member is static, so callers use the methods directly on the class and never hold an
 * instance. Each request method follows the same order of steps: build the body, choose the host,
 * build Retrofit, create the service, enqueue. Changing one step, such as the converter or the
 * client, means changing it in every method.
 */
public class ServiceUtils {

    public static String SECOND_URL = "";
    /**
     * Retrofit rejects a base URL whose path does not end in "/". If a path is ever added to
     * either host, it needs a trailing slash, or every build() below throws
     * IllegalArgumentException. Both are settings: the Java system properties
     * petdrinking.main_url and petdrinking.main_url1 replace them when set.
     */
    public static final String MAIN_URL = System.getProperty("petdrinking.main_url", "https://api-one.example");
    /**
     * Both constants are read once, when the class is first initialized. A system property set
     * after that point has no effect on them.
     */
    public static final String MAIN_URL1 = System.getProperty("petdrinking.main_url1", "https://api-two.example");
    /**
     * Stays null until the first request reaches setOkHttpClient. After that it holds one client
     * for the life of the process, so every request made through this class shares one connection
     * pool, one interceptor chain and one set of timeouts.
     */
    private static OkHttpClient okHttpClient = null;

    /**
     * Builds the client on the first call and returns the same instance on later calls. The method
     * is synchronized on the class so that two threads making their first request at the same
     * moment cannot each build a client, with one overwriting the other and leaving two pools
     * alive.
     */
    private synchronized static OkHttpClient setOkHttpClient() {
        if (null == okHttpClient) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            // only request lines and status codes, so tokens and passwords stay out of the log
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

            // Connect, read and write each time out after 30 seconds. A timeout reaches the
            // callback's onFailure as an IOException, not as an onResponse.
            // retryOnConnectionFailure lets OkHttp retry quietly on a fresh connection when a
            // pooled one turns out to be stale.
            okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(loggingInterceptor)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();
        }
        return okHttpClient;
    }


    /**
     * 注册
     *
     * @param bean
     * @param callback
     * @return
     */
    public static Call<JsonObject> register(RegisteredBean bean, Callback<JsonObject> callback) {
        // Gson leaves out fields that are null by default, so a bean field that was never set is
        // missing from the JSON rather than sent as null. The server sees exactly the fields that
        // the caller filled in.
        Gson gson = new Gson();
        // Host choice used throughout: Config.area_choose equal to 1 selects MAIN_URL, and any
        // other value, for example 0 or 2, selects MAIN_URL1. The field is read again on every
        // call, so a change of area applies from the next request onward, and a request already
        // enqueued keeps the host it started with.
        String url = Config.area_choose==1?MAIN_URL: MAIN_URL1;
        String ss = gson.toJson(bean);
        //bean是一个已经弄好的数据Bean
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), ss);

        // A new Retrofit is built for each request, but it wraps the shared client from
        // setOkHttpClient, so connections and timeouts are still shared. GsonConverterFactory
        // turns the response body into the JsonObject that the callback receives.
        Retrofit retrofit = new Retrofit.Builder()
                .client(setOkHttpClient())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // retrofit.create returns a dynamic proxy for the interface. The HTTP method, the path
        // relative to the base URL, and how each argument is put into the request all come from
        // the declaration in UtilServices, not from this class.
        UtilServices.Register service = retrofit.create(UtilServices.Register.class);
        Call<JsonObject> call = service.register(body);
        // enqueue hands the request to OkHttp's worker threads and returns at once. On Android,
        // Retrofit delivers onResponse or onFailure on the main thread. A status outside 2xx still
        // arrives in onResponse, with body() null and the payload in errorBody().
        call.enqueue(callback);
        // The returned Call has already been enqueued, so calling execute or enqueue on it again
        // throws IllegalStateException. Its uses are cancel(), for example when a screen closes,
        // or clone() to send the same request again.
        return call;
    }

    /**
     * 登录
     *
     * @param bean
     * @param callback
     * @return
     */
    public static Call<JsonObject> login(LoginBean bean, Callback<JsonObject> callback) {
        Gson gson = new Gson();
        String url = Config.area_choose==1?MAIN_URL: MAIN_URL1;
        String ss = gson.toJson(bean);
        // Logs only a fixed marker, so the serialized credentials in ss never reach the log.
        Log.i("cca", "login");
        //bean是一个已经弄好的数据Bean
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), ss);

        Retrofit retrofit = new Retrofit.Builder()
                .client(setOkHttpClient())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UtilServices.Login service = retrofit.create(UtilServices.Login.class);
        Call<JsonObject> call = service.login(body);
        call.enqueue(callback);
        return call;
    }

    /**
     * 第三方登录
     *
     * @param bean
     * @param callback
     * @return
     */
    public static Call<JsonObject> thirdLogin(ThirdLoginBean bean, Callback<JsonObject> callback) {
        Gson gson = new Gson();
        String url = Config.area_choose==1?MAIN_URL: MAIN_URL1;
        String ss = gson.toJson(bean);
        Log.i("cca", "login");
        //bean是一个已经弄好的数据Bean
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), ss);

        Retrofit retrofit = new Retrofit.Builder()
                .client(setOkHttpClient())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UtilServices.Login service = retrofit.create(UtilServices.Login.class);
        Call<JsonObject> call = service.login(body);
        call.enqueue(callback);
        return call;
    }

    /**
     * 测试网络
     *
     * @param bean
     * @param callback
     * @return
     */
    public static Call<JsonObject> test(TestBean bean, Callback<JsonObject> callback) {
        Gson gson = new Gson();

        // In this method the serialized body is logged in full before sending, unlike login.
        String ss = gson.toJson(bean);
        Log.i("cca", "test: "+ss);
        // The media type here carries no charset parameter. OkHttp's String overload then encodes
        // the body as UTF-8 and adds charset=utf-8 to the content type itself, so the bytes on the
        // wire match those of the other methods.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), ss);

        // The host is fixed to MAIN_URL whatever Config.area_choose holds, so this request ignores
        // the area setting.
        Retrofit retrofit = new Retrofit.Builder()
                .client(setOkHttpClient())
                .baseUrl(MAIN_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UtilServices.Test service = retrofit.create(UtilServices.Test.class);
        Call<JsonObject> call = service.test(body);
        call.enqueue(callback);
        return call;
    }

    /**
     * 发送获取验证码请求
     *
     * @param bean
     * @param callback
     * @return
     */
    public static Call<JsonObject> getobtain(SendObtainBean bean, Callback<JsonObject> callback) {
        // Like register and login, this takes no token argument: only the bean travels, as the
        // JSON body.
        Gson gson = new Gson();
        String url = Config.area_choose==1?MAIN_URL: MAIN_URL1;
        String ss = gson.toJson(bean);
        //bean是一个已经弄好的数据Bean
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), ss);

        Retrofit retrofit = new Retrofit.Builder()
                .client(setOkHttpClient())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        UtilServices.SendObtain service = retrofit.create(UtilServices.SendObtain.class);
        Call<JsonObject> call = service.sendObtain(body);
        call.enqueue(callback);
        return call;
    }

    /**
     * 修改密码
     *
     * @param bean
     * @param callback
     * @return
     */
    public static Call<JsonObject> changePsd(ChangePsdBean bean, Callback<JsonObject> callback) {
        Gson gson = new Gson();
        String url = Config.area_choose==1?MAIN_URL: MAIN_URL1;
        String ss = gson.toJson(bean);
        //bean是一个已经弄好的数据Bean
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), ss);

        Retrofit retrofit = new Retrofit.Builder()
                .client(setOkHttpClient())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        UtilServices.ChangePsd service = retrofit.create(UtilServices.ChangePsd.class);
        Call<JsonObject> call = service.changePsd(body);
        call.enqueue(callback);
        return call;
    }

    /**
     * 根据旧密码修改密码
     *
     * @param bean
     * @param callback
     * @return
     */
    public static Call<JsonObject> changePsdFromOld(ChangePsdOldNewBean bean,String token, Callback<JsonObject> callback) {
        // Serialization and host choice are independent, so their order in this method does not
        // matter. What matters is that the body is built before the service call that takes it.
        Gson gson = new Gson();
        String ss = gson.toJson(bean);
        String url = Config.area_choose==1?MAIN_URL: MAIN_URL1;
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), ss);

        Retrofit retrofit = new Retrofit.Builder()
                .client(setOkHttpClient())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UtilServices.ChangePsdFromOld service = retrofit.create(UtilServices.ChangePsdFromOld.class);
        // The token is passed to the service method as its own first argument, ahead of the body.
        // Where it lands in the HTTP request is decided by the UtilServices declaration. A null
        // token is passed through unchanged.
        Call<JsonObject> call = service.changePsdFromOld(token,body);
        call.enqueue(callback);
        return call;
    }

    /**
     * 设置自己宠物信息
     *
     * @param bean
     * @param callback
     * @return
     */
    public static Call<JsonObject> addPet(SetPetsToNetBean bean,String token, Callback<JsonObject> callback) {
        Gson gson = new Gson();
        String ss = gson.toJson(bean);
        String url = Config.area_choose==1?MAIN_URL: MAIN_URL1;
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), ss);

        Retrofit retrofit = new Retrofit.Builder()
                .client(setOkHttpClient())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UtilServices.AddPet service = retrofit.create(UtilServices.AddPet.class);
        // Like every token-taking method in this class, the token is neither checked nor refreshed
        // here. An expired token simply produces a response that the callback has to handle, for
        // example by calling refresh and retrying with clone().
        Call<JsonObject> call = service.addPet(token,body);
        call.enqueue(callback);
        return call;
    }


    /**
     * 登出
     *
     * @param bean
     * @param callback
     * @return
     */
    public static Call<JsonObject> logout(LogoutBean bean,String token, Callback<JsonObject> callback) {
        Gson gson = new Gson();
        String ss = gson.toJson(bean);
        String url = Config.area_choose==1?MAIN_URL: MAIN_URL1;
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), ss);

        Retrofit retrofit = new Retrofit.Builder()
                .client(setOkHttpClient())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UtilServices.Logout service = retrofit.create(UtilServices.Logout.class);
        // This method only queues the request. It does not clear any stored token or preference,
        // so anything local that must be reset after logging out has to happen in the callback or
        // the caller.
        Call<JsonObject> call = service.logout(token,body);
        call.enqueue(callback);
        return call;
    }

    /**
     * 刷新token
     *
     * @param context
     * @param callback
     * @return
     */
    public static Call<JsonObject> refresh(Context context,Callback<JsonObject> callback) {
        // Reads the stored refresh token instead of taking it as a parameter, so the context must
        // reach the app's preferences. The cast assumes the value was stored as a String; any
        // other type throws ClassCastException here, before a request is made. When nothing is
        // stored, the default is used and the request is still sent.
        String refreshToken = (String) Preferences.getParam(context,Preferences.PreKey.REFRESH_TOKEN,"");
        RefreshTokenBean bean =new RefreshTokenBean();
        bean.setRefreshToken(refreshToken);
        Gson gson = new Gson();
        String ss = gson.toJson(bean);
        String url = Config.area_choose==1?MAIN_URL: MAIN_URL1;
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), ss);

        Retrofit retrofit = new Retrofit.Builder()
                .client(setOkHttpClient())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // This call passes no access token, unlike the signed-in calls around it. The refresh
        // token in the JSON body is its only credential.
        UtilServices.Refresh service = retrofit.create(UtilServices.Refresh.class);
        Call<JsonObject> call = service.refresh(body);
        call.enqueue(callback);
        return call;
    }
    /**
     * 自动登录请求
     *
     * @param bean
     * @param callback
     * @return
     */
    public static Call<JsonObject> autoLogin(String token,ProtocolAndLanguageBean bean, Callback<JsonObject> callback) {
        Gson gson = new Gson();
        String ss = gson.toJson(bean);
        String url = Config.area_choose==1?MAIN_URL: MAIN_URL1;
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), ss);

        Retrofit retrofit = new Retrofit.Builder()
                .client(setOkHttpClient())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UtilServices.AutoLogin service = retrofit.create(UtilServices.AutoLogin.class);
        Call<JsonObject> call = service.autoLogin(token,body);
        call.enqueue(callback);
        return call;
    }
    /**
     * 获取用户所有设备的一些信息，包括设备名称，所在宠物名称、所在的宠物Id，设备的子类
     *
     * @param bean
     * @param callback
     * @return
     */
    public static Call<JsonObject> searchAllDevice(SearchAllDeviceBean bean,String token, Callback<JsonObject> callback) {
        Gson gson = new Gson();
        String ss = gson.toJson(bean);
        String url = Config.area_choose==1?MAIN_URL: MAIN_URL1;
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), ss);
        Retrofit retrofit = new Retrofit.Builder()
                .client(setOkHttpClient())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // Lists the user's devices. The callback gets the raw JsonObject and has to read the
        // fields itself, because no typed response class is involved.
        UtilServices.SearchAllDevice service = retrofit.create(UtilServices.SearchAllDevice.class);
        Call<JsonObject> call = service.searchAllDevice(token,body);
        call.enqueue(callback);
        return call;
    }
    /**
     * 更改设备信息
     *
     * @param bean
     * @param callback
     * @return
     */
    public static Call<JsonObject> changeDeviceName(ChangeDeviceNameBean bean,String token, Callback<JsonObject> callback) {
        Gson gson = new Gson();
        String ss = gson.toJson(bean);
        String url = Config.area_choose==1?MAIN_URL: MAIN_URL1;
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), ss);

        Retrofit retrofit = new Retrofit.Builder()
                .client(setOkHttpClient())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // Follows the common pattern; only the bean type and the interface differ from
        // deleteDevice, changeNickName and the other token calls.
        UtilServices.ChangeDeviceName service = retrofit.create(UtilServices.ChangeDeviceName.class);
        Call<JsonObject> call = service.changeDeviceName(token,body);
        call.enqueue(callback);
        return call;
    }

    /**
     * 删除设备
     *
     * @param bean
     * @param callback
     * @return
     */
    public static Call<JsonObject> deleteDevice(DeleteDeviceBean bean,String token, Callback<JsonObject> callback) {
        Gson gson = new Gson();
        String ss = gson.toJson(bean);
        String url = Config.area_choose==1?MAIN_URL: MAIN_URL1;
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), ss);

        Retrofit retrofit = new Retrofit.Builder()
                .client(setOkHttpClient())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UtilServices.DeleteDevice service = retrofit.create(UtilServices.DeleteDevice.class);
        Call<JsonObject> call = service.deleteDevice(token,body);
        call.enqueue(callback);
        return call;
    }

    /**
     * 修改昵称
     *
     * @param bean
     * @param callback
     * @return
     */
    public static Call<JsonObject> changeNickName(ChangNickNameBean bean,String token, Callback<JsonObject> callback) {
        Gson gson = new Gson();
        String ss = gson.toJson(bean);
        String url = Config.area_choose==1?MAIN_URL: MAIN_URL1;
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), ss);

        Retrofit retrofit = new Retrofit.Builder()
                .client(setOkHttpClient())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UtilServices.ChangeNickName service = retrofit.create(UtilServices.ChangeNickName.class);
        // The interface method is spelled changeNickname, with a lower-case n. A rename in
        // UtilServices has to be matched here or compilation fails.
        Call<JsonObject> call = service.changeNickname(token,body);
        call.enqueue(callback);
        return call;
    }
    /**
     * 帮助反馈
     *
     * @param bean
     * @param callback
     * @return
     */
    public static Call<JsonObject> helpAndFeedback(FeedBackBean bean,String token, Callback<JsonObject> callback) {
        Gson gson = new Gson();
        String ss = gson.toJson(bean);
        String url = Config.area_choose==1?MAIN_URL: MAIN_URL1;
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), ss);

        Retrofit retrofit = new Retrofit.Builder()
                .client(setOkHttpClient())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UtilServices.HelpAndFeedback service = retrofit.create(UtilServices.HelpAndFeedback.class);
        // Feedback text goes inside the JSON body of the bean, so Gson escapes quotes, newlines
        // and non-ASCII characters, and the body is sent as UTF-8.
        Call<JsonObject> call = service.helpAndFeedback(token,body);
        call.enqueue(callback);
        return call;
    }

    /**
     * 读取设备状态
     *
     * @param bean
     * @param callback
     * @return
     */
    public static Call<JsonObject> searchDeviceStatus(ProAndSnBean bean,String token, Callback<JsonObject> callback) {
        Gson gson = new Gson();
        String ss = gson.toJson(bean);
        String url = Config.area_choose==1?MAIN_URL: MAIN_URL1;
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), ss);

        Retrofit retrofit = new Retrofit.Builder()
                .client(setOkHttpClient())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UtilServices.DeviceStatus service = retrofit.create(UtilServices.DeviceStatus.class);
        // searchDeviceStatus and searchDeviceTiming take the same ProAndSnBean. Only the
        // interface, DeviceStatus or DeviceTiming, decides which of the two requests is made.
        Call<JsonObject> call = service.deviceStatus(token,body);
        call.enqueue(callback);
        return call;
    }
    /**
     * 读取APP定时、LED灯闪烁模式、闹钟
     *
     * @param bean
     * @param callback
     * @return
     */
    public static Call<JsonObject> searchDeviceTiming(ProAndSnBean bean, String token,Callback<JsonObject> callback) {
        Gson gson = new Gson();
        String ss = gson.toJson(bean);
        String url = Config.area_choose==1?MAIN_URL: MAIN_URL1;
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), ss);

        Retrofit retrofit = new Retrofit.Builder()
                .client(setOkHttpClient())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UtilServices.DeviceTiming service = retrofit.create(UtilServices.DeviceTiming.class);
        Call<JsonObject> call = service.deviceTiming(token, body);
        call.enqueue(callback);
        return call;
    }

    /**
     * 设置APP定时开关
     *
     * @param bean
     * @param callback
     * @return
     */
    public static Call<JsonObject> setWorkingTimingSwitch(SetWorkingTimingBean bean, String token,Callback<JsonObject> callback) {
        Gson gson = new Gson();
        String ss = gson.toJson(bean);
        String url = Config.area_choose==1?MAIN_URL: MAIN_URL1;
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), ss);

        Retrofit retrofit = new Retrofit.Builder()
                .client(setOkHttpClient())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UtilServices.SetDeviceWorkingOnOff service = retrofit.create(UtilServices.SetDeviceWorkingOnOff.class);
        // The Java method is setWorkingTimingSwitch, but the interface used is
        // SetDeviceOnOffWorking's sibling SetDeviceWorkingOnOff with its method setDeviceWorking.
        // Searches by name must look for both.
        Call<JsonObject> call = service.setDeviceWorking(token,body);
        call.enqueue(callback);
        return call;
    }
    /**
     * 设置LED灯闪烁模式
     *
     * @param bean
     * @param callback
     * @return
     */
    public static Call<JsonObject> setLedMode(LedModeBean bean,String token, Callback<JsonObject> callback) {
        Gson gson = new Gson();
        String ss = gson.toJson(bean);
        String url = Config.area_choose==1?MAIN_URL: MAIN_URL1;
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), ss);

        Retrofit retrofit = new Retrofit.Builder()
                .client(setOkHttpClient())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UtilServices.SetLedMode service = retrofit.create(UtilServices.SetLedMode.class);
        // The mode value travels inside LedModeBean. This method does no range check, so the
        // server's reply is the only place an invalid mode shows up.
        Call<JsonObject> call = service.setLedMode(token,body);
        call.enqueue(callback);
        return call;
    }
    /**
     * 清洗流水管
     *
     * @param bean
     * @param callback
     * @return
     */
    public static Call<JsonObject> cleanWaterCount(ProAndSnBean bean ,String token, Callback<JsonObject> callback) {
        Gson gson = new Gson();
        String ss = gson.toJson(bean);
        String url = Config.area_choose==1?MAIN_URL: MAIN_URL1;
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), ss);

        Retrofit retrofit = new Retrofit.Builder()
                .client(setOkHttpClient())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // The three count-reset methods all take a ProAndSnBean and call a method named
        // cleanCount, but each on its own interface: CleanWaterCount, CleanFilterCount or
        // CleanMotorCount. Which counter is reset therefore depends only on the interface chosen
        // here. Copying one method to make another without changing the interface class would
        // reset the wrong counter.
        UtilServices.CleanWaterCount service = retrofit.create(UtilServices.CleanWaterCount.class);
        Call<JsonObject> call = service.cleanCount(token,body);
        call.enqueue(callback);
        return call;
    }

    /**
     * 清零滤芯计数
     *
     * @param bean
     * @param callback
     * @return
     */
    public static Call<JsonObject> cleanFilterCount(ProAndSnBean bean, String token,Callback<JsonObject> callback) {
        Gson gson = new Gson();
        String ss = gson.toJson(bean);
        String url = Config.area_choose==1?MAIN_URL: MAIN_URL1;
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), ss);

        Retrofit retrofit = new Retrofit.Builder()
                .client(setOkHttpClient())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UtilServices.CleanFilterCount service = retrofit.create(UtilServices.CleanFilterCount.class);
        Call<JsonObject> call = service.cleanCount(token,body);
        call.enqueue(callback);
        return call;
    }
    /**
     * 清零电机计数
     *
     * @param bean
     * @param callback
     * @return
     */
    public static Call<JsonObject> cleanMotorCount(ProAndSnBean bean, String token,Callback<JsonObject> callback) {
        Gson gson = new Gson();
        String ss = gson.toJson(bean);
        String url = Config.area_choose==1?MAIN_URL: MAIN_URL1;
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), ss);

        Retrofit retrofit = new Retrofit.Builder()
                .client(setOkHttpClient())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UtilServices.CleanMotorCount service = retrofit.create(UtilServices.CleanMotorCount.class);
        Call<JsonObject> call = service.cleanCount(token,body);
        call.enqueue(callback);
        return call;
    }
    /**
     * 流水管、喝水开关
     *
     * @param bean
     * @param callback
     * @return
     */
    public static Call<JsonObject> setDeviceOnOff(DeviceOnOffBean bean,String token, Callback<JsonObject> callback) {
        Gson gson = new Gson();
        String ss = gson.toJson(bean);
        String url = Config.area_choose==1?MAIN_URL: MAIN_URL1;
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), ss);

        Retrofit retrofit = new Retrofit.Builder()
                .client(setOkHttpClient())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UtilServices.SetDeviceOnOff service = retrofit.create(UtilServices.SetDeviceOnOff.class);
        // Sends the switch state as part of DeviceOnOffBean. The method returns before the device
        // or server acts, so a UI toggle should wait for onResponse before showing the new state.
        Call<JsonObject> call = service.setDeviceOnOff(token,body);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取宠物信息
     *
     * @param bean
     * @param callback
     * @return
     */
    public static Call<JsonObject> searchPetsInfo(ProtocolBean bean, String token,Callback<JsonObject> callback) {
        Gson gson = new Gson();
        String ss = gson.toJson(bean);
        String url = Config.area_choose==1?MAIN_URL: MAIN_URL1;
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), ss);

        Retrofit retrofit = new Retrofit.Builder()
                .client(setOkHttpClient())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UtilServices.SearchPetsInfo service = retrofit.create(UtilServices.SearchPetsInfo.class);
        // searchPetsInfo, searchNotDisturbInfo and cleanAllMsg send the same ProtocolBean type.
        // Only the interface decides whether the request reads pets, reads do-not-disturb settings
        // or clears messages.
        Call<JsonObject> call = service.searchPetsInfo(token,body);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取防打扰信息
     *
     * @param bean
     * @param callback
     * @return
     */
    public static Call<JsonObject> searchNotDisturbInfo(ProtocolBean bean,String token, Callback<JsonObject> callback) {
        Gson gson = new Gson();
        String ss = gson.toJson(bean);
        String url = Config.area_choose==1?MAIN_URL: MAIN_URL1;
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), ss);

        Retrofit retrofit = new Retrofit.Builder()
                .client(setOkHttpClient())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UtilServices.SearchNotDisturb service = retrofit.create(UtilServices.SearchNotDisturb.class);
        Call<JsonObject> call = service.searchNotDisturb(token,body);
        call.enqueue(callback);
        return call;
    }

    /**
     * 设置防打扰模式
     *
     * @param bean
     * @param callback
     * @return
     */
    public static Call<JsonObject> setNotDisturbTiming(SetNotDisturbBean bean,String token, Callback<JsonObject> callback) {
        Gson gson = new Gson();
        String ss = gson.toJson(bean);
        String url = Config.area_choose==1?MAIN_URL: MAIN_URL1;
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), ss);

        Retrofit retrofit = new Retrofit.Builder()
                .client(setOkHttpClient())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UtilServices.SetNotDisturb service = retrofit.create(UtilServices.SetNotDisturb.class);
        Call<JsonObject> call = service.setNotDisturb(token,body);
        call.enqueue(callback);
        return call;
    }

    /**
     * 修改宠物头像
     *
     * @param petId
     * @param callback
     * @return
     */
    public static Call<JsonObject> changePetPic(String token,long petId, String path, Callback<JsonObject> callback) {
        // A null path makes new File throw NullPointerException here, on the calling thread. The
        // file itself is not opened here: OkHttp reads it when the body is written, so a missing
        // or unreadable path arrives in the callback's onFailure instead of throwing from this
        // method.
        File file = new File( path);
        String url = Config.area_choose==1?MAIN_URL: MAIN_URL1;
        Retrofit retrofit=new Retrofit.Builder().client(setOkHttpClient())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create()).build();
        UtilServices.AddPetsPic service=retrofit.create(UtilServices.AddPetsPic.class);
        // The image part is always labelled image/jpg, whatever the format of the file at path.
        RequestBody body = RequestBody.create(MediaType.parse("image/jpg"),file);
        // Sends two parts. The first is the image under the form field name file, with the file's
        // own name as its filename. The second is petId as a decimal string, for example 42
        // becomes "42", with the content type given here. How the parts map onto the interface's
        // parameters is set in UtilServices.
        Call<JsonObject> call=service.addpick(token,MultipartBody.Part.createFormData("file",file.getName(),body),RequestBody.create(MediaType.parse("multipart/form-data"),String.valueOf(petId)));
        call.enqueue(callback);
        return call;
    }
    /**
     * 修改用户头像
     *
     * @param type
     * @param callback
     * @return
     */
    public static Call<JsonObject> changeUserPic(String token,int type, String path, Callback<JsonObject> callback) {
        File file = new File( path);
        String url = Config.area_choose==1?MAIN_URL: MAIN_URL1;
        Retrofit retrofit=new Retrofit.Builder().client(setOkHttpClient())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create()).build();
        UtilServices.AddUserPic service=retrofit.create(UtilServices.AddUserPic.class);
        RequestBody body = RequestBody.create(MediaType.parse("image/jpg"),file);
        // Same two-part layout as changePetPic, with the type argument written as a decimal
        // string, for example 1 becomes "1". Its meaning is left to the server.
        Call<JsonObject> call=service.addPic(token,MultipartBody.Part.createFormData("file",file.getName(),body),
                RequestBody.create(MediaType.parse("multipart/form-data"),String.valueOf(type)));
        call.enqueue(callback);
        return call;
    }
    /**
     * 获取推送信息
     *
     * @param bean
     * @param callback
     * @return
     */
    public static Call<JsonObject> searchUserMsg(SearchUserMsgBean bean, String token,Callback<JsonObject> callback) {
        Gson gson = new Gson();
        String ss = gson.toJson(bean);
        String url = Config.area_choose==1?MAIN_URL: MAIN_URL1;
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), ss);

        Retrofit retrofit = new Retrofit.Builder()
                .client(setOkHttpClient())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UtilServices.SearchUserMsg service = retrofit.create(UtilServices.SearchUserMsg.class);
        // The token comes after the bean, as in most calls here. The paging or filtering fields,
        // if any, ride inside SearchUserMsgBean.
        Call<JsonObject> call = service.searchUserMsg(token, body);
        call.enqueue(callback);
        return call;
    }

    /**
     * 清空推送
     *
     * @param bean
     * @param callback
     * @return
     */
    public static Call<JsonObject> cleanAllMsg(ProtocolBean bean,String token, Callback<JsonObject> callback) {
        Gson gson = new Gson();
        String ss = gson.toJson(bean);
        String url = Config.area_choose==1?MAIN_URL: MAIN_URL1;
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), ss);

        Retrofit retrofit = new Retrofit.Builder()
                .client(setOkHttpClient())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UtilServices.CleanAllMsg service = retrofit.create(UtilServices.CleanAllMsg.class);
        Call<JsonObject> call = service.cleanAllMsg(token,body);
        call.enqueue(callback);
        return call;
    }

    /**
     * 推送id
     *
     * @param bean
     * @param callback
     * @return
     */
    public static Call<JsonObject> getPushId(PushInfoBean bean,String token, Callback<JsonObject> callback){
        Gson gson = new Gson();
        String ss = gson.toJson(bean);
        String url = Config.area_choose==1?MAIN_URL: MAIN_URL1;
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), ss);

        Retrofit retrofit = new Retrofit.Builder()
                .client(setOkHttpClient())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UtilServices.GetPushId service = retrofit.create(UtilServices.GetPushId.class);
        // Despite its name, this method does not fetch anything into a return value: it posts
        // PushInfoBean with the token, and any identifier in the reply has to be read in the
        // callback.
        Call<JsonObject> call = service.getPushId(token,body);
        call.enqueue(callback);
        return call;
    }

    /**
     * 设置用户协议状态
     *
     * @param bean
     * @param callback
     * @return
     */
    public static Call<JsonObject> setUserProtocol(UserProtocol bean,String token, Callback<JsonObject> callback) {
        Gson gson = new Gson();
        String ss = gson.toJson(bean);
        String url = Config.area_choose==1?MAIN_URL: MAIN_URL1;
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), ss);

        Retrofit retrofit = new Retrofit.Builder()
                .client(setOkHttpClient())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UtilServices.SetUserProtocol service = retrofit.create(UtilServices.SetUserProtocol.class);
        // setUserProtocol posts the bean, while getUserProtocol below sends no bean at all. They
        // use separate interfaces, so changing one path does not affect the other.
        Call<JsonObject> call = service.setUserProtocol(token,body);
        call.enqueue(callback);
        return call;
    }
    /**
     * 获取用户协议状态
     * @param callback
     * @return
     */
    public static Call<JsonObject> getUserProtocol(String token, Callback<JsonObject> callback) {
        String url = Config.area_choose==1?MAIN_URL: MAIN_URL1;
        // No bean is serialized here: the body is an empty string with a JSON content type, so the
        // request body has zero length, and the token is the only value the caller supplies.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), "");

        Retrofit retrofit = new Retrofit.Builder()
                .client(setOkHttpClient())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UtilServices.GetUserProtocol service = retrofit.create(UtilServices.GetUserProtocol.class);
        Call<JsonObject> call = service.getUserProtocol(token,body);
        call.enqueue(callback);
        return call;
    }
    /**
    * 获取新消息条数
     * @param callback
    * @return
    */
    public static Call<JsonObject> getNewsNum(String token, Callback<JsonObject> callback) {
        String url = Config.area_choose==1?MAIN_URL: MAIN_URL1;
        // Uses the same empty-body layout as getUserProtocol. The count arrives inside the
        // JsonObject passed to onResponse, so a caller reading it must handle a null body when the
        // status is not 2xx.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), "");

        Retrofit retrofit = new Retrofit.Builder()
                .client(setOkHttpClient())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UtilServices.GetNewsNum service = retrofit.create(UtilServices.GetNewsNum.class);
        Call<JsonObject> call = service.getNewsNum(token,body);
        call.enqueue(callback);
        return call;
    }



}
