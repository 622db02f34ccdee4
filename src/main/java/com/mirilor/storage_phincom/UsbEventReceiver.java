/*
 * Keeps MuCloudApplication's shared state in step with media mount broadcasts. A mount only sets
 * the mounted flag. An unmount clears the USB path, resets the media history and both current
 * paths to their roots, and clears the flag. If an app screen is visible at that moment, that
 * screen is finished and SplashACT is launched in a new task.
 */
package com.mirilor.storage_phincom;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mirilor.storage_phincom.activity.SplashACT;
import com.mirilor.storage_phincom.application.MuCloudApplication;

import java.util.ArrayList;

public class UsbEventReceiver extends BroadcastReceiver {
	protected static final int STD_USB_REQUEST_GET_DESCRIPTOR = 0x06;
	protected static final int LIBUSB_DT_STRING = 0x03;

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent != null) {
			String action = intent.getAction();
			
			if(action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
				MuCloudApplication.setMounted(true);
			} else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
				//만약 마운트가 해제되면 전에 전달해준 Device의 이름을 없애주자.
				MuCloudApplication.setUsbPath(null);
				MuCloudApplication.setMediaHistories(new ArrayList<>());
				MuCloudApplication.setCurrentMediaPath("/media:/");
				MuCloudApplication.setCurrentPath("/");
				MuCloudApplication.setMounted(false);

				// The relaunch happens only while a screen is in front; otherwise the reset state
				// is picked up later.
				if (MuCloudApplication.isActivityVisible()) {
					move(context);
				}
				
			}
		}
	}

	private void move(Context context) {
		MuCloudApplication.setMediaHistories(new ArrayList<>());
		MuCloudApplication.setCurrentMediaPath("/media:/");
		MuCloudApplication.setCurrentPath("/");


		try {
			// Finishing is wrapped because the current activity may be missing; any exception is
			// only logged and the relaunch still goes ahead.
			MuCloudApplication.getCurrentActivity().finish();
		} catch (Exception e) {
			Log.d("mp-d", "e: " + e);

		}

		Intent intent = new Intent(context, SplashACT.class);
		// NEW_TASK lets the activity be started from a receiver's context, which is not an
		// activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// The launch is sent through a PendingIntent with request code 0 and no flags.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		try {
			pendingIntent.send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}
}
