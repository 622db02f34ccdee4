package com.mirilor.storage_phincom.file_api;

/**
 * Both callbacks run on the search thread, not on the caller's thread.
 */
public interface FileSearchEngineDelegate {
    /**
     * Task is completed successfully.
     *
     * @param engine FileSearchEngine
     */
    void searchDidComplete(FileSearchEngine engine);

    /**
     * Task is canceled.
     *
     * @param engine FileSearchEngine
     */
    void searchDidCancel(FileSearchEngine engine);
}
