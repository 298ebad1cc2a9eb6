/*
 * Keeps the chosen language code in the private Settings preferences under My_Lang and returns a
 * context whose resources use it. setLocale reads the stored code, falling back to the device
 * language when none is stored, and setNewLocale saves a new code before applying it.
 */
package zenvotia.appenqueteviv.langueoutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Keeps the app language under Settings/My_Lang (the store AcceuilActivity.setAppLocal writes)
 * and applies it to a context.
 */
public class LocaleManager {

    public static Context setLocale(Context c) {
        SharedPreferences preferences = c.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        return updateResources(c, preferences.getString("My_Lang", Locale.getDefault().getLanguage()));
    }

    public static Context setNewLocale(Context c, String language) {
        SharedPreferences.Editor editor = c.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit();
        editor.putString("My_Lang", language);
        // commit writes synchronously, so the code is stored before the new context is returned.
        editor.commit();
        return updateResources(c, language);
    }

    private static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        // Locale.setDefault also changes the process default, so later locale-aware formatting
        // follows the chosen language.
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
