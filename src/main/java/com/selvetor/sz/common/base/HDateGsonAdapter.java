/*
 * Gson date codec: deserialize tries the /Date(ms)/ form, then a bare millisecond count, then each
 * text pattern in turn, and throws when none fits; serialize always emits the first pattern.
 * createGson wires one instance in for java.util.Date.
 */
package com.selvetor.sz.common.base;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads and writes the server's dates: "/Date(1546300800000)/" or "/Date(1546300800000+0800)/"
 * (milliseconds since 1970), plain milliseconds, or "yyyy-MM-dd HH:mm:ss" / "yyyy-MM-ddTHH:mm:ss"
 * / "yyyy-MM-dd" text. Dates are written as "yyyy-MM-dd HH:mm:ss".
 */
public class HDateGsonAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

    /**
     * Group 1 is the signed millisecond count; group 2, the optional offset, is matched but not
     * used, since the count alone fixes the instant. E.g. "/Date(1000+0800)/" gives new
     * Date(1000).
     */
    private static final Pattern MS_DATE = Pattern.compile("/?Date\\((-?\\d+)([+-]\\d{4})?\\)/?");
    /**
     * Longest patterns first: parse accepts a matching prefix, so "yyyy-MM-dd" tried first would
     * read "2020-01-02 10:30:00" and drop the time.
     */
    private static final String[] FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * A Gson that reads and writes Date fields this way.
     */
    public static Gson createGson() {
        return new GsonBuilder().registerTypeAdapter(Date.class, new HDateGsonAdapter()).create();
    }

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        // A new SimpleDateFormat per call, since instances are not thread-safe; Locale.US keeps
        // digits ASCII and the device time zone applies.
        return new JsonPrimitive(new SimpleDateFormat(FORMATS[0], Locale.US).format(src));
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        String text = json.getAsString().trim();
        // An empty or blank string reads as null instead of failing.
        if (text.isEmpty()) {
            return null;
        }
        Matcher matcher = MS_DATE.matcher(text);
        if (matcher.matches()) {
            return new Date(Long.parseLong(matcher.group(1)));
        }
        if (text.matches("-?\\d+")) {
            return new Date(Long.parseLong(text));
        }
        for (String format : FORMATS) {
            try {
                return new SimpleDateFormat(format, Locale.US).parse(text);
            } catch (ParseException ignored) {
            }
        }
        throw new JsonParseException("Unparseable date: " + text);
    }
}
