/*
 * Edit mode for the current folder's file list, where the user checks rows and then deletes, moves
 * or copies them. Row positions in the ListView index straight into the files list, so that list
 * must always match what the adapter shows. Delete, and any successful return from
 * TargetBroswerACT, set the reload flag and start a fresh FileList read. Its result comes back
 * through fileListSelectSuccess, which rebuilds files and redraws on the UI thread; without the
 * flag, the list cached in MuCloudApplication is shown. For move and copy the checked paths are
 * stored in MuCloudApplication and __choosingTarget keeps this screen alive while the target
 * browser is open.
 */
package com.mirilor.storage_phincom.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import com.mirilor.storage_phincom.file_api.SortOrder;
import com.mirilor.storage_phincom.file_api.SortType;
import com.mirilor.storage_phincom.model.File;
import com.mirilor.storage_phincom.ui.CommonUI;

import java.util.ArrayList;
import java.util.List;

/**
 * EDIT 창
 *
 */
public class EditFileListACT extends Activity implements FileManagerDelegate, FileListDelegate {
    /**
     * Request code for the target browser; onActivityResult reloads only when the result carries
     * this code and RESULT_OK.
     */
    protected static final int REQUEST_GET_TARGET = 11;
//    API 11 미만
    private static boolean isOldAPIs = Build.VERSION.SDK_INT <= 10;
    
    /**
     * Created lazily by __loadStart and reused; it is dismissed by displayList and
     * fileListSelectFail.
     */
    private ProgressDialog mProgressBar = null;
    private ListView lvFiles = null;
    /**
     * Replaced with a new instance on every reload, with this activity as its delegate.
     */
    private FileList __fileList = null;
    /**
     * Row i of the list is element i here; the delete, move and copy handlers use checked
     * positions as indexes into this list.
     */
    private List<File> files = new ArrayList<File>();
    private SortType __sortType = SortType.FileName;
    private SortOrder __sortOrder = SortOrder.ASC;
    
    private FileListEditModeAdapter mFileListAdapter = null;

//    이동 대상 Files 
    private List<String> __targetItems = new ArrayList<String>();
    /**
     * Selects in __loadFiles between a fresh read of the folder and the cached list; __loadFiles
     * clears it as soon as the read starts.
     */
    private boolean __reload = false;
//    대상 폴더 선택 화면에서 결과를 기다리는 중
    private boolean __choosingTarget = false;
    
//    Activity 생성시 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        __initUI();
        // Set after __initUI, which has already loaded and shown the list.
        MuCloudApplication.setCurrentActivity(this);
    }
//    Activity 재개시
    @Override
    protected void onResume() {
        MuCloudApplication.activityResumed();
        super.onResume();
    }
//    Activity 중지시 
    @Override
    protected void onPause() {
        MuCloudApplication.activityPaused();
        // Any pause ends this screen, including when another activity covers it, except the target
        // browser, whose result comes back here.
        if (!__choosingTarget) finish();
        super.onPause();
    }
//    UI 초기화 
    private void __initUI() {
        setContentView(R.layout.act_edit_file_list);
        
        CommonUI.renderNavigation(this, this.getString(R.string.edit));

        lvFiles = (ListView) findViewById(R.id.list_files);
        
//        선택 취소하기 버튼 
        final ImageButton bSelectAll = (ImageButton) findViewById(R.id.b_select_all);
//        삭제 버튼 
        final ImageButton bDelete = (ImageButton) findViewById(R.id.b_delete);
//        이동 버튼 
        final ImageButton bMove = (ImageButton) findViewById(R.id.b_move);
//        복사 버튼 
        final ImageButton bCopy = (ImageButton) findViewById(R.id.b_copy);
        
        // All three actions start disabled because nothing is checked when the screen opens.
        bDelete.setEnabled(false);
        bMove.setEnabled(false);
        bCopy.setEnabled(false);

        lvFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            	int checkedLength;
            	if(isOldAPIs){
            		// getCheckedItemCount exists only from API 11, so older versions count the
            		// checked item ids instead.
            		checkedLength = lvFiles.getCheckItemIds().length;
            	} else {
            		checkedLength = lvFiles.getCheckedItemCount();
            	}
            	// The three actions are enabled only while at least one row is checked.
            	if(checkedLength > 0) {
            		bDelete.setEnabled(true);
	                bMove.setEnabled(true);
	                bCopy.setEnabled(true);
                } else {
	                bDelete.setEnabled(false);
	                bMove.setEnabled(false);
	                bCopy.setEnabled(false);
                }
            	// Draws the rows again, so each checkbox shows the state that the list's choice mode
            	// has already toggled before this listener runs.
            	lvFiles.invalidateViews();
            }
        });

