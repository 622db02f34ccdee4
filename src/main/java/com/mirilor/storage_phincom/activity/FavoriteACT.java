/*
 * Favorites tab: it reads the saved favorites, sorts them by a chosen column and shows them in a
 * list. Each load stores the favorites in MuCloudApplication and adds each URL to a fresh
 * FileList. It then asks the FileList to sort, and fileListSortSuccess turns the result into model
 * Files and shows it on the UI thread. Four sort buttons each remember their own order and flip it
 * on every press, and __initSorter paints the active one. The edit button opens FavoriteEditACT,
 * and any return from it rebuilds the list.
 */
package com.mirilor.storage_phincom.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.mirilor.storage_phincom.R;
import com.mirilor.storage_phincom.adapter.FileListAdapter;
import com.mirilor.storage_phincom.application.MuCloudApplication;
import com.mirilor.storage_phincom.file_api.FileList;
import com.mirilor.storage_phincom.file_api.FileListDelegate;
import com.mirilor.storage_phincom.file_api.SortOrder;
import com.mirilor.storage_phincom.file_api.SortType;
import com.mirilor.storage_phincom.model.Favorite;
import com.mirilor.storage_phincom.model.File;
import com.mirilor.storage_phincom.ui.BottomTabHostProvider;
import com.mirilor.storage_phincom.ui.CommonUI;

import java.util.ArrayList;
import java.util.List;

/**
 * 즐겨찾기 클래스 
 */
public class FavoriteACT extends Activity implements FileListDelegate {
    /**
     * Request code for FavoriteEditACT; onActivityResult does not check it and reloads on every
     * result.
     */
    protected static final int REQUEST_FAVORITE_EDIT = 11;

    private FileList __fileList = null;
    /**
     * Replaced with a new list in each sort callback.
     */
    private List<File> files = new ArrayList<File>();

    private ListView lvFiles = null;

    private ProgressDialog mProgressBar = null;

    private FileListAdapter mFileListAdapter = null;

    /**
     * The active column and order, passed to FileList.sort and used by __initSorter to choose
     * which button is lit.
     */
    private SortType __sortType = SortType.FileName;
    private SortOrder __sortOrder = SortOrder.ASC;

    /**
     * Each column keeps its own order, starting from ASC. A button flips its own order before use,
     * so the first press of any button sorts DESC; e.g. pressing date first gives CreateDate DESC.
     */
    private SortOrder __nameOrder = __sortOrder;
    private SortOrder __dateOrder = __sortOrder;
    private SortOrder __typeOrder = __sortOrder;
    private SortOrder __sizeOrder = __sortOrder;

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
        setContentView(R.layout.act_favorite);

        lvFiles = (ListView) findViewById(R.id.list_files);
        
