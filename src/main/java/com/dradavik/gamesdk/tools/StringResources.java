/*
 * Finds the app's resources by name and type at run time through getIdentifier. Strings and arrays
 * are read from the app's own resources, or, when SdkConfig marks the language as changed and
 * ConfigStore holds a locale, from a context configured for that locale. Ids are always looked up
 * in the base resources; only the values read follow the locale.
 */
package com.dradavik.gamesdk.tools;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.dradavik.gamesdk.core.AppInitializer;
import com.dradavik.gamesdk.core.ConfigStore;
import com.dradavik.gamesdk.core.SdkConfig;

/**
 * Looks the app's resources up by name, in the language the game switched to.
 */
public class StringResources {

    public static Resources getResources() {
        Application app = AppInitializer.getInstance().getApplication();
        // Both conditions are needed: with no stored locale the default resources serve even after
        // a language change.
        if (SdkConfig.languageChanged && ConfigStore.getInstance().locale != null) {
            // Copies the current configuration so that only the locale differs; a new
            // configuration context is built on each call.
            Configuration configuration = new Configuration(app.getResources().getConfiguration());
            configuration.setLocale(ConfigStore.getInstance().locale);
            return app.createConfigurationContext(configuration).getResources();
        }
        return app.getResources();
    }

    private static int id(String name, String type) {
        Application app = AppInitializer.getInstance().getApplication();
        // getIdentifier returns 0 when no resource of that name and type exists in the app's
        // package.
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }

    /**
     * "" when there is no such string.
     */
    public static String getString(String name) {
        int id = id(name, "string");
        // An id of 0 gives "" instead of a lookup that would throw.
        return id == 0 ? "" : getResources().getString(id);
    }

    public static String[] getStringArray(String name) {
        int id = id(name, "array");
        // null when no array has that name.
        return id == 0 ? null : getResources().getStringArray(id);
    }

    public static int generate(String name) {
        // Returns the style's id, or 0 when there is none; the methods below do the same for
        // layouts, view ids and colours.
        return id(name, "style");
    }

    public static int generateLayout(String name) {
        return id(name, "layout");
    }

    public static int generateId(String name) {
        return id(name, "id");
    }

    public static int generateColor(String name) {
        return id(name, "color");
    }
}
