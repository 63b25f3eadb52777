/*
 * Stores and reads app settings in a single private SharedPreferences file. setParam and getParam
 * pick the typed put or get from the runtime class name of the value or default, so the default's
 * type decides how a key is read back. putObject and getObject keep objects as Base64 text of Java
 * serialization. setSecret and getSecret build on setParam, getParam and removeParam, storing
 * AES-GCM ciphertext under a key held in the Android Keystore.
 */
package com.belrifen.petdrinking.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.KeyStoreException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class Preferences {

    /**
     * Every method uses this one file, so all keys share one namespace regardless of the method
     * that wrote them.
     */
    private static final String FILE_NAME = "share_date";
    /**
     * Keystore alias of the AES key; changing it makes secrets stored earlier unreadable.
     */
    private static final String SECRET_KEY_ALIAS = "share_date_secret";


    public static void setParam(Context context,String key,Object object){

        // Dispatch is on the simple class name; a type other than the five below writes nothing
        // though apply still runs, and a null object throws NullPointerException here.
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

        // apply updates memory at once and writes to disk in the background, unlike commit in
        // putObject, which blocks until written.
        editor.apply();
    }



    public static void putObject(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            // Objects that are not Serializable throw NotSerializableException, an IOException, so
            // nothing is stored and the error is only printed.
            oos.writeObject(object);
            // Base64.DEFAULT wraps lines, and getObject decodes with the same flag.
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
     * Returns null when the key is absent; the cast to T is unchecked, so a type mismatch surfaces
     * where the caller uses the result.
     */
    public static <T> T getObject(Context context,String key,Class<T> clazz) throws Exception {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (sp.contains(key)) {

            String userBase64 = sp.getString(key,null);
            byte[] base64Bytes = Base64.decode(userBase64, Base64.DEFAULT);

            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                return (T)ois.readObject();
            } catch (Exception e) {
                // Failures propagate to the caller after finally closes the streams.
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

    /**
     * Stores a secret (the login password) encrypted with AES-GCM under a key that never leaves
     * the Android Keystore, as Base64 of the 12-byte IV followed by the ciphertext. An empty value
     * is stored as is. Where the Keystore can't be used the key is removed instead, so the secret
     * is never written in plain text.
     */
    public static void setSecret(Context context, String key, String value) {
        // getSecret returns "" both for this stored value and for a missing key.
        if (value.isEmpty()) {
            setParam(context, key, value);
            return;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // No IV is supplied, so the cipher generates a fresh random 12-byte one; Keystore keys
            // refuse caller-chosen IVs for encryption by default.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey());
            byte[] iv = cipher.getIV();
            byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // doFinal adds a 16-byte tag, so a 5-byte password gives 12 + 5 + 16 = 33 bytes, or 44
            // Base64 characters.
            byte[] stored = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, stored, 0, iv.length);
            System.arraycopy(sealed, 0, stored, iv.length, sealed.length);
            setParam(context, key, Base64.encodeToString(stored, Base64.NO_WRAP));
        } catch (Exception e) {
            // Any failure, such as an API level below 23, deletes a value stored earlier under
            // this key.
            removeParam(context, key);
        }
    }

    /** Reads back a value stored by setSecret; "" when it is absent or can't be decrypted. */
    public static String getSecret(Context context, String key) {
        String stored = (String) getParam(context, key, "");
        if (stored.isEmpty()) {
            return "";
        }
        try {
            byte[] bytes = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Reads the 12-byte IV and 128-bit tag length that setSecret wrote in front of the
            // ciphertext.
            cipher.init(Cipher.DECRYPT_MODE, secretKey(), new GCMParameterSpec(128, bytes, 0, 12));
            // A value shorter than 12 bytes, a changed value or a different key fails here and
            // yields "" through the catch.
            return new String(cipher.doFinal(bytes, 12, bytes.length - 12), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /** The app's AES key in the Android Keystore, made on first use (AES keys there need API 23). */
    private static SecretKey secretKey() throws Exception {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            throw new KeyStoreException("no Keystore AES keys before API 23");
        }
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The AndroidKeyStore must be loaded before it can be queried.
        keyStore.load(null);
        // Reusing the existing key keeps earlier secrets readable; if the alias is deleted, a new
        // key is made and old secrets read as "".
        if (keyStore.containsAlias(SECRET_KEY_ALIAS)) {
            return (SecretKey) keyStore.getKey(SECRET_KEY_ALIAS, null);
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        // GCM with no padding matches the "AES/GCM/NoPadding" transformation used by setSecret and
        // getSecret.
        generator.init(new KeyGenParameterSpec.Builder(SECRET_KEY_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return generator.generateKey();
    }

    public static void removeParam(Context context, String key){
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.apply();
    }

    public static Object getParam(Context context, String key, Object defaultObject){
        // A null default throws NullPointerException; an unsupported default type returns null,
        // and a key stored with another type makes SharedPreferences throw ClassCastException.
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
     * Each constant is the literal key in the shared file, so changing a value loses access to
     * data already stored under the old one.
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
