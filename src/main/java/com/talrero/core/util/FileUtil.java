/*
 * Static helpers that check whether a path exists and copy one file to another byte for byte
 * through buffered streams.
 */
package com.talrero.core.util;

import com.talrero.core.exception.MPException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtil {

    //파일이 존재하는가요?
    public static boolean fileExist(String filePath) {
        File f = new File(filePath);

        return f.exists();
    }

    //파일 copy
    public static boolean copyFile(String srcFilePath, String destFilePath) {
        // Stays false unless the whole loop and the flush finish, so any exception leads to a
        // false return.
        boolean result = false;

        BufferedInputStream srcFileStream = null;
        BufferedOutputStream destFileStream = null;

        try {
            srcFileStream = new BufferedInputStream(new FileInputStream(srcFilePath));
            // Opening the destination creates it or truncates an existing file.
            destFileStream = new BufferedOutputStream(new FileOutputStream(destFilePath));

            // Data moves in chunks of up to 2048 bytes, so a 5000-byte file needs at least three
            // writes.
            byte buf[] = new byte[2 * 1024];

            int readLength;
            while ((readLength = srcFileStream.read(buf)) > -1) {
                destFileStream.write(buf, 0, readLength);
            }

            destFileStream.flush();

            result = true;
        } catch (Exception e) {
            new MPException(e);
        } finally {
            // Each close has its own try, so a failure while closing the source still lets the
            // destination close.
            try {
                srcFileStream.close();
            } catch (Exception e) {
            }

            try {
                destFileStream.close();
            } catch (Exception e) {
            }

        }

        return result;
    }


}
