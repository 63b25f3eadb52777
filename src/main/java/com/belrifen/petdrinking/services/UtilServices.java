/*
 * Declares the app's HTTP API as Retrofit service interfaces, one nested interface per endpoint,
 * gathered in a class that has no members of its own. Each interface has a single POST method that
 * returns a Call of Gson's JsonObject, so a caller builds a RequestBody, gets an implementation
 * from Retrofit, and reads the reply by field name. Every method except the two multipart uploads
 * declares a JSON Content-Type. Register, Refresh, ChangePsd, SendObtain, Login and Test take no
 * accessToken header; all the others send it as a header.
 */
package com.belrifen.petdrinking.services;

import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public class UtilServices {

    /**
     * 注册
     */
    public interface Register {
        /**
         * Takes only the body; no accessToken header is attached.
         */
        @Headers("Content-Type:application/json")
        @POST("app/user/110")
        Call<JsonObject> register(@Body RequestBody body);
    }

    /**
     * 新消息
     */
    public interface GetNewsNum {
        /**
         * This path starts with a slash, so Retrofit resolves it from the host root and drops any
         * path segment of the base URL. The other paths here have no leading slash and are
         * resolved relative to the base URL.
         */
        @Headers("Content-Type:application/json")
        @POST("/app/user/612")
        Call<JsonObject> getNewsNum(@Header("accessToken") String accessToken, @Body RequestBody body);
    }

    /**
     * 获取用户协议
     */
    public interface GetUserProtocol {
        /**
         * Paired with SetUserProtocol; both send the token header together with a JSON body built
         * by the caller.
         */
        @Headers("Content-Type:application/json")
        @POST("app/user/611")
        Call<JsonObject> getUserProtocol(@Header("accessToken") String accessToken, @Body RequestBody body);
    }

    /**
     * 设置用户协议
     */
    public interface SetUserProtocol {
        @Headers("Content-Type:application/json")
        @POST("app/user/273")
        Call<JsonObject> setUserProtocol(@Header("accessToken") String accessToken, @Body RequestBody body);
    }

    /**
     * 获取推送ID
     */
    public interface GetPushId {
        /**
         * Like the other user endpoints, the path lives under app/user and the caller supplies
         * both the token and the body.
         */
        @Headers("Content-Type:application/json")
        @POST("app/user/128")
        Call<JsonObject> getPushId(@Header("accessToken") String accessToken, @Body RequestBody body);
    }

    /**
     * 清理消息
     */
    public interface CleanAllMsg {
        @Headers("Content-Type:application/json")
        @POST("app/user/127")
        Call<JsonObject> cleanAllMsg(@Header("accessToken") String accessToken, @Body RequestBody body);
    }

    /**
     * 查询用户消息
     */
    public interface SearchUserMsg {
        @Headers("Content-Type:application/json")
        @POST("app/user/31104")
        Call<JsonObject> searchUserMsg(@Header("accessToken") String accessToken, @Body RequestBody body);
    }

    /**
     * 修改密码
     */
    public interface ChangePsdFromOld {
        /**
         * Unlike ChangePsd further down, this password call carries the accessToken header, so the
         * caller must have a token.
         */
        @Headers("Content-Type:application/json")
        @POST("app/user/124")
        Call<JsonObject> changePsdFromOld(@Header("accessToken") String accessToken, @Body RequestBody body);
    }

    /**
     * 设置免打扰
     */
    public interface SetNotDisturb {
        /**
         * Paired with SearchNotDisturb, which reads the setting through path 507.
         */
        @Headers("Content-Type:application/json")
        @POST("app/user/126")
        Call<JsonObject> setNotDisturb(@Header("accessToken") String accessToken, @Body RequestBody body);
    }

    /**
     * 查询免打扰
     */
    public interface SearchNotDisturb {
        @Headers("Content-Type:application/json")
        @POST("app/user/507")
        Call<JsonObject> searchNotDisturb(@Header("accessToken") String accessToken, @Body RequestBody body);
    }

    /**
     * 清除马达次数
     */
    public interface CleanMotorCount {
        /**
         * CleanMotorCount, CleanFilterCount and CleanWaterCount all name their method cleanCount
         * and take the same parameters. Only the path differs (21103, 21105, 21107), so the
         * interface chosen decides which endpoint the request reaches.
         */
        @Headers("Content-Type:application/json")
        @POST("app/pww/21103")
        Call<JsonObject> cleanCount(@Header("accessToken") String accessToken, @Body RequestBody body);
    }

    /**
     * 清除过滤网使用时常
     */
    public interface CleanFilterCount {
        @Headers("Content-Type:application/json")
        @POST("app/pww/21105")
        Call<JsonObject> cleanCount(@Header("accessToken") String accessToken, @Body RequestBody body);
    }

    /**
     * 清除水箱使用时常
     */
    public interface CleanWaterCount {
        @Headers("Content-Type:application/json")
        @POST("app/pww/21107")
        Call<JsonObject> cleanCount(@Header("accessToken") String accessToken, @Body RequestBody body);
    }

    /**
     * 上传头像
     */
    public interface AddUserPic {
        /**
         * Multipart upload: the file goes as a prebuilt MultipartBody.Part and the type value as a
         * separate part named "type". No JSON Content-Type is declared here, since Retrofit sets a
         * multipart one.
         */
        @Multipart
        @POST("app/user/226")
        Call<JsonObject> addPic(@Header("accessToken") String accessToken, @Part MultipartBody.Part file, @Part("type") RequestBody body);
    }

    /**
     * 上传宠物头像
     */
    public interface AddPetsPic {
        /**
         * Same shape as AddUserPic, but the second part is named "id" and the upload goes to path
         * 131 under app/pet.
         */
        @Multipart
        @POST("app/pet/131")
        Call<JsonObject> addpick(@Header("accessToken") String accessToken, @Part MultipartBody.Part file, @Part("id") RequestBody body);
    }

    /**
     * 查询宠物信息
     */
    public interface SearchPetsInfo {
        /**
         * Read call under app/pet; the query fields come entirely from the caller's JSON body.
         */
        @Headers("Content-Type:application/json")
        @POST("app/pet/505")
        Call<JsonObject> searchPetsInfo(@Header("accessToken") String accessToken, @Body RequestBody body);
    }

    /**
     * 设置设备开启或关闭
     */
    public interface SetDeviceOnOff {
        /**
         * SetDeviceOnOff, SetLedMode and SetDeviceWorkingOnOff all post under app/pww with paths
         * 21101, 21104 and 21102; the command contents come from the body.
         */
        @Headers("Content-Type:application/json")
        @POST("app/pww/21101")
        Call<JsonObject> setDeviceOnOff(@Header("accessToken") String accessToken, @Body RequestBody body);
    }

    /**
     * 夜灯设置
     */
    public interface SetLedMode {
        @Headers("Content-Type:application/json")
        @POST("app/pww/21104")
        Call<JsonObject> setLedMode(@Header("accessToken") String accessToken, @Body RequestBody body);
    }

    /**
     * 连续开启或关闭
     */
    public interface SetDeviceWorkingOnOff {
        @Headers("Content-Type:application/json")
        @POST("app/pww/21102")
        Call<JsonObject> setDeviceWorking(@Header("accessToken") String accessToken, @Body RequestBody body);
    }

    /**
     * 设备定时
     */
    public interface DeviceTiming {
        /**
         * DeviceTiming and DeviceStatus share the 311xx range under app/pww (31102 and 31101).
         */
        @Headers("Content-Type:application/json")
        @POST("app/pww/31102")
        Call<JsonObject> deviceTiming(@Header("accessToken") String accessToken, @Body RequestBody body);
    }

    /**
     * 查询所有状态
     */
    public interface DeviceStatus {
        @Headers("Content-Type:application/json")
        @POST("app/pww/31101")
        Call<JsonObject> deviceStatus(@Header("accessToken") String accessToken, @Body RequestBody body);
    }

    /**
     * 帮助与反馈
     */
    public interface HelpAndFeedback {
        /**
         * Posts under app/user like the account calls, with the token header and a JSON body.
         */
        @Headers("Content-Type:application/json")
        @POST("app/user/115")
        Call<JsonObject> helpAndFeedback(@Header("accessToken") String accessToken, @Body RequestBody body);
    }


    /**
     * 修改用户昵称
     */
    public interface ChangeNickName {
        @Headers("Content-Type:application/json")
        @POST("app/user/117")
        Call<JsonObject> changeNickname(@Header("accessToken") String accessToken, @Body RequestBody body);
    }

    /**
     * 移除设备
     */
    public interface DeleteDevice {
        /**
         * Removal goes under app/user, while renaming a device, the next endpoint, goes under
         * app/pww.
         */
        @Headers("Content-Type:application/json")
        @POST("app/user/120")
        Call<JsonObject> deleteDevice(@Header("accessToken") String accessToken, @Body RequestBody body);
    }

    /**
     * 修改设备名称
     */
    public interface ChangeDeviceName {
        @Headers("Content-Type:application/json")
        @POST("app/pww/201")
        Call<JsonObject> changeDeviceName(@Header("accessToken") String accessToken, @Body RequestBody body);
    }

    /**
     * 查询所有设备
     */
    public interface SearchAllDevice {
        /**
         * Lists the devices through app/user; the token header identifies the caller.
         */
        @Headers("Content-Type:application/json")
        @POST("app/user/500")
        Call<JsonObject> searchAllDevice(@Header("accessToken") String accessToken, @Body RequestBody body);
    }


    /**
     * 自动登录
     */
    public interface AutoLogin {
        /**
         * Unlike Login, this sends the accessToken header along with the body.
         */
        @Headers("Content-Type:application/json")
        @POST("app/user/506")
        Call<JsonObject> autoLogin(@Header("accessToken") String accessToken, @Body RequestBody body);
    }

    /**
     * 刷新TOKEN
     */
    public interface Refresh {
        /**
         * Takes only a body and no accessToken header, so whatever the refresh needs must be
         * inside the body.
         */
        @Headers("Content-Type:application/json")
        @POST("app/user/151151")
        Call<JsonObject> refresh(@Body RequestBody body);
    }

    /**
     * 退出登录
     */
    public interface Logout {
        /**
         * Sends the current token as a header along with a JSON body.
         */
        @Headers("Content-Type:application/json")
        @POST("app/user/104")
        Call<JsonObject> logout(@Header("accessToken") String accessToken, @Body RequestBody body);
    }

    /**
     * 添加宠物
     */
    public interface AddPet {
        @Headers("Content-Type:application/json")
        @POST("app/pet/130")
        Call<JsonObject> addPet(@Header("accessToken") String accessToken, @Body RequestBody body);
    }

    /**
     * 修改密码
     */
    public interface ChangePsd {
        /**
         * Takes no token header, unlike ChangePsdFromOld, which posts to the neighbouring path
         * 124.
         */
        @Headers("Content-Type:application/json")
        @POST("app/user/123")
        Call<JsonObject> changePsd(@Body RequestBody body);
    }

    /**
     * 发送验证码
     */
    public interface SendObtain {
        /**
         * Needs no token; the body alone carries the request.
         */
        @Headers("Content-Type:application/json")
        @POST("app/user/113")
        Call<JsonObject> sendObtain(@Body RequestBody body);
    }

    /**
     * 登录
     */
    public interface Login {
        /**
         * Takes only the body and returns the raw JSON reply.
         */
        @Headers("Content-Type:application/json")
        @POST("app/user/101")
        Call<JsonObject> login(@Body RequestBody body);
    }

    public interface Test {
        /**
         * Same shape as Login, posting to path 100 with no token header.
         */
        @Headers("Content-Type:application/json")
        @POST("app/user/100")
        Call<JsonObject> test(@Body RequestBody body);
    }


}
