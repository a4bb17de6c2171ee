/*
 * Stores the chosen UI language in the default shared preferences and applies it to the default
 * locale and the activity's resources. beforeCreate applies the stored value. changeAppLang saves
 * a new one and restarts MainActivity. currentLang reads it back, and both it and beforeCreate
 * fall back to the static DEFAULT_LANG when nothing is stored.
 */
package com.pritafen.survey.Utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import com.pritafen.survey.Activities.MainActivity;

import java.util.Locale;

public class LanguageUtils {

    public static void beforeCreate(Activity activity) {
        // This changes the shared default for the whole process, so later currentLang calls also
        // fall back to "tr".
        if (Locale.getDefault().getLanguage().equals("tr"))
            DEFAULT_LANG = "tr";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String languageToLoad = prefs.getString(LANG_KEY, DEFAULT_LANG);

        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        activity.getResources().updateConfiguration(config, null);
    }

    private static String DEFAULT_LANG = "en";

    private static final String LANG_KEY = "LANG_KEY";

    public static String currentLang(final Context context) {
        // Example: with nothing stored and resources in "ar" this gives "ar"; with resources in
        // "fr" it gives DEFAULT_LANG.
        final String deafultLang = context.getResources().getConfiguration().locale.getLanguage().equals("ar") ? "ar" : DEFAULT_LANG;

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        return prefs.getString(LANG_KEY, deafultLang);
    }

    public static void changeAppLang(final Activity activity, final String lang) {
        // When the language is unchanged there is no locale change, no save and no restart.
        if (currentLang(activity.getApplicationContext()).equals(lang))
            return;

        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        activity.getResources().updateConfiguration(config, null);

        PreferenceManager.getDefaultSharedPreferences(activity)
                .edit().putString(LANG_KEY, lang).apply();

        // Starting MainActivity and finishing this activity rebuilds the UI under the new
        // configuration.
        Intent mIntent = new Intent(activity, MainActivity.class);
        activity.startActivity(mIntent);
        activity.finish();
    }

}
