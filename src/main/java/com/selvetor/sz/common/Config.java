/*
 * Static fields that every module reads and writes directly, filled once by the static initializer
 * when the class is first used. The initializer sets the server base address from a properties
 * file or system properties, the external video folder, and the language from the default locale.
 * The remaining flags are plain mutable fields with no locking and no persistence, so they return
 * to these defaults whenever the process starts.
 */
package com.selvetor.sz.common;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

/**
 * Process-wide settings and state shared by all screens: the server address, the shared request
 * parameters, the app language and a few flags and preference keys.
 */
public class Config {

    /**
     * The server's base address, ending in "/". It is made from server.host and server.port in the
     * class path file server.properties; a Java system property of the same name overrides each.
     */
    public static String URL;

    /**
     * Request parameters shared by the screens; each request clears it before filling it.
     */
    public static HashMap<String, String> paraMap = new HashMap<>();

    /**
     * The app's language code ("zh" for Chinese), taken from the device locale at start and set
     * again by the screens from their resources.
     */
    public static String language;
    public static boolean languageIsChinese;

    /** Trial mode: the app runs on the trial account (TryModelManager). */
    public static boolean isRehearsal = false;
    public static int isGoTiYan = 0;
    /** Which payment the pay result screens report on. */
    public static int whichPay = 0;
    public static boolean isVisible = false;
    /** Set before a positioning request, which gets a longer connect timeout. */
    public static boolean IsPositioning = false;
    public static boolean SHOW_RENEWAL_DIALOG = true;
    public static boolean ISSELECTCOUNTRY = false;

    /** Watch settings last read from the server. */
    public static String uploadingInterval = "";
    public static boolean isOpenBluetooth = false;
    public static boolean isOpenFireWall = false;
    public static boolean isOpenSleepTimeStat = false;

    /** Preference keys. */
    public static final String ISLOGIN = "ISLOGIN";
    public static final String ISFAMILY = "ISFAMILY";
    public static final String ISWATCH = "ISWATCH";
    public static final String ISSOS = "ISSOS";
    public static final String LoginMode = "LoginMode";

    /** Where the camera screen saves a recorded video; null while no storage can be found. */
    public static String VIDEOPATH;
    public static final String VIDEONAME = "video.mp4";

    static {
        Properties properties = new Properties();
        try {
            // Read through the class loader, so the file is looked up among the packaged
            // resources; a missing file leaves the defaults in place.
            InputStream in = Config.class.getClassLoader().getResourceAsStream("server.properties");
            if (in != null) {
                properties.load(in);
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String host = System.getProperty("server.host", properties.getProperty("server.host", "127.0.0.1"));
        String port = System.getProperty("server.port", properties.getProperty("server.port", "18080"));
        URL = "http://" + host + ":" + port + "/";

        try {
            // Any error here, including a missing Android class, leaves VIDEOPATH null instead of
            // failing the loading of the class.
            VIDEOPATH = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/video/";
        } catch (Throwable e) {
            VIDEOPATH = null;
        }

        language = Locale.getDefault().getLanguage();
        // The language code alone is tested, so locales zh-CN and zh-TW both report "zh" and count
        // as Chinese.
        languageIsChinese = language.endsWith("zh");
    }
}