//        선택 취소하기 clickListener 설정
        bSelectAll.setOnClickListener(new View.OnClickListener() {
//        	선택 후 또는 취소후 기능 : api 버전에 따라 구분
            @Override
            public void onClick(View view) {
            	int checkedLength;
            	if(isOldAPIs){
            		checkedLength = lvFiles.getCheckItemIds().length;
            	} else {
            		checkedLength = lvFiles.getCheckedItemCount();
            	}
                // Acts as a toggle: when every row is checked, all are cleared; otherwise all are
                // checked. E.g. 3 of 5 checked leads to all 5 checked and the actions enabled.
                if (checkedLength == lvFiles.getCount()) {
                    for (int i = 0; i < lvFiles.getCount(); i++) {
                        lvFiles.setItemChecked(i, false);
                    }
                    bDelete.setEnabled(false);
                    bMove.setEnabled(false);
                    bCopy.setEnabled(false);
                } else {
                    for (int i = 0; i < lvFiles.getCount(); i++) {
                        lvFiles.setItemChecked(i, true);
                    }
                    bDelete.setEnabled(true);
                    bMove.setEnabled(true);
                    bCopy.setEnabled(true);
                }
            }
        });

//        delete clickListener 설정 
        bDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sparse array can also hold positions whose value is false (rows checked and
                // then unchecked), so each entry's value is tested before use.
                SparseBooleanArray array = lvFiles.getCheckedItemPositions();
                FileManager fm = FileManager.sharedInstance();
                File file;
                for (int i = 0; i < array.size(); i++) {
                    if (array.valueAt(i)) {
                        // keyAt gives the list position, which indexes the files list shown by the
                        // adapter.
                        file = files.get(array.keyAt(i));
                        // Stops at the first file that cannot be removed, and reloads the list
                        // without the files already removed.
                        if(!fm.removeFile(file.getUrl())) {
                            // The reload starts before the error dialog, so the list no longer
                            // shows the files that were removed before the failure.
                            __reload = true;
                            __loadFiles();
                        	new AlertDialog.Builder(EditFileListACT.this)
                                    .setMessage(getString(R.string.error_file_delete))
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                        }
                                    })
                                    .setCancelable(false)
                                    .create()
                                    .show();
                        	return;
                        }
                    }
                }
                    // Reached only when every checked file was removed; the folder is read again
                    // to refresh the list.
                    __reload = true;
                    __loadFiles();
            }
        });

//        이동 기능  
        bMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	int checkedLength;
            	if(isOldAPIs){
            		checkedLength = lvFiles.getCheckItemIds().length;
            	} else {
            		checkedLength = lvFiles.getCheckedItemCount();
            	}
                if (checkedLength > 0) {
                    // Save target items
                    List<String> targets = new ArrayList<String>();
                    // The checked paths are collected the same way as for delete, using the
                    // positions' true values only.
                    SparseBooleanArray array = lvFiles.getCheckedItemPositions();
                    File file;
                    for (int i = 0; i < array.size(); i++) {
                    	Log.d("test", "i: " + i + " / boolean: " + array.valueAt(i));
                        if (array.valueAt(i)) {
                            file = files.get(array.keyAt(i));
                            targets.add(file.getUrl());
                        }
                    }
                    // The chosen paths go to TargetBroswerACT through MuCloudApplication; only the
                    // move flag travels in the intent.
                    MuCloudApplication.setTargetItems(targets);

//                    TargetBroswerACT 불러오기
                    Intent intent = new Intent(EditFileListACT.this, TargetBroswerACT.class);
                    // true asks the target browser for a move; the copy button sends false for the
                    // same screen.
                    intent.putExtra("is_move", true);
                    // Set before startActivityForResult, because the pause it causes would
                    // otherwise finish this screen in onPause.
                    __choosingTarget = true;
                    startActivityForResult(intent, REQUEST_GET_TARGET);
                }
            }
        });

