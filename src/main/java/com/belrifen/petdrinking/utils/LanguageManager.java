/*
 * Maps integer language codes to Locales and applies them to a Context's resources. setLanguage
 * picks a default code from the application's current locale, lets a saved LANGUAGE preference
 * override it, stores the result in Config.language, then applies it through languageSwitch and
 * matchLocale.
 */
package com.belrifen.petdrinking.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import com.belrifen.petdrinking.MyApplication;

import java.util.Locale;

public class LanguageManager {

    /**
     * 语言切换
     */
    public static void languageSwitch(Context context, int language) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        config.setLocale(LanguageManager.matchLocale(language));
        resources.updateConfiguration(config, dm);
    }


    /**
     * 配置对应语言区域
     */

    public static Locale matchLocale(int position) {
        Locale locale = null;
        // Only codes 0, 1, 5, 7, 16, 17 and 19 are mapped; any other code returns null.
        switch (position) {
            case 0:
                locale = Locale.ENGLISH;
                break;
            case 1:
                locale = Locale.CHINA;
                break;
            case 5:
                locale = new Locale("es", "");
                break;
            case 7:
                locale = Locale.JAPANESE;
                break;
            case 16:
                locale = Locale.TRADITIONAL_CHINESE;

                break;
            case 17:
                locale = new Locale("th", "TH");

                break;
            case 19:
                locale = new Locale("ar", "");
                break;
        }
        return locale;
    }

    public static void setLanguage(Context context) {

        // Builds a language-country tag such as "zh-CN" or "ja-JP" from the application context,
        // not from the passed context.
        String language = MyApplication.getInstance().getApplicationContext().getResources().getConfiguration().locale.getLanguage() + "-" + MyApplication.getInstance().getApplicationContext().getResources().getConfiguration().locale.getCountry();
        Log.i("fds", "onCreate: " + language);
        int langu = 0;
        // Tests run in order with substring matching: "zh-TW" fails the CN test and reaches code
        // 16, and a tag matching none, such as "en-US", keeps 0.
        if (language.contains("zh") && language.contains("CN")) {
            langu = 1;
        } else if (language.contains("es")) {
            langu = 5;
        } else if (language.contains("ja")) {
            langu = 7;
        } else if (language.contains("zh") && language.contains("TW")) {
            langu = 16;
        } else if (language.contains("th")) {
            langu = 17;
        } else if (language.contains("ar")) {
            langu = 19;
        }

        // A stored preference wins over the detected code; the Integer default makes getParam read
        // an int.
        Config.language = (int) Preferences.getParam(MyApplication.getInstance().getApplicationContext(), Preferences.PreKey.LANGUAGE, langu);

        LanguageManager.languageSwitch(context, Config.language);
    }
}
