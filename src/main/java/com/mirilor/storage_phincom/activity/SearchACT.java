/*
 * Shows the files under "/mnt/" that match the keyword passed in by StorageSearchACT, sorted by
 * one of four keys. Loading shows a progress dialog and starts a FileSearchEngine with this
 * activity as its delegate. searchDidComplete keeps the engine's FileList and asks it to sort;
 * fileListSortSuccess wraps each result in the model File, hands the list to MuCloudApplication
 * and posts displayList, which closes the dialog and binds a new adapter. Each sort button keeps
 * its own ascending/descending toggle, and tapping one makes it the active sort, redraws the
 * buttons and runs the whole search again rather than resorting the current list.
 */
package com.mirilor.storage_phincom.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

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

public class SearchACT extends Activity implements FileSearchEngineDelegate, FileListDelegate {

	/**
	 * Created on the first __loadStart and reused; displayList dismisses it, so a search must
	 * always start through __loadStart.
	 */
	private ProgressDialog mProgressBar = null;
	/**
	 * Rebuilt from scratch in every fileListSortSuccess, so results from an earlier search never
	 * pile up.
	 */
	private List<File> files = new ArrayList<File>();
	private FileList fileList = null;
	/**
	 * Active sort key and direction, read by __sortFileList; the screen opens sorted by name,
	 * ascending.
	 */
	private SortType __sortType  = SortType.FileName;
	private SortOrder __sortOrder = SortOrder.ASC;
	private ListView lvFiles = null;
	private SearchType __searchType = SearchType.FILE;
	private String __strSearchType = null;
	/**
	 * Each button remembers its own direction, starting as ASC because __sortOrder is initialised
	 * on an earlier line.
	 */
	private SortOrder __nameOrder = __sortOrder;
	private SortOrder __dateOrder = __sortOrder;
	private SortOrder __typeOrder = __sortOrder;
	private SortOrder __sizeOrder = __sortOrder;
	/**
	 * Taken from the "keyword" extra that StorageSearchACT puts on the intent; getStringExtra
	 * gives null when the extra is absent.
	 */
	private String __keyword = null;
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
		// Finishing on pause means this screen never waits in the back stack, so any return to it
		// starts a new search.
		finish();
		super.onPause();
	}
	
	private void __initUI() {
		setContentView(R.layout.act_search);
		lvFiles = (ListView) findViewById(R.id.list_files);
		Intent intent = getIntent();
		__keyword = intent.getStringExtra("keyword");
	
		ImageButton bReload = (ImageButton) findViewById(R.id.b_uplaod);
		bReload.setImageResource(R.drawable.b_refresh);
		bReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				__loadFiles();
			}
		});
	
		CommonUI.renderTabBar(this, BottomTabHostProvider.TAB1);
		
		// The path bar shows the fixed label "/search:/" instead of a real folder.
		CommonUI.makePathNavigation(this, "/search:/", 0);

		ImageButton bSortName = (ImageButton) findViewById(R.id.b_sort_name);
		ImageButton bSortDate = (ImageButton) findViewById(R.id.b_sort_date);
		ImageButton bSortKind = (ImageButton) findViewById(R.id.b_sort_kind);
		ImageButton bSortSize = (ImageButton) findViewById(R.id.b_sort_size);
		
		bSortName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips this button's stored direction before using it. With the default
				// name-ascending state, the first tap on name gives DESC, and the first tap on
				// date also gives DESC, since every toggle starts at ASC.
				if(__nameOrder.getValue() == SortOrder.ASC.getValue())
					__nameOrder = SortOrder.DESC;
				else
					__nameOrder = SortOrder.ASC;
				
				__sortType = SortType.FileName;
				__sortOrder = __nameOrder;
				// The buttons are redrawn before the reload, so the new choice shows while the
				// progress dialog is up.
				__initSorter();
				__loadFiles();
			}
		});
		
		bSortDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(__dateOrder.getValue() == SortOrder.ASC.getValue())
					__dateOrder = SortOrder.DESC;
				else
					__dateOrder = SortOrder.ASC;
				
				__sortType = SortType.CreateDate;
				__sortOrder = __dateOrder;
				__initSorter();
				__loadFiles();
			}
		});
		
		bSortKind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(__typeOrder.getValue() == SortOrder.ASC.getValue())
					__typeOrder = SortOrder.DESC;
				else
					__typeOrder = SortOrder.ASC;
				
				__sortType = SortType.FileExt;
				__sortOrder = __typeOrder;
				__initSorter();
				__loadFiles();
			}
		});

		bSortSize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(__sizeOrder.getValue() == SortOrder.ASC.getValue())
					__sizeOrder = SortOrder.DESC;
				else
					__sizeOrder = SortOrder.ASC;
				
				__sortType = SortType.FileSize;
				__sortOrder = __sizeOrder;
				__initSorter();
				__loadFiles();
			}
		});

		// The first search runs with name ascending, so __initSorter then lights
		// name_on_ascending.
		__loadFiles();
		__initSorter();
	}

	/**
	 * Puts all four buttons in their off image, then lights only the button that matches
	 * __sortType, using that button's own stored direction to choose the ascending or descending
	 * image.
	 */
	protected void __initSorter() {
		ImageButton bSortName = (ImageButton) findViewById(R.id.b_sort_name);
		ImageButton bSortDate = (ImageButton) findViewById(R.id.b_sort_date);
		ImageButton bSortKind = (ImageButton) findViewById(R.id.b_sort_kind);
		ImageButton bSortSize = (ImageButton) findViewById(R.id.b_sort_size);
		
		bSortName.setBackgroundResource(R.drawable.name_off);
		bSortDate.setBackgroundResource(R.drawable.date_off);
		bSortKind.setBackgroundResource(R.drawable.kind_off);
 		bSortSize.setBackgroundResource(R.drawable.size_off);
 		
 		if(__sortType == SortType.FileName) {
 			if(__nameOrder == SortOrder.ASC)
 				bSortName.setBackgroundResource(R.drawable.name_on_ascending);
 			else
 				bSortName.setBackgroundResource(R.drawable.name_on_descending);
 		} else if(__sortType == SortType.CreateDate) {
 			if(__dateOrder == SortOrder.ASC)
 				bSortDate.setBackgroundResource(R.drawable.date_on_ascending);
 			else
 				bSortDate.setBackgroundResource(R.drawable.date_on_descending);
 		} else if(__sortType == SortType.FileExt) {
 			if(__typeOrder == SortOrder.ASC)
 				bSortKind.setBackgroundResource(R.drawable.kind_on_ascending);
 			else
 				bSortKind.setBackgroundResource(R.drawable.kind_on_descending);
 		} else if(__sortType == SortType.FileSize) {
 			if(__sizeOrder == SortOrder.ASC)
 				bSortSize.setBackgroundResource(R.drawable.size_on_ascending);
 			else
 				bSortSize.setBackgroundResource(R.drawable.size_on_descending);
 		}
 		
	}

	/**
	 * Builds a new engine for each load and searches for type FILE under "/mnt/" with the keyword;
	 * the results come back through searchDidComplete.
	 */
	private void __loadFiles() {
		__loadStart();
		FileSearchEngine searchEngine = new FileSearchEngine();
		searchEngine.setDelegate(this);
		searchEngine.search(__searchType, "/mnt/", __keyword);
	}

	private void __loadStart() {
		if(mProgressBar == null) {
			mProgressBar = new ProgressDialog(SearchACT.this);
			mProgressBar.setCancelable(false);
			mProgressBar.setMessage("Loading...");
		}
		mProgressBar.show();
	}
	
	/**
	 * Called through runOnUiThread from fileListSortSuccess. An empty list shows the "no result"
	 * text and an empty adapter instead of leaving the old rows.
	 */
	public void displayList(List<File> files) {
		mProgressBar.dismiss();
		TextView tvNotResult = (TextView) findViewById(R.id.tv_not_result);
		if(files.size() == 0)
			tvNotResult.setVisibility(View.VISIBLE);
		else
			tvNotResult.setVisibility(View.GONE);
		mFileListAdapter = new FileListAdapter(SearchACT.this, files);
		lvFiles.setAdapter(mFileListAdapter);
	}
	
	/**
	 * Needs fileList, which searchDidComplete sets just before it calls this; the sorted result
	 * arrives in fileListSortSuccess.
	 */
	private void __sortFileList() {
		fileList.setDelegate(this);
		fileList.sort(__sortType, __sortOrder);
	}

	@Override
	public void fileListSelectSuccess(FileList res) {
	}
	
	@Override
	public void fileListSelectFail(FileList res, String error) {
		
	}

	@Override
	public void fileListSortSuccess(FileList fileList) {
		Log.d("test", "fileListSortSuccess");
		this.files = new ArrayList<File>();
		// A null or empty result shows an empty list and returns without calling
		// MuCloudApplication.setFileList, so the application keeps whatever list it held before.
		if(fileList.getFileList() == null || 
				fileList.getFileList().size() == 0) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					displayList(new ArrayList<File>());
				}
			});
			return;
		} else {
			for (java.io.File f : fileList.getFileList()) {
				File file = new File();
				// Copies the java.io.File into the app's File model, which the adapter displays.
				file.bind(f);
				
				Log.d("test", "file name: " + file.getName());
				this.files.add(file);
			}

			// Hands the same list to the application, so other screens can read the latest
			// results.
			MuCloudApplication.setFileList(this.files);
			// Posted with runOnUiThread so the views are only touched on the UI thread, whatever
			// thread delivers this callback.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					displayList(files);
				}
			});
		}
	}
	
	@Override
	public void searchDidComplete(FileSearchEngine res) {
		Log.d("test", "searchDidComplete");
		this.fileList = res.getSearchResult();
		__sortFileList();
	}

	@Override
	public void searchDidCancel(FileSearchEngine res) {
		
	}
	
	@Override
	public void onBackPressed() { 
		// Back returns to StorageSearchACT with CLEAR_TOP and no transition animation, instead of
		// leaving the search screen underneath.
		Intent intent = new Intent(SearchACT.this, StorageSearchACT.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		this.overridePendingTransition(0, 0);
	}
}
