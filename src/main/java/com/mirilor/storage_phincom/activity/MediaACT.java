/*
 * Lists the photo, music, video or document files found under the chosen storage path and lets the
 * user re-sort them. Setup in __initUI fixes the media type, extends the shared media path and
 * starts a load. Each load runs a new FileSearchEngine, whose searchDidComplete hands the result
 * to FileList.sort, and fileListSortSuccess converts, stores and displays the sorted files. A
 * progress dialog is shown at the start of each load and dismissed in displayList. The sort
 * buttons change the shared sort fields, then redraw the icons and reload.
 */
package com.mirilor.storage_phincom.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.mirilor.storage_phincom.R;
import com.mirilor.storage_phincom.adapter.FileListAdapter;
import com.mirilor.storage_phincom.application.MuCloudApplication;
import com.mirilor.storage_phincom.file_api.FileList;
import com.mirilor.storage_phincom.file_api.FileListDelegate;
import com.mirilor.storage_phincom.file_api.FileSearchEngine;
import com.mirilor.storage_phincom.file_api.FileSearchEngineDelegate;
import com.mirilor.storage_phincom.file_api.SearchType;
import com.mirilor.storage_phincom.file_api.SortOrder;
import com.mirilor.storage_phincom.file_api.SortType;
import com.mirilor.storage_phincom.model.File;
import com.mirilor.storage_phincom.ui.BottomTabHostProvider;
import com.mirilor.storage_phincom.ui.CommonUI;

import java.util.ArrayList;
import java.util.List;

