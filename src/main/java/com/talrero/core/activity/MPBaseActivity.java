package com.talrero.core.activity;

import android.app.Activity;

/**
 * 기본 Activity
 *
 */
public abstract class MPBaseActivity extends Activity {
}
