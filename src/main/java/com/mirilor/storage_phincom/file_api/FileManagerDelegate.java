package com.mirilor.storage_phincom.file_api;

/**
 * All callbacks except the invalid-argument failure run on the copy thread. currentIndex starts at
 * 1. progress is a percentage rounded down to one decimal.
 */
public interface FileManagerDelegate {
    /**
     * Task is completed successfully.
     *
     * @param fileManager FileManager
     */
    void copyDidSuccess(FileManager fileManager);

    /**
     * Task is completed with error.
     *
     * @param fileManager FileManager
     * @param msg Exception message
     */
    void copyDidfail(FileManager fileManager, String msg);

    /**
     * Progress delegate method(using synchronous)
     *
     * @param fileManager FileManager
     * @param totalCount Task total count
     * @param currentIndex Task current index
     * @param progress Task progress - Range(0~100)
     */
    void copyProgress(FileManager fileManager, int totalCount, int currentIndex, float progress);
}
