/*
 * Lets the user check favourite files in a list and remove them from the stored favourites.
 * __initUI builds the list and buttons and triggers __loadFiles, which reads the favourites, turns
 * each stored path into a File model and hands the list to displayList. displayList dismisses the
 * progress dialog and sets a fresh FileListEditModeAdapter over that same list, so a checked
 * ListView position indexes files directly. Deleting, or an OK result for REQUEST_GET_TARGET,
 * reloads everything, and the activity finishes on pause so each visit starts from a fresh load.
 */
package com.mirilor.storage_phincom.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.mirilor.storage_phincom.R;
import com.mirilor.storage_phincom.adapter.FileListEditModeAdapter;
import com.mirilor.storage_phincom.application.MuCloudApplication;
import com.mirilor.storage_phincom.file_api.FileList;
import com.mirilor.storage_phincom.file_api.FileListDelegate;
import com.mirilor.storage_phincom.file_api.FileManager;
import com.mirilor.storage_phincom.file_api.FileManagerDelegate;
import com.mirilor.storage_phincom.model.Favorite;
import com.mirilor.storage_phincom.model.File;
import com.mirilor.storage_phincom.ui.CommonUI;

import java.util.ArrayList;
import java.util.List;

public class FavoriteEditACT extends Activity implements FileManagerDelegate, FileListDelegate {
	
	protected static final int REQUEST_GET_TARGET = 11;
	
