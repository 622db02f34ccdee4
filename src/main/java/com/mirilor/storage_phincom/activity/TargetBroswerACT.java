/*
 * A folder picker that chooses where the items from MuCloudApplication.getTargetItems() are copied
 * or moved, then runs that copy or move. __currentPath holds the navigation state: null shows the
 * volume list (built-in storage, plus USB when a USB path is known), and a path shows that
 * folder's subfolders. __loadFiles either builds the volume list itself or asks a FileList to
 * select the folder, whose callbacks sort it and reach displayList through fileListSortSuccess.
 * Submit checks the move rules, then a Handler starts FileManager.copy after one second. The
 * FileManager callbacks update the progress panel and end the activity with RESULT_OK or
 * RESULT_CANCELED.
 */
package com.mirilor.storage_phincom.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirilor.storage_phincom.R;
import com.mirilor.storage_phincom.adapter.TargetBroswerAdapter;
import com.mirilor.storage_phincom.application.MuCloudApplication;
import com.mirilor.storage_phincom.config.Constants;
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

public class TargetBroswerACT extends Activity implements FileListDelegate, FileManagerDelegate {

	protected static final int REQUEST_GET_TARGET = 11;
	/**
	 * Code of the delayed message that starts the copy or move; the cancel button removes it by
	 * this code before it fires.
	 */
	protected static final int WHAT_COPY_OR_MOVE = 21;
	/**
	 * Null means the volume list is shown; otherwise a folder path, which submit makes end in "/"
	 * before it is compared or passed to FileManager.
	 */
	private String __currentPath = null;
	private FileList __fileList = null;
	/**
	 * The rows behind the adapter, replaced on every load; the item click listener indexes into it
	 * by list position, so it must match what displayList last showed.
	 */
	private List<File> files = new ArrayList<File>();
	private TargetBroswerAdapter mFileListAdapter = null;
	private SortType __sortType = SortType.FileName;
	private SortOrder __sortOrder = SortOrder.ASC;
	private ProgressDialog mProgressBar = null;
	private Button bBack = null;
	private ListView lvFiles = null;
	private RelativeLayout rlProgress = null;

	/**
	 * Read from the "is_move" extra; it picks FileManager.copy's move flag and decides whether the
	 * same-folder checks apply at all.
	 */
	private boolean isMove = false;

