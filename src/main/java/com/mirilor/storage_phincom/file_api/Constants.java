/*
 * Lists the file extensions recognised for each media kind and maps each extension, plus a folder
 * key, to an icon image name; the class cannot be instantiated.
 */
package com.mirilor.storage_phincom.file_api;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Constants {
    /**
     * Entries here carry a leading dot, while SUPPORTED_ICONS keys do not, so ".jpg" must lose its
     * dot before an icon lookup.
     */
    public static final String[] PHOTO_EXTS = new String[]{".jpg", ".jpeg", ".png"};
    public static final String[] MUSIC_EXTS = new String[]{".mp3"};
    public static final String[] VIDEO_EXTS = new String[]{".mp4", ".avi", ".wmv", ".mkv", ".mov"};
    public static final String[] DOCUMENT_EXTS = new String[]{".ppt", ".pptx", ".xls", ".xlsx", ".doc", ".docx", ".pdf", ".hwp", ".txt"};
    /**
     * Key for directories in SUPPORTED_ICONS, since they have no extension.
     */
    public static final String FOLDER = "folder";

    public static final Map<String, String> SUPPORTED_ICONS;
    static{
        Map<String, String> tmpMap = new HashMap<String, String>();

        tmpMap.put(FOLDER, "icon_folder.png");

        // jpg and jpeg share one icon.
        tmpMap.put("jpg", "icon_jpg.png");
        tmpMap.put("jpeg", "icon_jpg.png");
        tmpMap.put("png", "icon_png.png");

        tmpMap.put("mp3", "icon_mp3.png");

        tmpMap.put("mp4", "icon_mp4.png");
        tmpMap.put("avi", "icon_avi.png");
        tmpMap.put("wmv", "icon_wmv.png");
        tmpMap.put("mkv", "icon_mkv.png");
        tmpMap.put("mov", "icon_mov.png");

        tmpMap.put("ppt", "icon_ppt.png");
        tmpMap.put("pptx", "icon_pptx.png");
        tmpMap.put("xls", "icon_xls.png");
        tmpMap.put("xlsx", "icon_xlsx.png");
        tmpMap.put("doc", "icon_doc.png");
        tmpMap.put("docx", "icon_docx.png");
        tmpMap.put("pdf", "icon_pdf.png");
        tmpMap.put("hwp", "icon_hwp.png");
        tmpMap.put("txt", "icon_txt.png");

        // Wrapped read-only, so any put on SUPPORTED_ICONS throws UnsupportedOperationException.
        SUPPORTED_ICONS = Collections.unmodifiableMap(tmpMap);
    }

    private Constants(){

    }
}
