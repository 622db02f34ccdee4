package com.mirilor.storage_phincom.file_api;

/**
 * FILE matches by name. Every other constant goes to the media search and needs its own extension
 * list there.
 */
public enum SearchType {
    /**
     * Searches files by name.
     */
    FILE(1),

    /**
     * Searches photo files by extension.
     */
    PHOTO(2),

    /**
     * Searches music files by extension.
     */
    MUSIC(3),

    /**
     * Searches video files by extension.
     */
    VIDEO(4),

    /**
     * Searches document files by extension.
     */
    DOCUMENT(5);

    private int value;

    SearchType(int value) { this.value = value; }

    public int getValue() { return value;}
}
