/*
 * Pairs the breadcrumb buttons made by CommonUI.makePathNavigation with their path segments, by
 * position, and switches their highlight backgrounds.
 */
package com.mirilor.storage_phincom.ui;

import android.widget.Button;

import com.mirilor.storage_phincom.R;

import java.util.ArrayList;
import java.util.List;

public class PathNavHolder {
    public final List<Button> _views = new ArrayList<Button>();

    private final String[] _paths;
    
    public PathNavHolder(String[] paths){
        _paths = paths;
    }

    public void deselect() {
        for (int i = 0; i < _paths.length; i++) {
            _views.get(i).setBackgroundResource(R.drawable.path_off);
        }
    }

    /**
     * Resets every button to path_off first so only the chosen one shows path_on.
     */
    public String select(int position) {
        deselect();
        _views.get(position).setBackgroundResource(R.drawable.path_on);
        return _paths[position];
    }
}
