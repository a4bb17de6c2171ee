/*
 * A Gson adapter for java.util.Date that writes and reads the "yyyy-MM-dd HH:mm:ss" pattern in the
 * US locale and turns strings it cannot parse into a JsonParseException. Api2 registers it for
 * Date.class.
 */
package com.pritafen.survey.Api;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads and writes dates as the servers send them: "yyyy-MM-dd HH:mm:ss".
 */
public class GsonDateFormatter implements JsonSerializer<Date>, JsonDeserializer<Date> {

    public static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * A fresh formatter on each call, because SimpleDateFormat keeps mutable state and Gson may
     * use this adapter from several threads. No time zone is set, so the device default applies.
     */
    private DateFormat format() {
        return new SimpleDateFormat(FORMAT, Locale.US);
    }

    @Override
    public JsonElement serialize(Date date, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(format().format(date));
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        try {
            // A string that does not match the pattern raises ParseException, which is wrapped so
            // Gson reports it as a JSON parse failure.
            return format().parse(json.getAsString());
        } catch (ParseException e) {
            throw new JsonParseException(e);
        }
    }
}
