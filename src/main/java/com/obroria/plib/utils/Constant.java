/*
 * Gathers fixed strings used elsewhere in the library: short key names, values that describe the
 * app and device in requests, store links and server addresses.
 */
package com.obroria.plib.utils;

public class Constant {
    /**
     * SERVER_LIST and SERVER_REQUEST hold different strings, so using one in place of the other
     * addresses a different key.
     */
    public static final String SERVER_LIST = "serverList2";
    public static final String SERVER_REQUEST = "serverList";
    public static final String SETTINGS_REQUEST = "settingRequest";
    public static final String COUNTRY_MAP = "countryMap";
    public static final String COUNTRY_JSON_URL = "https://sys.vendor.example:1337/public/countrycode/CountryJson.txt";

    public static final String VERSION = "1.0";
    /**
     * Utils.getParamForEncrptions sends APP_KEY as appKey, PLATFORM as platform and DEVICE_TYPE as
     * deviceModel.
     */
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String DEVICE_TYPE = "Mobile";
    public static final String PLATFORM = "android";
    public static final String BUNDLE_ID = "afl.webcaster";
    public static final String URL_APPLE = "https://apps.apple.com/us/app/example-app/id0000000000#?platform=iphone";
    public static final String URL_WINDOWS = "https://www.vendor.example/";
    public static final String URL_MAC_OS = "https://apps.apple.com/us/app/example-app/id0000000000#?platform=mac";

    public static final String SCRIPT_SERVER_URL = "https://api.backend.example/backend2";

}
