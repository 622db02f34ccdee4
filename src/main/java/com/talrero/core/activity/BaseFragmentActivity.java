/*
 * Runs a subclass-defined action off the UI thread and returns its outcome on the UI thread, for
 * activities built on the support library's FragmentActivity. Action may show a loading dialog
 * before the work, calls onAction on a worker thread, then dismisses the dialog and calls
 * onActionPost with the result and any MPException caught along the way.
 */
package com.talrero.core.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.talrero.core.config.Resource;
import com.talrero.core.exception.MPException;

import org.json.JSONObject;

public abstract class BaseFragmentActivity extends FragmentActivity {
	/**
	 * Written on the worker thread and read on the UI thread. It is one field per activity, not
	 * per task.
	 */
	private MPException _exception = null;
	
	protected abstract JSONObject onAction(String actionCode, String... params) throws MPException;

	protected abstract void onActionPost(String actionCode, JSONObject result, MPException e) throws MPException;
	
	public class Action extends AsyncTask<String, Void, JSONObject> {
		public static final String ACTION_HISTORY = "_HISTORY_";

		/**
		 * Created for every Action, even when messageShow is false; onPostExecute dismisses it in
		 * both cases, and dismissing a dialog that was never shown does nothing.
		 */
		private ProgressDialog _progressDialog = new ProgressDialog(BaseFragmentActivity.this);
		private String _actionCode = null;
		private boolean _messageShow = false;
		private String _message = "";

		public Action(String actionCode, boolean messageShow) {
			_progressDialog.setOwnerActivity(BaseFragmentActivity.this);
			_actionCode = actionCode;
			_messageShow = messageShow;
			
			// The message is looked up once, here, for the activity's locale; when messageShow is
			// false it stays empty and is never used.
			if(_messageShow) _message = Resource.getString(BaseFragmentActivity.this, Resource.RES_RETRIEVING_ID);
		}

		public Action(String actionCode) {
			this(actionCode, true);
		}

		@Override 
		protected void onPreExecute(){ 
			super.onPreExecute();

			if(_messageShow) {
				_progressDialog.setCancelable(false);
				_progressDialog.setMessage(_message);
				_progressDialog.show();
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result = null;

			try {
				result = BaseFragmentActivity.this.onAction(_actionCode, params);
			} catch (MPException e) {
				BaseFragmentActivity.this._exception = e;
			}

			// On MPException the result stays null, so onActionPost then receives a null result
			// together with the exception.
			return result;
		}

		@Override 
		protected void onPostExecute(JSONObject result){ 
			super.onPostExecute(result);
			_progressDialog.dismiss();
			
			MPException exception = BaseFragmentActivity.this._exception;
			BaseFragmentActivity.this._exception = null;
			try {
				BaseFragmentActivity.this.onActionPost(_actionCode, result, exception);
			} catch (MPException e) {
				// An MPException thrown by onActionPost is passed to its alert method with this
				// activity instead of leaving the UI callback.
				e.alert(BaseFragmentActivity.this);
			} // catch
		}
	} // class
}
