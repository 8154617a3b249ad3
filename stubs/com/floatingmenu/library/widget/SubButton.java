// Stand-in for a floating action button library: one entry of the menu, a frame holding the given view.
package com.floatingmenu.library.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class SubButton extends FrameLayout {

    public SubButton(Context context) {
        super(context);
    }
}
