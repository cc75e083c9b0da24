/*
 * Wraps android.util.Log so that each level method, with or without a Throwable, logs only when
 * canPrintLog allows, and canPrintLog defers to isDebugMode. The map overloads join entries into
 * one "key = value" text that they log through i. printLongMsg sends one message at error level.
 * json pretty-prints its text with formatJson, puts a heading in front and writes each line as its
 * own debug entry. exception is the one method that skips the gate.
 */
package com.selvetor.sz.common.utils;

import android.util.Log;
import android.util.SparseArray;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志格式打印工具类
 *
 *
 */
public class Logger {

    /**
     * json uses this both to join the heading to the body and to split the result, so each printed
     * entry is one separator-delimited piece.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * 打印异常堆栈
     *
     * @param e
     */
    public static void exception(Exception e) {
        // Writes the stack trace to standard error without checking canPrintLog, so it prints even
        // when the other methods are silenced.
        e.printStackTrace();
    }

    /**
     * i 信息
     *
     * @param tag
     * @param msg
     */
    public static void i(String tag, String msg) {
        if (canPrintLog()) {
            Log.i(tag, msg);
        }
    }

    /**
     * d 调试
     *
     * @param tag
     * @param msg
     */
    public static void d(String tag, String msg) {

        if (canPrintLog()) {
            Log.d(tag, msg);
        }
    }

    /**
     * e 错误
     *
     * @param tag
     * @param msg
     */
    public static void e(String tag, String msg) {
        if (canPrintLog()) {
            Log.e(tag, msg);
        }
    }

    /**
     * v 最详细
     *
     * @param tag
     * @param msg
     */
    public static void v(String tag, String msg) {
        if (canPrintLog()) {
            Log.v(tag, msg);
        }
    }

    /**
     * w 警告
     *
     * @param tag
     * @param msg
     */
    public static void w(String tag, String msg) {
        if (canPrintLog()) {
            Log.w(tag, msg);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (canPrintLog()) {
            Log.v(tag, msg, tr);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (canPrintLog()) {
            Log.d(tag, msg, tr);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (canPrintLog()) {
            Log.i(tag, msg, tr);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (canPrintLog()) {
            Log.w(tag, msg, tr);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (canPrintLog()) {
            Log.e(tag, msg, tr);
        }
    }

    /**
     * Every gated method checks this one switch, so changing isDebugMode turns all of them on or
     * off at once.
     */
    private static boolean canPrintLog() {
        return isDebugMode();
    }

    /**
     * As written it returns true, so every gated call reaches Log.
     */
    public static boolean isDebugMode() {
        return true;
    }

    /**
     * 格式化输出Map
     *
     * @param tag
     * @param map
     */
    public static void map(String tag, Map<String, String> map) {
        if (canPrintLog()) {
            // Rows end with "\r\n" rather than LINE_SEPARATOR and follow the map's own iteration
            // order. A null value prints as "null", an empty map logs an empty string, and a null
            // map throws at entrySet; for example {a=1, b=null} gives "a = 1\r\nb = null\r\n".
            StringBuffer buffer = new StringBuffer();

            Set<Map.Entry<String, String>> set = map.entrySet();
            for (Iterator<Map.Entry<String, String>> it = set.iterator(); it.hasNext(); ) {
                Map.Entry<String, String> entry = it.next();
                buffer.append(entry.getKey());
                buffer.append(" = ");
                buffer.append(entry.getValue() == null ? "null" : entry.getValue());
                buffer.append("\r\n");
            }
            i(tag, buffer.toString());
        }
    }

    /**
     * 格式化输出Map
     *
     * @param tag
     * @param map
     */
    public static void map(String tag, SparseArray<Object> map) {
        if (canPrintLog()) {
            StringBuffer buffer = new StringBuffer();
            // Reads by index, so keys appear in the SparseArray's ascending key order, and
            // non-null values are rendered with toString.
            int size = map.size();
            for (int i = 0; i < size; i++) {
                buffer.append(map.keyAt(i));
                buffer.append(" = ");
                buffer.append(map.valueAt(i) == null ? "null" : map.valueAt(i).toString());
                buffer.append("\r\n");
            }
            i(tag, buffer.toString());
        }
    }

    /**
     * 以error级别打印日志
     *
     * @param tag
     * @param msg
     */
    public static void printLongMsg(String tag, String msg) {
        if (canPrintLog()) {
            Log.e(tag, msg);
        }
    }


    public static void json(String tag, String msg, String headString) {
        if (canPrintLog()) {
            msg = formatJson(msg);
            String message;
            String jsonString = msg;

            //Add the json heading to the message
            message = headString + LINE_SEPARATOR + jsonString;

            //Split the message up into lines and print each with a prefix
            String[] lines = message.split(LINE_SEPARATOR);

            // Calls Log.d directly rather than d and relies on the outer canPrintLog check; with
            // heading "H" and body "{}", two entries print, "║ H" and "║ {}".
            for (String line : lines) {
                Log.d(tag, "\u2551 " + line);
            }
        }
    }

    /**
     * Parses only text whose first character is '{' or '['. Text with leading whitespace, any
     * other text, and text that fails to parse come back unchanged, because the JSONException is
     * swallowed. A null msg throws at startsWith.
     */
    private static String formatJson(String msg) {
        //First check what kind of json we have
        try {
            if (msg.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(msg);
                //Indent JSONObject by 4 spaces
                msg = jsonObject.toString(4);
            } else if (msg.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(msg);
                //Indent JSONArray by 4 spaces
                msg = jsonArray.toString(4);
            }
        } catch (JSONException e) {
        }
        return msg;
    }
}
