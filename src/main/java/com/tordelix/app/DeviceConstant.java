package com.tordelix.app;

/**
 * Values that describe this device and install, shared by the whole app. TordeLixApplication fills
 * most of them at start-up (initDeviceConstants); the developer screen, the splash screen and the
 * statistics code change some of them later. Fields never assigned stay null (or false).
 */
public class DeviceConstant {

    /** Time zone id, e.g. "Asia/Shanghai". */
    public static String timeZone;

    /** "Android_" plus the SDK level, e.g. "Android_23". */
    public static String osVersion;

    /** Install-wide client id kept by ConfigHelp. */
    public static String clientId;

    /** "zh-Hans", "zh-Hant" or the system language code. */
    public static String language;

    /** The user's locale as sent to the server. */
    public static String userLocale;

    /** Country code of the system locale. */
    public static String country;

    /** Package version name, or the developer "request version" in developer mode. */
    public static String appVersion;

    /** Version name reported with report_device. */
    public static String versionName;

    /** Manufacturer and model of the device. */
    public static String deviceInfo;

    public static String macAddress;

    public static String imei;

    /** Device id the server assigned through report_device. */
    public static String deviceId;

    /** UMENG_CHANNEL from the manifest meta-data. */
    public static String channel;

    /** "android_" plus the channel, or "" without a channel. */
    public static String channelTag;

    public static String umengChannel;

    public static String appSource;

    /** Developer mode as stored in the preferences at start-up. */
    public static boolean developerMode;

    /** Developer mode as switched on the developer screen. */
    public static boolean isDeveloper;

    /** True when requests and web pages go to the server address selected in ServerAddressDAO. */
    public static boolean useCustomServer;
}
