/*
 * Callbacks through which FileList reports listing results, failures and finished sorts.
 */
package com.mirilor.storage_phincom.file_api;

public interface FileListDelegate {
	public void fileListSelectSuccess(FileList fileList);
	public void fileListSelectFail(FileList fileList, String cause);
	public void fileListSortSuccess(FileList fileList);
}
