/*
 * Lists one directory's visible entries on a background thread and sorts them in place by name,
 * date, extension or size. select validates the path and starts a FileListThread, which replaces
 * the held list and reports to the delegate. sort reorders the current list on the caller's thread
 * through FileListComparator, which reads the sort fields set just before. The delegate should be
 * set before select, since each outcome is reported only once.
 */
package com.mirilor.storage_phincom.file_api;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileList {
	private String directoryPath = null;
	private boolean onlyDirectory = false;
	private List<File> fileList = null;
	private FileListDelegate delegate = null;
	private SortType sortType = SortType.FileName;
	private SortOrder sortOrder = SortOrder.ASC;
	
	public String getDirectoryPath() {
		return directoryPath;
	}
	
	public List<File> getFileList(){
		return fileList;
	}
	
	public FileListDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(FileListDelegate delegate) {
		this.delegate = delegate;
	}

	public SortType getSortType() {
		return sortType;
	}

	public SortOrder getSortOrder() {
		return sortOrder;
	}
	
	/**
	 * Returns 0 until a listing or addFile has created the list.
	 */
	public int count(){
		return fileList == null ? 0 : fileList.size();
	}
	
	public FileList(){
		
	}
	
	/**
	 * A null or blank path fails at once on the caller's thread. A valid one returns immediately,
	 * and the result arrives later from the worker thread.
	 */
	public void select(String directoryPath, boolean onlyDirectory){
		if(directoryPath == null || "".equals(directoryPath.trim())){
			if(delegate != null){
				delegate.fileListSelectFail(this, "InvalidParameterException");
			}
		}else{
			this.directoryPath = directoryPath;
			this.onlyDirectory = onlyDirectory;
			new FileListThread().start();
		}
	}
	
	/**
	 * The fields are set before sorting because the comparator reads them. The delegate is told of
	 * success even when there is no list yet.
	 */
	public void sort(SortType sortType, SortOrder sortOrder){
		this.sortType = sortType;
		this.sortOrder = sortOrder;
		
		if(fileList != null){
			Collections.sort(fileList, new FileListComparator());
		}
		
		if(delegate != null){
			delegate.fileListSortSuccess(this);
		}
	}
	
	/**
	 * Null files are ignored, and the list is created on first use.
	 */
	public void addFile(File file){
		if(file != null){
			if(fileList == null){
				fileList = new ArrayList<File>();
			}
			
			fileList.add(file);
		}
	}
	
	private class FileListComparator implements Comparator<File>{
		private FileList fileList = null;
		
		public FileListComparator(){
			this.fileList = FileList.this;
		}
		
		@Override
		public int compare(File file1, File file2) {
			int result = 0;
			
			switch(fileList.sortType){
			case FileName:
				if(fileList.sortOrder == SortOrder.ASC){
					// Plain String comparison is case-sensitive, so "Zeta" sorts before "alpha" in
					// ASC.
					result = file1.getName().compareTo(file2.getName());
				}else{
					result = file2.getName().compareTo(file1.getName());
				}
				break;
			case CreateDate:
				if(fileList.sortOrder == SortOrder.ASC){
					result = Long.compare(file1.lastModified(), file2.lastModified());
				}else{
					result = Long.compare(file2.lastModified(), file1.lastModified());
				}
				break;
			case FileExt:
				String ext1 = getFileExt(file1);
				String ext2 = getFileExt(file2);
				
				if(fileList.sortOrder == SortOrder.ASC){
					result = ext1.compareTo(ext2);
				}else{
					result = ext2.compareTo(ext1);
				}
				break;
			case FileSize:
				if(fileList.sortOrder == SortOrder.ASC){
					result = Long.compare(file1.length(), file2.length()); 
				}else{
					result = Long.compare(file2.length(), file1.length());
				}
				break;
			}
			
			return result;
		}
		
		/**
		 * Returns the lowercased suffix from the last dot, dot included. "Photo.JPG" gives ".jpg"
		 * and "README" gives "", which sorts first in ASC.
		 */
		public String getFileExt(File file){
			String ext = "";
			int offset = file.getName().lastIndexOf('.');
			
			if(offset == -1){
				ext = "";
			}else{
				ext = file.getName().substring(offset, file.getName().length());
				ext = ext.toLowerCase();
			}
			
			return ext;
		}
		
	}

	private class FileListThread extends Thread{
		private FileList fileList = null;
		// Taken when select starts this worker, so a later select does not change what it lists.
		private String directoryPath = FileList.this.directoryPath;
		private boolean onlyDirectory = FileList.this.onlyDirectory;
		public FileListThread(){
			this.fileList = FileList.this;
		}
		
		/**
		 * Runs on the worker thread, so delegate callbacks arrive off the main thread.
		 */
		@Override
		public void run() {
			File file = new File(directoryPath);

            if(!file.exists()){ //not exists
				if(delegate != null){
					delegate.fileListSelectFail(fileList, "DirectoryNotExistException");
				}
			}else{
				FileFilter hiddenFileFilter = new FileFilter() {
					
					@Override
					public boolean accept(File file) {
						// Hidden entries are always dropped; with onlyDirectory, only directories
						// remain.
						if(!file.isHidden()){
							if(onlyDirectory){
								if(file.isDirectory()){
									return true;
								}
							}else{
								return true;
							}
						}
						return false;
					}
				};

                // A path that exists but cannot be listed, such as a plain file, gives an empty
                // list rather than null.
                if(file.listFiles() == null){
                    FileList.this.fileList = new ArrayList<File>();
                }else{
                    FileList.this.fileList = new ArrayList<File>(Arrays.asList(file.listFiles(hiddenFileFilter)));
                }

                if(delegate != null){
                    delegate.fileListSelectSuccess(fileList);
                }
			}
			
		}
	}

}