public class MediaACT extends Activity implements FileSearchEngineDelegate, FileListDelegate {
	/**
	 * Read once at construction; __initUI overwrites __searchPath with the application's media
	 * search path, so this value only lasts until setup.
	 */
	private final String DEFAULT_SEARCH_PATH = Environment.getExternalStorageDirectory().getPath();
	private ProgressDialog mProgressBar = null;
	private List<File> files = new ArrayList<File>();
	private FileList fileList = null;
	/**
	 * Sort field and direction passed to FileList.sort on every load; the click handlers set them
	 * before reloading.
	 */
	private SortType __sortType = SortType.FileName;
	private SortOrder __sortOrder = SortOrder.ASC;
	private ListView lvFiles = null;
	private SearchType __searchType = SearchType.PHOTO;
	private String __strSearchType = null;
	/**
	 * Each column keeps its own direction, starting at ASC, so switching columns returns to that
	 * column's last direction instead of sharing one.
	 */
	private SortOrder __nameOrder = __sortOrder;
	private SortOrder __dateOrder = __sortOrder;
	private SortOrder __typeOrder = __sortOrder;
	private SortOrder __sizeOrder = __sortOrder;
	private String __searchPath = DEFAULT_SEARCH_PATH;
	private FileListAdapter mFileListAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		__initUI();
		MuCloudApplication.setCurrentActivity(this);
	}
	
	@Override
	protected void onResume() {
		MuCloudApplication.activityResumed();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MuCloudApplication.activityPaused();
		super.onPause();
	}
	
	
	private void __initUI() {
		setContentView(R.layout.act_media);
		lvFiles = (ListView)findViewById(R.id.list_files);
		Intent intent = getIntent();
		// A missing extra reads as 0, which is then compared against the type values like any
		// other number.
		int mediaType = intent.getIntExtra("media_type", 0);
		
		__searchPath = MuCloudApplication.getMediaSearchPath();
		Log.d("test", "search path: " + __searchPath);
		
		// A media path already set by navigation overrides the requested media type
		if (!MuCloudApplication.getCurrentMediaPath().equals("/media:/")) {
			Log.d("media", "path: " + MuCloudApplication.getCurrentMediaPath());
			if (MuCloudApplication.getCurrentMediaPath().endsWith("photo")) {
				mediaType = SearchType.PHOTO.getValue();
			} else if (MuCloudApplication.getCurrentMediaPath().endsWith("music")) {
				mediaType = SearchType.MUSIC.getValue();
			} else if (MuCloudApplication.getCurrentMediaPath().endsWith("video")) {
				mediaType = SearchType.VIDEO.getValue();
			} else if (MuCloudApplication.getCurrentMediaPath().endsWith("doc")) {
				mediaType = SearchType.DOCUMENT.getValue();
			}
		}
		
		// When mediaType matches none of these values, __searchType keeps its PHOTO initial value
		// and __strSearchType stays null, so no suffix is appended to the media path.
		if (mediaType == SearchType.PHOTO.getValue()) {
			__searchType = SearchType.PHOTO;
			__strSearchType = "photo";
		} else if (mediaType == SearchType.MUSIC.getValue()) {
			__strSearchType = "music";
			__searchType = SearchType.MUSIC;
		} else if (mediaType == SearchType.VIDEO.getValue()) {
			__strSearchType = "video";
			__searchType = SearchType.VIDEO;
		} else if (mediaType == SearchType.DOCUMENT.getValue()) {
			__strSearchType = "doc";
			__searchType = SearchType.DOCUMENT;
		}
		
		final ImageButton bReload = (ImageButton) findViewById(R.id.b_uplaod);
		bReload.setImageResource(R.drawable.b_refresh);
		bReload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				__loadFiles();
			}
		});
        
		// Appends the type name to the media path, e.g. "/media:/" becomes "/media:/photo". The
		// endsWith checks above read this suffix back when the screen is rebuilt from a non-root
		// path, which already has it.
		if (__strSearchType != null && !MuCloudApplication.getCurrentMediaPath().endsWith(__strSearchType))
			MuCloudApplication.setCurrentMediaPath(MuCloudApplication.getCurrentMediaPath()+__strSearchType);
        CommonUI.renderTabBar(this, BottomTabHostProvider.TAB3);
        CommonUI.makePathNavigation(this, MuCloudApplication.getCurrentMediaPath(), 0);

		ImageButton bSortName = (ImageButton) findViewById(R.id.b_sort_name);
		ImageButton bSortDate = (ImageButton) findViewById(R.id.b_sort_date);
		ImageButton bSortKind = (ImageButton) findViewById(R.id.b_sort_kind);
		ImageButton bSortSize = (ImageButton) findViewById(R.id.b_sort_size);
		
		bSortName.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Flips this column's direction before applying it, so the first tap on a column
				// sorts it descending: __nameOrder ASC becomes DESC, the next tap brings ASC back.
				if (__nameOrder.getValue() == SortOrder.ASC.getValue()) {
					__nameOrder = SortOrder.DESC;
				} else {
					__nameOrder = SortOrder.ASC;
				}
				__sortType = SortType.FileName;
				__sortOrder = __nameOrder;
				// __initSorter must run after __sortType and the column order are set, because it
				// lights the icon from those fields.
				__initSorter();
				__loadFiles();
			}
		});

		bSortDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (__dateOrder.getValue() == SortOrder.ASC.getValue()) {
					__dateOrder	 = SortOrder.DESC;
				} else {
					__dateOrder	 = SortOrder.ASC;
				}
				__sortType = SortType.CreateDate;
				__sortOrder = __dateOrder;
				__initSorter();
				__loadFiles();
			}
		});
		
		bSortKind.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (__typeOrder.getValue() == SortOrder.ASC.getValue()) {
					__typeOrder = SortOrder.DESC;
				} else {
					__typeOrder	 = SortOrder.ASC;
				}
				__sortType = SortType.FileExt;
				__sortOrder = __typeOrder;
				__initSorter();
				__loadFiles();
			}
		});

		bSortSize.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (__sizeOrder.getValue() == SortOrder.ASC.getValue()) {
					__sizeOrder = SortOrder.DESC;
				} else {
					__sizeOrder	 = SortOrder.ASC;
				}
				__sortType = SortType.FileSize;
				__sortOrder = __sizeOrder;
				__initSorter();
				__loadFiles();
			}
		});

		// Icons are drawn after the load starts; the load finishes through callbacks, so this
		// order does not delay the icon update.
		__loadFiles();
		__initSorter();
	}
	
	/**
	 * Clearing the top brings back the type picker, which resets the shared media path to its root
	 * on creation.
	 */
	public void onBackPressed() {
		Intent intent = new Intent(MediaACT.this, MediaSelectACT.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    startActivity(intent);
		finish();
	}
	
	/**
	 * Turns every sort icon off, then lights only the active column with its direction, so exactly
	 * one icon shows as on after each call.
	 */
	protected void __initSorter() {
		ImageButton bSortName = (ImageButton) findViewById(R.id.b_sort_name);
		ImageButton bSortDate = (ImageButton) findViewById(R.id.b_sort_date);
		ImageButton bSortKind = (ImageButton) findViewById(R.id.b_sort_kind);
		ImageButton bSortSize = (ImageButton) findViewById(R.id.b_sort_size);
		bSortName.setImageResource(R.drawable.name_off);
		bSortDate.setImageResource(R.drawable.date_off);
		bSortKind.setImageResource(R.drawable.kind_off);
		bSortSize.setImageResource(R.drawable.size_off);
		
		if (__sortType == SortType.FileName) {
			if (__nameOrder == SortOrder.ASC) {
				bSortName.setImageResource(R.drawable.name_on_ascending);
			} else {
				bSortName.setImageResource(R.drawable.name_on_descending);
			}
		} else if (__sortType == SortType.CreateDate) {
			if (__dateOrder == SortOrder.ASC) {
				bSortDate.setImageResource(R.drawable.date_on_ascending);
			} else {
				bSortDate.setImageResource(R.drawable.date_on_descending);
			}
		} else if (__sortType == SortType.FileExt) {
			if (__typeOrder == SortOrder.ASC) {
				bSortKind.setImageResource(R.drawable.kind_on_ascending);
			} else {
				bSortKind.setImageResource(R.drawable.kind_on_descending);
			}
		} else if (__sortType == SortType.FileSize) {
			if (__sizeOrder == SortOrder.ASC) {
				bSortSize.setImageResource(R.drawable.size_on_ascending);
			} else {
				bSortSize.setImageResource(R.drawable.size_on_descending);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads on any returning result, whatever its request or result code.
		__loadFiles();
	}
	
	/**
	 * A fresh engine is made per load; its delegate callback, not this method, carries the results
	 * onward.
	 */
	private void __loadFiles() {
		__loadStart();
		FileSearchEngine searchEngine = new FileSearchEngine();
		searchEngine.setDelegate(this);
		searchEngine.search(__searchType, __searchPath);
	}
	
	private void __loadStart() {
		// The dialog is built once and reused, so repeated reloads show the same non-cancelable
		// dialog.
		if (mProgressBar == null) {
			mProgressBar = new ProgressDialog(MediaACT.this);
			mProgressBar.setCancelable(false);
			mProgressBar.setMessage("Loading...");
		}
		
		mProgressBar.show();
	}
	
	public void displayList(List<File> files) {
		// Closes the dialog opened by __loadStart; a new adapter replaces the old one rather than
		// updating it.
		mProgressBar.dismiss();
		mFileListAdapter = new FileListAdapter(this, files);
		lvFiles.setAdapter(mFileListAdapter);
	}
	
	/**
	 * Relies on searchDidComplete having stored fileList first; sort completion arrives in
	 * fileListSortSuccess.
	 */
	private void __sortFileList() {
		fileList.setDelegate(this);
		fileList.sort(__sortType, __sortOrder);
	}
	
	public void fileListSelectSuccess(FileList fileList) {
	}
	
	public void fileListSelectFail(FileList fileList, String errorMessage) {
	}
	
	/**
	 * Wraps each java.io.File in a model File through bind; a null list from FileList gives an
	 * empty list, so the screen still clears and the dialog closes.
	 */
	public void fileListSortSuccess(FileList fileList) {
		Log.d("test", "fileListSortSuccess");
		files = new ArrayList<File>();
		
		if (fileList.getFileList() != null) {
			for (java.io.File f : fileList.getFileList()) {
				File file = new File();
				file.bind(f);
				Log.d("test", "file name: "+file.getName());
				files.add(file);
			}
		}
		
		// The converted list is also stored in the application so it is reachable outside this
		// screen.
		MuCloudApplication.setFileList(files);
		
		// The list view and dialog are touched through runOnUiThread, so this works whichever
		// thread delivers the callback.
		runOnUiThread(new Runnable() {
			public void run() {
				displayList(files);
			}
		});
	}

	@Override
	public void searchDidComplete(FileSearchEngine fileSearchEngine) {
		Log.d("test", "searchDidComplete");
		// Keeps the result in a field because __sortFileList reads it from there.
		this.fileList = fileSearchEngine.getSearchResult();
		__sortFileList();
	}

	@Override
	public void searchDidCancel(FileSearchEngine fileSearchEngine) {
	}
}
