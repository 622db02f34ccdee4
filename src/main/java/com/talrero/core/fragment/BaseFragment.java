/*
 * Runs a fragment's work off the UI thread with AsyncTask and hands the outcome back to the
 * subclass. A subclass implements onAction, which runs in the background with an action code and
 * string arguments and returns a JSONObject. It also implements onActionPost, which runs on the UI
 * thread with that result and with any MPException that onAction threw. Action can show a
 * non-cancelable progress dialog before the work starts, dismisses it afterwards, and shows an
 * alert if onActionPost itself throws.
 */
package com.talrero.core.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.talrero.core.config.Resource;
import com.talrero.core.exception.MPException;

import org.json.JSONObject;

public abstract class BaseFragment extends Fragment
{
    /**
     * Shared by every Action of this fragment. It is set when onAction throws and is then handed
     * to onActionPost once and cleared, so a later run starts without it.
     */
    private MPException _exception = null;

    /**
     * One run of onAction and then onActionPost for a single action code; like any AsyncTask, each
     * instance executes once, and the arguments given to execute reach onAction as params.
     */
    public class Action extends AsyncTask<String, Void, JSONObject>
    {
        public static final String  ACTION_HISTORY  = "_HISTORY_";

        private ProgressDialog      _progressDialog = null;
        private String              _actionCode     = null;
        private boolean             _messageShow    = false;
        private String              _message        = "";

        /*
         * Constructors
         */
        public Action(String actionCode)
        {
            this(actionCode, true);
        }

        /**
         * getActivity() supplies both the dialog's context and the message text, so the fragment's
         * activity is read here, at construction time.
         */
        public Action(String actionCode, boolean messageShow)
        {
            _progressDialog = new ProgressDialog(getActivity());
            _progressDialog.setOwnerActivity(getActivity());

            _actionCode = actionCode;
            _messageShow = messageShow;

            // The text is only loaded when the progress dialog will actually show it.
            if (_messageShow)
            {
                _message = Resource.getString(getActivity(),
                        Resource.RES_RETRIEVING_ID);
            }
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            if (_messageShow)
            {
                _progressDialog.setCancelable(false);
                _progressDialog.setMessage(_message);
                _progressDialog.show();
            }
        }

        /**
         * Runs on a background thread; an MPException from onAction is stored in the fragment's
         * field instead of being thrown, and r stays null, so onActionPost gets a null result
         * together with the exception.
         */
        @Override
        protected JSONObject doInBackground(String... params)
        {
            JSONObject r = null;
            try
            {
                r = onAction(_actionCode, params);
            }
            catch (MPException e)
            {
                _exception = e;
            }
            return r;
        }

        @Override
        protected void onPostExecute(JSONObject result)
        {
            super.onPostExecute(result);

            _progressDialog.dismiss();

            MPException exception = _exception;
            _exception = null;
            try
            {
                onActionPost(_actionCode, result, exception);
            }
            catch (MPException e)
            {
                // An MPException thrown by onActionPost is shown to the user through its one-time
                // alert instead of propagating out of the UI-thread callback.
                e.alert(getActivity());
            }
        }
    }

    /*
     * Overrides
     */
    protected abstract JSONObject onAction(String actionCode, String... params)
            throws MPException;

    /**
     * Called on the UI thread after onAction finishes; e is the exception onAction threw, or null
     * when it returned normally.
     */
    protected abstract void onActionPost(String actionCode, JSONObject result,
            MPException e) throws MPException;
}
