/*
 * Shows one file named by the file_name and file_url extras and offers favourite, delete, share,
 * move, copy and open-in-another-app actions. __initUI binds the path into a File model, reads its
 * favourite state, wires the buttons, and renders .txt and .json files in a WebView while other
 * types get a cannot-open panel. The share button opens a context menu whose item ids 1 to 4 from
 * onCreateContextMenu are handled in onContextItemSelected. Move and copy pass the path to
 * TargetBroswerACT through MuCloudApplication and come back through onActivityResult; viewFile
 * maps an extension to a MIME type and launches a viewer, or falls back to an app-store page or a
 * toast.
 */
package com.mirilor.storage_phincom.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirilor.storage_phincom.R;
import com.mirilor.storage_phincom.application.MuCloudApplication;
import com.mirilor.storage_phincom.file_api.FileManager;
import com.mirilor.storage_phincom.model.Favorite;
import com.mirilor.storage_phincom.model.File;

import java.util.ArrayList;
import java.util.List;

public class FileViewerACT extends Activity {
	
	protected static final int REQUEST_GET_TARGET = 11;
	
	/**
	 * Static so the static viewFile can use it; it is filled only in __initUI, so it holds text
	 * only after this activity has been created at least once.
	 */
	private static String messageCannotOpen = null;
	
	/**
	 * Mirrors whether mFile is in the stored favourites; the favourite button flips it after each
	 * add or remove so the next tap does the opposite.
	 */
	private boolean _favorite = false;
	private File mFile = null;
	private Favorite mFavorite = null;
	private String fileUrl = null;
	private ImageButton _bFavorite = null;
	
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
		setContentView(R.layout.act_file_viewer);
		
		messageCannotOpen = getString(R.string.message_cannot_open_toast);
		
		mFavorite = new Favorite(this);
		
		Intent intent = getIntent();
		String fileName = intent.getStringExtra("file_name");
		fileUrl = intent.getStringExtra("file_url");
		
		TextView tvTitle = (TextView)findViewById(R.id.nav_title);
		tvTitle.setText(fileName);
				
		ImageButton bShare = (ImageButton)findViewById(R.id.b_share);
		_bFavorite = (ImageButton)findViewById(R.id.b_favorite);
		ImageButton bDelete = (ImageButton)findViewById(R.id.b_delete);
		
		mFile = new File();
		mFile.bind(new java.io.File(fileUrl));
		
		// The initial button state follows the stored favourites, so a file added earlier opens
		// with the button selected.
		_favorite = mFavorite.is(mFile);
		
		if( _favorite ) {
			_bFavorite.setSelected(true);
		} else {
			_bFavorite.setSelected(false);
		}
		
		bShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				__openContext(v);
			}
		});
		
		_bFavorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( _favorite ) {
					mFavorite.remove(mFile);
					_bFavorite.setSelected(false);
				} else {
					mFavorite.add(mFile);
					_bFavorite.setSelected(true);
				}
				
				_favorite = !_favorite;
			}
		});
		
		bDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion asks first, and because the dialog is not cancelable the user has to
				// choose OK or Cancel.
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(FileViewerACT.this);
				alertDialog
				.setMessage(getString(R.string.message_selected_file_delete))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						FileManager fm = FileManager.sharedInstance();
						fm.removeFile(mFile.getUrl());
						
						// Once removed, the file no longer exists, so the viewer returns to
						// HomeACT instead of staying on a deleted file.
						Intent intent = new Intent(FileViewerACT.this, HomeACT.class);
						startActivity(intent);
						finish();
						overridePendingTransition(0, 0);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				})
				.setCancelable(false)
				.create()
				.show();
			}
		});
		
		ImageButton bBack = (ImageButton)findViewById(R.id.b_back);
		bBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
        });
		
		ScrollView svCannotOpen = (ScrollView)findViewById(R.id.sv_cannot_open);
		// endsWith is case-sensitive, so only lower-case .txt or .json reach the WebView;
		// notes.TXT shows the cannot-open panel.
		if( fileUrl.endsWith(".txt") || fileUrl.endsWith(".json") ) {
			WebView wvContent = (WebView)findViewById(R.id.wv_content);
			
			try {
				wvContent.loadUrl("file://" + fileUrl);
			} catch( Exception ex ) { ex.printStackTrace(); }
			
			wvContent.getSettings().setJavaScriptEnabled(true);
			// Installs the client that keeps followed links inside this WebView.
			wvContent.setWebViewClient(new InlineWebViewClient());
		} else {
			svCannotOpen.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Loading the URL itself and returning true keeps navigation in this WebView instead of
	 * handing the link to another app.
	 */
	private class InlineWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
	
	public static String getExtension(String fileStr) {
		   // Takes everything after the last dot, e.g. /sdcard/docs/report.PDF gives PDF; with no
		   // dot lastIndexOf is -1, so the whole string is returned.
		   return fileStr.substring(fileStr.lastIndexOf(".")+1, fileStr.length());
	}
	
	public static void viewFile(Context ctx, String filePath, String fileName) {
		Intent fileLinkIntent = new Intent(Intent.ACTION_VIEW);
		fileLinkIntent.addCategory(Intent.CATEGORY_DEFAULT);

		java.io.File file = new java.io.File(filePath, fileName);
		Uri fileUri = Uri.fromFile(file);
		String fileExtend = getExtension(file.getAbsolutePath());
		MimeTypeMap mtm = MimeTypeMap.getSingleton();
		// The platform extension table is tried first; the hand-written chain below runs only when
		// it knows no type for the extension.
		String mimeType = mtm.getMimeTypeFromExtension(fileExtend);

		Log.d("test", "mimeType: " + mimeType);
		
		if (mimeType != null) {
			// The normalizing setter lower-cases the MIME type and URI scheme before storing them.
			fileLinkIntent.setDataAndTypeAndNormalize(Uri.fromFile(file), mimeType);
		} else {
			if (fileExtend.equalsIgnoreCase("mp3") || fileExtend.equalsIgnoreCase("wma") || fileExtend.equalsIgnoreCase("ogg")) {
				fileLinkIntent.setDataAndType(Uri.fromFile(file), "audio/*");
			} else if (fileExtend.equalsIgnoreCase("mp4") || fileExtend.equalsIgnoreCase("mkv") || fileExtend.equalsIgnoreCase("avi") || fileExtend.equalsIgnoreCase("asf") || fileExtend.equalsIgnoreCase("mpeg") || fileExtend.equalsIgnoreCase("mpg") || fileExtend.equalsIgnoreCase("mov") || fileExtend.equalsIgnoreCase("flv") || fileExtend.equalsIgnoreCase("wmv")) {
				fileLinkIntent.setDataAndType(Uri.fromFile(file), "video/*");
			} else if (fileExtend.equalsIgnoreCase("jpg") || fileExtend.equalsIgnoreCase("jpeg") || fileExtend.equalsIgnoreCase("gif") || fileExtend.equalsIgnoreCase("png") || fileExtend.equalsIgnoreCase("bmp")) {
				fileLinkIntent.setDataAndType(Uri.fromFile(file), "image/*");
			} else if (fileExtend.equalsIgnoreCase("txt")) {
				fileLinkIntent.setDataAndType(Uri.fromFile(file), "text/*");
			} else if (fileExtend.equalsIgnoreCase("doc") || fileExtend.equalsIgnoreCase("docx")) {
				fileLinkIntent.setDataAndType(Uri.fromFile(file), "application/msword");
			} else if (fileExtend.equalsIgnoreCase("xls") || fileExtend.equalsIgnoreCase("xlsx")) {
				fileLinkIntent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-excel");
			} else if (fileExtend.equalsIgnoreCase("ppt") || fileExtend.equalsIgnoreCase("pptx")) {
				fileLinkIntent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-powerpoint");
			} else if (fileExtend.equalsIgnoreCase("pdf")) {
	 			fileLinkIntent.setDataAndType(Uri.fromFile(file), "application/pdf");
			} else if (fileExtend.equalsIgnoreCase("hwp")) {
	 			fileLinkIntent.setDataAndType(Uri.fromFile(file), "application/haansofthwp");
			} else if (fileExtend.equalsIgnoreCase("dwg")) {
	 			fileLinkIntent.setDataAndType(Uri.fromFile(file), "application/acad");
			} else if (fileExtend.equalsIgnoreCase("apk")) {
	 			fileLinkIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			} else if (fileExtend.equalsIgnoreCase("dxf")) {
	 			fileLinkIntent.setDataAndType(Uri.fromFile(file), "application/dxf");
			} else {
				// The extension is unknown, so there is nothing to launch: the user is told and
				// the method returns before querying handlers.
				Toast.makeText(ctx, fileName + messageCannotOpen, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		// Asks which installed activities accept this intent, so an intent without a handler is
		// never started.
		final List<ResolveInfo> list = ctx.getPackageManager().queryIntentActivities(fileLinkIntent, PackageManager.GET_META_DATA);
		if (list.size() == 0) {
			Uri fileDownloadUri = null;
			Intent fileDownloadIntent = null;
			// With no handler, hwp, pdf and the office document types open an app-store page for a
			// suitable viewer; every other type only gets the toast.
			if (fileExtend.equalsIgnoreCase("hwp")) {
				// hwp 뷰어 다운로드 링크
				fileDownloadUri = Uri.parse("https://play.google.com/store/apps/details?id=kr.co.hancom.hancom");
				fileDownloadIntent = new Intent(Intent.ACTION_VIEW, fileDownloadUri);
				ctx.startActivity(fileDownloadIntent);
			} else if (fileExtend.equalsIgnoreCase("pdf")) {
				// pdf 뷰어 다운로드 링크
				fileDownloadUri = Uri.parse("https://play.google.com/store/apps/details?id=com.adobe.reader");
				fileDownloadIntent = new Intent(Intent.ACTION_VIEW, fileDownloadUri);
				ctx.startActivity(fileDownloadIntent);
			} else if (fileExtend.equalsIgnoreCase("doc") || fileExtend.equalsIgnoreCase("docx") || fileExtend.equalsIgnoreCase("xls") || fileExtend.equalsIgnoreCase("xlsx") || fileExtend.equalsIgnoreCase("ppt") || fileExtend.equalsIgnoreCase("pptx")) {
				// MS Viewer 다운로드 링크
				fileDownloadUri = Uri.parse("https://play.google.com/store/apps/details?id=com.olivephone.edit");
				fileDownloadIntent = new Intent(Intent.ACTION_VIEW, fileDownloadUri);
				ctx.startActivity(fileDownloadIntent);
			}
			else {
				Toast.makeText(ctx, fileName + messageCannotOpen, Toast.LENGTH_SHORT).show();
			}
		} else {
			ctx.startActivity(fileLinkIntent);
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, 0);
	}

	public void __openContext(View v) {
		// Registering just for this call lets a plain tap on the share button show the menu;
		// unregistering right after stops a long press on it from opening the menu too.
		registerForContextMenu(v);
		openContextMenu(v);
		unregisterForContextMenu(v);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result carrying is_move true sends the user to HomeACT and closes the viewer; any
		// other OK result leaves the viewer open on the same file.
		if( resultCode == RESULT_OK && requestCode == REQUEST_GET_TARGET ) {
			boolean isMove = data.getBooleanExtra("is_move", false);
			if( isMove ) {
				Intent intent = new Intent(FileViewerACT.this, HomeACT.class);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			}
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		List<String> targets;
		
		switch (item.getItemId()) {
		case 1: /* send email */
			java.io.File file = new java.io.File(fileUrl);
			Intent mailIntent = new Intent(android.content.Intent.ACTION_SEND);
			// The message/rfc822 type narrows the chooser to apps that handle mail.
			mailIntent.setType("message/rfc822");
			// Lets the chosen mail app read the attached file URI.
			mailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			mailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			startActivity(Intent.createChooser(mailIntent, getString(R.string.send_email)));
			
			break;
		case 2: /* move */
			targets = new ArrayList<String>();
			targets.add(fileUrl);
			// The path travels through the application-wide target list rather than the intent;
			// TargetBroswerACT gets is_move true for a move and no flag for a copy.
			MuCloudApplication.setTargetItems(targets);
			
			Intent intent = new Intent(this, TargetBroswerACT.class);
			intent.putExtra("is_move", true);
			startActivityForResult(intent, REQUEST_GET_TARGET);
			break;
		case 3: /* copy */
			targets = new ArrayList<String>();
			targets.add(fileUrl);
			MuCloudApplication.setTargetItems(targets);

			Intent intent2 = new Intent(this, TargetBroswerACT.class);
			startActivityForResult(intent2, REQUEST_GET_TARGET);
			break;
		case 4: /* open on another app */
			java.io.File file2 = new java.io.File(fileUrl);
			// viewFile rebuilds the path from parent and name, e.g. /sdcard/a/b.pdf is split into
			// /sdcard/a and b.pdf.
			viewFile(this, file2.getParent(), file2.getName());
			break;
		}
		
		return super.onContextItemSelected(item);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(getString(R.string.menu));
		// These item ids 1 to 4 are the values switched on in onContextItemSelected, so the two
		// must change together.
		menu.add(0, 1, 0, getString(R.string.send_email));
		menu.add(0, 2, 0, getString(R.string.file_move));
		menu.add(0, 3, 0, getString(R.string.file_copy));
		menu.add(0, 4, 0, getString(R.string.file_open_another_app));
	}
	
}
