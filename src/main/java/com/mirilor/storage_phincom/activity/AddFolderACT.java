/*
 * Creates a new folder inside the application's current path. The screen shows a name field with
 * the keyboard already open. On the complete button it hides the keyboard and appends the typed
 * name to MuCloudApplication's current path. It then either creates that directory and closes, or
 * shows a dialog when something already exists there. An empty name simply closes the screen, and
 * the lifecycle hooks report resume and pause to MuCloudApplication.
 */
package com.mirilor.storage_phincom.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.mirilor.storage_phincom.R;
import com.mirilor.storage_phincom.application.MuCloudApplication;
import com.mirilor.storage_phincom.ui.CommonUI;

import java.io.File;

/**
 * 폴더 생성 클래스 
 */
public class AddFolderACT extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen as the application's current activity before the layout is built.
        MuCloudApplication.setCurrentActivity(this);

        __initUI();
    }

    @Override
    protected void onResume() {
        MuCloudApplication.activityResumed();
        super.onResume();
    }

    @Override
    protected void onPause() {
        MuCloudApplication.activityPaused();
        super.onPause();
    }
    /**
     * UI 초기화
     */
    private void __initUI() {
        setContentView(R.layout.act_add_folder);
        CommonUI.renderNavigation(this, this.getString(R.string.add_folder));

        // UI views
        final EditText etName = (EditText) findViewById(R.id.et_name);
        Button bSubmit = (Button) findViewById(R.id.b_complete);

        final InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Asks for the soft keyboard to be shown as soon as the window appears, so the user can
        // type the name at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        bSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is closed first, so it is gone whether the screen then closes or
                // shows the duplicate dialog.
                imm.hideSoftInputFromWindow(etName.getApplicationWindowToken(),0);
                
                // An empty name creates nothing and just closes the screen, the same as
                // cancelling.
                if ( etName.getText().toString().length() > 0 ) {
//                	폴더 생성
                    String parentPath = MuCloudApplication.getCurrentPath();
                    // No separator is inserted, so the new path lies inside the current folder
                    // only when the current path already ends with one; e.g. "/sdcard/Docs/" plus
                    // "New" gives "/sdcard/Docs/New".
                    String currentPath = parentPath + etName.getText().toString();
                    File file = new File(currentPath);
//                    폴더 중복 체크
                    if (file.exists()) {
                        // exists() is also true for a plain file of that name. The OK button does
                        // nothing and the screen stays open, so the user can enter another name.
                        new AlertDialog.Builder(AddFolderACT.this)
                                .setMessage(AddFolderACT.this.getString(R.string.add_folder_already_exists))
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                })
                                .setCancelable(false)
                                .create()
                                .show();
                    } else {
//                    	해당path 폴더 생성
                        file.mkdir();
                        // The screen closes right after mkdir(), without checking its boolean
                        // result.
                        AddFolderACT.this.finish();
                        
                    }
                } else {
                    AddFolderACT.this.finish();
                }
            }
        });
    }
}
