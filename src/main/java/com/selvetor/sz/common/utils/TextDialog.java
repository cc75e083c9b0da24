/*
 * Holds eight public color-named string lists, which start empty, and a getColor lookup that
 * returns the private currentColor whatever list it is given.
 */
package com.selvetor.sz.common.utils;

import java.util.ArrayList;
import java.util.List;

public class TextDialog {
    public static final List<String> red = new ArrayList<>();
    public static final List<String> purple = new ArrayList<>();
    public static final List<String> yellow = new ArrayList<>();
    public static final List<String> green = new ArrayList<>();
    public static final List<String> cyan = new ArrayList<>();
    public static final List<String> blue = new ArrayList<>();
    public static final List<String> white = new ArrayList<>();
    public static final List<String> black = new ArrayList<>();
    /**
     * Private and never assigned in this class, so it keeps its default value 0.
     */
    private static int currentColor;


    /**
     * The argument is not read; every call returns currentColor.
     */
    public static int getColor(List<String> type) {
        return currentColor;
    }

}
