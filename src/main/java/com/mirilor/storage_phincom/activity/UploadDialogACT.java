/*
 * Shows the upload dialog layout and wires its buttons. Cancel closes the dialog, and refresh
 * opens HomeACT for a result. The take-picture, album and edit buttons have empty handlers, and
 * onAction returns null while onActionPost does nothing, so the dialog runs no actions of its own.
 */
package com.mirilor.storage_phincom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talrero.core.activity.BaseActivity;
import com.talrero.core.exception.MPException;
import com.mirilor.storage_phincom.R;

import org.json.JSONObject;

public class UploadDialogACT extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dlg_upload);

		Button bCancel = (Button) findViewById(R.id.b_cancel);
		bCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button bTakePicture = (Button) findViewById(R.id.b_take_picture);
		bTakePicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		Button bSelectAlbum = (Button) findViewById(R.id.b_select_album);
		bSelectAlbum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		Button bEdit = (Button) findViewById(R.id.b_edit);
		bEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		Button bRefresh = (Button) findViewById(R.id.b_refresh);
		bRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// HomeACT is started with request code 1, and this class does not override
				// onActivityResult to read the result.
				Intent i = new Intent(UploadDialogACT.this, HomeACT.class);

				startActivityForResult(i, 1);
			}
		});
	}

	@Override
	protected JSONObject onAction(String action, String... params)
			throws MPException {
		return null;
	}

	@Override
	protected void onActionPost(String action, JSONObject result, MPException e)
			throws MPException {

	}

}
