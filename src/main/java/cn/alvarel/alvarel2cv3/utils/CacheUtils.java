/*
 * Stores and loads objects with Java serialization, one file per key under the app's cache
 * directory, so a key must be usable as a file name. Both directions log and then swallow every
 * exception. A failed save leaves no trace for the caller, and a missing, unreadable or
 * class-incompatible file reads as null.
 */
package cn.alvarel.alvarel2cv3.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Objects kept between starts, one file each in the app's cache directory.
 */
public class CacheUtils {

    /**
     * @return the object saved under key, or null when there is none or it can't be read
     */
    public static Object readObject(Context context, String key) {
        File file = new File(context.getCacheDir(), key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            LogUtils.log("cache " + key + ": " + e);
            return null;
        }
    }

    public static void saveObject(Context context, String key, Serializable object) {
        // An existing file for the same key is overwritten.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getCacheDir(), key)))) {
            out.writeObject(object);
        } catch (Exception e) {
            LogUtils.log("cache " + key + ": " + e);
        }
    }
}
