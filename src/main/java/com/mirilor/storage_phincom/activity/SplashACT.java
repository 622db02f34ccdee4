/*
 * Startup screen that picks what to open after a one-second pause. onCreate creates an image
 * folder on external storage, clears the stored USB path when MuCloudApplication reports that
 * nothing is mounted, and scans the attached USB devices. __findStorage first queues a delayed
 * message on the static handler to open StorageSearchACT. When a device with an accepted vendor
 * and product id is found and no usable USB path exists, MountStorageTask cancels that message,
 * mounts in the background, and then either moves on at once or queues the timer again. onPause
 * removes any pending message and finishes.
 */
package com.mirilor.storage_phincom.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.talrero.core.activity.BaseActivity;
import com.talrero.core.common.SDCard;
import com.talrero.core.exception.MPException;
import com.mirilor.storage_phincom.R;
import com.mirilor.storage_phincom.application.MuCloudApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class SplashACT extends BaseActivity {

    /**
     * Message code for the timed navigation; onPause and MountStorageTask.onPreExecute remove
     * messages with this code.
     */
    private static final int WHAT_LOADING = 11;
    private final int WHAT = 1;
    /**
     * Delay in milliseconds before the splash moves on to StorageSearchACT.
     */
    private final int SPLASH_TIME = 1000;

    protected static final int STD_USB_REQUEST_GET_DESCRIPTOR = 0x06;
    protected static final int LIBUSB_DT_STRING = 0x03;

    private ProgressDialog mProgressBar = null;
    /**
     * Static and replaced on every __loadStart; the cancel calls always reach the most recent
     * handler.
     */
    private static Handler handler = null;

    @Override
    protected JSONObject onAction(String request, String... params) throws MPException
    {
        return null;
    }

    @Override
    protected void onResume() {
        MuCloudApplication.activityResumed();
        super.onResume();
    }

    @Override
    protected void onPause() {
        MuCloudApplication.activityPaused();
        // Leaving the splash ends it, so its timed navigation is dropped too.
        handler.removeMessages(WHAT_LOADING);
        finish();
        super.onPause();
    }

    @Override
    protected void onActionPost(String request, JSONObject resultJson, MPException exception) throws MPException
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_splash);

        Log.d("otg_test", "evnirno: " + Build.MODEL);
        MuCloudApplication.setCurrentActivity(this);

        boolean bSdcard = SDCard.externalStorageExists();
        if (bSdcard) {
            // Folder path built from the application's package name; mkdirs also creates any
            // missing parent folders.
            String strImgPath = "/sdcard/" + super.getApplicationContext().getPackageName() + "/img";
            File imgDir = new File(strImgPath);
            try {
                imgDir.mkdirs();
            } catch (Exception e) {
                new MPException(e);
            }
        }
        // Clears a stored path when nothing is mounted, so later screens are not offered a path
        // that no longer works.
        if (!MuCloudApplication.isMounted()) {
            MuCloudApplication.setUsbPath(null);
        }
        __findStorage();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void __findStorage() {
        // The timer is armed before the scan, so the splash still moves on after SPLASH_TIME when
        // no device matches or the loop stops early.
        __loadStart();
        UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceMap = manager.getDeviceList();
        UsbInterface usbInterface;
        UsbDevice usbDevice = null;
        int count;
        Iterator<UsbDevice> iterator = deviceMap.values().iterator();
        while (iterator.hasNext()) {
            usbDevice = iterator.next();
            usbInterface = usbDevice.getInterface(0);
            count = usbInterface.getEndpointCount();
            UsbDeviceConnection deviceConnection;
            try {
                deviceConnection = manager.openDevice(usbDevice);
            } catch (SecurityException e) {
                deviceConnection = null;
            }
            // openDevice returns null (or, without the user's permission, throws) when the device
            // cannot be opened, and such devices are skipped.
            if (deviceConnection == null)
                continue;
            // The connection is only opened to test access, so it is closed right away.
            deviceConnection.close();

            // toHexString gives lowercase digits with no leading zeros, so the ids are compared as
            // unpadded strings; a vendor id of 0x0ea0 becomes "ea0".
            String vendorId = Integer.toHexString(usbDevice.getVendorId()).toLowerCase();
            String productId = Integer.toHexString(usbDevice.getProductId()).toLowerCase();
            // Any device outside the accepted ids shows a toast and stops the scan; the timer that
            // is already queued still handles navigation.
            if (vendorId.equals("1f75") || vendorId.equals("ea0")) {
                if ((productId.equals("621") || productId.equals("2276"))) {
                    // Mounts only when there is no usable path; otherwise the queued timer moves
                    // the app on.
                    if (!isMounted()) {
                        MountStorageTask mountTask = new MountStorageTask();
                        mountTask.execute();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.message_not_support_device), Toast.LENGTH_SHORT).show();
                    break;
                }
            } else {
                Toast.makeText(this, getString(R.string.message_not_support_device), Toast.LENGTH_SHORT).show();
                break;
            }
        }
	}
	
	/**
	 * True only when the stored USB path is an existing directory that reports a total space above
	 * zero.
	 */
	private boolean isMounted() {
		if(MuCloudApplication.getUsbPath() != null) {
			File usbRoot = new File(MuCloudApplication.getUsbPath());
             if (usbRoot.exists() && usbRoot.isDirectory()) {  //USB 마운트 체크
            	 long diskSize = usbRoot.getTotalSpace();      //디스크 체크
            	 if(diskSize > 0)
            		 return true;
             }
		}
		return false;
	}

	private void __loadStart() {
		// A new handler on each call; its message opens StorageSearchACT with CLEAR_TOP, finishes
		// the splash and plays the slide animation.
		handler  = new Handler() {
			public void handleMessage(Message msg) {
				Intent intent = new Intent(SplashACT.this, StorageSearchACT.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				SplashACT.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		};
		handler.sendEmptyMessageDelayed(WHAT_LOADING, SPLASH_TIME);
	}

	/**
	 * Runs doMount off the UI thread. If no path results, the timed navigation is queued again, so
	 * the splash moves on without a USB path.
	 */
	private class MountStorageTask extends AsyncTask<Void, Void, Void> {		
		@Override
		protected void onPreExecute() {
			// Cancels the timer, so the app does not move on while the mount is still running.
			handler.removeMessages(WHAT_LOADING);
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			MuCloudApplication.doMount();
			return null;
		}		
		@Override
		protected void onPostExecute(Void arg0) {
			if (MuCloudApplication.getUsbPath() == null) {
				__loadStart();
			} else {
				// A path now exists, so the app moves on at once with the same navigation as the
				// timer.
				Intent intent = new Intent(SplashACT.this, StorageSearchACT.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				SplashACT.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		}
	}
}
