/*
 * Lets the user pick a storage source, the external storage directory or a USB path kept by the
 * application, before browsing media. Picking one stores its path as the media search path and
 * opens the type picker. The USB button is only shown when the application already holds a USB
 * path. A broadcast receiver registered while resumed reports USB permission refusals in the info
 * text, and pausing unregisters it and finishes the screen.
 */
package com.mirilor.storage_phincom.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirilor.storage_phincom.R;
import com.mirilor.storage_phincom.application.MuCloudApplication;
import com.mirilor.storage_phincom.ui.BottomTabHostProvider;
import com.mirilor.storage_phincom.ui.CommonUI;

public class MediaStorageSelectACT extends Activity {
	private ProgressDialog mProgressBar = null;
	private static final int WHAT_LOADING = 11;
	/**
	 * Starts at 2 and nothing shown here changes it, so the no-result layout is set to GONE during
	 * setup.
	 */
	private int __storageCount = 2;
	private static final String ACTION_USB_PERMISSION = "com.mirilor.mucloud.USB_PERMISSION";
	private PendingIntent mPermissionIntent;
	protected static final int LIBUSB_DT_STRING = 0x03;
	protected static final int STD_USB_REQUEST_GET_DESCRIPTOR = 0x06;
	TextView txtInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_media_storage_select);
		__initUI();
		MuCloudApplication.setCurrentActivity(this);
	}
    
	@Override
    protected void onResume() {
		MuCloudApplication.activityResumed();
        super.onResume();
        // Registration here pairs with unregisterReceiver in onPause; unregistering a receiver
        // that was never registered throws, so the two must stay matched.
        registerReceiver(mUsbReceiver, new IntentFilter(ACTION_USB_PERMISSION));
    }
    
	@Override
	protected void onPause() {
		MuCloudApplication.activityPaused();
		unregisterReceiver(mUsbReceiver);
		finish();
		super.onPause();
	}

	@SuppressLint("NewApi")
	private void __initUI() {
		MuCloudApplication.setCurrentMediaPath("/media:/");
        CommonUI.renderTabBar(this, BottomTabHostProvider.TAB3);
        // The breadcrumb shows "/" even though the shared media path is set to its root just
        // above.
        CommonUI.makePathNavigation(this, "/", 0);
        txtInfo = (TextView) findViewById(R.id.txtInfo);
        final ImageButton bReload = (ImageButton) findViewById(R.id.b_uplaod);
		bReload.setImageResource(R.drawable.b_refresh);
		bReload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				__findStorage();
			}
		});
		LinearLayout llNotResult = (LinearLayout) findViewById(R.id.ll_not_result);
		if (__storageCount == 0) {
			llNotResult.setVisibility(View.VISIBLE);
		} else {
			llNotResult.setVisibility(View.GONE);
		}
		
		Button bSdCard = (Button) findViewById(R.id.b_sdcard);
		bSdCard.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Stores the chosen root for MediaSelectACT and MediaACT, which read it through
				// getMediaSearchPath.
				MuCloudApplication.setMediaSearchPath(Environment.getExternalStorageDirectory().getPath());
				Intent intent = new Intent(MediaStorageSelectACT.this, MediaSelectACT.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});
		// Runs once during setup and again from the reload button, so a USB path that appears
		// later can be picked up on reload.
		__findStorage();
	}
	
	/**
	 * Asks for confirmation and finishes only on OK; cancel and dismissal do nothing because the
	 * dialog cannot be cancelled by tapping away.
	 */
	public void onBackPressed() {
		new AlertDialog.Builder(this)
		.setMessage(getString(R.string.message_exit))
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		})
		.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.setCancelable(false)
		.create()
		.show();
	};


	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private void __findStorage() {
		// Only the presence of a USB path is checked here; the button is never hidden again once
		// shown.
		if (MuCloudApplication.getUsbPath() != null) {
			__showUsbButton();
		}
	}

	 private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            String action = intent.getAction();
	            if (ACTION_USB_PERMISSION.equals(action))
	            {
	                // Locks on the receiver instance, since this refers to the anonymous
	                // BroadcastReceiver, not the activity.
	                synchronized (this)
	                {
	                    UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

	                    // A missing permission extra counts as denied, because false is the
	                    // default.
	                    if (!intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
	                        txtInfo.append("permission denied for device " + device);
	                    }
	                }
	            }
	        }
	    };
	    
	    private void __showUsbButton() {
		    Button bUsb = (Button) findViewById(R.id.b_usb);
		    bUsb.setVisibility(View.VISIBLE);
		    // The check always passes right after setting VISIBLE, so the listener is attached on
		    // every call and replaces any earlier one.
		    if (bUsb.getVisibility() == View.VISIBLE) {
		    	bUsb.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						MuCloudApplication.setMediaSearchPath(MuCloudApplication.getUsbPath());
						Intent intent = new Intent(MediaStorageSelectACT.this, MediaSelectACT.class);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}
				});
		    }
	    }
    
    /**
     * Shows the shared dialog and schedules its dismissal one second later through a Handler on
     * the current thread's looper.
     */
    private void __loadStart() {
		if (mProgressBar == null) {
			mProgressBar = new ProgressDialog(MediaStorageSelectACT.this);
			mProgressBar.setCancelable(false);
			mProgressBar.setMessage("Loading...");
		}
		
		mProgressBar.show();
		
		// Dismiss the progress dialog after one second
		Handler hdlr = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mProgressBar.dismiss();
			}
		};
		
		hdlr.sendEmptyMessageDelayed(WHAT_LOADING, 1000);
	}
}
