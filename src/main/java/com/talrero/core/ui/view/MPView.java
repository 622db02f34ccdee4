/*
 * Plain View subclass that adds only a context constructor.
 */
package com.talrero.core.ui.view;

import android.content.Context;
import android.view.View;

public class MPView extends View {

    public MPView(Context context) {
        super(context);
    }

}
