/*
 * Storage picker that serves as the main screen. It offers an SD card button, a USB button that
 * appears only when MuCloudApplication holds a USB path, and a keyword box that opens SearchACT.
 * __initUI resets the application's history list and current path, wires up the buttons and calls
 * __findStorage. __findStorage shows a progress dialog that a handler closes after one second, and
 * reveals the USB button when a path is stored. The refresh button and onNewIntent run that check
 * again, and picking a storage sets the application's current path before HomeACT opens.
 */
package com.mirilor.storage_phincom.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mirilor.storage_phincom.R;
import com.mirilor.storage_phincom.application.MuCloudApplication;
import com.mirilor.storage_phincom.config.Constants;
import com.mirilor.storage_phincom.ui.BottomTabHostProvider;
import com.mirilor.storage_phincom.ui.CommonUI;

import java.util.ArrayList;

public class StorageSearchACT extends Activity {
	
	private ProgressDialog mProgressBar = null;
	/**
	 * Nothing in this class changes this from 2, so the no-result layout below stays hidden.
	 */
	private int __storageCount = 2;
	
	public static final String ACTION_SE_USB_DEVICE_ATTACHED  = "com.sonyericsson.hardware.action.USB_OTG_DEVICE_CONNECTED";
	public static final String ACTION_SE_USB_DEVICE_DETACHED  = "com.sonyericsson.hardware.action.USB_OTG_DEVICE_DISCONNECTED";
	
	protected static final int STD_USB_REQUEST_GET_DESCRIPTOR = 0x06;
	protected static final int LIBUSB_DT_STRING = 0x03;
	
	private static final int WHAT_LOADING = 11;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_storage_search);
		__initUI();
        MuCloudApplication.setCurrentActivity(this);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		MuCloudApplication.activityResumed();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MuCloudApplication.activityPaused();
		// Finishing in onPause means leaving this screen always ends it, and its dialog with it.
		if(mProgressBar != null) mProgressBar.dismiss();
		// Finishing here ends the screen on any pause, including when HomeACT or SearchACT is
		// opened.
		finish();
		super.onPause();
	}
	
	private void render(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
	
	private void __initUI() {
		// Each visit to the picker starts with an empty history list.
		MuCloudApplication.setHistories(new ArrayList<>());
		CommonUI.renderTabBar(this, BottomTabHostProvider.TAB1);
		
		CommonUI.makePathNavigation(this, 
				"/" , 
				0);
		
		// Sets the default path until the user picks SD card or USB, which replace it.
		MuCloudApplication.setCurrentPath(Constants.DEFAULT_PATH);
		
		final EditText etSearch = (EditText) findViewById(R.id.et_search);
		ImageButton bSearch = (ImageButton) findViewById(R.id.b_search);
		bSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty box shows an alert whose OK button only closes it; a keyword of only
				// spaces has a length above zero and is searched.
				if(etSearch.getText().toString().length() == 0) {
					new AlertDialog.Builder(StorageSearchACT.this)
		            .setMessage(getString(R.string.message_input_keyword))
		            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					})
		            .setCancelable(false)
		            .create()
		            .show();
				} else {
					Intent intent = new Intent(StorageSearchACT.this, SearchACT.class);
					// SearchACT reads this "keyword" extra in __initUI.
					intent.putExtra("keyword", etSearch.getText().toString());
					startActivity(intent);
					finish();
				}
			}
		});
		
		ImageButton bReload = (ImageButton) findViewById(R.id.b_uplaod);
		bReload.setImageResource(R.drawable.b_refresh);
		bReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				__findStorage();
			}
		});
		
		LinearLayout llNotResult = (LinearLayout) findViewById(R.id.ll_not_result);
		if(__storageCount == 0)
			llNotResult.setVisibility(View.VISIBLE);
		else
			llNotResult.setVisibility(View.GONE);
		
		Button bSdCard = (Button) findViewById(R.id.b_sdcard);
		bSdCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen storage is passed through MuCloudApplication's current path, not
				// through the intent, before HomeACT opens.
				MuCloudApplication.setCurrentPath(MuCloudApplication.getSdcardPath());
				Intent intent = new Intent(StorageSearchACT.this, HomeACT.class);
				startActivity(intent);
				finish();
				StorageSearchACT.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});
		
		__findStorage();
	}
	
	@Override
	public void onBackPressed() { 
		new AlertDialog.Builder(this)
        .setMessage(getString(R.string.message_exit))
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// OK finishes the picker; Cancel only closes the dialog.
				finish();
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
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private void __findStorage() {
		// The dialog appears on every check, even when the USB button is already showing.
		__loadStart();
		if(MuCloudApplication.getUsbPath() != null)
			__showUsbButton();
	}
	
	private void __showUsbButton() {
		Button bUsb = (Button) findViewById(R.id.b_usb);
		bUsb.setVisibility(View.VISIBLE);
		bUsb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("test", "MuCloudApplication.getUsbPath(): " + MuCloudApplication.getUsbPath());
				// HomeACT opens at the USB root through the application's current path.
				MuCloudApplication.setCurrentPath(MuCloudApplication.getUsbPath());
				Intent intent = new Intent(StorageSearchACT.this, HomeACT.class);
				startActivity(intent);
				finish();
				StorageSearchACT.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent runs the storage check again, so a USB path stored after the screen opened
		// can still show its button.
		__findStorage();
	}

	private void __loadStart() {
		// Created once and reused across checks.
		if(mProgressBar == null) {
			mProgressBar = new ProgressDialog(StorageSearchACT.this);
			mProgressBar.setCancelable(false);
			mProgressBar.setMessage("Loading...");
		}
		mProgressBar.show();

		// The dialog closes after a fixed 1000 ms instead of when any work ends, and each call
		// queues its own dismiss.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				mProgressBar.dismiss();
			}
		};
		handler.sendEmptyMessageDelayed(WHAT_LOADING, 1000);
	}
}
