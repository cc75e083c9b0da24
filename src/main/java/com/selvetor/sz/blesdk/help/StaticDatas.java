/*
 * Holds one process-wide instance, made on the first getInstance call, whose public fields the LED
 * screens read and write directly. Alongside it are constants that name the library database, the
 * preferences file and the edit-slot keys. Nothing here loads or saves the fields: they start at
 * the defaults below and change only when callers assign them.
 */
package com.selvetor.sz.blesdk.help;

import com.example.manager.MTBLEDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Data the LED screens share while the app runs: the devices of the current scan, the stored
 * text library and the LED settings (speed, brightness, the texts of the edit slots), and the
 * names under which these are stored.
 */
public class StaticDatas {

    /** Database of the text library (LibDb). */
    public static final String LibDbName = "led_lib.db";
    public static final int LibDbVersion = 1;

    /** Preferences file of the LED settings, and its keys. */
    public static final String PreferencesName = "led_settings";
    public static final String SPEED_KEY = "led_speed";
    public static final String LIGHT_KEY = "led_light";

    /** Keys (and default labels) of the edit slots. */
    public static final String[] TYPE_SELCET = {"Text1", "Text2", "Text3", "Text4", "Text5", "Text6",
            "Text7", "Text8", "Text9", "Text10", "Text11"};

    private static StaticDatas instance;

    public ArrayList<MTBLEDevice> scandevice_list;
    public List<String> lib_list;
    public int speed = 4;
    public int light = 4;
    /**
     * One entry per slot key, all null until a screen fills them. The length always matches
     * TYPE_SELCET, so slot index i pairs with key TYPE_SELCET[i].
     */
    public String[] edit_list = new String[TYPE_SELCET.length];

    private StaticDatas() {
    }

    /**
     * Synchronized so two threads that ask at the same moment cannot each create an instance.
     */
    public static synchronized StaticDatas getInstance() {
        if (instance == null) {
            instance = new StaticDatas();
        }
        return instance;
    }
}
