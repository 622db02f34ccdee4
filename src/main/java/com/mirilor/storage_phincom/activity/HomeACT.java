/*
 * Lists the files at the application's current path, with four sort buttons and a context menu for
 * refresh, edit, add folder, photo and video. A load goes from __loadFiles, which records the path
 * in the shared history and shows a progress dialog, to a new FileList whose delegate callbacks
 * come back here. A successful select triggers a sort, and the sort result is wrapped into model
 * File objects, stored in the application and shown by displayList on the UI thread. The sort
 * column and direction are kept per column here and copied into the application by __initSorter,
 * so a later screen starts with the same order.
 */
package com.mirilor.storage_phincom.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.talrero.core.activity.BaseActivity;
import com.talrero.core.exception.MPException;
import com.talrero.core.network.asyncimage.ImageDisplayer;
import com.talrero.core.network.asyncimage.ImageReceivedCallback;
import com.mirilor.storage_phincom.R;
import com.mirilor.storage_phincom.adapter.FileListAdapter;
import com.mirilor.storage_phincom.application.MuCloudApplication;
import com.mirilor.storage_phincom.config.Constants;
import com.mirilor.storage_phincom.file_api.FileList;
import com.mirilor.storage_phincom.file_api.FileListDelegate;
import com.mirilor.storage_phincom.file_api.SortOrder;
import com.mirilor.storage_phincom.file_api.SortType;
import com.mirilor.storage_phincom.model.File;
import com.mirilor.storage_phincom.ui.BottomTabHostProvider;
import com.mirilor.storage_phincom.ui.CommonUI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Browses the folder at the application's current path. Every load pushes that path onto the
 * shared history list unless it is already on top or the intent carries "except_history". Back
 * navigation pops this list.
 */
public class HomeACT extends BaseActivity implements ImageReceivedCallback, FileListDelegate {
	/**
	 * Holds the list that last reported a successful select; __sortFileList sorts this one and not
	 * __fileList.
	 */
	private FileList fileList = null;
	
	private static final int WHAT = 11;
	private int _page = 1;
	private int _currentCount = 0;
	private int _totalCount = 0;
	
	private static final int REQUEST_EDIT_MODE = 21;
	private static final int REQUEST_ADD_FOLDER = 22;
	
	private boolean __editMode = false;
	
	private ProgressDialog mProgressBar = null;
	private ListView lvFiles = null;
	
	private List<File> files = new ArrayList<File>();
	/**
	 * A fresh FileList is created for each load, with this activity as its delegate.
	 */
	private FileList __fileList = null;
	
	/**
	 * __sortType and __sortOrder are the active column and direction; the four per-column orders
	 * remember each column's last direction, so a column toggles from where it was left.
	 */
	private SortType __sortType = SortType.FileName;
	private SortOrder __sortOrder = SortOrder.ASC;
	private SortOrder __nameOrder = SortOrder.ASC;
	private SortOrder __dateOrder = SortOrder.ASC;
	private SortOrder __typeOrder = SortOrder.ASC;
	private SortOrder __sizeOrder = SortOrder.ASC;
	
	private int __browserMode = 1;
	
	/**
	 * Points at the file the camera was asked to write; photo and video capture both overwrite it.
	 */
	private Uri mImageCaptureUri = null;
	
	/**
	 * Read once from the intent in __init; when true, loads never push and menu actions never pop
	 * history entries.
	 */
	private boolean exceptHistory = false;
	
