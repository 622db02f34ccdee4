/*
 * Drives the file API by hand from main and prints each result to standard output. The class is
 * the delegate for FileList, FileManager and FileSearchEngine, so their results come back through
 * the callbacks here rather than as return values. A successful select calls testFileListSort on
 * the same stored FileList, so a sort only runs after a select has succeeded. Each banner's method
 * name is read from the current stack trace. main runs just the document search and prints every
 * absolute path the engine reports.
 */
package com.mirilor.storage_phincom;

import com.mirilor.storage_phincom.file_api.FileList;
import com.mirilor.storage_phincom.file_api.FileListDelegate;
import com.mirilor.storage_phincom.file_api.FileManager;
import com.mirilor.storage_phincom.file_api.FileManagerDelegate;
import com.mirilor.storage_phincom.file_api.FileSearchEngine;
import com.mirilor.storage_phincom.file_api.FileSearchEngineDelegate;
import com.mirilor.storage_phincom.file_api.SearchType;
import com.mirilor.storage_phincom.file_api.SortOrder;
import com.mirilor.storage_phincom.file_api.SortType;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Test implements FileListDelegate
						   , FileManagerDelegate
						   , FileSearchEngineDelegate {

	/**
	 * Holds the list created in testFileListSelect so that testFileListSort, reached from the
	 * select callback, sorts that same instance; calling testFileListSort before any select would
	 * find it null.
	 */
	private FileList fileList = null;


	public void testRootDirectories() {
		// Element 1 of the trace is taken as this method's own frame, giving the name printed in
		// the banner.
		String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();

		System.out.println(methodName + " ================================================================");

		FileManager fm = FileManager.sharedInstance();
		List<java.io.File> rootDirectories = fm.getRootDirectories();

		for (File f : rootDirectories) {
			System.out.println(f.getAbsolutePath());
		}
		System.out.println("================================================================\n\n");
	}

	public void testFileListSelect() {
		fileList = new FileList();

		// The delegate is set before select so the success or failure callback below has a
		// receiver.
		fileList.setDelegate(this);
		fileList.select("/Users/sampleuser/Downloads", false);


	}

	@Override
	public void fileListSelectSuccess(FileList fileList) {
		String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();

		System.out.println(methodName + " ================================================================");

		for (File f : fileList.getFileList()) {
			System.out.println(f.getAbsolutePath());
		}
		System.out.println("================================================================\n\n");

		// Chains the sort onto a successful select; its result arrives in fileListSortSuccess.
		testFileListSort();
	}

	@Override
	public void fileListSelectFail(FileList fileList, String errorMessage) {
		System.out.println(errorMessage);
	}

	public void testFileListSort() {
		// Sorts by file name in descending order; the reordered list is printed by
		// fileListSortSuccess.
		this.fileList.sort(SortType.FileName, SortOrder.DESC);
	}

	@Override
	public void fileListSortSuccess(FileList fileList) {
		String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();

		System.out.println(methodName + " ================================================================");

		for (File f : fileList.getFileList()) {
			System.out.println(f.getAbsolutePath());
		}
		System.out.println("================================================================\n\n");
	}


	public void testRemoveFile() {
		String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();

		System.out.println(methodName + " ================================================================");

		FileManager fm = FileManager.sharedInstance();
		// Prints whatever removeFile returns for each of two paths, one after the other.
		System.out.println(fm.removeFile("/Users/sampleuser/Downloads/bbb.JPG"));


		System.out.println(fm.removeFile("/Users/sampleuser/Downloads/aaa"));

		System.out.println("================================================================\n\n");
	}

	public void testCopyFile() {
		String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();

		System.out.println(methodName + " ================================================================");

		ArrayList<String> srcPaths = new ArrayList<String>();
		srcPaths.add("/Users/sampleuser/Downloads/copy_test");
		srcPaths.add("/Users/sampleuser/Downloads/EpubReader");
		srcPaths.add("/Users/sampleuser/Downloads/qmail \u1109\u1165\u11af\u110e\u1175\u110b\u1166\u1109\u1165 \u1109\u1166\u11ba\u1110\u1175\u11bc\u1101\u1161\u110c\u1175.webarchive");
		srcPaths.add("/Users/sampleuser/Downloads/\u1105\u1169\u1100\u1173\u110b\u1175\u11ab\u110e\u1166\u110f\u1173.docx");

		String dstPath = "/Users/sampleuser/Desktop";

		FileManager fm = FileManager.sharedInstance();

		fm.setDelegate(this);
		// The FileManager is a shared instance, so this delegate stays attached to it until
		// copyDidSuccess or copyDidfail clears it.
		fm.copy(srcPaths, dstPath, false);


		System.out.println("================================================================\n\n");

	}

	@Override
	public void copyDidSuccess(FileManager fm) {
		System.out.println("copyDidSuccess");
		// Detaches this object so later users of the shared FileManager do not call back here.
		fm.setDelegate(null);
	}

	@Override
	public void copyDidfail(FileManager fm, String errorMessage) {
		System.out.println("copyDidfail : " + errorMessage);
		fm.setDelegate(null);
	}

	@Override
	public void copyProgress(FileManager fm, int totalCopyFileCount, int currentCopyFileIndex, float copyProgress) {
		// Prints index, total and progress, for example index 2 of 4 at 50.0 gives "(2/4)  50.0%".
		System.out.println("(" + currentCopyFileIndex + "/" + totalCopyFileCount + ")  " + copyProgress + "%");
	}


	public void testSearchFile(String searchWord) {
		FileSearchEngine searchEngine = new FileSearchEngine();
		searchEngine.setDelegate(this);
		// Searches for the DOCUMENT type under a fixed volume root.
		searchEngine.search(SearchType.DOCUMENT, "/Volumes/Macintosh HDD/");
	}

	public void testSearchMedia(SearchType searchType) {
		FileSearchEngine searchEngine = new FileSearchEngine();
		searchEngine.setDelegate(this);
		// The caller picks the search type; the root is fixed.
		searchEngine.search(searchType, "/Volumes/Macintosh HDD/");
	}

	@Override
	public void searchDidComplete(FileSearchEngine fileSearchEngine) {
		// The engine hands its results back as a FileList, and each file's absolute path is
		// printed.
		FileList searchResult = fileSearchEngine.getSearchResult();

		Iterator<File> iter = searchResult.getFileList().iterator();
		while (iter.hasNext()) {
			System.out.println(iter.next().getAbsolutePath());
		}
	}

	@Override
	public void searchDidCancel(FileSearchEngine fileSearchEngine) {
		System.out.println("searchDidCancel");
	}


	public static void main(String... args) throws Exception {
		Test t = new Test();

		// Only this search runs; the other scenarios are not called from main.
		t.testSearchMedia(SearchType.DOCUMENT);


	}








}
