package com.belrifen.petdrinking.utils;

import com.belrifen.petdrinking.bean.MainLoginBean;
import com.belrifen.petdrinking.bean.PetsInfoBean;

public class Config {
    /**
     * udp
     */
    public static String ssid = "";
    public static String pwd = "";
    public static final int UDP_PORT = 8888;
    public static final int UDP_PORT3 = 8890;
    /**
     * Limited broadcast address, so UDP packets go to every host on the local network. A setting:
     * the Java system property petdrinking.udp_url replaces it when set.
     */
    public static final String UDP_URL = System.getProperty("petdrinking.udp_url", "255.255.255.255");
    public static String MAIN_USER_NAME = "";
    public static String DEVICE_NAME = "";
    public final static String FRE_PLUG = "#Fresco";

    public final static String PET_PLUG = "#Petoneer";
    /**
     * gps定位权限
     */
    public static final int GPS_REQUEST_CODE = 0x10;

    public static final int RC_SIGN_IN = 0x51;

    public static int area_choose=1;
    /**
     * Index read by LanguageManager.matchLocale. LanguageManager.setLanguage overwrites it from
     * preferences.
     */
    public static int language= 0;
    /**
     * 单位重量
     */
    public static int weight_unit= 0;
    public static PetsInfoBean.PetBean sPetBean;
    /**
     * NotificationUtils treats a null value here as logged out and opens SplashActivity.
     */
    public static MainLoginBean sMainLoginBean;
    public static String MIAN_FRAGMENT_URL = "";
    public static int is_youxiao = 0;

    public static String JPUSH_CHANNEL_ID="JPushChannelId";
}
