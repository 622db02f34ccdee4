/*
 * Ascending and descending sort directions, each with an integer code.
 */
package com.mirilor.storage_phincom.file_api;

public enum SortOrder {
    ASC (1),
    DESC (2);

    private int value; SortOrder(int value) { this.value = value; }
    public int getValue() { return value;}
}
