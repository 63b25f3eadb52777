/*
 * Stateless static helpers for activity slide transitions, a foreground check, locale-fixed date
 * and string formatting, and Wi-Fi queries. The Wi-Fi queries return the network name, whether the
 * connection is on the 5 GHz band, and a broadcast address. Each Wi-Fi helper asks WifiManager for
 * the current connection. getIP chains getLocalIP and intToIp to turn the packed address into
 * dotted text.
 */
package com.belrifen.petdrinking.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.belrifen.petdrinking.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StaticUtils {

    /**
     * Call right after startActivity or finish so this slide replaces the default transition.
     */
    public static void enterAnimation(Activity activity) {
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public static void exitAnimation(Activity activity) {
        activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * Compares the package of the top activity in the most recent task with this app's package. An
     * empty task list gives false.
     */
    public static boolean isForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context
                .ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (!list.isEmpty()) {
            ActivityManager.RunningTaskInfo info = list.get(0);
            if (info.topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static SimpleDateFormat dateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    public static SimpleDateFormat dateFormatForLocale(String pattern, Locale locale) {
        return new SimpleDateFormat(pattern, locale);
    }

    public static int getZoneOff() {
        // ZONE_OFFSET is the raw offset without daylight saving, and integer division drops
        // partial hours. For example, +5:30 (19,800,000 ms) gives 5.
        return Calendar.getInstance(Locale.getDefault()).get(Calendar.ZONE_OFFSET) / (60 * 60 * 1000);
    }

    /**
     * Locale.UK fixes the decimal point, so "%.1f" of 2.5 gives "2.5" even where the device locale
     * uses a comma.
     */
    public static String stringFormat(String pattern, Object... args) {
        return String.format(Locale.UK, pattern, args);
    }

    public static String getCurrentDate() {
        SimpleDateFormat df = StaticUtils.dateFormatForLocale("yyyy-MM-dd", Locale.US);
        return df.format(new Date());
    }

    public static String getSSid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null) {
                String ssid = info.getSSID();
                // The system wraps names in double quotes, so "\"Home\"" becomes Home. Unquoted
                // names and names of two characters or fewer pass through unchanged.
                if (ssid.length() > 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                    ssid = ssid.substring(1, ssid.length() - 1);
                }
                return ssid;
            }
        }
        return "";
    }

    public static String getAppNameAndVersion(Context context) {
        StringBuilder version = new StringBuilder();
        version.append(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        // The version is appended with no separator, so a label "Pets" and version "2.1" give
        // "Pets2.1".
        version.append(getVersion(context));
        return version.toString();

    }

    public static String getVersion(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned when the package lookup throws. A null versionName is returned as is.
        return "1.0";
    }

    public static boolean isWifi5G(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
       int  frequency = 0;
        // Above API 21 the frequency is read from the connection. Otherwise the SSID, with its
        // first and last characters removed, is matched against the last scan results, and the
        // first match's frequency is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP ) {
            frequency = info.getFrequency();
        } else {
            String ssid = info.getSSID();
            if (ssid != null && ssid.length() > 2) {
                ssid = ssid.substring(1, ssid.length() - 1);
                List<ScanResult> results = wifiManager.getScanResults();
                for (ScanResult result : results) {
                    if (result.SSID.equals(ssid)) {
                        frequency = result.frequency;
                        break;
                    }
                }
            }
        }
        // Frequencies are in MHz. 5180 gives true, 2437 gives false, and 0 (no scan match) gives
        // false.
        return frequency > 4900 && frequency < 5900;
    }

    private static String getLocalIP(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        return intToIp(ipAddress);
    }

    // Only the first three octets, so that getIP can build the subnet broadcast address
    public static String intToIp(int i) {

        // The lowest byte becomes the first octet, so 0x0101A8C0 becomes "192.168.1".
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF);
    }

    public static String getIP(Context context) {
        String host = getLocalIP(context);
        return host + ".255";
    }

}
