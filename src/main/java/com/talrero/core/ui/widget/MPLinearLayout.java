/*
 * LinearLayout that can switch its own visibility.
 */
package com.talrero.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class MPLinearLayout extends LinearLayout {

    public MPLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Only GONE becomes VISIBLE; VISIBLE and INVISIBLE both become GONE.
     */
    public void toggle() {
        if (getVisibility() == View.GONE) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}