	/**
	 * API level 10 and below lack ListView.getCheckedItemCount (added in API 11), so on those
	 * versions the checked count is taken from the length of getCheckItemIds instead.
	 */
	private static boolean isOldAPIs = Build.VERSION.SDK_INT <= 10; 
    private ProgressDialog mProgressBar = null;
    private ListView lvFiles = null;
	private FileList __fileList = null;
	private List<File> files = new ArrayList<File>();
	private FileListEditModeAdapter mFileListAdapter = null;
	private boolean __reload = false;
	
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
		// Finishing on pause means any move away from this screen ends the editor, and it has to
		// be reopened to edit again.
		finish();
		super.onPause();
	}
	
	private void __initUI() {
		setContentView(R.layout.act_edit_favorite);
		
		CommonUI.renderNavigation(this, getString(R.string.edit));
		
		lvFiles = (ListView)findViewById(R.id.list_files);
		
		final ImageButton bSelectAll = (ImageButton)findViewById(R.id.b_select_all);
		final ImageButton bDelete = (ImageButton)findViewById(R.id.b_delete);
		// Nothing is checked on first load, so Delete starts disabled; the row and select-all
		// handlers below enable it once at least one row is checked.
		bDelete.setEnabled(false);
		
		Button bComplete = (Button)findViewById(R.id.b_complete);
		bComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, 0);
			}

		});
		
		lvFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Re-evaluated after every tap: unchecking the last checked row gives a count of 0
				// and disables Delete again.
				if( (isOldAPIs ? lvFiles.getCheckItemIds().length : lvFiles.getCheckedItemCount()) > 0 ) {
					bDelete.setEnabled(true);
				} else {
					bDelete.setEnabled(false);
				}
				
				// Redraws the visible rows so they can reflect each row's new checked state.
				lvFiles.invalidateViews();
			}

		});
		bSelectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int checkedCount = isOldAPIs ? lvFiles.getCheckItemIds().length : lvFiles.getCheckedItemCount();
				int itemCount = lvFiles.getCount();
				
				// Acts as a toggle: with 3 of 3 rows checked all are cleared, with 1 of 3 all are
				// checked. An empty list gives 0 == 0, so it takes the clear branch and Delete
				// stays disabled.
				if( checkedCount == itemCount ) {
					for( int i = 0; i < lvFiles.getCount(); i++ ) {
						lvFiles.setItemChecked(i, false);
					}
					bDelete.setEnabled(false);
				} else {
					for( int i = 0; i < lvFiles.getCount(); i++ ) {
						lvFiles.setItemChecked(i, true);
					}
					bDelete.setEnabled(true);
				}
			}
                    
		});
		bDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Keys are list positions; a row that was checked and then cleared can remain with
				// the value false, which is why valueAt is tested before removing.
				SparseBooleanArray array = lvFiles.getCheckedItemPositions();
				
				Favorite favorite = new Favorite(FavoriteEditACT.this);
				
				for( int i = 0; i < array.size(); i++ ) {
					if( array.valueAt(i) ) {
						// The position indexes files because files is the same list passed to the
						// adapter in displayList.
						File file = files.get(array.keyAt(i));
						favorite.remove(file);
					}
				}
				__reload = true;
				__loadFiles();
			}
		});
		
		__loadFiles();
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if( resultCode == RESULT_OK ) {
			switch (requestCode) {
			case REQUEST_GET_TARGET:
				__reload = true;
				__loadFiles();
				break;
			}
		}
	}
	
	/**
	 * The dialog is created once and reused; it is not cancelable, so the user waits until
	 * displayList dismisses it.
	 */
	private void __loadStart() {
		if( mProgressBar == null ) {
			mProgressBar = new ProgressDialog(this);
			mProgressBar.setCancelable(false);
			mProgressBar.setMessage("Loading...");
		}
		
		mProgressBar.show();
	}
	
	private void __loadFiles() {
		__loadStart();
		
		// A new FileList on each load keeps paths added by an earlier load from piling up.
		__fileList = new FileList();
		__fileList.setDelegate(this);
		
		Favorite favorite = new Favorite(this);
		List<File> favorites = favorite.list();
		
		// Publishes the current favourites application-wide before the list is rebuilt.
		MuCloudApplication.setFavorite(favorites);
		
		if( favorites == null || favorites.size() == 0 ) {
			__sortFileList();
		}
		
		for( File file : favorites ) {
			__fileList.addFile(new java.io.File(file.getUrl()));
		}
		
		// A new list is assigned rather than clearing the old one, so the list held by the
		// previous adapter is not changed under it.
		files = new ArrayList<File>();
		File file = null;
		
		if( __fileList.getFileList() != null && __fileList.getFileList().size() > 0 ) {
			for( java.io.File f : __fileList.getFileList() ) {
				file = new File();
				file.bind(f);
				
				Log.d("test", "file name: " + file.getName());	
				
				files.add(file);
			}
		}
		
		displayList(files);
	}
	
	private void __sortFileList() {
	}
	
	public void displayList(List<File> files) {
		// Guarded because the dialog only exists once __loadStart has run.
		if( mProgressBar != null ) {
			mProgressBar.dismiss();
		}
		
		mFileListAdapter = new FileListEditModeAdapter(this, files);
		lvFiles.setAdapter(mFileListAdapter);
	}
	
	/*****************************
	 * FileManagerDelegate
	 *****************************/
	@Override
	public void copyDidSuccess(FileManager fm) {
		Log.d("test", "copyDidSuccess");
	}

	@Override
	public void copyDidfail(FileManager fm, String errorMessage) {
		
	}

	@Override
	public void copyProgress(FileManager fm, int totalCopyFileCount, int currentCopyFileIndex, float copyProgress) {
		
	}
	
	/*****************************
	 * FileListDelegate
	 *****************************/
	@Override
	public void fileListSelectSuccess(FileList fileList) {
		// Rebuilds the models from the paths the FileList reports, replacing the previous list.
		files = new ArrayList<File>();
		File file = null;
		
		for( java.io.File f : fileList.getFileList() ) {
			file = new File();
			file.bind(f);
			
			Log.d("test", "file name: " + file.getName());	
			
			files.add(file);
		}
		
		// The adapter and ListView must be changed on the UI thread, so the display step is posted
		// there.
		runOnUiThread(new Runnable() {
			public void run() {
				displayList(FavoriteEditACT.this.files);
			}
		});
	}
	@Override
	public void fileListSelectFail(FileList fileList, String errorMessage) {
		
	}

	@Override
	public void fileListSortSuccess(FileList fileList) {
		
	}
}
