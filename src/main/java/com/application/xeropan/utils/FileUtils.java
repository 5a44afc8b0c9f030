package com.application.xeropan.utils;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils {

    /**
     * "0 B" for nothing, else the size in the largest unit that keeps it at least 1 ("1.5 kB").
     */
    public static String readableFileSize(long size) {
        if (size <= 0) {
            return "0 B";
        }
        String[] units = {"B", "kB", "MB", "GB", "TB"};
        int group = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
    }

    /**
     * Deletes the folder and all it holds; false for a missing folder or what could not be deleted.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }

    /**
     * The bytes held in the app's internal and external cache folders.
     */
    public static long getCacheSize(Context context) {
        return size(context.getCacheDir()) + size(context.getExternalCacheDir());
    }

    private static long size(File file) {
        if (file == null) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += size(child);
        }
        return size;
    }
}
