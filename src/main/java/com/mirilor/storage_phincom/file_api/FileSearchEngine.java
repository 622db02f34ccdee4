/*
 * Runs a file search on a background thread, either by name or by media type, and reports the
 * outcome to a delegate. Each call to search clears the cancel flag, records the type and installs
 * a fresh FileList as the engine's result. It then starts a name-search worker for FILE, or a
 * media worker for any other type. Each worker keeps the list that was current when it was built,
 * walks directories recursively, skips hidden entries and adds matches to that list. A worker
 * stops descending once cancel is set or the engine's list is no longer its own, then calls
 * searchDidCancel; otherwise it calls searchDidComplete.
 */
package com.mirilor.storage_phincom.file_api;

import java.io.File;
import java.util.List;

public class FileSearchEngine {
    /**
     * Volatile because workers read it from their own threads and compare it by reference to spot
     * a newer search.
     */
    private volatile FileList fileList = null;
    public FileList getSearchResult() { return this.fileList; }

    private SearchType searchType;
    public SearchType getSearchType() { return this.searchType; }

    private FileSearchEngineDelegate delegate = null;
    public void setDelegate(FileSearchEngineDelegate delegate) { this.delegate = delegate; }

    /**
     * Written by the caller, read by workers as they enter each directory, and reset to false by
     * every search call.
     */
    private volatile boolean isSearchCancel = false;

    /**
     * FILE expects exactly two params (path, word) and other types exactly one (path); any other
     * count leaves the fields null, so the worker reports completion at once with an empty list.
     */
    public void search(SearchType searchType, String... params) {
        isSearchCancel = false;

        this.searchType = searchType;
        // This new list is what marks older workers as superseded, since each compares the
        // engine's list with the one it captured.
        fileList = new FileList();

        switch(this.searchType) {
            case FILE:
                new FileSearchThread(params).start();
                break;

            default:
                //default searching type is "Media"
                new MediaSearchThread(params).start();
                break;
        }
    }
    /**
     * Cancel is seen when the next directory is entered, as is a newer search, which a running
     * worker takes as a cancel. The delegate then gets searchDidCancel instead of
     * searchDidComplete.
     */
    public void searchCancel() {
        isSearchCancel = true;
    }

    private class FileSearchThread extends Thread {
        private FileSearchEngine engine = null;
        // The list of the search that started this worker; a newer search replaces the engine's.
        private FileList result = null;

        private String searchPath = null;
        private String searchWord = null;

        public FileSearchThread(String... params) {
            engine = FileSearchEngine.this;
            // The constructor runs on the caller's thread inside search, so this is the list just
            // installed.
            result = engine.fileList;

            //parameter array length - 2 ==> String searchPath, String searchWord
            if(params.length == 2) {
                this.searchPath = params[0];
                this.searchWord = params[1];
            }
        }

        @Override
        public void run() {
            if (this.searchWord == null) {
                if (engine.delegate != null)
                    engine.delegate.searchDidComplete(engine);
            } else {
                if (this.searchPath == null) {
                    // Without a path, only the first file-system root is walked.
                    List<File> rootDirectories = FileManager.sharedInstance().getRootDirectories();
                    searchFile(rootDirectories.get(0));
                } else {
                    searchFile(new File(this.searchPath));
                }

                if (engine.delegate != null) {
                    // Checked after the walk, because either condition means the walk may have
                    // stopped early.
                    if (engine.isSearchCancel || engine.fileList != result)
                        engine.delegate.searchDidCancel(engine);
                    else
                        engine.delegate.searchDidComplete(engine);
                }
            }
        }

        private void searchFile(File src) {
            // Checked on entering a directory, so after a cancel the listing already being scanned
            // still checks its remaining files.
            if(engine.isSearchCancel || engine.fileList != result) return;
            if(!src.exists()) return;

            File[] fileList = src.listFiles();
            if(fileList != null) {
                for (File file : fileList) {
                    if (file.isHidden()) continue;

                    if (file.isDirectory()) {
                        searchFile(file);
                    } else {
                        // Plain case-sensitive substring test on the name only: "rep" matches
                        // "report.txt" but not "Report.txt".
                        if (file.getName().contains(this.searchWord))
                            result.addFile(file);
                    }
                }
            }
        }
    }
    private class MediaSearchThread extends Thread {
        private FileSearchEngine engine = null;
        // The list and type of the search that started this worker.
        private FileList result = null;
        private SearchType searchType = null;

        private String searchPath = null;

        public MediaSearchThread(String... params) {
            engine = FileSearchEngine.this;
            result = engine.fileList;
            // The type is captured too, so a newer search that changes the engine's type does not
            // change this walk's filter.
            searchType = engine.searchType;

            //parameter array length - 1 ==> String searchPath
            if(params.length == 1) {
                this.searchPath = params[0];
            }
        }

        @Override
        public void run() {
            if(this.searchPath == null) {
                if(engine.delegate != null)
                    engine.delegate.searchDidComplete(engine);
            } else {
                searchMedia(new File(this.searchPath));

                if(engine.delegate != null) {
                    if(engine.isSearchCancel || engine.fileList != result)
                        engine.delegate.searchDidCancel(engine);
                    else
                        engine.delegate.searchDidComplete(engine);
                }
            }
        }

        private void searchMedia(File src) {
            if(engine.isSearchCancel || engine.fileList != result) return;
            if(!src.exists()) return;

            File[] fileList = src.listFiles();
            if(fileList != null) {
                for(File file : fileList) {
                    if(file.isHidden()) continue;

                    if(file.isDirectory()) {
                        searchMedia(file);
                    } else {
                        // The name is lowercased before matching, so "IMG.JPG" is compared as
                        // "img.jpg".
                        String fileName = file.getName().toLowerCase();

                        //pick the extension list for the current search type
                        String[] supportExts = null;
                        switch (searchType) {
                            case PHOTO:
                                supportExts = Constants.PHOTO_EXTS;
                                break;
                            case MUSIC:
                                supportExts = Constants.MUSIC_EXTS;
                                break;
                            case VIDEO:
                                supportExts = Constants.VIDEO_EXTS;
                                break;
                            case DOCUMENT:
                                supportExts = Constants.DOCUMENT_EXTS;
                                break;
                        }

                        // The file is added once for each listed extension its name ends with.
                        for(String ext : supportExts) {
                            if(fileName.endsWith(ext))
                                result.addFile(file);
                        }
                    }
                }
            }
        }
    }
}
