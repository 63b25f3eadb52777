package com.belrifen.petdrinking.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Wraps the "share_date" SharedPreferences file. The stored type follows the value's runtime
 * class.
 */
public class Preferences {

    private static final String FILE_NAME = "share_date";



    /**
     * Only String, Integer, Boolean, Float and Long are written. Other types apply an empty edit,
     * so nothing changes. A null object throws NullPointerException at getClass.
     */
    public static void setParam(Context context,String key,Object object){

        String type = object.getClass().getSimpleName();

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();

        if("String".equals(type)){
            editor.putString(key, (String) object);
        }
        else if("Integer".equals(type)){
            editor.putInt(key, (Integer)object);
        }
        else if("Boolean".equals(type)){
            editor.putBoolean(key, (Boolean)object);
        }
        else if("Float".equals(type)){
            editor.putFloat(key, (Float)object);
        }
        else if("Long".equals(type)){
            editor.putLong(key, (Long)object);
        }

        // apply writes asynchronously. putObject uses commit instead and blocks until the write
        // finishes.
        editor.apply();
    }



    /**
     * Stores the object as Java-serialized bytes in Base64 text. A non-Serializable object throws
     * NotSerializableException, an IOException, which is caught here, and nothing is stored.
     */
    public static void putObject(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            // DEFAULT inserts line breaks. getObject decodes with DEFAULT too, so both flags must
            // match.
            String userBase64 = new String(Base64.encode(baos.toByteArray(),Base64.DEFAULT));

            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key,userBase64);

            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            try {
                baos.close();
                if (oos != null)
                    oos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the key is absent. Read failures propagate to the caller. clazz is never
     * checked, so a wrong type fails with ClassCastException where the caller uses the result.
     */
    public static <T> T getObject(Context context,String key,Class<T> clazz) throws Exception {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (sp.contains(key)) {

            // A key written by setParam as a non-String makes getString throw ClassCastException.
            String userBase64 = sp.getString(key,null);
            byte[] base64Bytes = Base64.decode(userBase64, Base64.DEFAULT);

            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                return (T)ois.readObject();
            } catch (Exception e) {
                throw e;
            } finally {
                try {
                    bais.close();
                    if (ois != null)
                        ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return null;
    }

    public static void removeParam(Context context, String key){
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * The return type follows the default's class. For example, getParam(ctx, LANGUAGE, 0) boxes 0
     * to Integer and reads with getInt. A key stored as another type throws ClassCastException.
     * Unsupported default types return null, and a null default throws.
     */
    public static Object getParam(Context context, String key, Object defaultObject){
        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        if("String".equals(type)){
            return sp.getString(key, (String)defaultObject);
        }
        else if("Integer".equals(type)){
            return sp.getInt(key, (Integer)defaultObject);
        }
        else if("Boolean".equals(type)){
            return sp.getBoolean(key, (Boolean)defaultObject);
        }
        else if("Float".equals(type)){
            return sp.getFloat(key, (Float)defaultObject);
        }
        else if("Long".equals(type)){
            return sp.getLong(key, (Long)defaultObject);
        }

        return null;

    }

    /**
     * Key names in share_date. Changing a value orphans data already stored under the old name.
     */
    public  static  final class  PreKey
    {
        public static final String THIRD_PARTY_NAME = "ThirdPartyName";
        public static final String WE_WECHAT_RESPONSEINFO = "onResponse";
        public static final String EXPIRESIN = "expiresIn";
        public static final String ACCESS_TOKEN = "accessToken";
        public static final String REFRESH_TOKEN = "refreshToken";
        public static final String USER_NAME_THIRD = "nameThird";
        public static final String USER_AVATAR_THIRD = "avatarThird";
        public static final String USER_INFO_NAME = "name";
        public static final String USER_INFO_PSD = "psd";
        public static final String USER_AVATAR = "user_avatar";
        public static final String IS_AUTOMATIC_LOGIN = "isAutomaticLogin";
        public static final String MAIN_LOGIN_BEAN = "mainLoginBean";
        public static final String AREA_CHOOSE = "areaChoose";
        public static final String LANGUAGE = "languages";
        //第一次启动
        public static final String APP_IS_FIRST = "isFirst";

        //app 是否是第三方登录
        public static final String APP_IS_THREE_LOGIN = "appIsThreeLogin";


        //账号设备主界面图片信息
        public static final String ACCOUNT_DEFAULT = "accountDefault";
        public static final String MAIN_PIC = "mainpic";


        //账号设备主界面图片信息
        public static final String DEVICE_AND_PIC_MAIN= "deviceAndPicMain";

    }

}
