/*
 * Stores objects with Java serialization in files under the app's files directory, named by the
 * caller; each typed method only forwards to write or casts the result of read. Reading a missing
 * file, or any failure while reading, gives null. Write failures are printed and swallowed, so
 * callers get no signal that saving failed.
 */
package cz.lanlalin.pixelmate.service;

import android.content.Context;

import cz.lanlalin.pixelmate.model.entity.AdvertList;
import cz.lanlalin.pixelmate.model.entity.Filter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * Keeps the favourites, the filter and its subcategories as serialized files in getFilesDir().
 * A read with no file, or one that fails, gives null.
 */
public class FileService {

    public static List<AdvertList> readObject(String name, Context context) {
        // The cast to List is checked here, but element types are not, so a list of other objects
        // fails only when an element is used as AdvertList.
        return (List<AdvertList>) read(name, context);
    }

    public static void writeObject(List<AdvertList> favorites, String name, Context context) {
        write(favorites, name, context);
    }

    public static Filter readFilter(String name, Context context) {
        return (Filter) read(name, context);
    }

    public static void writeFilter(Filter filter, String name, Context context) {
        write(filter, name, context);
    }

    public static List<Integer> readSubcategories(String name, Context context) {
        return (List<Integer>) read(name, context);
    }

    public static void writeSubcategories(List<Integer> subcategories, String name, Context context) {
        write(subcategories, name, context);
    }

    private static Object read(String name, Context context) {
        File file = new File(context.getFilesDir(), name);
        // A missing file gives null rather than an empty list, so on first start callers get null.
        if (!file.exists()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void write(Object object, String name, Context context) {
        // FileOutputStream replaces any earlier content of the file; try-with-resources closes
        // both streams even when writing throws.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), name)))) {
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
