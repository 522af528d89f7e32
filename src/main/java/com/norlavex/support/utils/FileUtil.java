/*
 * Reads and writes java.util.Properties files through a HashMap, and opens the SDK's private
 * SharedPreferences file.
 */
package com.norlavex.support.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * key=value property files and the SDK's SharedPreferences file.
 */
public class FileUtil {

    /**
     * Every SharedPreferences helper here and in AppUtil opens this one file, so their keys share
     * one namespace.
     */
    private static final String SP_NAME = "egls.prop";

    static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getSPString(Context context, String key, String defValue) {
        return getSP(context).getString(key, defValue);
    }

    public static void setSPString(Context context, String key, String value) {
        getSP(context).edit().putString(key, value).apply();
    }

    /**
     * Adds the file's entries to the map; nothing happens while the file or the map is not made
     * yet.
     */
    public static void loadPropFile(File file, HashMap<String, String> data) {
        // A null argument, a missing path or a directory returns early and leaves the map
        // untouched.
        if (file == null || data == null || !file.isFile()) {
            return;
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            // On an IOException the trace is printed, and any entries already read are still
            // merged below.
            properties.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String name : properties.stringPropertyNames()) {
            // File values overwrite map entries with the same key; other map entries stay.
            data.put(name, properties.getProperty(name));
        }
    }

    public static void savePropFile(File file, HashMap<String, String> data) {
        if (file == null || data == null) {
            return;
        }
        Properties properties = new Properties();
        properties.putAll(data);
        // FileOutputStream truncates the file, so afterwards it holds only the map's current
        // entries.
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