	private FileListAdapter mFileListAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home);
		
		CommonUI.renderTabBar(this, BottomTabHostProvider.TAB1);
		lvFiles = (ListView)findViewById(R.id.list_files);
		
		__init();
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
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(getString(R.string.menu));
		menu.add(0, 1, 0, getString(R.string.refresh));
		menu.add(0, 2, 0, getString(R.string.edit));
		menu.add(0, 3, 0, getString(R.string.add_folder));
		menu.add(0, 4, 0, getString(R.string.take_picture));
		menu.add(0, 5, 0, getString(R.string.take_video));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		__initSorter();
		__loadFiles();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch( item.getItemId() ) {
	        case 1: {
	        	this.refresh();
	        	break;
	        }
	        case 2: {
	        	__editMode = true;
	        	// The reload in onActivityResult pushes the current path again. Dropping the top
	        	// entry first keeps it from being listed twice. A screen opened outside the history
	        	// pushes nothing, so it drops nothing either.
	        	if(!exceptHistory) MuCloudApplication.getHistories().remove(MuCloudApplication.getHistories().size()-1);
	        	
	  			Intent intent = new Intent(HomeACT.this, EditFileListACT.class );
	  			startActivityForResult(intent, REQUEST_EDIT_MODE);
	  			overridePendingTransition(0, 0);
	        	break;
	        }
	        case 3: {
	        	// Same history drop as for edit, because the reload after AddFolderACT returns
	        	// pushes the path again.
	        	if(!exceptHistory) MuCloudApplication.getHistories().remove(MuCloudApplication.getHistories().size()-1);
	        	
	        	Intent intent = new Intent(HomeACT.this, AddFolderACT.class );
	  			startActivityForResult(intent, REQUEST_ADD_FOLDER);
	        	break;
	        }
	        case 4: {
	        	doTakePhotoAction();
	        	break;
	        }
	        case 5: {
	        	doTakeVideoAction();
	        	break;
	        }
		}
		return super.onContextItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
		List<String> histories = MuCloudApplication.getHistories();
		// One entry left means the current folder is the first one visited, so there is nowhere
		// further back to go.
		if(histories.size() <= 1) {
			Intent i = new Intent(this, StorageSearchACT.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
			overridePendingTransition(0, 0);		
		} else {
			// Both the current and the previous entry are removed, because the new HomeACT's load
			// pushes the previous path again. Example: [/a, /a/b, /a/b/c] becomes [/a], the
			// current path is set to /a/b, and the next load gives [/a, /a/b].
			histories.remove(histories.size()-1);
			String lastHistory = histories.get(histories.size()-1);
			histories.remove(histories.size()-1);

			Intent i = new Intent(this, HomeACT.class);
			MuCloudApplication.setCurrentPath(lastHistory);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
			overridePendingTransition(0, 0);
		}
	}
	
	
	// init UI & Data first of this activity
	private void __init() {
		// Starts from the sort state saved in the application, so the list keeps the order chosen
		// on an earlier screen.
		__sortType = MuCloudApplication.getSortType();
		__sortOrder = MuCloudApplication.getSortOrder();
		// The stored column starts in the stored direction, so its icon and next click match it.
		switch(__sortType) {
			case FileName: __nameOrder = __sortOrder; break;
			case CreateDate: __dateOrder = __sortOrder; break;
			case FileExt: __typeOrder = __sortOrder; break;
			case FileSize: __sizeOrder = __sortOrder; break;
		}

		exceptHistory = getIntent().getBooleanExtra("except_history", false);		
		
		ImageButton bUpload = (ImageButton)findViewById(R.id.b_uplaod);
		bUpload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				__openContext(v);
			}
		});
		
		ImageButton bSortName = (ImageButton)findViewById(R.id.b_sort_name);
		ImageButton bSortDate = (ImageButton)findViewById(R.id.b_sort_date);
		ImageButton bSortKind = (ImageButton)findViewById(R.id.b_sort_kind);
		ImageButton bSortSize = (ImageButton)findViewById(R.id.b_sort_size);
		bSortName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click flips only this column's own direction. With a stored FileName ASC
				// state, a first click on name gives DESC, and a first click on date also gives
				// DESC, because date starts at ASC.
				if(__nameOrder.getValue() == SortOrder.ASC.getValue()) {
					__nameOrder = SortOrder.DESC;
				} else {
					__nameOrder = SortOrder.ASC;
				}
				
				__sortType = SortType.FileName;
				__sortOrder = __nameOrder;
				
				__initSorter();
				__loadFiles();
			}
		});
		bSortDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(__dateOrder.getValue() == SortOrder.ASC.getValue()) {
					__dateOrder = SortOrder.DESC;
				} else {
					__dateOrder = SortOrder.ASC;
				}
				
				__sortType = SortType.CreateDate;
				__sortOrder = __dateOrder;

				__initSorter();
				__loadFiles();
			}
		});
		bSortKind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(__typeOrder.getValue() == SortOrder.ASC.getValue()) {
					__typeOrder = SortOrder.DESC;
				} else {
					__typeOrder = SortOrder.ASC;
				}
				
				__sortType = SortType.FileExt;
				__sortOrder = __typeOrder;

				__initSorter();
				__loadFiles();
			}
		});
		bSortSize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(__sizeOrder.getValue() == SortOrder.ASC.getValue()) {
					__sizeOrder = SortOrder.DESC;
				} else {
					__sizeOrder = SortOrder.ASC;
				}

				__sortType = SortType.FileSize;
				__sortOrder = __sizeOrder;

				__initSorter();
				__loadFiles();
			}
		});
		
		// The sort state is applied when the select callback arrives, not here, so loading before
		// __initSorter still sorts by the fields set above.
		__loadFiles();
		__initSorter();
	}
	
	/**
	 * Saves the sort state to the application, then resets all four icons to off and lights only
	 * the active column in its direction.
	 */
	protected void __initSorter() {
		MuCloudApplication.setSortType(__sortType);
		MuCloudApplication.setSortOrder(__sortOrder);

		ImageButton bSortName = (ImageButton)findViewById(R.id.b_sort_name);
		ImageButton bSortDate = (ImageButton)findViewById(R.id.b_sort_date);
		ImageButton bSortKind = (ImageButton)findViewById(R.id.b_sort_kind);
		ImageButton bSortSize = (ImageButton)findViewById(R.id.b_sort_size);

		bSortName.setImageResource(R.drawable.name_off);
		bSortDate.setImageResource(R.drawable.date_off);
		bSortKind.setImageResource(R.drawable.kind_off);
		bSortSize.setImageResource(R.drawable.size_off);
		
		if(__sortType == SortType.FileName) {
			if(__nameOrder == SortOrder.ASC) {
				bSortName.setImageResource(R.drawable.name_on_ascending);
			} else {
				bSortName.setImageResource(R.drawable.name_on_descending);
			}
		}
		else if(__sortType == SortType.CreateDate) {
			if(__dateOrder == SortOrder.ASC) {
				bSortDate.setImageResource(R.drawable.date_on_ascending);
			} else {
				bSortDate.setImageResource(R.drawable.date_on_descending);
			}
		}
		else if(__sortType == SortType.FileExt) {
			if(__typeOrder == SortOrder.ASC) {
				bSortKind.setImageResource(R.drawable.kind_on_ascending);
			} else {
				bSortKind.setImageResource(R.drawable.kind_on_descending);
			}
		}
		else if(__sortType == SortType.FileSize) {
			if(__sizeOrder == SortOrder.ASC) {
				bSortSize.setImageResource(R.drawable.size_on_ascending);
			} else {
				bSortSize.setImageResource(R.drawable.size_on_descending);
			}
		}
	}
	
	// load files
	private void __loadFiles() {
		// The dialog is shown before the request and is dismissed by displayList or
		// fileListSelectFail.
		__loadStart();

		final String currentPath = MuCloudApplication.getCurrentPath();
		
		List<String> histories = MuCloudApplication.getHistories();
		// A reload in place (sort, refresh, a returning screen) leaves the history as it is.
		if(!exceptHistory && (histories.isEmpty() || !currentPath.equals(histories.get(histories.size()-1)))) {
		    histories.add(currentPath);
		    
		    MuCloudApplication.setHistories(histories);
		}		
		
		Log.d("test", "currentPath: " + currentPath);
		__fileList = new FileList();
		__fileList.setDelegate(this);
		__fileList.select(currentPath, false);
	}

	
	// show indicator
	private void __loadStart() {
		// Created once and reused across loads; it cannot be cancelled, so the user waits for the
		// result.
		if(mProgressBar == null) {
			mProgressBar = new ProgressDialog(this);
			mProgressBar.setCancelable(false);
			mProgressBar.setMessage("Loading...");
		}

		mProgressBar.show();
	}	
	
	public void __openContext(View sender) {
		// The button is registered only while the menu opens, so the menu appears on a click
		// rather than on a long press of the button.
		registerForContextMenu(sender); 
        openContextMenu(sender); 
        unregisterForContextMenu(sender);
	}
	
	protected void refresh() {
		// The path matches the top of the history, so the reload adds no history entry.
		files = new ArrayList<File>();
		__loadFiles();
	}
	
	@Override
	protected JSONObject onAction(String action, String... args)
			throws MPException {
		return null;
	}
	
	@Override
	protected void onActionPost(String action, JSONObject result,
			MPException e) throws MPException {
		// Goes straight to the base back behaviour and skips the history handling in onBackPressed
		// here.
		super.onBackPressed();
	}

	
	/**
	 * Must run on the UI thread. For an empty result the placeholder is shown over an empty list.
	 */
	public void displayList(List<File> files) {
		// A new adapter is built on every call, replacing the whole list; the path bar is redrawn
		// for the current path.
		mProgressBar.dismiss();
		
		TextView tvNotResult = (TextView)findViewById(R.id.tv_not_result);
		if(files.size() == 0) {
			tvNotResult.setVisibility(View.VISIBLE);
		} else {
			tvNotResult.setVisibility(View.GONE);
		}
		mFileListAdapter = new FileListAdapter(HomeACT.this, files);
		
		lvFiles.setAdapter(mFileListAdapter);
		
		CommonUI.makePathNavigation(HomeACT.this, MuCloudApplication.getCurrentPath(), 0);
	}
	
	public void loadNextData() {
	}
	
	@Override
	public void onImageReceived(ImageDisplayer displayer) {
		// The displayer is run on the UI thread so it can touch its views.
		runOnUiThread(displayer);
	}

	private void __sortFileList() {
		// Uses the sort state as it stands when the select finishes; the result arrives in
		// fileListSortSuccess.
		fileList.sort(__sortType, __sortOrder);
	}
	@Override
	public void fileListSelectSuccess(FileList fileList) {
		this.fileList = fileList;
		
		__sortFileList();
	}

	@Override
	public void fileListSelectFail(FileList fileList, String errorMessage) {
		// On failure only the dialog closes; the list already shown stays as it was.
		mProgressBar.dismiss();
		Log.d("test", "error message: " + errorMessage);
	}

	@Override
	public void fileListSortSuccess(FileList fileList) {
		// Each java.io.File is wrapped in a model File, and the new list replaces the previous
		// one.
		files = new ArrayList<File>();
		for(java.io.File f : fileList.getFileList()) {
			File file = new File();
			file.bind(f);
			Log.d("test", "file name: " + file.getName());
			files.add(file);
		}
		// _totalCount is replaced on each load while _currentCount keeps adding up. Example: two
		// loads of 5 files give 5 and 10.
		_totalCount = fileList.getFileList().size();
		_currentCount += fileList.getFileList().size();
		
		MuCloudApplication.setFileList(files);
		
		// Posted to the UI thread so that displayList runs there, whichever thread this callback
		// arrives on.
		runOnUiThread(new Runnable() {
			  public void run() {
				  displayList(files);
			  }
		});
	}
	
	private void doTakePhotoAction() 
	{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 

		// The capture is written straight into the current folder under a timestamped name, so the
		// reload after the camera returns lists it.
		String url = "tmp_" + System.currentTimeMillis() + ".jpg"; 
		mImageCaptureUri = Uri.fromFile(new java.io.File(MuCloudApplication.getCurrentPath(), url)); 

		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri); 
		startActivityForResult(intent, Constants.PICK_FROM_CAMERA);
	}
	
	private void doTakeVideoAction() 
	{
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE); 

		String url = "tmp_" + System.currentTimeMillis() + ".mp4"; 
		// Shares mImageCaptureUri and the request code with photo capture; only the action and the
		// .mp4 suffix differ.
		mImageCaptureUri = Uri.fromFile(new java.io.File(MuCloudApplication.getCurrentPath(), url)); 

		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri); 
		startActivityForResult(intent, Constants.PICK_FROM_CAMERA);
	}
}
