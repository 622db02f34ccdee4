package com.mirilor.storage_phincom.file_api;

import java.io.File;

public class FileUtil {
    private FileUtil() { }

    public static String ext(File file) {
        if(file == null) return "";
        if(file.isDirectory()) return "";

        String fileName = file.getName();
        // Only the name counts, and a name with no dot has no extension, e.g. "/data/README"
        // gives "".
        if(fileName.lastIndexOf(".") == -1) return "";
        return fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
    }

    public static String icon(File file) {
        if(file == null) return "";
        if(file.isDirectory()) return Constants.SUPPORTED_ICONS.get(Constants.FOLDER);

        String ext = ext(file);
        return Constants.SUPPORTED_ICONS.get(ext);
    }
}
