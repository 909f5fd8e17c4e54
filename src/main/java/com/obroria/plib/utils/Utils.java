/*
 * Static helpers that pad an identifier, gather device and locale details into a JSON object, and
 * format the current time.
 */
package com.obroria.plib.utils;

import android.os.Build;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {
    /**
     * Appends '¿' until the length reaches 32, so "abc" gains 29 of them; an id of 32 or more
     * characters comes back unchanged, and a null id throws.
     */
    public static String getBundleID(String id) {
        String idBundle = id;
        while (idBundle.length() < 32) {
            idBundle = idBundle + "¿";
        }
        return idBundle;
    }


    /**
     * Values are read afresh on each call; timezone, language and country are display names in the
     * default locale, not codes.
     */
    public static JsonObject getParamForEncrptions() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("appKey", Constant.APP_KEY);
        jsonObject.addProperty("platform", Constant.PLATFORM);
        jsonObject.addProperty("deviceType", getDeviceName());
        jsonObject.addProperty("deviceModel", Constant.DEVICE_TYPE);
        jsonObject.addProperty("deviceOSVersion", Build.VERSION.RELEASE);
        jsonObject.addProperty("timezoneName", TimeZone.getDefault().getDisplayName());
        jsonObject.addProperty("language", Locale.getDefault().getDisplayLanguage());
        jsonObject.addProperty("localeCountry", Locale.getDefault().getDisplayCountry());

        return jsonObject;
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The case-sensitive prefix check avoids repeating the maker: model "Maker Z1" with maker
        // "Maker" stays as is, while model "Z1" becomes "MakerZ1", with no space.
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + model;
        }
    }

    public static String getCurrentTime() {
        // A 12-hour clock with an AM/PM marker, in the default time zone and locale; a new
        // formatter on each call means no formatter is shared between callers.
        String pattern = "yyyy-MM-dd hh:mm:ss a";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(Calendar.getInstance().getTime());
    }
}