//        copy 기능
        bCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	int checkedLength;
            	if(isOldAPIs){
            		checkedLength = lvFiles.getCheckItemIds().length;
            	} else {
            		checkedLength = lvFiles.getCheckedItemCount();
            	}
                if (checkedLength > 0) {
                    // Save target items
                    List<String> targets = new ArrayList<String>();
                    SparseBooleanArray array = lvFiles.getCheckedItemPositions();
                    File file;
                    for (int i = 0; i < array.size(); i++) {
                        if (array.valueAt(i)) {
                            file = files.get(array.keyAt(i));
                            targets.add(file.getUrl());
                        }
                    }
                    MuCloudApplication.setTargetItems(targets);

//                    TargetBroswerACT 불러오기
                    Intent intent = new Intent(EditFileListACT.this, TargetBroswerACT.class);
                    intent.putExtra("is_move", false);
                    __choosingTarget = true;
                    startActivityForResult(intent, REQUEST_GET_TARGET);
                }
            }
        });

//        완료 버튼 clickListener
        Button bComplete = (Button) findViewById(R.id.b_complete);
        bComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves edit mode without changing any file.
                EditFileListACT.this.finish();
            }
        });

        // __reload is still false here, so the first display comes from the list cached in
        // MuCloudApplication.
        __loadFiles();
    }

//    act 결과값으로 다시 넘어왔을 때
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
        // Cleared on any result, cancel included, so the next pause finishes this screen again.
        __choosingTarget = false;
        // A cancelled target choice leaves the list as it is; only a confirmed one reloads the
        // folder.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_GET_TARGET) {
                __reload = true;
                __loadFiles();
            }
        }
    }

//    바로 파일 목록을 표시하지 않을 시 
    private void __loadStart() {
        // One dialog is kept for the activity's life and shown again on each reload.
        if (mProgressBar == null) {
            mProgressBar = new ProgressDialog(this);
            mProgressBar.setCancelable(false);
            mProgressBar.setMessage("Loading...");
        }
        mProgressBar.show();
    }

    private void __loadFiles() {
//        Extracting file list
        // When reloading, the list arrives later through fileListSelectSuccess. Otherwise the
        // cached list is shown at once, and the flag is cleared so the next call uses the cache.
        if (__reload) {
//            Loading run
            __loadStart();
            // The folder is read from MuCloudApplication's current path at the time of the reload.
            String currentPath = MuCloudApplication.getCurrentPath();
            __fileList = new FileList();
            __fileList.setDelegate(this);
            __fileList.select(currentPath, false);
            __reload = false;
        } else {
            // The cached list replaces files, so the positions of the checked rows still match the
            // rows shown.
            files = MuCloudApplication.getFileList();
            displayList(files);
        }
    }

    /**
     * File list 로드 성공시 
     * @param files
     */
    public void displayList(List<File> files) {
        // The cached path can reach here before any reload has created the dialog, hence the null
        // check.
        if (mProgressBar != null) {
            mProgressBar.dismiss();
        }
        // A new adapter is built on every display instead of updating the old one.
        mFileListAdapter = new FileListEditModeAdapter(this, files);
        lvFiles.setAdapter(mFileListAdapter);
    }

	/**
	 * The copy callbacks from FileManagerDelegate only log or do nothing here; delete uses the
	 * boolean result of removeFile directly.
	 */
	@Override
	public void copyDidSuccess(FileManager fileManager) {
		Log.d("test", "copyDidSuccess");
	}

	@Override
	public void copyDidfail(FileManager fileManager, String errMsg) {
	}
    /*
     * resource로 부터 file selection 성공
     */
	@Override
	public void fileListSelectSuccess(FileList fileList) {
		// Each java.io.File from the read is wrapped in a model File through bind before it is
		// shown.
		files = new ArrayList<File>();
        for (java.io.File f : fileList.getFileList()) {
            File file = new File();
            file.bind(f);
            Log.d("test", "file name: " + file.getName());
            files.add(file);
        }
        
        // The adapter is set through runOnUiThread, since this callback is delivered by FileList
        // rather than by a click handler.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                displayList(files);
            }
        });
	}

	@Override
	public void copyProgress(FileManager fileManager, int totalCopyFileCount,
			int currentCopyFileIndex, float copyProgress) {
	}
	@Override
	public void fileListSelectFail(FileList fileList, String errorMessage) {
		// The folder could not be read again, so the loading dialog is closed and the list stays.
		mProgressBar.dismiss();
	}
	/**
	 * This screen never asks FileList to sort, so this callback has nothing to do.
	 */
	@Override
	public void fileListSortSuccess(FileList fileList) {
	}

}
