package com.mirilor.storage_phincom.file_api;

import java.io.File;

public class FileUtil {
    private FileUtil() { }

    public static String ext(File file) {
        if(file == null) return "";
        if(file.isDirectory()) return "";

        String filePath = file.getAbsolutePath();
        // With no dot, lastIndexOf gives -1 and the whole lowercased path is returned, e.g.
        // "/data/README" gives "/data/readme".
        return filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length()).toLowerCase();
    }

    public static String icon(File file) {
        if(file == null) return "";
        if(file.isDirectory()) return Constants.SUPPORTED_ICONS.get("folder");

        String ext = ext(file);
        return Constants.SUPPORTED_ICONS.get(ext);
    }
}