        // Marks the second bottom tab as the active one.
        CommonUI.renderTabBar(this, BottomTabHostProvider.TAB2);
        CommonUI.renderNavigation(this, this.getString(R.string.favorite));

//      편집 버튼 clickListener
        Button bEdit= (Button) findViewById(R.id.b_complete);
        // The navigation bar's complete button is reused as the edit button by swapping its
        // background.
        bEdit.setBackgroundResource(R.drawable.b_nav_edit);
        bEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FavoriteACT.this, FavoriteEditACT.class);
                startActivityForResult(intent, REQUEST_FAVORITE_EDIT);
                // Opens the edit screen without a transition animation.
                overridePendingTransition(0, 0);
            }
        });

        ImageButton bSortName = (ImageButton) findViewById(R.id.b_sort_name);
        ImageButton bSortDate = (ImageButton) findViewById(R.id.b_sort_date);
        ImageButton bSortKind = (ImageButton) findViewById(R.id.b_sort_kind);
        ImageButton bSortSize = (ImageButton) findViewById(R.id.b_sort_size);

        bSortName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Orders are compared by their value, and the choice is then stored both in this
                // column's order and in the active sort fields.
                if (__nameOrder.getValue() == SortOrder.ASC.getValue()) {
                    __nameOrder = SortOrder.DESC;
                } else {
                    __nameOrder = SortOrder.ASC;
                }
                FavoriteACT.this.__sortType = SortType.FileName;
                FavoriteACT.this.__sortOrder = __nameOrder;

                // The buttons are repainted before the reload, so the new state shows while the
                // loading dialog is up.
                FavoriteACT.this.__initSorter();
                FavoriteACT.this.__loadFiles();
            }
        });

        bSortDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (__dateOrder.getValue() == SortOrder.ASC.getValue()) {
                    __dateOrder = SortOrder.DESC;
                } else {
                    __dateOrder = SortOrder.ASC;
                }
                FavoriteACT.this.__sortType = SortType.CreateDate;
                FavoriteACT.this.__sortOrder = __dateOrder;

                FavoriteACT.this.__initSorter();
                FavoriteACT.this.__loadFiles();
            }
        });

        bSortKind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (__typeOrder.getValue() == SortOrder.ASC.getValue()) {
                    __typeOrder = SortOrder.DESC;
                } else {
                    __typeOrder = SortOrder.ASC;
                }
                FavoriteACT.this.__sortType = SortType.FileExt;
                FavoriteACT.this.__sortOrder = __typeOrder;

                FavoriteACT.this.__initSorter();
                FavoriteACT.this.__loadFiles();
            }
        });

        bSortSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (__sizeOrder.getValue() == SortOrder.ASC.getValue()) {
                    __sizeOrder = SortOrder.DESC;
                } else {
                    __sizeOrder = SortOrder.ASC;
                }
                FavoriteACT.this.__sortType = SortType.FileSize;
                FavoriteACT.this.__sortOrder = __sizeOrder;

                FavoriteACT.this.__initSorter();
                FavoriteACT.this.__loadFiles();
            }
        });
        
        // The first load uses the default name ascending sort, and the buttons are then painted to
        // match it.
        __loadFiles();

        __initSorter();
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation. OK finishes the tab, Cancel keeps it, and the dialog cannot
        // be dismissed any other way.
        new AlertDialog.Builder(this)
                .setMessage(this.getString(R.string.message_exit))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        FavoriteACT.this.finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return, cancelled or not, repaints the sorter and reads the favorites again, since
        // the edit screen may have changed them.
        __initSorter();
        __loadFiles();
    }

    /**
     * file 정렬 선택 버튼 변경 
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
//    즐겨찾기 파일 목록 생성 
    private void __loadFiles() {
        // The dialog shown here is dismissed in displayList when the sort callback delivers the
        // list.
        __loadStart();
        __fileList = new FileList();
        __fileList.setDelegate(this);
        
        // The favorites are read from the Favorite store on every load, not kept between loads.
        Favorite favorite = new Favorite(this);
        List<File> favorites = favorite.list();
        // The favorites are stored in MuCloudApplication before being checked for emptiness.
        MuCloudApplication.setFavorite(favorites);

        if(favorites == null || favorites.size()==0) {
        	// 즐겨찾기가 비어 있어도 정렬 콜백을 통해 목록을 표시
        	__sortFileList(); 
        }
           
        for (File file : favorites) {
        	Log.d("test", "url: " + file.getUrl());
            // Each favorite's URL is added as a java.io.File, so FileList sorts by the files' own
            // name, date, extension or size.
            __fileList.addFile(new java.io.File(file.getUrl()));
        }

        __sortFileList();
        // files is replaced in fileListSortSuccess, so what is stored here is the new list only if
        // that callback has already run.
        MuCloudApplication.setFileList(files);
    }
    /**
     * file 정렬 
     */
    private void __sortFileList() {
        // The FileList reports back through fileListSortSuccess, which does the display.
        __fileList.sort(__sortType, __sortOrder);
    }

    public void displayList(List<File> files) {
        // The dialog has always been created by __loadStart, which __loadFiles runs first.
        mProgressBar.dismiss();
        mFileListAdapter = new FileListAdapter(this, files);
        lvFiles.setAdapter(mFileListAdapter);
    }
    
    private void __loadStart() {
        if (mProgressBar == null) {
            mProgressBar = new ProgressDialog(this);
            mProgressBar.setCancelable(false);
            mProgressBar.setMessage("Loading...");
        }
        mProgressBar.show();
    }

    /**
     * This screen only sorts and never selects a folder, so select failures have nothing to
     * handle.
     */
    @Override
    public void fileListSelectFail(FileList fileList, String errorMessage) {

    }

    @Override
    public void fileListSelectSuccess(FileList fileList) {
        // do nothing
    }

    @Override
    public void fileListSortSuccess(FileList fileList) {
        // A FileList with no entries leaves files empty, so an empty favorites list still replaces
        // the shown rows and closes the dialog.
        files = new ArrayList<File>();
        if (fileList.getFileList() != null &&
                fileList.getFileList().size() > 0) {
            for (java.io.File f : fileList.getFileList()) {
                File file = new File();
                file.bind(f);
                Log.d("test", "file name: " + file.getName());
                files.add(file);
            }
        }

        // The adapter is set through runOnUiThread, as the callback comes from FileList and not
        // from a UI event.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                displayList(files);
            }
        });
    }
}