	private Handler copyHandler = null;
	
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
		// Any pause ends the picker, so it never stays underneath another screen and a half-chosen
		// target is dropped.
		finish();
		super.onPause();
	}

	private void __initUI() {
		setContentView(R.layout.act_target_broswer);

		lvFiles = (ListView) findViewById(R.id.list_files);

		bBack = (Button) findViewById(R.id.b_back);
		if (__currentPath == null) {
			bBack.setVisibility(View.GONE);
		} else {
			bBack.setVisibility(View.VISIBLE);
		}

		bBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		Intent intent = getIntent();
		// The caller passes "is_move" and "current_path"; with no "current_path" the picker opens
		// on the volume list.
		isMove = intent.getBooleanExtra("is_move", false);
		__currentPath = intent.getStringExtra("current_path");
		rlProgress = (RelativeLayout) findViewById(R.id.rl_progress);

		if (__currentPath == null) {
			CommonUI.renderNavigation(this,
					getString(R.string.location_select));
		} else {
			if (__currentPath.equals(Constants.DEFAULT_PATH)) {
				CommonUI.renderNavigation(this,
						getString(R.string.built_in_storage));
			} else {
				// The title is the last path segment; split drops trailing empty strings, so
				// "/mnt/sdcard/Music/" gives ["", "mnt", "sdcard", "Music"] and shows "Music".
				String[] paths = __currentPath.split("/");
				CommonUI.renderNavigation(this, paths[paths.length - 1]);
			}
		}

		ImageButton bClose = (ImageButton) findViewById(R.id.b_close);
		ImageButton bSubmit = (ImageButton) findViewById(R.id.b_submit);

		bClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		// Submit is enabled only when the current path is an existing directory, so it stays
		// disabled on the volume list.
		bSubmit.setEnabled(false);
		if (__currentPath != null) {
			java.io.File path = new java.io.File(__currentPath);

			if (path.isDirectory()) {
				bSubmit.setEnabled(true);
			}
		}

		bSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The trailing slash makes the prefix test below match whole folder names: for
				// folder "/a/b", the target "/a/b/c/" starts with "/a/b/" and is refused, but
				// "/a/bc/" does not and passes.
				__currentPath = __currentPath.endsWith("/") ? __currentPath : __currentPath + "/";

				ArrayList<String> targetItems;
				boolean isParent = false;
				boolean isGoodTarget = true;

				targetItems = (ArrayList) MuCloudApplication.getTargetItems();

				// A folder cannot be moved into itself or one of its subfolders
				for (String path : targetItems) {
					java.io.File f = new java.io.File(path);
					// isParent turns true as soon as any selected item is a directory; only
					// directories can make a target bad.
					if (f.isDirectory()) {
						isParent = true;

						if (__currentPath.startsWith(f.getAbsolutePath() + "/")) {
							isGoodTarget = false;
							break;
						}
					}
				}

				// Only moves are refused; copies always go ahead. Items are refused when the target
				// is their own folder, and folders also when the target lies inside one of them.
				if (isMove
						&& ((__currentPath.equals(MuCloudApplication
								.getCurrentPath())) || (isParent && !isGoodTarget))) {
					String message = getString(R.string.message_cannot_move_same_folder);

					new AlertDialog.Builder(TargetBroswerACT.this)
							.setMessage(message)
							.setPositiveButton(android.R.string.ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											finish();
										}
									}).setCancelable(false).create().show();
				} else {
					rlProgress.setVisibility(View.VISIBLE);

					// The handler is created on the UI thread, and it reads the target items again
					// when the message fires, one second after submit.
					copyHandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							ArrayList<String> targetItems = (ArrayList) MuCloudApplication.getTargetItems();

							FileManager fm = FileManager.sharedInstance();
							// The delegate is set before the copy starts, so copyProgress,
							// copyDidSuccess and copyDidfail come back to this activity.
							fm.setDelegate(TargetBroswerACT.this);

							if (isMove) {
								fm.copy(targetItems, __currentPath, true);
							} else {
								fm.copy(targetItems, __currentPath, false);
							}
						}
					};

					// The one-second delay lets the cancel button remove the message before any
					// file is touched.
					copyHandler.sendEmptyMessageDelayed(WHAT_COPY_OR_MOVE, 1000);
				}
			}
		});

		lvFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View convertView,
					int position, long id) {
				// Volume rows and folder rows both carry a path, so one tap handler opens a
				// volume's root or descends into a folder.
				File file = files.get(position);

				__currentPath = file.getPath();

				__loadFiles();
			}
		});

		ImageButton ibCancel = (ImageButton) findViewById(R.id.ib_cancel);
		ibCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// removeMessages stops a copy that has not started yet, and __cancelCopy asks
				// FileManager to stop one that is already running.
				copyHandler.removeMessages(WHAT_COPY_OR_MOVE);
				__cancelCopy();
				__initProgress();
				finish();
			}
		});

		__loadFiles();
	}

	/**
	 * Resets the progress panel to "ready" at 0 and hides it, after a cancel or a failed copy.
	 */
	protected void __initProgress() {
		TextView tvProgress = (TextView) rlProgress.findViewById(R.id.tv_progress);
		SeekBar sbProgress = (SeekBar) rlProgress.findViewById(R.id.sb_progress);

		tvProgress.setText(getString(R.string.ready));
		sbProgress.setProgress(0);
		rlProgress.setVisibility(View.GONE);
		
	}

	protected void __cancelCopy() {
		FileManager fm = FileManager.sharedInstance();

		fm.copyCancel();
	}

	@Override
	public void onBackPressed() {
		String currentPath = "";
		// At the root, finish. At a volume's root (built-in storage or the USB path), the back
		// button goes to the volume list (null).
		if (__currentPath == null
				|| Constants.DEFAULT_PATH.equals(__currentPath)
				|| __currentPath.equals(MuCloudApplication.getUsbPath())) {
			if (__currentPath == null) {
				finish();
				return;
			} else {
				currentPath = null;
			}
		} else {
			// The parent path is rebuilt from every segment but the last, skipping empty ones:
			// "/mnt/sdcard/Music/" gives "/mnt/sdcard", then "/" is appended, giving
			// "/mnt/sdcard/".
			String[] paths = __currentPath.split("/");

			for (int i = 0; i < paths.length - 1; i++) {
				String path = paths[i];

				if (path != null && !"".equals(path)) {
					currentPath = currentPath + "/" + path;
				}
			}
			currentPath = currentPath + "/";
		}

		Log.d("test", "current path: " + currentPath);

		__currentPath = currentPath;
		__loadFiles();
	}

	private void __loadFiles() {
		// The loading dialog shown here is dismissed by displayList or by fileListSelectFail.
		__loadStart();

		files = new ArrayList<File>();

		ImageButton bSubmit = (ImageButton) findViewById(R.id.b_submit);
		bSubmit.setEnabled(false);
		if (__currentPath != null) {
			java.io.File path = new java.io.File(__currentPath);

			if (path.isDirectory()) {
				bSubmit.setEnabled(true);
			}
		}

		if (__currentPath != null) {
			__fileList = new FileList();
			__fileList.setDelegate(this);
			// The result comes back through fileListSelectSuccess or fileListSelectFail.
			__fileList.select(__currentPath, false);
		} else {
			// Volume rows are built by hand with type "S", and each row's path is the volume root.
			File file = new File();
			file.setName(getString(R.string.built_in_storage));
			file.setType("S");
			file.setPath(Constants.DEFAULT_PATH);
			file.setThumb("");

			files.add(file);

			if (MuCloudApplication.getUsbPath() != null) {
				File file1 = new File();
				file1.setName(getString(R.string.usb_storage));
				file1.setType("S");
				file1.setPath(MuCloudApplication.getUsbPath());
				file1.setThumb("");

				files.add(file1);
			}

			displayList();
		}

		if (__currentPath == null) {
			CommonUI.renderNavigation(this,
					getString(R.string.location_select));

			bBack.setVisibility(View.GONE);
		} else {
			bBack.setVisibility(View.VISIBLE);

			if (__currentPath.equals(Constants.DEFAULT_PATH)) {
				CommonUI.renderNavigation(this,
						getString(R.string.built_in_storage));
			} else {
				String[] paths = __currentPath.split("/");
				CommonUI.renderNavigation(this, paths[paths.length - 1]);
			}
		}
	}

	/**
	 * mProgressBar must already exist, so this may run only after __loadStart has created it.
	 */
	public void displayList() {
		mProgressBar.dismiss();
		mFileListAdapter = new TargetBroswerAdapter(this, files);
		lvFiles.setAdapter(mFileListAdapter);
	}

	private void __loadStart() {
		// The dialog is created once and reused for every later load.
		if (mProgressBar == null) {
			mProgressBar = new ProgressDialog(this);
			mProgressBar.setCancelable(false);
			mProgressBar.setMessage("Loading...");
		}
		mProgressBar.show();
	}

	/**
	 * The sorted list comes back through fileListSortSuccess, which rebuilds the rows.
	 */
	private void __sortFileList() {
		__fileList.sort(__sortType, __sortOrder);
	}

	@Override
	public void fileListSelectSuccess(FileList fileList) {
		__fileList = fileList;

		__sortFileList();
	}

	@Override
	public void fileListSelectFail(FileList fileList, String errorMessage) {
		// The folder could not be listed, so the loading dialog is closed and the list stays.
		mProgressBar.dismiss();
	}

	@Override
	public void fileListSortSuccess(FileList fileList) {
		// Only directories are kept, since a target must be a folder; plain files in the folder
		// are not listed.
		files = new ArrayList<File>();

		for (java.io.File f : fileList.getFileList()) {
			if (f.isDirectory()) {
				File file = new File();

				file.bind(f);

				Log.d("test", "file name: " + file.getName());

				files.add(file);
			}
		}

		MuCloudApplication.setFileList(files);

		// The adapter and list view are updated on the UI thread, because this callback may run on
		// another thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				displayList();
			}
		});
	}

	@Override
	public void copyDidSuccess(FileManager fm) {
		Log.d("test", "copyDidSuccess");

		// The result carries the destination in "current_path" and sets "is_move" only for moves.
		final Intent i = new Intent();
		i.putExtra("current_path", __currentPath);

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				rlProgress.setVisibility(View.GONE);
			}
		});

		if (isMove) {
			i.putExtra("is_move", true);
		}

		// The activity finishes right after the hide is posted; the panel change is only visual.
		setResult(RESULT_OK, i);

		finish();

	}

	@Override
	public void copyDidfail(FileManager fm, String errorMessage) {
		Log.d("target", "error: " + errorMessage);

		// As after a cancel, the panel is reset and the picker closes without RESULT_OK, so the
		// caller does not take the copy for done.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				__initProgress();
			}
		});

		setResult(RESULT_CANCELED);

		finish();
	}

	@Override
	public void copyProgress(FileManager fm, final int totalCopyFileCount,
			final int currentCopyFileIndex, float copyProgress) {
		final TextView tvProgress = (TextView) rlProgress
				.findViewById(R.id.tv_progress);
		final SeekBar sbProgress = (SeekBar) rlProgress
				.findViewById(R.id.sb_progress);

		// Integer percentage from whole files done: index 3 of 4 gives 100 * 3 / 4 = 75; the
		// per-file copyProgress value is not used.
		final int progress = 100 * currentCopyFileIndex / totalCopyFileCount;

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				tvProgress.setText(progress + "% (" + currentCopyFileIndex
						+ "/" + totalCopyFileCount + ")");
				sbProgress.setProgress(progress);
			}
		});
	}
}
