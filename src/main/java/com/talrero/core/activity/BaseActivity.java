/*
 * Runs a subclass-defined action off the UI thread and returns its outcome on the UI thread. A
 * subclass implements onAction for the work and onActionPost for the outcome, then starts an
 * Action with an action code. Action may show a non-cancelable loading dialog, calls onAction in
 * the background, and passes the result and any MPException to onActionPost. The exception crosses
 * threads through a field of the activity.
 */
package com.talrero.core.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talrero.core.config.Resource;
import com.talrero.core.exception.MPException;

import org.json.JSONObject;

public abstract class BaseActivity extends Activity {
	/**
	 * Set by doInBackground and read and cleared by onPostExecute; it belongs to the activity, so
	 * all Action instances of one activity share it.
	 */
	private MPException _exception = null;
	
	protected abstract JSONObject onAction(String actionCode, String... params) throws MPException;

	protected abstract void onActionPost(String actionCode, JSONObject result, MPException e) throws MPException;
	
	public class Action extends AsyncTask<String, Void, JSONObject> {
		public static final String ACTION_HISTORY = "_HISTORY_";

		private ProgressDialog _progressDialog = new ProgressDialog(BaseActivity.this);
		private String _actionCode = null;
		private boolean _messageShow = false;
		private String _message = "";

		public Action(String actionCode, boolean messageShow) {
			_progressDialog.setOwnerActivity(BaseActivity.this);
			_actionCode = actionCode;
			_messageShow = messageShow;
			
			if(_messageShow) _message = Resource.getString(BaseActivity.this, Resource.RES_RETRIEVING_ID);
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
				result = BaseActivity.this.onAction(_actionCode, params);
			} catch (MPException e) {
				BaseActivity.this._exception = e;
			}

			return result;
		}

		@Override 
		protected void onPostExecute(JSONObject result){ 
			super.onPostExecute(result);
			_progressDialog.dismiss();
			
			MPException exception = BaseActivity.this._exception;
			// Cleared before the callback so that the same failure is not handed to a later Action
			// as well.
			BaseActivity.this._exception = null;
			try {
				BaseActivity.this.onActionPost(_actionCode, result, exception);
			} catch (MPException e) {
				e.alert(BaseActivity.this);
			} // catch
		}
	} // class
}
