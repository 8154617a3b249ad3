// Stand-in for a floating action button library: the corner button, a frame holding the given view.
package com.floatingmenu.library.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class ActionButton extends FrameLayout {

    public ActionButton(Context context) {
        super(context);
    }
}
