/*
 * An exception that either wraps another exception or carries a plain message, and can show that
 * message to the user in a dialog. alert builds a normal dialog with the positive-button label
 * from Resource, then sets _alertShow, so later alert calls on the same instance do nothing.
 */
package com.talrero.core.exception;

import android.content.Context;
import android.util.Log;

import com.talrero.core.config.Resource;
import com.talrero.core.dialog.MPDialog;

public class MPException extends Exception {

    private static final long serialVersionUID = 1L;

    private String _code = "";

    protected boolean _alertShow = false;

    public MPException(Exception e) {
        super(e);
        Log.d("test", "ex: " + e.toString() + " \n " + e.getMessage());
    }

    public MPException(Exception e, String code) {
        super(e);
        Log.d("test", "ex: " + e.toString());
    }

    public MPException(String message, String code) {
        super(message);
    }

    /**
     * Shows at most once per instance, because the flag is set right after the first show.
     */
    public void alert(Context context) {
        if (!_alertShow) {
            MPDialog dialog = new MPDialog(context, MPDialog.DIALOG_TYPE_NORMAL);
            dialog.getDialog(
                    Resource.getString(context, Resource.RES_POSITIVE_ID),
                    getEncodedMessage(context)).show();

            _alertShow = true;
        }
    }

    /**
     * Returns getMessage() as it is; when the instance wraps an exception, that message is the
     * wrapped exception's toString().
     */
    private String getEncodedMessage(Context context) {
        return getMessage();
    }

}
