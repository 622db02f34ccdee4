/*
 * Builds non-cancelable alert dialogs from one AlertDialog.Builder. The constructor fixes the
 * buttons for the dialog type, and getDialog sets the title and message and then creates the
 * dialog.
 */
package com.talrero.core.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.talrero.core.config.Resource;

/**
 * 기본 대화 상자
 *
 */
public class MPDialog implements DialogInterface.OnClickListener {
	
	/** 기본 대화 상자 */
	public static final int DIALOG_TYPE_NORMAL = 1;
	
	private int _dialogType = DIALOG_TYPE_NORMAL;
	private AlertDialog.Builder _alertBuilder = null;
	
	/**
	 * 기본 생성자
	 * @param context	문맥 정보 
	 * @param dialogType 대화 상자 타입 
	 */
	public MPDialog(Context context, int dialogType) {
		_dialogType = dialogType;
		_alertBuilder = new AlertDialog.Builder(context);
		_alertBuilder.setCancelable(false);
		
		switch(dialogType) {
		case DIALOG_TYPE_NORMAL:
			// Only DIALOG_TYPE_NORMAL adds a button. This object is its listener, and its empty
			// onClick adds nothing to the dismissal AlertDialog performs on a button press.
			_alertBuilder.setNeutralButton(Resource.getString(context, Resource.RES_MEUTRAL_ID), this);
			break;
		}
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
	
	/**
	 * 대화 상자 반환
	 * @param title		대화 상자 제목 
	 * @param message	대화 상자 메시지
	 * @return 구성된 대화 상자 
	 */
	public AlertDialog getDialog(String title, String message) {
		// The builder is reused, so each call overwrites the previous title and message and
		// returns a new dialog.
		setTitle(title);
		setContent(message);
		
		return _alertBuilder.create();
	}
	
	/**
	 * 대화 상자 제목 변경
	 * @param title 변경할 제목 
	 */
	private void setTitle(String title) {
		_alertBuilder.setTitle(title);
	}
	
	/**
	 * 대화 상자 메시지 변경
	 * @param message 변경할 메시지 
	 */
	private void setContent(String message) {
		_alertBuilder.setMessage(message);
	}
	
}
