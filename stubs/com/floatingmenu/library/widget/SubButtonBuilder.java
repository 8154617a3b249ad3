// Stand-in for a floating action button library: makes a new SubButton around the current content view on each build.
package com.floatingmenu.library.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SubButtonBuilder {

    private final Activity activity;
    private View contentView;

    public SubButtonBuilder(Activity activity) {
        this.activity = activity;
    }

    public SubButtonBuilder setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public SubButton build() {
        SubButton button = new SubButton(activity);
        if (contentView != null) {
            button.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return button;
    }
}
