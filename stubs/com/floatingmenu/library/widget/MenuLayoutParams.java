// Stand-in for a floating action button library: the layout parameters of a sub button.
package com.floatingmenu.library.widget;

import android.widget.FrameLayout;

public class MenuLayoutParams extends FrameLayout.LayoutParams {

    public MenuLayoutParams(int width, int height) {
        super(width, height);
    }
}
