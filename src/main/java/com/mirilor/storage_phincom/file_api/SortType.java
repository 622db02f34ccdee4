/*
 * Sort keys for file lists (name, creation date, extension, size) with integer codes.
 */
package com.mirilor.storage_phincom.file_api;

public enum SortType {
    FileName (1),

    CreateDate (2),

    FileExt (3),

    FileSize (4);

    private int value;

    SortType(int value) { this.value = value; }
    public int getValue() { return value;}
}
